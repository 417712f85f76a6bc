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

/**
 * Settings screen that listens for "GPS_Immediate_Data" broadcasts and routes firmware and uBlox
 * progress to dialogs through MsgBoxHandler.
 */
public class Setting extends AppCompatActivity {
	private static final String		TAG = "Setting";
	private SharedPreferences Prefs;
	private boolean is_Automatic,is_LeftHand,is_Logging,rootFW;
	private TextView Wear_On_Left,Wear_On_Right;
	private boolean hasEdit;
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
	private boolean Auto_Tilt_Switch_bol, Auto_Sleep_Switch_bol, Auto_Stride_Switch_bol;
	/**
	 * Centimetres to inches, for example 170 cm * 0.3937 ≈ 66.9 in.
	 */
	private double CmToInch = 0.3937;
	/**
	 * Kilometres to miles, for example 10 km * 0.6215 ≈ 6.215 mi.
	 */
	private final double KmToMile = 0.6215040397762586;
	private boolean webFileFind = false;
	private TextView Date_DD,Date_MM;
	private TextView Hour_On_12, Hour_On_24;
	private cs_button Alarm_1_switch, Alarm_2_switch, Alarm_3_switch;
	private TextView Alarm_1_Time, Alarm_2_Time,Alarm_3_Time;
	private boolean Alarm_1, Alarm_2, Alarm_3;
	private TextView But_compulsory_Switch, But_ublox_Switch, But_flash3_Switch;
	private TextView Text_Auto_Distacne;
	private RelativeLayout wbtvLowerHrLayout, wbtvUpperHrLayout, wbtvProfileLayout;
	private boolean Goal_sel_Show, Goal_sel_Daily, Goal_sel_Workout, Goal_sel_Alert;
	private cs_button Goal_Alert;
	private RelativeLayout Layout_autolap;
	private cs_button TimeSpan_but, Logging_but,But_AutoLap,But_Delete_Data;
	private boolean Sel_AutoLap, Sel_Delete_Data, Sel_GPSSyncClock;
	private cs_button But_Log_Switch;
	private cs_button But_H133_Switch,But_BLE_Switch,But_BLEON_Switch;
	private RelativeLayout Debug_Log_Layout,Debug_H133_Layout,Debug_BLE_Layout,Debug_BLEON_Layout;
	private RelativeLayout Debug_compulsory_Layout,Debug_ignore_Layout,Debug_blox_Layout;
	private RelativeLayout Debug_toast_Layout,Debug_flash3_Layout;
	private View Debug_Log_Line,Debug_H133_Line,Debug_BLE_Line,Debug_BLEON_Line;
	private View Debug_compulsory_Line,Debug_ignore_Line,Debug_blox_Line;
	private View Debug_toast_Line,Debug_flash3_Line;
	private boolean is_HR_Alert,is_TimeSpan,is_DebugLog,is_H133,is_BLE_M2,is_BLEON_M2,is_ignore_ublox,is_ShowToast;
	private cs_button HR_Alert_but, HR_max_but;
	private TextView row1_show,row2_show,row3_show,row4_show,row5_show,row6_show,row7_show,row8_show,row9_show;
	private View row2_line, row3_line;
	private cs_button But_toast_Switch, But_ignore_Switch, Audible_but;
	private cs_button But_DST, But_SyncClock;
	private TextView Display_Inverse, Display_Normal;
	protected static PowerManager.WakeLock cpuLock;

	@SuppressLint("Wakelock")
	private void LockScreen(){
		try{
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,this.getClass().getCanonicalName());
			if (!cpuLock.isHeld()){
				cpuLock.acquire();
			}
		}catch (Exception e){

		}
	}

	/**
	 * Any exception is swallowed, including the NullPointerException thrown when LockScreen never
	 * created cpuLock.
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

	private HashMap<Integer, String> WorkoutDisplay = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitActionBar();
		BroadcastRegister();
		InitProgressDialog();
		DRFunc = (DataProcess)getApplicationContext();
	}

	private void BroadcastRegister(){
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, and
	 * that is ignored here.
	 */
	private void BroadcastUnRegister(){
		try{
			unregisterReceiver(mGattUpdateReceiver);
		}catch (Exception e){

		}
	}

	private ProgressDialog ProgressBarDialog, FirmwareWaitingDialog, ubloxProgressDialog;
	private Handler MessageHandler;

	private long mLastClickTime = 0;

	/**
	 * Message codes: 100 shows the progress bar, 101 carries an int "Progress" in its data bundle,
	 * and 102 opens the waiting dialog. The no-argument Handler binds to the looper of the thread
	 * that creates the activity.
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
					ProgressBarDialog.show();
					break;
				case 101: {
					Bundle receiveBundle = msg.getData();
					int Progress = receiveBundle.getInt("Progress");
					ProgressBarDialog.setProgress(Progress);
					// These two values restart the bar at zero and close the waiting dialog. Both
					// bounds in the next test are exclusive, so 0 to 25 and exactly 100 only set
					// the bar and leave the waiting dialog open.
					if (Progress == -9970 || Progress == -7770){
						// FirmwareWaitingDialog is null until message 102 has arrived, so the
						// cancel is guarded.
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
						ProgressBarDialog.cancel();
						ProgressBarDialog.dismiss();
						Prefs.edit().putBoolean("Firmware_Update_Resume_WristBand", false).apply();
						Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).apply();
						// The version stored under the temp key becomes the current one. "----" is
						// written when no temp value exists.
						Prefs.edit().putString("Setting_Band_Device_Version", Prefs.getString("Setting_Band_Device_Version_Temp", "----")).apply();
						Log.d("Setting","164 : Setting_Band_Device_Version = " + Prefs.getString("Setting_Band_Device_Version","----" )) ;
						Prefs.getString("Setting_Band_Device_Model","----");
						if (	!rootFW){
							String fileName		= Environment.getExternalStorageDirectory().getAbsolutePath();
							File filepath = new File(fileName);
							File file = new File(filepath,"18020.zip");
							if(file.exists()){
								Log.d("WatchPairing", "163 : Delete Firmware File" );
								file.delete();

							}
						}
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
						// The finish dialog appears at most once per activity instance, even if
						// 1000 is reported again.
						if (!FirmwareHasShow){
							builder.show();
							FirmwareHasShow = true;
						}
					}
				}
				break;
				case 102: {
					// Each 102 builds a fresh dialog and sets the bar back to 0.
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

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// For this action the "Broadcast_Sending" extra must be present, or equals throws
			// NullPointerException.
			if (action.equals("GPS_Immediate_Data")) {
				final String GPSValues = intent.getStringExtra("Broadcast_Sending");
				Log.d("Setting","0345 : Broadcast_Sending : " + GPSValues) ;
				// Connection and version status strings are excluded here. Progress is read from
				// DRFunc, not from the intent.
				if (!(GPSValues.equals("Device_Connected")) && !(GPSValues.equals("Device_Disconnected"))
						&& !(GPSValues.equals("Firmware_Version_Get")) && !(GPSValues.equals("Device_Connected_Dummy"))) {
					if (GPSValues.equals("Firmware_Update_progress")){
						// No progress is shown on this screen while the pairing flow owns the
						// update.
						if (Prefs.getBoolean("Firmware_Update_onPairing",false))
							return;
						int Flag = DRFunc.getFirmwareUpdatePercentage();
						Message msg = new Message();
						msg.what = 101;
						Bundle data = new Bundle();
						data.putInt("Progress",Flag);
						msg.setData(data);
						MsgBoxHandler.sendMessage(msg);
					}
				}

				// This check runs even after the progress branch above, so one broadcast can reach
				// both.
				if (GPSValues.equals("uBlox_Status")) {
					final String BroadcastAction = intent.getStringExtra("Broadcast_Action");
					// startsWith("uBlox files") already covers "uBlox files match". Any such
					// message ends the operation: it clears the flag, closes the progress dialog
					// and shows the text. Other messages only replace the dialog text.
					// ubloxProgressDialog must already exist before either path runs.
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
	 * Guards the firmware finish dialog in message 101.
	 */
	private boolean FirmwareHasShow = false;
	private ProgressDialog checkingDialog;

}
