package com.gardenia.ulity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardenia.rallatro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the lap table. Every value is an already formatted String, under the keys LAP_NUMBER,
 * LAP_DURATION, LAP_DISTANCE, LAP_SPDPA, LAP_HR and LAP_CALORIES.
 */
public class CustomLapAdapter extends ArrayAdapter<HashMap<String, Object>> {

    /**
     * The resource is not used: every row is z_row_lap.
     */
    public CustomLapAdapter(Context context, int resource, ArrayList<HashMap<String, Object>> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.z_row_lap, parent, false);
        }
        HashMap<String, Object> item = getItem(position);

        ((TextView) row.findViewById(R.id.lap_number)).setText((String) item.get("LAP_NUMBER"));
        ((TextView) row.findViewById(R.id.lap_duration)).setText((String) item.get("LAP_DURATION"));
        ((TextView) row.findViewById(R.id.lap_distance)).setText((String) item.get("LAP_DISTANCE"));
        ((TextView) row.findViewById(R.id.lap_spdpa)).setText((String) item.get("LAP_SPDPA"));
        ((TextView) row.findViewById(R.id.lap_hr)).setText((String) item.get("LAP_HR"));
        ((TextView) row.findViewById(R.id.lap_calories)).setText((String) item.get("LAP_CALORIES"));

        return row;
    }
}
