/*
 * Runs the band and watch settings screen. On every onResume it re-inflates the layout, and the
 * Init methods read SharedPreferences into the views and attach listeners; a listener writes the
 * choice back and, when "WB_ConnectionStatus" is true, starts WB_ANCS_SDK with a boolean extra
 * naming the settings group to push. A receiver registered in onCreate turns firmware-progress
 * broadcasts into message 101 for MsgBoxHandler, which drives the progress and waiting dialogs and
 * ends an update at value 1000. The firmware-update row may first copy a bundled zip to external
 * storage, store its path in preferences, take a partial wake lock and start the update; the lock
 * is released on completion, on a reset value or in onDestroy. onPause clamps and stores the three
 * daily goals, with distance kept in meters. Prefs is assigned in InitComp, so any code that reads
 * preferences needs onResume to have run first.
 */
package com.gardenia.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.gardenia.rallatro.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_button;
import java.io.File;
import java.util.HashMap;
import android.app.TimePickerDialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import com.rallatro.sdk.WB_ANCS_SDK;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Settings screen that listens for "GPS_Immediate_Data" broadcasts and routes firmware and uBlox
 * progress to dialogs through MsgBoxHandler.
 *
 * Activity for the wristband heart-rate settings. Every control writes its state to
 * SharedPreferences. When the band is connected and is the ANCS model, each change also starts
 * WB_ANCS_SDK with an extra that tells it which group of settings to send.
 *
 * Settings screen that stores the 12/24-hour, metric/imperial and date-order choices in
 * SharedPreferences. While WB_ConnectionStatus is true, it also starts WB_ANCS_SDK with a request
 * extra.
 */
public class Setting extends AppCompatActivity {
	private static final String		TAG = "Setting";
	/**
	 * Opened in InitComp on every onResume. Every listener, the broadcast receiver and onPause
	 * read and write settings through it. It stays null until the first onResume, so nothing that
	 * runs before that point can use it.
	 */
	private SharedPreferences Prefs;
	/**
	 * rootFW records, for the firmware update being prepared, whether the zip was already on
	 * external storage when the update row was pressed (true) or was written there by this screen
	 * from a bundled resource (false). Only in the false case is the zip deleted, either after
	 * completion or when the user answers No. is_LeftHand mirrors Setting_Band_is_Left_Hand and is
	 * read back from the preference after each wear-side click.
	 */
	private boolean is_Automatic,is_LeftHand,is_Logging,rootFW;
	private TextView Wear_On_Left,Wear_On_Right;
	private boolean hasEdit;
	/**
	 * The application object, cast to DataProcess in onCreate. This screen asks it for the current
	 * firmware percentage when a progress broadcast arrives, and calls MetricChange when the unit
	 * system is switched.
	 */
	private DataProcess DRFunc;
	private boolean is_Audible, is_Visual,is_TimeSeen,is_HR_max,bk_Audible, bk_Visual, bk_HRmax;
	private RelativeLayout maxHeartLayout, showType_Layout;
	private ImageView DeleteIcon;
	private View showType_line,showGoal_line,walk_stride_line,run_stride_line;
	private TextView Imperial_Unit,Metric_Unit;
	private TextView tv_HR_max;
	private EditText Daily_Calories;
	private EditText Daily_Distance,Daily_Step;
	private TextView Daily_Distance_Goal_Unit, Daily_Goal_Type;
	/**
	 * Version thresholds for the two band models. The update row builds an int from the band's
	 * version string (the first character followed by the third and fourth characters, so a string
	 * shaped like "4.20" gives 420). The bundled zip is copied only when that number is below the
	 * threshold.
	 */
	private int EmbedVersion_18020 = 425, EmbedVersion_19016 = 425;
	private RelativeLayout Row1DispLayout, Row2DispLayout, Row3DispLayout;
	private TextView tv_span_start, tv_span_end;
	private View hr_interval_line1,hr_interval_line2,hr_interval_line3,hr_interval_line4;
	private View hr_alert_line1,hr_alert_line2,hr_alert_line3,hr_alert_line4;
	private RelativeLayout Factory;
	private TableRow Profile_Layout;
	private TextView tv_profile;
	private TextView tv_hr_low, tv_hr_up;
	private TextView tv_interval;

	private LinearLayout layout_alert,layout_span,layout_hr,layout_logging;
	private RelativeLayout WalkStrikeLayout, RunStrikeLayout;
	private TextView WristBand_Walk_Strike, WristBand_Run_Strike;
	private RelativeLayout BandLastLayout, Update;
	private TextView Last_Time, Last_Mode;
	private cs_button Beep_Mode_Switch;
	private boolean Beep_Mode_Switch_bol;
	private RelativeLayout NotificationLayout;
	private TextView Notification_Go;
	private cs_button Notification_Switch;
	private boolean Notification_Switch_bol;
	private TextView WristBand_Pair;
	private RelativeLayout WristBand_Layout;
	private TextView WristBand_Account;
	private RelativeLayout AutoSleepLayout, AutoWakeLayout;
	private View BandLast_line, sleep_st_line, sleep_ed_line;
	private TextView WristBand_Auto_Sleep, WristBand_Auto_Wake;
	private cs_button Auto_Tilt_Switch, Auto_Sleep_Switch, Auto_Stride_Switch;
	/**
	 * Cached copies of the auto-tilt, auto-sleep and auto-stride preferences. Each switch click
	 * picks its next state from the copy, then writes the new state to both the copy and the
	 * preference, so the two must stay in step.
	 */
	private boolean Auto_Tilt_Switch_bol, Auto_Sleep_Switch_bol, Auto_Stride_Switch_bol;
	/**
	 * A stored centimeter stride times this value, truncated, gives the inch figure shown: 90 cm
	 * gives 35.43, shown as 35. An inch pick is divided by it and truncated to get the centimeters
	 * that are stored: 24 in gives 60.96, stored as 60.
	 */
	private double CmToInch = 0.3937;                                                 // 1cm = 0.3937 inch
	/**
	 * Applied to stored meters to get thousandths of a mile for display: 5000 m times this value
	 * is 3107.52, truncated to 3107 and shown as "3.11". A goal entered in miles is divided by it
	 * and multiplied by 1000 to get meters: 3.1 becomes 4987.
	 */
	private final double KmToMile = 0.6215040397762586;
	private boolean webFileFind = false;
	private TextView Date_DD,Date_MM;                                                      // 日期格式
	private TextView Hour_On_12, Hour_On_24;                                                // 時制 12/24
	private cs_button Alarm_1_switch, Alarm_2_switch, Alarm_3_switch;
	private TextView Alarm_1_Time, Alarm_2_Time,Alarm_3_Time;
	/**
	 * These mirror Setting_Band_Alarm_1_Sel to _3_Sel. A switch click flips the mirror and the
	 * preference together, and confirming a time in an alarm's time picker sets both to true.
	 */
	private boolean Alarm_1, Alarm_2, Alarm_3;
	private TextView But_compulsory_Switch, But_ublox_Switch, But_flash3_Switch;
	private TextView Text_Auto_Distacne;
	private RelativeLayout wbtvLowerHrLayout, wbtvUpperHrLayout, wbtvProfileLayout;
	/**
	 * Goal_sel_Alert mirrors User_Setting_Goal_Alert and decides which way the goal-alert switch
	 * flips on the next click.
	 */
	private boolean Goal_sel_Show, Goal_sel_Daily, Goal_sel_Workout, Goal_sel_Alert;
	private cs_button Goal_Alert;
	private RelativeLayout Layout_autolap;
	private cs_button TimeSpan_but, Logging_but,But_AutoLap,But_Delete_Data;
	/**
	 * These hold the last value read from Setting_Watch_Auto, Setting_Watch_Delete_All and
	 * Setting_GPS_Sync_Clock. Their click handlers write the negation of the copy and then read
	 * the preference back into the copy.
	 */
	private boolean Sel_AutoLap, Sel_Delete_Data, Sel_GPSSyncClock;
	private cs_button But_Log_Switch;
	private cs_button But_H133_Switch,But_BLE_Switch,But_BLEON_Switch;
	private RelativeLayout Debug_Log_Layout,Debug_H133_Layout,Debug_BLE_Layout,Debug_BLEON_Layout;
	private RelativeLayout Debug_compulsory_Layout,Debug_ignore_Layout,Debug_blox_Layout;
	private RelativeLayout Debug_toast_Layout,Debug_flash3_Layout;
	private View Debug_Log_Line,Debug_H133_Line,Debug_BLE_Line,Debug_BLEON_Line;
	private View Debug_compulsory_Line,Debug_ignore_Line,Debug_blox_Line;
	private View Debug_toast_Line,Debug_flash3_Line;
	/**
	 * is_TimeSpan, is_DebugLog, is_H133, is_BLE_M2, is_BLEON_M2, is_ignore_ublox and is_ShowToast
	 * mirror their preferences. Each toggle handler picks its next state from the mirror rather
	 * than rereading the preference, then updates both.
	 */
	private boolean is_HR_Alert,is_TimeSpan,is_DebugLog,is_H133,is_BLE_M2,is_BLEON_M2,is_ignore_ublox,is_ShowToast;
	private cs_button HR_Alert_but, HR_max_but;
	private TextView row1_show,row2_show,row3_show,row4_show,row5_show,row6_show,row7_show,row8_show,row9_show;
	private View row2_line, row3_line;
	private cs_button But_toast_Switch, But_ignore_Switch, Audible_but;
	private cs_button But_DST, But_SyncClock;
	private TextView Display_Inverse, Display_Normal;
	/**
	 * Static, so one partial wake lock is shared by every instance of this screen. LockScreen
	 * creates it on first use and acquires it when the user confirms a firmware update.
	 * UnLockScreen releases it when the handler sees completion or one of the two negative
	 * progress values, and when the screen is destroyed.
	 */
	protected static PowerManager.WakeLock cpuLock;

	/**
	 * Keeps the CPU running during a firmware update, while the display is free to turn off.
	 * Because of the isHeld check, a second confirm while the lock is held adds no second acquire,
	 * so one UnLockScreen call releases it. Any exception here is swallowed, and the update then
	 * runs without a lock.
	 */
	@SuppressLint("Wakelock")
	private void LockScreen(){
		try{
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (cpuLock == null) {
				cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,this.getClass().getCanonicalName());
			}
			if (!cpuLock.isHeld()){
				cpuLock.acquire();
			}
		}catch (Exception e){

		}
	}

	/**
	 * Releases the shared wake lock if it is held. Before any update has run, cpuLock is still
	 * null; the resulting NullPointerException is caught, so onDestroy and the handler can call
	 * this without checking first.
	 */
	private void UnLockScreen(){
		try{
			if (cpuLock.isHeld()){
				cpuLock.release();
			}
		}catch (Exception e){

		}
	}

	private boolean	WBconnected = false;

	/**
	 * Maps the index stored in each Row_N_Workout_Display preference to the label shown for that
	 * row. It is filled in InitWristBandComp. The row pickers list the same labels in a different
	 * order, so a pick is translated back to this map's index by comparing label text.
	 */
	private HashMap<Integer, String> WorkoutDisplay = new HashMap<Integer, String>();

	/**
	 * Sets up the custom title bar, registers the broadcast receiver, builds the firmware progress
	 * dialog and caches the application object. The content layout and Prefs are not set here:
	 * onResume inflates the layout and InitComp loads Prefs, so code that touches views or
	 * preferences depends on onResume having run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitActionBar();
		BroadcastRegister();
		InitProgressDialog();
		DRFunc = (DataProcess)getApplicationContext();
	}

	/**
	 * Registers mGattUpdateReceiver for the actions in makeGattUpdateIntentFilter. The
	 * registration lasts until onDestroy calls BroadcastUnRegister, so broadcasts are received
	 * even while the screen is paused.
	 */
	private void BroadcastRegister(){
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	/**
	 * Unregisters the receiver. The catch absorbs the IllegalArgumentException that Android throws
	 * for a receiver that is not registered, so onDestroy cannot fail at this step.
	 */
	private void BroadcastUnRegister(){
		try{
			unregisterReceiver(mGattUpdateReceiver);
		}catch (Exception e){

		}
	}

	/**
	 * ProgressBarDialog is built once in onCreate with a 0 to 1000 scale and reused.
	 * FirmwareWaitingDialog is created anew by message 102 each time an update starts and is null
	 * before the first one. ubloxProgressDialog is created by the uBlox retrieve button and
	 * updated by the receiver.
	 */
	private ProgressDialog ProgressBarDialog, FirmwareWaitingDialog, ubloxProgressDialog;
	private Handler MessageHandler;

	/**
	 * Time of the last accepted click on the firmware-update or factory-default row, taken from
	 * SystemClock.elapsedRealtime. Both rows share it, so a click on either within 1000 ms of an
	 * accepted click on either is ignored. elapsedRealtime does not jump when the wall clock is
	 * changed, so the gap stays correct.
	 */
	private long mLastClickTime = 0;

	/**
	 * Applies the dialog changes of a firmware update on the thread that built the activity; the
	 * receiver and the update row reach it by posting messages. Codes 0 and 99 only log. Code 100
	 * shows the progress bar, 101 carries a "Progress" int in its bundle, and 102 opens the
	 * waiting dialog. Every message, known or not, is then passed to the superclass.
	 */
	Handler MsgBoxHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0: {
					Log.d("SettingDebug","123 : === case 0 === ");
					break;
				}
				case 99: {
					Log.d("SettingDebug", "129 : === case 99 === ");
					break;
				}
				case 100:
					// Shows the bar without changing its value.
					ProgressBarDialog.show();
					break;
				case 101: {
					// The value is used directly on the 0 to 1000 scale set in InitProgressDialog,
					// so 250 shows as 25.0%. A bundle without the key yields 0.
					Bundle receiveBundle = msg.getData();
					int Progress = receiveBundle.getInt("Progress");
					ProgressBarDialog.setProgress(Progress);
					// Either of these two negative values resets the update view: the wake lock is
					// released, the waiting dialog is closed, and the bar is shown again at 0. The
					// values are compared exactly as DRFunc reported them.
					if (Progress == -9970 || Progress == -7770){
						UnLockScreen();
						// FirmwareWaitingDialog is null until message 102 has run once. The catch
						// covers that case and also a dialog that has already been closed.
						try{
							FirmwareWaitingDialog.cancel();
						}catch (Exception e){

						}
						ProgressBarDialog.show();
						ProgressBarDialog.setProgress(0);
					}else if (Progress > 25 && Progress < 100){
						try{
							FirmwareWaitingDialog.cancel();
						}catch (Exception e){

						}
						ProgressBarDialog.show();
					}else if (Progress == 1000 ){
						// Update finished: clear the update flags and take over the new version
						Log.d("Setting","158 : === progress 1000 === ");
						// Both cancel and dismiss are called. The bar itself is kept and reused by
						// the next update, where message 102 sets it back to 0.
						ProgressBarDialog.cancel();
						ProgressBarDialog.dismiss();
						UnLockScreen();
						// Two separate apply calls clear the two flags. With apply, the in-memory
						// values change at once and the disk writes follow in the background, so
						// later reads on this screen already see false.
						Prefs.edit().putBoolean("Firmware_Update_Resume_WristBand", false).apply();
						Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).apply();
						// The version held in the temporary key is copied into the current-version
						// key. If the temporary key was never written, "----" is stored; the
						// update row cannot parse "----", so it later counts the band as version
						// 0.
						Prefs.edit().putString("Setting_Band_Device_Version", Prefs.getString("Setting_Band_Device_Version_Temp", "----")).apply();
						Log.d("Setting","164 : Setting_Band_Device_Version = " + Prefs.getString("Setting_Band_Device_Version","----" )) ;
						Prefs.getString("Setting_Band_Device_Model","----");
						// Only a zip this screen wrote from the bundled resource is removed; a zip
						// that was already on storage (rootFW true) is left in place. The file
						// name follows the stored model: a model starting with MKT19016 uses
						// 19016.zip, and any other model uses 18020.zip.
						if (	!rootFW){
							String fileName		= Environment.getExternalStorageDirectory().getAbsolutePath();
							File filepath = new File(fileName);
							File file = new File(filepath,"18020.zip");
							if (Prefs.getString("Setting_Band_Device_Model", "----").startsWith("MKT19016")){
								file = new File(filepath,"19016.zip");
							}
							if(file.exists()){
								Log.d("WatchPairing", "163 : Delete Firmware File" );
								file.delete();

							}
						}
						// The finish dialog cannot be closed by back or an outside touch, only by
						// OK, and OK only writes log lines.
						AlertDialog.Builder builder = new AlertDialog.Builder(com.gardenia.setting.Setting.this);
						TextView Mesg = new TextView(com.gardenia.setting.Setting.this);
						Mesg.setText(getString(R.string.Firmware_WristBand_Finsih));
						Mesg.setGravity(Gravity.CENTER);
						builder.setView(Mesg);
						builder.setCancelable(false);
						builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Log.d("Setting","183 : Setting_Band_Device_Model = " + Prefs.getString("Setting_Band_Device_Model","----" )) ;
								Log.d("Setting","184 : Wrisdband_is_ANCS_model = " + Prefs.getBoolean("Wrisdband_is_ANCS_model",false )) ;
								Log.d("SettingDebug","185 : === MKT18020 WE_ConnectDevice() === ");
							}
						});
						Log.d("SettingDebug","436 : FirmwareHasShow = " + FirmwareHasShow);
						// The finish dialog appears once per update, even if value 1000 arrives
						// more than once. The update row sets FirmwareHasShow back to false before
						// each new update.
						if (!FirmwareHasShow){
							builder.show();
							FirmwareHasShow = true;
						}
					}
				}
				break;
				case 102: {
					// Builds a new waiting dialog for each update and sets the bar to 0, so the
					// previous run's percentage does not flash when the bar appears later.
					FirmwareWaitingDialog = new ProgressDialog(com.gardenia.setting.Setting.this);
					FirmwareWaitingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Receiving_Data));
					FirmwareWaitingDialog.setCancelable(false);
					FirmwareWaitingDialog.show();
					ProgressBarDialog.setProgress(0);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Acts only on the "GPS_Immediate_Data" action, although the filter also lets
	 * "RallaTro_ftp_Data" through; the "Broadcast_Sending" extra selects what to do. A receiver
	 * registered this way runs on the main thread, yet firmware progress is still routed through
	 * MsgBoxHandler as message 101, so all progress-dialog changes happen in one place.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("GPS_Immediate_Data")) {
				final String GPSValues = intent.getStringExtra("Broadcast_Sending");
				Log.d("Setting","0345 : Broadcast_Sending : " + GPSValues) ;
				// Connection, disconnection, version and dummy-connection notices skip this block.
				// Of the remaining values, only "Firmware_Update_progress" does anything here;
				// uBlox and flash statuses are handled below.
				if (!(GPSValues.equals("Device_Connected")) && !(GPSValues.equals("Device_Disconnected"))
						&& !(GPSValues.equals("Firmware_Version_Get")) && !(GPSValues.equals("Device_Connected_Dummy"))) {
					if (GPSValues.equals("Firmware_Update_progress")){
						// While Firmware_Update_onPairing is set, progress is not shown on this
						// screen. The update row clears that flag before starting an update, so
						// updates started here do show progress.
						if (Prefs.getBoolean("Firmware_Update_onPairing",false))
							return;
						// The percentage is read from DRFunc rather than from the intent, so the
						// broadcast only signals that the value changed. It is posted as message
						// 101 for the handler to display.
						int Flag = DRFunc.getFirmwareUpdatePercentage();
						Message msg = new Message();
						msg.what = 101;
						Bundle data = new Bundle();
						data.putInt("Progress",Flag);
						msg.setData(data);
						MsgBoxHandler.sendMessage(msg);
					}
				}

				// A status text starting with "uBlox files" (the exact-match test is covered by
				// the prefix test too) ends a retrieval. The busy flag is cleared so the retrieve
				// button works again, the progress dialog closes, and the text is shown with an OK
				// button. Any other text replaces the message of the progress dialog the retrieve
				// button created.
				if (GPSValues.equals("uBlox_Status")) {
					final String BroadcastAction = intent.getStringExtra("Broadcast_Action");
					if (BroadcastAction.equals("uBlox files match") || BroadcastAction.startsWith("uBlox files")) {
						Prefs.edit().putBoolean("ublox_file_operation", false).apply();
						ubloxProgressDialog.cancel();
						ubloxProgressDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(com.gardenia.setting.Setting.this);
						TextView Mesg = new TextView(com.gardenia.setting.Setting.this);
						Mesg.setText("\n" + BroadcastAction);
						Mesg.setGravity(Gravity.CENTER);
						builder.setView(Mesg);
						builder.setCancelable(false);
						builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						builder.show();
					} else {
						ubloxProgressDialog.setMessage(BroadcastAction);
					}

				} else if (GPSValues.equals("Flash_Status")) {
					final String BroadcastAction = intent.getStringExtra("Broadcast_Action");
					AlertDialog.Builder builder = new AlertDialog.Builder(com.gardenia.setting.Setting.this);
					TextView Mesg = new TextView(com.gardenia.setting.Setting.this);
					Mesg.setText("\n" + BroadcastAction);
					Mesg.setGravity(Gravity.CENTER);
					builder.setView(Mesg);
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
	};

	/**
	 * Set true once the update-finished dialog has been shown for the current update.
	 */
	private boolean FirmwareHasShow = false;
	private ProgressDialog checkingDialog;

	/**
	 * Re-inflates the whole layout and rebuilds every view binding and listener from the current
	 * preferences each time the screen comes back. As a result, values changed on the pairing,
	 * account or notification screens appear without extra refresh code. VisibleSetting must run
	 * before InitComp, because InitComp looks views up in the new layout.
	 */
	@Override
	protected void onResume() {

		VisibleSetting();
		InitComp();
		super.onResume();
	}

	/**
	 * Puts custom_titlebar into the action bar at full width. The delete icon is hidden, the title
	 * shows the settings label, and both the back area and the back icon call onBackPressed.
	 */
	private void InitActionBar() {
		final ActionBar actionBar = getSupportActionBar();

		// setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears every other display flag,
		// including title and home, leaving just the custom view.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		// Inflated with no parent; its size comes from the MATCH_PARENT layout params passed to
		// setCustomView.
		View AB_view = getLayoutInflater().inflate(R.layout.custom_titlebar, null);
		actionBar.setCustomView(AB_view, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		// A Toolbar adds a start inset in front of custom views. Setting the insets to zero lets
		// the title bar reach both edges.
		if (AB_view.getParent() instanceof Toolbar) {
			Toolbar parent = (Toolbar) AB_view.getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}

		// The delete icon is part of the shared title layout. It is made INVISIBLE rather than
		// GONE, so it keeps its space and the other title-bar items do not shift.
		DeleteIcon = (ImageView) findViewById(R.id.hrm_history_delete_icon);
		DeleteIcon.setVisibility(View.INVISIBLE);

		final TextView title = (TextView) findViewById(R.id.titlebar_msg);
		title.setText(R.string.menu_setting);

		RelativeLayout titlebar_back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		cs_button imageView = (cs_button) findViewById(R.id.titlebar_back_icon);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Sets setting_18020 as the content view. Because it runs on every onResume, each call
	 * replaces all earlier views, and the Init methods must bind them again.
	 */
	private void VisibleSetting()
	{
		setContentView(R.layout.setting_18020);
	}

	/**
	 * Saves the three daily goals when the screen is left, since the focus listeners save only
	 * when a field loses focus. The requestFocus calls move focus through the three fields, which
	 * can run their focus listeners, and those also send to the band when connected. The code
	 * below then clamps and stores all three values itself, without sending anything.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Log.d("Setting", "0450 : onPause() : hasEdit = " + hasEdit);

		Daily_Step.requestFocus();
		Daily_Distance.requestFocus();
		Daily_Calories.requestFocus();

		// Step
		Daily_Step.requestFocus();
		// An empty field counts as 1. The text is parsed as a double and truncated, so "120.9"
		// becomes 120; 99999 or more becomes 99999, and 0 becomes 1.
		String stepStr = Daily_Step.getText().toString();
		if (stepStr.equals("")) {
			stepStr = "1";
		}
		int realStep = (int) Double.parseDouble(stepStr);
		int max = 99999;
		if (realStep >= max) {
			stepStr = String.valueOf(max);
		} else if (realStep == 0) {
			stepStr = "1";
		} else {
			stepStr = String.valueOf(realStep);
		}
		Daily_Step.setText(stepStr);
		// stepStr now always comes from "1" or from String.valueOf of an int, so Integer.valueOf
		// receives plain digits.
		Prefs.edit().putInt("Setting_Band_Daily_Step", Integer.valueOf(stepStr)).apply();

		// Calories
		String caloriesStr = Daily_Calories.getText().toString();
		// Same rule for calories, with a cap of 9999: an empty field or "0" becomes 1, and "12000"
		// becomes 9999.
		if (caloriesStr.equals("")) {
			caloriesStr = "1";
		}
		int realCalories = (int) Double.parseDouble(caloriesStr);
		max = 9999;
		if (realCalories >= max) {
			caloriesStr = String.valueOf(max);
		} else if (realCalories == 0) {
			caloriesStr = "1";
		} else {
			caloriesStr = String.valueOf(realCalories);
		}
		Daily_Calories.setText(caloriesStr);
		Prefs.edit().putInt("Setting_Band_Daily_Calories", Integer.valueOf(caloriesStr)).apply();

		// Distance
		String distanceStr = Daily_Distance.getText().toString();
		// An empty field or a lone "." counts as 1, because "." on its own does not parse as a
		// double.
		if (distanceStr.equals("") || distanceStr.equals(".")) {
			distanceStr = "1";
		}

		double drealDistance = Double.parseDouble(distanceStr);

		// The value is rounded to two places before the cap checks. distanceStr starts as "1.00",
		// so when the rounded value is 0 the field shows "1.00" while the value itself becomes 1.
		drealDistance = round(drealDistance, 2);
		distanceStr = "1.00";

		// Imperial goals are miles, capped at 62.13; that cap converts to about 99967 m, just
		// under the metric cap of 99.99 km.
		if (!Prefs.getBoolean("Setting_User_isMetric", true))
		{
			if (drealDistance >= 62.13) {
				drealDistance = 62.13;
				distanceStr = "62.13";
			} else if (drealDistance == 0) {
				drealDistance = 1;
			} else {
				distanceStr = String.valueOf(drealDistance);
			}
			Daily_Distance.setText(distanceStr);
			// Miles back to meters
			double meters = drealDistance / KmToMile * 1000;
			Log.d("Setting", "428 : " + drealDistance + "  " + meters);
			// Example: 3.1 miles gives 3.1 / 0.62150 * 1000 = 4987.9, and the int cast stores 4987
			// m.
			Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)meters).apply();
		}
		else
		{
			// Metric goals are kilometers capped at 99.99; for example, 5.25 is stored as 5250 m.
			if (drealDistance >= 99.99) {
				drealDistance = 99.99;
				distanceStr = "99.99";
			} else if (drealDistance == 0) {
				drealDistance = 1;
			} else {
				distanceStr = String.valueOf(drealDistance);
			}
			Daily_Distance.setText(distanceStr);
			drealDistance = drealDistance * 1000;
			Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)drealDistance).apply();
		}
	}

	/**
	 * Unregisters the receiver and releases the wake lock, so closing the screen during an update
	 * does not leave the CPU held. The update service started earlier is not stopped here.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		BroadcastUnRegister();
		UnLockScreen();
		Log.d("Setting", "0601 : onDestroy()");
	}

	/**
	 * Builds the single progress dialog that every update reuses. The range 0 to 1000 matches the
	 * progress values the handler receives. The percent format with one fraction digit shows 425
	 * as 42.5%, and the null number format hides the "425/1000" text. The user cannot cancel it.
	 */
	private void InitProgressDialog()
	{
		ProgressBarDialog = new ProgressDialog(this);
		ProgressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		ProgressBarDialog.setProgress(0);
		ProgressBarDialog.setMax(1000);
		ProgressBarDialog.setTitle(getString(R.string.Firmware_Updating_WristBand));
		ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));
		ProgressBarDialog.setCancelable(false);
		NumberFormat format = NumberFormat.getPercentInstance();
		format.setMaximumFractionDigits(1);
		ProgressBarDialog.setProgressPercentFormat(format);
		ProgressBarDialog.setProgressNumberFormat(null);
	}


	/**
	 * Loads Prefs and then binds each section. Listeners created in InitTimeComp and
	 * InitGeneralComp also use views bound later, in InitWristBandComp and InitHR_Layout (stride
	 * labels, sleep and wake times, span times). That works only because listeners run after
	 * InitComp has returned.
	 */
	private void InitComp()
	{

		Log.d("Setting", " 280 : InitComp()");
		Prefs = this.getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		Log.d("Setting", "286 : Setting_User_isMetric = " + Prefs.getBoolean("Setting_User_isMetric", true));
		Log.d("Setting", "387 : Setting_Band_Daily_Distance = " + Prefs.getInt("Setting_Band_Daily_Distance", 5000));
		// The alarm labels found here are later redrawn by the 12/24-hour handlers in
		// InitGeneralComp, so InitTimeComp must bind them before any of those clicks can happen.
		InitTimeComp();
		InitDailyGoal();
		InitWorkoutGoal();
		InitGeneralComp();
		InitWristBandComp();
		InitHR_Layout();
		InitNewFunc();
	}

	/**
	 * Binds the goal-alert switch. On load, User_Setting_Goal_Alert is copied into
	 * Setting_Band_is_Alarm_Step_On, so the two keys agree after every resume. Each click flips
	 * both keys and, when connected, sends ANCS_SetDailyGoal without the ANCS-model check that the
	 * alarm switches use.
	 */
	private void InitNewFunc()
	{
		Goal_Alert = (cs_button) findViewById(R.id.showGoalAlert_switch);
		showGoal_line = findViewById(R.id.showGoalLine);
		showGoal_line.setVisibility(View.GONE);

		Goal_sel_Alert = Prefs.getBoolean("User_Setting_Goal_Alert", false);
		if (Goal_sel_Alert)
		{
			Goal_Alert.setText(getString(R.string.Selection_ON));
			Goal_Alert.setBackgroundResource(R.drawable.toggle_on);
			Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", true).apply();
		}
		else
		{
			Goal_Alert.setText(getString(R.string.Selection_OFF));
			Goal_Alert.setBackgroundResource(R.drawable.button_off);
			Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", false).apply();
		}
		Goal_Alert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (Goal_sel_Alert == false) {
					Goal_Alert.setText(getString(R.string.Selection_ON));
					Goal_Alert.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("User_Setting_Goal_Alert", true).apply();
					Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", true).apply();
					Goal_sel_Alert = true;
				} else {
					Goal_Alert.setText(getString(R.string.Selection_OFF));
					Goal_Alert.setBackgroundResource(R.drawable.button_off);
					Prefs.edit().putBoolean("User_Setting_Goal_Alert", false).apply();
					Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", false).apply();
					Goal_sel_Alert = false;
				}

				Log.d("Setting", "371 : Goal_sel_Alert = " + Goal_sel_Alert);
				if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
					Intent SendData = new Intent(Setting.this, WB_ANCS_SDK.class);
					SendData.putExtra("ANCS_SetDailyGoal", true);
					startService(SendData);
				}
			}
		});


		Goal_sel_Show = !Prefs.getBoolean("User_Setting_Goal_Dow", false);

		Log.d("Setting", "618 : Check Goal_sel_Show : " + Goal_sel_Show);
	}

	/**
	 * Shows the goal-type row and its divider.
	 */
	private void InitWorkoutGoal()
	{
		showType_Layout = (RelativeLayout) findViewById(R.id.goalTypeRow);
		showType_line = findViewById(R.id.goalTypeLine);

		showType_Layout.setVisibility(View.VISIBLE);
		showType_line.setVisibility(View.VISIBLE);

		Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
		Prefs.getBoolean("Setting_User_isMetric", true);
	}

	/**
	 * Binds the step, distance and calorie goal fields and the goal-type label, and fills them
	 * from preferences. It attaches focus listeners that clamp, store and send each value when its
	 * field loses focus. Distance is stored in meters and shown in kilometers or miles, following
	 * Setting_User_isMetric.
	 */
	private void InitDailyGoal()
	{
		Daily_Step = (EditText) findViewById(R.id.stepsVal);
		Daily_Distance = (EditText) findViewById(R.id.distanceVal);
		Daily_Calories = (EditText) findViewById(R.id.caloriesVal);


		Daily_Step.setHighlightColor(Color.argb(100, 20, 80, 20));
		Daily_Distance.setHighlightColor(Color.argb(100, 20, 80, 20));
		Daily_Calories.setHighlightColor(Color.argb(100, 20, 80, 20));

		Daily_Goal_Type = (TextView) findViewById(R.id.goalTypeVal);
		Goal_sel_Daily = Prefs.getBoolean("User_Setting_Daily_Goal_Show", false);
		// Setting_Band_Personal_Goal_Select holds 0 for steps, 1 for distance and 2 for calories.
		// Any other value leaves the label as the layout defines it.
		int Type_Sel = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
		if (Type_Sel == 0)
		{
			Daily_Goal_Type.setText(R.string.Basic_variable_Steps);
		}
		else if (Type_Sel == 1)
		{
			Daily_Goal_Type.setText(R.string.Basic_variable_Distance);
		}
		else if (Type_Sel == 2)
		{
			Daily_Goal_Type.setText(R.string.Basic_variable_Calories);
		}

		// The dialog lists the Setting_Goal_Type_Selection array, and its positions are mapped to
		// 0, 1 and 2 in the order above. A position past 2 stores nothing, but the goal is still
		// sent when connected.
		Daily_Goal_Type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder Daily_Goal_Typebuilder = new AlertDialog.Builder(Setting.this);
				Daily_Goal_Typebuilder.setTitle(getString(R.string.Setting_Title_WristBand_Goal_Type));
				Daily_Goal_Typebuilder.setItems(getResources().getStringArray(R.array.Setting_Goal_Type_Selection),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								switch (which)
								{
									case 0:
										Daily_Goal_Type.setText(R.string.Basic_variable_Steps);
										Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 0).apply();
										break;
									case 1:
										Daily_Goal_Type.setText(R.string.Basic_variable_Distance);
										Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 1).apply();
										break;
									case 2:
										Daily_Goal_Type.setText(R.string.Basic_variable_Calories);
										Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 2).apply();
										break;
								}

								Log.d("Setting", "643 : Daily_Goal_Type (which) = " + which);
								// A goal-type change goes out as ANCS_SetDailyGoal, the same
								// request the three goal values use.
								if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
									Intent SendData = new Intent(Setting.this, WB_ANCS_SDK.class);
									SendData.putExtra("ANCS_SetDailyGoal", true);
									startService(SendData);
								}
							}
						});
				Daily_Goal_Typebuilder.show();
			}
		});

		// Defaults are 10000 steps, 5000 m and 2500 calories.
		Daily_Step.setText(Prefs.getInt("Setting_Band_Daily_Step", 10000) + "");

		double MeterConvert = Prefs.getBoolean("Setting_User_isMetric", true) ? 1.0d : KmToMile;
		double tmp = Prefs.getInt("Setting_Band_Daily_Distance", 5000);
		// Stored meters converted to the display unit (kilometers or miles)
		tmp = tmp * MeterConvert;
		// The converted value is truncated to whole units before dividing by 1000. In imperial,
		// 5000 m becomes 3107.52, then 3107, then 3.107, shown as "3.11"; in metric it shows
		// "5.00".
		int realTmp = (int)tmp;
		tmp = (double)realTmp / 1000.0;

		// Locale.US keeps a dot as the decimal mark. Double.parseDouble, used by the focus
		// listener and onPause, needs the dot when the text is read back.
		String distanceStr = String.format(Locale.US, "%.2f", tmp);

		Daily_Distance.setText(distanceStr);
		Daily_Calories.setText(Prefs.getInt("Setting_Band_Daily_Calories", 2500) + "");

		// Acts only when the field loses focus. It uses the same clamping as onPause (empty to 1,
		// truncate, cap at 99999, zero to 1) and, when connected, also sends ANCS_SetDailyGoal.
		Daily_Step.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String stepStr = Daily_Step.getText().toString();
					if (stepStr.equals("")) {
						stepStr = "1";
					}
					int realStep = (int) Double.parseDouble(stepStr);
					int max = 99999;
					if (realStep >= max) {
						stepStr = String.valueOf(max);
					} else if (realStep == 0) {
						stepStr = "1";
					} else {
						stepStr = String.valueOf(realStep);
					}
					Daily_Step.setText(stepStr);
					Prefs.edit().putInt("Setting_Band_Daily_Step", Integer.valueOf(stepStr)).apply();
					Log.d("Setting", "989 : Daily_Step.setOnFocusChangeListener");
					if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
						Log.d("Setting", "993 : Daily_Step.setOnFocusChangeListener - Send");
						Intent SendData = new Intent(Setting.this, WB_ANCS_SDK.class);
						SendData.putExtra("ANCS_SetDailyGoal", true);
						startService(SendData);
					}
				}
			}
		});

		// Same pattern as the step field, with a cap of 9999.
		Daily_Calories.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String caloriesStr = Daily_Calories.getText().toString();
					if (caloriesStr.equals("")) {
						caloriesStr = "1";
					}
					int realCalories = (int) Double.parseDouble(caloriesStr);
					int max = 9999;
					if (realCalories >= max) {
						caloriesStr = String.valueOf(max);
					} else if (realCalories == 0) {
						caloriesStr = "1";
					} else {
						caloriesStr = String.valueOf(realCalories);
					}
					Daily_Calories.setText(caloriesStr);
					Prefs.edit().putInt("Setting_Band_Daily_Calories", Integer.valueOf(caloriesStr)).apply();
					Log.d("Setting", "1093 : Daily_Calories.setOnFocusChangeListener");
					if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
						Intent SendData = new Intent(Setting.this, WB_ANCS_SDK.class);
						SendData.putExtra("ANCS_SetDailyGoal", true);
						startService(SendData);
					}
				}
			}
		});

		// Same clamping as the distance code in onPause, but the unit test comes first here. The
		// metric branch stores kilometers times 1000 (5.25 gives 5250). The imperial branch turns
		// miles into meters through KmToMile (3.1 gives 4987).
		Daily_Distance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String distanceStr = Daily_Distance.getText().toString();
					if (distanceStr.equals("") || distanceStr.equals(".")) {
						distanceStr = "1";
					}
					double realDistance = Double.parseDouble(distanceStr);
					realDistance = round(realDistance, 2);
					distanceStr = "1.00";
					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						if (realDistance >= 99.99) {
							realDistance = 99.99;
							distanceStr = "99.99";
						} else if (realDistance == 0) {
							realDistance = 1;
						} else {
							distanceStr = String.valueOf(realDistance);
						}
						Daily_Distance.setText(distanceStr);
						Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) (realDistance * 1000)).apply();
					} else {
						if (realDistance >= 62.13) {
							realDistance = 62.13;
							distanceStr = "62.13";
						} else if (realDistance == 0) {
							realDistance = 1;
						} else {
							distanceStr = String.valueOf(realDistance);
						}
						Daily_Distance.setText(distanceStr);
						realDistance = realDistance / KmToMile * 1000;
						Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) realDistance).apply();
					}

					Log.d("Setting", "1371 : Daily_Distance.setOnFocusChangeListener");
					if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
						Intent SendData = new Intent(Setting.this, WB_ANCS_SDK.class);
						SendData.putExtra("ANCS_SetDailyGoal", true);
						startService(SendData);
					}
				}
			}
		});
	}

	/**
	 * Shows the three alarm times and switches and attaches their listeners. Each time is stored
	 * as separate hour and minute ints (defaults 9:00, 13:00 and 17:30). One reused Calendar with
	 * today's date formats them, and only hour and minute reach the text. In 12-hour mode, 17:30
	 * shows as "05:30 PM".
	 */
	private void InitTimeComp() {
		Alarm_1_Time = (TextView) findViewById(R.id.alarm1Time);
		Alarm_2_Time = (TextView) findViewById(R.id.alarm2Time);
		Alarm_3_Time = (TextView) findViewById(R.id.alarm3Time);

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat formatter;
		if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
			// Locale.US fixes the digits and the AM/PM marker whatever the device language, so
			// 12-hour text reads like "05:30 PM".
			formatter = new SimpleDateFormat("HH:mm", Locale.US);
		} else {
			formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
		}

		cal.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_1_Hour", 9));
		cal.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_1_Minute", 0));
		Alarm_1_Time.setText(formatter.format(cal.getTime()));

		cal.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_2_Hour", 13));
		cal.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_2_Minute", 0));
		Alarm_2_Time.setText(formatter.format(cal.getTime()));

		cal.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_3_Hour", 17));
		cal.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_3_Minute", 30));
		Alarm_3_Time.setText(formatter.format(cal.getTime()));

		Alarm_1_switch = (cs_button) findViewById(R.id.alarm1_switch);
		Alarm_2_switch = (cs_button) findViewById(R.id.alarm2_switch);
		Alarm_3_switch = (cs_button) findViewById(R.id.alarm3_switch);

		// All three alarms start off when their Sel keys were never written.
		Alarm_1 = Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
		Alarm_2 = Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
		Alarm_3 = Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);

		if (Alarm_1) {
			Alarm_1_switch.setText(getString(R.string.Selection_ON));
			Alarm_1_switch.setBackgroundResource(R.drawable.toggle_on);
		} else {
			Alarm_1_switch.setText(getString(R.string.Selection_OFF));
			Alarm_1_switch.setBackgroundResource(R.drawable.button_off);
		}

		if (Alarm_2) {
			Alarm_2_switch.setText(getString(R.string.Selection_ON));
			Alarm_2_switch.setBackgroundResource(R.drawable.toggle_on);
		} else {
			Alarm_2_switch.setText(getString(R.string.Selection_OFF));
			Alarm_2_switch.setBackgroundResource(R.drawable.button_off);
		}

		if (Alarm_3) {
			Alarm_3_switch.setText(getString(R.string.Selection_ON));
			Alarm_3_switch.setBackgroundResource(R.drawable.toggle_on);
		} else {
			Alarm_3_switch.setText(getString(R.string.Selection_OFF));
			Alarm_3_switch.setBackgroundResource(R.drawable.button_off);
		}

		// Flips alarm one and sends Wristband_Alarm_1 only when the band is connected and is the
		// ANCS model. The other two switches follow the same pattern with their own keys.
		Alarm_1_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (Alarm_1) {
					Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", false).apply();
					Alarm_1_switch.setText(getString(R.string.Selection_OFF));
					Alarm_1_switch.setBackgroundResource(R.drawable.button_off);
					Alarm_1 = false;
				} else {
					Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).apply();
					Alarm_1_switch.setText(getString(R.string.Selection_ON));
					Alarm_1_switch.setBackgroundResource(R.drawable.toggle_on);
					Alarm_1 = true;
				}

				// Both conditions must hold; a connected band that is not the ANCS model gets no
				// update from the switch.
				if(Prefs.getBoolean("WB_ConnectionStatus", false) && Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
					Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
					intent.putExtra("Wristband_Alarm_1", true);
					startService(intent);
				}

			}
		});

		// Alarm two switch, same pattern with Setting_Band_Alarm_2_Sel and Wristband_Alarm_2.
		Alarm_2_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (Alarm_2) {
					Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", false).apply();
					Alarm_2_switch.setText(getString(R.string.Selection_OFF));
					Alarm_2_switch.setBackgroundResource(R.drawable.button_off);
					Alarm_2 = false;
				} else {
					Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).apply();
					Alarm_2_switch.setText(getString(R.string.Selection_ON));
					Alarm_2_switch.setBackgroundResource(R.drawable.toggle_on);
					Alarm_2 = true;
				}

				if(Prefs.getBoolean("WB_ConnectionStatus", false) && Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
					Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
					intent.putExtra("Wristband_Alarm_2", true);
					startService(intent);
				}

			}
		});

		// Alarm three switch, same pattern with Setting_Band_Alarm_3_Sel and Wristband_Alarm_3.
		Alarm_3_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (Alarm_3) {
					Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", false).apply();
					Alarm_3_switch.setText(getString(R.string.Selection_OFF));
					Alarm_3_switch.setBackgroundResource(R.drawable.button_off);
					Alarm_3 = false;
				} else {
					Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).apply();
					Alarm_3_switch.setText(getString(R.string.Selection_ON));
					Alarm_3_switch.setBackgroundResource(R.drawable.toggle_on);
					Alarm_3 = true;
				}

				if(Prefs.getBoolean("WB_ConnectionStatus", false) && Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
					Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
					intent.putExtra("Wristband_Alarm_3", true);
					startService(intent);
				}

			}
		});

		// Opens a time picker on the stored time, in 24-hour view when Setting_User_24_Hour is
		// set. Confirming stores hour and minute, redraws the label, sends Wristband_Alarm_1 when
		// connected (without the ANCS-model check the switch uses) and turns the alarm on.
		// Cancelling changes nothing.
		Alarm_1_Time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				int hour = Prefs.getInt("User_Band_Alarm_1_Hour", 9);
				int minute = Prefs.getInt("User_Band_Alarm_1_Minute", 0);

				// The listener's hour and minute parameters shadow the outer locals, so the values
				// stored are the picked ones, not the starting ones.
				TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour, int minute) {

						Prefs.edit().putInt("User_Band_Alarm_1_Hour", hour).apply();
						Prefs.edit().putInt("User_Band_Alarm_1_Minute", minute).apply();

						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, hour);
						cal.set(Calendar.MINUTE, minute);

						if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
							SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
							Alarm_1_Time.setText(formatter.format(cal.getTime()));
						} else {
							SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
							Alarm_1_Time.setText(formatter.format(cal.getTime()));
						}

						if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
							Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
							intent.putExtra("Wristband_Alarm_1", true);
							startService(intent);
						}

						// Picking a time always switches the alarm on, even if it was off.
						Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).apply();
						Alarm_1_switch.setText(getString(R.string.Selection_ON));
						Alarm_1_switch.setBackgroundResource(R.drawable.toggle_on);
						Alarm_1 = true;
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));

				mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_One) + "   -   " + getString(R.string.Setting_Alarm_Set));
				mTimePicker.show();

			}
		});

		// Same as alarm one, except that the alarm is switched on before the request to the band
		// is started.
		Alarm_2_Time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				int hour = Prefs.getInt("User_Band_Alarm_2_Hour", 13);
				int minute = Prefs.getInt("User_Band_Alarm_2_Minute", 0);

				TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour, int minute) {

						Prefs.edit().putInt("User_Band_Alarm_2_Hour", hour).apply();
						Prefs.edit().putInt("User_Band_Alarm_2_Minute", minute).apply();

						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, hour);
						cal.set(Calendar.MINUTE, minute);
						if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
							SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
							Alarm_2_Time.setText(formatter.format(cal.getTime()));
						} else {
							SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
							Alarm_2_Time.setText(formatter.format(cal.getTime()));
						}

						// The Sel flag and the switch are updated before the service starts, the
						// reverse of alarm one's order.
						Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).apply();
						Alarm_2_switch.setText(getString(R.string.Selection_ON));
						Alarm_2_switch.setBackgroundResource(R.drawable.toggle_on);
						Alarm_2 = true;

						if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
							Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
							intent.putExtra("Wristband_Alarm_2", true);
							startService(intent);
						}
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));

				mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_Two) + "   -   " + getString(R.string.Setting_Alarm_Set));
				mTimePicker.show();

			}
		});

		// Same as alarm two for alarm three, which defaults to 17:30.
		Alarm_3_Time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				int hour = Prefs.getInt("User_Band_Alarm_3_Hour", 17);
				int minute = Prefs.getInt("User_Band_Alarm_3_Minute", 30);

				TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour, int minute) {

						Prefs.edit().putInt("User_Band_Alarm_3_Hour", hour).apply();
						Prefs.edit().putInt("User_Band_Alarm_3_Minute", minute).apply();

						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, hour);
						cal.set(Calendar.MINUTE, minute);
						if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
							SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
							Alarm_3_Time.setText(formatter.format(cal.getTime()));
						} else {
							SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
							Alarm_3_Time.setText(formatter.format(cal.getTime()));
						}

						Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).apply();
						Alarm_3_switch.setText(getString(R.string.Selection_ON));
						Alarm_3_switch.setBackgroundResource(R.drawable.toggle_on);
						Alarm_3 = true;

						if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
							Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
							intent.putExtra("Wristband_Alarm_3", true);
							startService(intent);
						}

					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));

				mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_Three) + "   -   " + getString(R.string.Setting_Alarm_Set));
				mTimePicker.show();

			}
		});
	}

    /**
     * Binds three two-way selectors: 12/24-hour clock, metric/imperial units and
     * day-first/month-first dates. In each pair, the chosen side gets the cs_setting_switch_on
     * background and white text, and the other side the off background and blue text. A click
     * stores the choice, redraws both sides and, when connected, sends the settings group it
     * belongs to.
     */
    private void InitGeneralComp() {

        Metric_Unit = (TextView)findViewById(R.id.Metric_unit);
        Imperial_Unit = (TextView)findViewById(R.id.Imperial_unit);
        Hour_On_12 = (TextView)findViewById(R.id.Hour12Display);
        Hour_On_24 = (TextView) findViewById(R.id.Hour24Display);
        Date_DD = (TextView) findViewById(R.id.DateDD);
        Date_MM = (TextView) findViewById(R.id.DateMM);

        // The 24-hour clock is the default when the preference was never written.
        if(Prefs.getBoolean("Setting_User_24_Hour", true)) {
            Hour_On_24.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Hour_On_24.setTextColor(Color.rgb(255,255,255));
            Hour_On_12.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Hour_On_12.setTextColor(Color.rgb(29,155,245));
        }
        else{
            Hour_On_12.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Hour_On_12.setTextColor(Color.rgb(255,255,255));
            Hour_On_24.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Hour_On_24.setTextColor(Color.rgb(29,155,245));
        }

        // Switching to 12-hour redraws every time shown on this screen in "hh:mm aa": three
        // alarms, auto sleep and wake, and heart-rate span start and end. It uses the same
        // defaults as the places where those times are first shown, then sends ANCS_BasicSet. A
        // new time label needs handling both here and in the 24-hour handler.
        Hour_On_12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Prefs.edit().putBoolean("Setting_User_24_Hour", false).apply();
                Hour_On_12.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Hour_On_12.setTextColor(Color.rgb(255,255,255));
                Hour_On_24.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Hour_On_24.setTextColor(Color.rgb(29,155,245));

                // One Calendar serves all seven labels; each pair of set calls overwrites hour and
                // minute before the next format.
                Calendar TempTime = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);

                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_1_Hour", 9));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_1_Minute", 0));
                Alarm_1_Time.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_2_Hour", 13));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_2_Minute", 0));
                Alarm_2_Time.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_3_Hour", 17));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_3_Minute", 30));
                Alarm_3_Time.setText(sdf.format(TempTime.getTime()));

                // The sleep, wake and span labels are bound in InitWristBandComp and
                // InitHR_Layout, which have run by the time this click can happen.
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Sleep_Hour", 23));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Sleep_Minute", 0));
                WristBand_Auto_Sleep.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Wake_Hour", 7));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Wake_Minute", 0));
                WristBand_Auto_Wake.setText(sdf.format(TempTime.getTime()));

                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Span_Start_Hour", 8));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Span_Start_Minute", 0));
                tv_span_start.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Span_End_Hour", 19));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Span_End_Minute", 0));
                tv_span_end.setText(sdf.format(TempTime.getTime()));

                // The clock format reaches the band as ANCS_BasicSet, the same group as the date
                // order, GPS clock sync and DST.
                if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_BasicSet", true);
                    startService(intent);
                }
            }
            });

        // Mirror of the 12-hour handler, writing "HH:mm", so 17:30 shows as "17:30".
        Hour_On_24.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Prefs.edit().putBoolean("Setting_User_24_Hour", true).apply();
                Hour_On_24.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Hour_On_24.setTextColor(Color.rgb(255,255,255));
                Hour_On_12.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Hour_On_12.setTextColor(Color.rgb(29,155,245));

                Calendar TempTime = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);

                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_1_Hour", 9));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_1_Minute", 0));
                Alarm_1_Time.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_2_Hour", 13));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_2_Minute", 0));
                Alarm_2_Time.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_3_Hour", 17));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_3_Minute", 30));
                Alarm_3_Time.setText(sdf.format(TempTime.getTime()));

                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Sleep_Hour", 23));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Sleep_Minute", 0));
                WristBand_Auto_Sleep.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Wake_Hour", 7));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Wake_Minute", 0));
                WristBand_Auto_Wake.setText(sdf.format(TempTime.getTime()));

                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Span_Start_Hour", 8));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Span_Start_Minute", 0));
                tv_span_start.setText(sdf.format(TempTime.getTime()));
                TempTime.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Span_End_Hour", 19));
                TempTime.set(Calendar.MINUTE, Prefs.getInt("User_Band_Span_End_Minute", 0));
                tv_span_end.setText(sdf.format(TempTime.getTime()));

                if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_BasicSet", true);
                    startService(intent);
                }
            }
        });

        // Metric is the default when Setting_User_isMetric was never written.
        if(Prefs.getBoolean("Setting_User_isMetric", true)){
            Metric_Unit.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Metric_Unit.setTextColor(Color.rgb(255,255,255));
            Imperial_Unit.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Imperial_Unit.setTextColor(Color.rgb(29,155,245));
        }
        else{
            Imperial_Unit.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Imperial_Unit.setTextColor(Color.rgb(255,255,255));
            Metric_Unit.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Metric_Unit.setTextColor(Color.rgb(29,155,245));
        }

        // Switching to metric shows strides in centimeters straight from the stored values and the
        // distance goal in kilometers. It passes the choice to DRFunc, copies the stored metric
        // weight and height into the unit-neutral keys, relabels the lap distance and, when
        // connected, sends three updates.
        Metric_Unit.setOnClickListener(new View.OnClickListener() {                         // Unit change
        public void onClick(View view) {
            Prefs.edit().putBoolean("Setting_User_isMetric", true).apply();
            Metric_Unit.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Metric_Unit.setTextColor(Color.rgb(255,255,255));
            Imperial_Unit.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Imperial_Unit.setTextColor(Color.rgb(29,155,245));

            // Strides are stored in centimeters, so the metric labels need no conversion.
            WristBand_Walk_Strike.setText(Prefs.getInt("User_Band_Walk_Stride",60) + " " + getString(R.string.unit_cm));
            WristBand_Run_Strike.setText(Prefs.getInt("User_Band_Run_Stride",90) + " " + getString(R.string.unit_cm));

            Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));

            Log.d("Setting", "3138 : Setting_Band_Daily_Distance = " + Prefs.getInt("Setting_Band_Daily_Distance", 5000));
            double DoublePublicLength;
            double DoubleFootValue;
            int    GoalDistance ;
            // The preference was set to metric just above, so the factor here is 1.0, and 5000 m
            // shows as "5.00".
            DoublePublicLength = (double)Prefs.getInt("Setting_Band_Daily_Distance", 5000);
            DoubleFootValue = Prefs.getBoolean("Setting_User_isMetric", true)? 1.0 : KmToMile;
            GoalDistance = (int)(DoublePublicLength * DoubleFootValue);
            Log.d("Setting", "3142 : GoalDistance = " + GoalDistance);
            Daily_Distance.setText(String.format(Locale.US,"%.2f", (double)GoalDistance/1000));

            int WorkoutGoalDistance = Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
            boolean IsMatric = Prefs.getBoolean("Setting_User_isMetric", true);

            // DataProcess receives the new unit system here; what it updates is not visible from
            // this screen.
            DRFunc.MetricChange(true);

            // Setting_User_Weight and Setting_User_Height hold whichever unit is active. The
            // defaults 8000 and 180 apply when the _KG and _cm keys were never written.
            Prefs.edit().putInt("Setting_User_Weight", Prefs.getInt("Setting_User_Weight_KG", 8000)).apply();
            Prefs.edit().putInt("Setting_User_Height", Prefs.getInt("Setting_User_Height_cm", 180)).apply();
            Log.d("Setting", "4566 : Setting_User_Weight : = " + Prefs.getInt("Setting_User_Weight", 8000));

            double DistanceLogValue;
            String stDistance;
            // Setting_Watch_Lap_Distance counts tenths, so the default 10 reads "1.0" followed by
            // the kilometer unit.
            DistanceLogValue = (double)Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10;
            stDistance =  String.format(Locale.US,"%.1f", DistanceLogValue) + " " + getString(R.string.Unit_Km);
            Text_Auto_Distacne.setText(stDistance);
            Log.d("Setting", "5368 : stDistance : = " + stDistance);


            // Three requests go out in a fixed order, each as a separate startService call:
            // ANCS_SetTimeLast now, ANCS_SetUser after 300 ms, and RallaTro_WatchAutoLap after 600
            // ms.
            if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                intent.putExtra("ANCS_SetTimeLast", true);
                startService(intent);

                // Both delayed runnables go to one Handler created on the main thread. Each
                // rechecks WB_ConnectionStatus when it runs, so a disconnect during the delay
                // skips that send.
                Handler Keyhandler = new Handler();
                Keyhandler.postDelayed(new Runnable() {
                    public void run() {
                        if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                            Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                            intent.putExtra("ANCS_SetUser", true);
                            startService(intent);

                        }
                    }
                }, 300);
                Keyhandler.postDelayed(new Runnable() {
                    public void run() {
                        if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                            Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                            intent.putExtra("RallaTro_WatchAutoLap", true);
                            startService(intent);

                        }
                    }
                }, 600);

            }

            }
        });


        // Switching to imperial converts the stride labels from the stored centimeters (60 cm
        // shows as 23 in, 90 cm as 35 in) and shows the goal in miles (5000 m as "3.11"). It loads
        // the pound and inch profile values into the unit-neutral keys and sends the same three
        // timed updates as the metric handler.
        Imperial_Unit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            Prefs.edit().putBoolean("Setting_User_isMetric", false).apply();
            Imperial_Unit.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Imperial_Unit.setTextColor(Color.rgb(255,255,255));
            Metric_Unit.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Metric_Unit.setTextColor(Color.rgb(29,155,245));

            // The stored strides stay in centimeters; only the labels change.
            double temp = Prefs.getInt("User_Band_Walk_Stride",60);
            temp = temp * CmToInch;
            double temp_run;
            temp_run = Prefs.getInt("User_Band_Run_Stride",90);
            temp_run = temp_run * CmToInch;

            WristBand_Walk_Strike.setText(((int)temp) + " " + getString(R.string.unit_inch));
            WristBand_Run_Strike.setText(((int)temp_run) + " " + getString(R.string.unit_inch));

            Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
            double DoublePublicLength;
            double DoubleFootValue;
            int    GoalDistance ;
            // The preference now reads imperial, so the factor is KmToMile.
            DoublePublicLength = (double)Prefs.getInt("Setting_Band_Daily_Distance", 5000);
            DoubleFootValue = Prefs.getBoolean("Setting_User_isMetric", true)? 1.0 : KmToMile;
            GoalDistance = (int)(DoublePublicLength * DoubleFootValue);
            Daily_Distance.setText(String.format(Locale.US,"%.2f", (double)GoalDistance/1000));

            DRFunc.MetricChange(false);

            // Defaults 17600 and 71 apply when the _LB and _inch keys were never written.
            Prefs.edit().putInt("Setting_User_Weight", Prefs.getInt("Setting_User_Weight_LB", 17600)).apply();
            Prefs.edit().putInt("Setting_User_Height", Prefs.getInt("Setting_User_Height_inch", 71)).apply();

            // The stored tenths are not converted: the number that read "1.0" with the kilometer
            // unit now reads "1.0" with the mile unit.
            Text_Auto_Distacne.setText(String.format(Locale.US,"%.1f", ((double)Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10)) + " " + getString(R.string.Unit_Mile));

            Log.d("Setting", "4607 : Setting_User_Weight : = " + Prefs.getInt("Setting_User_Weight", 17600));

            // Same sequence as the metric handler: ANCS_SetTimeLast now, ANCS_SetUser after 300 ms
            // and RallaTro_WatchAutoLap after 600 ms, each only while still connected.
            if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
                Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                intent.putExtra("ANCS_SetTimeLast", true);
                startService(intent);

                Handler Keyhandler = new Handler();
                Keyhandler.postDelayed(new Runnable() {
                    public void run() {
                        if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                            Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                            intent.putExtra("ANCS_SetUser", true);
                            startService(intent);

                        }
                    }
                }, 300);
                // A second Handler on the same main looper; the 300 ms and 600 ms posts still run
                // in that order.
                Keyhandler = new Handler();
                Keyhandler.postDelayed(new Runnable() {
                    public void run() {
                        if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                            Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                            intent.putExtra("RallaTro_WatchAutoLap", true);
                            startService(intent);

                        }
                    }
                }, 600);


            }

        }
        });

        // 日期格式
        if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
            // Setting_User_is_DDMMYY defaults to true, so day-first stays selected until the user
            // picks month-first.
            Date_DD.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Date_DD.setTextColor(Color.rgb(255,255,255));
            Date_MM.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Date_MM.setTextColor(Color.rgb(29,155,245));
        }
        else{
            Date_MM.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Date_MM.setTextColor(Color.rgb(255,255,255));
            Date_DD.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Date_DD.setTextColor(Color.rgb(29,155,245));
        }

        // Day-first and month-first both send ANCS_BasicSet, the group the clock-format handlers
        // also send.
        Date_DD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("Setting", "5184 : Date_DD onClick ");
                Prefs.edit().putBoolean("Setting_User_is_DDMMYY", true).apply();
                Date_DD.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Date_DD.setTextColor(Color.rgb(255, 255, 255));
                Date_MM.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Date_MM.setTextColor(Color.rgb(29, 155, 245));
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_BasicSet", true);
                    startService(intent);
                }
            }
        });

        // Month-first writes false to the same key; the band receives it in the next
        // ANCS_BasicSet.
        Date_MM.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("Setting", "5184 : Date_MM onClick ");
                Prefs.edit().putBoolean("Setting_User_is_DDMMYY", false).apply();
                Date_MM.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Date_MM.setTextColor(Color.rgb(255, 255, 255));
                Date_DD.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Date_DD.setTextColor(Color.rgb(29, 155, 245));

                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_BasicSet", true);
                    startService(intent);
                }
            }
        });
    }

    // Finds the wrist band views, sets their state from the preferences and attaches their click handlers.
    private void InitWristBandComp() {

        // These lookups come first because the state and listener code below uses many of these
        // fields. The unit handlers in InitGeneralComp also use the stride labels and
        // Daily_Distance_Goal_Unit bound here.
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


        sleep_st_line = findViewById(R.id.sleep_StartTime_line);
        sleep_ed_line = findViewById(R.id.sleep_EndTime_line);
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
        BandLast_line=findViewById(R.id.setting_band_last_line);
        Last_Time = (TextView) findViewById(R.id.setting_band_screent_time);
        Last_Mode = (TextView) findViewById(R.id.setting_band_screen_last);

        Text_Auto_Distacne = (TextView) findViewById(R.id.setting_watch_auto_dist_val);

        // The last-screen row and its divider are hidden. The three row-display layouts end up
        // visible, because the VISIBLE calls come after the GONE calls.
        BandLastLayout.setVisibility(View.GONE);
        BandLast_line.setVisibility(View.GONE);
        Row1DispLayout.setVisibility(View.GONE);
        Row2DispLayout.setVisibility(View.GONE);
        Row3DispLayout.setVisibility(View.GONE);
        Row1DispLayout.setVisibility(View.VISIBLE);
        Row2DispLayout.setVisibility(View.VISIBLE);
        Row3DispLayout.setVisibility(View.VISIBLE);

        walk_stride_line = findViewById(R.id.setting_walk_line);
        run_stride_line = findViewById(R.id.setting_run_line);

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

        Debug_toast_Line = findViewById(R.id.debug_toast_line);
        Debug_Log_Line = findViewById(R.id.debug_log_line);
        Debug_BLE_Line = findViewById(R.id.debug_ble_line);
        Debug_BLEON_Line = findViewById(R.id.debug_bleon_line);
        Debug_H133_Line = findViewById(R.id.debug_h133_line);
        Debug_blox_Line = findViewById(R.id.debug_ublox_line);
        Debug_compulsory_Line = findViewById(R.id.debug_compulsory_line);
        Debug_ignore_Line = findViewById(R.id.debug_ignore_line);
        Debug_flash3_Line = findViewById(R.id.debug_flash3_line);
        // Setting_Enable_DataLogging shows the debug rows for toast, log, uBlox retrieve,
        // compulsory uBlox upload, ignore uBlox and flash. The BLE, BLE-on and handle-133 rows
        // stay hidden either way, although their switches are still bound below.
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


        // Left hand is the default when the preference was never written; the time-seen choice
        // defaults to the last-mode side.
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

        // Left and right form one selector; exactly one side is drawn as selected.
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


        // Stride labels show the stored centimeters directly in metric and truncated inches
        // otherwise, so 60 cm shows as 23 in.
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
        // Notificaton_is_working decides whether the notification row is shown. The
        // firmware-update row sets it to false for MKT18020 bands and to true for MKT19016 bands.
        // The true default shows the row before any update has been run.
        if (Prefs.getBoolean("Notificaton_is_working", true)) {
            NotificationLayout.setVisibility(View.VISIBLE);
        } else {
            NotificationLayout.setVisibility(View.GONE);
        }
        // The notification switch defaults to on.
        Notification_Switch_bol = Prefs.getBoolean("Setting_Band_is_Notificaton", true);
        if (Notification_Switch_bol) {
            Notification_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notification_Switch.setBackgroundResource(R.drawable.button_off);
        }

        // The notification switch only stores Setting_Band_is_Notificaton; unlike most switches
        // here, it starts no service.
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
                // Moving focus onto the switch ends editing in a goal field, whose focus listener
                // then stores that value.
                Notification_Switch.setFocusable(true);
                Notification_Switch.setFocusableInTouchMode(true);
                Notification_Switch.requestFocus();

            }
        });

        // Opens Setting_Notification. When this screen resumes afterwards, onResume rebuilds it
        // from the preferences.
        Notification_Go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, Setting_Notification.class);
                startActivity(intent);
            }
        });


        // Defaults: auto stride on, tilt off, auto sleep off, beep on.
        Auto_Stride_Switch_bol = Prefs.getBoolean("Setting_Band_is_Auto_Stride", true);
        Auto_Tilt_Switch_bol = Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false);
        Auto_Sleep_Switch_bol = Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false);
        Beep_Mode_Switch_bol = Prefs.getBoolean("Setting_Band_is_Beep_On", true);
        // With auto stride on, the manual walk and run stride rows and their dividers are hidden;
        // turning it off shows them.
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
        // The default "----" means no band address is stored. The update and factory-default rows
        // use the same test to choose their message.
        if (Prefs.getString("Pairing_Device_Address", "----").equals("----")) {
            WristBand_Pair.setText(getString(R.string.Setting_Title_WristBand_Go_not_pair));
        } else {
            WristBand_Pair.setText(getString(R.string.Setting_Title_WristBand_Go_pair));
        }

        // Opens WatchPairing; on return, onResume rebuilds this label from the stored address.
        WristBand_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(Setting.this, WatchPairing.class);

                startActivity(intent);
            }
        });


        // Wear-side changes send ANCS_SetOtherSetting, the group tilt and beep also use.
        Wear_On_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Prefs.edit().putBoolean("Setting_Band_is_Left_Hand", true).apply();
                // The mirror is read back from the preference right after the write, so it equals
                // the value just stored.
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



        // Inverted display is the default when the preference was never written; both sides send
        // RallaTro_Display_Mode when connected.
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

        // Normal display stores false and redraws the pair.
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

        // Right-hand wear stores false and sends the same request as the left side.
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


        // Last_Time and Last_Mode write true and false to Setting_Band_is_Time_Seen, and both send
        // ANCS_SetTimeLast when connected.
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


        // Last-mode side; the log line records the connection state before the send check.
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

        // Flipping auto stride also shows or hides the manual stride rows. It sends ANCS_SetStride
        // whenever connected, while the stride pickers send it only to the ANCS model.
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


        // Tilt sends ANCS_SetOtherSetting when connected, with no model check.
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

        // Auto sleep also shows or hides the sleep and wake rows and their dividers, and sends
        // ANCS_SetSleep when connected.
        Auto_Sleep_Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Auto_Sleep_Switch_bol) {
                    Auto_Sleep_Switch.setText(getString(R.string.Selection_ON));
                    Auto_Sleep_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", true).apply();
                    Auto_Sleep_Switch_bol = true;
                    // The focus calls act on the auto-stride switch rather than this one; their
                    // effect is to pull focus out of any goal field.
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

        // Beep flips Setting_Band_is_Beep_On and its label.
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

                // Beep changes reach the band only when it is connected and is the ANCS model.
                if (Prefs.getBoolean("WB_ConnectionStatus",false) && Prefs.getBoolean("Wrisdband_is_ANCS_model",false)){
                    Log.d("SettingDebug", "1207 : Send?");
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("ANCS_SetOtherSetting", true);
                    startService(intent);
                }

            }
        });


        // Opens a number picker for the walk stride in the current unit: 25 to 250 cm in metric,
        // 10 to 100 in in imperial. It starts at the stored value, converted to inches and
        // truncated in imperial.
        WristBand_Walk_Strike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("SettingDebug", "1299 : onClick - WristBand_Walk_Strike");
                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);
                // Metric shows the stored centimeters unchanged; imperial shows 60 cm as 23.
                if (Prefs.getBoolean("Setting_User_isMetric",true)) {
                    Set_Time.setMaxValue(250);
                    Set_Time.setMinValue(25);
                    Set_Time.setValue(Prefs.getInt("User_Band_Walk_Stride", 60));
                } else {
                    Set_Time.setMaxValue(100);
                    Set_Time.setMinValue(10);
                    Set_Time.setValue((int) (Prefs.getInt("User_Band_Walk_Stride", 60) * CmToInch));
                }

                // The wrapper gets 50 by 50 layout params; the picker inside is sized to its
                // content and centered horizontally.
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
                // The dialog cannot be closed by back or an outside touch, only by OK or Cancel.
                builder.setCancelable(false)
                        .setPositiveButton(Setting.this.getString(R.string.Selection_OK), new DialogInterface.OnClickListener() {
                            // 按下按鈕1時
                            public void onClick(DialogInterface dialog, int id) {

                                // The value is stored in centimeters in both branches.
                                if (Prefs.getBoolean("Setting_User_isMetric",true)) {
                                    WristBand_Walk_Strike.setText(Set_Time.getValue() + " " + Setting.this.getString(R.string.unit_cm));
                                    Prefs.edit().putInt("User_Band_Walk_Stride", Set_Time.getValue()).apply();
                                } else {
                                    WristBand_Walk_Strike.setText(Set_Time.getValue() + " " + Setting.this.getString(R.string.unit_inch));
                                    // Inches are divided by CmToInch and truncated: 24 in is
                                    // stored as 60 cm.
                                    Prefs.edit().putInt("User_Band_Walk_Stride", (int) (Set_Time.getValue() / CmToInch)).apply();
                                }

                                // Sent only to a connected ANCS-model band.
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

        // Same as the walk picker for the run stride, which defaults to 90 cm (35 in).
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
                                    // Same inch-to-centimeter conversion as the walk stride: 36 in
                                    // is stored as 91 cm.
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

        // Index-to-label table for the watch's data rows. These numbers are what
        // Row_N_Workout_Display stores; for example, 1 is the heart-rate label and 0 the real-time
        // clock label. The table is filled with put on every onResume, so refilling overwrites the
        // same 13 keys.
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

        // Row 1 defaults to index 1. If a stored index has no entry, get returns null, and the row
        // shows empty text.
        row1_show.setText(WorkoutDisplay.get(Prefs.getInt("Row_1_Workout_Display", 1)));


        // Opens a picker listing the 13 labels in the order of data below, which differs from
        // WorkoutDisplay's order. Wrapping is off, and descendant focus is blocked so the picker's
        // text box cannot open a keyboard.
        row1_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                // Position in this array is what the picker reports; the trailing comment on each
                // entry is that position.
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

                // Starts the picker on the entry whose text equals the row's current label. The
                // last match wins, and if nothing matches the picker starts at position 0.
                for(int i=0 ; i< data.length;i++) {
                    if (data[i].contentEquals(row1_show.getText())) {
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


                                // The pick is a position in data. The loop then finds the
                                // WorkoutDisplay key whose label equals data[val]: picking
                                // position 5 (heart rate) stores 1, and picking position 9
                                // (real-time clock) stores 0.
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



                                // If no label matched, indx stays 0 and index 0 is stored.
                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(data[val].equals(WorkoutDisplay.get(i))){

                                        indx=i;
                                    }
                                }

                                // Only the map index is stored; the picker position is used just
                                // for this dialog.
                                Prefs.edit().putInt("Row_1_Workout_Display", indx).apply();
                                row1_show.setText(data[val]);


                                    // ANCS_RowWorkout is started without checking
                                    // WB_ConnectionStatus or the model.
                                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                    intent.putExtra("ANCS_RowWorkout", true);
                                    startService(intent);
                            }
                        })
                        .setNegativeButton(Setting.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // 按下按鈕2時
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel leaves the preference and the label unchanged.
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });


        // Row 2 defaults to index 2 and uses the same picker logic as row 1, under key
        // Row_2_Workout_Display.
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

                // Preselects by label text, as row 1 does.
                for(int i=0 ; i< data.length;i++) {
                    if (data[i].contentEquals(row2_show.getText())) {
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



                                // Translates the picked label into the WorkoutDisplay index, as
                                // row 1 does.
                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(data[val].equals(WorkoutDisplay.get(i))){

                                        indx=i;
                                    }
                                }

                                Prefs.edit().putInt("Row_2_Workout_Display", indx).apply();
                                row2_show.setText(data[val]);


                                // Started whatever the connection state, like every row picker.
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

        // Row 3 defaults to index 7; same picker logic, with key Row_3_Workout_Display.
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

                // Preselects by matching the current label of row 3.
                for(int i=0 ; i< data.length;i++) {
                    if (data[i].contentEquals(row3_show.getText())) {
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



                                // Picked label to map index: picking position 7 stores 9, for
                                // example.
                                for(int i=0 ; i< WorkoutDisplay.size()   ; i++){
                                    if(data[val].equals(WorkoutDisplay.get(i))){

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


        // Row 4 defaults to index 8; same picker logic, with key Row_4_Workout_Display.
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

                // Preselects by matching the current label of row 4.
                for(int i=0 ; i< data.length;i++) {
                    if (data[i].contentEquals(row4_show.getText())) {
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
                                    if(data[val].equals(WorkoutDisplay.get(i))){

                                        indx=i;
                                    }
                                }

                                // Stores the map index for row 4 and shows the picked label.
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


        // Row 5 defaults to index 10; same picker logic, with key Row_5_Workout_Display.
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

                // Preselects by matching the current label of row 5.
                for(int i=0 ; i< data.length;i++) {
                    if (data[i].contentEquals(row5_show.getText())) {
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
                                    if(data[val].equals(WorkoutDisplay.get(i))){

                                        indx=i;
                                    }
                                }

                                // Stores the map index for row 5 and shows the picked label.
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

        // Row 6 defaults to index 9; same picker logic, with key Row_6_Workout_Display.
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

                // Preselects by matching the current label of row 6.
                for(int i=0 ; i< data.length;i++) {
                    if (data[i].contentEquals(row6_show.getText())) {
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
                                    if(data[val].equals(WorkoutDisplay.get(i))){

                                        indx=i;
                                    }
                                }

                                // Stores the map index for row 6 and shows the picked label.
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

        // Row 7 defaults to index 5; same picker logic, with key Row_7_Workout_Display.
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

                // Preselects by matching the current label of row 7.
                for(int i=0 ; i< data.length;i++) {
                    if (data[i].contentEquals(row7_show.getText())) {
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
                                    if(data[val].equals(WorkoutDisplay.get(i))){

                                        indx=i;
                                    }
                                }

                                // Stores the map index for row 7 and shows the picked label.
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


        // Row 8 defaults to index 0; same picker logic, with key Row_8_Workout_Display.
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

                // Preselects by matching the current label of row 8.
                for(int i=0 ; i< data.length;i++) {
                    if (data[i].contentEquals(row8_show.getText())) {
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
                                    if(data[val].equals(WorkoutDisplay.get(i))){

                                        indx=i;
                                    }
                                }

                                // Stores the map index for row 8 and shows the picked label.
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


        // Row 9 defaults to index 6; same picker logic, with key Row_9_Workout_Display.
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

                // Preselects by matching the current label of row 9.
                for(int i=0 ; i< data.length;i++) {
                    if (data[i].contentEquals(row9_show.getText())) {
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
                                    if(data[val].equals(WorkoutDisplay.get(i))){

                                        indx=i;
                                    }
                                }

                                // Stores the map index for row 9 and shows the picked label.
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


        // GPS clock sync defaults to off.
        Sel_GPSSyncClock = Prefs.getBoolean("Setting_GPS_Sync_Clock",false);

        if(Sel_GPSSyncClock){
            But_SyncClock.setBackgroundResource(R.drawable.toggle_on);
        } else {
            But_SyncClock.setBackgroundResource(R.drawable.button_off);
        }

        But_SyncClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes the negation of the cached copy, then reads it back, so the copy matches
                // what was stored. It then redraws the switch and, when connected, sends
                // ANCS_BasicSet.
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


        // DST defaults to off.
        if(Prefs.getBoolean("Setting_GPS_DST",false)){
            But_DST.setBackgroundResource(R.drawable.toggle_on);
        } else {
            But_DST.setBackgroundResource(R.drawable.button_off);
        }


        // DST reads the preference directly on each click instead of a cached copy, then sends
        // ANCS_BasicSet like the clock-sync switch.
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

        // Auto lap defaults to off.
        Sel_AutoLap = Prefs.getBoolean("Setting_Watch_Auto",false);

        if(Sel_AutoLap){
            But_AutoLap.setBackgroundResource(R.drawable.toggle_on);
        } else {
            But_AutoLap.setBackgroundResource(R.drawable.button_off);
        }

        // The lap-distance row is shown only while auto lap is on.
        if(Sel_AutoLap){
            Layout_autolap.setVisibility(View.VISIBLE);
        } else {
            Layout_autolap.setVisibility(View.GONE);
        }


        // Sends RallaTro_WatchAutoLap, the request the unit handlers and the lap-distance picker
        // also send.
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


        // Lap distance is stored in tenths of the current unit, so 10 shows as "1.0".
        if (Prefs.getBoolean("Setting_User_isMetric",true)) {
            Text_Auto_Distacne.setText(String.format(Locale.US, "%.1f", (double)Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10) + " " + getString(R.string.Unit_Km));
        } else {
            Text_Auto_Distacne.setText(String.format(Locale.US, "%.1f", (double)Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10) + " " + getString(R.string.Unit_Mile));
        }


        // Offers 50 choices, from "0.1" to "5.0". Picker position p stands for p + 1 tenths.
        Text_Auto_Distacne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final RelativeLayout Layout = new RelativeLayout(Setting.this);
                final NumberPicker Set_Time = new NumberPicker(Setting.this);

                // Entry i is (i + 1) / 10 with one decimal, so position 0 is "0.1" and position 49
                // is "5.0".
                String[] data = new String[50];
                for (int i = 0; i < data.length; i++) {
                    data[i] = String.format(Locale.US, "%.1f", (double)(i+1) /10);
                }

                Set_Time.setMaxValue(data.length-1);
                Set_Time.setMinValue(0);
                Set_Time.setWrapSelectorWheel(false);
                Set_Time.setDisplayedValues(data);
                Set_Time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // A stored 10 opens on position 9, which shows "1.0".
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
                                // Picking "2.5", at position 24, stores 25.
                                Prefs.edit().putInt("Setting_Watch_Lap_Distance", Set_Time.getValue() + 1).apply();
                                // When Setting_Watch_Neutical is set, the nautical-mile unit is
                                // shown here ahead of the metric or imperial one. The initial
                                // label and the unit handlers do not check that flag.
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


        // Setting_Watch_Delete_All defaults to off.
        Sel_Delete_Data = Prefs.getBoolean("Setting_Watch_Delete_All",false);

        if(Sel_Delete_Data){
            But_Delete_Data.setBackgroundResource(R.drawable.toggle_on);
        } else {
            But_Delete_Data.setBackgroundResource(R.drawable.button_off);
        }

        But_Delete_Data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored only; no request goes to the band when this changes.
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
        // Opens WatchAccount; on return, onResume rebuilds this screen.
        Profile_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, WatchAccount.class);
                startActivity(intent);
            }
        });


        // Sleep and wake times default to 23:00 and 07:00 and are formatted like the alarm times.
        SimpleDateFormat fmtTime;
        Calendar calTime = Calendar.getInstance();

        // The format follows the clock preference at the time of this rebuild; the 12/24 handlers
        // redraw these labels when it changes.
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

        // Confirming stores the sleep time, redraws it, moves focus onto the label and sends
        // ANCS_SetSleep to a connected ANCS-model band.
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
                                // Hour and minute are stored as separate ints, like every time on
                                // this screen.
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
                                // Moving focus here ends editing in any goal field, as the other
                                // focus calls do.
                                WristBand_Auto_Sleep.setFocusable(true);
                                WristBand_Auto_Sleep.setFocusableInTouchMode(true);
                                WristBand_Auto_Sleep.requestFocus();


                                // Same group as the auto-sleep switch, but limited to the ANCS
                                // model.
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


        // Same as the sleep picker for the wake time, which defaults to 07:00.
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



        // Starts a band firmware update. A band that is not connected gets a message saying either
        // that it was never paired or that it is not connected. Otherwise the model string picks
        // one of two matching branches, and a model starting with neither MKT18020 nor MKT19016
        // does nothing.
        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a click within 1000 ms of the last accepted click on this row or the
                // factory-default row.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    Log.d("Setting", "3156 : Update_OnClick : return ");
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Log.d("Setting", "3161 : Update_OnClick");

                Log.d("Setting", "3040: progressDialog.show");
                // Cleared so the finish dialog can show for this update.
                FirmwareHasShow=false;
                String FirmwareModel = Prefs.getString("Setting_Band_Device_Model", "----");
                Log.d("Setting", "3277 : Model = " + FirmwareModel);

                // The stored connection flag decides; the band is not queried here.
                if(!Prefs.getBoolean("WB_ConnectionStatus", false)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                    TextView myMsg = new TextView(Setting.this);
                    // "----" means no band was ever paired.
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

                    // MKT18020 bands hide the notification row from the next rebuild of this
                    // screen.
                    Prefs.edit().putBoolean("Notificaton_is_working", false).apply();
                    Log.d("WatchPairing", "517 : Notificaton_is_working = false");


                    // The version string as last stored for the band, "----" if none.
                    String FW_Version = Prefs.getString("Setting_Band_Device_Version", "----" );
                    int FWVersion_int = 0;
                    File FW_File;
                    // rootFW starts true and becomes false only when no zip was found and this
                    // code tries to supply one.
                    rootFW = true;
                    webFileFind = false;
                    // A zip already at this path is used as it is, without any version check.
                    FW_File = new File("/sdcard/18020.zip");
                    boolean Find_File = FW_File.exists();
                    if (!Find_File) {
                        rootFW=false;
                        try {
                            // Builds an int from the first character plus the third and fourth
                            // characters, so "4.20" gives 420. A string that is too short or not
                            // numeric, such as the "----" default (giving "---"), is logged and
                            // leaves 0. Since 0 is below the threshold, the bundled zip is then
                            // copied.
                            FWVersion_int = Integer.valueOf(FW_Version.substring(0, 1)+ FW_Version.substring(2, 4));
                        } catch (NumberFormatException | IndexOutOfBoundsException e) {
                            Log.d("Setting", "3102 : Unreadable device version = " + FW_Version);
                        }
                        Log.d("Setting", "3102 : DevVersion|FwVersion|EmbedVersion = " +  FW_Version + "|" + FWVersion_int + "|" + EmbedVersion_18020);
                        // Only a band below the threshold gets the bundled zip. An equal or newer
                        // band finds no file and is shown the Internet_Firmware_Updated message.
                        if (FWVersion_int < EmbedVersion_18020) {
                            webFileFind = false;


                            // Copies the bundled firmware resource to 18020.zip in the external
                            // storage root, in 1 KB chunks.
                            InputStream inputstream = getResources().openRawResource(R.raw.mkt18020_v425);
                            try {
                                String fwPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                File dir = new File(fwPath);
                                if (!dir.exists()){
                                    // mkdir creates only the last folder of the path.
                                    dir.mkdir();
                                    Log.d("Setting", "3159 : folder not exist!!");
                                }
                                File file = new File(fwPath, "18020.zip");
                                FW_File =file;
                                Log.d("Setting", "3163 : Firmware File not exits and created"
                                );
                                // createNewFile does nothing if the file exists; the
                                // FileOutputStream then truncates it.
                                file.createNewFile();
                                FileOutputStream fOut = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                int size = 0;
                                try {
                                    // Stops when read returns -1 at the end, or 0.
                                    while ((size = inputstream.read(buffer)) > 0) {
                                        fOut.write(buffer, 0, size);
                                    }
                                } finally {
                                    // Both streams are closed in the finally block, whether or not
                                    // the copy succeeded.
                                    inputstream.close();
                                    fOut.close();
                                }
                                Find_File = true;
                                Log.d("Setting", "3130 : Firmware File saved ");
                            } catch (IOException e) {
                                Log.d("Settting", "3180 : IOException ");
                                // On a failed copy the file is deleted and Find_File stays false,
                                // so the user sees the Internet_Firmware_Updated message instead
                                // of the update prompt.
                                FW_File.delete();
                                try {
                                    inputstream.close();
                                } catch (IOException ce) {
                                }
                            }
                        }

                    }
                    // A usable zip exists, either found on storage or just copied.
                    if (Find_File) {

                        FW_File.getAbsolutePath();
                        // The path reaches the update through preferences; WB_ANCS_SDK receives
                        // only a boolean extra.
                        Prefs.edit().putString("Wristband_Update_Path",FW_File.getPath()).apply();
                        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                        TextView myMsg = new TextView(Setting.this);
                        myMsg.setText(String.format(getString(R.string.Firmware_Version_to_user_nordic)));
                        myMsg.setGravity(Gravity.CENTER);
                        builder.setView(myMsg);
                        builder.setCancelable(false);

                        // Order matters here. The wake lock is taken and the bar reset before
                        // message 102 opens the waiting dialog. Firmware_Update_onPairing is
                        // cleared before the service starts, so the receiver does not drop this
                        // update's progress broadcasts.
                        builder.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                LockScreen();

                                try {

                                    // The try only guards the progress reset; a failure is logged
                                    // and the update still starts.
                                    ProgressBarDialog.setProgress(0);
                                } catch (Exception e) {
                                    Log.d("Setting", "3499 : Error on ProgressBarDialog");
                                }

                                // Nordic_Firmware_Process is reset to 0, and the current pairing
                                // address is copied to FW_Pairing_Device_Address, before the
                                // service starts.
                                Prefs.edit().putInt("Nordic_Firmware_Process", 0).apply();
                                Prefs.edit().putString("FW_Pairing_Device_Address", Prefs.getString("Pairing_Device_Address", "----")).apply();
                                Log.d("Setting", "3505 : FW_Pairing_Device_Address = " + Prefs.getString("FW_Pairing_Device_Address", Prefs.getString("Setting_Band_Device_Version", "----")));
                                Message msg = new Message();
                                msg.what = 102;
                                msg.setData(new Bundle());
                                // The waiting dialog opens through the handler rather than
                                // directly.
                                MsgBoxHandler.sendMessage(msg);
                                Log.d("Setting", "3513 : SendBackground startService");

                                // The connection is checked again at confirm time, because the
                                // dialog can stay open while it changes.
                                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {

                                    Prefs.edit().putBoolean("Firmware_Update_onPairing",false).apply();
                                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                                    intent.putExtra("Firmware_Update", true);
                                    startService(intent);
                                }
                            }
                        });

                        // No removes the zip only when this screen copied it in (rootFW false).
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
                        // Shown when no zip is available: the band is at or above the threshold,
                        // or the copy failed.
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

                    // MKT19016 bands show the notification row from the next rebuild.
                    Prefs.edit().putBoolean("Notificaton_is_working", true).apply();
                    Log.d("WatchPairing", "517 : Notificaton_is_working = true");

                    String FW_Version = Prefs.getString("Setting_Band_Device_Version", "----" );
                    int FWVersion_int = 0;
                    File FW_File;
                    rootFW = true;
                    webFileFind = false;
                    // Same flow as MKT18020, using 19016.zip in the external storage root, the
                    // mkt19016 resource and EmbedVersion_19016.
                    FW_File = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/19016.zip");
                    boolean Find_File = FW_File.exists();
                    // With no zip present, the band version decides whether the bundled file is
                    // copied.
                    if (!Find_File) {
                        rootFW=false;
                        try {
                            FWVersion_int = Integer.valueOf(FW_Version.substring(0, 1)+ FW_Version.substring(2, 4));
                        } catch (NumberFormatException | IndexOutOfBoundsException e) {
                            Log.d("Setting", "3102 : Unreadable device version = " + FW_Version);
                        }
                        Log.d("Setting", "3102 : DevVersion|FwVersion|EmbedVersion = " +  FW_Version + "|" + FWVersion_int + "|" + EmbedVersion_19016);
                        if (FWVersion_int < EmbedVersion_19016) {
                            webFileFind = false;
                            // Copies the bundled resource for this model, in the same 1 KB loop as
                            // the other branch.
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
                                // A failed copy deletes the file, so the Internet_Firmware_Updated
                                // message follows.
                                FW_File.delete();
                                try {
                                    inputstream.close();
                                } catch (IOException ce) {
                                }
                            }
                        }

                    }
                    // Same confirm dialog and start sequence as the MKT18020 branch.
                    if (Find_File) {

                        FW_File.getAbsolutePath();
                        Prefs.edit().putString("Wristband_Update_Path",FW_File.getPath()).apply();
                        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                        TextView myMsg = new TextView(Setting.this);
                        myMsg.setText(String.format(getString(R.string.Firmware_Version_to_user_nordic)));
                        myMsg.setGravity(Gravity.CENTER);
                        builder.setView(myMsg);
                        builder.setCancelable(false);

                        // Wake lock, bar reset, state keys, message 102, then the service, in the
                        // same order as the other branch.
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

                        // No removes 19016.zip only when this screen wrote it.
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
                        // Shown when no 19016 zip is available.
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


        // Asks for confirmation and then sends RallaTro_Factory_Default. It shares the 1000 ms
        // debounce with the update row and shows the same not-connected messages. A model other
        // than MKT18020 or MKT19016 gets nothing.
        Factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same mLastClickTime as the update row, so the two rows block each other for
                // one second.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    Log.d("Setting", "3030 : Update_OnClick : return ");
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                String FirmwareVer = Prefs.getString("Setting_Band_Device_Model", "----");
                Log.d("Setting", "3011 : Model = " + FirmwareVer);


                // The same two messages as the update row, chosen by whether a pairing address is
                // stored.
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
                    // Both supported models get the same confirmation text.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                    TextView myMsg = new TextView(Setting.this);
                    myMsg.setText(String.format(getString(R.string.Factory_Default_to_user_nordic)));
                    myMsg.setGravity(Gravity.CENTER);
                    builder.setView(myMsg);
                    builder.setCancelable(false);

                    builder.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes starts the service without checking the connection again.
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
        // The debug toggles from here on only store their preference and send nothing to the band;
        // the exceptions are the uBlox, compulsory-upload and flash buttons.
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

                // The toast flag flips on each click; the text color set on load is not changed
                // here.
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


        // Data_Logging defaults to off.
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

                // Flips Data_Logging and its mirror together.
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




        // DEBUG_remove_scanning and the next two flags are bound, although their rows stay hidden
        // in InitWristBandComp whichever way the debug preference is set.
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

        // Bluetooth-on scanning flag, same toggle pattern.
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



        // Handle-133 flag, same toggle pattern.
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

        // Compulsory uBlox upload starts only when connected and not already requested.
        But_compulsory_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("WB_ConnectionStatus", false) && !Prefs.getBoolean("DEBUG_compulsory_ublox_upload",false) ) {
                    // The flag is set before the service starts and is not cleared anywhere on
                    // this screen, so later clicks do nothing until it is cleared.
                    Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload",true).apply();
                    Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
                    intent.putExtra("RallaTro_Compulsory_ublox", true);
                    startService(intent);
                }
            }
        });




        // ublox_file_operation blocks a second start until the receiver sees a final "uBlox files"
        // status and clears it.
        But_ublox_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("WB_ConnectionStatus", false) && !Prefs.getBoolean("ublox_file_operation",false) ) {
                    Prefs.edit().putBoolean("ublox_file_operation",true).apply();
                    // The progress dialog exists before the service starts, so the receiver's
                    // status texts have a dialog to update.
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

        // Ignore-uBlox-upload flag, same toggle pattern as the other debug switches.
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


        // The flash request starts only while Handle_Register_Update is false and the band is
        // connected.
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

    /**
     * Binds the heart-rate section: alert, maximum-rate, logging and time-span switches, plus the
     * profile, upper and lower bound, maximum, interval and span-time pickers. Each rebuild first
     * writes false to Setting_Band_is_is_visual_On. Every change reaches the band only when it is
     * connected and is the ANCS model: ANCS_SetHRWorkout for alert, maximum and bounds,
     * ANCS_SetLogging for logging, interval and span.
     */
    private void InitHR_Layout()
    {
        /*
            cs_button
         */
        HR_Alert_but = findViewById(R.id.setting_wb_hr_alert_but);
        HR_max_but = findViewById(R.id.setting_wb_max_but);
        Logging_but = findViewById(R.id.setting_wb_hr_logging_but);
        TimeSpan_but = findViewById(R.id.setting_wb_hr_span_but);


        /*
            ui layout
         */
        maxHeartLayout = findViewById(R.id.maxHeartRateRow);
        // Profile and bound rows, shown only while the alert is on.
        wbtvProfileLayout = findViewById(R.id.wbtvProfileRow);
        wbtvUpperHrLayout = findViewById(R.id.wbtvUpperHrRow);
        wbtvLowerHrLayout = findViewById(R.id.wbtvLowerHrRow);
        layout_alert = findViewById(R.id.setting_wb_heart_rate_alert_layout);
        layout_span = findViewById(R.id.setting_wb_heart_rate_span_layout);
        layout_logging = findViewById(R.id.setting_wb_heart_rate_logging_layout);
        layout_hr = findViewById(R.id.setting_wb_new_model_hr);


        /*
            Line
         */
        hr_alert_line1 = findViewById(R.id.setting_heart_rate_alert_line_1);
        hr_alert_line2 = findViewById(R.id.setting_heart_rate_alert_line_2);
        hr_alert_line3 = findViewById(R.id.setting_heart_rate_alert_line_3);
        hr_alert_line4 = findViewById(R.id.setting_heart_rate_alert_line_4);
        hr_interval_line1 = findViewById(R.id.setting_hr_interval_line_1);
        hr_interval_line2 = findViewById(R.id.setting_hr_interval_line_2);
        hr_interval_line3 = findViewById(R.id.setting_hr_interval_line_3);
        hr_interval_line4 = findViewById(R.id.setting_hr_interval_line_4);
        // The heart-rate block is shown on every rebuild.
        layout_hr.setVisibility(View.VISIBLE);

        /*
           disable visual alert
         */
        Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).apply();
        Log.d("Setting", "3182 : " + " : is_Audible = " + is_Audible);

        /*
            heart rate alert
         */
        if (Prefs.getBoolean("Setting_Band_is_hr_alert_On", false)) {
            // With the alert on, the profile row, both bound rows and their four dividers are
            // shown; with it off, they are hidden.
            HR_Alert_but.setText(getString(R.string.Selection_ON));
            HR_Alert_but.setBackgroundResource(R.drawable.toggle_on);

            wbtvProfileLayout.setVisibility(View.VISIBLE);
            wbtvUpperHrLayout.setVisibility(View.VISIBLE);
            wbtvLowerHrLayout.setVisibility(View.VISIBLE);
            hr_alert_line1.setVisibility(View.VISIBLE);
            hr_alert_line2.setVisibility(View.VISIBLE);
            hr_alert_line3.setVisibility(View.VISIBLE);
            hr_alert_line4.setVisibility(View.VISIBLE);
        } else {
            HR_Alert_but.setText(getString(R.string.Selection_OFF));
            HR_Alert_but.setBackgroundResource(R.drawable.button_off);

            wbtvProfileLayout.setVisibility(View.GONE);
            wbtvUpperHrLayout.setVisibility(View.GONE);
            wbtvLowerHrLayout.setVisibility(View.GONE);
            hr_alert_line1.setVisibility(View.GONE);
            hr_alert_line2.setVisibility(View.GONE);
            hr_alert_line3.setVisibility(View.GONE);
            hr_alert_line4.setVisibility(View.GONE);
        }
        HR_Alert_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The alert switch sets alert, audible and visual together: on makes all three
                // true, off makes all three false. Each rebuild forces visual back to false, so
                // visual stays true only until the next onResume.
                if (Prefs.getBoolean("Setting_Band_is_hr_alert_On", false)) {
                    HR_Alert_but.setText(getString(R.string.Selection_OFF));
                    HR_Alert_but.setBackgroundResource(R.drawable.button_off);

                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", false).apply();
                    // Turning the alert off also clears audible and visual.
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", false).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).apply();

                    wbtvProfileLayout.setVisibility(View.GONE);
                    wbtvUpperHrLayout.setVisibility(View.GONE);
                    wbtvLowerHrLayout.setVisibility(View.GONE);
                    hr_alert_line1.setVisibility(View.GONE);
                    hr_alert_line2.setVisibility(View.GONE);
                    hr_alert_line3.setVisibility(View.GONE);
                    hr_alert_line4.setVisibility(View.GONE);
                } else {
                    HR_Alert_but.setText(getString(R.string.Selection_ON));
                    HR_Alert_but.setBackgroundResource(R.drawable.toggle_on);

                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", true).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", true).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", true).apply();

                    wbtvProfileLayout.setVisibility(View.VISIBLE);
                    wbtvUpperHrLayout.setVisibility(View.VISIBLE);
                    wbtvLowerHrLayout.setVisibility(View.VISIBLE);
                    hr_alert_line1.setVisibility(View.VISIBLE);
                    hr_alert_line2.setVisibility(View.VISIBLE);
                    hr_alert_line3.setVisibility(View.VISIBLE);
                    hr_alert_line4.setVisibility(View.VISIBLE);
                }
                // Sent only to a connected ANCS-model band.
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                        anc.putExtra("ANCS_SetHRWorkout", true);
                        startService(anc);
                    }
                }
            }
        });

        /*
            Maximun_HeartRate
         */
        if (Prefs.getBoolean("Setting_Band_is_hr_max_On", false)) {
            // The maximum-rate switch only flips Setting_Band_is_hr_max_On; picking a maximum
            // value below also turns it on.
            HR_max_but.setBackgroundResource(R.drawable.toggle_on);
        } else {
            HR_max_but.setBackgroundResource(R.drawable.button_off);
        }
        // Reads the preference on each click instead of a mirror.
        HR_max_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (Prefs.getBoolean("Setting_Band_is_hr_max_On", false)) {
                    HR_max_but.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", false).apply();
                } else {
                    HR_max_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).apply();
                }
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                        anc.putExtra("ANCS_SetHRWorkout", true);
                        startService(anc);
                    }
                }
            }
        });

        /*
            logging
         */
        is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);
        // Logging on shows the logging layout and all four interval dividers.
        if (is_Logging) {
            Logging_but.setBackgroundResource(R.drawable.toggle_on);

            layout_logging.setVisibility(View.VISIBLE);
            hr_interval_line1.setVisibility(View.VISIBLE);
            hr_interval_line2.setVisibility(View.VISIBLE);
            hr_interval_line3.setVisibility(View.VISIBLE);
            hr_interval_line4.setVisibility(View.VISIBLE);
        } else {
            Logging_but.setBackgroundResource(R.drawable.button_off);

            layout_logging.setVisibility(View.GONE);
            hr_interval_line1.setVisibility(View.GONE);
            hr_interval_line2.setVisibility(View.GONE);
            hr_interval_line3.setVisibility(View.GONE);
            hr_interval_line4.setVisibility(View.GONE);
        }
        // Flips logging through the preference, rereads it into is_Logging and shows or hides the
        // same views.
        Logging_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (is_Logging) {
                    Logging_but.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", false).apply();
                    is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);

                    layout_logging.setVisibility(View.GONE);
                    hr_interval_line1.setVisibility(View.GONE);
                    hr_interval_line2.setVisibility(View.GONE);
                    hr_interval_line3.setVisibility(View.GONE);
                    hr_interval_line4.setVisibility(View.GONE);
                } else {
                    Logging_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", true).apply();
                    is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);

                    layout_logging.setVisibility(View.VISIBLE);
                    hr_interval_line1.setVisibility(View.VISIBLE);
                    hr_interval_line2.setVisibility(View.VISIBLE);
                    hr_interval_line3.setVisibility(View.VISIBLE);
                    hr_interval_line4.setVisibility(View.VISIBLE);
                }
                Log.d("SettingDebug", "Logging");
                // Logging changes go out as ANCS_SetLogging.
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Setting context = Setting.this;
                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                        anc.putExtra("ANCS_SetLogging", true);
                        startService(anc);
                    }
                }
            }
        });


        /*
            Time_span
         */
        is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);
        // Time span on shows the span layout and dividers 3 and 4, which the logging block also
        // controls. This block runs after the logging block, so logging on with span off ends with
        // dividers 3 and 4 hidden.
        if (is_TimeSpan) {
            TimeSpan_but.setBackgroundResource(R.drawable.toggle_on);

            layout_span.setVisibility(View.VISIBLE);
            hr_interval_line3.setVisibility(View.VISIBLE);
            hr_interval_line4.setVisibility(View.VISIBLE);
        } else {
            TimeSpan_but.setBackgroundResource(R.drawable.button_off);

            layout_span.setVisibility(View.GONE);
            hr_interval_line3.setVisibility(View.GONE);
            hr_interval_line4.setVisibility(View.GONE);
        }
        // Span toggle; it sends the same ANCS_SetLogging request as logging.
        TimeSpan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The overlap also applies on click: turning span off hides dividers 3 and 4 even
                // while logging is on.
                if (is_TimeSpan) {
                    TimeSpan_but.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", false).apply();
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);

                    layout_span.setVisibility(View.GONE);
                    hr_interval_line3.setVisibility(View.GONE);
                    hr_interval_line4.setVisibility(View.GONE);
                } else {
                    TimeSpan_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", true).apply();
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);

                    layout_span.setVisibility(View.VISIBLE);
                    hr_interval_line3.setVisibility(View.VISIBLE);
                    hr_interval_line4.setVisibility(View.VISIBLE);
                }
                Log.d("SettingDebug", "Time span");
                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Setting context = Setting.this;
                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                        anc.putExtra("ANCS_SetLogging", true);
                        startService(anc);
                    }
                }
            }
        });


        /*
            text view
         */
        this.tv_HR_max = (TextView) findViewById(R.id.setting_wb_tv_max_hr);
        this.tv_profile = (TextView) findViewById(R.id.setting_wb_tv_profile);
        this.tv_hr_up = (TextView) findViewById(R.id.setting_wb_tv_upper_hr);
        this.tv_hr_low = (TextView) findViewById(R.id.setting_wb_tv_lower_hr);
        this.tv_interval = (TextView) findViewById(R.id.setting_wb_tv_interval);
        this.tv_span_start = (TextView) findViewById(R.id.setting_wb_tv_span_start);
        this.tv_span_end = (TextView) findViewById(R.id.setting_wb_tv_span_end);

        // Bounds for the three fixed profiles are worked out from the maximum rate and only
        // displayed, never stored.
        double tmp_top;

        // The maximum is scaled by 10, multiplied by the profile fraction, truncated, then divided
        // by 10 in int arithmetic. With 180: profile 0 gives 0.65 * 1800 = 1170, so 117 upper, and
        // 0.5 * 1800 = 900, so 90 lower. Profile 1 gives 135 and 99, and profile 2 gives 144 and
        // 117. Profile 3 shows the stored custom bounds, defaulting to 144 and 108.
        tmp_top = Prefs.getInt("Setting_Maximun_HeartRate",  180) * 10;
        if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0)
        {
            tv_hr_up.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
            tv_hr_low.setText(String.valueOf((int) (0.5 * tmp_top) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1)
        {
            tv_hr_up.setText(String.valueOf((int) (0.75 * tmp_top) / 10));
            tv_hr_low.setText(String.valueOf((int) (0.55 * tmp_top) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2)
        {
            tv_hr_up.setText(String.valueOf((int) (0.8 * tmp_top) / 10));
            tv_hr_low.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3)
        {
            tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
            tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
        }

        // Labels indexed by User_WB_HeartRate_Profile, 0 to 3; profile 3 is the user-defined one
        // whose bounds the bound pickers edit.
        String[] for_tv_profile = new String[] {getString(R.string.Setting_Wristband_Setting_Profile_Health),
                                                getString(R.string.Setting_Wristband_Setting_Profile_FatBurn),
                                                getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
                                                getString(R.string.Setting_Wristband_Setting_Profile_User)};
        tv_profile.setText(for_tv_profile[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
        // Picks one of the four profiles, starting at the stored one. Select stores it, relabels,
        // recomputes the shown bounds with the same arithmetic as above, and sends
        // ANCS_SetHRWorkout.
        tv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                RelativeLayout layout = new RelativeLayout(Setting.this);
                final NumberPicker picker = new NumberPicker(Setting.this);
                String[] for_tv_profile = new String[]
                        {
                                getString(R.string.Setting_Wristband_Setting_Profile_Health),
                                getString(R.string.Setting_Wristband_Setting_Profile_FatBurn),
                                getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
                                getString(R.string.Setting_Wristband_Setting_Profile_User)
                        };
                picker.setMaxValue(for_tv_profile.length - 1);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(for_tv_profile);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // The stored profile index is the starting position.
                picker.setValue(Prefs.getInt("User_WB_HeartRate_Profile", 0));
                RelativeLayout.LayoutParams picker_size = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams picker_view = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                picker_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(picker_size);
                layout.addView(picker, picker_view);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(layout);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The picker position is the profile index.
                                Prefs.edit().putInt("User_WB_HeartRate_Profile", picker.getValue()).apply();

                                String[] for_tv_profile = new String[]
                                        {
                                                getString(R.string.Setting_Wristband_Setting_Profile_Health),
                                                getString(R.string.Setting_Wristband_Setting_Profile_FatBurn),
                                                getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
                                                getString(R.string.Setting_Wristband_Setting_Profile_User)
                                        };
                                Log.d("SettingDebug", "2438 : Profile name = " + for_tv_profile[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                                tv_profile.setText(for_tv_profile[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                                Log.d("SettingDebug", "3875 : tv_profile number = " + Prefs.getInt("User_WB_HeartRate_Profile", 0));
                                Log.d("SettingDebug", "3876 : Upper = " + Prefs.getInt("User_WB_HeartRate_Upper", 0));
                                Log.d("SettingDebug", "3877 : Lower = " + Prefs.getInt("User_WB_HeartRate_Lower", 0));


                                // Recomputes the bounds for the new profile; with a maximum of
                                // 170, profile 1 shows 127 and 93.
                                double tmp_top = Prefs.getInt("Setting_Maximun_HeartRate",  180) * 10;
                                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.5 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.75 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.55 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.8 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3)
                                {
                                    tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                    tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
                                }

                                // Sent only to a connected ANCS-model band.
                                if (Prefs.getBoolean("WB_ConnectionStatus", false))
                                {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                        anc.putExtra("ANCS_SetHRWorkout", true);
                                        startService(anc);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // Clicks do nothing unless the user-defined profile (3) is selected.
        tv_hr_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) return;
                RelativeLayout layout = new RelativeLayout(Setting.this);
                final NumberPicker picker = new NumberPicker(Setting.this);
                String[] for_tv = new String[186];
                // Labels "40" to "225", one per position, 186 in all.
                for (int i = 0; i < 186; i++) for_tv[i] = String.valueOf(i + 40);
                picker.setMaxValue(for_tv.length - 1);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(for_tv);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Opens at the stored upper bound minus 40, so 144 opens on position 104.
                picker.setValue(Prefs.getInt("User_WB_HeartRate_Upper", 144) - 40);
                RelativeLayout.LayoutParams picker_size = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams picker_view = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                picker_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(picker_size);
                layout.addView(picker, picker_view);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                builder.setView(layout);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Keeps lower below upper. Picking 40 sets lower 40 and upper 41.
                                // Picking at or below the current lower moves lower to one less:
                                // with lower 108, picking 100 gives 99 and 100. Any higher pick
                                // changes only upper.
                                int tmp = picker.getValue() + 40;
                                int lower = Prefs.getInt("User_WB_HeartRate_Lower", 108);

                                if (tmp == 40) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", 40).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", 41).apply();
                                } else if (tmp <= lower) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", tmp - 1).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", tmp).apply();
                                } else {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", tmp).apply();

                                }
                                // Both labels are redrawn, since either bound may have moved.
                                tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                        anc.putExtra("ANCS_SetHRWorkout", true);
                                        startService(anc);
                                    }
                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

        });

        // Lower-bound picker, again only for profile 3 and over the same 40 to 225 range.
        tv_hr_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) return;
                RelativeLayout layout = new RelativeLayout(Setting.this);
                final NumberPicker picker = new NumberPicker(Setting.this);
                String[] for_tv = new String[186];
                for (int i = 0; i < 186; i++) for_tv[i] = String.valueOf(i + 40);
                picker.setMaxValue(for_tv.length - 1);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(for_tv);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Opens at the stored lower bound minus 40, so 108 opens on position 68.
                picker.setValue(Prefs.getInt("User_WB_HeartRate_Lower", 108) - 40);
                RelativeLayout.LayoutParams picker_size = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams picker_view = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                picker_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(picker_size);
                layout.addView(picker, picker_view);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                builder.setView(layout);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Mirror rule for the lower bound. Picking 225 sets lower 224 and
                                // upper 225. Picking at or above the current upper pushes upper to
                                // one more: with upper 144, picking 150 gives 150 and 151. Any
                                // lower pick changes only lower.
                                int tmp = picker.getValue() + 40;
                                int upper = Prefs.getInt("User_WB_HeartRate_Upper", 144);

                                if (tmp == 225) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", 224).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", 225).apply();
                                } else if (tmp >= upper) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", tmp).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", tmp + 1).apply();
                                } else {
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", tmp).apply();
                                }
                                tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                        anc.putExtra("ANCS_SetHRWorkout", true);
                                        startService(anc);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

        });


        // The maximum rate defaults to 180; the picker offers 40 to 225.
        tv_HR_max.setText(String.valueOf(Prefs.getInt("Setting_Maximun_HeartRate", 180)));
        tv_HR_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout layout = new RelativeLayout(Setting.this);
                final NumberPicker picker = new NumberPicker(Setting.this);
                String[] for_tv = new String[186];
                for (int i = 0; i < 186; i++) for_tv[i] = String.valueOf(i + 40);
                picker.setMaxValue(for_tv.length - 1);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(for_tv);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Opens at the stored maximum minus 40, so 180 opens on position 140.
                picker.setValue(Prefs.getInt("Setting_Maximun_HeartRate", 180) - 40);
                RelativeLayout.LayoutParams picker_size = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams picker_view = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                picker_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(picker_size);
                layout.addView(picker, picker_view);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                builder.setView(layout);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores position plus 40.
                                Prefs.edit().putInt("Setting_Maximun_HeartRate", picker.getValue() + 40).apply();
                                tv_HR_max.setText(String.valueOf(Prefs.getInt("Setting_Maximun_HeartRate",
                                        180)));
                                // Picking a maximum also turns the maximum switch on, in the
                                // preference and on screen.
                                Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).apply();
                                HR_max_but.setBackgroundResource(R.drawable.toggle_on);

                                double tmp_top = Prefs.getInt("Setting_Maximun_HeartRate",  180) * 10;
                                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.5 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.75 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.55 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2)
                                {
                                    tv_hr_up.setText(String.valueOf((int) (0.8 * tmp_top) / 10));
                                    tv_hr_low.setText(String.valueOf((int) (0.65 * tmp_top) / 10));
                                }
                                else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3)
                                {
                                    tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                    tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
                                }

                                if (Prefs.getBoolean("WB_ConnectionStatus", false))
                                {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false))
                                    {
                                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                        anc.putExtra("ANCS_SetHRWorkout", true);
                                        startService(anc);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Interval labels are 5, 10, 15, 30 and 60 minutes. User_WB_HeartRate_Interval stores the
        // position, not the minutes; the default 2 means 15 minutes.
        String[] for_tv_interval = new String[]{    "5 " + getString(R.string.Unit_min),
                "10 " + getString(R.string.Unit_min),
                "15 " + getString(R.string.Unit_min),
                "30 " + getString(R.string.Unit_min),
                "60 " + getString(R.string.Unit_min)};
        // The label is chosen by the stored position.
        tv_interval.setText(for_tv_interval[Prefs.getInt("User_WB_HeartRate_Interval", 2)]);
        tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                RelativeLayout layout = new RelativeLayout(Setting.this);
                final NumberPicker picker = new NumberPicker(Setting.this);
                String[] for_tv_interval = new String[]
                        {
                                "5 " + getString(R.string.Unit_min),
                                "10 " + getString(R.string.Unit_min),
                                "15 " + getString(R.string.Unit_min),
                                "30 " + getString(R.string.Unit_min),
                                "60 " + getString(R.string.Unit_min)
                        };
                picker.setMaxValue(for_tv_interval.length - 1);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(for_tv_interval);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Opens at the stored position.
                picker.setValue(Prefs.getInt("User_WB_HeartRate_Interval", 2));
                RelativeLayout.LayoutParams picker_size = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams picker_view = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                picker_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(picker_size);
                layout.addView(picker, picker_view);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
                builder.setView(layout);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Stores the picked position and shows its label.
                                int value = picker.getValue();
                                Prefs.edit().putInt("User_WB_HeartRate_Interval", value).apply();

                                String[] for_tv_interval = new String[]
                                        {
                                                "5 " + getString(R.string.Unit_min),
                                                "10 " + getString(R.string.Unit_min),
                                                "15 " + getString(R.string.Unit_min),
                                                "30 " + getString(R.string.Unit_min),
                                                "60 " + getString(R.string.Unit_min)
                                        };
                                tv_interval.setText(for_tv_interval[value]);

                                if (Prefs.getBoolean("WB_ConnectionStatus", false))
                                {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false))
                                    {
                                        Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                        anc.putExtra("ANCS_SetLogging", true);
                                        startService(anc);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Span start and end default to 08:00 and 19:00 and are formatted by the clock setting,
        // like the other times.
        int hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
        int minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        if (Prefs.getBoolean("Setting_User_24_Hour", true))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            tv_span_start.setText(sdf.format(c.getTime()));
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            tv_span_start.setText(sdf.format(c.getTime()));
        }
        hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
        minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
        // A new Calendar for the end time; only its hour and minute are set.
        c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        if (Prefs.getBoolean("Setting_User_24_Hour", true))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            tv_span_end.setText(sdf.format(c.getTime()));
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            tv_span_end.setText(sdf.format(c.getTime()));
        }

        // Confirming stores the span start, redraws it and sends ANCS_SetLogging, the group shared
        // with logging and interval. Nothing here keeps start before end.
        tv_span_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                int hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                int minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int min)
                    {
                        // Stored as separate hour and minute ints.
                        Prefs.edit().putInt("User_Band_Span_Start_Hour", hour).apply();
                        Prefs.edit().putInt("User_Band_Span_Start_Minute", min).apply();

                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hour);
                        c.set(Calendar.MINUTE, min);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true))
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                            tv_span_start.setText(sdf.format(c.getTime()));
                        }
                        else
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                            tv_span_start.setText(sdf.format(c.getTime()));
                        }

                        // Sent only to a connected ANCS-model band.
                        if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
                            if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                anc.putExtra("ANCS_SetLogging", true);
                                startService(anc);
                            }
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_Start_Time));
                mTimePicker.show();
            }
        });
        // Span end picker, same flow with the end keys.
        tv_span_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                int hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
                int minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
                TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int min)
                    {
                        Prefs.edit().putInt("User_Band_Span_End_Hour", hour).apply();
                        Prefs.edit().putInt("User_Band_Span_End_Minute", min).apply();

                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hour);
                        c.set(Calendar.MINUTE, min);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true))
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                            tv_span_end.setText(sdf.format(c.getTime()));
                        }
                        else
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                            tv_span_end.setText(sdf.format(c.getTime()));
                        }

                        if (Prefs.getBoolean("WB_ConnectionStatus", false))
                        {
                            if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false))
                            {
                                Intent anc = new Intent(Setting.this, WB_ANCS_SDK.class);
                                anc.putExtra("ANCS_SetLogging", true);
                                startService(anc);
                            }
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_End_Time));
                mTimePicker.show();
            }
        });

    }

	/*
		Rounds value to the given number of decimal places.
	 */
	public static double round(double value, int places) {
		// Negative places are rejected with IllegalArgumentException.
		if (places < 0) throw new IllegalArgumentException();

		// 10 to the power of places as a long, so two places give 100.
		long factor = (long) Math.pow(10, places);
		value = value * factor;
		// Math.round rounds half up, so round(62.1349, 2) goes 6213.49, then 6213, then 62.13.
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	/**
	 * Any options item, including the home button, goes back and is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	/**
	 * Filter for mGattUpdateReceiver. "GPS_Immediate_Data" carries the status values the receiver
	 * handles; "RallaTro_ftp_Data" is also let through.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("GPS_Immediate_Data");
		intentFilter.addAction("RallaTro_ftp_Data");
		return intentFilter;
	}


	/**
	 * Extracts each file entry of a zip stream into the folder location, using the entry name as a
	 * path under it. Directory entries are skipped and no folders are created, so an entry inside
	 * a folder needs that folder to exist already. An exception, such as a missing folder or a
	 * damaged stream, is logged and ends the extraction, leaving the files written so far.
	 */
	public static void unzipFiles(InputStream zipFile, String location) {

		try {

			ZipInputStream zin = new ZipInputStream(zipFile);
			try {
				ZipEntry ze = null;
				// Entries are read in stream order until getNextEntry returns null.
				while ((ze = zin.getNextEntry()) != null) {
					if (!ze.isDirectory()) {
						Log.d("Setting", "4473 : unzip " + ze.getName());

						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						byte[] buffer = new byte[1024];
						int count;

						String filename = ze.getName();
						// The entry name is appended under location as given.
						File target = new File(location + File.separator + filename);

						// Skip entries whose path would leave the target directory
						String basePath = new File(location + File.separator).getCanonicalPath();
						// A trailing separator is added so the prefix test compares whole folders:
						// with base /data/out, a target /data/outer/x would otherwise pass
						// startsWith.
						if (!basePath.endsWith(File.separator)) {
							basePath = basePath + File.separator;
						}
						// An entry named "../x", for example, resolves to the parent of location,
						// fails this test and is skipped.
						if (!target.getCanonicalPath().startsWith(basePath)) {
							continue;
						}

						FileOutputStream fout = new FileOutputStream(target);

						// Each chunk passes through baos and is written, then baos is reset, so
						// each write carries only the bytes read in that pass.
						while ((count = zin.read(buffer)) != -1) {
							baos.write(buffer, 0, count);
							byte[] bytes = baos.toByteArray();
							fout.write(bytes);
							baos.reset();
						}

						// Closes this entry's file before the next entry is read.
						fout.close();
					}
				}
			} finally {
				// Closing the ZipInputStream also closes the stream passed in, on success or
				// failure.
				zin.close();
			}
		} catch (Exception e) {
			// Errors are logged, not thrown, so the caller cannot tell a partial extraction from a
			// full one.
			Log.e("Setting", "4496 : unzip", e);
		}
	}
}
