/*
 * Shows one day of a single activity metric, chosen by the "Activity_Type" intent extra as steps
 * (0), calories (1), distance (2) or active minutes (3), as summary figures above a horizontally
 * scrolling, zoomable graph. onCreate picks one of two layouts and wires its views through
 * InitNormalComp or InitActiveComp. Both read a per-type zoom level from shared preferences and
 * hook the day arrows to the DataProcess application object. ArrawDisplay refreshes the date label
 * and arrows, then calls DataReload, which loads the shown day from DataProcess, fills the
 * numbers, goal icon and arc, and gives the graph its data set. onResume runs the first
 * ArrawDisplay after a short delay and starts a timer that relabels the date through Date_Handler
 * when the day rolls over while today is shown.
 */
package com.gardenia.mainframe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gardenia.rallatro.R;
import com.gardenia.graphview.GraphView_sep_zoom;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.ArcProgressbar;
import com.gardenia.ulity.MyHorizontalScroll;
import com.gardenia.ulity.cs_TextView_Time_h_m;
import com.gardenia.ulity.cs_button;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class main_daily_sep extends AppCompatActivity
{
    private ImageView DeleteIcon;

    /**
     * Selects the metric: 0 steps, 1 calories, 2 distance, 3 active minutes, as the DataReload
     * branches and unit titles show. It also indexes mPics and forms the "Zooming_Level_"
     * preference key, so each metric keeps its own zoom.
     */
    private int ActivityType ;
    private SharedPreferences Prefs;
    private DataProcess DRFunc;
    /**
     * Replaced by the stored "Zooming_Level_<type>" value in the init methods, with 2 as the
     * default; the zoom buttons keep it within 0 to 3. The LoadSimpleData call in each init method
     * runs before that read, so it uses whatever this field holds at that moment.
     */
    private int zoom_Level = 2;
    /**
     * Miles per kilometre: kilometres times this give miles, and meter figures divided by it give
     * the value compared with the distance goal in imperial mode.
     */
    private final double KmToMile = 0.6215040397762586;
    private TextView LeftArrow, RightArrow, DisplayDate;
    /**
     * Locale.US keeps weekday and month abbreviations in English whatever the device language; the
     * label is replaced by the Basic_Date string when the shown day is today.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM", Locale.US);
    /**
     * The day being shown. onCreate sets it from the "Activity_Time" extra in milliseconds (0, the
     * epoch, when absent), and the arrows replace it with the Calendar returned by DailyDayChange.
     */
    private Calendar ActivityTime = Calendar.getInstance();
    private GraphView_sep_zoom GraphView;
    /**
     * Views are looked up from whichever layout onCreate inflates, so the fields of the other
     * layout stay null: for type 3, GoalIcon, GoalProgress, DoneValue, ToGoValue and GoalValue are
     * never assigned, and for types 0 to 2 ADoneValue is never assigned.
     */
    private TextView DoneUnit, ToGoUnit2, ToGoUnit, DoneValue, ToGoValue, GoalValue;
    private MyHorizontalScroll scroll;
    /**
     * Refreshed to the current time by each ArrawDisplay and compared with ActivityTime by year,
     * month and day of year to decide whether the shown day is today.
     */
    private Calendar Current_date;
    private cs_button zoom_in, zoom_out;
    private boolean InitGraph = true;
    private ImageView GoalIcon, ActivityIcon;
    private ArcProgressbar GoalProgress;
    private cs_TextView_Time_h_m ADoneValue;

    //------------------Get date from new day-------------------//
    Handler Date_Handler;

    {
        // Built in an instance initializer, so it is created with the activity on the main thread
        // and handles its messages there. The timer in DateUpdating runs on its own thread and
        // sends what = 0 here, so the view updates happen on the UI thread.
        Date_Handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 0:
                        // Saved_date has just been set to the new day by the timer. ArrawDisplay
                        // then rebuilds the label from ActivityTime, which is still the earlier
                        // day, so the label ends as that day's formatted date, both arrows are
                        // shown and the data is reloaded.
                        DisplayDate.setText(sdf.format(Saved_date.getTime()));
                        ArrawDisplay();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Set to the current time on each resume; the timer compares only its DAY_OF_YEAR with the
     * clock's.
     */
    private Calendar Saved_date;
    /**
     * A cancelled java.util.Timer accepts no more tasks, which is why DateUpdating builds a new
     * one instead of reusing this field.
     */
    private Timer CheckingDate;

    /**
     * onResume replaces this with a fresh Handler before posting the first ArrawDisplay and, 200
     * ms after that, ReLocation.
     */
    private Handler StartDelay = new Handler();
    /**
     * DataReload replaces this on each load that has data and posts ReLocation on it 50 ms later.
     */
    private Handler LocationDelay = new Handler();

    /**
     * Scrolls the graph's scroll view to the x position GraphView.ScrollLocation reports. It runs
     * only from delayed posts made after the graph has received its data set and zoom size.
     */
    private Runnable ReLocation = new Runnable()
    {
        @Override
        public void run()
        {
            scroll.scrollTo(GraphView.ScrollLocation(), 0);
        }
    };

    /**
     * Indexed by ActivityType, so the order must follow the type numbers: InitNormalComp uses
     * entries 0 to 2 and InitActiveComp uses entry 3.
     */
    private final int mPics[] =
            {
                    R.drawable.steps_icon_colour, R.drawable.burn_icon_colour, R.drawable.distance_icon_colour, R.drawable.vactive_icon_colour
            };

    /**
     * Index 0 is used from 25 percent, 1 from 50 percent and 2 from 100 percent.
     */
    private final int mGoal[] =
            {
                    R.drawable.smile_0, R.drawable.smile_1, R.drawable.smile_2
            };

    /**
     * Installs the custom title bar with the history title, hides the delete icon, and makes both
     * the back area and the back icon call onBackPressed. onCreate calls it before setContentView,
     * so these lookups can only find views already in the window, such as the custom view attached
     * here.
     */
    private void InitActionBar()
    {
        Log.d("DixMNdaily", "57 : Init_Action_Bar");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        View customView = getLayoutInflater().inflate(R.layout.custom_titlebar, null);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // The custom view is set to MATCH_PARENT; zeroing the Toolbar's content insets removes the
        // start gap it would otherwise leave, so the bar spans the full width.
        if (customView.getParent() instanceof Toolbar)
        {
            ((Toolbar) customView.getParent()).setContentInsetsAbsolute(0, 0);
        }
        DeleteIcon = (ImageView) findViewById(R.id.hrm_history_delete_icon);
        DeleteIcon.setVisibility(View.INVISIBLE);
        TextView msgtxt = (TextView) findViewById(R.id.titlebar_msg);
        msgtxt.setText(R.string.menu_history);

        ((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        cs_button back = (cs_button) findViewById(R.id.titlebar_back_icon);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });


    }

    /**
     * Reads the metric and day from the intent, then inflates the layout for that metric. Data is
     * not loaded here but in the ArrawDisplay call that onResume posts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("DixMNdaily", "84 : On_Create (1)");
        InitActionBar();
        Intent i = getIntent();
        // A missing extra gives 0, the steps view.
        ActivityType = i.getIntExtra("Activity_Type", 0);
        Log.d("DixMNdaily", "90 : ActivityType = " + ActivityType);

        ActivityTime.setTimeInMillis(i.getLongExtra("Activity_Time", 0));

        Log.d("DixMNdaily", "94 : ActivityTime = " + ActivityTime);
        // Any type other than 3 takes this path and indexes mPics with it in InitNormalComp, so
        // the value must be 0, 1 or 2 here; 4 or more, or a negative value, throws
        // ArrayIndexOutOfBoundsException.
        if (ActivityType != 3)
        {
            Log.d("DixMNdaily", "96 : On_Create (2)");
            setContentView(R.layout.main_daily_summary);
            InitNormalComp(ActivityType);


            if (ActivityType == 0)
            {
                Log.d("DixMNdaily", "103 : On_Create (3)");
                this.GraphView.setBackgroundColor(Color.rgb(255, 255, 255));
                ((LinearLayout) findViewById(R.id.main_daily_top_Layout)).setBackgroundColor(Color.rgb(255, 255, 255));
                ((LinearLayout) findViewById(R.id.main_daily_bottom_Layout)).setBackgroundColor(Color.rgb(255, 255, 255));
            }
            else if (ActivityType == 2)
            {
                Log.d("DixMNdaily", "111 : On_Create (4)");
                this.GraphView.setBackgroundColor(Color.rgb(255, 255, 255));
                ((LinearLayout) findViewById(R.id.main_daily_top_Layout)).setBackgroundColor(Color.rgb(255, 255, 255));
                ((LinearLayout) findViewById(R.id.main_daily_bottom_Layout)).setBackgroundColor(Color.rgb(255, 255, 255));
            }
            else if (ActivityType == 1)
            {
                Log.d("DixMNdaily", "120 : On_Create (5)");
                this.GraphView.setBackgroundColor(Color.rgb(255, 255, 255));
                ((LinearLayout) findViewById(R.id.main_daily_top_Layout)).setBackgroundColor(Color.rgb(255, 255, 255));
                ((LinearLayout) findViewById(R.id.main_daily_bottom_Layout)).setBackgroundColor(Color.rgb(255, 255, 255));
            }
            // Tells the graph which metric it draws; the same ActivityType is passed on the active
            // path below.
            this.GraphView.setGraphType(ActivityType);
        }
        else
        {
            Log.d("DixMNdaily", "130 : On_Create (6)");
            // InitActiveComp wires this layout's time view in place of the done, to-go and goal
            // views.
            setContentView(R.layout.main_daily_active_summary);
            InitActiveComp();
            this.GraphView.setBackgroundColor(Color.rgb(255, 255, 255));
            ((LinearLayout) this.findViewById(R.id.main_daily_top_Layout)).setBackgroundColor(Color.rgb(255, 255, 255));
            this.GraphView.setGraphType(ActivityType);
        }
    }

    /**
     * Each resume schedules a full refresh: 50 ms later ArrawDisplay runs, and 200 ms after that
     * ReLocation scrolls the graph. The day-change timer is restarted as well.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        StartDelay = new Handler();
        StartDelay.postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ArrawDisplay();
                        StartDelay.postDelayed(ReLocation, 200);
                    }
                }
                , 50);
        // Must be set before DateUpdating, because the timer task reads it on its first run 5 s
        // later.
        Saved_date = Calendar.getInstance();
        DateUpdating();
    }

    @Override
    protected void onPause()
    {
        // Stopping the timer here keeps it from posting date changes while the screen is hidden.
        // CheckingDate is set because onResume runs before every onPause.
        super.onPause();
        CheckingDate.cancel();
    }

    private void DateUpdating()
    {
        // A new Timer is made on every resume and cancelled on pause. The first check runs after
        // 5 s, then once a second.
        CheckingDate = new Timer();
        CheckingDate.schedule(new TimerTask()
        {
            public void run()
            {
                Calendar Calendar_New = Calendar.getInstance();
                // Runs on the timer's thread. It acts only while the label reads the Basic_Date
                // string, which ArrawDisplay sets when the shown day is today, and only once the
                // day of year differs from Saved_date. For example, after a resume late in the
                // evening, the first tick after midnight sees a different day and fires.
                if (DisplayDate.getText().equals(getString(R.string.Basic_Date)) && Saved_date.get(Calendar.DAY_OF_YEAR) != Calendar_New.get(Calendar.DAY_OF_YEAR))
                {
                    // Updating Saved_date makes the message go out once per day change rather than
                    // on every tick.
                    Saved_date = Calendar_New;
                    Message message = new Message();
                    // Matches case 0 in Date_Handler.
                    message.what = 0;
                    Date_Handler.sendMessage(message);
                }
            }
        }, 5000, 1000);
    }


    /**
     * Refreshes the summary and graph for the metric in selected, which ArrawDisplay passes as
     * ActivityType. When DataProcess has data for the day, it fills the done, to-go, goal icon and
     * arc (or the active time) and gives the graph that metric's series. Otherwise it shows the
     * whole goal as still to go, zeros the rest and draws an empty graph scrolled to the start.
     * Summary map values are cast to int, so each key used must hold an Integer; a missing key
     * throws NullPointerException on unboxing.
     */
    private void DataReload(final int selected)
    {
        Log.d("DixMNdaily", "214 : Date_Reload : Sel = " + selected + " , zoom_Level = " + zoom_Level);
        // The "Setting_User_24_Hour" default is true, so 12-hour labels are used only when it is
        // stored as false.
        this.GraphView.is12HRFormat(!Prefs.getBoolean("Setting_User_24_Hour", true));
        // The shown day is set on DataProcess before loading at the current zoom.
        // getSimpleSummary, Simple_Data_Empty and getSimpleGraph below, and the delayed progress
        // updates, all read from that same shared object.
        this.DRFunc.SetDailyTime(this.ActivityTime);
        this.DRFunc.LoadSimpleData(this.zoom_Level);

        HashMap<String, Object> Daily_SummaryDate = this.DRFunc.getSimpleSummary();
        Log.d("DixMNdaily", "223 : Daily_SummaryDate = " + Daily_SummaryDate);
        if (!this.DRFunc.Simple_Data_Empty())
        {
            Log.d("DixMNdaily", "227 : Data_Reload (2)");
            // Type 3 uses the active layout, where GoalIcon is never assigned, so the icon is
            // touched only for the other types. It is shown first and hidden again below when the
            // goal percent is under 25.
            if (selected != 3)
            {
                GoalIcon.setVisibility(View.VISIBLE);
            }

            if (selected == 0)
            {
                int Steps = Integer.valueOf((int) Daily_SummaryDate.get("Summary_Step"));
                // This is integer division, so the value is truncated. 6000 of 10000 steps gives
                // 60, which picks mGoal[1]. 100 or more, such as 12000 steps (120), picks mGoal[2].
                // A stored goal of 0 throws ArithmeticException.
                int GoalPercent = (Steps * 100) / Prefs.getInt("Setting_Band_Daily_Step", 10000);
                DoneValue.setText("" + Steps);
                // Remaining steps, clamped at 0: with a 10000 goal, 6000 steps leaves 4000 and
                // 12000 steps leaves 0.
                ToGoValue.setText("" + (Prefs.getInt("Setting_Band_Daily_Step", 10000) >= Steps ? Prefs.getInt("Setting_Band_Daily_Step", 10000) - Steps : 0));
                // The arc is set 20 ms later from a fresh read of DRFunc's summary rather than
                // from Steps; InitNormalComp set its maximum to the step goal.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int SummarySteps = Integer.valueOf((int) DRFunc.getSimpleSummary().get("Summary_Step"));
                        GoalProgress.setProgressNotInUiThread(SummarySteps);
                    }
                }, 20);
                if (GoalPercent >= 100)
                {
                    GoalIcon.setImageResource(mGoal[2]);
                }
                else if (GoalPercent >= 50)
                {
                    GoalIcon.setImageResource(mGoal[1]);
                }
                else if (GoalPercent >= 25)
                {
                    GoalIcon.setImageResource(mGoal[0]);
                }
                else
                {
                    // Below 25 percent no face is shown: 2000 of 10000 steps gives 20.
                    GoalIcon.setVisibility(View.INVISIBLE);
                }

                Log.d("DixMNdaily", "269 : Date_Reload : Steps");
                // The graph index passed matches selected, here 0 for steps.
                this.GraphView.SetDataSet(this.DRFunc.getSimpleGraph(0));
                this.GraphView.SetZoomsize(this.zoom_Level);
                this.GraphView.SetUnitTitle("Steps");
                // Steps and active minutes are drawn as integers; calories and distance are not.
                this.GraphView.SetInteger(true);

                // A fresh handler posts ReLocation 50 ms later, so the scroll position is taken
                // after the graph has the new data and zoom.
                LocationDelay = new Handler();
                LocationDelay.postDelayed(ReLocation, 50);
            }
            else if (selected == 1)
            {
                int Calories = Integer.valueOf((int) Daily_SummaryDate.get("Summary_Calories"));
                // Summary_Calories is divided by 100 before display and goal math, dropping the
                // remainder. 245099 gives 2450, which against the default 2500 goal is 2450 * 100
                // / 2500 = 98 percent and picks mGoal[1]. A stored goal of 0 throws
                // ArithmeticException.
                int Cal = Calories / 100;
                int GoalPercent = (Cal * 100) / Prefs.getInt("Setting_Band_Daily_Calories", 2500);
                DoneValue.setText("" + Cal);
                ToGoValue.setText("" + (Prefs.getInt("Setting_Band_Daily_Calories", 2500) >= Cal ? Prefs.getInt("Setting_Band_Daily_Calories", 2500) - Cal : 0));
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Uses the same division by 100 so the arc agrees with the number shown;
                        // the arc maximum is the calorie goal.
                        int SummaryCal = Integer.valueOf((int) DRFunc.getSimpleSummary().get("Summary_Calories")) / 100;
                        GoalProgress.setProgressNotInUiThread(SummaryCal);
                    }
                }, 20);

                if (GoalPercent >= 100)
                {
                    GoalIcon.setImageResource(mGoal[2]);
                }
                else if (GoalPercent >= 50)
                {
                    GoalIcon.setImageResource(mGoal[1]);
                }
                else if (GoalPercent >= 25)
                {
                    GoalIcon.setImageResource(mGoal[0]);
                }
                else
                {
                    GoalIcon.setVisibility(View.INVISIBLE);
                }
                Log.d("DixMNdaily", "315 : Date_Reload : Cal");
                this.GraphView.SetDataSet(this.DRFunc.getSimpleGraph(1));
                this.GraphView.SetZoomsize(this.zoom_Level);
                this.GraphView.SetUnitTitle("Cal");
                this.GraphView.SetInteger(false);

                LocationDelay = new Handler();
                LocationDelay.postDelayed(ReLocation, 50);
            }
            else if (selected == 2)
            {
                int Distance = Integer.valueOf((int) Daily_SummaryDate.get("Summary_Distance"));
                // The distance comes in the user's unit; divided by 10000 it gives meters (or
                // thousandths of a mile). For example, 35000000 becomes 3500 m, which shows as
                // "3.50" and gives 3500 * 100 / 5000 = 70 percent against the default goal in meters.
                int InMeter = Distance / 10000;
                // Metric mode compares InMeter directly with the goal; imperial mode divides it by
                // KmToMile first, and the double result is cut to an int. With 3000 in imperial
                // mode, 3000 / KmToMile is about 4827, and times 100 over 5000 gives 96.54, so 96
                // and mGoal[1].
                int GoalPercent = (int) ((Prefs.getBoolean("Setting_User_isMetric", true) ? InMeter : InMeter / KmToMile) * 100 / Prefs.getInt("Setting_Band_Daily_Distance", 5000));
                // A Locale.US DecimalFormat gives a "." decimal point on any device. The "0.00"
                // pattern with RoundingMode.DOWN truncates: 3567 gives 3.567 and shows "3.56".
                NumberFormat MyformatInt = DecimalFormat.getNumberInstance(Locale.US);
                ((DecimalFormat) MyformatInt).applyPattern("0.00");
                ((DecimalFormat) MyformatInt).setRoundingMode(RoundingMode.DOWN);
                // The shown figure is InMeter / 1000 in both unit modes.
                DoneValue.setText(MyformatInt.format((double) InMeter / 1000));

                // NumberFormat.parse declares the checked ParseException, hence the try block.
                try
                {
                    double num = 0;
                    // num is the shown figure parsed back, so the remaining value is computed from
                    // the truncated number: with 3567 the shown 3.56 is subtracted, not 3.567.
                    // When InMeter is 0, num stays 0 without parsing.
                    if (InMeter != 0)
                    {
                        num = MyformatInt.parse(MyformatInt.format((double) InMeter / 1000)).doubleValue();
                    }
                    double ConversBB = 0;
                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                    {
                        // Metric mode shows the goal / 1000 minus num, or 0 once InMeter passes
                        // the goal; with 3500 and a 5000 goal this shows "1.50".
                        ConversBB = (Prefs.getInt("Setting_Band_Daily_Distance", 5000) >= InMeter) ? Prefs.getInt("Setting_Band_Daily_Distance", 5000) / 1000.0 - num : 0;
                        ToGoValue.setText(MyformatInt.format(ConversBB));
                    }
                    else
                    {
                        // Imperial mode shows the goal converted to miles minus num, formatted
                        // with String.format, which rounds half up. With a 5000 goal and InMeter
                        // 3000, 3.1075 - 3.00 gives "0.11"; with InMeter 4000 the difference is
                        // negative and "0.00" is shown.
                        ConversBB = (Prefs.getInt("Setting_Band_Daily_Distance", 5000) >= InMeter) ? Prefs.getInt("Setting_Band_Daily_Distance", 5000) / 1000.0 * KmToMile - num : 0;
                        ToGoValue.setText((ConversBB < 0 ? "0.00":String.format(Locale.US,"%.2f", ConversBB)));
                    }
                }
                catch (Exception e)
                {
                    // the remaining value is left as it was
                }
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Reads the distance again when it runs and divides by 10000 with integer
                        // division before converting to double. Metric mode passes that value as
                        // is; imperial mode divides it by KmToMile, and both are cut to int.
                        // 35000000 gives 3500, or 5631 in imperial mode; the arc maximum is the
                        // raw distance goal.
                        int InchInMeter1 = Integer.valueOf((int) DRFunc.getSimpleSummary().get("Summary_Distance"));
                        Double P_Miles = (double) (InchInMeter1 / 10000);
                        Double P_Km = (double) (InchInMeter1 / 10000);
                        int dailyNeedDisplay = (int) (Prefs.getBoolean("Setting_User_isMetric", true) ? P_Miles / 1 : P_Km / KmToMile);
                        GoalProgress.setProgressNotInUiThread(dailyNeedDisplay);
                    }
                }, 20);

                if (GoalPercent >= 100)
                {
                    GoalIcon.setImageResource(mGoal[2]);
                }
                else if (GoalPercent >= 50)
                {
                    GoalIcon.setImageResource(mGoal[1]);
                }
                else if (GoalPercent >= 25)
                {
                    GoalIcon.setImageResource(mGoal[0]);
                }
                else
                {
                    GoalIcon.setVisibility(View.INVISIBLE);
                }

                Log.d("DixMNdaily", "384 : Date_Reload : distance");
                this.GraphView.SetDataSet(this.DRFunc.getSimpleGraph(2));
                this.GraphView.SetZoomsize(this.zoom_Level);
                // The unit title follows "Setting_User_isMetric", with metric as the default.
                this.GraphView.SetUnitTitle(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.unit_km) : getString(R.string.unit_mile));
                this.GraphView.SetInteger(false);

                LocationDelay = new Handler();
                LocationDelay.postDelayed(ReLocation, 50);
            }
            else if (selected == 3)
            {
                // The active branch has no goal: it sets ADoneValue to the minute count and skips
                // the icon and arc, which InitActiveComp does not wire.
                int Actives_Mins = (int) Daily_SummaryDate.get("Summary_Active_Minute");
                ADoneValue.setTotalMinute(Actives_Mins);

                Log.d("DixMNdaily", "411 : Date_Reload : Active");
                // Graph index 3 is the active-minute series.
                this.GraphView.SetDataSet(this.DRFunc.getSimpleGraph(3));
                this.GraphView.SetZoomsize(this.zoom_Level);
                this.GraphView.SetUnitTitle("Active Time (min)");
                this.GraphView.SetInteger(true);

                LocationDelay = new Handler();
                // Same 50 ms ReLocation as the other metrics.
                LocationDelay.postDelayed(ReLocation, 50);
            }
        }
        else
        {
            // With no data for the day, the whole goal is shown as still to go; for steps the
            // default is 10000.
            if (selected == 0)
            {
                ToGoValue.setText("" + Prefs.getInt("Setting_Band_Daily_Step", 10000));
            }
            else if (selected == 1)
            {
                ToGoValue.setText("" + Prefs.getInt("Setting_Band_Daily_Calories", 2500));
            }
            else if (selected == 2)
            {
                DecimalFormat MyformatInt = new DecimalFormat("0.00");
                MyformatInt.setRoundingMode(RoundingMode.DOWN);

                if (Prefs.getBoolean("Setting_User_isMetric", true))
                {
                    // Goal as distance: 5000 shows "5.00" in metric mode, and 5000 * KmToMile /
                    // 1000, about 3.1075, shows "3.11" in imperial mode.
                    ToGoValue.setText(String.format(Locale.US,"%.2f", Prefs.getInt("Setting_Band_Daily_Distance", 5000) / 1000.0));
                }
                else
                {
                    ToGoValue.setText(String.format(Locale.US,"%.2f", (Prefs.getInt("Setting_Band_Daily_Distance", 5000) * KmToMile / 1000)));
                }
            }
            // Types 0 to 2 zero their done figure and arc and hide the face; type 3 only has its
            // time view to clear.
            if (selected != 3)
            {
                GoalIcon.setVisibility(View.INVISIBLE);
                DoneValue.setText("0");
                GoalProgress.setProgressNotInUiThread(0);
            }
            else
            {
                ADoneValue.setTotalMinute(0);
            }

            Log.d("DixMNdaily", "443 : Date_Reload : ALL");
            // An empty list gives the graph no points to draw, while its zoom and unit labels
            // still update.
            ArrayList<HashMap<String, Object>> ALLNull = new ArrayList<HashMap<String, Object>>();
            this.GraphView.SetDataSet(ALLNull);
            this.GraphView.SetZoomsize(this.zoom_Level);

            if (selected == 0)
            {
                this.GraphView.SetInteger(true);
                this.GraphView.SetUnitTitle("Steps");
            }
            else if (selected == 1)
            {
                this.GraphView.SetInteger(false);
                this.GraphView.SetUnitTitle("Cal");
            }
            else if (selected == 2)
            {
                this.GraphView.SetInteger(false);
                this.GraphView.SetUnitTitle(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.unit_km) : getString(R.string.unit_mile));
            }
            else if (selected == 3)
            {
                this.GraphView.SetInteger(true);
                this.GraphView.SetUnitTitle(" Active Time (min)");
            }
            // With no data, the view returns to the start instead of posting ReLocation.
            this.scroll.scrollTo(0, 0);
        }
    }

    /**
     * Wires the active-minutes layout for type 3. It loads the day on DataProcess, reads the
     * stored zoom, finds the date arrows, graph, scroll view and time view, and hooks up the zoom
     * buttons, the scroll clamp and the day arrows.
     */
    private void InitActiveComp()
    {
        Log.d("DixMNdaily", "475 : Init_Active_Comp (1) : zoom_Level = " + zoom_Level);
        // The application object is cast to DataProcess, so the app must use DataProcess as its
        // Application class or this throws ClassCastException. That object is one per process, so
        // the day loaded on it is shared with the rest of the app.
        this.DRFunc = ((DataProcess) getApplicationContext());
        this.DRFunc.SetDailyTime(this.ActivityTime);
        this.DRFunc.LoadSimpleData(this.zoom_Level);

        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        Log.d("DixMNdaily", "Prefs is " + Prefs);
        // Each metric has its own key; 2 is used when nothing is stored.
        this.zoom_Level = Prefs.getInt("Zooming_Level_" + ActivityType, 2);

        this.LeftArrow = (TextView) findViewById(R.id.cal_val_left);
        this.RightArrow = (TextView) findViewById(R.id.cal_val_right);
        this.DisplayDate = (TextView) findViewById(R.id.cal_val);
        this.GraphView = (GraphView_sep_zoom) findViewById(R.id.daily_sep_summary_graph_normal);
        this.scroll = (MyHorizontalScroll) findViewById(R.id.daily_sep_summary_scrollview_normal);
        ActivityIcon = (ImageView) findViewById(R.id.daily_sep_summary_item_img);
        ADoneValue = (cs_TextView_Time_h_m) findViewById(R.id.daily_sep_summary_val);
        ADoneValue.setTotalMinute(0);
        ActivityIcon.setImageResource(mPics[3]);
        this.GraphView.is12HRFormat(!Prefs.getBoolean("Setting_User_24_Hour", true));

        zoom_in = (cs_button) findViewById(R.id.daily_sep_plus);
        zoom_out = (cs_button) findViewById(R.id.daily_sep_minus);
        zoom_in.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Zoom in steps up to 3: from 2 it goes to 3, and at 3 it stays 3 with no reload.
                // A change is saved, the scroll is reset to the start, and ArrawDisplay reloads at
                // the new level.
                if (zoom_Level <= 2)
                {
                    zoom_Level++;
                    // commit writes the preference synchronously before the reload.
                    Prefs.edit().putInt("Zooming_Level_" + ActivityType, zoom_Level).commit();
                    scroll.setScrollX(0);
                    ArrawDisplay();
                }
                else
                {
                    zoom_Level = 3;
                    Prefs.edit().putInt("Zooming_Level_" + ActivityType, zoom_Level).commit();
                }
                Log.d("DixMNdaily", "506 : zoom in Level is " + zoom_Level);
            }
        });

        zoom_out.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Zoom out mirrors zoom in down to 0: from 1 it goes to 0, and at 0 it stays 0
                // with no reload.
                if (zoom_Level >= 1)
                {
                    zoom_Level--;
                    Prefs.edit().putInt("Zooming_Level_" + ActivityType, zoom_Level).commit();
                    scroll.setScrollX(0);
                    ArrawDisplay();
                }
                else
                {
                    zoom_Level = 0;
                    Prefs.edit().putInt("Zooming_Level_" + ActivityType, zoom_Level).commit();
                }
                Log.d("DixMNdaily", "521 : zoom out Level is " + zoom_Level);
            }
        });
        // Display width in pixels, passed to the graph and read again by the scroll clamp below.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        this.GraphView.SetScreenWidth(screenWidth);

        scroll.setMyScrollViewListener(new MyHorizontalScroll.MyScrollViewListener()
        {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY)
            {
                Log.d("dix_mnsep", "546 : scroll_getScrollX() = " + scroll.getScrollX());
                // The graph is told the offset on each scroll, and the offset is clamped so the
                // view stops 20 beyond the graph's width: a 3000 wide graph on a 1080 pixel screen
                // gives a boundary of 1940.
                GraphView.SetXOffset(scroll.getScrollX());
                int Boundary = GraphView.GetMaxWidth() + 20 - getWindowManager().getDefaultDisplay().getWidth();
                Log.d("dix_mnsep", "551 : BoundaryX() = " + Boundary);
                if (scroll.getScrollX() >= Boundary)
                {
                    scroll.setScrollX(Boundary);
                }
            }
        });

        this.Current_date = Calendar.getInstance();
        this.DisplayDate.setText(this.sdf.format(this.ActivityTime.getTime()));

        // Today is matched by year, month and day of year. The right arrow is then disabled, and
        // the label shows the Basic_Date string, which the day-change timer checks.
        if ((this.ActivityTime.get(Calendar.YEAR) == this.Current_date.get(Calendar.YEAR)) && (this.ActivityTime.get(Calendar.MONTH) == this.Current_date.get(Calendar.MONTH)) && (this.ActivityTime.get(Calendar.DAY_OF_YEAR) == this.Current_date.get(Calendar.DAY_OF_YEAR)))
        {
            this.RightArrow.setEnabled(false);
            this.RightArrow.setVisibility(View.INVISIBLE);
            this.DisplayDate.setText(getString(R.string.Basic_Date));
        }

        this.LeftArrow.setText("<");
        this.RightArrow.setText(">");
        // The right arrow starts hidden whatever the day; ArrawDisplay decides later when it
        // becomes visible.
        this.RightArrow.setVisibility(View.INVISIBLE);
        this.LeftArrow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // DailyDayChange is passed false for the left arrow and true for the right, and
                // the Calendar it returns becomes ActivityTime; ArrawDisplay then relabels and
                // reloads.
                ActivityTime = main_daily_sep.this.DRFunc.DailyDayChange(false);
                ArrawDisplay();
            }
        });

        this.RightArrow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                ActivityTime = main_daily_sep.this.DRFunc.DailyDayChange(true);
                ArrawDisplay();
            }
        });
    }

    /**
     * Wires the shared summary layout for types 0 to 2, with SelIndex equal to ActivityType. It
     * finds the done, to-go, goal and unit views and the arc, then sets the labels, goal text, arc
     * maximum and text colour for the chosen metric. It hooks up the zoom buttons, scroll clamp
     * and day arrows the same way as InitActiveComp. The data loaded here is loaded again by
     * DataReload once the day and stored zoom are set.
     */
    private void InitNormalComp(int SelIndex)
    {
        Log.d("DixMNdaily", "591 : Init_Normal_Comp : zoom_Level = " + zoom_Level);
        this.DRFunc = ((DataProcess) getApplicationContext());
        this.DRFunc.LoadSimpleData(this.zoom_Level);
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        this.zoom_Level = Prefs.getInt("Zooming_Level_" + ActivityType, 2);
        Log.d("DixMNdaily", "600 : current zoom_Level = " + zoom_Level);

        this.LeftArrow = (TextView) findViewById(R.id.cal_val_left);
        this.RightArrow = (TextView) findViewById(R.id.cal_val_right);
        this.DisplayDate = (TextView) findViewById(R.id.cal_val);
        this.GraphView = (GraphView_sep_zoom) findViewById(R.id.daily_sep_summary_graph_normal);
        this.scroll = (MyHorizontalScroll) findViewById(R.id.daily_sep_summary_scrollview_normal);
        zoom_in = (cs_button) findViewById(R.id.daily_sep_plus);
        zoom_out = (cs_button) findViewById(R.id.daily_sep_minus);
        zoom_in.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (zoom_Level <= 2)
                {
                    zoom_Level++;
                    Prefs.edit().putInt("Zooming_Level_" + ActivityType, zoom_Level).commit();
                    scroll.setScrollX(0);
                    ArrawDisplay();
                }
                else
                {
                    zoom_Level = 3;
                    Prefs.edit().putInt("Zooming_Level_" + ActivityType, zoom_Level).commit();
                }
            }
        });

        zoom_out.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (zoom_Level >= 1)
                {
                    zoom_Level--;
                    Prefs.edit().putInt("Zooming_Level_" + ActivityType, zoom_Level).commit();
                    scroll.setScrollX(0);
                    ArrawDisplay();

                }
                else
                {
                    zoom_Level = 0;
                    Prefs.edit().putInt("Zooming_Level_" + ActivityType, zoom_Level).commit();
                }
            }
        });
        ActivityIcon = (ImageView) findViewById(R.id.daily_sep_summary_item_img);
        GoalIcon = (ImageView) findViewById(R.id.daily_sep_summary_smile_img);
        DoneValue = (TextView) findViewById(R.id.daily_sep_summary_val);
        ToGoValue = (TextView) findViewById(R.id.daily_sep_summary_to_go_val);
        GoalValue = (TextView) findViewById(R.id.daily_sep_summary_goal_val);
        DoneUnit = (TextView) findViewById(R.id.daily_sep_summary_val_unit);
        ToGoUnit2 = (TextView) findViewById(R.id.daily_sep_summary_to_go);
        ToGoUnit = (TextView) findViewById(R.id.daily_sep_summary_type);
        GoalProgress = (ArcProgressbar) findViewById(R.id.daily_sep_summary_val_progress);
        // White first, then replaced by the metric's colour below; a SelIndex outside 0 to 2 keeps
        // white.
        GoalProgress.setArcRGB(255, 255, 255);

        ActivityIcon.setImageResource(mPics[SelIndex]);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        this.GraphView.SetScreenWidth(screenWidth);
        this.GraphView.SetZoomsize(this.zoom_Level);
        scroll.setMyScrollViewListener(new MyHorizontalScroll.MyScrollViewListener()
        {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY)
            {
                Log.d("dix_mnsep", "669 : scroll_getScrollX() = " + scroll.getScrollX());
                GraphView.SetXOffset(scroll.getScrollX());
                // Same clamp as the active layout: the view stops 20 beyond the graph's width.
                int Boundary = GraphView.GetMaxWidth() + 20 - getWindowManager().getDefaultDisplay().getWidth();
                Log.d("dix_mnsep", "551 : BoundaryX() = " + Boundary);
                if (scroll.getScrollX() >= Boundary)
                {
                    scroll.setScrollX(Boundary);
                }
            }
        });
        if (SelIndex == 0)
        {
            DoneUnit.setText(getString(R.string.History_Steps));
            ToGoUnit.setText(getString(R.string.goal_step));
            ToGoUnit2.setText(getString(R.string.step_to_goal));
            GoalValue.setText("" + Prefs.getInt("Setting_Band_Daily_Step", 10000));

            GoalProgress.setArcRGB(202, 212, 0);
            // The arc's maximum is the step goal, and DataReload later passes the step count as
            // its progress, so both share one scale.
            GoalProgress.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Step", 10000));


            DoneValue.setTextColor(Color.rgb(0, 107, 45));
            ToGoValue.setTextColor(Color.rgb(0, 107, 45));
            DoneUnit.setTextColor(Color.rgb(0, 107, 45));
            ToGoUnit.setTextColor(Color.rgb(0, 107, 45));
            ToGoUnit2.setTextColor(Color.rgb(0, 107, 45));
        }
        else if (SelIndex == 1)
        {
            DoneUnit.setText(getString(R.string.Basic_variable_Calories));
            ToGoUnit.setText(getString(R.string.goal_cal));
            ToGoUnit2.setText(getString(R.string.cal_to_burn));
            GoalValue.setText("" + Prefs.getInt("Setting_Band_Daily_Calories", 2500));

            GoalProgress.setArcRGB(177, 111, 172);
            // Same for calories: the maximum is the calorie goal, and DataReload passes the count
            // divided by 100.
            GoalProgress.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Calories", 2500));

            DoneValue.setTextColor(Color.rgb(76, 28, 107));
            ToGoValue.setTextColor(Color.rgb(76, 28, 107));
            DoneUnit.setTextColor(Color.rgb(76, 28, 107));
            ToGoUnit.setTextColor(Color.rgb(76, 28, 107));
            ToGoUnit2.setTextColor(Color.rgb(76, 28, 107));
        }
        else if (SelIndex == 2)
        {
            // Unit and goal labels follow "Setting_User_isMetric", with metric as the default.
            DoneUnit.setText(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.unit_km) : getString(R.string.unit_mile));
            ToGoUnit.setText(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.goal_distance_km) : getString(R.string.goal_distance_mi));
            ToGoUnit2.setText(getString(R.string.distance_to_to));
            new DecimalFormat("0.00");

            GoalProgress.setArcRGB(0, 151, 215);

            if (Prefs.getBoolean("Setting_User_isMetric", true))
            {
                GoalValue.setText(String.format(Locale.US,"%.2f", Prefs.getInt("Setting_Band_Daily_Distance", 5000) / 1000.0));
            }
            else
            {
                GoalValue.setText(String.format(Locale.US,"%.2f", Prefs.getInt("Setting_Band_Daily_Distance", 5000) / 1000.0 * KmToMile));
            }
            // In both unit modes the arc maximum is the stored goal, and the progress DataReload
            // passes is on that scale: the meter figure in metric mode, and that figure divided by
            // KmToMile in imperial mode.
            GoalProgress.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Distance", 5000));

            DoneValue.setTextColor(Color.rgb(18, 50, 116));
            ToGoValue.setTextColor(Color.rgb(18, 50, 116));
            DoneUnit.setTextColor(Color.rgb(18, 50, 116));
            ToGoUnit.setTextColor(Color.rgb(18, 50, 116));
            ToGoUnit2.setTextColor(Color.rgb(18, 50, 116));
        }

        this.Current_date = Calendar.getInstance();
        this.DisplayDate.setText(this.sdf.format(this.ActivityTime.getTime()));

        if ((this.ActivityTime.get(Calendar.YEAR) == this.Current_date.get(Calendar.YEAR)) && (this.ActivityTime.get(Calendar.MONTH) == this.Current_date.get(Calendar.MONTH)) && (this.ActivityTime.get(Calendar.DAY_OF_YEAR) == this.Current_date.get(Calendar.DAY_OF_YEAR)))
        {
            this.RightArrow.setEnabled(false);
            this.RightArrow.setVisibility(View.INVISIBLE);
            this.DisplayDate.setText(getString(R.string.Basic_Date));
        }

        this.LeftArrow.setText("<");
        this.RightArrow.setText(">");
        this.RightArrow.setVisibility(View.INVISIBLE);
        this.LeftArrow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                ActivityTime = main_daily_sep.this.DRFunc.DailyDayChange(false);
                ArrawDisplay();
            }
        });

        this.RightArrow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                ActivityTime = main_daily_sep.this.DRFunc.DailyDayChange(true);
                ArrawDisplay();
            }
        });
    }

    /**
     * Brings the date label and arrows in line with ActivityTime, then reloads the data. It runs
     * after a resume, after each day change, after a zoom change and after the midnight rollover,
     * so each of these reloads DataProcess.
     */
    private void ArrawDisplay()
    {
        this.Current_date = Calendar.getInstance();
        this.DisplayDate.setText(this.sdf.format(this.ActivityTime.getTime()));

        // The label first gets the formatted date and is replaced by the Basic_Date string when
        // the shown day is today.
        if ((this.ActivityTime.get(Calendar.YEAR) == this.Current_date.get(Calendar.YEAR)) && (this.ActivityTime.get(Calendar.MONTH) == this.Current_date.get(Calendar.MONTH)) && (this.ActivityTime.get(Calendar.DAY_OF_YEAR) == this.Current_date.get(Calendar.DAY_OF_YEAR)))
        {
            this.DisplayDate.setText(getString(R.string.Basic_Date));
        }

        if ((this.ActivityTime.get(Calendar.YEAR) == this.Current_date.get(Calendar.YEAR)) && (this.ActivityTime.get(Calendar.MONTH) == this.Current_date.get(Calendar.MONTH)) && (this.ActivityTime.get(Calendar.DAY_OF_YEAR) == this.Current_date.get(Calendar.DAY_OF_YEAR)))
        {
            // For today, DRFunc.TodayArrow_sep decides: false hides and disables the right arrow,
            // true shows and enables both arrows.
            if (this.DRFunc.TodayArrow_sep() == false)
            {
                this.RightArrow.setEnabled(false);
                this.RightArrow.setVisibility(View.INVISIBLE);
                this.DisplayDate.setText(getString(R.string.Basic_Date));
            }
            else
            {
                this.LeftArrow.setEnabled(true);
                this.RightArrow.setEnabled(true);
                this.LeftArrow.setVisibility(View.VISIBLE);
                this.RightArrow.setVisibility(View.VISIBLE);
            }
        }
        else if ((this.ActivityTime.get(Calendar.YEAR) == 2012) && (this.ActivityTime.get(Calendar.MONTH) == Calendar.JANUARY) && (this.ActivityTime.get(Calendar.DAY_OF_YEAR) == 1))
        {
            // At this fixed earliest day the left arrow is hidden and disabled; the right arrow
            // keeps its previous state.
            this.LeftArrow.setEnabled(false);
            this.LeftArrow.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Any other day shows and enables both arrows.
            this.LeftArrow.setEnabled(true);
            this.RightArrow.setEnabled(true);
            this.LeftArrow.setVisibility(View.VISIBLE);
            this.RightArrow.setVisibility(View.VISIBLE);
        }
        // The reload runs on every path, including the earliest day.
        DataReload(this.ActivityType);
    }

    /**
     * Every options item, including the home button, goes back; returning true marks the item
     * handled.
     */
    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        onBackPressed();
        return true;
    }

}
