/*
 * Shows today's step, calorie, distance and active-minute totals as text and as three arc progress
 * bars, and opens a detail screen for a metric when its block is tapped. onCreateView inflates the
 * layout, and InitComp binds the views, reads preferences and takes the application context as the
 * DataProcess source. onResume then runs InitUnit and DataReload, both of which depend on fields
 * that InitComp sets. DataReload reads the stored daily summary and, after a short delay, either
 * draws it or hands off to DataShake when the live calorie count is ahead of the stored one. A
 * debug marker, driven by shared preferences, shows a hex error code and can be cleared.
 */
package com.gardenia.mainframe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gardenia.rallatro.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.ArcProgressbar;
import com.gardenia.ulity.cs_TextView_Time_h_m;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

public class main_dataview extends Fragment{

    /**
     * Application context cast to DataProcess in InitComp; it supplies both the stored daily
     * summary and the live current-day counts.
     */
    private DataProcess DRFunc;
    /**
     * Last value passed to DataReload; the delayed runnable reads it to choose animated or instant
     * progress updates.
     */
    private boolean Selection;
    /**
     * Divisor applied to distance progress when imperial units are selected; for example, 5000 /
     * 0.6215 gives about 8045.
     */
    private final double KmToMile = 0.621504039776258621;

    private SharedPreferences Prefs;
    /**
     * Root view inflated in onCreateView; InitComp looks up every widget from it, so it must be
     * set first.
     */
    private View view;

    private TextView Display_Step, Display_Calories, Display_Distance;
    private cs_TextView_Time_h_m Display_Active;
    private ArcProgressbar Goal_Step, Goal_Calories, Goal_Distance;
    private RelativeLayout Step_block, Calories_block, Distance_block,Active_block;

    private TextView Distance_unit;
    private TextView Exclam_button, Exclam_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so layout params on the root tag are not resolved against the
        // container.
        view = inflater.inflate(R.layout.main_frame_dataview,null);

        Log.d("main_dataview","0046 : onCreateView");

        InitComp();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("main_dataview","0053 : onResume");

        // The unit label is refreshed on every resume, so a units change in settings shows without
        // recreating the view.
        InitUnit();

        // Passing true requests animated progress arcs.
        DataReload(true);
    }

    /**
     * Refreshes goals, text and arcs from the stored daily summary; sel true animates the arcs,
     * and false sets them instantly. The drawing happens in a runnable posted 20 ms later, so the
     * display is not yet updated when this method returns.
     */
    public void DataReload(boolean sel){
        try {

            Log.d("dix_maindata","0063 : dix_maindata : DataReload 2 : sel = " + sel);

            Selection = sel;

            // Goals are reapplied on each reload so edited targets take effect; the defaults are
            // 10000 steps, 2500 calories and 5000 distance units.
            Goal_Step.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Step", 10000));
            Goal_Calories.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Calories", 2500));
            Goal_Distance.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Distance", 5000));

            Log.d("dix_maindata", "93 : dix_maindata : SetMaxProcess S/C/D = " + Prefs.getInt("Setting_Band_Daily_Step", 10000) + " " + Prefs.getInt("Setting_Band_Daily_Calories", 2500) + " " + Prefs.getInt("Setting_Band_Daily_Distance", 5000));

            // DailySummary_Status records how far a reload got: 1 here, then 3, 4 and 5 as the
            // delayed drawing proceeds, so a value left below 5 marks a reload that did not finish
            // drawing.
            Prefs.edit().putInt("DailySummary_Status", 1).apply();
            // Only the size of this first summary is used; the delayed runnable fetches a fresh
            // one before drawing.
            final HashMap DailySummary = DRFunc.getDailySummary(true);

            if(DailySummary.size() > 0) {

                Log.d("dix_maindata", "0095 : main_dataview : DataReload : DailySummary.size 2 = " + DailySummary.size());

                // new Handler() binds to the calling thread's looper, so the runnable runs on that
                // thread about 20 ms later, after the debug-marker code below has already run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isOKtoShow = true;


                        try {

                            HashMap DailySummary = DRFunc.getDailySummary(true);
                            //  Compare DB count and Ram count
                            if(DRFunc.isToday()) {
                                Log.d("dix_maindata", "0110 : DRFunc.isToday()");
                                // The live calorie count is compared with the stored calories
                                // divided by 100, the same scaling used for display. For example,
                                // stored 12345 gives 123, and a live value of 130 then sends
                                // drawing to DataShake, so the summary is not shown.
                                int Cur_hr_Cal = DRFunc.getCurrentData(1);
                                Log.d("dix_maindata", "0112 : check_current_Calories : " + Cur_hr_Cal);
                                int check_dailySummary_Calories = (int)DailySummary.get("Summary_Calories");
                                check_dailySummary_Calories /= 100;
                                Log.d("dix_maindata", "0114 : check_dailySummary_Calories : " + check_dailySummary_Calories);
                                if (Cur_hr_Cal > check_dailySummary_Calories) {
                                    Log.d("dix_maindata", "0116 : doing DataShake()");
                                    isOKtoShow = false;
                                    DataShake();
                                }
                            }

                            if (isOKtoShow) {

                                Display_Step.setText("" + (int) DailySummary.get("Summary_Step"));
                                // Integer division by 100, so stored calories of 12399 show as
                                // 123.
                                Display_Calories.setText("" + ((int) DailySummary.get("Summary_Calories")) / 100);

                                Prefs.edit().putInt("DailySummary_Status", 3).apply();

                                // Summary_Distance is shown divided by 1000 and used undivided as
                                // progress, so 5678 shows as 5.67 and sets progress to 5678.
                                int Summary_Distance = (int) DailySummary.get("Summary_Distance");
                                Display_Active.setTotalMinute((int) DailySummary.get("Summary_Active_Minute"));

                                // The US locale keeps a decimal point whatever the device
                                // language; RoundingMode.DOWN truncates, so 5.678 becomes 5.67
                                // rather than 5.68.
                                DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
                                df.applyPattern("0.00");
                                df.setRoundingMode(RoundingMode.DOWN);
                                Display_Distance.setText(df.format(Summary_Distance / 1000.0d));

                                Log.d("dix_maindata", "0185 : main_datahview : Display readout_2");

                                Prefs.edit().putInt("DailySummary_Status", 4).apply();
                                // The arcs animate when Selection is true, as on the onResume
                                // path; otherwise they jump straight to the value.
                                if (Selection == true) {

                                    Goal_Step.setProgressNotInUiThread((int) DailySummary.get("Summary_Step"));
                                    Goal_Calories.setProgressNotInUiThread((((int) DailySummary.get("Summary_Calories")) / 100));

                                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                        // Metric progress uses the raw distance; dividing by 1.0
                                        // only converts it to double before the int cast.
                                        Goal_Distance.setProgressNotInUiThread((int) (Summary_Distance / 1.0d));
                                    } else {
                                        // Imperial progress is the distance divided by KmToMile,
                                        // so 5000 becomes about 8045 and is measured against the
                                        // same goal maximum.
                                        Goal_Distance.setProgressNotInUiThread((int) (Summary_Distance / KmToMile));
                                    }
                                } else {
                                    Goal_Step.setProgressNotInUiThreadNoAnimation((int) DailySummary.get("Summary_Step"));
                                    Goal_Calories.setProgressNotInUiThreadNoAnimation(((int) DailySummary.get("Summary_Calories")) / 100);

                                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                        Goal_Distance.setProgressNotInUiThreadNoAnimation((int) (Summary_Distance / 1.0d));
                                    } else {
                                        Goal_Distance.setProgressNotInUiThreadNoAnimation((int) (Summary_Distance / KmToMile));
                                    }

                                }
                                Prefs.edit().putInt("DailySummary_Status", 5).apply();
                            }
                        } catch (Exception e) {
                            // On any failure, such as a missing key whose null makes the int
                            // unboxing throw, the text fields reset to zero while the arcs keep
                            // their previous progress.
                            Log.d("dix_maindata","0223 : ERROR on Main_dataview.java : DataReload");
                            Display_Step.setText("0");
                            Display_Calories.setText("0");
                            Display_Active.setTotalMinute(0);
                            Display_Distance.setText(String.format(Locale.US, "%.2f", 0.0d));
                        }

                    }
                }, 20);
            }else{

                // An empty summary zeroes both the text and the arcs at once, without the delay.
                Log.d("dix_maindata", "0237 : Error on Main_dataview.java : DailySummary = 0");

                Display_Step.setText("0");
                Display_Calories.setText("0");
                Display_Active.setTotalMinute(0);
                Display_Distance.setText(String.format(Locale.US, "%.2f", 0.0d));

                Goal_Step.setProgressNotInUiThread(0);
                Goal_Calories.setProgressNotInUiThread(0);
                Goal_Distance.setProgressNotInUiThread(0);
            }

            // The marker needs DEBUG_Show_Toast (default false), Debug_Mode (default true) and a
            // nonzero EXCLAMATION_NUM. It is shown as E plus lowercase hex, so 26 becomes E1a;
            // InitComp runs the same check.
            if(Prefs.getBoolean("DEBUG_Show_Toast", false)) {

                if (Prefs.getBoolean("Debug_Mode", true) && Prefs.getInt("EXCLAMATION_NUM", 0) != 0) {
                    Exclam_button.setVisibility(View.VISIBLE);
                    Exclam_text.setVisibility(View.VISIBLE);

                    String ExcCode = "E" + Integer.toHexString(Prefs.getInt("EXCLAMATION_NUM", 0));
                    Exclam_text.setText(ExcCode);
                } else {
                    Exclam_button.setVisibility(View.GONE);
                    Exclam_text.setVisibility(View.GONE);
                }
            }else{
                Exclam_button.setVisibility(View.GONE);
                Exclam_text.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // Failures here, including a null Prefs or arc when InitComp has not run, are only
            // logged, and the display is left as it was.
            Log.d("dix_maindata", "");
            Log.d("dix_maindata", "0301 : =====================================");
            Log.d("dix_maindata", "0301 :  ERROR ON Main_dataview_DataReload   ");
            Log.d("dix_maindata", "0301 : =====================================");
            Log.d("dix_maindata", "");
        }
    }

    /**
     * Draws the live current-day counts straight from DRFunc, bypassing the stored summary;
     * DataReload calls it when the live calories are ahead. It does nothing when DRFunc.isToday()
     * is false.
     */
    public void DataShake(){
        if(DRFunc == null){

            Log.d("dix_maindata","0353 : DRFunc == null");
        }else {
            try {
                if(DRFunc.isToday()) {

                    // Indexes 0 to 3 of getCurrentData feed steps, calories, distance and active
                    // minutes.
                    Display_Step.setText("" + DRFunc.getCurrentData(0));
                    Display_Calories.setText("" + DRFunc.getCurrentData(1));
                    int Cur_Distance = DRFunc.getCurrentData(2);
                    Display_Active.setTotalMinute(DRFunc.getCurrentData(3));
                    DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
                    df.applyPattern("0.00");
                    df.setRoundingMode(RoundingMode.DOWN);
                    // Live distance is divided by 100 for display, so 567 shows as 5.67.
                    Display_Distance.setText(df.format(Cur_Distance / 100.0d));

                    Goal_Step.setProgressNotInUiThreadNoAnimation(DRFunc.getCurrentData(0));
                    // Calories reach the arc undivided, matching the text above.
                    Goal_Calories.setProgressNotInUiThreadNoAnimation(DRFunc.getCurrentData(1));

                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        // Multiplying by 10 puts live distance on the summary's progress scale,
                        // since the live value is shown divided by 100 and the summary by 1000. So
                        // 567 becomes 5670, or (int)(567 / 0.6215) = 912 times 10, which is 9120,
                        // in imperial.
                        Goal_Distance.setProgressNotInUiThreadNoAnimation(10 * ((int) (Cur_Distance / 1.0d)));
                    } else {
                        Goal_Distance.setProgressNotInUiThreadNoAnimation(10 * ((int) (Cur_Distance / KmToMile)));
                    }
                }
            } catch (Exception e) {
                Log.d("dix_maindata", "264 : DataShake() : Exception e");
                try {
                    // The fallback zeroes text and arcs; a failure inside it is only logged.
                    Display_Step.setText("0");
                    Display_Calories.setText("0");
                    Display_Active.setTotalMinute(0);
                    DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
                    df.applyPattern("0.00");
                    df.setRoundingMode(RoundingMode.DOWN);
                    Display_Distance.setText(df.format(0 / 100.0d));

                    Goal_Step.setProgressNotInUiThread(0);
                    Goal_Calories.setProgressNotInUiThread(0);
                    Goal_Distance.setProgressNotInUiThread(0);
                } catch (Exception f) {
                    Log.d("dix_maindata", "");
                    Log.d("dix_maindata", "215 : ===============================================");
                    Log.d("dix_maindata", "216 :  ERROR ON Main_dataview_DataReload_Exception f ");
                    Log.d("dix_maindata", "217 : ===============================================");
                    Log.d("dix_maindata", "");
                }
            }
        }
    }

    /**
     * Binds preferences, the data source, views, goal colours and tap handlers; DataReload,
     * DataShake and InitUnit all use the fields set here.
     */
    private void InitComp(){

        // The Application object must be a DataProcess, or this cast throws ClassCastException
        // before any view lookup.
        DRFunc = (DataProcess) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);

        DRFunc.setDataViewShake();

        Exclam_button = (TextView)view.findViewById(R.id.exclam_img);
        Exclam_text = (TextView)view.findViewById(R.id.exclam_no);

        Display_Step = (TextView)view.findViewById(R.id.step_val);
        Display_Calories = (TextView)view.findViewById(R.id.burn_val);
        Display_Distance = (TextView)view.findViewById(R.id.dis_val);
        Display_Active = (cs_TextView_Time_h_m)view.findViewById(R.id.vactive_val);

        Goal_Step = (ArcProgressbar)view.findViewById(R.id.step_progress);
        Goal_Calories = (ArcProgressbar)view.findViewById(R.id.burn_progress);
        Goal_Distance = (ArcProgressbar)view.findViewById(R.id.dis_progress);

        Goal_Step.setArcRGB(202, 212, 0);
        Goal_Calories.setArcRGB(177, 111, 172);
        Goal_Distance.setArcRGB(0, 151, 215);

        // Initial goals use the same keys and defaults as DataReload.
        Goal_Step.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Step", 10000));
        Goal_Calories.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Calories", 2500));
        Goal_Distance.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Distance", 5000));

        Step_block = (RelativeLayout)view.findViewById(R.id.step_block);
        Calories_block = (RelativeLayout)view.findViewById(R.id.burn_block);
        Distance_block = (RelativeLayout)view.findViewById(R.id.distance_block);
        Active_block = (RelativeLayout)view.findViewById(R.id.active_block);

        // Each block opens main_daily_sep with Activity_Type 0 for steps, 1 for calories, 2 for
        // distance or 3 for active minutes, plus DRFunc's database time in epoch milliseconds,
        // read at tap time.
        Step_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), main_daily_sep.class);
                intent.putExtra("Activity_Type", 0);
                intent.putExtra("Activity_Time", DRFunc.GetDBTime().getTimeInMillis());
                startActivity(intent);

            }
        });

        Calories_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), main_daily_sep.class);
                intent.putExtra("Activity_Type", 1);
                intent.putExtra("Activity_Time", DRFunc.GetDBTime().getTimeInMillis());
                startActivity(intent);

            }
        });

        Distance_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), main_daily_sep.class);
                intent.putExtra("Activity_Type", 2);
                intent.putExtra("Activity_Time", DRFunc.GetDBTime().getTimeInMillis());
                startActivity(intent);

            }
        });

        Active_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), main_daily_sep.class);
                intent.putExtra("Activity_Type", 3);
                intent.putExtra("Activity_Time", DRFunc.GetDBTime().getTimeInMillis());
                startActivity(intent);

            }
        });

        Distance_unit = (TextView)view.findViewById(R.id.dis_val_unit);


        // Same visibility rule as in DataReload, applied here so the marker is correct before the
        // first resume.
        if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
            if (Prefs.getBoolean("Debug_Mode", true) && Prefs.getInt("EXCLAMATION_NUM", 0) != 0) {
                Exclam_button.setVisibility(View.VISIBLE);
                Exclam_text.setVisibility(View.VISIBLE);

                String ExClam_Text = "E" + Integer.toHexString(Prefs.getInt("EXCLAMATION_NUM", 0));
                Exclam_text.setText(ExClam_Text);
            } else {
                Exclam_button.setVisibility(View.GONE);
                Exclam_text.setVisibility(View.GONE);
            }
        }else{

            Exclam_button.setVisibility(View.GONE);
            Exclam_text.setVisibility(View.GONE);
        }

        Exclam_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Prefs.getBoolean("Debug_Mode", true) &&
                        Prefs.getInt("EXCLAMATION_NUM", 0) != 0) {

                    // show() comes before findViewById because the dialog's message view exists
                    // only after it is shown; the builder's message is then replaced with
                    // EXCLAMATION_TEXT, default ----.
                    AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                            .setTitle("Debug Message")
                            .setMessage("YOUR_MSG")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();

                    TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                    textView.setText(Prefs.getString("EXCLAMATION_TEXT", "----"));
                    // A scroller and ScrollingMovementMethod let a long debug text scroll inside
                    // the dialog.
                    textView.setScroller(new Scroller(view.getContext()));
                    textView.setVerticalScrollBarEnabled(true);
                    textView.setMovementMethod(new ScrollingMovementMethod());
                }
            }
        });

        // A long press hides the marker and resets EXCLAMATION_NUM to 0 and EXCLAMATION_TEXT to
        // ----, so the marker stays hidden on later reloads. Returning true consumes the press, so
        // no click follows.
        Exclam_button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Exclam_button.setVisibility(View.GONE);
                Exclam_text.setVisibility(View.GONE);
                Prefs.edit().putInt("EXCLAMATION_NUM", 0).apply();
                Prefs.edit().putString("EXCLAMATION_TEXT", "----").apply();
                return true;
            }
        });
    }

    /**
     * Chooses the km or mile label from Setting_User_isMetric, defaulting to metric.
     */
    private void InitUnit(){
        if(Prefs.getBoolean("Setting_User_isMetric", true)) {

            Distance_unit.setText(getString(R.string.unit_km));

        }else{

            Distance_unit.setText(getString(R.string.unit_mile));
        }
    }
}
