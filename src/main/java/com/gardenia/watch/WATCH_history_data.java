/*
 * Shows one recorded watch workout. onCreateView binds the layout views and applies unit and
 * graph-axis choices from SharedPreferences, then LoadData pulls the summary, track points and
 * laps from the DataProcess application object. LoadData turns the points into parallel speed,
 * pace, distance, heart-rate and altitude series in the chosen unit (nautical, metric or
 * imperial), thins them to about 250 points and hands them to HRM_chart. The summary fills the
 * text fields, and PieChartRefresh draws the heart-rate zone split. LapRefresh builds the lap
 * table and runs again when the pace/speed toggle flips. Preference keys are the shared state:
 * click handlers write them, and the chart and lap code read them back.
 */
package com.gardenia.watch;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallatro.decode.BLEwatch_lap;
import com.rallatro.decode.BLEwatch_point;
import com.rallatro.decode.BLEwatch_summary;
import com.gardenia.rallatro.R;
import com.gardenia.graphview.HRM_chart;
import com.gardenia.graphview.HRM_piechart;
import com.gardenia.hrm.fileformat.MovingAverage;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.CustomLapAdapter;
import com.gardenia.ulity.ListUtility;
import com.gardenia.ulity.XY_chart_dataset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * Fragment whose data comes only from the application context cast to DataProcess, so it has to
 * run under that Application class or the cast in onCreateView throws.
 */
public class WATCH_history_data extends Fragment {

    private static final String TAG = "WATCH_history_data";
    private View view;
    private HRM_chart Chart;
    private DataProcess DRFunc;
    private SharedPreferences Prefs;

    /**
     * Value and unit text views, all bound in InitComp before InitValue or LoadData write to them.
     */
    private TextView Duration_val, Speed_val, Calories_val, Distance_val,Pace_val,Heart_val;
    private TextView Speed_unit, Calories_unit, Distance_unit,Pace_unit,Heart_unit;
    private LinearLayout PieCharLayout;
    private HRM_piechart PieChart;
    private ListView LapLisView;
    private TextView List_Distance_Unit, List_SpdPa_Unit,List_Spdpa;
    private TextView Per_vhigh,Per_high,Per_mod,Per_low,Per_vlow;
    private TextView Val_vhigh,Val_mod,Val_vlow;
    private TextView Distance_Sel,Duration_Sel;

    /**
     * Activity name looked up in the activity_type string array by LoadData.
     */
    private String Type_val;
    /**
     * Kilometres to statute miles; km values are multiplied by it, so 10 km × 0.621371192 ≈ 6.21
     * mi, and km/h becomes mph the same way.
     */
    private double KMtoMilemulti = 0.621371192;
    /**
     * Running sum in km of the segment distances LoadData keeps; it stands in for distance and
     * speed when the summary distance is zero.
     */
    private double DistanceFromData;
    /**
     * Cached copy of the HRM_main_Display_Pace preference, default true; the chart-type click
     * handler inverts and re-reads it.
     */
    private boolean isDispalyPace = true;
    /**
     * Kilometres per nautical mile; km values are divided by it, so 18.52 km / 1.852 = 10 NM.
     */
    private double KMtoNM = 1.852;
    /**
     * Metres to feet, used only for altitude when the imperial setting is chosen.
     */
    private double MtoFt = 3.28;
    /**
     * LoadData sets this true before the point loop; with one-second points it limits the chart to
     * every fourth point.
     */
    private boolean sectorDamage = false;
    /**
     * Becomes true once any track point has a non-zero altitude; the altitude series and the
     * chart's altitude display depend on it.
     */
    private boolean haveAltitude = false;
    /**
     * True when the summary duration divided by the point count (integer division) is above 1;
     * points are then plotted at x = index × 4.
     */
    private boolean fourSecond = false;
    private TextView ChangeChart;

    private View Comment_Line;
    private RelativeLayout Comment_Layout;
    private EditText Comment_Box;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.watch_history_data, null);
        DRFunc = (DataProcess) getActivity().getApplicationContext();
        // Prefs must be ready before InitComp, which reads the pace flag and installs handlers
        // that write preferences.
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name),
                Activity.MODE_PRIVATE);
        // Order matters: InitComp finds the views that InitValue and LoadData write into, and
        // LoadData relies on the chart units set by InitValue.
        InitComp();
        InitValue();
        LoadData();

        return view;
    }

    private String getRandomHexString(final int numchars) {
        Random r = new Random();
        StringBuffer sb = new StringBuffer();
        while (sb.length() < numchars) {
            sb.append(Integer.toHexString(r.nextInt()));
        }

        return sb.toString().substring(0, numchars);
    }

    private void InitComp() {
        PieCharLayout = (LinearLayout) view.findViewById(R.id.hrm_history_piechart_layout);
        Chart = (HRM_chart) view.findViewById(R.id.hrm_history_chart_graph);

        Duration_val = (TextView) view.findViewById(R.id.hrm_history_duration_val);
        Speed_val = (TextView) view.findViewById(R.id.hrm_history_speed_val);
        Calories_val = (TextView) view.findViewById(R.id.hrm_history_calories_val);
        Distance_val = (TextView) view.findViewById(R.id.hrm_history_distance_val);
        Pace_val = (TextView) view.findViewById(R.id.hrm_history_pace_val);
        Heart_val = (TextView) view.findViewById(R.id.hrm_history_hrm_val);

        Speed_unit = (TextView) view.findViewById(R.id.hrm_history_speed_unit);
        Calories_unit = (TextView) view.findViewById(R.id.hrm_history_calories_unit);
        Distance_unit = (TextView) view.findViewById(R.id.hrm_history_distance_unit);
        Pace_unit = (TextView) view.findViewById(R.id.hrm_history_pace_unit);
        Heart_unit = (TextView) view.findViewById(R.id.hrm_history_hrm_unit);

        LapLisView = (ListView) view.findViewById(R.id.hrm_main_laplist_hr_listview);
        List_Distance_Unit = (TextView) view.findViewById(R.id.hrm_main_laplist_distance_unit);
        List_SpdPa_Unit = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa_unit);
        List_Spdpa = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa);

        Per_vhigh = (TextView) view.findViewById(R.id.hrm_history_piechart_vhigh_per);
        Per_high = (TextView) view.findViewById(R.id.hrm_history_piechart_high_per);
        Per_mod = (TextView) view.findViewById(R.id.hrm_history_piechart_mod_per);
        Per_low = (TextView) view.findViewById(R.id.hrm_history_piechart_low_per);
        Per_vlow = (TextView) view.findViewById(R.id.hrm_history_piechart_vlow_per);

        Val_vhigh = (TextView) view.findViewById(R.id.hrm_history_piechart_vhigh_val);
        Val_mod = (TextView) view.findViewById(R.id.hrm_history_piechart_mod_val);
        Val_vlow = (TextView) view.findViewById(R.id.hrm_history_piechart_vlow_val);

        PieChart = (HRM_piechart) view.findViewById(R.id.hrm_history_piechart);

        Distance_Sel = (TextView) view.findViewById(R.id.hrm_history_chart_distance_sel);
        Duration_Sel = (TextView) view.findViewById(R.id.hrm_history_chart_duration_sel);

        isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);

        Comment_Line = view.findViewById(R.id.watch_history_comment_Line);
        Comment_Layout = (RelativeLayout) view.findViewById(R.id.watch_history_comment_Layout);
        Comment_Box = (EditText) view.findViewById(R.id.watch_history_comment_comment);

        ChangeChart = (TextView) view.findViewById(R.id.hrm_history_chart_type);
        // Toggles the chart and lap table between pace and speed.
        ChangeChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores the inverse of the cached flag and then reads it back, so the field and
                // the stored value agree.
                Prefs.edit().putBoolean("HRM_main_Display_Pace", !isDispalyPace ).commit();
                isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
                Chart.setDisplay_Pace(isDispalyPace);
                // The nautical flag is pushed again so the redraw uses the current unit setting.
                if (Prefs.getBoolean("Setting_Watch_Neutical",false)){
                    Chart.setisDisplayNM(true);
                }else{
                    Chart.setisDisplayNM(false);
                }
                // Redraws the graph with the new flag, and LapRefresh rebuilds the lap column,
                // which reads the same preference itself.
                Chart.ReDrawGraph();
                LapRefresh();

            }
        });

    }

    private void InitValue() {
        // The nautical setting overrides the metric one; the chart is still told metric, and
        // nautical display is switched on separately through setisDisplayNM in LoadData.
        if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
            Speed_unit.setText(getString(R.string.Unit_speed_NM));
            Distance_unit.setText(getString(R.string.Unit_NM));
            Pace_unit.setText(getString(R.string.Unit_pace_NM));

            Chart.setDisplay_Metric(true);
        } else {
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                Speed_unit.setText(getString(R.string.Unit_KmH));
                Distance_unit.setText(getString(R.string.Unit_Km));
                Pace_unit.setText(getString(R.string.Unit_pKm));

                Chart.setDisplay_Metric(true);
            } else {
                Speed_unit.setText(getString(R.string.Unit_MileH));
                Distance_unit.setText(getString(R.string.Unit_Mile));
                Pace_unit.setText(getString(R.string.Unit_pMileH));

                Chart.setDisplay_Metric(false);
            }
        }

        // The graph x axis defaults to duration; the selected button gets the on drawable with
        // white text, the other the off drawable with blue text.
        if (Prefs.getBoolean("Setting_User_History_Graph_Duration", true)) {
            Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Duration_Sel.setTextColor(Color.rgb(255, 255, 255));
            Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Distance_Sel.setTextColor(Color.rgb(29, 155, 245));
        } else {
            Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Distance_Sel.setTextColor(Color.rgb(255, 255, 255));
            Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Duration_Sel.setTextColor(Color.rgb(29, 155, 245));
        }

        // Switches the x axis to distance, swapping the button styles to match.
        Distance_Sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Distance_Sel.setTextColor(Color.rgb(255, 255, 255));
                Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Duration_Sel.setTextColor(Color.rgb(29, 155, 245));

                // Saved first, then read back to drive the chart, so the chart always shows the
                // stored choice.
                Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", false).commit();
                Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
                Chart.ReDrawGraph();
            }
        });

        // Mirror of the distance handler, storing true to select the duration axis.
        Duration_Sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Duration_Sel.setTextColor(Color.rgb(255, 255, 255));
                Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Distance_Sel.setTextColor(Color.rgb(29, 155, 245));

                Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", true).commit();
                Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
                Chart.ReDrawGraph();
            }
        });
    }

    /**
     * Reads the summary and points from DRFunc, fills the summary fields, builds the five chart
     * series, runs LapRefresh and PieChartRefresh, and redraws the chart once. Summary and point
     * list must be non-null.
     */
    private void LoadData() {
        BLEwatch_summary Hist_sum;
        ArrayList<BLEwatch_point> Point_List;
        ArrayList<XY_chart_dataset> Speed_Point = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> Pace_Point = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> Distance_Point = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> HeartRate_Point = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> Altitude_Point = new ArrayList<XY_chart_dataset>();

        sectorDamage = false;
        fourSecond = false;
        DistanceFromData = 0;

        Hist_sum = DRFunc.GPS_getHistory_Summary();
        Point_List = DRFunc.GPS_getHistory_Pt();

        // Only minutes and seconds come from the formatter; the hours are prepended from duration
        // / 3600 below.
        SimpleDateFormat dateFormat = new SimpleDateFormat(":mm:ss");
        String[] activityType = getResources().getStringArray(R.array.activity_type);
        // One non-zero altitude anywhere is enough to enable the altitude series for every point.
        for (BLEwatch_point tmp_point : Point_List){
            if (tmp_point.getAltitude() != 0){
                haveAltitude = true;
                break;
            }
        }
        // A negative type picks the last entry of activity_type; any other value indexes the array
        // directly, so it has to be below its length.
        if (Hist_sum.getType() < 0){
            Type_val = activityType[activityType.length -1];
        }else{
            Type_val = activityType[Hist_sum.getType()];
        }

        // Adds the duration in seconds to a fixed midnight so ':mm:ss' yields the remainder within
        // the hour: 3725 s gives "1" + ":02:05" = "1:02:05".
        Calendar cal = Calendar.getInstance();
        cal.set(2011, 1, 1, 0, 0, 0);
        cal.add(Calendar.SECOND, Hist_sum.getduration());
        Duration_val.setText(String.valueOf(Hist_sum.getduration() / 3600)
                + dateFormat.format(cal.getTime()));

        double MaxSpeed;


        MaxSpeed = Hist_sum.getSpeed();
        // Integer division, so a stored 12345 shows as 123.
        Calories_val.setText(String.valueOf(Hist_sum.getcalories()/100));
        // Nautical divides km/h by 1.852, imperial multiplies by 0.621371192, and metric shows the
        // value as is, with one decimal.
        Speed_val.setText(String.format(Locale.US, "%.1f",
                Prefs.getBoolean("Setting_Watch_Neutical", false) ? (MaxSpeed / KMtoNM) :
                Prefs.getBoolean("Setting_User_isMetric", true) ? MaxSpeed
                : (MaxSpeed * KMtoMilemulti)));

        // Summary distance in km, converted the same way as speed and shown with two decimals.
        Distance_val.setText(String.format(Locale.US, "%.2f",
                Prefs.getBoolean("Setting_Watch_Neutical", false) ? (Hist_sum.getdistance() / KMtoNM) :
                Prefs.getBoolean("Setting_User_isMetric", true) ? Hist_sum.getdistance()
                        : (Hist_sum.getdistance() * KMtoMilemulti)));
        // The same converted speed is turned into pace up to three times; a leading zero is
        // dropped, so "05:27" shows as "5:27" while "12:00" stays.
        Pace_val.setText( (SpeedToPace( Prefs.getBoolean("Setting_Watch_Neutical", false) ? (MaxSpeed / KMtoNM)
                : Prefs.getBoolean("Setting_User_isMetric", true) ? MaxSpeed
                : (MaxSpeed * KMtoMilemulti)).startsWith("0")) ?
                SpeedToPace(Prefs.getBoolean("Setting_Watch_Neutical", false) ? (MaxSpeed / KMtoNM)
                : Prefs.getBoolean("Setting_User_isMetric", true) ? MaxSpeed
                : (MaxSpeed * KMtoMilemulti)).substring(1) :
                SpeedToPace( Prefs.getBoolean("Setting_Watch_Neutical", false) ? (MaxSpeed / KMtoNM)
                : Prefs.getBoolean("Setting_User_isMetric", true) ? MaxSpeed
                : (MaxSpeed * KMtoMilemulti)));

        // An empty comment hides the comment row. Otherwise the stored "#@!" marker becomes a line
        // break. The box is disabled either way, so it is display-only.
        if (Hist_sum.getComment().equals("")){
            Comment_Line.setVisibility(View.GONE);
            Comment_Layout.setVisibility(View.GONE);
            Comment_Box.setText("");
            Comment_Box.setEnabled(false);
        }else{
            Comment_Line.setVisibility(View.VISIBLE);
            Comment_Layout.setVisibility(View.VISIBLE);
            Comment_Box.setText(Hist_sum.getComment().replace("#@!", "\n"));
            Comment_Box.setEnabled(false);
        }

        // A zero average heart rate shows "--" instead of 0.
        if (Hist_sum.getHeartRate() == 0){
            Heart_val.setText("--");
        }else{
            Heart_val.setText(String.valueOf(Hist_sum.getHeartRate()));
        }

        MovingAverage AvgSpeed = new MovingAverage(32);
        MovingAverage AvgPace = new MovingAverage(32);

        int i ;
        double lat1,lat2,lng1,lng2,distance;
        double distance_all =0;
        // Zero start coordinates mean "no previous point", so the first segment counts as 0 km.
        lat1 = lng1 = 0;

        // Chart display flags are set before the datasets so the final redraw uses them.
        Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
        Chart.setDisplay_Pace(Prefs.getBoolean("HRM_main_Display_Pace", true));
        if (Prefs.getBoolean("Setting_Watch_Neutical", false)){
            Chart.setisDisplayNM(true);
        }else{
            Chart.setisDisplayNM(false);
        }

        Log.d(TAG,"0386 : Check size|duration|sectorDamage : " + Point_List.size()
                + "|" + Hist_sum.getduration() + "|" + sectorDamage);

        // With sectorDamage true, the one-second branch below keeps only indices divisible by 4.
        sectorDamage = true;

        // fewer points than seconds: each point stands for 4 seconds
        if (Point_List.size() > 0){
            // Integer division: 3600 s over 900 points gives 4, so fourSecond; over 2400 points
            // gives 1, so not. The size check keeps this from dividing by zero.
            if ((Hist_sum.getduration() / Point_List.size()) > 1){
                fourSecond = true;
            }
        }

        for (i = 0; i < Point_List.size(); i++) {
            lat2 = Point_List.get(i).getLatitude();
            lng2 = Point_List.get(i).getLongitude();
            // Haversine segment length in km. The segment is set to 0 when there is no previous
            // fix or the jump exceeds 1 km; the assignment inside the condition runs only when the
            // previous point is not 0,0.
            if ( (lat1 == 0.0 && lng1 == 0.0) || (distance = LatLonToDistKM(lat1, lng1, lat2, lng2)) > 1.0)
                distance = 0.0;
            // At the last point, a running total below the summary distance (km to m) is raised to
            // it and truncated to whole metres before the last segment is added: a 5.0 km summary
            // with 4800 m so far becomes 5000 m.
            if (i == Point_List.size() - 1 && distance_all < (Hist_sum.getdistance() * 1000.0))
                distance_all = (int) (Hist_sum.getdistance() * 1000.0);

            // distance_all is in metres for the chart, while DistanceFromData stays in km for the
            // fallback speed.
            distance_all += (distance * 1000.0);
            DistanceFromData += distance;

            // One-second data: points 0, 4, 8 and so on are kept, each plotted at x = index.
            if (!fourSecond && (!sectorDamage || (i % 4) == 0)) {

                if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
                    // Nautical: whole metres / 1.852 gives thousandths of a nautical mile. Speed
                    // is km/h / 1.852 stored ×10 as an int to keep one decimal, so 18.52 km/h
                    // gives 100.
                    Distance_Point.add(new XY_chart_dataset(i, (int) ((int) distance_all / KMtoNM)));
                    Speed_Point.add(new XY_chart_dataset(i, (int) ((Point_List.get(i).getSpeed() / KMtoNM) * 10)));
                    // Pace is stored in whole seconds per unit through SpeedToPaceSecond.
                    Pace_Point.add(new XY_chart_dataset(i, SpeedToPaceSecond((Point_List.get(i).getSpeed() / KMtoNM))));
                } else {
                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        // Metric distance in whole metres; speed ×10 truncated, so 12.34 km/h
                        // gives 123.
                        Distance_Point.add(new XY_chart_dataset(i, (int) distance_all));

                        Speed_Point.add(new XY_chart_dataset(i, (int) (Point_List.get(i).getSpeed() * 10)));
                        Pace_Point.add(new XY_chart_dataset(i, SpeedToPaceSecond(Point_List.get(i).getSpeed())));
                    } else {
                        // Imperial: whole metres × 0.621371192 gives thousandths of a mile, so
                        // 1000 m gives 621.
                        Distance_Point.add(new XY_chart_dataset(i, (int) ((int) distance_all * KMtoMilemulti)));

                        Speed_Point.add(new XY_chart_dataset(i,
                                (int) (Point_List.get(i).getSpeed() * 10 * KMtoMilemulti)));
                        Pace_Point.add(new XY_chart_dataset(i,
                                SpeedToPaceSecond(Point_List.get(i).getSpeed() * KMtoMilemulti)));
                    }
                }
                // Heart rate is added unconverted, at the same index as the other series.
                HeartRate_Point.add(new XY_chart_dataset(i, Point_List.get(i).getHeartRate()));

                // Added in the same pass as the other series, so when present the altitude list
                // stays the same length and stays aligned.
                if (haveAltitude) {
                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        Altitude_Point.add(new XY_chart_dataset(i, Point_List.get(i).getAltitude()));
                    } else {
                        // Rounded feet: 100 m × 3.28 gives 328.
                        Altitude_Point.add(new XY_chart_dataset(i, (int) Math.round((double) Point_List.get(i).getAltitude() * MtoFt)));
                    }
                }
            }

            // Four-second data: i > -1 holds for every index, so every point is kept and plotted
            // at x = index × 4; the tenth point (i = 9) lands at x = 36.
            if (fourSecond && (!sectorDamage || i > -1)) {

                if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
                    Distance_Point.add(new XY_chart_dataset(i * 4, (int) ((int) distance_all / KMtoNM)));
                    Speed_Point.add(new XY_chart_dataset(i * 4, (int) ((Point_List.get(i).getSpeed() / KMtoNM) * 10)));
                    Pace_Point.add(new XY_chart_dataset(i * 4, SpeedToPaceSecond((Point_List.get(i).getSpeed() / KMtoNM))));
                } else if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    Distance_Point.add(new XY_chart_dataset(i * 4, (int) distance_all));

                    Speed_Point.add(new XY_chart_dataset(i * 4, (int) (Point_List.get(i).getSpeed() * 10)));
                    Pace_Point.add(new XY_chart_dataset(i * 4, SpeedToPaceSecond(Point_List.get(i).getSpeed())));
                } else {
                    Distance_Point.add(new XY_chart_dataset(i * 4, (int) ((int) distance_all * KMtoMilemulti)));

                    Speed_Point.add(new XY_chart_dataset(i * 4,
                            (int) (Point_List.get(i).getSpeed() * 10 * KMtoMilemulti)));
                    Pace_Point.add(new XY_chart_dataset(i * 4,
                            SpeedToPaceSecond(Point_List.get(i).getSpeed() * KMtoMilemulti)));
                }

                HeartRate_Point.add(new XY_chart_dataset(i * 4, Point_List.get(i).getHeartRate()));

                if (haveAltitude) {
                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        Altitude_Point.add(new XY_chart_dataset(i * 4, Point_List.get(i).getAltitude()));
                    } else {
                        Altitude_Point.add(new XY_chart_dataset(i * 4, (int) Math.round((double) Point_List.get(i).getAltitude() * MtoFt)));
                    }
                }
            }

            // The current fix becomes the previous one even when its segment was discarded, so a
            // jump over 1 km drops only that one segment.
            lat1 = lat2;
            lng1 = lng2;

        }

        // LapRefresh fetches its own lap list and does not depend on the series built here.
        LapRefresh();


        ArrayList<XY_chart_dataset> Spd_View_Point = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> Pace_View_Point = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> Distance_View_Point = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> HeartRate_View_Point = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> Altitude_View_Point = new ArrayList<XY_chart_dataset>();

        // Stride keeps the plotted series at about 250 points or fewer: 1000 points give stride 5
        // (200 plotted), and 249 give stride 1.
        int displayPoint = 250;
        int displaysample = Speed_Point.size() / displayPoint + 1;
        int dSamp = 1;
        // Every series is read at the same q, so all of them must have Speed_Point's length; the
        // loop above adds to them together.
        for (int q=0; q<Speed_Point.size(); q=q+(dSamp*displaysample)){
            Spd_View_Point.add(Speed_Point.get(q));
            Pace_View_Point.add(Pace_Point.get(q));
            Distance_View_Point.add(Distance_Point.get(q));
            HeartRate_View_Point.add(HeartRate_Point.get(q));
            // Altitude is empty when no point had altitude, and is then skipped rather than
            // indexed.
            if (Altitude_Point.size() > 0) {
                Altitude_View_Point.add(Altitude_Point.get(q));
            }
        }

        // A zero summary distance replaces the speed, distance and pace text set earlier with
        // values derived from the track.
        if (Hist_sum.getdistance() == 0.0){
            // With no summary distance, speed is recomputed from the summed segment distance in km
            // over the point count, treating each point as one second (four seconds when points
            // are four seconds apart): 5 km over 1800 one-second points gives 10 km/h. An empty
            // list gives 0.
            double calSpeed = Point_List.isEmpty() ? 0.0 : DistanceFromData * (60.0 * 60.0)
                    / ((double) (Point_List.size()) * (fourSecond ? 4.0 : 1.0));
            Log.d(TAG,"0625 : DistanceFromData|size|Speed = " + DistanceFromData
                    + "|" + Point_List.size() + "|" + calSpeed);

            Speed_val.setText(String.format(Locale.US, "%.1f",
                    Prefs.getBoolean("Setting_Watch_Neutical", false) ? (calSpeed / KMtoNM) :
                    Prefs.getBoolean("Setting_User_isMetric", true) ? calSpeed
                            : (calSpeed * KMtoMilemulti)));

            // Distance falls back to the kept segment sum in km, converted like the summary value.
            Distance_val.setText(String.format(Locale.US, "%.2f",
                    Prefs.getBoolean("Setting_Watch_Neutical", false) ? (DistanceFromData / KMtoNM) :
                    Prefs.getBoolean("Setting_User_isMetric", true) ? DistanceFromData
                            : (DistanceFromData * KMtoMilemulti)));

            Pace_val.setText( (SpeedToPace( Prefs.getBoolean("Setting_Watch_Neutical", false) ? (calSpeed / KMtoNM)
                    : Prefs.getBoolean("Setting_User_isMetric", true) ? calSpeed
                    : (calSpeed * KMtoMilemulti)).startsWith("0")) ?
                    SpeedToPace(Prefs.getBoolean("Setting_Watch_Neutical", false) ? (calSpeed / KMtoNM)
                    : Prefs.getBoolean("Setting_User_isMetric", true) ? calSpeed
                            : (calSpeed * KMtoMilemulti)).substring(1) :
                    SpeedToPace( Prefs.getBoolean("Setting_Watch_Neutical", false) ? (calSpeed / KMtoNM)
                    : Prefs.getBoolean("Setting_User_isMetric", true) ? calSpeed
                            : (calSpeed * KMtoMilemulti)) );
        }

        // Chart options and all five datasets are set before the single redraw.
        Chart.setAltDisplay(haveAltitude);
        Chart.setAltDataset(Altitude_View_Point);
        Chart.setHRDataset(HeartRate_View_Point);
        Chart.setSpeedDataset(Spd_View_Point);
        Chart.setPaceDataset(Pace_View_Point);
        Chart.setDistanceDataset(Distance_View_Point);
        Chart.ReDrawGraph();

        // Zone times and the average and maximum heart rate come from the summary.
        PieChartRefresh(Hist_sum.getHeartRate_H(),Hist_sum.getHeartRate_N(),
                Hist_sum.getHeartRate_L(),Hist_sum.getHeartRate_max(),Hist_sum.getHeartRate());

    }

    /**
     * Takes high, medium and low zone times in seconds, shown as H:MM:SS; avg and max are passed
     * on to SetHeartRate.
     */
    public void PieChartRefresh(int high,int medium,int low,int max, int avg) {

        String Per_a, Per_b, Per_c;
        int Per_a_i, Per_b_i, Per_c_i;
        Integer Time_a, Time_b, Time_c;
        Time_a = high;
        Time_b = medium;
        Time_c = low;

        // All-zero times hide the pie section, which also keeps the divisions below from dividing
        // by zero.
        if ((Time_a + Time_b + Time_c) == 0) {
            PieCharLayout.setVisibility(View.GONE);
        } else {

            float fHr = Math.abs(Time_a * 100.0F / (float) (Time_a + Time_b + Time_c));
            float fMd = Math.abs(Time_b * 100.0F / (float) (Time_a + Time_b + Time_c));
            // High and medium are rounded with %.0f and low takes the remainder, so the three
            // always add up to 100: 100, 200 and 300 s give 17, 33 and 50.
            Per_a_i = Integer.valueOf(String.format(Locale.US, "%.0f", fHr));
            Per_b_i = Integer.valueOf(String.format(Locale.US, "%.0f", fMd));
            Per_c_i = 100 - Per_a_i - Per_b_i;
            Per_a = String.format(Locale.US, "%.0f", fHr);
            Per_b = String.format(Locale.US, "%.0f", fMd);
            Per_c = String.valueOf(Per_c_i);

            Per_vhigh.setText(Per_a + "%");
            Per_mod.setText(Per_b + "%");
            Per_vlow.setText(Per_c + "%");

            // H:MM:SS. Minutes get a leading zero when under 600 s into the hour, and seconds when
            // under 10: 3725 s gives "1:02:05".
            Per_a = String.valueOf(Time_a / 3600) + ":"
                    + ((Time_a % 3600) >= 600 ? "" : "0")
                    + String.valueOf((Time_a % 3600) / 60)
                    + ":"
                    + ((Time_a % 60) > 9 ? "" : "0")
                    + String.valueOf((Time_a % 60));
            Per_b = String.valueOf(Time_b / 3600) + ":"
                    + ((Time_b % 3600) >= 600 ? "" : "0")
                    + String.valueOf((Time_b % 3600) / 60)
                    + ":"
                    + ((Time_b % 60) > 9 ? "" : "0")
                    + String.valueOf((Time_b % 60));
            Per_c = String.valueOf(Time_c / 3600) + ":"
                    + ((Time_c % 3600) >= 600 ? "" : "0")
                    + String.valueOf((Time_c % 3600) / 60)
                    + ":"
                    + ((Time_c % 60) > 9 ? "" : "0")
                    + String.valueOf((Time_c % 60));

            Val_vhigh.setText(Per_a);
            Val_mod.setText(Per_b);
            Val_vlow.setText(Per_c);

            // Sectors are in tenths of a percent with integer division: 100, 200 and 300 s give
            // 166, 333 and 500. The second and fourth slots get 0.
            PieChart.SetDegreeOfSector((high * 1000 / (high + medium + low)),
                    0 ,
                    (medium * 1000 / (high + medium + low)),
                    0,
                    (low * 1000 / (high + medium + low))
            );
            PieChart.SetHeartRate(avg,max);

        }
    }

    /**
     * Rebuilds the lap table from DRFunc.GPS_getHistory_Lap(), turning each lap into a map of
     * LAP_* strings for CustomLapAdapter. Each call replaces the previous adapter, so it can run
     * again after a unit or pace change.
     */
    public void LapRefresh(){
        ArrayList<HashMap<String, Object>> maplist = new ArrayList<HashMap<String, Object>>();
        ArrayList<BLEwatch_lap> Lap_List;
        // Read fresh on every call so a new value from the chart toggle is used.
        boolean DisplayPace = Prefs.getBoolean("HRM_main_Display_Pace", true);

        // Column headers follow the same precedence as the values: nautical first, then metric or
        // imperial, each with a pace or speed title.
        if (Prefs.getBoolean("Setting_Watch_Neutical", false)){
            List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_NM));
            if (DisplayPace){
                List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
                List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pNM));
            }else{
                List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
                List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_NMh));
            }
        }else{
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
                if (DisplayPace){
                    List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
                    List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pkm));
                }else{
                    List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
                    List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh));
                }
            } else {
                List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
                if (DisplayPace){
                    List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
                    List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pmile));
                }else{
                    List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
                    List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh));
                }
            }
        }

        Lap_List = DRFunc.GPS_getHistory_Lap();
        // A null or empty lap list leaves maplist empty, so an empty adapter still replaces any
        // earlier rows.
        if (Lap_List != null) {
            if (Lap_List.size() > 0) {
                for (BLEwatch_lap tmp:Lap_List){
                    HashMap<String, Object> map;
                    map = new HashMap<String,Object>();

                    Double Distance;
                    Double Speed,Speed_Mile;
                    String Speed_String,Speed_append_str,Speed_Mile_str,Speed_Mile_append_str;

                    // Distance is rounded to two decimals before speed is derived: 1.004 km in 300
                    // s becomes 1.00 km and 12.0 km/h.
                    Distance = Double.valueOf(String.format(Locale.US,"%.2f",
                            tmp.getDistance()));
                    // Duration in seconds is turned into hours, so the speed is in km/h.
                    Speed = ( Distance / ((double) tmp.getDuration() / 3600.0));
                    Speed_Mile = Speed * KMtoMilemulti;

                    Speed_String = String.format(Locale.US, "%.1f", Speed);
                    // Pace is taken from speed rounded to two decimals: 12.00 km/h gives "05:00".
                    Speed_append_str =String.format(Locale.US, "%.2f", Speed);
                    Speed_append_str = SpeedToPace(Double.valueOf(Speed_append_str));
                    Speed_Mile_str = String.format(Locale.US, "%.1f", Speed_Mile);
                    Speed_Mile_append_str = String.format(Locale.US, "%.2f", Speed_Mile);
                    Speed_Mile_append_str = SpeedToPace(Double.valueOf(Speed_Mile_append_str));

                    Log.d(TAG,"0819 : Lap Speed km = " + Speed + "|"+ String.format(Locale.US,"%.2f",Speed) + "|"
                            + Speed_append_str);
                    Log.d(TAG,"0820 : Lap Speed mi = " + Speed_Mile + "|"+ String.format(Locale.US,"%.2f",Speed_Mile)
                            + "|" + Speed_Mile_append_str);

                    map.put("LAP_NUMBER", String.valueOf(tmp.getLap_Num()));

                    // Nautical values are converted from the km figures here, not taken from the
                    // precomputed metric or mile strings.
                    if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
                        map.put("LAP_DISTANCE", String.format(Locale.US, "%.2f",
                                tmp.getDistance() / KMtoNM));
                        if (DisplayPace){
                            map.put("LAP_SPDPA", SpeedToPace(Double.valueOf(
                                    String.format(Locale.US, "%.2f", Speed / KMtoNM))));
                        }else{
                            map.put("LAP_SPDPA", String.format(Locale.US, "%.1f", Speed / KMtoNM));
                        }
                    } else if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        map.put("LAP_DISTANCE", String.format(Locale.US, "%.2f", tmp.getDistance()));
                        if (DisplayPace){
                            map.put("LAP_SPDPA", Speed_append_str);
                        }else{
                            map.put("LAP_SPDPA", Speed_String);
                        }
                    } else {
                        map.put("LAP_DISTANCE", String.format(Locale.US, "%.2f",
                                tmp.getDistance() * KMtoMilemulti));
                        if (DisplayPace){
                            map.put("LAP_SPDPA", Speed_Mile_append_str);
                        }else{
                            map.put("LAP_SPDPA", Speed_Mile_str);
                        }
                    }

                    // Same calendar trick as the summary duration: hours are prepended to
                    // ":mm:ss", so 3725 s gives "1:02:05".
                    SimpleDateFormat sdf = new SimpleDateFormat(":mm:ss");
                    Calendar tcal = Calendar.getInstance();
                    tcal.set(2000, 1, 1, 0, 0, 0);
                    tcal.add(Calendar.SECOND, tmp.getDuration());
                    map.put("LAP_DURATION", String.valueOf(tmp.getDuration() / 3600)
                            + sdf.format(tcal.getTime()));

                    // Negative calories show "----".
                    if (tmp.getCalories() < 0) {
                        map.put("LAP_CALORIES", "----");
                    } else {
                        map.put("LAP_CALORIES", String.valueOf(tmp.getCalories()));
                    }

                    // Zero heart rate leaves the cell blank.
                    if (tmp.getHeartRate() == 0) {
                        map.put("LAP_HR", "");
                    } else {
                        map.put("LAP_HR", String.valueOf(tmp.getHeartRate()));
                    }

                    DisplayPace = Prefs.getBoolean("HRM_main_Display_Pace", true);

                    maplist.add(map);
                }
            }
        }
        // The adapter is set before the height helper runs, so the helper sees the new rows.
        CustomLapAdapter adapter2 = new CustomLapAdapter(getActivity(), 0, maplist);
        LapLisView.setAdapter(adapter2);
        ListUtility.setListViewHeightBasedOnChildren(LapLisView);
    }

    /**
     * Haversine great-circle distance in km on a sphere of radius 6373 km, with inputs in degrees:
     * 0.001° of latitude gives about 0.111 km.
     */
    private double LatLonToDistKM(double possrc_lat,double possrc_lon,double posdst_lat,double posdst_lon) {

        double dLat = Math.toRadians(posdst_lat - possrc_lat);
        double dLon = Math.toRadians(posdst_lon - possrc_lon);
        double R = 6373.0; // radius km

        double a = ( Math.pow(Math.sin(dLat/2), 2)
                + Math.pow(Math.sin(dLon/2),2)
                * Math.cos(Math.toRadians(possrc_lat)) * Math.cos(Math.toRadians(posdst_lat)));

        return 2.0 * Math.atan2(Math.sqrt(a),Math.sqrt(1.0-a)) * R;
    }

    /**
     * Turns a speed in units per hour into a pace "MM:SS" per unit. dPace is 6000 / speed, minutes
     * per unit ×100; its hundreds give minutes, and the remainder as a fraction of 100, times 60,
     * gives seconds. So 11 gives 545.45, which becomes "05:" plus round(0.45 × 60) = 27, for
     * "05:27". Zero returns "----", and speeds up to 0.6, negatives included, return "99:59".
     */
    private static String SpeedToPace(double Speed){
        double fTmpTrnsv = (Speed / 60.0);
        double dPace;

        String temp;

        dPace = 100.0 * (1.0/(fTmpTrnsv));

        if (Speed==0) {
            temp = "00:00";
        }else if (Speed <= 0.6){
            temp = "99:59";
        }else{
            if ((dPace / 100) == 0){
                temp = "00:";
            }else if ((dPace / 100) < 10){
                temp = "0" + ( "") + String.valueOf( (int) (dPace/100)) + ":";
            }else{
                temp = "" + ( "") +String.valueOf((int)(dPace/100)) +":";
            }

            // Seconds use the truncated remainder, so 545.45 uses 45 and not 45.45.
            if ( round(((double) ((int) (dPace) % 100) / 100.0) * 60) < 10){
                temp = temp + "0" + Integer.toString(
                        round(((double)((int)(dPace) % 100) / 100.0) * 60));
            }else{
                temp = temp + Integer.toString(
                        round(((double)((int)(dPace) % 100) / 100.0) * 60));
            }
        }

        // Zero speed yields "00:00" here, which is shown as "----".
        if (temp.equals("0:00") || temp.equals("00:00")){
            return "----";
        }else{
            return temp;
        }
    }

    /**
     * Rounds half away from zero: 2.5 gives 3, −2.5 gives −3, and 2.49 gives 2.
     */
    private static int round(double d){
        double tmpd = Math.abs(d);
        if ((tmpd - (int)tmpd) < 0.5){
            return d < 0 ? -(int)tmpd : (int)tmpd;
        }else {
            return d < 0 ? -((int)tmpd + 1) : (int)tmpd + 1;
        }
    }

    /**
     * Pace in whole seconds per unit, 3600 / speed truncated, so 10 gives 360. Zero or negative
     * speed gives 0.
     */
    private static int SpeedToPaceSecond(double Speed){
        double fTmpTrnsv = (Speed / 60.0);
        double dPace;

        int result;

        dPace = 60.0 * (1.0/(fTmpTrnsv));

        if (Speed <= 0){
            result = 0;
        }else{
            result = (int) (dPace);
        }
        // Capped at 1200 s so slow points do not stretch the chart: a speed of 2 gives 1800, which
        // is cut to 1200.
        return result > 1200 ? 1200 : result;
    }


}
