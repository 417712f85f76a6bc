/*
 * Shows the latest sleep summary: total time, the share and duration of deep, light and wake
 * stages, and a scrollable sleep graph. All values are read from the application object cast to
 * DataProcess each time the fragment resumes. onCreateView binds the widgets through InitComp, and
 * DataReload later fills them. Any exception during a reload is swallowed, leaving whatever was
 * drawn last.
 */
package com.gardenia.mainframe;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gardenia.rallatro.R;
import com.gardenia.graphview.GraphView_Sleep;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_TextView_Time_h_m;
import com.gardenia.ulity.cs_TextView_Time_h_m_deep;
import com.gardenia.ulity.cs_TextView_Time_h_m_light;
import com.gardenia.ulity.cs_TextView_Time_h_m_wake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class main_sleepview extends Fragment {
    //------------------------------------------------------------------------
    // SYSTEM
    private View view;
    private DataProcess DRFunc;
    /**
     * Scroll container around the sleep graph; reset to the left edge after a recorded night is
     * drawn.
     */
    private HorizontalScrollView scroll;
    //------------------------------------------------------------------------
    // Cursor HEADER
    private cs_TextView_Time_h_m SleepHour;
    private TextView DeepSleepPercen;
    private TextView LightSleepPercen;
    private TextView WakeUpPercen;
    //------------------------------------------------------------------------
    // Cursor FOOTER
    private cs_TextView_Time_h_m_deep   DeepSleepHour;
    private cs_TextView_Time_h_m_light  LightSleepHour;
    private cs_TextView_Time_h_m_wake   WakeSleepHour;
    //------------------------------------------------------------------------
    // OTHER
    private GraphView_Sleep SleepGraph;
    private ArrayList<HashMap<String,Object>> DataList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_frame_sleepview,null);
        // InitComp must run here, before onResume calls DataReload, because DataReload uses every
        // field it fills.
        InitComp();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("dix_mnsleep", "44 : dix_mainsleep : onResume()");
        // Reloads on every resume, so returning to the screen shows the latest summary.
        DataReload();
    }

    //========================================================================
    public void DataReload() {
        try {
            // The graph is reset to setTimeLine(0, 32) and redrawn before the summary is read, so
            // an exception further down still leaves this default timeline drawn.
            int ScreenSize =  getActivity().getWindowManager().getDefaultDisplay().getWidth();
            SleepGraph.setScreenSize(ScreenSize);
            SleepGraph.setTimeLine(0,32);
            SleepGraph.setTitleString(getString(R.string.Title_Sleep_Time));
            SleepGraph.Redraw();

            // Header Details
            HashMap<String,Object> Sleepdata = DRFunc.getDailySummary(false);

            int Total = (Integer) Sleepdata.get("Sleep_Total_Time");
            int Deep = (Integer) Sleepdata.get("Sleep_Deep_Time");
            int Light = (Integer) Sleepdata.get("Sleep_Light_Time");
            int Wake = (Integer) Sleepdata.get("Sleep_Wake_Time");

            // Percen
            DeepSleepPercen.setText("(" + String.format(Locale.US,"%.1f",Deep*100.0d/Total) + "%)");
            LightSleepPercen.setText("(" + String.format(Locale.US,"%.1f",Light*100.0d/Total) + "%)");
            WakeUpPercen.setText("(" + String.format(Locale.US,"%.1f",Wake*100.0d/Total) + "%)");

            // Footer Details
            DeepSleepHour.setTotalMinute(Deep);
            LightSleepHour.setTotalMinute(Light);
            WakeSleepHour.setTotalMinute(Wake);

            // Total 0 is handled as no sleep yet: every figure is reset to zero and the graph
            // keeps the default timeline, but is still given the three stage series.
            if (Total == 0) {
                // Not Sleep Yet
                DeepSleepHour.setTotalMinute(0);
                LightSleepHour.setTotalMinute(0);
                WakeSleepHour.setTotalMinute(0);
                SleepHour.setTotalMinute(0);
                DeepSleepPercen.setText("(0.0%)");
                LightSleepPercen.setText("(0.0%)");
                WakeUpPercen.setText("(0.0%)");

                SleepGraph.setTimeLine(0,32);
                SleepGraph.setTitleString(getString(R.string.Title_Sleep_Time));
                SleepGraph.setDeepSleep(DRFunc.getSleepGraph(0));
                SleepGraph.setLightSleep(DRFunc.getSleepGraph(1));
                SleepGraph.setWakeTime(DRFunc.getSleepGraph(2));
                SleepGraph.Redraw();

            } else {
                SleepHour.setTotalMinute(Total);
                // The timeline starts at Sleep_Start_Time and its length is four times end minus
                // start; e.g. start 22 and end 30 give a length of 32.
                int Recordsize = (Integer) Sleepdata.get("Sleep_End_Time") - (Integer) Sleepdata.get("Sleep_Start_Time");
                SleepGraph.setTimeLine((Integer) Sleepdata.get("Sleep_Start_Time"),Recordsize*4);
                SleepGraph.setTitleString(getString(R.string.Title_Sleep_Time));
                SleepGraph.setDeepSleep(DRFunc.getSleepGraph(0));
                SleepGraph.setLightSleep(DRFunc.getSleepGraph(1));
                SleepGraph.setWakeTime(DRFunc.getSleepGraph(2));
                SleepGraph.Redraw();
                // Scrolls back to the left edge so the start of the recorded night is in view.
                scroll.scrollTo(0,0);
            }
        } catch (Exception e) {

        }
    }

    private void InitComp() {
        // SleepHour is set to zero here, so the header reads zero until DataReload fills it.
        DRFunc = (DataProcess) getActivity().getApplication();
        SleepHour = (cs_TextView_Time_h_m)               view.findViewById(R.id.sleep_val);
        SleepHour.setTotalMinute(0);
        DeepSleepPercen = (TextView)       view.findViewById(R.id.sleep_deep_val);
        LightSleepPercen = (TextView)      view.findViewById(R.id.sleep_light_val);
        WakeUpPercen = (TextView)          view.findViewById(R.id.sleep_wake_val);

        SleepGraph = (GraphView_Sleep) view.findViewById(R.id.current_graph_sleep);
        scroll = (HorizontalScrollView) view.findViewById(R.id.sleep_status);

        DeepSleepHour =  (cs_TextView_Time_h_m_deep)       view.findViewById(R.id.sleep_deep_val2);
        LightSleepHour = (cs_TextView_Time_h_m_light)      view.findViewById(R.id.sleep_light_val2);
        WakeSleepHour =  (cs_TextView_Time_h_m_wake)       view.findViewById(R.id.sleep_wake_val2);
        DeepSleepHour.set_h_m_MTextSize();
        LightSleepHour.set_h_m_MTextSize();
        WakeSleepHour.set_h_m_MTextSize();
    }


}
