package com.gardenia.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.app.AppCompatActivity;

import com.rallatro.sdk.WB_ANCS_SDK;
import com.gardenia.rallatro.R;
import com.gardenia.ulity.cs_button;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Setting extends AppCompatActivity {

    private TextView But_flash3_Switch;
    private TextView But_ublox_Switch;
    private TextView But_compulsory_Switch;
    private cs_button But_ignore_Switch;
    private cs_button But_H133_Switch;
    private cs_button But_BLE_Switch;
    private cs_button But_BLEON_Switch;
    private cs_button But_toast_Switch;
    private cs_button But_Log_Switch;
    private cs_button But_SyncClock;
    private cs_button But_DST;
    private cs_button But_AutoLap;
    private cs_button But_Delete_Data;

    private boolean Sel_GPSSyncClock;
    private boolean Sel_AutoLap;
    private boolean Sel_Delete_Data;

    private SharedPreferences Prefs;
    private ProgressDialog ProgressBarDialog;
    private RelativeLayout Row1DispLayout;
    private RelativeLayout Row2DispLayout;
    private RelativeLayout Row3DispLayout;

    private TextView row1_show;
    private TextView row2_show;
    private TextView row3_show;
    private TextView row4_show;
    private TextView row5_show;
    private TextView row6_show;
    private TextView row7_show;
    private TextView row8_show;
    private TextView row9_show;

    private TextView Text_Auto_Distacne;

    private long mLastClickTime;

    private double CmToInch=0.3937;

    private HashMap<Integer, String> WorkoutDisplay;
private TableRow Profile_Layout;

    private View run_stride_line;
    private View walk_stride_line;
    private View BandLast_line;
    private RelativeLayout BandLastLayout;

    private RelativeLayout RunStrikeLayout;
    private TextView Display_Inverse;
    private TextView Display_Normal;
    private RelativeLayout Layout_autolap;
    private RelativeLayout WalkStrikeLayout;

    private RelativeLayout NotificationLayout;

    private TextView Notification_Go;
    private RelativeLayout Update;
    private RelativeLayout Factory;

    private cs_button Notification_Switch;
    private boolean Notification_Switch_bol;

    private boolean is_DebugLog;
    private boolean is_BLE_M2;
    private boolean is_BLEON_M2;
    private boolean is_H133;
    private boolean is_ShowToast;
    private boolean is_LeftHand;
    private boolean is_TimeSeen;
    private TextView WristBand_Account;
    private TextView WristBand_Pair;
    private TextView WristBand_Walk_Strike;
    private TextView WristBand_Run_Strike;
    private TextView Wear_On_Left;
    private TextView Wear_On_Right;
    private TextView Last_Time;
    private TextView Last_Mode;
    private cs_button Auto_Stride_Switch;
    private boolean Auto_Stride_Switch_bol;

    private cs_button Auto_Tilt_Switch;
    private boolean Auto_Tilt_Switch_bol;

    private cs_button Auto_Sleep_Switch;
    private boolean Auto_Sleep_Switch_bol;
    private RelativeLayout WristBand_Layout;

    private RelativeLayout AutoSleepLayout;
    private RelativeLayout AutoWakeLayout;

    private TextView WristBand_Auto_Sleep;
    private TextView WristBand_Auto_Wake;
    private TextView Daily_Distance_Goal_Unit;
    private cs_button Beep_Mode_Switch;
    private boolean Beep_Mode_Switch_bol;

    private View sleep_st_line;
    private View sleep_ed_line;

    private boolean is_ignore_ublox;
    private ProgressDialog ubloxProgressDialog;
    private boolean rootFW;
    private boolean webFileFind;
    private int EmbedVersion_18020;
    private int EmbedVersion_19016;

    Handler MsgBoxHandler;
    private boolean FirmwareHasShow;

    private RelativeLayout Debug_toast_Layout;
    private RelativeLayout Debug_Log_Layout;
    private RelativeLayout Debug_BLE_Layout;
    private RelativeLayout Debug_BLEON_Layout;
    private RelativeLayout Debug_H133_Layout;
    private RelativeLayout Debug_blox_Layout;
    private RelativeLayout Debug_compulsory_Layout;
    private RelativeLayout Debug_ignore_Layout;
    private RelativeLayout Debug_flash3_Layout;


    private View Debug_toast_Line;
    private View Debug_Log_Line;
    private View Debug_BLE_Line;
    private View Debug_BLEON_Line;
    private View Debug_H133_Line;
    private View Debug_blox_Line;
    private View Debug_compulsory_Line;
    private View Debug_ignore_Line;
    private View Debug_flash3_Line;

    // Finds the wrist band views, sets their state from the preferences and attaches their click handlers.
    private void InitWristBandComp() {

        Display_Inverse = (TextView) findViewById(R.id.InverseDisplay);
        Display_Normal = (TextView) findViewById(R.id.NormalDisplay);

        Auto_Stride_Switch = (cs_button) findViewById(R.id.AutoStride_switch);
        Notification_Switch = (cs_button) findViewById(R.id.Notification_switch);
        Notification_Go = (TextView) findViewById(R.id.Notification_Go);
        NotificationLayout = (RelativeLayout) findViewById(R.id.NotificationRow);

        Auto_Tilt_Switch = (cs_button) findViewById(R.id.tilt_switch);
        Auto_Sleep_Switch = (cs_button) findViewById(R.id.autoSleep_switch);
        Beep_Mode_Switch = (cs_button) findViewById(R.id.beep_switch);

        But_Log_Switch = (cs_button) findViewById(R.id.debuglogging_switch);
        But_BLE_Switch = (cs_button) findViewById(R.id.debugBLE_switch);
        But_BLEON_Switch = (cs_button) findViewById(R.id.debugBLEON_switch);
        But_H133_Switch = (cs_button) findViewById(R.id.debug_h133_switch);
        But_toast_Switch = (cs_button) findViewById(R.id.debug_toast_switch);
        But_ignore_Switch = (cs_button) findViewById(R.id.debug_ignore_switch);

        WristBand_Pair = (TextView) findViewById(R.id.WristBandVal);
        WristBand_Walk_Strike = (TextView) findViewById(R.id.walkStrideTitle_val);
        WristBand_Run_Strike = (TextView) findViewById(R.id.runStrideTitle_val);
        WristBand_Account = (TextView) findViewById(R.id.profileVal);

        But_ublox_Switch = (TextView) findViewById(R.id.debug_ublox_switch);
        But_compulsory_Switch = (TextView) findViewById(R.id.debug_compulsory_switch);
        But_flash3_Switch = (TextView) findViewById(R.id.debug_flash3_switch);

        RunStrikeLayout = (RelativeLayout) findViewById(R.id.runStrideRow);
        WalkStrikeLayout = (RelativeLayout) findViewById(R.id.walkStrideRow);

        WristBand_Auto_Sleep = (TextView) findViewById(R.id.autoSleepval);
        WristBand_Auto_Wake = (TextView) findViewById(R.id.autoWakeval);

        AutoSleepLayout = (RelativeLayout) findViewById(R.id.autoSleepRow);
        AutoWakeLayout = (RelativeLayout) findViewById(R.id.autoWakeRow);


        sleep_st_line = (View) findViewById(R.id.sleep_StartTime_line);
        sleep_ed_line = (View) findViewById(R.id.sleep_EndTime_line);
        Daily_Distance_Goal_Unit = (TextView) findViewById(R.id.distanceTitle);


        Row1DispLayout = (RelativeLayout) findViewById(R.id.wbRow1DisplayRow);
        Row2DispLayout = (RelativeLayout) findViewById(R.id.wbRow2DisplayRow);
        Row3DispLayout = (RelativeLayout) findViewById(R.id.wbRow3DisplayRow);
        Layout_autolap = (RelativeLayout) findViewById(R.id.setting_watch_layout_autolap);
        row1_show = (TextView) findViewById(R.id.setting_row1_display);
        row2_show = (TextView) findViewById(R.id.setting_row2_display);
        row3_show = (TextView) findViewById(R.id.setting_row3_display);


        row4_show = (TextView) findViewById(R.id.setting_row4_display);
        row5_show = (TextView) findViewById(R.id.setting_row5_display);
        row6_show = (TextView) findViewById(R.id.setting_row6_display);
        row7_show = (TextView) findViewById(R.id.setting_row7_display);
        row8_show = (TextView) findViewById(R.id.setting_row8_display);
        row9_show = (TextView) findViewById(R.id.setting_row9_display);

        But_SyncClock = (cs_button) findViewById(R.id.setting_watch_gps_sync_clock);
        But_DST = (cs_button) findViewById(R.id.setting_DST);

        But_AutoLap = (cs_button) findViewById(R.id.setting_watch_auto_lap);

        But_Delete_Data = (cs_button) findViewById(R.id.setting_watch_delete_sync);



        Wear_On_Left = (TextView) findViewById(R.id.setting_band_wear_left);
        Wear_On_Right = (TextView) findViewById(R.id.setting_band_wear_right);

        BandLastLayout=(RelativeLayout) findViewById(R.id.setting_band_last_display);
        BandLast_line=(View) findViewById(R.id.setting_band_last_line);
        Last_Time = (TextView) findViewById(R.id.setting_band_screent_time);
        Last_Mode = (TextView) findViewById(R.id.setting_band_screen_last);

        Text_Auto_Distacne = (TextView) findViewById(R.id.setting_watch_auto_dist_val);

        BandLastLayout.setVisibility(View.GONE);
        BandLast_line.setVisibility(View.GONE);
        Row1DispLayout.setVisibility(View.GONE);
        Row2DispLayout.setVisibility(View.GONE);
        Row3DispLayout.setVisibility(View.GONE);
        Row1DispLayout.setVisibility(View.VISIBLE);
        Row2DispLayout.setVisibility(View.VISIBLE);
        Row3DispLayout.setVisibility(View.VISIBLE);

        walk_stride_line = (View) findViewById(R.id.setting_walk_line);
        run_stride_line = (View) findViewById(R.id.setting_run_line);

        Update = (RelativeLayout) findViewById(R.id.FirmwareUpgradeRow);
        Factory = (RelativeLayout) findViewById(R.id.FactoryDefaultRow);

        Profile_Layout = (TableRow) findViewById(R.id.profileRow);
        WristBand_Layout = (RelativeLayout) findViewById(R.id.WristBandRow);

        Debug_toast_Layout = (RelativeLayout) findViewById(R.id.debug_toast_layout);
        Debug_Log_Layout = (RelativeLayout) findViewById(R.id.debug_log_layout);
        Debug_BLE_Layout = (RelativeLayout) findViewById(R.id.debug_ble_layout);
        Debug_BLEON_Layout = (RelativeLayout) findViewById(R.id.debug_bleon_layout);
        Debug_H133_Layout = (RelativeLayout) findViewById(R.id.debug_h133_layout);
        Debug_blox_Layout = (RelativeLayout) findViewById(R.id.debug_ublox_layout);
        Debug_compulsory_Layout = (RelativeLayout) findViewById(R.id.debug_compulsory_layout);
        Debug_ignore_Layout = (RelativeLayout) findViewById(R.id.debug_ignore_layout);
        Debug_flash3_Layout = (RelativeLayout) findViewById(R.id.debug_flash3_layout);

        Debug_toast_Line = (View) findViewById(R.id.debug_toast_line);
        Debug_Log_Line = (View) findViewById(R.id.debug_log_line);
        Debug_BLE_Line = (View) findViewById(R.id.debug_ble_line);
        Debug_BLEON_Line = (View) findViewById(R.id.debug_bleon_line);
        Debug_H133_Line = (View) findViewById(R.id.debug_h133_line);
        Debug_blox_Line = (View) findViewById(R.id.debug_ublox_line);
        Debug_compulsory_Line = (View) findViewById(R.id.debug_compulsory_line);
        Debug_ignore_Line = (View) findViewById(R.id.debug_ignore_line);
        Debug_flash3_Line = (View) findViewById(R.id.debug_flash3_line);
        if (Prefs.getBoolean("Setting_Enable_DataLogging",false)) {
            Debug_toast_Layout.setVisibility(View.VISIBLE);
            Debug_Log_Layout.setVisibility(View.VISIBLE);
            Debug_BLE_Layout.setVisibility(View.GONE);
            Debug_BLEON_Layout.setVisibility(View.GONE);
            Debug_H133_Layout.setVisibility(View.GONE);
            Debug_blox_Layout.setVisibility(View.VISIBLE);
            Debug_compulsory_Layout.setVisibility(View.VISIBLE);
            Debug_ignore_Layout.setVisibility(View.VISIBLE);
            Debug_flash3_Layout.setVisibility(View.VISIBLE);
            Debug_toast_Line.setVisibility(View.VISIBLE);
            Debug_Log_Line.setVisibility(View.VISIBLE);
            Debug_BLE_Line.setVisibility(View.GONE);
            Debug_BLEON_Line.setVisibility(View.GONE);
            Debug_H133_Line.setVisibility(View.GONE);
            Debug_blox_Line.setVisibility(View.VISIBLE);
            Debug_compulsory_Line.setVisibility(View.VISIBLE);
            Debug_ignore_Line.setVisibility(View.VISIBLE);
            Debug_flash3_Line.setVisibility(View.VISIBLE);
        }else {
            Debug_toast_Layout.setVisibility(View.GONE);
            Debug_Log_Layout.setVisibility(View.GONE);
            Debug_BLE_Layout.setVisibility(View.GONE);
            Debug_BLEON_Layout.setVisibility(View.GONE);
            Debug_H133_Layout.setVisibility(View.GONE);
            Debug_blox_Layout.setVisibility(View.GONE);
            Debug_compulsory_Layout.setVisibility(View.GONE);
            Debug_ignore_Layout.setVisibility(View.GONE);
            Debug_flash3_Layout.setVisibility(View.GONE);
            Debug_toast_Line.setVisibility(View.GONE);
            Debug_Log_Line.setVisibility(View.GONE);
            Debug_BLE_Line.setVisibility(View.GONE);
            Debug_BLEON_Line.setVisibility(View.GONE);
            Debug_H133_Line.setVisibility(View.GONE);
            Debug_blox_Line.setVisibility(View.GONE);
            Debug_compulsory_Line.setVisibility(View.GONE);
            Debug_ignore_Line.setVisibility(View.GONE);
            Debug_flash3_Line.setVisibility(View.GONE);
        }


        if (Prefs.getBoolean("Setting_Band_is_Left_Hand", true)) {
            is_LeftHand = true;
        } else {
            is_LeftHand = false;
        }


        if (Prefs.getBoolean("Setting_Band_is_Time_Seen", false)) {
            is_TimeSeen = true;
        } else {
            is_TimeSeen = false;
        }

        if (is_LeftHand) {
            Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Wear_On_Left.setTextColor(Color.rgb(255, 255, 255));
            Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Wear_On_Right.setTextColor(Color.rgb(29, 155, 245));
        } else {
            Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Wear_On_Right.setTextColor(Color.rgb(255, 255, 255));
            Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Wear_On_Left.setTextColor(Color.rgb(29, 155, 245));
        }


        if (is_TimeSeen) {
            Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Last_Time.setTextColor(Color.rgb(255, 255, 255));
            Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Last_Mode.setTextColor(Color.rgb(29, 155, 245));
        } else {
            Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Last_Mode.setTextColor(Color.rgb(255, 255, 255));
            Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Last_Time.setTextColor(Color.rgb(29, 155, 245));
        }


        if (Prefs.getBoolean("Setting_User_isMetric",true)) {
            WristBand_Walk_Strike.setText(Prefs.getInt("User_Band_Walk_Stride", 60) + " " + getString(R.string.unit_cm));
            WristBand_Run_Strike.setText(Prefs.getInt("User_Band_Run_Stride", 90) + " " + getString(R.string.unit_cm));
            Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));
        } else {
            WristBand_Walk_Strike.setText((int) (Prefs.getInt("User_Band_Walk_Stride", 60) * CmToInch) + " " + getString(R.string.unit_inch));
            WristBand_Run_Strike.setText((int) (Prefs.getInt("User_Band_Run_Stride", 90) * CmToInch) + " " + getString(R.string.unit_inch));
            Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
        }

        Prefs.getString("WristBand_Model", "");
        if (Prefs.getBoolean("Notificaton_is_working", true)) {
            NotificationLayout.setVisibility(View.VISIBLE);
        } else {
            NotificationLayout.setVisibility(View.GONE);
        }
        Notification_Switch_bol = Prefs.getBoolean("Setting_Band_is_Notificaton", true);
        if (Notification_Switch_bol) {
            Notification_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notification_Switch.setBackgroundResource(R.drawable.button_off);
        }

        Notification_Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Notification_Switch_bol) {
                    Notification_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Notificaton", true).apply();
                    Notification_Switch_bol = true;
                } else {
                    Notification_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Notificaton", false).apply();
                    Notification_Switch_bol = false;
                }
                Notification_Switch.setFocusable(true);
                Notification_Switch.setFocusableInTouchMode(true);
                Notification_Switch.requestFocus();

            }
        });

        Notification_Go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, Setting_Notification.class);
                startActivity(intent);
            }
        });


        Auto_Stride_Switch_bol = Prefs.getBoolean("Setting_Band_is_Auto_Stride", true);
        Auto_Tilt_Switch_bol = Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false);
        Auto_Sleep_Switch_bol = Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false);
        Beep_Mode_Switch_bol = Prefs.getBoolean("Setting_Band_is_Beep_On", true);
        if (Auto_Stride_Switch_bol) {
            Auto_Stride_Switch.setText(getString(R.string.Selection_ON));
            Auto_Stride_Switch.setBackgroundResource(R.drawable.toggle_on);
            RunStrikeLayout.setVisibility(View.GONE);
            WalkStrikeLayout.setVisibility(View.GONE);
            walk_stride_line.setVisibility(View.GONE);
            run_stride_line.setVisibility(View.GONE);

        } else {
            Auto_Stride_Switch.setText(getString(R.string.Selection_OFF));
            Auto_Stride_Switch.setBackgroundResource(R.drawable.button_off);
            RunStrikeLayout.setVisibility(View.VISIBLE);
            WalkStrikeLayout.setVisibility(View.VISIBLE);
            walk_stride_line.setVisibility(View.VISIBLE);
            run_stride_line.setVisibility(View.VISIBLE);
        }

        if (Auto_Tilt_Switch_bol) {
            Auto_Tilt_Switch.setText(getString(R.string.Selection_ON));
            Auto_Tilt_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Auto_Tilt_Switch.setText(getString(R.string.Selection_OFF));
            Auto_Tilt_Switch.setBackgroundResource(R.drawable.button_off);
        }

        if (Auto_Sleep_Switch_bol) {
            Auto_Sleep_Switch.setText(getString(R.string.Selection_ON));
            Auto_Sleep_Switch.setBackgroundResource(R.drawable.toggle_on);
            AutoSleepLayout.setVisibility(View.VISIBLE);
            AutoWakeLayout.setVisibility(View.VISIBLE);
            sleep_st_line.setVisibility(View.VISIBLE);
            sleep_ed_line.setVisibility(View.VISIBLE);

        } else {
            Auto_Sleep_Switch.setText(getString(R.string.Selection_OFF));
            Auto_Sleep_Switch.setBackgroundResource(R.drawable.button_off);
            AutoSleepLayout.setVisibility(View.GONE);
            AutoWakeLayout.setVisibility(View.GONE);
            sleep_st_line.setVisibility(View.GONE);
            sleep_ed_line.setVisibility(View.GONE);
        }



        if (Beep_Mode_Switch_bol) {
            Beep_Mode_Switch.setText(getString(R.string.Selection_ON));
            Beep_Mode_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Beep_Mode_Switch.setText(getString(R.string.Selection_OFF));
            Beep_Mode_Switch.setBackgroundResource(R.drawable.button_off);
        }


        Log.d("Setting", "1521 : Pairing_Device_Address = " + Prefs.getString("Pairing_Device_Address", "----"));
        if (Prefs.getString("Pairing_Device_Address", "----").equals("----")) {
            WristBand_Pair.setText(getString(R.string.Setting_Title_WristBand_Go_not_pair));
        } else {
            WristBand_Pair.setText(getString(R.string.Setting_Title_WristBand_Go_pair));
        }

        WristBand_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(Setting.this, WatchPairing.class);

                startActivity(intent);
            }
        });


        Wear_On_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Prefs.edit().putBoolean("Setting_Band_is_Left_Hand", true).apply();
                is_LeftHand = Prefs.getBoolean("Setting_Band_is_Left_Hand", true);

                Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Wear_On_Left.setTextColor(Color.rgb(255, 255, 255));
                Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Wear_On_Right.setTextColor(Color.rgb(29, 155, 245));

                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_SetOtherSetting", true);
                    startService(intent);
                }

            }
        });



        if (Prefs.getBoolean("Setting_Display_Mode_Inversion",true)) {
            Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Display_Inverse.setTextColor(Color.rgb(255, 255, 255));
            Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Display_Normal.setTextColor(Color.rgb(29, 155, 245));
        } else {
            Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Display_Normal.setTextColor(Color.rgb(255, 255, 255));
            Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Display_Inverse.setTextColor(Color.rgb(29, 155, 245));
        }

        Display_Normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Prefs.edit().putBoolean("Setting_Display_Mode_Inversion", false).apply();

                Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Display_Normal.setTextColor(Color.rgb(255, 255, 255));
                Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Display_Inverse.setTextColor(Color.rgb(29, 155, 245));

                if (Prefs.getBoolean("WB_ConnectionStatus",false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("RallaTro_Display_Mode", true);
                    startService(intent);
                }
            }
        });


        Display_Inverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Prefs.edit().putBoolean("Setting_Display_Mode_Inversion", true).apply();

                Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Display_Inverse.setTextColor(Color.rgb(255, 255, 255));
                Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Display_Normal.setTextColor(Color.rgb(29, 155, 245));

                if (Prefs.getBoolean("WB_ConnectionStatus",false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("RallaTro_Display_Mode", true);
                    startService(intent);
                }

            }
        });

        Wear_On_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Prefs.edit().putBoolean("Setting_Band_is_Left_Hand", false).apply();
                is_LeftHand = Prefs.getBoolean("Setting_Band_is_Left_Hand", true);

                Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Wear_On_Right.setTextColor(Color.rgb(255, 255, 255));
                Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Wear_On_Left.setTextColor(Color.rgb(29, 155, 245));
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_SetOtherSetting", true);
                    startService(intent);
                }

            }
        });


        Last_Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Prefs.edit().putBoolean("Setting_Band_is_Time_Seen", true).apply();
                is_TimeSeen = Prefs.getBoolean("Setting_Band_is_Time_Seen", false);

                Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Last_Time.setTextColor(Color.rgb(255, 255, 255));
                Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Last_Mode.setTextColor(Color.rgb(29, 155, 245));
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_SetTimeLast", true);
                    startService(intent);
                }

            }
        });


        Last_Mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Prefs.edit().putBoolean("Setting_Band_is_Time_Seen", false).apply();
                is_TimeSeen = Prefs.getBoolean("Setting_Band_is_Time_Seen", false);

                Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Last_Mode.setTextColor(Color.rgb(255, 255, 255));
                Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Last_Time.setTextColor(Color.rgb(29, 155, 245));

                Log.d("SettingDebug", "1085 : Last_Time = " +Prefs.getBoolean("WB_ConnectionStatus", false));
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_SetTimeLast", true);
                    startService(intent);
                }

            }
        });

        Auto_Stride_Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Auto_Stride_Switch_bol) {
                    Auto_Stride_Switch.setText(getString(R.string.Selection_ON));
                    Auto_Stride_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", true).apply();
                    Auto_Stride_Switch_bol = true;
                    Auto_Stride_Switch.setFocusable(true);
                    Auto_Stride_Switch.setFocusableInTouchMode(true);
                    Auto_Stride_Switch.requestFocus();
                    RunStrikeLayout.setVisibility(View.GONE);
                    WalkStrikeLayout.setVisibility(View.GONE);
                    walk_stride_line.setVisibility(View.GONE);
                    run_stride_line.setVisibility(View.GONE);
                } else {
                    Auto_Stride_Switch.setText(getString(R.string.Selection_OFF));
                    Auto_Stride_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", false).apply();
                    Auto_Stride_Switch_bol = false;
                    Auto_Stride_Switch.setFocusable(true);
                    Auto_Stride_Switch.setFocusableInTouchMode(true);
                    Auto_Stride_Switch.requestFocus();
                    RunStrikeLayout.setVisibility(View.VISIBLE);
                    WalkStrikeLayout.setVisibility(View.VISIBLE);
                    walk_stride_line.setVisibility(View.VISIBLE);
                    run_stride_line.setVisibility(View.VISIBLE);
                }
                if (Prefs.getBoolean("WB_ConnectionStatus",false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_SetStride", true);
                    startService(intent);
                }

            }
        });


        Auto_Tilt_Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Auto_Tilt_Switch_bol) {
                    Auto_Tilt_Switch.setText(getString(R.string.Selection_ON));
                    Auto_Tilt_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", true).apply();
                    Auto_Tilt_Switch_bol = true;
                } else {
                    Auto_Tilt_Switch.setText(getString(R.string.Selection_OFF));
                    Auto_Tilt_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", false).apply();
                    Auto_Tilt_Switch_bol = false;
                }
                if (Prefs.getBoolean("WB_ConnectionStatus",false)) {

                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_SetOtherSetting", true);
                    startService(intent);
                }

            }
        });

        Auto_Sleep_Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Auto_Sleep_Switch_bol) {
                    Auto_Sleep_Switch.setText(getString(R.string.Selection_ON));
                    Auto_Sleep_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", true).apply();
                    Auto_Sleep_Switch_bol = true;
                    Auto_Stride_Switch.setFocusable(true);
                    Auto_Stride_Switch.setFocusableInTouchMode(true);
                    Auto_Stride_Switch.requestFocus();
                    AutoSleepLayout.setVisibility(View.VISIBLE);
                    AutoWakeLayout.setVisibility(View.VISIBLE);
                    sleep_st_line.setVisibility(View.VISIBLE);
                    sleep_ed_line.setVisibility(View.VISIBLE);
                } else {
                    Auto_Sleep_Switch.setText(getString(R.string.Selection_OFF));
                    Auto_Sleep_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", false).apply();
                    Auto_Sleep_Switch_bol = false;
                    Auto_Stride_Switch.setFocusable(true);
                    Auto_Stride_Switch.setFocusableInTouchMode(true);
                    Auto_Stride_Switch.requestFocus();
                    AutoSleepLayout.setVisibility(View.GONE);
                    AutoWakeLayout.setVisibility(View.GONE);
                    sleep_st_line.setVisibility(View.GONE);
                    sleep_ed_line.setVisibility(View.GONE);
                }
                if (Prefs.getBoolean("WB_ConnectionStatus",false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_SetSleep", true);
                    startService(intent);
                }

            }
        });

        Beep_Mode_Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Beep_Mode_Switch_bol) {
                    Beep_Mode_Switch.setText(getString(R.string.Selection_ON));
                    Beep_Mode_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Beep_On", true).apply();
                    Beep_Mode_Switch_bol = true;
                } else {
                    Beep_Mode_Switch.setText(getString(R.string.Selection_OFF));
                    Beep_Mode_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Beep_On", false).apply();
                    Beep_Mode_Switch_bol = false;
                }

                if (Prefs.getBoolean("WB_ConnectionStatus",false) && Prefs.getBoolean("Wrisdband_is_ANCS_model",false)){
                    Log.d("SettingDebug", "1207 : Send?");
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_SetOtherSetting", true);
                    startService(intent);
                }

            }
        });


        WristBand_Walk_Strike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("SettingDebug", "1299 : onClick - WristBand_Walk_Strike");
                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);
                if (Prefs.getBoolean("Setting_User_isMetric",true)) {
                    Set_Time.setMaxValue(250);
                    Set_Time.setMinValue(25);
                    Set_Time.setValue(Prefs.getInt("User_Band_Walk_Stride", 60));
                } else {
                    Set_Time.setMaxValue(100);
                    Set_Time.setMinValue(10);
                    Set_Time.setValue((int) (Prefs.getInt("User_Band_Walk_Stride", 60) * CmToInch));
                }

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                if (Prefs.getBoolean("Setting_User_isMetric",true)) {
                    builder.setTitle(Setting.this.getString(R.string.Setting_Title_WristBand_Walk_Strike_cm));
                } else {
                    builder.setTitle(Setting.this.getString(R.string.Setting_Title_WristBand_Walk_Strike_inch));
                }
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Selection_OK), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) {

                                if (Prefs.getBoolean("Setting_User_isMetric",true)) {
                                    WristBand_Walk_Strike.setText(Set_Time.getValue() + " " + Setting.this.getString(R.string.unit_cm));
                                    Prefs.edit().putInt("User_Band_Walk_Stride", Set_Time.getValue()).apply();
                                } else {
                                    WristBand_Walk_Strike.setText(Set_Time.getValue() + " " + Setting.this.getString(R.string.unit_inch));
                                    Prefs.edit().putInt("User_Band_Walk_Stride", (int) (Set_Time.getValue() / CmToInch)).apply();
                                }

                                if (Prefs.getBoolean("WB_ConnectionStatus",false) && Prefs.getBoolean("Wrisdband_is_ANCS_model",false)){
                                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                    intent.putExtra("ANCS_SetStride", true);
                                    startService(intent);
                                }
                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Selection_CANCEL), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        WristBand_Run_Strike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);
                if (Prefs.getBoolean("Setting_User_isMetric",true)) {
                    Set_Time.setMaxValue(250);
                    Set_Time.setMinValue(25);
                    Set_Time.setValue(Prefs.getInt("User_Band_Run_Stride", 90));
                } else {
                    Set_Time.setMaxValue(100);
                    Set_Time.setMinValue(10);
                    Set_Time.setValue((int) (Prefs.getInt("User_Band_Run_Stride", 90) * CmToInch));
                }

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                if (Prefs.getBoolean("Setting_User_isMetric",true)) {
                    builder.setTitle(Setting.this.getString(R.string.Setting_Title_WristBand_Run_Strike_cm));
                } else {
                    builder.setTitle(Setting.this.getString(R.string.Setting_Title_WristBand_Run_Strike_inch));
                }
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Selection_OK), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) {

                                if (Prefs.getBoolean("Setting_User_isMetric",true)) {
                                    WristBand_Run_Strike.setText(Set_Time.getValue() + " " + Setting.this.getString(R.string.unit_cm));
                                    Prefs.edit().putInt("User_Band_Run_Stride", Set_Time.getValue()).apply();
                                } else {
                                    WristBand_Run_Strike.setText(Set_Time.getValue() + " " + Setting.this.getString(R.string.unit_inch));
                                    Prefs.edit().putInt("User_Band_Run_Stride", (int) (Set_Time.getValue() / CmToInch)).apply();
                                }
                                if (Prefs.getBoolean("WB_ConnectionStatus",false) && Prefs.getBoolean("Wrisdband_is_ANCS_model",false)){
                                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                    intent.putExtra("ANCS_SetStride", true);
                                    startService(intent);
                                }
                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Selection_CANCEL), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        WorkoutDisplay.put(0, getString(R.string.Setting_Sel_Workout_RealTimeclock));          // 時間
        WorkoutDisplay.put(1, getString(R.string.Setting_Sel_Workout_HeartRate));        // 心跳
        WorkoutDisplay.put(2, getString(R.string.Setting_Sel_Workout_Distance));         // 距離
        WorkoutDisplay.put(3, getString(R.string.Setting_Sel_Workout_Step));                  // 步數
        WorkoutDisplay.put(4, getString(R.string.Setting_Sel_Workout_Calories));      // 熱量
        WorkoutDisplay.put(5, getString(R.string.Setting_Sel_Workout_Altitude));                  // 海拔
        WorkoutDisplay.put(6, getString(R.string.Setting_Sel_Workout_Speed));         // 速度
        WorkoutDisplay.put(7, getString(R.string.Setting_Sel_Workout_Pace));         // 配速
        WorkoutDisplay.put(8, getString(R.string.Setting_Sel_Workout_LapNo));      // 圈數
        WorkoutDisplay.put(9, getString(R.string.Setting_Sel_Workout_LapTime));      // 圈速
        WorkoutDisplay.put(10, getString(R.string.Setting_Sel_Workout_Duration));      // 持續時間
        WorkoutDisplay.put(11,getString(R.string.Setting_Sel_Workout_Temperaure));      // 溫度
        WorkoutDisplay.put(12, getString(R.string.Setting_Sel_Workout_Compass));      // 指南針

        row1_show.setText(WorkoutDisplay.get(Prefs.getInt("Row_1_Workout_Display", 1)));


        row1_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                String[] data = {
                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                };
                int pre_val=0;
                Set_Time.setMaxValue(data.length-1);
                Set_Time.setMinValue(0);
                Set_Time.setWrapSelectorWheel(false);
                Set_Time.setDisplayedValues(data);
                Set_Time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                for(int i=0 ; i< data.length;i++) {
                    if (data[i] == row1_show.getText()) {
                        pre_val=i;
                    }
                }

                Set_Time.setValue(pre_val);

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) {


                                int val = Set_Time.getValue();
                                String[] data = {
                                    getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                                    getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                                    getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                                    getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                                    getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                                    getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                                    getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                                    getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                                    getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                                    getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                                    getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                                    getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                                    getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                                };

                                int indx=0;



                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(WorkoutDisplay.get(i) == data[val]){

                                        indx=i;
                                    }
                                }

                                Prefs.edit().putInt("Row_1_Workout_Display", indx).apply();
                                row1_show.setText(data[val]);


                                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                    intent.putExtra("ANCS_RowWorkout", true);
                                    startService(intent);
                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });


        row2_show.setText(WorkoutDisplay.get(Prefs.getInt("Row_2_Workout_Display", 2)));
        row2_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                String[] data = {
                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                };
                int pre_val=0;
                Set_Time.setMaxValue(data.length-1);
                Set_Time.setMinValue(0);
                Set_Time.setWrapSelectorWheel(false);
                Set_Time.setDisplayedValues(data);
                Set_Time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                for(int i=0 ; i< data.length;i++) {
                    if (data[i] == row2_show.getText()) {
                        pre_val=i;
                    }
                }

                Set_Time.setValue(pre_val);

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) { 


                                int val = Set_Time.getValue();
                                String[] data = {
                                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                                };

                                int indx=0;



                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(WorkoutDisplay.get(i) == data[val]){

                                        indx=i;
                                    }
                                }

                                Prefs.edit().putInt("Row_2_Workout_Display", indx).apply();
                                row2_show.setText(data[val]);


                                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                intent.putExtra("ANCS_RowWorkout", true);
                                startService(intent);

                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        row3_show.setText(WorkoutDisplay.get(Prefs.getInt("Row_3_Workout_Display", 7)));
        row3_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                String[] data = {
                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                };
                int pre_val=0;
                Set_Time.setMaxValue(data.length-1);
                Set_Time.setMinValue(0);
                Set_Time.setWrapSelectorWheel(false);
                Set_Time.setDisplayedValues(data);
                Set_Time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                for(int i=0 ; i< data.length;i++) {
                    if (data[i] == row3_show.getText()) {
                        pre_val=i;
                    }
                }

                Set_Time.setValue(pre_val);

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) { 


                                int val = Set_Time.getValue();
                                String[] data = {
                                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                                };

                                int indx=0;



                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(WorkoutDisplay.get(i) == data[val]){

                                        indx=i;
                                    }
                                }

                                Prefs.edit().putInt("Row_3_Workout_Display", indx).apply();
                                row3_show.setText(data[val]);


                                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                intent.putExtra("ANCS_RowWorkout", true);
                                startService(intent);

                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });


        row4_show.setText(WorkoutDisplay.get(Prefs.getInt("Row_4_Workout_Display", 8)));
        row4_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                String[] data = {
                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                };
                int pre_val=0;
                Set_Time.setMaxValue(data.length-1);
                Set_Time.setMinValue(0);
                Set_Time.setWrapSelectorWheel(false);
                Set_Time.setDisplayedValues(data);
                Set_Time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                for(int i=0 ; i< data.length;i++) {
                    if (data[i] == row4_show.getText()) {
                        pre_val=i;
                    }
                }

                Set_Time.setValue(pre_val);

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) { 


                                int val = Set_Time.getValue();
                                String[] data = {
                                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                                };

                                int indx=0;



                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(WorkoutDisplay.get(i) == data[val]){

                                        indx=i;
                                    }
                                }

                                Prefs.edit().putInt("Row_4_Workout_Display", indx).apply();
                                row4_show.setText(data[val]);


                                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                intent.putExtra("ANCS_RowWorkout", true);
                                startService(intent);

                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });


        row5_show.setText(WorkoutDisplay.get(Prefs.getInt("Row_5_Workout_Display", 10)));
        row5_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                String[] data = {
                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                };
                int pre_val=0;
                Set_Time.setMaxValue(data.length-1);
                Set_Time.setMinValue(0);
                Set_Time.setWrapSelectorWheel(false);
                Set_Time.setDisplayedValues(data);
                Set_Time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                for(int i=0 ; i< data.length;i++) {
                    if (data[i] == row5_show.getText()) {
                        pre_val=i;
                    }
                }

                Set_Time.setValue(pre_val);

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) { 


                                int val = Set_Time.getValue();
                                String[] data = {
                                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                                };

                                int indx=0;



                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(WorkoutDisplay.get(i) == data[val]){

                                        indx=i;
                                    }
                                }

                                Prefs.edit().putInt("Row_5_Workout_Display", indx).apply();
                                row5_show.setText(data[val]);


                                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                intent.putExtra("ANCS_RowWorkout", true);
                                startService(intent);

                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        row6_show.setText(WorkoutDisplay.get(Prefs.getInt("Row_6_Workout_Display", 9)));
        row6_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                String[] data = {
                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                };
                int pre_val=0;
                Set_Time.setMaxValue(data.length-1);
                Set_Time.setMinValue(0);
                Set_Time.setWrapSelectorWheel(false);
                Set_Time.setDisplayedValues(data);
                Set_Time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                for(int i=0 ; i< data.length;i++) {
                    if (data[i] == row6_show.getText()) {
                        pre_val=i;
                    }
                }

                Set_Time.setValue(pre_val);

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) { 


                                int val = Set_Time.getValue();
                                String[] data = {
                                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                                };

                                int indx=0;



                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(WorkoutDisplay.get(i) == data[val]){

                                        indx=i;
                                    }
                                }

                                Prefs.edit().putInt("Row_6_Workout_Display", indx).apply();
                                row6_show.setText(data[val]);


                                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                intent.putExtra("ANCS_RowWorkout", true);
                                startService(intent);

                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        row7_show.setText(WorkoutDisplay.get(Prefs.getInt("Row_7_Workout_Display", 5)));
        row7_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                String[] data = {
                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                };
                int pre_val=0;
                Set_Time.setMaxValue(data.length-1);
                Set_Time.setMinValue(0);
                Set_Time.setWrapSelectorWheel(false);
                Set_Time.setDisplayedValues(data);
                Set_Time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                for(int i=0 ; i< data.length;i++) {
                    if (data[i] == row7_show.getText()) {
                        pre_val=i;
                    }
                }

                Set_Time.setValue(pre_val);

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) { 


                                int val = Set_Time.getValue();
                                String[] data = {
                                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                                };

                                int indx=0;



                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(WorkoutDisplay.get(i) == data[val]){

                                        indx=i;
                                    }
                                }

                                Prefs.edit().putInt("Row_7_Workout_Display", indx).apply();
                                row7_show.setText(data[val]);


                                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                intent.putExtra("ANCS_RowWorkout", true);
                                startService(intent);

                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });


        row8_show.setText(WorkoutDisplay.get(Prefs.getInt("Row_8_Workout_Display", 0)));
        row8_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                String[] data = {
                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                };
                int pre_val=0;
                Set_Time.setMaxValue(data.length-1);
                Set_Time.setMinValue(0);
                Set_Time.setWrapSelectorWheel(false);
                Set_Time.setDisplayedValues(data);
                Set_Time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                for(int i=0 ; i< data.length;i++) {
                    if (data[i] == row8_show.getText()) {
                        pre_val=i;
                    }
                }

                Set_Time.setValue(pre_val);

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) { 


                                int val = Set_Time.getValue();
                                String[] data = {
                                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                                };

                                int indx=0;



                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(WorkoutDisplay.get(i) == data[val]){

                                        indx=i;
                                    }
                                }

                                Prefs.edit().putInt("Row_8_Workout_Display", indx).apply();
                                row8_show.setText(data[val]);


                                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                intent.putExtra("ANCS_RowWorkout", true);
                                startService(intent);

                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });


        row9_show.setText(WorkoutDisplay.get(Prefs.getInt("Row_9_Workout_Display", 6)));
        row9_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                String[] data = {
                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                };
                int pre_val=0;
                Set_Time.setMaxValue(data.length-1);
                Set_Time.setMinValue(0);
                Set_Time.setWrapSelectorWheel(false);
                Set_Time.setDisplayedValues(data);
                Set_Time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                for(int i=0 ; i< data.length;i++) {
                    if (data[i] == row9_show.getText()) {
                        pre_val=i;
                    }
                }

                Set_Time.setValue(pre_val);

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) { 


                                int val = Set_Time.getValue();
                                String[] data = {
                                        getString(R.string.Setting_Sel_Workout_Altitude)      ,        // 海拔 0
                                        getString(R.string.Setting_Sel_Workout_Calories)      ,        // 熱量 1
                                        getString(R.string.Setting_Sel_Workout_Compass)      ,    // 指南針 2
                                        getString(R.string.Setting_Sel_Workout_Distance)   ,           // 距離 3
                                        getString(R.string.Setting_Sel_Workout_Duration)               ,        // 持續時間 4
                                        getString(R.string.Setting_Sel_Workout_HeartRate)               ,        // 心跳 5
                                        getString(R.string.Setting_Sel_Workout_LapNo)            ,      // 圈數 6
                                        getString(R.string.Setting_Sel_Workout_LapTime)             ,         // 圈速 7
                                        getString(R.string.Setting_Sel_Workout_Pace)                 ,     // 配速 8
                                        getString(R.string.Setting_Sel_Workout_RealTimeclock)        ,         // 時間 9
                                        getString(R.string.Setting_Sel_Workout_Speed)                ,         // 速度 10
                                        getString(R.string.Setting_Sel_Workout_Step)                ,         // 步數  11
                                        getString(R.string.Setting_Sel_Workout_Temperaure) ,                  // 溫度  12
                                };

                                int indx=0;



                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(WorkoutDisplay.get(i) == data[val]){

                                        indx=i;
                                    }
                                }

                                Prefs.edit().putInt("Row_9_Workout_Display", indx).apply();
                                row9_show.setText(data[val]);


                                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                intent.putExtra("ANCS_RowWorkout", true);
                                startService(intent);

                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });


        Sel_GPSSyncClock = Prefs.getBoolean("Setting_GPS_Sync_Clock",false);

        if(Sel_GPSSyncClock){
            But_SyncClock.setBackgroundResource(R.drawable.toggle_on);
        } else {
            But_SyncClock.setBackgroundResource(R.drawable.button_off);
        }

        But_SyncClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Prefs.edit().putBoolean("Setting_GPS_Sync_Clock",!Sel_GPSSyncClock ).apply();
                Sel_GPSSyncClock = Prefs.getBoolean("Setting_GPS_Sync_Clock",false);

                if(Sel_GPSSyncClock){
                    But_SyncClock.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_SyncClock.setBackgroundResource(R.drawable.button_off);
                }

                if (Prefs.getBoolean("WB_ConnectionStatus",false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_BasicSet", true);
                    startService(intent);
                }


            }
        });


        if(Prefs.getBoolean("Setting_GPS_DST",false)){
            But_DST.setBackgroundResource(R.drawable.toggle_on);
        } else {
            But_DST.setBackgroundResource(R.drawable.button_off);
        }


        But_DST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Prefs.getBoolean("Setting_GPS_DST",false)){
                    But_DST.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_GPS_DST",false ).apply();

                } else {
                    But_DST.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_GPS_DST",true ).apply();
                }

                if (Prefs.getBoolean("WB_ConnectionStatus",false)) {

                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_BasicSet", true);
                    startService(intent);
                }
            }
        });

        Sel_AutoLap = Prefs.getBoolean("Setting_Watch_Auto",false);

        if(Sel_AutoLap){
            But_AutoLap.setBackgroundResource(R.drawable.toggle_on);
        } else {
            But_AutoLap.setBackgroundResource(R.drawable.button_off);
        }

        if(Sel_AutoLap){
            Layout_autolap.setVisibility(View.VISIBLE);
        } else {
            Layout_autolap.setVisibility(View.GONE);
        }


        But_AutoLap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Prefs.edit().putBoolean("Setting_Watch_Auto",!Sel_AutoLap ).apply();
                Sel_AutoLap = Prefs.getBoolean("Setting_Watch_Auto",false);

                if(Sel_AutoLap){
                    But_AutoLap.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_AutoLap.setBackgroundResource(R.drawable.button_off);
                }

                if(Sel_AutoLap){
                    Layout_autolap.setVisibility(View.VISIBLE);
                } else {
                    Layout_autolap.setVisibility(View.GONE);
                }
                if (Prefs.getBoolean("WB_ConnectionStatus",false)) {

                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("RallaTro_WatchAutoLap", true);
                    startService(intent);

                }
            }
        });


        if (Prefs.getBoolean("Setting_User_isMetric",true)) {
            Text_Auto_Distacne.setText(String.format(Locale.US, "%.1f", (double)Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10) + " " + getString(R.string.Unit_Km));
        } else {
            Text_Auto_Distacne.setText(String.format(Locale.US, "%.1f", (double)Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10) + " " + getString(R.string.Unit_Mile));
        }


        Text_Auto_Distacne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                String[] data = new String[50];
                for (int i = 0; i < data.length; i++) {
                    data[i] = String.format(Locale.US, "%.1f", (double)(i+1) /10);
                }

                Set_Time.setMaxValue(data.length-1);
                Set_Time.setMinValue(0);
                Set_Time.setWrapSelectorWheel(false);
                Set_Time.setDisplayedValues(data);
                Set_Time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                Set_Time.setValue(Prefs.getInt("Setting_Watch_Lap_Distance", 10)-1);

                RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                number_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Layout.setLayoutParams(code_params);
                Layout.addView(Set_Time, number_params);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setTitle(Setting.this.getString(R.string.Setting_Selection_HRM_Value));
                builder.setView(Layout);
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) {
                                Prefs.edit().putInt("Setting_Watch_Lap_Distance", Set_Time.getValue() + 1).apply();
                                if (Prefs.getBoolean("Setting_Watch_Neutical",false)) {
                                    Text_Auto_Distacne.setText(String.format(Locale.US, "%.1f", (double)Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10) + " " + getString(R.string.Unit_NM));
                                } else if (Prefs.getBoolean("Setting_User_isMetric",true)) {
                                    Text_Auto_Distacne.setText(String.format(Locale.US, "%.1f", (double)Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10) + " " + getString(R.string.Unit_Km));
                                } else {
                                    Text_Auto_Distacne.setText(String.format(Locale.US, "%.1f", (double)Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10) + " " + getString(R.string.Unit_Mile));
                                }
                                if (Prefs.getBoolean("WB_ConnectionStatus",false)) {

                                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                    intent.putExtra("RallaTro_WatchAutoLap", true);
                                    startService(intent);
                                }
                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });


        Sel_Delete_Data = Prefs.getBoolean("Setting_Watch_Delete_All",false);

        if(Sel_Delete_Data){
            But_Delete_Data.setBackgroundResource(R.drawable.toggle_on);
        } else {
            But_Delete_Data.setBackgroundResource(R.drawable.button_off);
        }

        But_Delete_Data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Prefs.edit().putBoolean("Setting_Watch_Delete_All",!Sel_Delete_Data ).apply();
                Sel_Delete_Data = Prefs.getBoolean("Setting_Watch_Delete_All",false);

                if(Sel_Delete_Data){
                    But_Delete_Data.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_Delete_Data.setBackgroundResource(R.drawable.button_off);
                }
            }
        });
        Log.d("Setting", "3088 : Set Name");
        Profile_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, WatchAccount.class);
                startActivity(intent);
            }
        });


        SimpleDateFormat fmtTime;
        Calendar calTime = Calendar.getInstance();

        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            fmtTime = new SimpleDateFormat("HH:mm", Locale.US);
        } else {
            fmtTime = new SimpleDateFormat("hh:mm aa", Locale.US);
        }
        calTime.set(java.util.Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Sleep_Hour", 23));
        calTime.set(java.util.Calendar.MINUTE, Prefs.getInt("User_Band_Sleep_Minute", 0));
        WristBand_Auto_Sleep.setText(fmtTime.format(calTime.getTime()));

        calTime.set(java.util.Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Wake_Hour", 7));
        calTime.set(java.util.Calendar.MINUTE, Prefs.getInt("User_Band_Wake_Minute", 0));
        WristBand_Auto_Wake.setText(fmtTime.format(calTime.getTime()));

        WristBand_Auto_Sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int def_hour = Prefs.getInt("User_Band_Sleep_Hour", 23);
                int def_minute = Prefs.getInt("User_Band_Sleep_Minute", 0);
                TimePickerDialog dialog = new TimePickerDialog(Setting.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                // 獲取使用者點的時間後的處理


                                Prefs.edit().putInt("User_Band_Sleep_Hour", hourOfDay).apply();
                                Prefs.edit().putInt("User_Band_Sleep_Minute", minute).apply();
                                Calendar newTime = Calendar.getInstance();
                                newTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                newTime.set(java.util.Calendar.MINUTE, minute);
                                if (Prefs.getBoolean("Setting_User_24_Hour",true)) {
                                    SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm", Locale.US);
                                    WristBand_Auto_Sleep.setText(fmtTime.format(newTime.getTime()));
                                }else {
                                    SimpleDateFormat fmtTime  = new SimpleDateFormat("hh:mm aa", Locale.US);
                                    WristBand_Auto_Sleep.setText(fmtTime.format(newTime.getTime()));
                                }
                                WristBand_Auto_Sleep.setFocusable(true);
                                WristBand_Auto_Sleep.setFocusableInTouchMode(true);
                                WristBand_Auto_Sleep.requestFocus();


                                if (Prefs.getBoolean("WB_ConnectionStatus", false) && Prefs.getBoolean("Wrisdband_is_ANCS_model",false)) {
                                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                    intent.putExtra("ANCS_SetSleep", true);
                                    startService(intent);
                                }
                            }
                        }, def_hour, def_minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                dialog.setTitle(getString(R.string.Title_Sleep_Time) + "   -   " + getString(R.string.Setting_Alarm_Set));
                dialog.show();
            }
        });


        WristBand_Auto_Wake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Wake_Hour", 7);
                int minute = Prefs.getInt("User_Band_Wake_Minute", 0);
                TimePickerDialog dialog = new TimePickerDialog(Setting.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                // 獲取使用者點的時間後的處理

                                Prefs.edit().putInt("User_Band_Wake_Hour", hourOfDay).apply();
                                Prefs.edit().putInt("User_Band_Wake_Minute", minute).apply();
                                Calendar newTime = Calendar.getInstance();
                                newTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                newTime.set(java.util.Calendar.MINUTE, minute);
                                if (Prefs.getBoolean("Setting_User_24_Hour",true)) {
                                    SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm", Locale.US);
                                    WristBand_Auto_Wake.setText(fmtTime.format(newTime.getTime()));
                                }else {
                                    SimpleDateFormat fmtTime  = new SimpleDateFormat("hh:mm aa", Locale.US);
                                    WristBand_Auto_Wake.setText(fmtTime.format(newTime.getTime()));
                                }
                                WristBand_Auto_Wake.setFocusable(true);
                                WristBand_Auto_Wake.setFocusableInTouchMode(true);
                                WristBand_Auto_Wake.requestFocus();
                                if (Prefs.getBoolean("WB_ConnectionStatus",false) && Prefs.getBoolean("Wrisdband_is_ANCS_model",false)) {
                                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                    intent.putExtra("ANCS_SetSleep", true);
                                    startService(intent);
                                }
                            }
                        }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                dialog.setTitle(getString(R.string.Title_Wake_Time) + "   -   " + getString(R.string.Setting_Alarm_Set));
                dialog.show();
            }
        });



        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    Log.d("Setting", "3156 : Update_OnClick : return ");
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Log.d("Setting", "3161 : Update_OnClick");

                Log.d("Setting", "3040: progressDialog.show");
                FirmwareHasShow=false;
                String FirmwareModel = Prefs.getString("Setting_Band_Device_Model", "----");
                Log.d("Setting", "3277 : Model = " + FirmwareModel);

                if(!Prefs.getBoolean("WB_ConnectionStatus", false)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                    TextView myMsg = new TextView(Setting.this);
                    if (Prefs.getString("Pairing_Device_Address", "----").equals("----")) {
                        myMsg.setText(getString(R.string.Firmware_No_Pair));
                    } else {
                        myMsg.setText(getString(R.string.Firmware_No_Device));
                    }
                    myMsg.setGravity(Gravity.CENTER);
                    builder.setView(myMsg);
                    builder.setCancelable(false);

                    builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else if (FirmwareModel.startsWith("MKT18020")) {

                    Prefs.edit().putBoolean("Notificaton_is_working", false).apply();
                    Log.d("WatchPairing", "517 : Notificaton_is_working = false");


                    String FW_Version = Prefs.getString("Setting_Band_Device_Version", "----" );
                    int FWVersion_int = 0;
                    File FW_File;
                    rootFW = true;
                    webFileFind = false;
                    FW_File = new File("/sdcard/18020.zip");
                    boolean Find_File = FW_File.exists();
                    if (!Find_File) {
                        rootFW=false;
                        FWVersion_int = Integer.valueOf(FW_Version.substring(0, 1)+ FW_Version.substring(2, 4));
                        Log.d("Setting", "3102 : DevVersion|FwVersion|EmbedVersion = " +  FW_Version + "|" + FWVersion_int + "|" + EmbedVersion_18020);
                        if (FWVersion_int < EmbedVersion_18020) {
                            webFileFind = false;


                            InputStream inputstream = getResources().openRawResource(R.raw.mkt18020_v425);
                            try {
                                String fwPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                File dir = new File(fwPath);
                                if (!dir.exists()){
                                    dir.mkdir();
                                    Log.d("Setting", "3159 : folder not exist!!");
                                }
                                File file = new File(fwPath, "18020.zip");
                                FW_File =file;
                                Log.d("Setting", "3163 : Firmware File not exits and created"
                                );
                                file.createNewFile();
                                FileOutputStream fOut = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                int size = 0;
                                try {
                                    while ((size = inputstream.read(buffer)) > 0) {
                                        fOut.write(buffer, 0, size);
                                    }
                                } finally {
                                    inputstream.close();
                                    fOut.close();
                                }
                                Find_File = true;
                                Log.d("Setting", "3130 : Firmware File saved ");
                            } catch (IOException e) {
                                Log.d("Settting", "3180 : IOException ");
                            }
                        }

                    }
                    if (Find_File) {

                        FW_File.getAbsolutePath();
                        Prefs.edit().putString("Wristband_Update_Path",FW_File.getPath()).apply();
                        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                        TextView myMsg = new TextView(Setting.this);
                        myMsg.setText(String.format(getString(R.string.Firmware_Version_to_user_nordic)));
                        myMsg.setGravity(Gravity.CENTER);
                        builder.setView(myMsg);
                        builder.setCancelable(false);

                        builder.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                LockScreen();

                                try {

                                    ProgressBarDialog.setProgress(0);
                                } catch (Exception e) {
                                    Log.d("Setting", "3499 : Error on ProgressBarDialog");
                                }

                                Prefs.edit().putInt("Nordic_Firmware_Process", 0).apply();
                                Prefs.edit().putString("FW_Pairing_Device_Address", Prefs.getString("Pairing_Device_Address", "----")).apply();
                                Log.d("Setting", "3505 : FW_Pairing_Device_Address = " + Prefs.getString("FW_Pairing_Device_Address", Prefs.getString("Setting_Band_Device_Version", "----")));
                                Message msg = new Message();
                                msg.what = 102;
                                msg.setData(new Bundle());
                                MsgBoxHandler.sendMessage(msg);
                                Log.d("Setting", "3513 : SendBackground startService");

                                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {

                                    Prefs.edit().putBoolean("Firmware_Update_onPairing",false).apply();
                                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                    intent.putExtra("Firmware_Update", true);
                                    startService(intent);
                                }
                            }
                        });

                        builder.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!rootFW) {
                                    String fwPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                    File dir = new File(fwPath);
                                    File file = new File(fwPath, "18020.zip");
                                    if (file.exists()){

                                        Log.d("Setting", "3533 : Delete Firmware File");
                                        file.delete();
                                    }
                                }
                            }
                        });
                        builder.show();

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                        TextView myMsg = new TextView(Setting.this);
                        myMsg.setText(getString(R.string.Internet_Firmware_Updated));
                        myMsg.setGravity(Gravity.CENTER);
                        builder.setView(myMsg);
                        builder.setCancelable(false);

                        builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }
                } else if (FirmwareModel.startsWith("MKT19016")) {

                    Prefs.edit().putBoolean("Notificaton_is_working", true).apply();
                    Log.d("WatchPairing", "517 : Notificaton_is_working = true");

                    String FW_Version = Prefs.getString("Setting_Band_Device_Version", "----" );
                    int FWVersion_int = 0;
                    File FW_File;
                    rootFW = true;
                    webFileFind = false;
                    FW_File = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/19016.zip");
                    boolean Find_File = FW_File.exists();
                    if (!Find_File) {
                        rootFW=false;
                        FWVersion_int = Integer.valueOf(FW_Version.substring(0, 1)+ FW_Version.substring(2, 4));
                        Log.d("Setting", "3102 : DevVersion|FwVersion|EmbedVersion = " +  FW_Version + "|" + FWVersion_int + "|" + EmbedVersion_19016);
                        if (FWVersion_int < EmbedVersion_19016) {
                            webFileFind = false;
                            InputStream inputstream = getResources().openRawResource(R.raw.mkt19016_v425);
                            try {
                                String fwPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                File dir = new File(fwPath);
                                if (!dir.exists()){
                                    dir.mkdir();
                                    Log.d("Setting", "3159 : folder not exist!!");
                                }
                                File file = new File(fwPath, "19016.zip");
                                FW_File =file;
                                Log.d("Setting", "3163 : Firmware File not exits and created"
                                );
                                file.createNewFile();
                                FileOutputStream fOut = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                int size = 0;
                                try {
                                    while ((size = inputstream.read(buffer)) > 0) {
                                        fOut.write(buffer, 0, size);
                                    }
                                } finally {
                                    inputstream.close();
                                    fOut.close();
                                }
                                Find_File = true;
                                Log.d("Setting", "3130 : Firmware File saved ");
                            } catch (IOException e) {
                                Log.d("Settting", "3180 : IOException ");
                            }
                        }

                    }
                    if (Find_File) {

                        FW_File.getAbsolutePath();
                        Prefs.edit().putString("Wristband_Update_Path",FW_File.getPath()).apply();
                        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                        TextView myMsg = new TextView(Setting.this);
                        myMsg.setText(String.format(getString(R.string.Firmware_Version_to_user_nordic)));
                        myMsg.setGravity(Gravity.CENTER);
                        builder.setView(myMsg);
                        builder.setCancelable(false);

                        builder.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                LockScreen();

                                try {

                                    ProgressBarDialog.setProgress(0);
                                } catch (Exception e) {
                                    Log.d("Setting", "3499 : Error on ProgressBarDialog");
                                }

                                Prefs.edit().putInt("Nordic_Firmware_Process", 0).apply();
                                Prefs.edit().putString("FW_Pairing_Device_Address", Prefs.getString("Pairing_Device_Address", "----")).apply();
                                Log.d("Setting", "3505 : FW_Pairing_Device_Address = " + Prefs.getString("FW_Pairing_Device_Address", Prefs.getString("Setting_Band_Device_Version", "----")));
                                Message msg = new Message();
                                msg.what = 102;
                                msg.setData(new Bundle());
                                MsgBoxHandler.sendMessage(msg);
                                Log.d("Setting", "3513 : SendBackground startService");

                                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {

                                    Prefs.edit().putBoolean("Firmware_Update_onPairing",false).apply();
                                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                    intent.putExtra("Firmware_Update", true);
                                    startService(intent);
                                }
                            }
                        });

                        builder.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!rootFW) {
                                    String fwPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                    File dir = new File(fwPath);
                                    File file = new File(fwPath, "19016.zip");
                                    if (file.exists()){

                                        Log.d("Setting", "3533 : Delete Firmware File");
                                        file.delete();
                                    }
                                }
                            }
                        });
                        builder.show();

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                        TextView myMsg = new TextView(Setting.this);
                        myMsg.setText(getString(R.string.Internet_Firmware_Updated));
                        myMsg.setGravity(Gravity.CENTER);
                        builder.setView(myMsg);
                        builder.setCancelable(false);

                        builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }

                }
            }
        });


        Factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    Log.d("Setting", "3030 : Update_OnClick : return ");
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                String FirmwareVer = Prefs.getString("Setting_Band_Device_Model", "----");
                Log.d("Setting", "3011 : Model = " + FirmwareVer);


                if(!Prefs.getBoolean("WB_ConnectionStatus", false)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                    TextView myMsg = new TextView(Setting.this);
                    if (Prefs.getString("Pairing_Device_Address", "----").equals("----")) {
                        myMsg.setText(getString(R.string.Firmware_No_Pair));
                    }else {
                        myMsg.setText(getString(R.string.Firmware_No_Device));
                    }
                    myMsg.setGravity(Gravity.CENTER);
                    builder.setView(myMsg);
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }else if (FirmwareVer.startsWith("MKT18020") || FirmwareVer.startsWith("MKT19016")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                    TextView myMsg = new TextView(Setting.this);
                    myMsg.setText(String.format(getString(R.string.Factory_Default_to_user_nordic)));
                    myMsg.setGravity(Gravity.CENTER);
                    builder.setView(myMsg);
                    builder.setCancelable(false);

                    builder.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                            intent.putExtra("RallaTro_Factory_Default", true);
                            startService(intent);

                        }
                    });

                    builder.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();
                }
            }
        });
        // Data debug
        is_ShowToast = Prefs.getBoolean("DEBUG_Show_Toast",false);
        if(is_ShowToast){
            But_toast_Switch.setBackgroundResource(R.drawable.toggle_on);
            But_toast_Switch.setTextColor(Color.rgb(255, 255, 255));
        } else {
            But_toast_Switch.setBackgroundResource(R.drawable.button_off);
            But_toast_Switch.setTextColor(Color.rgb(29, 155, 245));
        }

        But_toast_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!is_ShowToast){
                    But_toast_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("DEBUG_Show_Toast",true).apply();
                    is_ShowToast=true;
                } else {
                    But_toast_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("DEBUG_Show_Toast",false).apply();
                    is_ShowToast=false;
                }

            }
        });


        is_DebugLog=Prefs.getBoolean("Data_Logging",false);
        Log.d("Setting", "3313 : Data_Logging = " +is_DebugLog);

        if(is_DebugLog){
            But_Log_Switch.setBackgroundResource(R.drawable.toggle_on);
            But_Log_Switch.setTextColor(Color.rgb(255, 255, 255));
        } else {
            But_Log_Switch.setBackgroundResource(R.drawable.button_off);
            But_Log_Switch.setTextColor(Color.rgb(29, 155, 245));
        }

        But_Log_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!is_DebugLog){
                    But_Log_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Data_Logging",true).apply();
                    is_DebugLog= true;
                } else {
                    But_Log_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Data_Logging",false).apply();
                    is_DebugLog=false;
                }
            }
        });




        is_BLE_M2 = Prefs.getBoolean("DEBUG_remove_scanning",false);
        if(is_BLE_M2){
            But_BLE_Switch.setBackgroundResource(R.drawable.toggle_on);
            But_BLE_Switch.setTextColor(Color.rgb(255, 255, 255));
        } else {
            But_BLE_Switch.setBackgroundResource(R.drawable.button_off);
            But_BLE_Switch.setTextColor(Color.rgb(29, 155, 245));
        }

        But_BLE_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!is_BLE_M2){
                    Log.d("Setting", "3785 : But_BLE_Switch");
                    But_BLE_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("DEBUG_remove_scanning",true).apply();
                    is_BLE_M2= true;

                } else {
                    But_BLE_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("DEBUG_remove_scanning",false).apply();
                    is_BLE_M2=false;
                }
            }
        });

        is_BLEON_M2 = Prefs.getBoolean("DEBUG_BLEON_scanning",false);
        if(is_BLEON_M2){
            But_BLEON_Switch.setBackgroundResource(R.drawable.toggle_on);
            But_BLEON_Switch.setTextColor(Color.rgb(255, 255, 255));
        } else {
            But_BLEON_Switch.setBackgroundResource(R.drawable.button_off);
            But_BLEON_Switch.setTextColor(Color.rgb(29, 155, 245));
        }


        But_BLEON_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!is_BLEON_M2){
                    But_BLEON_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("DEBUG_BLEON_scanning",true).apply();
                    is_BLEON_M2= true;

                } else {
                    But_BLEON_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("DEBUG_BLEON_scanning",false).apply();
                    is_BLEON_M2=false;
                }
            }

        });



        is_H133 = Prefs.getBoolean("DEBUG_Handle_133",false);
        if(is_H133){
            But_H133_Switch.setBackgroundResource(R.drawable.toggle_on);
            But_H133_Switch.setTextColor(Color.rgb(255, 255, 255));
        } else {
            But_H133_Switch.setBackgroundResource(R.drawable.button_off);
            But_H133_Switch.setTextColor(Color.rgb(29, 155, 245));
        }


        But_H133_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!is_H133){
                    But_H133_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("DEBUG_Handle_133",true).apply();
                    is_H133= true;

                } else {
                    But_H133_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("DEBUG_Handle_133",false).apply();
                    is_H133=false;
                }
            }

        });

        But_compulsory_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("WB_ConnectionStatus", false) && !Prefs.getBoolean("DEBUG_compulsory_ublox_upload",false) ) {
                    Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload",true).apply();
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("RallaTro_Compulsory_ublox", true);
                    startService(intent);
                }
            }
        });




        But_ublox_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("WB_ConnectionStatus", false) && !Prefs.getBoolean("ublox_file_operation",false) ) {
                    Prefs.edit().putBoolean("ublox_file_operation",true).apply();
                    ubloxProgressDialog = new ProgressDialog(Setting.this);
                    ubloxProgressDialog.setMessage("Retrieve ublox from watch ....");
                    ubloxProgressDialog.setCancelable(false);
                    ubloxProgressDialog.show();


                    Setting me = Setting.this;
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("RallaTro_Retrieve_ublox", true);
                    startService(intent);
                }
            }
        });

        is_ignore_ublox = Prefs.getBoolean("DEBUG_ignore_ublox_upload",false);
        if(is_ignore_ublox){
            But_ignore_Switch.setBackgroundResource(R.drawable.toggle_on);
            But_ignore_Switch.setTextColor(Color.rgb(255, 255, 255));
        } else {
            But_ignore_Switch.setBackgroundResource(R.drawable.button_off);
            But_ignore_Switch.setTextColor(Color.rgb(29, 155, 245));
        }


        But_ignore_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!is_ignore_ublox){
                    But_ignore_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("DEBUG_ignore_ublox_upload",true).apply();
                    is_ignore_ublox= true;

                } else {
                    But_ignore_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("DEBUG_ignore_ublox_upload",false).apply();
                    is_ignore_ublox=false;
                }
            }

        });


        But_flash3_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Prefs.getBoolean("Handle_Register_Update", false)) {
                    if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                        Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                        intent.putExtra("RallaTro_Flash_M3", true);
                        startService(intent);
                    }
                }
            }
        });

    }



}
