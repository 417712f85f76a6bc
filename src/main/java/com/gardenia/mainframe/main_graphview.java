/*
 * Shows the day's activity totals (steps, calories, distance, active minutes) and a horizontally
 * scrolling graph for one chosen metric. Values come from the application object cast to
 * DataProcess, and unit choices come from shared preferences. onCreateView binds the widgets and
 * shows live totals. Each onResume re-registers listeners, reloads the summary and graph, sets the
 * distance unit label and posts an initial scroll. Tapping a block or the heart rate button swaps
 * the graph's data and style and records the metric in TypeSelection, so a later DataReload keeps
 * that style. A scroll listener passes the offset to the graph and clamps it to the graph's end.
 */
package com.gardenia.mainframe;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gardenia.rallatro.R;
import com.gardenia.graphview.GraphView_no_zoom;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.MyHorizontalScroll;
import com.gardenia.ulity.cs_TextView_Time_h_m_active;
import com.gardenia.ulity.cs_button;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class main_graphview extends Fragment {

    //------------------------------------------------------------------------
    // SYSTEM
    private View view;
    /**
     * Application object cast to DataProcess in InitComp; every current value, daily summary and
     * graph series shown here is read through it.
     */
    private DataProcess DRFunc;
    /**
     * Preferences file named by R.string.app_prefs_name; read for Setting_User_isMetric and
     * Setting_User_24_Hour, both defaulting to true when unset.
     */
    private SharedPreferences Prefs;
    private final double KmToMile = 0.6215040397762586;
    //------------------------------------------------------------------------
    // Options
    private cs_button HR_but;
    private RelativeLayout block_Step;
    private RelativeLayout block_Calories;
    private RelativeLayout block_Distance;
    private RelativeLayout block_Active;
    //------------------------------------------------------------------------
    // OTHER
    private MyHorizontalScroll scroll;
    private GraphView_no_zoom GraphView;
    private TextView Display_HR;

    //------------------------------------------------------------------------
    // Cursor
    private TextView Display_Step;
    private TextView Display_Calories;
    private TextView Display_Distance;
    private cs_TextView_Time_h_m_active Display_Active;
    private TextView Distance_unit;

    //------------------------------------------------------------------------
    // Variable
    private int TypeSelection = 0;
    // 0 : Step
    // 1 : Calories
    // 2 : Distance
    // 3 : Active
    // 4 : Heart rate
    //------------------------------------------------------------------------

    private boolean Today = true;
    private boolean InitGraph = true;
    //========================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in view because InitComp looks up every widget through it;
        // InitComp must run before InitMainGraphview and DataShake, which use the fields it fills.
        view = inflater.inflate(R.layout.main_frame_graphview, null);
        InitComp();
        InitMainGraphview();
        // Shows live totals as soon as the view exists; onResume then runs DataReload, which may
        // replace them with summary values.
        DataShake();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setOnClickListener replaces any earlier listener, so registering again on each resume
        // does not stack the click handlers.
        InitAction();
        DataReload();
        InitUnit();
        InitMainGraphview();

        // Posted to the scroll view's queue so the scroll runs after work already queued on the
        // main thread, such as a pending layout, rather than during onResume itself.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(GraphView.ScrollLocation(),0);
                InitGraph = true;
            }
        });

    }

    //========================================================================
    public void DataShake() {
        // DRFunc is only set in InitComp; when it is null the displays keep whatever they showed.
        if (DRFunc == null) {
            Log.d("main_graphview", "0092 : DRFunc == null");
        } else {
            try {
                // Live counters are shown only for today; for other days the summary values
                // written by DataReload stay on screen.
                if (DRFunc.isToday() == false) {
                    return;
                }
                Log.d("main_graphview", "0099 : DataShake() : In Today");
                int temp_total = 0;
                // getCurrentData indices map to the displays as 0 steps, 1 calories, 2 distance
                // and 3 active minutes.
                Display_Step.setText("" + DRFunc.getCurrentData(0));
                Display_Calories.setText("" + DRFunc.getCurrentData(1));
                temp_total = DRFunc.getCurrentData(2);
                Display_Active.setTotalMinute(DRFunc.getCurrentData(3));

                DecimalFormat Dformat;
                // Locale.US keeps a dot as the decimal separator whatever the device locale is.
                Dformat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                Dformat.applyPattern("0.00");
                // Rounding DOWN truncates instead of rounding, so 12.399 shows as 12.39.
                Dformat.setRoundingMode(RoundingMode.DOWN);
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    // The raw live distance is divided by 100 before formatting, e.g. 543 becomes
                    // 5.43.
                    Display_Distance.setText(Dformat.format(temp_total / 100.0d));
                } else {
                    Display_Distance.setText(Dformat.format(temp_total / 100.0d));
                }
            } catch (Exception e) {
                // Any exception leaves the displays with whatever they showed before.
                return;
            }
        }
    }

    //========================================================================
    public void DataReload() {
        try {

            // The graph uses 12-hour labels only when the 24-hour preference is explicitly false.
            GraphView.is12HRFormat((Prefs.getBoolean("Setting_User_24_Hour", true) == false));

            boolean GraphUpdated = false;
            // An empty summary map takes the zeroing branch below; otherwise the keys read later
            // must hold Integer values, or the cast throws into the outer catch.
            HashMap<String, Object> Dailysum = DRFunc.getDailySummary(true);

            // Stored for the delayed scroll runnables here and in the click handlers, which use it
            // to pick LastScrollLocation() for today and ScrollLocation() for other days.
            Today = DRFunc.isToday();

            // With no summary, every total is zeroed and the graph gets an empty data set, so
            // values from an earlier load do not stay on screen.
            if (Dailysum.size() <= 0) {
                try {
                    Display_Step.setText("0");
                    Display_Calories.setText("" + String.valueOf(0));
                    // Distance
                    Display_Distance.setText(String.format(Locale.US, "%.2f", 0.0d));
                    // Active
                    Display_Active.setTotalMinute(0);
                    // Graph
                    GraphView.SetDataSet(new ArrayList<>());
                    GraphView.SetInteger(true);
                } catch (Exception e) {
                    Log.d("dix_maingraph", "");
                    Log.d("dix_maingraph", "0385 : ===========================================================");
                    Log.d("dix_maingraph", "0385 :  ERROR ON Main_graphview_DataReload with DailySummary = 0  ");
                    Log.d("dix_maingraph", "0385 : ===========================================================");
                    Log.d("dix_maingraph", "");
                }

            } else {
                if (Today) {
                    // Summary calories are divided by 100 with integer division before comparing.
                    // E.g. summary 12345 gives 123, so a live value of 124 makes GraphUpdated true
                    // and live values are shown.
                    GraphUpdated = (DRFunc.getCurrentData(1) > (Integer) Dailysum.get("Summary_Calories") / 100);
                }

                // Either branch only writes the text displays; the graph settings after it run in
                // both cases.
                if (GraphUpdated) {
                    // Live data is newer than the stored summary
                    DataShake();
                } else {

                    int temp_val = 0;
                    // Summary distance is divided by 1000 below, whereas DataShake divides live
                    // distance by 100; e.g. 5432 shows as 5.43 after truncation.
                    temp_val = (Integer) Dailysum.get("Summary_Distance");

                    // Step
                    Display_Step.setText("" + (Integer) Dailysum.get("Summary_Step"));
                    Display_Calories.setText("" + (Integer) Dailysum.get("Summary_Calories") / 100);

                    // Distance
                    DecimalFormat Dformat;
                    Dformat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                    Dformat.applyPattern("0.00");
                    Dformat.setRoundingMode(RoundingMode.DOWN);
                    Display_Distance.setText(Dformat.format(temp_val/1000.0d));

                    // Active
                    Display_Active.setTotalMinute((Integer) Dailysum.get("Summary_Active_Minute"));
                }

                // Bar style, zoom and, for distance, the unit title are reapplied from
                // TypeSelection, so a reload keeps the metric chosen by the last tap; heart rate
                // (4) is drawn as a line.
                if (TypeSelection == 4) {
                    GraphView.setisBarChart(false);
                } else {
                    GraphView.setisBarChart(true);
                }

                if (TypeSelection == 4) {
                    // Heart rate and active time use zoom size 0 and the other metrics use 1,
                    // matching the click handlers.
                    GraphView.SetZoomsize(0);
                } else if (TypeSelection == 3) {
                    GraphView.SetZoomsize(0);
                } else {
                    GraphView.SetZoomsize(1);
                }

                if (TypeSelection == 2) {
                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        GraphView.SetUnitTitle("Distance (km)");
                    } else {
                        GraphView.SetUnitTitle("Distance (mile)");
                    }
                }

                // The series for the selected metric replaces the graph's previous data set.
                GraphView.SetDataSet(DRFunc.getDailyGraph(TypeSelection));

                // The scroll waits 50 ms after the new data set is applied, then goes to the end
                // position for today or the default location for other days.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.ScrollLocation(), 0);
                        }
                    }
                }, 50);


            }
        } catch (Exception e) {
            Log.d("dix_maingraph", "");
            Log.d("dix_maingraph", "0402 : =====================================");
            Log.d("dix_maingraph", "0402 :  ERROR ON Main_graphview_DataReload  ");
            Log.d("dix_maingraph", "0402 : =====================================");
            Log.d("dix_maingraph", "");
        }
    }

    private void InitAction() {

        // Switches the graph to series 4 as a line chart with the BPM title, zoom 0 and integer
        // values.
        HR_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraphView.setBackgroundColor(Color.rgb(255, 255, 255));
                GraphView.SetUnitTitle(getString(R.string.Unit_BPM));
                GraphView.SetZoomsize(0);
                GraphView.setisBarChart(false);
                GraphView.SetDataSet(DRFunc.getDailyGraph(4));
                GraphView.SetInteger(true);
                TypeSelection = 4;

                // This runnable checks isAdded and getActivity before scrolling, since it fires
                // 100 ms after the tap and the fragment may have been detached by then.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isAdded())    return;
                        if(getActivity() == null) return;
                        if(scroll == null) return;

                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.ScrollLocation(), 0);
                        }
                    }
                }, 100);
            }
        });

        // Each block tap sets graph type, data set, title, integer mode and zoom for its metric
        // and stores its code in TypeSelection, then scrolls after a delay in the same way
        // DataReload does.
        block_Step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraphView.setBackgroundColor(Color.rgb(255, 255, 255));
                GraphView.setisBarChart(true);
                GraphView.setGraphType(0);
                GraphView.SetDataSet(DRFunc.getDailyGraph(0));
                GraphView.SetUnitTitle("Steps");
                GraphView.SetInteger(true);
                GraphView.SetZoomsize(1);
                TypeSelection = 0;

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(scroll == null) return;

                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.ScrollLocation(), 0);
                        }
                    }
                }, 50);
            }
        });

        block_Calories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraphView.setBackgroundColor(Color.rgb(255, 255, 255));
                GraphView.setisBarChart(true);
                GraphView.setGraphType(1);
                GraphView.SetDataSet(DRFunc.getDailyGraph(1));
                GraphView.SetUnitTitle("Calories burnt (Cal)");
                // Calories and distance pass false to SetInteger, while steps, active time and
                // heart rate pass true.
                GraphView.SetInteger(false);
                GraphView.SetZoomsize(1);
                TypeSelection = 1;

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(scroll == null) return;

                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.ScrollLocation(), 0);
                        }
                    }
                }, 50);
            }
        });

        block_Distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraphView.setBackgroundColor(Color.rgb(255, 255, 255));
                GraphView.setisBarChart(true);
                GraphView.setGraphType(2);
                GraphView.SetDataSet(DRFunc.getDailyGraph(2));
                // The title follows the unit preference at the time of the tap; the data set
                // itself comes from getDailyGraph(2) unchanged.
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    GraphView.SetUnitTitle("Distance (km)");
                } else {
                    GraphView.SetUnitTitle("Distance (mile)");
                }
                GraphView.SetInteger(false);
                GraphView.SetZoomsize(1);
                TypeSelection = 2;

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scroll == null) return;

                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.ScrollLocation(), 0);
                        }
                    }
                }, 50);
            }
        });

        block_Active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraphView.setBackgroundColor(Color.rgb(255, 255, 255));
                GraphView.setisBarChart(true);
                GraphView.setGraphType(3);
                GraphView.SetZoomsize(0);
                GraphView.SetDataSet(DRFunc.getDailyGraph(3));
                GraphView.SetUnitTitle("Active Time (min)");
                GraphView.SetInteger(true);
                TypeSelection = 3;

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scroll == null) return;

                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.ScrollLocation(), 0);
                        }
                    }
                }, 50);
            }
        });

        // On every scroll, passes the current horizontal offset to the graph, then clamps the
        // offset.
        scroll.setMyScrollViewListener(new MyHorizontalScroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int scroll_l, int scroll_t, int old_scroll_l, int old_scroll_t) {
                GraphView.SetXOffset(scroll.getScrollX());
                // limit scrolling to the end of the graph
                if (getActivity() == null) return;
                // The largest allowed offset is the graph width plus 20 px minus the screen width;
                // e.g. width 3000 on a 1080 px screen gives 1940, and any scroll past it is set
                // back to 1940.
                int temp0 = (GraphView.GetMaxWidth() + 20) - getActivity().getWindowManager().getDefaultDisplay().getWidth();
                if (scroll.getScrollX() >= temp0) {
                    scroll.setScrollX(temp0);
                }
            }
        });
    }

    private void InitComp() {
        // The cast requires the application class to be DataProcess; getActivity() is non-null
        // here because this runs from onCreateView.
        DRFunc = (DataProcess) getActivity().getApplication();
        block_Step = (RelativeLayout) view.findViewById(R.id.main_graph_block1a);
        block_Calories = (RelativeLayout) view.findViewById(R.id.main_graph_block1b);
        block_Distance = (RelativeLayout) view.findViewById(R.id.main_graph_block2a);
        block_Active = (RelativeLayout) view.findViewById(R.id.main_graph_block2b);

        HR_but = (cs_button) view.findViewById(R.id.wb_chart_heartrate_but);
        Display_HR = (TextView) view.findViewById(R.id.wb_chart_heartrate_val);


        GraphView = (GraphView_no_zoom) view.findViewById(R.id.current_graph_normal);
        scroll = (MyHorizontalScroll) view.findViewById(R.id.current_scrollview_normal);


        Display_Step = (TextView) view.findViewById(R.id.slide_step_val);
        Display_Calories = (TextView) view.findViewById(R.id.slide_burn_val);
        Display_Distance = (TextView) view.findViewById(R.id.slide_dis_val);
        Display_Active = (cs_TextView_Time_h_m_active) view.findViewById(R.id.slide_vactive_val);
        Display_Active.set_h_m_STextSize();

        // Screen width in pixels from the default display is handed to the graph; the scroll
        // listener computes its clamp from the same width.
        int width_s = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        GraphView.SetScreenWidth(width_s);
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        Distance_unit = (TextView) view.findViewById(R.id.dis_val_unit);
        GraphView.setBackgroundColor(Color.rgb(255, 255, 255));
    }

    private void InitUnit() {
        // The distance unit label follows the metric preference and shows km when it is unset.
        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            Distance_unit.setText(getString(R.string.unit_km));
        } else {
            Distance_unit.setText(getString(R.string.unit_mile));
        }

    }

    private void InitMainGraphview() {
        // Called on create and again on every resume, so the heart rate button and value are
        // always made visible.
        HR_but.setVisibility(View.VISIBLE);
        Display_HR.setVisibility(View.VISIBLE);
    }
}
