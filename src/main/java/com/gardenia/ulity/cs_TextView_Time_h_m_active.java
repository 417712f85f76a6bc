/*
 * Shows a minute count as hours and minutes across four text views, all in one fixed text color.
 * When the view is declared in a layout, onFinishInflate inflates the shared h_m component into
 * this layout, finds its four views and colors them. The size setters and setTotalMinute use those
 * fields, so they may be called only after inflation has finished. setTotalMinute chooses between
 * an "h"/"m" form for an hour or more and a plain "min" form below that.
 */
package com.gardenia.ulity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenia.rallatro.R;

public class cs_TextView_Time_h_m_active extends LinearLayout{

    private TextView datahour;
    private TextView datamin;
    private TextView datahour_unit;
    private TextView datamin_unit;

    public cs_TextView_Time_h_m_active(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The cast requires this view to be created with an Activity context; any other context
        // throws ClassCastException here.
        final Activity activity = (Activity) getContext();

        // Inflating with this as the root makes the component's views children of this layout, so
        // findViewById in setupViewItems can reach them.
        activity.getLayoutInflater().inflate(R.layout.z_component_h_m, this);

        setupViewItems();
    }

    private void setupViewItems() {

        datahour = (TextView) findViewById(R.id.h_m_hour);
        datamin = (TextView) findViewById(R.id.h_m_minute);
        datahour_unit = (TextView) findViewById(R.id.h_m_hour_unit);
        datamin_unit = (TextView) findViewById(R.id.h_m_minute_unit);

        //active px:183,14,12
        //deep px:31,163,184
        //light px:28,177,160
        //wake px:252,128,37
        datahour.setTextColor(Color.rgb(183,14,12));
        datamin.setTextColor(Color.rgb(183,14,12));
        datahour_unit.setTextColor(Color.rgb(183,14,12));
        datamin_unit.setTextColor(Color.rgb(183,14,12));
    }

    /**
     * Small preset: numbers at 34 and units at 15, in scaled pixels as setTextSize(float) takes
     * them.
     */
    public void set_h_m_STextSize(){
        datahour.setTextSize(34);
        datamin.setTextSize(34);
        datahour_unit.setTextSize(15);
        datamin_unit.setTextSize(15);
    }

    public void set_h_m_MTextSize(){
        datahour.setTextSize(30);
        datamin.setTextSize(30);
        datahour_unit.setTextSize(24);
        datamin_unit.setTextSize(24);
    }

    /**
     * Splits the count by 60, so 125 gives hour 2 and remainder 5, shown as "2" "h" "05" "m"; 45
     * gives "45" "min" with both hour views blank.
     */
    public void setTotalMinute(int totalMinute){

        if (totalMinute >= 60) {

            int hour = totalMinute / 60;
            totalMinute = totalMinute % 60;

            // Minutes are padded to two digits only in the hour form, so 5 shows as "05" there but
            // as "5" below an hour.
            if(totalMinute < 10){
                datamin.setText("0" + String.valueOf(totalMinute));
            }else {
                datamin.setText(String.valueOf(totalMinute));
            }

            // These 5-pixel left gaps apply only in the hour form; the other branch resets them to
            // 0, so the same view lines up correctly when a later value drops below an hour.
            datahour_unit.setPadding(5, 0, 0, 0);
            datamin.setPadding(5, 0, 0, 0);

            datahour.setText(String.valueOf(hour));
            datahour_unit.setText("h");
            datamin_unit.setText("m");

        } else { // below one hour
            totalMinute = totalMinute % 60;
            datahour_unit.setPadding(0, 0, 0, 0);
            datamin.setPadding(0, 0, 0, 0);
            datamin.setText(String.valueOf(totalMinute));
            datahour.setText("");
            datahour_unit.setText("");
            datamin_unit.setText("min");
        }
    }

}
