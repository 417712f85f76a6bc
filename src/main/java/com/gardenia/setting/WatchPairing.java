/*
 * Runs the wristband pairing screen: it pairs or unpairs a wristband, shows its address and
 * firmware version, and offers a firmware update copied out of an app resource. A pair click arms
 * a flag and a 30-second timeout, then asks the shared DataProcess application object to start BLE
 * pairing. A later "connected" broadcast reaches MsgBoxHandler case 0, which refreshes the views,
 * parses the stored version and may extract a firmware zip and ask the user to install it.
 * Progress broadcasts then drive FWMsgBoxHandler, which moves the progress dialog and finishes the
 * update at 1000. State passes between these steps mostly through SharedPreferences keys, plus a
 * few fields such as FileDelete and the dialogs.
 */
package com.gardenia.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.rallatro.sdk.WB_ANCS_SDK;
import com.gardenia.rallatro.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

@SuppressWarnings("ResultOfMethodCallIgnored")
@SuppressLint({"NewApi", "InflateParams"})
public class WatchPairing extends AppCompatActivity{

	private static final String TAG = "WatchPairing";
	// Runs the pairing timeout and the delayed dismissal of the pairing dialog; a pair click
	// replaces it with a new Handler before posting CancelDialog.
	private Handler MessageHandler = new Handler();
    // pairing is set true when a pair attempt starts and false when the timeout runnable fires.
    private boolean connected = false, pairing;
    private boolean Dummy = false;
	// Milliseconds the pairing dialog waits for a connected message before CancelDialog runs, here
	// 30 000 ms.
	private static final long SCAN_PERIOD = 30 * 1000;
	private BluetoothAdapter mBluetoothAdapter;
	private TextView DeviceID, DeviceVersion;
	private cs_button PairButton;
	private String ConAdd, Device_ID, Device_Version,Checkversion;
	// progressDialog is the pairing spinner, ProgressBarDialog the update bar whose range is
	// 0..1000, and FirmwareWaitingDialog the spinner shown after the user accepts an update and
	// before progress values arrive.
	private ProgressDialog progressDialog, ProgressBarDialog, FirmwareWaitingDialog;
    private Runnable dismissrun, scanrun;
	// The application object cast in InitComp; pairing, unpairing, update progress and update
	// logging all go through it.
	private DataProcess DRFunc;
	// CancelDialog is created in InitComp and must exist before a pair click posts it.
	private Runnable DismissDialog, CancelDialog;
	private ImageView ConnectionStatus, DeleteIcon;
	private SharedPreferences Prefs;
	
	
	// Static, so one partial wake lock is shared by every instance of this screen and is created
	// only once.
	protected static PowerManager.WakeLock cpuLock;
	
    private Handler DHandler;
    private Handler FHandler;
    private Handler MsgHandler;
    // Firmware versions of the bundled zips, in the same three-digit form that MsgBoxHandler
    // parses from the device version string; a device reporting less than this gets an update
    // offer.
    private int EmbedVersion_19016 = 425;
    private int EmbedVersion_18020 = 425;

    // Despite its name, this keeps the CPU awake with a partial wake lock during an update: it
    // creates the lock on first use and acquires it only when not already held, so repeated calls
    // hold it once; any exception is swallowed.
    private void LockScreen() {

        try {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            if (cpuLock == null) {
                cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            }
            if (!cpuLock.isHeld()) {
                cpuLock.acquire();
            }
        } catch (Exception E) {
        }
    }
    // Releases the wake lock only when held; if no lock was ever created, the null access throws
    // and is swallowed, so calling this from onDestroy is harmless.
    private void UnLockScreen() {

        try {
            if (cpuLock.isHeld()) {
                cpuLock.release();
            }
        } catch (Exception E) {
        }
    }
    // set when the embedded firmware file was written out and should be removed afterwards
    private boolean FileDelete = false;
    private boolean webFileFind = false;

	// Drives the firmware-update dialogs on the thread that created the activity: 100 shows the
	// bar, 101 carries a progress value in the "Progress" extra, and 102 opens the waiting spinner
	// after the user accepts an update.
	Handler FWMsgBoxHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 99 :
					Log.d(TAG,"106 : === case 99 === ");
					break;
				case 0 :
					Log.d(TAG,"103 : === case 0 === ");

					break;
				case 100 :
					ProgressBarDialog.show();
					break;
				case 101 :
					Bundle b101 = msg.getData();
					// getInt returns 0 when the bundle lacks the key, which falls through every
					// branch below and only sets the bar to 0.
					int UpdateProgress_100 = b101.getInt("Progress");
					ProgressBarDialog.setProgress(UpdateProgress_100);
					// These two exact values restart the bar at zero, release the wake lock and
					// close the waiting spinner.
					if (UpdateProgress_100 == -9970 || UpdateProgress_100 == -7770){
						UnLockScreen();
						try{
							FirmwareWaitingDialog.cancel();
						}catch (Exception E){
						}
						ProgressBarDialog.show();
						ProgressBarDialog.setProgress(0);
					}else if (UpdateProgress_100 > 25 && UpdateProgress_100 < 100){
						try{
							FirmwareWaitingDialog.cancel();
						}catch (Exception E){
						}
						ProgressBarDialog.show();
					}
					else if (UpdateProgress_100 == 1000){
                        Log.d(TAG,"149 : === progress 1000 === ");
						Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).apply();
						ProgressBarDialog.cancel();
						ProgressBarDialog.dismiss();
						UnLockScreen();
						Prefs.edit().putBoolean("Firmware_Update_Resume_WristBand", false).apply();
						// Copies back the version saved in Setting_Band_Device_Version_Temp when
						// the user accepted the update.
						Prefs.edit().putString("Setting_Band_Device_Version",
								Prefs.getString("Setting_Band_Device_Version_Temp","----")).apply();
						Log.d(TAG,"154 : Setting_Band_Device_Version = "+Prefs.getString("Setting_Band_Device_Version","----"));
						Prefs.getString("Setting_Band_Device_Model", "----");
                        // FileDelete is set only when the zip was extracted from resources, so
                        // only that extracted file is removed here; the name follows the stored
                        // model, with 19016.zip for an MKT19016 prefix and 18020.zip otherwise.
                        if (FileDelete){
                            FileDelete = false;
                            String MainPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                            File AppFileFolder = new File(MainPath);
                            File RailwayFile = new File(MainPath+"/18020.zip");
                            if (Prefs.getString("Setting_Band_Device_Model", "----").startsWith("MKT19016")){
                                RailwayFile = new File(MainPath+"/19016.zip");
                            }
                            if(RailwayFile.exists()){
                                Log.d(TAG,"170 : Delete Firmware File");
                                RailwayFile.delete();
                            }
                        }
						// The OK button only logs the stored model and flag and records code 410
						// through DRFunc.Firmware_Update_Log.
						AlertDialog.Builder Dialog_Builder = new AlertDialog.Builder(WatchPairing.this);
						TextView MyView_Message = new TextView(WatchPairing.this);
						MyView_Message.setText(getString(R.string.Firmware_WristBand_Finsih));
						MyView_Message.setGravity(Gravity.CENTER);
						Dialog_Builder.setView(MyView_Message);
						Dialog_Builder.setCancelable(false);
						Dialog_Builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface Dialog, int which) {
								String str_Device_Model = Prefs.getString("Setting_Band_Device_Model", "----");
								boolean is_ANCS_model = Prefs.getBoolean("Wrisdband_is_ANCS_model", false);
								Log.d(TAG,"157 : Setting_Band_Device_Model = "+str_Device_Model);
								Log.d(TAG,"157 : Wrisdband_is_ANCS_model = "+is_ANCS_model);
								Log.d(TAG,"180 : === MKT18020 or MKT19016 WE_ConnectDevice() === ");
                                DRFunc.Firmware_Update_Log(410);
							}
						});
						Log.d(TAG,"179 : FirmwareHasShow17024 = "+FirmwareHasShow18020);
						// FirmwareHasShow18020 is never reset in this class, so the completion
						// dialog appears at most once per activity instance even if 1000 arrives
						// again.
						if (! FirmwareHasShow18020){
							Dialog_Builder.show();
							FirmwareHasShow18020 = true;
						}
					}
					break;
				case 102 :
					// A new waiting spinner is built on each 102 message, and the bar is reset so
					// it starts from zero when shown.
					FirmwareWaitingDialog = new ProgressDialog(WatchPairing.this);
					FirmwareWaitingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Receiving_Data));
					FirmwareWaitingDialog.setCancelable(false);
					FirmwareWaitingDialog.show();
					ProgressBarDialog.setProgress(0);
					break;
			}
			super.handleMessage(msg);
		}
	};

	// Handles pairing results; case 0 is sent by mGattUpdateReceiver once per pair click and does
	// all the post-pairing work.
	Handler MsgBoxHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 99 :
					Log.d(TAG,"234 : case 99");
					break;
				case 0 :
					try {
                        // Removing CancelDialog here stops the "device not found" dialog from
                        // appearing after a successful pairing.
                        Prefs.edit().putBoolean("Auto_FirmwareUpdate", true).apply();
						progressDialog.setMessage(getString(R.string.Pair_Device_paired));
						MessageHandler.removeCallbacks(CancelDialog);
					} catch (Exception E) {
						MessageHandler.postDelayed(new Runnable(){
							@Override
							public void run() {
								try {
									progressDialog.dismiss();
								} catch (Exception E) {
									progressDialog.dismiss();
								}
								Log.d(TAG, "Paired, Model is? " + Prefs.getString("Setting_Band_Device_Model", "----"));
								Prefs.edit().putBoolean("Wrisdband_is_ANCS_model", true).apply();
							}

						}, 1000);
					}
					String Device_Model = Prefs.getString("Setting_Band_Device_Model", "----");
                    Prefs.edit().putBoolean("Wrisdband_is_ANCS_model", true).apply();
					Device_ID = Prefs.getString("Pairing_Device_Address", "----");
					DeviceID.setText(Device_ID);
					// Both "---" and "----" count as no paired address, matching the checks in
					// InitComp and the pair button.
					if(!(Device_ID.equals("---") || Device_ID.equals("----"))){
						PairButton.setText(getString(R.string.Pair_Device_unpair));
					}else{
						PairButton.setText(getString(R.string.Pair_Device_pair));
					}
					DeviceVersion.setText(Prefs.getString("Setting_Band_Device_Version", "----"));
					final String Device_Version = Prefs.getString("Setting_Band_Device_Version", "----");
					Log.d(TAG,"349 : Device_Version = "+Device_Version);
					Log.d(TAG,"349 : DeviceID = "+Device_ID);
					Log.d(TAG,"349 : Setting_Band_Device_Model = "+Prefs.getString("Setting_Band_Device_Model", "----"));
					Log.d(TAG,"349 : Setting_Band_Device_Version = "+Prefs.getString("Setting_Band_Device_Version", "----"));
					// first digit followed by the two digits after the separator
					int ParsedVersion;
					// Takes the first character and characters 2..3, for example "4.25" gives
					// "4"+"25" = 425. A short or non-numeric value such as "----" gives "---",
					// which makes Integer.valueOf throw, so the version becomes Integer.MAX_VALUE
					// and no update is offered.
					try {
						final String Temp_Vesion = Device_Version.substring(0, 1) + Device_Version.substring(2, 4);
						ParsedVersion = Integer.valueOf(Temp_Vesion);
					} catch (RuntimeException E) {
						ParsedVersion = Integer.MAX_VALUE;
					}
					final int DevVersion = ParsedVersion;
                    final String str_Device_Model = Prefs.getString("Setting_Band_Device_Model", "----");
					// MKT18020 path: turns off Notificaton_is_working, then offers the bundled
					// firmware when the device version is lower.
					if(str_Device_Model.startsWith("MKT18020")){
                        Prefs.edit().putBoolean("Notificaton_is_working", false).apply();
                        Log.d(TAG,"517 : Notificaton_is_working = false");
						Log.d(TAG,"330 : Device_Version|DevVersion|EmbedVersion = "+Device_Version+"|"+DevVersion+"|"+ EmbedVersion_18020);
						final File OnWebWristbandFile = new File("/sdcard/18020.zip");
						// Stays false unless the version is lower and the zip exists after
						// extraction, so a failed copy offers no update.
						boolean VersionUpdate = false;
						if (DevVersion < EmbedVersion_18020) {
							Log.d(TAG,"352 : Ask for Embedded_Firmware");
                            webFileFind = false;
                            // Marks the extracted file for deletion after the update finishes or
                            // the user declines.
                            FileDelete = true;
							InputStream  is = getResources().openRawResource(R.raw.mkt18020_v425);
							try {
								String path = Environment.getExternalStorageDirectory().getAbsolutePath();
								File AppFileFolder = new File(path);
								// mkdir creates only the last folder level; a failure is not
								// checked and surfaces as an IOException below.
								if(!AppFileFolder.exists()){
									AppFileFolder.mkdir();
									Log.d(TAG,"338 : folder not exist!!");
								}
								File RailwayFile = new File(path, "18020.zip");
								Log.d(TAG,"342 : Firmware File not exits and created");
								// createNewFile returns false when the file already exists, which
								// is harmless because FileOutputStream truncates it anyway.
								RailwayFile.createNewFile();
								FileOutputStream fos = new FileOutputStream(RailwayFile);
								// Copies the raw resource in 1 KB chunks until read returns -1 at
								// end of stream.
								byte[] buf = new byte[1024];
								int read = 0;
								try {
									while ((read = is.read(buf)) > 0) {
										fos.write(buf, 0, read);
									}
								} finally {
									is.close();
									fos.close();
								}
								Log.d(TAG,"355 : Firmware File saved ");
							} catch (IOException e) {
								Log.d(TAG,"358 : IOException ");
								OnWebWristbandFile.delete();
								try {
									is.close();
								} catch (IOException ce) {
								}
							}
							final File RailwayFile = new File("/sdcard/18020.zip");
							VersionUpdate = RailwayFile.exists();
						}
						if (VersionUpdate){
							Log.d(TAG,"395 : Check File Path : "+OnWebWristbandFile.getAbsolutePath());
							// The zip path is stored under Wristband_Update_Path before the user
							// is asked.
							final String FielName = OnWebWristbandFile.getPath();
							Prefs.edit().putString("Wristband_Update_Path", FielName).apply();
							AlertDialog.Builder Dialog_Builder = new AlertDialog.Builder(WatchPairing.this);
							TextView MyView_Message = new TextView(WatchPairing.this);
							MyView_Message.setText(
									String.format(
											getString(R.string.Firmware_Version_to_user_nordic)
									));
							MyView_Message.setGravity(Gravity.CENTER);
							Dialog_Builder.setView(MyView_Message);
							Dialog_Builder.setCancelable(false);
							// Yes: holds the wake lock, zeroes the bar, saves the current version
							// as the temp version, resets Nordic_Firmware_Process, copies the
							// paired address to FW_Pairing_Device_Address and sends 102 to show
							// the waiting spinner; the update-on-pairing flags are set only when
							// WB_ConnectionStatus is true.
							Dialog_Builder.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface Dialog, int which) {
									LockScreen();
									try{
										ProgressBarDialog.setProgress(0);
									}catch (Exception E){
										Log.d(TAG,"386 : Error on ProgressBarDialog");
									}
									Prefs.edit().putString("Setting_Band_Device_Version_Temp", Prefs.getString("Setting_Band_Device_Version","----")).apply();
									Prefs.edit().putInt("Nordic_Firmware_Process", 0).apply();
									Prefs.edit().putString("FW_Pairing_Device_Address", Prefs.getString("Pairing_Device_Address", "----")).apply();
									Log.d(TAG,"395 : FW_Pairing_Device_Address = "+Prefs.getString("FW_Pairing_Device_Address", Prefs.getString("Setting_Band_Device_Version", "----")));
                                    Message FW = new Message();
                                    FW.what = 102;
                                    FW.setData(new Bundle());
                                    FWMsgBoxHandler.sendMessage(FW);
									Log.d(TAG,"453 : SendBackground startService");
									if(Prefs.getBoolean("WB_ConnectionStatus", false)){
										Prefs.edit().putBoolean("Firmware_Update_onPairing", true).apply();
										Prefs.edit().putBoolean("Firmware_Waiting_oonSummary", true).apply();
									}
								}
							});
							// No: removes the extracted zip if it was marked for deletion.
							Dialog_Builder.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface Dialog, int which) {
                                    if (FileDelete){
                                        FileDelete = false;
                                        String MainPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                        File AppFileFolder = new File(MainPath);
                                        File RailwayFile = new File(MainPath+"/18020.zip");
                                        if(RailwayFile.exists()){
                                            Log.d(TAG,"422 : Delete Firmware File");
                                            RailwayFile.delete();
                                        }
                                    }
								}
							});
							Dialog_Builder.show();
						}
					}
					else if(str_Device_Model.startsWith("MKT19016")){
                        Prefs.edit().putBoolean("Notificaton_is_working", true).apply();
                        Log.d(TAG,"0493 : Notificaton_is_working = true");
						Log.d(TAG,"0494 : Device_Version|DevVersion|EmbedVersion = "+Device_Version+"|"+DevVersion+"|"+ EmbedVersion_19016);
						final File OnWebWristbandFile = new File("/sdcard/19016.zip");
						boolean VersionUpdate = false;
						if (DevVersion < EmbedVersion_19016) {
							Log.d(TAG,"352 : Ask for Embedded_Firmware");
                            webFileFind = false;
                            FileDelete = true;
							InputStream  is = getResources().openRawResource(R.raw.mkt19016_v425);
							try {
								String path = Environment.getExternalStorageDirectory().getAbsolutePath();
								File AppFileFolder = new File(path);
								if(!AppFileFolder.exists()){
									AppFileFolder.mkdir();
									Log.d(TAG,"338 : folder not exist!!");
								}
								File RailwayFile = new File(path, "19016.zip");
								Log.d(TAG,"342 : Firmware File not exits and created");
								RailwayFile.createNewFile();
								FileOutputStream fos = new FileOutputStream(RailwayFile);
								byte[] buf = new byte[1024];
								int read = 0;
								try {
									while ((read = is.read(buf)) > 0) {
										fos.write(buf, 0, read);
									}
								} finally {
									is.close();
									fos.close();
								}
								Log.d(TAG,"355 : Firmware File saved ");
							} catch (IOException e) {
								Log.d(TAG,"358 : IOException ");
								// On failure the partial file is deleted and the input is closed
								// again, ignoring errors from the second close.
								OnWebWristbandFile.delete();
								try {
									is.close();
								} catch (IOException ce) {
								}
							}
							final File RailwayFile = new File("/sdcard/19016.zip");
							VersionUpdate = RailwayFile.exists();
						}
						if (VersionUpdate){
							Log.d(TAG,"395 : Check File Path : "+OnWebWristbandFile.getAbsolutePath());
							final String FielName = OnWebWristbandFile.getPath();
							Prefs.edit().putString("Wristband_Update_Path", FielName).apply();
							AlertDialog.Builder Dialog_Builder = new AlertDialog.Builder(WatchPairing.this);
							TextView MyView_Message = new TextView(WatchPairing.this);
							MyView_Message.setText(
									String.format(
											getString(R.string.Firmware_Version_to_user_nordic)
									));
							MyView_Message.setGravity(Gravity.CENTER);
							Dialog_Builder.setView(MyView_Message);
							Dialog_Builder.setCancelable(false);
							Dialog_Builder.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface Dialog, int which) {
									LockScreen();
									try{
										ProgressBarDialog.setProgress(0);
									}catch (Exception E){
										Log.d(TAG,"386 : Error on ProgressBarDialog");
									}
									Prefs.edit().putString("Setting_Band_Device_Version_Temp", Prefs.getString("Setting_Band_Device_Version","----")).apply();
									Prefs.edit().putInt("Nordic_Firmware_Process", 0).apply();
									Prefs.edit().putString("FW_Pairing_Device_Address", Prefs.getString("Pairing_Device_Address", "----")).apply();
									Log.d(TAG,"395 : FW_Pairing_Device_Address = "+Prefs.getString("FW_Pairing_Device_Address", Prefs.getString("Setting_Band_Device_Version", "----")));
                                    Message FW = new Message();
                                    FW.what = 102;
                                    FW.setData(new Bundle());
                                    FWMsgBoxHandler.sendMessage(FW);
									Log.d(TAG,"453 : SendBackground startService");
									if(Prefs.getBoolean("WB_ConnectionStatus", false)){
										Prefs.edit().putBoolean("Firmware_Update_onPairing", true).apply();
										Prefs.edit().putBoolean("Firmware_Waiting_oonSummary", true).apply();
									}
								}
							});
							Dialog_Builder.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface Dialog, int which) {
                                    if (FileDelete){
                                        FileDelete = false;
                                        String MainPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                        File AppFileFolder = new File(MainPath);
                                        File RailwayFile = new File(MainPath+"/19016.zip");
                                        if(RailwayFile.exists()){
                                            Log.d(TAG,"422 : Delete Firmware File");
                                            RailwayFile.delete();
                                        }
                                    }
                                    // The permission check runs only after the user declines here;
                                    // accepting skips it.
                                    NotificationPermission();
								}
							});
							Dialog_Builder.show();
						}
						else {
							// With no update to offer, the permission check runs at once.
							NotificationPermission();
						}
					}
					// The pairing spinner is dismissed one second after case 0 in every model
					// branch, including a model matching neither prefix.
					MessageHandler.postDelayed(new Runnable(){
						@Override
						public void run() {
							try {
								progressDialog.dismiss();
							} catch (Exception E) {
								progressDialog.dismiss();
							}
						}
					}, 1000);
				break;
				// Messages 100..102 here only show the bar, log or reset it; the update flow
				// itself goes through FWMsgBoxHandler.
				case 100 :
					Log.d(TAG,"324 : case 100");
					ProgressBarDialog.show();
					break;
				case 101 :
					Log.d(TAG,"329 : case 101");
					break;
				case 102 :
					ProgressBarDialog.setProgress(0);
					break;
			}
			super.handleMessage(msg);
		}
	};
    private boolean wifion = false;

	// Turns app broadcasts into handler messages so the UI is touched only from the handlers.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
            Log.d(TAG,"920 : Check_Status_action: "+action);

            if ("com.wristband.status.connected.rallatro".equals(action)) {
                // Avoid_duplication_firmware is set by a pair click and cleared here before
                // sending message 0, so repeated connected broadcasts run the post-pairing work
                // only once per click.
                if (Prefs.getBoolean("Avoid_duplication_firmware", false)){
                    Prefs.edit().putBoolean("Avoid_duplication_firmware", false).apply();
                    Log.d(TAG, "0979 : Pairing_Receiver : WRISTBAND_STATUS_CONNECTED : " + intent.getStringExtra("Device_ID"));
                    Message M = new Message();
                    M.what = 0;
                    M.setData(new Bundle());
                    Log.d(TAG, "0984 : === Send Message.what 0 === ");
                    MsgBoxHandler.sendMessage(M);
                }
            }
            // Of the Broadcast_Sending values, only Firmware_Update_progress does anything: it
            // reads the percentage from DRFunc and sends it as message 101.
            if ("GPS_Immediate_Data".equals(action)) {
                String strSendingString = intent.getStringExtra("Broadcast_Sending");
                 if ("Device_Connected".equals(strSendingString)) {

                } else if ("Device_Disconnected".equals(strSendingString)) {

                } else if ("Firmware_Version_Get".equals(strSendingString)) {

                }else if ("Device_Connected_Dummy".equals(strSendingString)){

                }
                else if ("Firmware_Update_progress".equals(strSendingString)) {
                    int UpdateProgress_100 = DRFunc.getFirmwareUpdatePercentage();
                    Message M = new Message();
                    M.what = 101;
                    Bundle b = new Bundle();
                    b.putInt("Progress", UpdateProgress_100);
                    M.setData(b);
                    FWMsgBoxHandler.sendMessage(M);
                }
			}

		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"76 : On_Create");
        InitActionBar();
        setContentView(R.layout.setting_pairing);
        // InitComp must run before BroadcastRegister because the receiver reads Prefs, which
        // InitComp assigns.
        InitComp();
        BroadcastRegister();
        InitProgressDialog();
    }
    // The bar counts 0..1000 and shows a percent with one decimal, so 250 appears as 25%; a null
    // number format hides the "250/1000" text.
    private void InitProgressDialog(){
        ProgressBarDialog = new ProgressDialog(WatchPairing.this);
        ProgressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        ProgressBarDialog.setProgress(0);
        ProgressBarDialog.setMax(1000);
        ProgressBarDialog.setTitle(getString(R.string.Firmware_Updating_WristBand));
        ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));
        ProgressBarDialog.setCancelable(false);
        NumberFormat N = NumberFormat.getPercentInstance();
        N.setMaximumFractionDigits(1);
        ProgressBarDialog.setProgressPercentFormat(N);
        ProgressBarDialog.setProgressNumberFormat(null);
    }
    private void BroadcastRegister(){
		// RECEIVER_NOT_EXPORTED means only broadcasts sent from this app reach the receiver.
		ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);//****** 註冊Broadcast Service
        Log.d(TAG,"87 : mGattUpdated_Recevier => ON");
	}
    private void BroadcastUnRegister(){
        // Paired with BroadcastRegister in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mGattUpdateReceiver);
        Log.d(TAG,"259 : mGattUpdated_Recevier => OFF");
    }
	private void InitActionBar() {
        Log.d(TAG,"448 : Init_Action Bar");
		ConnectionStatus = (ImageView)findViewById(R.id.wristband_connection);
		ActionBar mActionBar = getSupportActionBar();
		// Replaces the default title with the inflated custom_titlebar view spanning the full bar.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
    	mActionBar.setDisplayShowCustomEnabled(true);
    	View mCustomView = getLayoutInflater().inflate(R.layout.custom_titlebar, null);
    	mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    	// Removes the Toolbar's default start inset so the custom view starts at the left edge.
    	if(mCustomView.getParent() instanceof Toolbar){
    		((Toolbar)mCustomView.getParent()).setContentInsetsAbsolute(0, 0);
    	}
        TextView titlebarMSG = (TextView)findViewById(R.id.titlebar_msg);
    	titlebarMSG.setText(R.string.menu_pairing_device);
    	RelativeLayout titlebar_backlayout = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        // The back area and the back icon both act as the system back action.
        titlebar_backlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackPressed();
            }
        });

    	cs_button titlebar_backicon = (cs_button)findViewById(R.id.titlebar_back_icon);
    	titlebar_backicon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackPressed();
            }
        });
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        Log.d(TAG,"476 : on_Destroy and Broadcast_UnRegister");
		BroadcastUnRegister();
		// Releases the wake lock so an update left running when the screen closes does not keep
		// the CPU awake.
		UnLockScreen();
	}
	private void InitComp() {
        Log.d(TAG,"488 : Init_Comp()");
        TextView Wifi_On_Set = (TextView) findViewById(R.id.pair_sep_firmware);
		DeviceID = (TextView)findViewById(R.id.pair_sep_ID_val);
		DeviceVersion = (TextView)findViewById(R.id.pair_sep_firmware_val);
		PairButton = (cs_button)findViewById(R.id.pair_sep_pbutton);

        DeleteIcon = (ImageView)findViewById(R.id.hrm_history_delete_icon);
		DeleteIcon.setVisibility(View.INVISIBLE);//invisipable ,but still working
		// Requires the app's Application class to be DataProcess; otherwise this cast throws
		// ClassCastException.
		DRFunc = (DataProcess) this.getApplicationContext();
		DeviceVersion.setText("--");
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        Log.d(TAG,"526 : InitComp : DeviceVersion = " + Prefs.getString("Setting_Band_Device_Version", "----"));
        // Only a stored address other than the two placeholder values switches the button to
        // unpair and shows the saved ID and version.
        if (!("---".equals(Prefs.getString("Pairing_Device_Address", "----"))) && !("----".equals(Prefs.getString("Pairing_Device_Address", "----")))) {
			PairButton.setText(getString(R.string.Pair_Device_unpair));
            DeviceID.setText(Prefs.getString("Pairing_Device_Address", "----"));
            DeviceVersion.setText(Prefs.getString("Setting_Band_Device_Version", "----"));
		}

        Wifi_On_Set.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the firmware label shows a fixed version text in a toast.
                Toast Hint_Toast = Toast.makeText(getApplicationContext(), "Embedded firmware version : 3.06", Toast.LENGTH_SHORT);
                Hint_Toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                Hint_Toast.show();
                return true;
            }
        });
		// One button toggles between pairing and unpairing, based on whether a real address is
		// stored.
		PairButton.setOnClickListener(new cs_button.OnClickListener() {
            @Override
            public void onClick(View v) { //Pair
                if ("----".equals(Prefs.getString("Pairing_Device_Address", "----")) || "---".equals(Prefs.getString("Pairing_Device_Address", "----"))) { // no device paired yet

                    Log.d(TAG, "814 : onClick button > Pairing");
					// Arms the receiver to handle the next connected broadcast.
					Prefs.edit().putBoolean("Avoid_duplication_firmware", true).apply();
					MessageHandler = new Handler();
					progressDialog	= new ProgressDialog(WatchPairing.this);
					progressDialog.setMessage(getString(R.string.Pair_Device_pairing));
					progressDialog.setCancelable(false);
					progressDialog.show();
					// If no connected message removes it within SCAN_PERIOD, CancelDialog reports
					// that pairing failed.
					MessageHandler.postDelayed(CancelDialog, SCAN_PERIOD);
					// BLE pairing starts 500 ms later, after the spinner is on screen.
					new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Log.d(TAG, "829 : OnClick button > Start service WB Scanning Device");
                            DRFunc.PairingBLE();
                        }
                    }, 500);
					pairing = true;
				}
				else { // UnPairing
                    // Unpairing resets the stored model, address, version and update flag, tells
                    // DRFunc to dismiss its background BLE work, resets the discovery and summary
                    // keys, and stops the WB_ANCS_SDK service.
                    Log.d(TAG, "607 : onClick button > upPair");
                    Prefs.edit().putString("Setting_Band_Device_Model", "----").apply();
                    DRFunc.DismissBGBLE();
                    Prefs.edit().putString("Pairing_Device_Address", "----").apply();
                    Prefs.edit().putString("Setting_Band_Device_Version", "----").apply();
                    Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).apply();

                    DeviceID.setText(Prefs.getString("Pairing_Device_Address","----"));
                    DeviceVersion.setText(Prefs.getString("Setting_Band_Device_Version","----"));
                    PairButton.setText(getString(R.string.Pair_Device_pair));
                    Prefs.edit().putBoolean("Wristband_Discovered_Icon", false).apply();
                    Prefs.edit().putBoolean("Wristband_Discovered_Pair", false).apply();
                    Prefs.edit().putInt("Past_Summary_Reset_Times", 0).apply();
//********************** about notification
                    Prefs.edit().putBoolean("Notificaton_is_working", true).apply();
                    Log.d(TAG, "850 : send stopService (1) - WatchPairing.this,WB_ANCS_SDK.class");
                    Intent in = new Intent(WatchPairing.this, WB_ANCS_SDK.class);
                    stopService(in);
                }
            }
        });

// Runnable to dismiss dialog upon time elapse
		CancelDialog = new Runnable() {
			public void run() {
                Log.d(TAG, "867 : Cancel_Dialog");
                Log.d(TAG, "868 : send stopService (2) - WatchPairing.this,WB_ANCS_SDK.class");
                Intent in = new Intent(WatchPairing.this, WB_ANCS_SDK.class);
                stopService(in);
                progressDialog.dismiss();
                pairing = false;
				AlertDialog.Builder Dialog_Builder = new AlertDialog.Builder(WatchPairing.this);
				Dialog_Builder.setTitle(Html.fromHtml("<font color='#000000'><b>Pairing device not found.</b></font>"));
				Dialog_Builder.setMessage(
						Html.fromHtml(
								"<font color='#000000'>If the product failed to pair with your device, turn off the bluetooth function on you device, and on again. You may also try to clear the cache of your mobile device.</font>" +
										"<font color='#00bfff'>" +
										"<b> Settings</b>" +
										"</font>" +
										"<font color='#000000'> >> </font>" +
										"<font color='#00bfff'>" +
										"<b>Apps</b>" +
										"</font>" +
										"<font color='#000000'> >> </font>" +
										"<font color='#00bfff'>" +
										"<b>Show System</b>" +
										"</font>" +
										"<font color='#000000'> >> </font>" +
										"<font color='#00bfff'>" +
										"<b>Bluetooth Share</b>" +
										"</font>" +
										"<font color='#000000'> >> </font>" +
										"<font color='#00bfff'>" +
										"<b>Storage</b>" +
										"</font>" +
										"<font color='#000000'> >> </font>" +
										"<font color='#00bfff'>" +
										"<b>Clear Data</b>"
										+ "</font>" +
										"<font color='#000000'>. Alternatively, you may consult your device’s user manual or " +
										"search the internet by keywords </font>" +
										"<font color='#00bfff'>" +
										"<b>Clear Bluetooth Shared Data</b>" +
										"</font>" +
										"</font>" +
										"<font color='#000000'>.</font>"
						)
				);
				Dialog_Builder.setCancelable(false);
				Dialog_Builder.setPositiveButton(getString(R.string.Selection_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface Dialog, int which) {
					}
				});
				Dialog_Builder.show();
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
    // **** about notification
    private String PackafeName = "com.gardenia.rallatro";
    // Reads the secure enabled_notification_listeners setting and prompts the user to open the
    // notification-listener settings when it is null or does not contain this package name;
    // contains is a substring match on the whole setting value.
    private void NotificationPermission(){
        String notiString = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (notiString != null) {
            if (!notiString.contains(PackafeName)){
                AlertDialog.Builder Dialog_Builder = new AlertDialog.Builder(WatchPairing.this);
                Dialog_Builder.setTitle("Please set the Permission box before other setting!");
                Dialog_Builder.setCancelable(false);
                Dialog_Builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent GoPermission = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivity(GoPermission);
                    }
                });
                Dialog_Builder.show();
            }
        }
        else{
            AlertDialog.Builder Dialog_Builder = new AlertDialog.Builder(WatchPairing.this);
            Dialog_Builder.setTitle("Please set the Permission box before other setting!");
            Dialog_Builder.setCancelable(false);
            Dialog_Builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent GoPermission = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(GoPermission);
                }
            });
            Dialog_Builder.show();
        }
    }

	// GPS_Connected is registered, but onReceive has no branch for it, so it only produces the log
	// line.
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("GPS_Immediate_Data");
		intentFilter.addAction("GPS_Connected");
		intentFilter.addAction("com.wristband.status.connected.rallatro");
		return intentFilter;
	}

    private boolean WBconnected = false;

    // Guards the update-complete dialog in FWMsgBoxHandler so it shows once.
    private boolean FirmwareHasShow18020 = false;

    private int mPics_ex[] = {
            R.drawable.icon_white_bg,
            R.drawable.battery05,
            R.drawable.battery15,
            R.drawable.battery25,
            R.drawable.battery35,
            R.drawable.battery45,
            R.drawable.battery55
    };
}
