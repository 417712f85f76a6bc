package com.gardenia.setting;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.rallatro.sdk.WB_ANCS_SDK;
import com.gardenia.rallatro.R;
import com.gardenia.main.DataProcess;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Settings screen that stores the 12/24-hour, metric/imperial and date-order choices in
 * SharedPreferences. While WB_ConnectionStatus is true, it also starts WB_ANCS_SDK with a request
 * extra.
 */
public class Setting extends AppCompatActivity {

    private TextView Hour_On_12, Hour_On_24;                                                // 時制 12/24
    private TextView Date_DD, Date_MM;                                                      // 日期格式
    private TextView Metric_Unit, Imperial_Unit;
    private DataProcess DRFunc;
    private SharedPreferences Prefs;

    private TextView Alarm_1_Time, Alarm_2_Time, Alarm_3_Time;
    private TextView WristBand_Auto_Sleep, WristBand_Auto_Wake;
    private TextView WristBand_Walk_Strike, WristBand_Run_Strike;
    private TextView tv_span_start, tv_span_end;
    private TextView Text_Auto_Distacne;

    private EditText Daily_Distance;
    private TextView Daily_Distance_Goal_Unit;
    private double CmToInch = 0.3937;                                                 // 1cm = 0.3937 inch

    /**
     * Prefs must be assigned before this runs. The time listeners also use Alarm_1_Time,
     * tv_span_start and the other time views, which must be bound before the first tap.
     */
    private void InitGeneralComp() {

        Metric_Unit = (TextView)findViewById(R.id.Metric_unit);
        Imperial_Unit = (TextView)findViewById(R.id.Imperial_unit);
        Hour_On_12 = (TextView)findViewById(R.id.Hour12Display);
        Hour_On_24 = (TextView) findViewById(R.id.Hour24Display);
        Date_DD = (TextView) findViewById(R.id.DateDD);
        Date_MM = (TextView) findViewById(R.id.DateMM);

        // Each toggle pair shows its selected side as white text on the "on" drawable and the
        // other side as blue on "off". Both views of a pair are always set together so exactly one
        // looks selected. Missing keys fall back to 24-hour, metric and day-first.
        if(Prefs.getBoolean("Setting_User_24_Hour", true)) {
            Hour_On_24.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Hour_On_24.setTextColor(Color.rgb(255,255,255));
            Hour_On_12.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Hour_On_12.setTextColor(Color.rgb(29,155,245));
        }
        else{
            Hour_On_12.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Hour_On_12.setTextColor(Color.rgb(255,255,255));
            Hour_On_24.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Hour_On_24.setTextColor(Color.rgb(29,155,245));
        }

        Hour_On_12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // apply() updates the in-memory value at once and writes to disk later, so the
                // reads below already see the new choice.
                Prefs.edit().putBoolean("Setting_User_24_Hour", false).apply();
                Hour_On_12.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Hour_On_12.setTextColor(Color.rgb(255,255,255));
                Hour_On_24.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Hour_On_24.setTextColor(Color.rgb(29,155,245));

                // One Calendar is reused for all seven times. Only hour and minute are set, so the
                // date part comes from the current time and does not show in the text.
                Calendar TempTime = Calendar.getInstance();
                // Locale.US keeps the AM/PM marker and digits fixed on any device language. For
                // example, the alarm 3 default of 17:30 prints "05:30 PM".
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);

                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_1_Hour", 9));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_1_Minute", 0));
                Alarm_1_Time.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_2_Hour", 13));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_2_Minute", 0));
                Alarm_2_Time.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_3_Hour", 17));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_3_Minute", 30));
                Alarm_3_Time.setText(sdf.format(TempTime.getTime()));

                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Sleep_Hour", 23));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Sleep_Minute", 0));
                WristBand_Auto_Sleep.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Wake_Hour", 7));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Wake_Minute", 0));
                WristBand_Auto_Wake.setText(sdf.format(TempTime.getTime()));

                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Span_Start_Hour", 8));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Span_Start_Minute", 0));
                tv_span_start.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Span_End_Hour", 19));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Span_End_Minute", 0));
                tv_span_end.setText(sdf.format(TempTime.getTime()));

                // The request is sent only when the stored connection flag is true. The date-order
                // toggles send this same ANCS_BasicSet extra.
                if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_BasicSet", true);
                    startService(intent);
                }
            }
            });

        Hour_On_24.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Prefs.edit().putBoolean("Setting_User_24_Hour", true).apply();
                Hour_On_24.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Hour_On_24.setTextColor(Color.rgb(255,255,255));
                Hour_On_12.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Hour_On_12.setTextColor(Color.rgb(29,155,245));

                Calendar TempTime = Calendar.getInstance();
                // This listener uses the same seven keys and defaults as the 12-hour one; only the
                // pattern differs, giving "17:30". Any new time field has to be added to both.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);

                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_1_Hour", 9));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_1_Minute", 0));
                Alarm_1_Time.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_2_Hour", 13));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_2_Minute", 0));
                Alarm_2_Time.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_3_Hour", 17));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_3_Minute", 30));
                Alarm_3_Time.setText(sdf.format(TempTime.getTime()));

                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Sleep_Hour", 23));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Sleep_Minute", 0));
                WristBand_Auto_Sleep.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Wake_Hour", 7));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Wake_Minute", 0));
                WristBand_Auto_Wake.setText(sdf.format(TempTime.getTime()));

                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Span_Start_Hour", 8));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Span_Start_Minute", 0));
                tv_span_start.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Span_End_Hour", 19));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Span_End_Minute", 0));
                tv_span_end.setText(sdf.format(TempTime.getTime()));

                if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_BasicSet", true);
                    startService(intent);
                }
            }
        });

        if(Prefs.getBoolean("Setting_User_isMetric", true)){
            Metric_Unit.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Metric_Unit.setTextColor(Color.rgb(255,255,255));
            Imperial_Unit.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Imperial_Unit.setTextColor(Color.rgb(29,155,245));
        }
        else{
            Imperial_Unit.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Imperial_Unit.setTextColor(Color.rgb(255,255,255));
            Metric_Unit.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Metric_Unit.setTextColor(Color.rgb(29,155,245));
        }

        Metric_Unit.setOnClickListener(new View.OnClickListener() {                         // Unit change
        public void onClick(View view) {
            Prefs.edit().putBoolean("Setting_User_isMetric", true).apply();
            Metric_Unit.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Metric_Unit.setTextColor(Color.rgb(255,255,255));
            Imperial_Unit.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Imperial_Unit.setTextColor(Color.rgb(29,155,245));

            // Strides are shown as stored, with the cm label; the imperial listener converts the
            // same stored values.
            WristBand_Walk_Strike.setText(Prefs.getInt("User_Band_Walk_Stride",60) + " " + getString(R.string.unit_cm));
            WristBand_Run_Strike.setText(Prefs.getInt("User_Band_Run_Stride",90) + " " + getString(R.string.unit_cm));

            Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));

            Log.d("Setting", "3138 : Setting_Band_Daily_Distance = " + Prefs.getInt("Setting_Band_Daily_Distance", 5000));
            double DoublePublicLength;
            double DoubleFootValue;
            int    GoalDistance ;
            // Setting_Band_Daily_Distance was just written as metric, so the factor is 1.0 here:
            // 5000 × 1.0 = 5000, shown as "5.00".
            DoublePublicLength = (double)Prefs.getInt("Setting_Band_Daily_Distance", 5000);
            DoubleFootValue = Prefs.getBoolean("Setting_User_isMetric", true)? 1.0 : 0.621504039776258559;
            GoalDistance = (int)(DoublePublicLength * DoubleFootValue);
            Log.d("Setting", "3142 : GoalDistance = " + GoalDistance);
            Daily_Distance.setText(String.format(Locale.US,"%.2f", (double)GoalDistance/1000));

            int WorkoutGoalDistance = Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
            boolean IsMatric = Prefs.getBoolean("Setting_User_isMetric", true);

            DRFunc.MetricChange(true);

            // Copies the _KG and _cm values into the shared Setting_User_Weight and
            // Setting_User_Height keys. Those keys always hold the values of whichever unit was
            // chosen last.
            Prefs.edit().putInt("Setting_User_Weight", Prefs.getInt("Setting_User_Weight_KG", 8000)).apply();
            Prefs.edit().putInt("Setting_User_Height", Prefs.getInt("Setting_User_Height_cm", 180)).apply();
            Log.d("Setting", "4566 : Setting_User_Weight : = " + Prefs.getInt("Setting_User_Weight", 8000));

            double DistanceLogValue;
            String stDistance;
            // The lap distance is stored in tenths: 10 → "1.0" and 25 → "2.5". The same stored
            // number is labelled km here and mile in the imperial listener.
            DistanceLogValue = (double)Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10;
            stDistance =  String.format(Locale.US,"%.1f", DistanceLogValue) + " " + getString(R.string.Unit_Km);
            Text_Auto_Distacne.setText(stDistance);
            Log.d("Setting", "5368 : stDistance : = " + stDistance);


            // Three requests go out in a fixed order, each as a separate startService call:
            // ANCS_SetTimeLast now, ANCS_SetUser after 300 ms, and RallaTro_WatchAutoLap after 600
            // ms.
            if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                intent.putExtra("ANCS_SetTimeLast", true);
                startService(intent);

                // The click runs on the UI thread, so this Handler posts to the main looper. The
                // posted tasks keep this activity referenced until they run.
                Handler Keyhandler = new Handler();
                Keyhandler.postDelayed(new Runnable() {
                    public void run() {
                        // The flag is read again when the task runs because the band may
                        // disconnect during the delay; the request is then skipped.
                        if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                            Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                            intent.putExtra("ANCS_SetUser", true);
                            startService(intent);

                        }
                    }
                }, 300);
                Keyhandler.postDelayed(new Runnable() {
                    public void run() {
                        if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                            Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                            intent.putExtra("RallaTro_WatchAutoLap", true);
                            startService(intent);

                        }
                    }
                }, 600);

            }

            }
        });


        Imperial_Unit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            Prefs.edit().putBoolean("Setting_User_isMetric", false).apply();
            Imperial_Unit.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Imperial_Unit.setTextColor(Color.rgb(255,255,255));
            Metric_Unit.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Metric_Unit.setTextColor(Color.rgb(29,155,245));

            // The conversion is for display only; the stored stride ints are not changed.
            double temp = Prefs.getInt("User_Band_Walk_Stride",60);
            temp = temp * CmToInch;
            double temp_run;
            temp_run = Prefs.getInt("User_Band_Run_Stride",90);
            temp_run = temp_run * CmToInch;

            // The int cast truncates rather than rounds: 60 × 0.3937 = 23.62 → 23, and 90 × 0.3937
            // = 35.43 → 35.
            WristBand_Walk_Strike.setText(((int)temp) + " " + getString(R.string.unit_inch));
            WristBand_Run_Strike.setText(((int)temp_run) + " " + getString(R.string.unit_inch));

            Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
            double DoublePublicLength;
            double DoubleFootValue;
            int    GoalDistance ;
            // isMetric was just written as false with apply(), which updates the in-memory value
            // at once, so this reads false and uses 0.621504…: 5000 → 3107.52, cast to 3107, shown
            // as "3.11" after dividing by 1000.
            DoublePublicLength = (double)Prefs.getInt("Setting_Band_Daily_Distance", 5000);
            DoubleFootValue = Prefs.getBoolean("Setting_User_isMetric", true)? 1.0 : 0.621504039776258559;
            GoalDistance = (int)(DoublePublicLength * DoubleFootValue);
            Daily_Distance.setText(String.format(Locale.US,"%.2f", (double)GoalDistance/1000));

            DRFunc.MetricChange(false);

            // These keys now take the _LB and _inch values, with defaults 17600 and 71, mirroring
            // the metric listener.
            Prefs.edit().putInt("Setting_User_Weight", Prefs.getInt("Setting_User_Weight_LB", 17600)).apply();
            Prefs.edit().putInt("Setting_User_Height", Prefs.getInt("Setting_User_Height_inch", 71)).apply();

            // This is the same tenths value as on the metric side; only the label changes.
            Text_Auto_Distacne.setText(String.format(Locale.US,"%.1f", ((double)Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10)) + " " + getString(R.string.Unit_Mile));

            Log.d("Setting", "4607 : Setting_User_Weight : = " + Prefs.getInt("Setting_User_Weight", 17600));

            if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                intent.putExtra("ANCS_SetTimeLast", true);
                startService(intent);

                Handler Keyhandler = new Handler();
                Keyhandler.postDelayed(new Runnable() {
                    public void run() {
                        if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                            Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                            intent.putExtra("ANCS_SetUser", true);
                            startService(intent);

                        }
                    }
                }, 300);
                // Assigning a new Handler does not cancel the 300 ms task already posted, so both
                // delayed tasks still run.
                Keyhandler = new Handler();
                Keyhandler.postDelayed(new Runnable() {
                    public void run() {
                        if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                            Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                            intent.putExtra("RallaTro_WatchAutoLap", true);
                            startService(intent);

                        }
                    }
                }, 600);


            }

        }
        });

        // 日期格式
        if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
            Date_DD.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Date_DD.setTextColor(Color.rgb(255,255,255));
            Date_MM.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Date_MM.setTextColor(Color.rgb(29,155,245));
        }
        else{
            Date_MM.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Date_MM.setTextColor(Color.rgb(255,255,255));
            Date_DD.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Date_DD.setTextColor(Color.rgb(29,155,245));
        }

        // The date-order toggles only update the flag and the visuals, then send ANCS_BasicSet if
        // connected; no text on this screen is reformatted.
        Date_DD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("Setting", "5184 : Date_DD onClick ");
                Prefs.edit().putBoolean("Setting_User_is_DDMMYY", true).apply();
                Date_DD.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Date_DD.setTextColor(Color.rgb(255, 255, 255));
                Date_MM.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Date_MM.setTextColor(Color.rgb(29, 155, 245));
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_BasicSet", true);
                    startService(intent);
                }
            }
        });

        Date_MM.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("Setting", "5184 : Date_MM onClick ");
                Prefs.edit().putBoolean("Setting_User_is_DDMMYY", false).apply();
                Date_MM.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Date_MM.setTextColor(Color.rgb(255, 255, 255));
                Date_DD.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Date_DD.setTextColor(Color.rgb(29, 155, 245));

                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_BasicSet", true);
                    startService(intent);
                }
            }
        });
    }

}
