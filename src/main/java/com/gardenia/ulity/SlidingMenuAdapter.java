package com.gardenia.ulity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.rallatro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the drawer menu. Each item holds "Menu_Icon", its position 0 to 4 as an Integer, and
 * "Menu_Title", the text shown.
 */
public class SlidingMenuAdapter extends ArrayAdapter<HashMap<String, Object>> {

    /**
     * Indexed by "Menu_Icon", in the drawer order: home, history, workout, setting, about.
     */
    private final int[] mIcons = new int[]{
            R.drawable.z_menu_icon_0,
            R.drawable.z_menu_icon_1,
            R.drawable.z_menu_icon_2,
            R.drawable.z_menu_icon_3,
            R.drawable.z_menu_icon_4
    };

    /**
     * The list itself is kept by ArrayAdapter, so clear() and addAll() act on it. The resource
     * is not used: every row is z_row_sliding_menu.
     */
    public SlidingMenuAdapter(Context context, int resource, ArrayList<HashMap<String, Object>> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.z_row_sliding_menu, parent, false);
        }
        HashMap<String, Object> item = getItem(position);

        ImageView icon = (ImageView) row.findViewById(R.id.sliding_menu_icon);
        TextView title = (TextView) row.findViewById(R.id.sliding_menu_title);
        icon.setImageResource(mIcons[(Integer) item.get("Menu_Icon")]);
        title.setText((String) item.get("Menu_Title"));

        return row;
    }
}
