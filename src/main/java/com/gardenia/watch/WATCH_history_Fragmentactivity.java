package com.gardenia.watch;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gardenia.rallatro.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.PagerAdapter;
import com.gardenia.ulity.cs_button;

import java.util.List;
import java.util.Vector;

/**
 * One workout of the list, opened with its key in the extra "HRM_form_Table_Name". Page 0 shows
 * its data and page 1 its route on the map. The title bar's edit button opens the record in
 * WATCH_history_add_edit.
 */
public class WATCH_history_Fragmentactivity extends AppCompatActivity {

    private DataProcess DRFunc;
    private String TableName;
    /**
     * Set when the edit form is opened, so onResume reloads the record once the form closes.
     */
    private boolean StartEditing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DRFunc = (DataProcess) getApplicationContext();
        // A rebuilt screen keeps the key it saved, which differs from the extra once an edit has
        // changed the start time.
        if (savedInstanceState != null) {
            TableName = savedInstanceState.getString("HRM_form_Table_Name");
        } else {
            TableName = getIntent().getStringExtra("HRM_form_Table_Name");
        }
        Log.d("WATCH_history_Fragment", "0045 : onCreate() key = " + TableName);

        // Both fragments read the selected workout from DataProcess when they build their views,
        // so it is selected before they exist.
        DRFunc.GPS_LoadHistory(TableName);

        setContentView(R.layout.watch_history_holder);
        InitActionBar();
        InitFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saving the form has already reloaded the record in DataProcess, under its new key if
        // the start time changed; the key is the start-time text. Building the screen again
        // gives both fragments the new data.
        if (StartEditing) {
            StartEditing = false;
            TableName = DRFunc.GPS_getHistory_Summary().getStartTime_S();
            recreate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("HRM_form_Table_Name", TableName);
    }

    private void InitActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View view = getLayoutInflater().inflate(R.layout.watch_history_holder_titlebar, null);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // Zeroing the Toolbar insets lets the custom title view span the full width.
        if (view.getParent() instanceof Toolbar) {
            Toolbar parent = (Toolbar) view.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }

        ((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.All_Settings_list_Watch);
        ((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((cs_button) findViewById(R.id.titlebar_back_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((cs_button) findViewById(R.id.titlebar_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent EditIntent = new Intent(WATCH_history_Fragmentactivity.this, WATCH_history_add_edit.class);
                EditIntent.putExtra("HRM_form_edit", true);
                EditIntent.putExtra("HRM_form_Name", TableName);
                StartEditing = true;
                startActivity(EditIntent);
            }
        });
    }

    private void InitFragment() {
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(new WATCH_history_data());
        fragments.add(new WATCH_history_map());

        ViewPager pager = (ViewPager) findViewById(R.id.watch_history_holder_pager);
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
    }
}
