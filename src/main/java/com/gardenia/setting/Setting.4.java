package com.gardenia.setting;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.app.AppCompatActivity;

import com.rallatro.sdk.WB_ANCS_SDK;
import com.gardenia.rallatro.R;
import com.gardenia.ulity.cs_button;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Activity for the wristband heart-rate settings. Every control writes its state to
 * SharedPreferences. When the band is connected and is the ANCS model, each change also starts
 * WB_ANCS_SDK with an extra that tells it which group of settings to send.
 */
public class Setting extends AppCompatActivity
{
    /**
     * Every method here dereferences this field, so it must be assigned before InitHR_Layout runs.
     */
    private SharedPreferences Prefs;

    private cs_button HR_max_but, HR_Alert_but, Logging_but, TimeSpan_but;
    private LinearLayout layout_hr, layout_alert, layout_logging, layout_span;
    private RelativeLayout maxHeartLayout, wbtvProfileLayout, wbtvUpperHrLayout, wbtvLowerHrLayout;
    private View hr_interval_line1, hr_interval_line2, hr_interval_line3, hr_interval_line4,
                 hr_alert_line1, hr_alert_line2, hr_alert_line3, hr_alert_line4;
    /**
     * is_Logging and is_TimeSpan mirror their preferences. After every write, the click handlers
     * read the preference back into these fields so the next click sees the current state.
     */
    private boolean is_Logging, is_TimeSpan, is_Audible;

    private TextView tv_HR_max, tv_profile, tv_hr_up, tv_hr_low, tv_interval, tv_span_start, tv_span_end;


    /**
     * Binds the heart-rate views and shows the stored state of each toggle and value. It then
     * installs the click handlers that edit, persist and, when possible, push each setting to the
     * band.
     */
    private void InitHR_Layout()
    {
        /*
            cs_button
         */
        HR_Alert_but = findViewById(R.id.setting_wb_hr_alert_but);
        HR_max_but = findViewById(R.id.setting_wb_max_but);
        Logging_but = findViewById(R.id.setting_wb_hr_logging_but);
        TimeSpan_but = findViewById(R.id.setting_wb_hr_span_but);


        /*
            ui layout
         */
        maxHeartLayout = findViewById(R.id.maxHeartRateRow);
        wbtvProfileLayout = findViewById(R.id.wbtvProfileRow);
        wbtvUpperHrLayout = findViewById(R.id.wbtvUpperHrRow);
        wbtvLowerHrLayout = findViewById(R.id.wbtvLowerHrRow);
        layout_alert = findViewById(R.id.setting_wb_heart_rate_alert_layout);
        layout_span = findViewById(R.id.setting_wb_heart_rate_span_layout);
        layout_logging = findViewById(R.id.setting_wb_heart_rate_logging_layout);
        layout_hr = findViewById(R.id.setting_wb_new_model_hr);


        /*
            Line
         */
        hr_alert_line1 = findViewById(R.id.setting_heart_rate_alert_line_1);
        hr_alert_line2 = findViewById(R.id.setting_heart_rate_alert_line_2);
        hr_alert_line3 = findViewById(R.id.setting_heart_rate_alert_line_3);
        hr_alert_line4 = findViewById(R.id.setting_heart_rate_alert_line_4);
        hr_interval_line1 = findViewById(R.id.setting_hr_interval_line_1);
        hr_interval_line2 = findViewById(R.id.setting_hr_interval_line_2);
        hr_interval_line3 = findViewById(R.id.setting_hr_interval_line_3);
        hr_interval_line4 = findViewById(R.id.setting_hr_interval_line_4);
        // The heart-rate section is shown unconditionally. Only its sub-rows depend on the
        // toggles.
        layout_hr.setVisibility(View.VISIBLE);

        /*
           disable visual alert
         */
        Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).apply();
        Log.d("Setting", "3182 : " + " : is_Audible = " + is_Audible);

        /*
            heart rate alert
         */
        if (Prefs.getBoolean("Setting_Band_is_hr_alert_On", false)) {
            HR_Alert_but.setText(getString(R.string.Selection_ON));
            HR_Alert_but.setBackgroundResource(R.drawable.toggle_on);

            wbtvProfileLayout.setVisibility(View.VISIBLE);
            wbtvUpperHrLayout.setVisibility(View.VISIBLE);
            wbtvLowerHrLayout.setVisibility(View.VISIBLE);
            hr_alert_line1.setVisibility(View.VISIBLE);
            hr_alert_line2.setVisibility(View.VISIBLE);
            hr_alert_line3.setVisibility(View.VISIBLE);
            hr_alert_line4.setVisibility(View.VISIBLE);
        } else {
            HR_Alert_but.setText(getString(R.string.Selection_OFF));
            HR_Alert_but.setBackgroundResource(R.drawable.button_off);

            wbtvProfileLayout.setVisibility(View.GONE);
            wbtvUpperHrLayout.setVisibility(View.GONE);
            wbtvLowerHrLayout.setVisibility(View.GONE);
            hr_alert_line1.setVisibility(View.GONE);
            hr_alert_line2.setVisibility(View.GONE);
            hr_alert_line3.setVisibility(View.GONE);
            hr_alert_line4.setVisibility(View.GONE);
        }
        // The current state is read from the preference on every click rather than from a field,
        // so the button always flips whatever is stored.
        HR_Alert_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (Prefs.getBoolean("Setting_Band_is_hr_alert_On", false)) {
                    HR_Alert_but.setText(getString(R.string.Selection_OFF));
                    HR_Alert_but.setBackgroundResource(R.drawable.button_off);

                    // Turning the heart-rate alert off or on writes the audible and visual flags
                    // to the same value, so all three always leave this handler equal.
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", false).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", false).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).apply();

                    wbtvProfileLayout.setVisibility(View.GONE);
                    wbtvUpperHrLayout.setVisibility(View.GONE);
                    wbtvLowerHrLayout.setVisibility(View.GONE);
                    hr_alert_line1.setVisibility(View.GONE);
                    hr_alert_line2.setVisibility(View.GONE);
                    hr_alert_line3.setVisibility(View.GONE);
                    hr_alert_line4.setVisibility(View.GONE);
                } else {
                    HR_Alert_but.setText(getString(R.string.Selection_ON));
                    HR_Alert_but.setBackgroundResource(R.drawable.toggle_on);

                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", true).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", true).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", true).apply();

                    wbtvProfileLayout.setVisibility(View.VISIBLE);
                    wbtvUpperHrLayout.setVisibility(View.VISIBLE);
                    wbtvLowerHrLayout.setVisibility(View.VISIBLE);
                    hr_alert_line1.setVisibility(View.VISIBLE);
                    hr_alert_line2.setVisibility(View.VISIBLE);
                    hr_alert_line3.setVisibility(View.VISIBLE);
                    hr_alert_line4.setVisibility(View.VISIBLE);
                }
                // The band is only told about a change when it is connected and is the ANCS model.
                // Otherwise the change is stored locally and nothing else happens. Alert, maximum,
                // profile and bound changes use the ANCS_SetHRWorkout extra.
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                        anc.putExtra("ANCS_SetHRWorkout", true);
                        startService(anc);
                    }
                }
            }
        });

        /*
            Maximun_HeartRate
         */
        if (Prefs.getBoolean("Setting_Band_is_hr_max_On", false)) {
            HR_max_but.setBackgroundResource(R.drawable.toggle_on);
        } else {
            HR_max_but.setBackgroundResource(R.drawable.button_off);
        }
        HR_max_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Toggling only flips the flag. The stored maximum itself is left unchanged.
                if (Prefs.getBoolean("Setting_Band_is_hr_max_On", false)) {
                    HR_max_but.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", false).apply();
                } else {
                    HR_max_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).apply();
                }
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                        anc.putExtra("ANCS_SetHRWorkout", true);
                        startService(anc);
                    }
                }
            }
        });

        /*
            logging
         */
        is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);
        if (is_Logging) {
            Logging_but.setBackgroundResource(R.drawable.toggle_on);

            layout_logging.setVisibility(View.VISIBLE);
            hr_interval_line1.setVisibility(View.VISIBLE);
            hr_interval_line2.setVisibility(View.VISIBLE);
            hr_interval_line3.setVisibility(View.VISIBLE);
            hr_interval_line4.setVisibility(View.VISIBLE);
        } else {
            Logging_but.setBackgroundResource(R.drawable.button_off);

            layout_logging.setVisibility(View.GONE);
            hr_interval_line1.setVisibility(View.GONE);
            hr_interval_line2.setVisibility(View.GONE);
            hr_interval_line3.setVisibility(View.GONE);
            hr_interval_line4.setVisibility(View.GONE);
        }
        Logging_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (is_Logging) {
                    Logging_but.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", false).apply();
                    // apply() updates the in-memory preferences before it returns, so this
                    // read-back already sees the value just written.
                    is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);

                    layout_logging.setVisibility(View.GONE);
                    hr_interval_line1.setVisibility(View.GONE);
                    hr_interval_line2.setVisibility(View.GONE);
                    hr_interval_line3.setVisibility(View.GONE);
                    hr_interval_line4.setVisibility(View.GONE);
                } else {
                    Logging_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", true).apply();
                    is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);

                    layout_logging.setVisibility(View.VISIBLE);
                    hr_interval_line1.setVisibility(View.VISIBLE);
                    hr_interval_line2.setVisibility(View.VISIBLE);
                    hr_interval_line3.setVisibility(View.VISIBLE);
                    hr_interval_line4.setVisibility(View.VISIBLE);
                }
                Log.d("SettingDebug", "Logging");
                // Logging, time span, interval and span-time changes all use the ANCS_SetLogging
                // extra, not ANCS_SetHRWorkout.
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Setting context = Setting.this;
                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                        anc.putExtra("ANCS_SetLogging", true);
                        startService(anc);
                    }
                }
            }
        });


        /*
            Time_span
         */
        is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);
        // Time span shares hr_interval_line3 and hr_interval_line4 with logging. Because this
        // block runs after the logging block, the time-span state decides the final visibility of
        // those two lines at start-up.
        if (is_TimeSpan) {
            TimeSpan_but.setBackgroundResource(R.drawable.toggle_on);

            layout_span.setVisibility(View.VISIBLE);
            hr_interval_line3.setVisibility(View.VISIBLE);
            hr_interval_line4.setVisibility(View.VISIBLE);
        } else {
            TimeSpan_but.setBackgroundResource(R.drawable.button_off);

            layout_span.setVisibility(View.GONE);
            hr_interval_line3.setVisibility(View.GONE);
            hr_interval_line4.setVisibility(View.GONE);
        }
        TimeSpan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The same read-back pattern as logging keeps is_TimeSpan equal to the stored
                // flag.
                if (is_TimeSpan) {
                    TimeSpan_but.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", false).apply();
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);

                    layout_span.setVisibility(View.GONE);
                    hr_interval_line3.setVisibility(View.GONE);
                    hr_interval_line4.setVisibility(View.GONE);
                } else {
                    TimeSpan_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", true).apply();
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);

                    layout_span.setVisibility(View.VISIBLE);
                    hr_interval_line3.setVisibility(View.VISIBLE);
                    hr_interval_line4.setVisibility(View.VISIBLE);
                }
                Log.d("SettingDebug", "Time span");
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Setting context = Setting.this;
                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                        anc.putExtra("ANCS_SetLogging", true);
                        startService(anc);
                    }
                }
            }
        });


        /*
            text view
         */
        this.tv_HR_max = (TextView) findViewById(R.id.setting_wb_tv_max_hr);
        this.tv_profile = (TextView) findViewById(R.id.setting_wb_tv_profile);
        this.tv_hr_up = (TextView) findViewById(R.id.setting_wb_tv_upper_hr);
        this.tv_hr_low = (TextView) findViewById(R.id.setting_wb_tv_lower_hr);
        this.tv_interval = (TextView) findViewById(R.id.setting_wb_tv_interval);
        this.tv_span_start = (TextView) findViewById(R.id.setting_wb_tv_span_start);
        this.tv_span_end = (TextView) findViewById(R.id.setting_wb_tv_span_end);

        double tmp_top;

        // The maximum is scaled by 10, multiplied by the zone fraction, cast to int and then
        // integer-divided by 10, so each bound is truncated, never rounded. With the default 180:
        // 1800 * 0.65 = 1170, then 1170 / 10 = 117 for the upper bound, and 1800 * 0.5 = 900, then
        // 90 for the lower. With 183: 1830 * 0.65 = 1189.5, cast to 1189, giving 118.
        tmp_top = Prefs.getInt("Setting_Maximun_HeartRate",  180) * 10;
        // Profiles 0 to 2 derive both bounds from the maximum. Profile 3 shows the stored user
        // bounds instead. Any other stored number leaves both text views as they were.
        if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0)
        {
            tv_hr_up.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
            tv_hr_low.setText(String.valueOf((int) (0.5 * tmp_top) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1)
        {
            tv_hr_up.setText(String.valueOf((int) (0.75 * tmp_top) / 10));
            tv_hr_low.setText(String.valueOf((int) (0.55 * tmp_top) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2)
        {
            tv_hr_up.setText(String.valueOf((int) (0.8 * tmp_top) / 10));
            tv_hr_low.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3)
        {
            tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
            tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
        }

        // The order of these entries must match the profile numbers 0 to 3 used by the if chain
        // above and by the picker below.
        String[] for_tv_profile = new String[] {getString(R.string.Setting_Wristband_Setting_Profile_Health),
                                                getString(R.string.Setting_Wristband_Setting_Profile_FatBurn),
                                                getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
                                                getString(R.string.Setting_Wristband_Setting_Profile_User)};
        // The stored profile number is used directly as an index into this four-entry array. A
        // stored value outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
        tv_profile.setText(for_tv_profile[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
        tv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                RelativeLayout layout = new RelativeLayout(Setting.this);
                final NumberPicker picker = new NumberPicker(Setting.this);
                String[] for_tv_profile = new String[]
                        {
                                getString(R.string.Setting_Wristband_Setting_Profile_Health),
                                getString(R.string.Setting_Wristband_Setting_Profile_FatBurn),
                                getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
                                getString(R.string.Setting_Wristband_Setting_Profile_User)
                        };
                // The picker index is stored directly as the profile number, so its range 0 to 3
                // follows the array length.
                picker.setMaxValue(for_tv_profile.length - 1);
                picker.setMinValue(0);
                // With wrapping off, scrolling stops at the first and last entries instead of
                // cycling round.
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(for_tv_profile);
                // Blocking descendant focus keeps the picker's text field from taking focus, so a
                // value can only be chosen by scrolling, not typed.
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                picker.setValue(Prefs.getInt("User_WB_HeartRate_Profile", 0));
                // These sizes are in pixels, not density-independent units.
                RelativeLayout.LayoutParams picker_size = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams picker_view = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                picker_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(picker_size);
                layout.addView(picker, picker_view);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(layout);
                // A non-cancelable dialog cannot be closed with back or an outside touch. It
                // closes only through one of the two buttons.
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The profile is saved first. Everything below reads it back from
                                // the preference, which already holds the new value.
                                Prefs.edit().putInt("User_WB_HeartRate_Profile", picker.getValue()).apply();

                                String[] for_tv_profile = new String[]
                                        {
                                                getString(R.string.Setting_Wristband_Setting_Profile_Health),
                                                getString(R.string.Setting_Wristband_Setting_Profile_FatBurn),
                                                getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
                                                getString(R.string.Setting_Wristband_Setting_Profile_User)
                                        };
                                Log.d("SettingDebug", "2438 : Profile name = " + for_tv_profile[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                                tv_profile.setText(for_tv_profile[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                                Log.d("SettingDebug", "3875 : tv_profile number = " + Prefs.getInt("User_WB_HeartRate_Profile", 0));
                                Log.d("SettingDebug", "3876 : Upper = " + Prefs.getInt("User_WB_HeartRate_Upper", 0));
                                Log.d("SettingDebug", "3877 : Lower = " + Prefs.getInt("User_WB_HeartRate_Lower", 0));


                                // This repeats the start-up bound calculation so the bound texts
                                // follow the newly chosen profile. Changing the table of fractions
                                // means changing every copy.
                                double tmp_top = Prefs.getInt("Setting_Maximun_HeartRate",  180) * 10;
                                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.5 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.75 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.55 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.8 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3)
                                {
                                    tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                    tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
                                }

                                if (Prefs.getBoolean("WB_ConnectionStatus", false))
                                {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                        anc.putExtra("ANCS_SetHRWorkout", true);
                                        startService(anc);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        tv_hr_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounds can only be edited under the user profile 3. The preset profiles always
                // derive their bounds from the maximum heart rate.
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) return;
                RelativeLayout layout = new RelativeLayout(Setting.this);
                final NumberPicker picker = new NumberPicker(Setting.this);
                // 186 entries cover 40 to 225 bpm inclusive, with the text at index i being i +
                // 40.
                String[] for_tv = new String[186];
                for (int i = 0; i < 186; i++) for_tv[i] = String.valueOf(i + 40);
                picker.setMaxValue(for_tv.length - 1);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(for_tv);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // The stored value is shifted down by 40 to become an index. A stored value
                // outside 40 to 225 gets clamped to the ends of the picker, because wrapping is
                // off.
                picker.setValue(Prefs.getInt("User_WB_HeartRate_Upper", 144) - 40);
                RelativeLayout.LayoutParams picker_size = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams picker_view = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                picker_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(picker_size);
                layout.addView(picker, picker_view);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                builder.setView(layout);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Picker index i stands for i + 40 bpm. Every branch below keeps
                                // the stored lower bound strictly below the upper one.
                                int tmp = picker.getValue() + 40;
                                int lower = Prefs.getInt("User_WB_HeartRate_Lower", 108);

                                // Forty is the lowest value the picker offers, so the lower bound
                                // cannot drop to 39. Instead the pair becomes 40/41, meaning the
                                // stored upper is 41 even though 40 was picked.
                                if (tmp == 40) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", 40).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", 41).apply();
                                } else if (tmp <= lower) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", tmp - 1).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", tmp).apply();
                                } else {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", tmp).apply();

                                }
                                // Both texts are refreshed, because either bound may have been
                                // moved by the rules above.
                                tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                        anc.putExtra("ANCS_SetHRWorkout", true);
                                        startService(anc);
                                    }
                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

        });

        tv_hr_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the upper bound, only profile 3 allows editing.
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) return;
                RelativeLayout layout = new RelativeLayout(Setting.this);
                final NumberPicker picker = new NumberPicker(Setting.this);
                String[] for_tv = new String[186];
                for (int i = 0; i < 186; i++) for_tv[i] = String.valueOf(i + 40);
                picker.setMaxValue(for_tv.length - 1);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(for_tv);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // The stored lower bound is shifted down by 40 to become an index. Values outside
                // 40 to 225 get clamped to the picker ends.
                picker.setValue(Prefs.getInt("User_WB_HeartRate_Lower", 108) - 40);
                RelativeLayout.LayoutParams picker_size = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams picker_view = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                picker_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(picker_size);
                layout.addView(picker, picker_view);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                builder.setView(layout);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // This mirrors the upper-bound dialog: index i stands for i + 40
                                // bpm, and lower always stays strictly below upper.
                                int tmp = picker.getValue() + 40;
                                int upper = Prefs.getInt("User_WB_HeartRate_Upper", 144);

                                // 225 is the highest value the picker offers, so upper cannot
                                // become 226. The pair becomes 224/225 instead, meaning the stored
                                // lower is 224 even though 225 was picked.
                                if (tmp == 225) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", 224).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", 225).apply();
                                } else if (tmp >= upper) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", tmp).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", tmp + 1).apply();
                                } else {
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", tmp).apply();
                                }
                                tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                        anc.putExtra("ANCS_SetHRWorkout", true);
                                        startService(anc);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

        });


        tv_HR_max.setText(String.valueOf(Prefs.getInt("Setting_Maximun_HeartRate", 180)));
        tv_HR_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout layout = new RelativeLayout(Setting.this);
                final NumberPicker picker = new NumberPicker(Setting.this);
                // The maximum uses the same 40 to 225 range, mapped as index i to i + 40.
                String[] for_tv = new String[186];
                for (int i = 0; i < 186; i++) for_tv[i] = String.valueOf(i + 40);
                picker.setMaxValue(for_tv.length - 1);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(for_tv);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                picker.setValue(Prefs.getInt("Setting_Maximun_HeartRate", 180) - 40);
                RelativeLayout.LayoutParams picker_size = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams picker_view = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                picker_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(picker_size);
                layout.addView(picker, picker_view);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                builder.setView(layout);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored in bpm, as index + 40. For example, index 140 gives 180.
                                Prefs.edit().putInt("Setting_Maximun_HeartRate", picker.getValue() + 40).apply();
                                tv_HR_max.setText(String.valueOf(Prefs.getInt("Setting_Maximun_HeartRate",
                                        180)));
                                // Choosing a maximum also switches the maximum toggle on, so its
                                // button is updated to match.
                                Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).apply();
                                HR_max_but.setBackgroundResource(R.drawable.toggle_on);

                                // The derived bounds of the preset profiles depend on the maximum,
                                // so they are recomputed here. Profile 3 bounds are shown
                                // unchanged.
                                double tmp_top = Prefs.getInt("Setting_Maximun_HeartRate",  180) * 10;
                                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.5 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.75 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.55 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.8 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3)
                                {
                                    tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                    tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
                                }

                                if (Prefs.getBoolean("WB_ConnectionStatus", false))
                                {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false))
                                    {
                                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                        anc.putExtra("ANCS_SetHRWorkout", true);
                                        startService(anc);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // The order of these entries must stay in step with the indices already stored under
        // User_WB_HeartRate_Interval.
        String[] for_tv_interval = new String[]{    "5 " + getString(R.string.Unit_min),
                "10 " + getString(R.string.Unit_min),
                "15 " + getString(R.string.Unit_min),
                "30 " + getString(R.string.Unit_min),
                "60 " + getString(R.string.Unit_min)};
        // The interval preference holds an index into this array, not a number of minutes. The
        // default 2 shows "15", and a stored value outside 0 to 4 throws here.
        tv_interval.setText(for_tv_interval[Prefs.getInt("User_WB_HeartRate_Interval", 2)]);
        tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                RelativeLayout layout = new RelativeLayout(Setting.this);
                final NumberPicker picker = new NumberPicker(Setting.this);
                String[] for_tv_interval = new String[]
                        {
                                "5 " + getString(R.string.Unit_min),
                                "10 " + getString(R.string.Unit_min),
                                "15 " + getString(R.string.Unit_min),
                                "30 " + getString(R.string.Unit_min),
                                "60 " + getString(R.string.Unit_min)
                        };
                // The index range 0 to 4 follows the array length and is what gets stored.
                picker.setMaxValue(for_tv_interval.length - 1);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(for_tv_interval);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                picker.setValue(Prefs.getInt("User_WB_HeartRate_Interval", 2));
                RelativeLayout.LayoutParams picker_size = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams picker_view = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                picker_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(picker_size);
                layout.addView(picker, picker_view);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(layout);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The picker index is persisted as-is, and the same index selects
                                // the text shown.
                                int value = picker.getValue();
                                Prefs.edit().putInt("User_WB_HeartRate_Interval", value).apply();

                                String[] for_tv_interval = new String[]
                                        {
                                                "5 " + getString(R.string.Unit_min),
                                                "10 " + getString(R.string.Unit_min),
                                                "15 " + getString(R.string.Unit_min),
                                                "30 " + getString(R.string.Unit_min),
                                                "60 " + getString(R.string.Unit_min)
                                        };
                                tv_interval.setText(for_tv_interval[value]);

                                if (Prefs.getBoolean("WB_ConnectionStatus", false))
                                {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false))
                                    {
                                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                        anc.putExtra("ANCS_SetLogging", true);
                                        startService(anc);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Default span is 08:00 to 19:00. Only the hour and minute of today's calendar are set,
        // and only those fields are formatted.
        int hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
        int minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // The 24-hour preference defaults to true. Locale.US fixes the digits and the AM/PM
        // marker, so 19:00 shows as "19:00" or "07:00 PM".
        if (Prefs.getBoolean("Setting_User_24_Hour", true))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            tv_span_start.setText(sdf.format(c.getTime()));
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            tv_span_start.setText(sdf.format(c.getTime()));
        }
        hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
        minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
        c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        if (Prefs.getBoolean("Setting_User_24_Hour", true))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            tv_span_end.setText(sdf.format(c.getTime()));
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            tv_span_end.setText(sdf.format(c.getTime()));
        }

        tv_span_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                int hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                int minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                // The dialog opens on the stored start time, and its 24-hour mode follows the same
                // preference as the displayed text.
                TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int min)
                    {
                        // The hour is stored in 0 to 23 form as TimePicker reports it, regardless
                        // of the display mode.
                        Prefs.edit().putInt("User_Band_Span_Start_Hour", hour).apply();
                        Prefs.edit().putInt("User_Band_Span_Start_Minute", min).apply();

                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hour);
                        c.set(Calendar.MINUTE, min);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true))
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                            tv_span_start.setText(sdf.format(c.getTime()));
                        }
                        else
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                            tv_span_start.setText(sdf.format(c.getTime()));
                        }

                        if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                            if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                anc.putExtra("ANCS_SetLogging", true);
                                startService(anc);
                            }
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_Start_Time));
                mTimePicker.show();
            }
        });
        tv_span_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The dialog opens on the stored end time, with 19:00 as the default, matching the
                // initial text.
                int hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
                int minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
                TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int min)
                    {
                        // The end time is stored the same way as the start time, with the hour in
                        // 0 to 23.
                        Prefs.edit().putInt("User_Band_Span_End_Hour", hour).apply();
                        Prefs.edit().putInt("User_Band_Span_End_Minute", min).apply();

                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hour);
                        c.set(Calendar.MINUTE, min);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true))
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                            tv_span_end.setText(sdf.format(c.getTime()));
                        }
                        else
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                            tv_span_end.setText(sdf.format(c.getTime()));
                        }

                        if (Prefs.getBoolean("WB_ConnectionStatus", false))
                        {
                            if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false))
                            {
                                Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                anc.putExtra("ANCS_SetLogging", true);
                                startService(anc);
                            }
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_End_Time));
                mTimePicker.show();
            }
        });

    }

}
