/*
 * Shows the list of recorded workouts from DRFunc.GPS_getHistoryList and opens a row's detail
 * screen when it is tapped. A toggle switches the list into delete mode; leaving that mode deletes
 * every checked row and reloads the list. Device broadcasts drive the title-bar connection icon
 * and the sync spinner, and they trigger reloads. onCreate builds the views, list, action bar,
 * receiver and wake lock in that order, and onDestroy undoes the receiver and the lock. A
 * weekly-workout badge dialog appears when the count rises above the highest count saved in
 * preferences.
 */
package com.gardenia.watch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gardenia.rallatro.R;
import com.gardenia.hrm.HRM_history_listadapter;
import com.gardenia.main.DataProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WATCH_history extends AppCompatActivity {
    // property
    private DataProcess DRFunc;
    private SharedPreferences Prefs;
    /**
     * Static, so a single reference is shared by every instance of this activity, and each
     * LockScreen call overwrites it with a new lock.
     */
    protected static PowerManager.WakeLock cpuLock;
    // component
    private ListView HRM_History_List;
    private TextView HRM_distance_unit;
    private RelativeLayout DeleteLayout;
    private TextView DeleteText;
    private ImageView DeleteIcon;
    private ImageView AddIcon;
    // Action variable
    private boolean Delete_Sel = false;
    /**
     * A new adapter is built on every LoadList, so the checkbox state in its mChecked lasts only
     * until the next reload. DeleteRecord must therefore read it before the list is reloaded.
     */
    private HRM_history_listadapter ListAdapter;
    /**
     * Scratch list of checked row positions that DeleteRecord refills on every call.
     */
    private List<Integer> listItemID = new ArrayList<>();

    // ===============================================================================================================
    // Variable for checking badge
    private String[] badge_act_goal;
    private String[] badge_act_desc;
    /**
     * Drawable ids that share their first eight indexes with badge_act_goal and badge_act_desc, so
     * one index gives a badge's title, text and picture. CheckingBadgeStatus reads index 6 of all
     * three arrays.
     */
    private int[] mpic_finish;
    /**
     * Kept as a field so the OK button's listener, created inside the posted runnable, can dismiss
     * the same dialog.
     */
    private Dialog dialog_8;
    public CheckBox dontShowAgain;
    // ===============================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.gardenia.rallatro.R.layout.watch_history);

        // The application object is cast straight to DataProcess, so the app's Application class
        // must be DataProcess or this throws ClassCastException.
        DRFunc = ((DataProcess) getApplicationContext());
        Prefs = getSharedPreferences(getString(com.gardenia.rallatro.R.string.app_prefs_name), MODE_PRIVATE);
        Log.d("WATCH_history", "61 : onCreate");

        // InitComp must run first, because InitAction, LoadList and InitActionBar all use the
        // views it finds. InitActionBar finds ConnectIcon, which the receiver needs, so the
        // receiver is registered after it.
        InitComp();
        InitAction();
        // The list is loaded again inside InitActionBar through DisplayList(false).
        LoadList();
        InitActionBar();
        BroadcastRegister();
        LockScreen();
    }

    @Override
    protected void onDestroy() {
        // The receiver and the wake lock from onCreate are released here, before the base class
        // tears the activity down.
        BroadcastUnRegister();
        UnLockScreen();
        super.onDestroy();
    }

    private void LockScreen() {
        // A partial wake lock keeps the CPU running while the screen may go off. It is acquired
        // with no timeout, so it stays held until UnLockScreen runs in onDestroy.
        cpuLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
        if (!cpuLock.isHeld()) {
            cpuLock.acquire();
        }
    }

    private void UnLockScreen() {
        // Any exception is swallowed, including one raised when cpuLock was never set.
        try {
            if (cpuLock.isHeld()) {
                cpuLock.release();
            }
        } catch (Exception ex) {
            // do nothing
        }
    }

    private void BroadcastRegister() {
        // The receiver stays registered from onCreate to onDestroy, so icon updates and reloads
        // also happen while the activity is stopped.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    private void BroadcastUnRegister() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch absorbs it.
        try {
            unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception ex) {
            // do nothing
        }
    }

    @Override
    protected void onStop() {
        // StartViewing is true only after a row was tapped to open its detail screen. Going there
        // keeps the icons as they are, while any other stop resets them to disconnected and idle.
        if (!StartViewing) {
            SetConnectionIcon(false);
            SetReceivingIcon(false);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Set by the row click listener and cleared on every onResume.
     */
    private boolean StartViewing = false;

    @Override
    protected void onResume() {
        StartViewing = false;
        // Reloading here picks up records added, edited or deleted on the screens this activity
        // starts. Any badge-check exception is ignored.
        LoadList();
        try {
            CheckingBadgeStatus();
        } catch (Exception ex) {
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void DeleteRecord() {
        int i;
        String Key;
        listItemID.clear();
        // Positions in mChecked are used as adapter row positions. For example, mChecked [false,
        // true, true] gives listItemID [1, 2], and the rows at positions 1 and 2 are deleted. The
        // adapter is not replaced during the loop, so these positions stay valid.
        for (i = 0; i < ListAdapter.mChecked.size(); i++) {
            if (ListAdapter.mChecked.get(i) == true) {
                listItemID.add(i);
            }
        }
        if (listItemID.size() == 0) {

        } else {
            for (i = 0; i < listItemID.size(); i++) {
                // Each checked row's "HRM_History_Data" value is the key handed to
                // RallaTro_DeleteWorkout. With nothing checked, nothing is deleted.
                Key = ListAdapter.getItem(listItemID.get(i)).get("HRM_History_Data");
                DRFunc.RallaTro_DeleteWorkout(Key);
            }
        }
    }

    private void InitActionBar() {
        // set ActionBar
        final ActionBar mActionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, and these calls
        // would then throw.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(com.gardenia.rallatro.R.layout.custom_titlebar_connect_gps, null);
        mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // When the action bar is backed by a Toolbar, zero insets let the custom title view span
        // the full width.
        if (mCustomView.getParent() instanceof Toolbar) {
            Toolbar parent = (Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
        mActionBar.setBackgroundDrawable(getResources().getDrawable(com.gardenia.rallatro.R.drawable.title_bg));
        // The activity can look these ids up once the custom view is attached to the action bar.
        TextView title_msg = (TextView) findViewById(com.gardenia.rallatro.R.id.titlebar_msg);
        title_msg.setText(getString(com.gardenia.rallatro.R.string.All_Settings_list_Watch));
        // Runs the non-delete branch: DeleteRecord on the adapter built in onCreate, then another
        // reload.
        DisplayList(false);
        // find component
        ConnectIcon = (ImageView) findViewById(com.gardenia.rallatro.R.id.titlebar_connect_icon);
        Info_icon = (ImageView) findViewById(com.gardenia.rallatro.R.id.titlebar_connect_icon_info);
        // The icon is hidden, so the info dialog below can only be reached if the icon is made
        // visible again.
        Info_icon.setVisibility(View.GONE);
        RelativeLayout back_layout = (RelativeLayout) findViewById(com.gardenia.rallatro.R.id.titlebar_back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WATCH_history.this);
                TextView msg = new TextView(WATCH_history.this);
                msg.setText(getString(com.gardenia.rallatro.R.string.Setting_Info_User_RallaTro));
                msg.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(msg);
                // The dialog cannot be cancelled by tapping outside or pressing back. Only the OK
                // button closes it, and that listener adds nothing to the default dismiss.
                builder.setCancelable(false);
                builder.setPositiveButton(getString(com.gardenia.rallatro.R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();
            }
        });
    }

    public void LoadList() {
        Log.d("WATCH_history", "0254 : LoadList");
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        data = DRFunc.GPS_getHistoryList();
        // Delete_Sel is passed in so the new rows match the current mode. Any check marks on the
        // old adapter are dropped here.
        ListAdapter = new HRM_history_listadapter(this, 0, data, Delete_Sel);
        HRM_History_List.setAdapter(ListAdapter);
    }

    /**
     * With true, it enters delete mode by showing the text and hiding the icon. With false, it
     * deletes the checked rows first and then restores the icon. DeleteRecord must run before
     * LoadList because the reload discards the check state.
     */
    private void DisplayList(boolean Delete) {
        if (Delete) {
            DeleteText.setVisibility(View.VISIBLE);
            DeleteIcon.setVisibility(View.INVISIBLE);
        } else {
            DeleteRecord();
            DeleteText.setVisibility(View.GONE);
            DeleteIcon.setVisibility(View.VISIBLE);
        }
        LoadList();
    }

    private void InitComp() {
        HRM_History_List = (ListView) findViewById(com.gardenia.rallatro.R.id.HRM_history_list);
        HRM_distance_unit = (TextView) findViewById(com.gardenia.rallatro.R.id.HRM_history_distance_unit);
        DeleteLayout = (RelativeLayout) findViewById(R.id.hrm_history_delete_layout);
        DeleteText = (TextView) findViewById(com.gardenia.rallatro.R.id.hrm_history_delete_text);
        DeleteIcon = (ImageView) findViewById(com.gardenia.rallatro.R.id.hrm_history_delete_icon);
        Sync_icon = findViewById(com.gardenia.rallatro.R.id.hrm_sync_bar);

        // The nautical setting wins over the metric one. Because metric defaults to true, unset
        // preferences show kilometres.
        if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
            HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_NM));
        } else {
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
            } else {
                HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
            }
        }
        SetReceivingIcon(false);

        DeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap enters delete mode. The second tap deletes the checked rows and
                // leaves the mode.
                Delete_Sel = !Delete_Sel;
                DisplayList(Delete_Sel);
            }
        });

        AddIcon = findViewById(R.id.hrm_history_add);
        AddIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StartViewing stays false here, so onStop resets the title icons when the add
                // screen opens.
                Intent ListIntent = new Intent(WATCH_history.this, WATCH_history_add_edit.class);
                ListIntent.putExtra("HRM_form_edit", false);
                startActivity(ListIntent);
            }
        });

        // ===============================================================================================================
        // Variable for Checking Badge
        badge_act_goal = new String[8];
        badge_act_goal[0] = getString(R.string.Badge_Activity_Goal_stepyear);
        badge_act_goal[1] = getString(R.string.Badge_Activity_Goal_stepmonth);
        badge_act_goal[2] = getString(R.string.Badge_Activity_Goal_stepweek);
        badge_act_goal[3] = getString(R.string.Badge_Activity_Goal_weight);
        badge_act_goal[4] = getString(R.string.Badge_Activity_Goal_stepday_1);
        badge_act_goal[5] = getString(R.string.Badge_Activity_Goal_stepday_2);
        badge_act_goal[6] = getString(R.string.Badge_Activity_Goal_workout_week);
        badge_act_goal[7] = getString(R.string.Badge_Activity_Goal_all_daily);
        badge_act_desc = new String[8];
        badge_act_desc[0] = getString(R.string.Badge_Activity_Desc_stepyear);
        badge_act_desc[1] = getString(R.string.Badge_Activity_Desc_stepmonth);
        badge_act_desc[2] = getString(R.string.Badge_Activity_Desc_stepweek);
        badge_act_desc[3] = getString(R.string.Badge_Activity_Desc_weight);
        badge_act_desc[4] = getString(R.string.Badge_Activity_Desc_stepday_1);
        badge_act_desc[5] = getString(R.string.Badge_Activity_Desc_stepday_2);
        badge_act_desc[6] = getString(R.string.Badge_Activity_Desc_workout_week);
        badge_act_desc[7] = getString(R.string.Badge_Activity_Desc_all_daily);
        mpic_finish = new int[12];
        mpic_finish[0] = R.drawable.fbadge_year;
        mpic_finish[1] = R.drawable.fbadge_month;
        mpic_finish[2] = R.drawable.fbadge_week;
        mpic_finish[3] = R.drawable.fbadge_weight;
        mpic_finish[4] = R.drawable.fbadge_daily_1;
        mpic_finish[5] = R.drawable.fbadge_daily_2;
        mpic_finish[6] = R.drawable.fbadge_workout_week;
        mpic_finish[7] = R.drawable.fbadge_all_goal;
        mpic_finish[8] = R.drawable.fbadge_first_leader;
        mpic_finish[9] = R.drawable.fbadge_workout_10f;
        mpic_finish[10] = R.drawable.fbadge_10_chall;
        mpic_finish[11] = R.drawable.fbadge_5_chall;
        // ===============================================================================================================
    }

    private void InitAction() {
        HRM_History_List.setOnItemClickListener(HRM_List_Click);
    }

    /**
     * The row's toString is searched for the key between the markers "@#!" and "!#@". For example,
     * "...@#!T123!#@..." gives "T123", because index1 + 3 skips the three-character marker. If a
     * marker is missing, indexOf returns -1, substring throws, and the catch redraws the list.
     * When Delete_Sel is false, that redraw also runs DeleteRecord. StartViewing is set before
     * parsing, so it stays true even when parsing fails, until the next onResume.
     */
    private AdapterView.OnItemClickListener HRM_List_Click = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String My_Key = "";
            try {
                StartViewing = true;
                String value = parent.getItemAtPosition(position).toString();
                int index1 = value.indexOf("@#!");
                int index2 = value.indexOf("!#@");
                My_Key = value.substring(index1 + 3, index2);
                Intent ListIntent = new Intent(WATCH_history.this, WATCH_history_Fragmentactivity.class);
                Log.d("WATCH_history", "346 : Check_Key:  " + My_Key);
                ListIntent.putExtra("HRM_form_Table_Name", My_Key);
                startActivity(ListIntent);
            } catch (Exception ex) {
                DisplayList(Delete_Sel);
            }
        }
    };

    //==========================================================================================
    //   Bluetooth Part
    //==========================================================================================
    private ProgressBar Sync_icon;
    private ImageView ConnectIcon;
    private ImageView Info_icon;

    /**
     * Only the "GPS_Connected" action arrives, and its "Broadcast_Sending" extra picks the state.
     * Connected shows the icon with the spinner off, and disconnected turns both off. Get_Data
     * turns both on. Get_Data_Finished stops the spinner, reloads and checks badges, while
     * Get_Data_Show only reloads. Any other value is ignored.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("GPS_Connected")) {
                String connect = intent.getStringExtra("Broadcast_Sending");
                if (connect.equals("Device_Connected")) {
                    SetConnectionIcon(true);
                    SetReceivingIcon(false);
                } else if (connect.equals("Device_DisConnected")) {
                    SetConnectionIcon(false);
                    SetReceivingIcon(false);
                } else if (connect.equals("Device_Get_Data")) {
                    SetConnectionIcon(true);
                    SetReceivingIcon(true);
                } else if (connect.equals("Device_Get_Data_Finished")) {
                    SetConnectionIcon(true);
                    SetReceivingIcon(false);
                    LoadList();
                    try {
                        CheckingBadgeStatus();
                    } catch (Exception ex) {
                    }
                } else if (connect.equals("Device_Get_Data_Show")) {
                    LoadList();
                }
            }
        }
    };

    /**
     * Static because the filter depends on no instance state; it matches only the "GPS_Connected"
     * action.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GPS_Connected");
        return intentFilter;
    }

    /**
     * Icon changes are posted to the UI thread. Disconnected shows null_image at alpha 20 of 255,
     * and connected shows scale_connect fully opaque.
     */
    private void SetConnectionIcon(boolean IsConnect) {
        if (!IsConnect) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ConnectIcon.setImageResource(com.gardenia.rallatro.R.drawable.null_image);
                    ConnectIcon.setImageAlpha(20);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    ConnectIcon.setImageResource(com.gardenia.rallatro.R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                }
            });
        }
    }

    /**
     * Changes visibility directly without posting, so it must be called on the UI thread.
     * onReceive of a receiver registered without a handler runs on the main thread.
     */
    private void SetReceivingIcon(boolean IsReceive) {
        if (!IsReceive) {
            Sync_icon.setVisibility(View.GONE);
        } else {
            Sync_icon.setVisibility(View.VISIBLE);
        }
    }

    private void CheckingBadgeStatus() {// For update badge
        long LastClear = 0;
        // The last clear time, defaulting to 0, is passed to CheckNumberOfWorkout before the
        // weekly count is read.
        LastClear = Prefs.getLong("Bage_For_Last_Clear_Time", 0);
        DRFunc.CheckNumberOfWorkout(LastClear);

        // The saved value is the highest weekly count already announced. For example, with 2 saved
        // and a count of 3, the dialog is posted and 3 is saved, so a second call with 3 shows
        // nothing. If the count drops to 1 and later reaches 3, nothing shows until it exceeds 3.
        if (DRFunc.getBadge_count_workout_week() > Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0)) {
            // A Handler built here uses the calling thread's looper, which is the main thread from
            // onResume and onReceive. The dialog is built after the current callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    dialog_8 = new Dialog(WATCH_history.this);
                    dialog_8.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_8.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog_8.setContentView(R.layout.z_component_dialog_notification);

                    ImageView img = dialog_8.findViewById(R.id.badge_noti_icon);
                    img.setImageResource(mpic_finish[6]);

                    TextView msg = dialog_8.findViewById(R.id.badge_noti_msg);
                    msg.setText(badge_act_goal[6] + " " + badge_act_desc[6]);

                    TextView dontShowButton = (TextView) dialog_8.findViewById(R.id.badge_noti_ok);
                    dontShowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_8.dismiss();
                        }
                    });

                    dialog_8.setCancelable(true);

                    // Both privacy settings default to false, so the dialog shows only when both
                    // are true. The count is saved even when the dialog is not shown.
                    boolean showNoti = Prefs.getBoolean("Setting_Privacy_PP_Badge", false) && Prefs.getBoolean("Setting_Privacy_Noti_Badge", false);
                    if (showNoti) {
                        dialog_8.show();
                    }
                }
            });
            // commit writes synchronously, and it runs before the posted runnable, so the count is
            // saved before the dialog appears.
            Prefs.edit().putInt("Badge_Activity_Workout_5orMore_times", DRFunc.getBadge_count_workout_week()).commit();
        }
    }
    // ===============================================================================================================

}
