/*
 * Runs the main screen of a Bluetooth watch companion app. It sets up preferences, permissions,
 * Bluetooth, the action bar, a three-page ViewPager and a sliding drawer menu. A 250 ms Timer then
 * posts a Go_Update message on every tick, and msgHandler handles it on the main thread: it reads
 * connection, battery, sync and shake state from DRFunc and SharedPreferences, refreshes the
 * title-bar widgets, reloads the pages when new data arrives, and tracks day rollovers and the
 * daily .ubx download. The shown day is kept in Data_time and mirrored into DRFunc through
 * SetDBTime, and ArrawDisplay redraws the date label, arrows and pages from it.
 */
package com.gardenia.smartwatch;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.ViewPager;

import com.rallatro.sdk.WB_ANCS_SDK;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.ftp.FtpFirmware;
import com.gardenia.rallatro.R;
import com.gardenia.internet.ServerCommunication;
import com.gardenia.main.DataProcess;
import com.gardenia.mainframe.main_dataview;
import com.gardenia.mainframe.main_graphview;
import com.gardenia.mainframe.main_sleepview;
import com.gardenia.report.Report_Tab_Holder;
import com.gardenia.setting.Setting;
import com.gardenia.setting.Setting_About;
import com.gardenia.ulity.PagerAdapter;
import com.gardenia.ulity.SlidingMenuAdapter;
import com.gardenia.watch.WATCH_history;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

public class SmartWatch extends FragmentActivity{
	/**
	 * Message code that UIHandler sends and msgHandler checks; a message with any other code skips
	 * all tick work and only reaches super.handleMessage.
	 */
	private static final int Go_Update = 16;
	
	/**
	 * Public and static, so it is reachable from outside this activity. CheckParameter and the
	 * debug icon's click handler both set it to the external storage root, and it is the folder
	 * that holds the debug parameter file.
	 */
	public static String parameter_path = "";
	private static final String TAG = "SmartWatch";

	// Request code for turning on Bluetooth.
	private static final int REQUEST_ENABLE_BT = 1;
	
	/**
	 * Drives the periodic UI refresh. UIUpdating cancels any previous timer before creating a new
	 * one, and onDestroy cancels it, so at most one ticker runs at a time.
	 */
	private Timer UITimer;
	/**
	 * Preferences file named by app_prefs_name. Besides user settings, it carries the flags this
	 * activity reads and writes on every tick, such as connection status, download state and debug
	 * switches.
	 */
	private SharedPreferences Prefs;
	private ProgressDialog progressDialog;
	
	//Data
	private DataProcess DRFunc;
	private DatabaseHandler db;
	
	//View
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Drawer menu entries, one map per item: Menu_Icon holds the item's index and Menu_Title holds
	 * its label. MenuMapping builds it before the adapter exists, and RedrawListTable replaces it
	 * later.
	 */
	private ArrayList<HashMap<String, Object>> DataList;
	private PagerAdapter mPagerAdapter;
	/**
	 * Side length in pixels of the square action bar icons: the smallest width or height among
	 * menu_icon and calendar_icon. InitActionBar computes it and onCreateOptionsMenu reuses it.
	 */
	private int iconSize;
	
	/**
	 * Page indicator dots; the selected page's dot gets the white background and the other two get
	 * grey.
	 */
	private ImageView PageSpot_1 ;
	private ImageView PageSpot_2 ;
	private ImageView PageSpot_3 ;
	
	//Actionbar view
	private TextView RightArrow;
	private TextView LeftArrow;
	private TextView BatteryText;
	private TextView BatteryIcon;
	private TextView BatteryStatus;
	private ProgressBar watch_sync;
	private TextView scan_record;
	private ImageView ConnectionStatus;
	private TextView Log_text;
	
	private TextView DisplayDate;
	
	private ImageView Debug_icon;
	
	

	/**
	 * Day currently shown on the pages. The arrows, the date picker, the long click on the date
	 * and the day-change check all change it, and it is passed to DRFunc.SetDBTime before data
	 * reloads.
	 */
	private Calendar Data_time = Calendar.getInstance();
	/**
	 * Refreshed on each tick and in ArrawDisplay. Its DAY_OF_YEAR value (Calendar field 6) is
	 * compared with stored day numbers to detect a new day.
	 */
	private Calendar Current_date = Calendar.getInstance();
	/**
	 * Day last recorded as current; in this activity it is read only by the data logging lines.
	 */
	private Calendar Saved_date = Calendar.getInstance();
	/**
	 * Time of the previous 500-tick report, so the logged "Go Time" is the gap in milliseconds
	 * between two reports, about 125000 at 250 ms per tick.
	 */
	private Calendar Go_date = Calendar.getInstance();
	
	
	/**
	 * Formats a shown day other than today for the date label, for example "Mon, 05 Mar";
	 * Locale.US keeps day and month names in English whatever the device language.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM",Locale.US);

	//Shake
	private boolean HaveShake = false;

	private boolean NoSyncWeb = true;

	private BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * Permissions still missing. CheckPermission fills it and RequestPermission turns it into the
	 * request array, so CheckPermission must run before the dialog button can be tapped.
	 */
	private ArrayList<String> PremissionRequestList;
	/**
	 * Request code sent with the permission request; the system returns it with the result.
	 */
	private final int MY_PERMISSION_CODE = 15;
	/**
	 * Number of missing permissions found by the last CheckPermission call that found any.
	 */
	private int debug_permission_count = 0;
	/**
	 * Becomes true once the permission dialog's ALLOW button has been tapped.
	 */
	boolean warning_message_read = false;
	/**
	 * Package name that NotificationPermission searches for in the list of enabled notification
	 * listeners.
	 */
	private String PackafeName="com.gardenia.rallatro";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first, because every later step uses DRFunc, which is the application object
		// cast to DataProcess.
		InitApplication();
		setTheme(R.style.AppThemeBar);
		super.onCreate(savedInstanceState);
		
		Prefs = this.getSharedPreferences(getString(R.string.app_prefs_name),
				MODE_PRIVATE);
		
		
		// "----" is the default for a missing key, so the unique code is generated only on the
		// first launch: the last eight characters of ANDROID_ID, upper-cased. Later launches keep
		// the stored value.
		if ("----".equals(Prefs.getString("Setting_User_Unique_Code", "----"))) {
			Prefs.edit().putString("Setting_User_Unique_Code", getAndroidIdSuffix().toUpperCase()).apply();
		}
		// Resets per-launch flags: the app is marked as running, any pending exit request is
		// cleared, the scan counter is zeroed, and both firmware update flags are cleared, so
		// state left by the previous run does not carry over.
		Prefs.edit().putBoolean("SmartWatch_App_Working", true).apply();
		Prefs.edit().putBoolean("doubleBackToExit", false).apply();
		Prefs.edit().putInt("Scanned_Device",0).apply();
		
		Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).apply();
		Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).apply();
		
		// A notification channel is required from API 26, so the DFU library's channel is created
		// before any update can post a notification.
		if (Build.VERSION.SDK_INT >= 26) {
			DfuServiceInitiator.createDfuNotificationChannel(getApplicationContext());
		}
		// Records a device running API 28 or newer; this activity only ever sets the flag to true
		// and never clears it.
		if (Build.VERSION.SDK_INT >= 28) {
			Prefs.edit().putBoolean("SmartWatch_Android_P", true).apply();
		}
		// CheckPermission fills PremissionRequestList as a side effect; the warning dialog's
		// button later requests exactly that list.
		if(CheckPermission()){
			showPermissionWarning();
		}
		// The layout must be set before any findViewById call in the setup steps below.
		setContentView(R.layout.viewpager_layout);
		
		// Order matters: InitActionBar needs Prefs and gives DisplayDate the value that InitComp's
		// first log line reads, InitFragment creates the mPagerAdapter that msgHandler casts, and
		// InitDrawer installs the adapter that RedrawListTable later fills.
		InitActionBar();
		
		InitFragment();
		
		InitComp();
		
		// Initializes a Bluetooth adapter through BluetoothManager.
        Log.d(TAG, "0192 : onCreate -> InitBLE");
		// InitBLE may call finish() on a device without BLE, but finish() returns normally, so the
		// remaining setup still runs.
		InitBLE();    
		InitDrawer();
		
		// The notification listener check runs only when a device has been paired ("----" means
		// none) and the notification feature is switched on.
		if(!"----".equals(Prefs.getString("Pairing_Device_Address", "----"))){
			if(Prefs.getBoolean("Notificaton_is_working",false))
				NotificationPermission();
		}
		
		// The ticker starts only after every view and the pager adapter exist, because its first
		// tick fires immediately and touches them.
		UIUpdating();
		
		// CheckParameter sets the debug flags from the parameter file and may start the .ubx
		// download; locationEnabled then prompts if every location provider is off.
		CheckParameter();
		locationEnabled();
	}
	
	/**
	 * Returns true when at least one of the three permissions is not granted, storing the missing
	 * ones in PremissionRequestList. Below API 23 permissions are granted at install, so the list
	 * stays empty and the method returns false. Example: with only storage denied, the list has
	 * one entry and the result is true.
	 */
	private boolean CheckPermission(){
    	String[] permissionlist = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
       };
		
    	PremissionRequestList = new ArrayList<String>();
		
		if (Build.VERSION.SDK_INT >= 23) {
            for(String Premission:permissionlist){
                if (ActivityCompat.checkSelfPermission(SmartWatch.this,
                        Premission) != PackageManager.PERMISSION_GRANTED) {
                	PremissionRequestList.add(Premission);
                }    
            }
        }
    	
    	if(PremissionRequestList.size()>0){
    		
            debug_permission_count = PremissionRequestList.size();

    		return true;
    	}
    	return false;
	}
	
	/**
	 * Copies the list into an array in the same order; the system replies under
	 * MY_PERMISSION_CODE.
	 */
	private void RequestPermission(){
        int i = 0;
        String[] Premissions = new String[PremissionRequestList.size()];
        while(i<PremissionRequestList.size()){
        	Premissions[i] = PremissionRequestList.get(i);
        	i++;
        }

        ActivityCompat.requestPermissions(this, Premissions,
                MY_PERMISSION_CODE);

    }
	
	/**
	 * The dialog's only button is ALLOW, which closes the dialog and starts the system permission
	 * request, so the request is made only from that button.
	 */
	private void showPermissionWarning(){
    	AlertDialog.Builder aboutWorkoutWarningBox = new AlertDialog.Builder(this);
		aboutWorkoutWarningBox.setTitle(R.string.Permission_request);
		// The one-argument Html.fromHtml is deprecated from API 24, so the two-argument form with
		// FROM_HTML_MODE_LEGACY is used there; both branches render the same text.
		if(Build.VERSION.SDK_INT>=24){
			aboutWorkoutWarningBox.setMessage(Html.fromHtml(
					"<b>GPS Watch app needs the following permissions</b><br/><br/>" + 
					"<b>Storage</b><br/>" +
					"-\tUsed to export the stored workout.<br/><br/>" +
					"<b>Location</b><br/>" + 
					"-\tUsed to search for nearby wearable devices using Bluetooth.<br/>"
					, Html.FROM_HTML_MODE_LEGACY));
		}
		else{
			aboutWorkoutWarningBox.setMessage(Html.fromHtml(
					"<b>GPS Watch app needs the following permissions</b><br/><br/>" + 
					"<b>Storage</b><br/>" +
					"-\tUsed to export the stored workout.<br/><br/>" +
					"<b>Location</b><br/>" + 
					"-\tUsed to search for nearby wearable devices using Bluetooth.<br/>"
					));
		}
		aboutWorkoutWarningBox.setNegativeButton(R.string.Common_Action_ALLOW, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				warning_message_read = true;
				dialog.cancel();
				dialog.dismiss();
				RequestPermission();
				
			}
		});
		AlertDialog warningBox = aboutWorkoutWarningBox.create();
		warningBox.show();
    	
    }
	
	private void NotificationPermission(){

	    // The secure setting holds the enabled listeners as a single string of component names,
	    // and a substring match on the package name decides whether access is granted. A null
	    // value, when no listener is enabled, also shows the prompt.
	    String notificationListenerString = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");  
	    
	    if (notificationListenerString == null || !notificationListenerString.contains(PackafeName)) {  
	        final AlertDialog.Builder aboutWorkoutWarningBox = new AlertDialog.Builder(this);
			aboutWorkoutWarningBox.setTitle("Please set the Permission box before other setting!");
			// Not cancelable, so OK is the only way out, and it opens the system notification
			// listener settings screen.
			aboutWorkoutWarningBox.setCancelable(false);

			aboutWorkoutWarningBox.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {

					Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
					startActivity(intent);

				}
           	});
           	aboutWorkoutWarningBox.show();
	    }  
	    
	}
	
	/**
	 * Prompts only when both the GPS and the network location provider are off. A provider whose
	 * lookup throws counts as off, since its flag keeps its initial false.
	 */
	private void locationEnabled() {
		LocationManager lm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!gps_enabled && !network_enabled) {
			new AlertDialog.Builder(this)
					.setMessage("\n  System requires granting access to device's location in order to scan for Bluetooth Smart devices.\n")
					.setPositiveButton("Settings",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface paramDialogInterface,int paramInt) {
									startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								}
							})
					.setNegativeButton("Cancel", null).show();
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
		// With data logging on, records the connection state, the saved and current day numbers,
		// and whether today is shown, so resumes can be traced in the log file.
		if (Prefs.getBoolean("Data_Logging", false)) {
			WB_ANCS_SDK.Debug_Logging_Save("SmartWatch 340 : SmartWatch : On_Resume : GetDeviceConnection|save_date|Curretn_date|isToday = "+DRFunc.GetDeviceConnection()+"|"+Saved_date.get(6)+"|"+Current_date.get(6)+"|"+DisplayDate.getText().equals(this.getString(R.string.Basic_Date)));
		}
    	
		// Rebuilds the debug indicators, because the settings may have changed while the app was
		// away: L marks data logging, N marks DEBUG_ignore_ublox_upload and 3 marks
		// DEBUG_Handle_133. The text is shown only when L or N is set, so "3" on its own stays
		// hidden.
		if (Prefs.getBoolean("Debug_Mode", true)) {
			Debug_icon.setVisibility(View.VISIBLE);
			String LOG = "";
			if (Prefs.getBoolean("Data_Logging", false)) {
				LOG += "L";
			}
			if (Prefs.getBoolean("DEBUG_ignore_ublox_upload", false)) {
				LOG += "N";
			}
			if (Prefs.getBoolean("DEBUG_Handle_133", false)) {
				LOG += "3";
			}
			if (Prefs.getBoolean("Data_Logging", false) || Prefs.getBoolean("DEBUG_ignore_ublox_upload", false)) {
				Log_text.setVisibility(View.VISIBLE);
				Log_text.setText(LOG);
			}
			else{
				Log_text.setVisibility(View.INVISIBLE);
			}
		}
		else{
			Debug_icon.setVisibility(View.INVISIBLE);
			Log_text.setVisibility(View.INVISIBLE);
		}

		// Restarts the ticker on every resume; UIUpdating cancels the old Timer first, so repeated
		// resumes never stack tickers.
		UIUpdating();
		// Re-reads the parameter file so a changed debug level takes effect on return, then
		// reloads today's data and the drawer titles.
		CheckParameter();
		Log.d(TAG, "0388 : DRFunc.LoadDailyData()");
		if (Prefs.getBoolean("Data_Logging", false)) {
			WB_ANCS_SDK.Debug_Logging_Save("SmartWatch 0372 : DRFunc.LoadDailyData() : GetDeviceConnection|save_date|Curretn_date|isToday = "+DRFunc.GetDeviceConnection()+"|"+Saved_date.get(6)+"|"+Current_date.get(6)+"|"+DisplayDate.getText().equals(this.getString(R.string.Basic_Date)));
		}
		DRFunc.LoadDailyData();
		RedrawListTable();
    }
	/**
	 * True for 1.5 s after a first back press; a second press inside that window exits.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	@Override
	public void onBackPressed() {

        // Second press: the exit request is stored, the DB time is set to now and the activity
        // finishes. If notifications are off (a missing key counts as on here), the service is
        // told the app is ending. After 5 s the process is killed only if the request is still
        // set; onCreate writes false, so relaunching within those 5 s cancels the kill.
        if (doubleBackToExitPressedOnce) {

			Prefs.edit().putBoolean("doubleBackToExit", true).apply();
			Data_time = Calendar.getInstance();
			DRFunc.SetDBTime(Data_time);
			super.onBackPressed();
			
			if (!Prefs.getBoolean("Notificaton_is_working", true)) {

				Intent ANCS_Service = new Intent(SmartWatch.this, WB_ANCS_SDK.class);
				ANCS_Service.putExtra("ANCS_Destory_app",true);
				this.startService(ANCS_Service);
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (Prefs.getBoolean("doubleBackToExit", false)) {
						Log.d(TAG, "293 : === System_exit === ");
						Prefs.edit().putBoolean("doubleBackToExit", false).apply();
						if (!Prefs.getBoolean("Notificaton_is_working", true)) {
							System.exit(0);
						}
					} else {
						Log.d(TAG, "297 : === skip System_exit === ");
					}
				}
			}, 5000);
			return;
        }

        // A first press only arms the flag and shows the hint toast; the posted runnable disarms
        // it after 1500 ms.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.back_twice_exit), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;                       
            }
        }, 1500);
    }
	
	/**
	 * Created with the activity, so it runs on the main thread and lets the background firmware
	 * check show its dialog. Message 0 shows a non-cancelable notice whose single button only
	 * closes it.
	 */
	Handler CKFW_msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AlertDialog.Builder NoSyncWebBox = new AlertDialog.Builder(SmartWatch.this);
				NoSyncWebBox.setTitle(SmartWatch.this.getString(R.string.Firmware_Avaliable));
				NoSyncWebBox.setCancelable(false);

				NoSyncWebBox.setPositiveButton(SmartWatch.this.getString(R.string.Firmware_Avaliable_Selection),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id) {

						
					}
				});
				NoSyncWebBox.show();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Counts ticks between the periodic reports; reset to 0 each time it reaches 500.
	 */
	private int TestGoUpdate = 0;
	/**
	 * Counts debug-mode ticks; from the fifth one on, the foreground check runs on every tick.
	 */
	private int TestOnTop = 0;
	/**
	 * Created in a field initializer on the main thread, so it is bound to the main looper and
	 * every view change below runs on the UI thread even though the Timer thread sends the
	 * message.
	 */
	Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		    if (msg.what == Go_Update) {

		    	Calendar nowDate = Calendar.getInstance();
			    // Comparing "yy-MM-dd" strings compares calendar days only; any two times on the
			    // same day format to the same string.
			    SimpleDateFormat nowsdf = new SimpleDateFormat("yy-MM-dd");

			    if (Prefs.getBoolean("Debug_Mode", true)) { 
					// Scanned_Device 0 hides the label, 1 shows "Scanning BLE", and any larger n
					// shows n-1 as a count, prefixed "PBLE" while Pairing_Scanned_Device is set.
					// Example: 4 with no pairing scan shows "BLE : 3".
					if (Prefs.getInt("Scanned_Device",0) == 0) {
						scan_record.setVisibility(View.INVISIBLE);
					}
					else{
						scan_record.setVisibility(View.VISIBLE);
						if (Prefs.getInt("Scanned_Device",0) == 1) {
							scan_record.setText("Scanning BLE");
						}
						else{
							if (Prefs.getBoolean("Pairing_Scanned_Device", false)) {
								scan_record.setText("PBLE : "+(Prefs.getInt("Scanned_Device",0)-1));
							}
							else{
								scan_record.setText("BLE : "+(Prefs.getInt("Scanned_Device",0)-1));
							}
							
						}
					}
					
					TestOnTop++;
					// Compares the label of the top task's app with app_name and stores in
					// SmartWatch_App_Working whether this app is in front. Any failure, such as an
					// empty task list or a missing package, is swallowed and leaves the flag
					// unchanged.
					if (TestOnTop>4) {
						try {
							ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
							List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
							String topActivityPackageName = taskInfo.get(0).topActivity.getPackageName();
							PackageManager packageManager = getPackageManager();
							String topActivityName = packageManager.getPackageInfo(topActivityPackageName, 0).applicationInfo.loadLabel(packageManager).toString();
							if (topActivityName.equals(getString(R.string.app_name))) {
								Prefs.edit().putBoolean("SmartWatch_App_Working", true).apply();
							}
							else{
								Prefs.edit().putBoolean("SmartWatch_App_Working", false).apply();
							}
						} catch (Exception e) {
						}
						
						
					}
					
					TestGoUpdate++;	
			    	// Reached every 500 ticks, about 125 s at 250 ms per tick.
			    	if (TestGoUpdate == 500) {
			    		TestGoUpdate = 0;
			    		String DisplayString = "Go Time : "+(nowDate.getTimeInMillis()-Go_date.getTimeInMillis())+"\nStatus : "+DRFunc.GetDeviceConnection();
			    		if (Prefs.getBoolean("Data_Logging", false)) {
			    			WB_ANCS_SDK.Debug_Logging_Save("SmartWatch\t0785 : GPS Watch is working");
			    		}
			    		Log.d(TAG, "0789 : === Go Update === "+(nowDate.getTimeInMillis()-Go_date.getTimeInMillis())+", Status = "+DRFunc.GetDeviceConnection());
			    		Go_date = nowDate;

		    			// Runs only while a download state is pending. If the file exists the
		    			// state becomes Download_Success, and the else-if below resets it to
		    			// "----" in the same pass; if it is still New_Download, another
		    			// ServerCommunication task is started.
		    			if (!"----".equals(Prefs.getString("Download_ublox_State", "----"))) {
		    				
		    				// An existing ublox file counts as a finished download
		    				if (new File("/sdcard/mgaofflinePh.ubx").exists()) {
		    					Prefs.edit().putString("Download_ublox_State", "Download_Success").apply();
		    				}
		    				
		    				if (Prefs.getString("Download_ublox_State", "----").equals("New_Download")) {
		    					Log.d(TAG, "0806 : New_Download");
		    					ServerCommunication ublox = new ServerCommunication();
		    					ublox.execute("");
		    				}
		    				else if (Prefs.getString("Download_ublox_State", "----").equals("Download_Success")) {
		    					Log.d(TAG, "0809 : ublox state = "+Prefs.getString("Download_ublox_State", "----"));
		    					Prefs.edit().putString("Download_ublox_State", "----").apply();
		    				}
						}
					}
			    }
			    
			    // The spinner follows DRFunc's sync flag on every tick.
			    if(DRFunc.getwatch_syncing()){
			    		watch_sync.setVisibility(View.VISIBLE);
			    }
			    else{
			    	watch_sync.setVisibility(View.INVISIBLE);
			    }
		    	// A shake is handled only while today is shown; otherwise the flag stays set in
		    	// DRFunc until today is displayed again.
		    	if (nowsdf.format(DRFunc.GetDBTime().getTime()).equals(nowsdf.format(nowDate.getTime()))) {
		    		if(DRFunc.getShake() == true){
		    			Log.d(TAG, "609 : msg Handler : getShake = true" );
		    			HaveShake = true;
						((main_dataview) mPagerAdapter.getItem(0)).DataShake();
						((main_graphview) mPagerAdapter.getItem(1)).DataShake();
						// Reset the shake status
		    			DRFunc.offShake();
		    		}
				}
		    	
		    	// New data in the DB: both branches reload today's data into all three pages, and
		    	// the shake branch also clears HaveShake. setDBstatus at the end consumes the
		    	// signal, so each update causes one reload.
		    	if(DRFunc.getDBstatus() == true){
		    		
			    	if(!HaveShake){
			    		Log.d(TAG, "636 : msg Handler : getDBstatus(True) : HaveShake = 0");
						DRFunc.LoadDailyData();
						((main_dataview) mPagerAdapter.getItem(0)).DataReload(false);
						((main_graphview) mPagerAdapter.getItem(1)).DataReload();
						((main_sleepview) mPagerAdapter.getItem(2)).DataReload();
					}else{
						Log.d(TAG, "644 : msg Handler : getDBstatus(True) : HaveShake = 1");
			    		HaveShake = false;
		    			DRFunc.LoadDailyData();
						((main_dataview) mPagerAdapter.getItem(0)).DataReload(false);
		    			((main_graphview) mPagerAdapter.getItem(1)).DataReload();
		    			((main_sleepview) mPagerAdapter.getItem(2)).DataReload();
		    		}
		    		
		    		// First time
		    		if(FirstSync){
		    			// First data arrival only: reloads again and, if today is shown, moves
		    			// Data_time to the current time and redraws the label and arrows.
		    			// FirstSync is then cleared, so later updates skip this block.
		    			Log.d(TAG, "654 : msg Handler : FirstSync = true : View");
		    			DRFunc.LoadDailyData();
		    			((main_dataview) mPagerAdapter.getItem(0)).DataReload(false);
		    			((main_graphview) mPagerAdapter.getItem(1)).DataReload();
		    			((main_sleepview) mPagerAdapter.getItem(2)).DataReload();
		    			// Make sure user is looking at today
		    			if (nowsdf.format(DRFunc.GetDBTime().getTime()).equals(nowsdf.format(nowDate.getTime()))) {
		    	            Data_time = Calendar.getInstance();
		    	            DRFunc.SetDBTime(Data_time);
		    	            ArrawDisplay();
		    	        }
		    			FirstSync = false;
		    		}

		    		// Reset the DB status
		    		DRFunc.setDBstatus();
		    	}
		    	
		    	// One-shot flag, cleared as soon as it is read: it sets DRFunc's connection state
		    	// to 1 and sets WB_Discovered_Skip_req_once.
		    	if(Prefs.getBoolean("Wristband_Discovered_Icon",false)==true){
		    		Prefs.edit().putBoolean("Wristband_Discovered_Icon",false).apply();
		    		DRFunc.SetDeviceConnection(1);
		    		Prefs.edit().putBoolean("WB_Discovered_Skip_req_once", true).apply();
		    	}
		    	// Once the watch is connected and its version ("d.dd") known, the firmware server is
		    	// asked once, off the main thread; a newer version than the watch's shows the notice.
		    	if (!FirmwareChecked && Prefs.getBoolean("WB_ConnectionStatus", false) && !"----".equals(Prefs.getString("Setting_Band_Device_Version", "----"))) {
		    		// Set before the thread starts, so later ticks never start a second check,
		    		// even while the first is still running; the check happens once per activity
		    		// instance.
		    		FirmwareChecked = true;
		    		final String Watch_Version = Prefs.getString("Setting_Band_Device_Version", "----");
		    		new Thread(new Runnable() {
		    			public void run() {
		    				try {
		    					// The watch version is reduced to digits by taking its first
		    					// character and characters two and three, for example "1.23" gives
		    					// "1" + "23" = 123, which is compared with the result for the
		    					// app's versionName. A version string that is too short or not
		    					// numeric throws, and the exception is ignored.
		    					if (FtpFirmware.checkFirmwareVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName) > Integer.valueOf(Watch_Version.substring(0, 1) + Watch_Version.substring(2, 4))) {
		    						CKFW_msgHandler.sendEmptyMessage(0);
		    					}
		    				} catch (Exception e) {
		    				}
		    			}
		    		}).start();
		    	}
		    	// State 1 and any state other than 0 show the connection icon, while 0 clears the
		    	// background. States 0 and 1 also force the battery values to -1 on every tick, so
		    	// a battery reading is displayed only in other states.
		    	if (DRFunc.GetDeviceConnection() == 1){

			        ConnectionStatus.setBackgroundResource(mPics[0]);
			        DRFunc.WriteBatteryLevelRaw(-1);
        			DRFunc.WriteBatteryStatus(-1);
			    }
			    else if (DRFunc.GetDeviceConnection() == 0) {
			        ConnectionStatus.setBackgroundColor(0x00000000);
			        DRFunc.WriteBatteryLevelRaw(-1);
        			DRFunc.WriteBatteryStatus(-1);
			    }
			    else {
			    	ConnectionStatus.setBackgroundResource(mPics[0]);
			    }
			    
				// A negative level hides the battery widgets. Otherwise the glyph is chosen by
				// level band: at least 80, 60, 40 or 20, or below 20. The glyphs are code points
				// in the fontawesome.otf typeface set in InitComp.
				if(DRFunc.ReadBatteryLevel()<0)
				{
					BatteryIcon.setText("");
					BatteryText.setVisibility(View.GONE);
					BatteryStatus.setText(""); 
				}
				else
				{
					BatteryText.setVisibility(View.VISIBLE);
					int level = DRFunc.ReadBatteryLevelRaw();
					if(level >= 80)
						BatteryIcon.setText("\uf240");
					else if(level >= 60)
						BatteryIcon.setText("\uf241");
					else if(level >= 40)
						BatteryIcon.setText("\uf242");
					else if(level >= 20)
						BatteryIcon.setText("\uf243");
					else
						BatteryIcon.setText("\uf244");
					// The colour fades linearly: above 50, red drops from 204 toward 0 while green
					// stays at 204; at 50 or below, green drops while red stays at 204. Examples:
					// 100 gives (0,204,0), 75 gives (102,204,0) and 30 gives (204,122,0).
					if(level>50)
						BatteryIcon.setTextColor(Color.rgb(204-(level-50)*204/50, 204,0));
					else
						BatteryIcon.setTextColor(Color.rgb(204,level*204/50,0));
					BatteryText.setTextColor(Color.rgb(0,0,0));
					BatteryText.setText(DRFunc.ReadBatteryLevelRaw()+"%");
					BatteryStatus.setTextColor(Color.rgb(0,0xcc,0));
					// Status -1 blanks the icon and the status. Both low bits set (0x03) means
					// full: bolt, full glyph, green and the text "Full". Bit 0 alone means
					// charging. Example: 0x02 shows no bolt and keeps the level text.
					if (DRFunc.ReadBatteryStatus() == -1)
					{
						BatteryStatus.setText("");  
						BatteryIcon.setText("");
					}
					else if((DRFunc.ReadBatteryStatus()&0x03) == 0x03)
					{
						BatteryStatus.setText("\uf0e7");
						BatteryIcon.setText("\uf240");
						BatteryIcon.setTextColor(Color.rgb(0, 204, 0));
						BatteryText.setText("Full");
					}
					else if((DRFunc.ReadBatteryStatus()&0x01) == 0x01)
					{
						BatteryStatus.setText("\uf0e7");
						BatteryText.setText("Charging");
					}
					else
						BatteryStatus.setText(""); 
				}

				// Runs once per day of year: it marks New_Download, deletes the old file and
				// starts a download. The stored day defaults to 0 while DAY_OF_YEAR is 1 to 366,
				// so the first tick after install always triggers it.
				Current_date = Calendar.getInstance( );
				if (Current_date.get(6) != Prefs.getInt("Download_ublox_Date", 0)) {
					Prefs.edit().putInt("Download_ublox_Date", Current_date.get(6)).apply();
					Log.d(TAG, "0862 : ublox : Download_ublox_Date|Current_date : "+Prefs.getInt("Download_ublox_Date", 0)+"|"+Current_date.get(6));
					Prefs.edit().putString("Download_ublox_State", "New_Download").apply();
					
					File file = new File("/sdcard/mgaofflinePh.ubx");
					if (file.exists()) {
						Log.d(TAG, "0868 : ublox file delete");
						file.delete();
					}
					ServerCommunication ublox = new ServerCommunication();
					ublox.execute("");
				}
                	
				// The rollover is checked only while today is on screen, shown by the Basic_Date
				// label. If a day was stored, the DB time is set to the shown day and the result
				// of DayChange(true) becomes Data_time; with 0 stored, today is only recorded.
				// Either way the current data is cleared and the display is redrawn.
				if (DisplayDate.getText().equals(getString(R.string.Basic_Date))) {
		            // the day was changed without re-open the application
		            if (Current_date.get(6) != Prefs.getInt("Save_DAY_OF_YEAR", 0)){
		            	Log.d(TAG, "0878 : Day Changed : Current_date|Save_date : "+Current_date.get(6) + "|"+Prefs.getInt("Save_DAY_OF_YEAR", 0));
		            	if(Prefs.getInt("Save_DAY_OF_YEAR", 0) != 0){
		            		Prefs.edit().putInt("Save_DAY_OF_YEAR", Current_date.get(6)).apply();
		            		Saved_date = Current_date;
		            		DRFunc.SetDBTime(Data_time);
		            		Data_time = DRFunc.DayChange(true);
							
		            	}else{
		            		Prefs.edit().putInt("Save_DAY_OF_YEAR", Current_date.get(6)).apply();
		            		Saved_date = Current_date;
		            		
		            	}
		            	Log.d(TAG, "0936 : Data_time = "+String.valueOf(Data_time));
		            	DRFunc.ClearAllCurrentData(); 
		            	if (Prefs.getBoolean("Data_Logging", false)) {
		            		WB_ANCS_SDK.Debug_Logging_Save("SmartWatch 1019 : ClearAllCurrentData : "+DRFunc.getCurrentData(0)+"|"+DRFunc.getCurrentData(1)+"|"+DRFunc.getCurrentData(2)+"|"+DRFunc.getCurrentData(3));
		            	}
		            	ArrawDisplay();
		            }
		        }
		    }
		    
			super.handleMessage(msg);
		}
	};
	private boolean FirstSync = true;
	private boolean FirmwareChecked = false;
	
	/**
	 * Runs on the Timer's background thread, so it only posts Go_Update and leaves all view work
	 * to msgHandler.
	 */
	private class UIHandler extends TimerTask {
		@Override
		public void run() {

			Message msg = new Message();
			msg.what = Go_Update;
			msgHandler.sendMessage(msg);
		}
	};
	
	
	private void CheckParameter(){
		// Debug_HR_Clear is set to true on every call. A missing parameter file applies the
		// defaults and returns early; a read or parse failure also applies the defaults.
		Log.d(TAG, "0448 : CheckParameter_A");
		// A missing .ubx file at the storage root starts a fresh download on every call, and the
		// method is called from both onCreate and onResume.
		File Firmware_file = new File(Environment.getExternalStorageDirectory().getPath()+"/mgaofflinePh.ubx");
		if (!Firmware_file.exists()) {
			Prefs.edit().putString("Download_ublox_State", "New_Download").apply();
			ServerCommunication ublox = new ServerCommunication();
			ublox.execute("");
		}
		Log.d(TAG, "0448 : CheckParameter_B");
		parameter_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		File parameterfile = new File(parameter_path);
		if (!parameterfile.exists()) {
			parameterfile.mkdir();
		}

		File fp = new File(SmartWatch.parameter_path, "18020_debug.txt");
		Log.d(TAG, "0469 : CheckParameter_C");
		Prefs.edit().putBoolean("Debug_HR_Clear", true).apply();
		int parameter = 0;
		try {
			Log.d(TAG, "0494 : CheckParameter_D : file exists = "+fp.exists());
			if (!fp.exists()) {
				CheckParameter_default();
				return;
			}
			Log.d(TAG, "0501 : CheckParameter_E");
			Log.d(TAG, "0501 : CheckParameter_E_2");
			FileReader freader = new FileReader(fp);
			Log.d(TAG, "0501 : CheckParameter_F");
			BufferedReader br = new BufferedReader(freader);
			Log.d(TAG, "0501 : CheckParameter_G");
			try {
				Log.d(TAG, "0501 : CheckParameter_H");
				// The first line is skipped; the second line holds the level as a hex digit at index 13
				br.readLine();
				// The character is parsed in base 16, so 'A' gives 10 and falls to the defaults. A
				// missing second line, or one shorter than 14 characters, throws, and the catch
				// applies the defaults.
				parameter = Integer.parseInt(br.readLine().substring(13, 14),16);
				Log.d(TAG, "0501 : CheckParameter_I");
				// Level 1 enables debug mode and the logging setting. Level 2 also enables data
				// logging and writes a fixed preset: workout display rows, three alarm times left
				// unselected, heart rate alert and band logging on, a heart rate interval of 0,
				// BLE-on scanning and band notifications. Any other level resets to the defaults.
				if (parameter == 1) {//Open Debug
					Prefs.edit().putBoolean("Setting_Enable_DataLogging", true).apply();
					Prefs.edit().putBoolean("Debug_Mode", true).apply();
				}
				else if(parameter == 2){
					Log.d(TAG, "0562 : parameter == 2");
					Prefs.edit().putBoolean("Setting_Enable_DataLogging", true).apply();
					Prefs.edit().putBoolean("Debug_Mode", true).apply();
					Prefs.edit().putBoolean("Data_Logging", true).apply();
					Prefs.edit().putInt("Row_1_Workout_Display", 1).apply();
					Prefs.edit().putInt("Row_2_Workout_Display", 10).apply();
					Prefs.edit().putInt("Row_3_Workout_Display", 0).apply();
					Prefs.edit().putInt("Row_4_Workout_Display", 1).apply();
					Prefs.edit().putInt("Row_5_Workout_Display", 3).apply();
					Prefs.edit().putInt("Row_6_Workout_Display", 0).apply();
					Prefs.edit().putInt("Row_7_Workout_Display", 1).apply();
					Prefs.edit().putInt("Row_8_Workout_Display", 5).apply();
					Prefs.edit().putInt("Row_9_Workout_Display", 0).apply();
					
					Prefs.edit().putInt("User_Band_Alarm_1_Hour", 8).apply();
					Prefs.edit().putInt("User_Band_Alarm_1_Minute", 40).apply();
					Prefs.edit().putInt("User_Band_Alarm_2_Hour", 13).apply();
					Prefs.edit().putInt("User_Band_Alarm_2_Minute", 0).apply();
					Prefs.edit().putInt("User_Band_Alarm_3_Hour", 17).apply();
					Prefs.edit().putInt("User_Band_Alarm_3_Minute", 30).apply();
					
					Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", false).apply();
					Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", false).apply();
					Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", false).apply();
					
					
					Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", true).apply();
					Prefs.edit().putBoolean("Setting_Band_is_logging_On", true).apply();
					Prefs.edit().putInt("User_WB_HeartRate_Interval", 0).apply();
					
					Prefs.edit().putBoolean("DEBUG_BLEON_scanning", true).apply();
					
					Prefs.edit().putBoolean("Setting_Band_is_Notificaton", true).apply();
				}
				else {//Close Debug
					CheckParameter_default();
				}
			} catch (Exception e) {
				CheckParameter_default();
			} finally {
				// The reader is closed in finally even after a parse failure; an IOException while
				// opening or closing also leads to the defaults.
				br.close();
			}
		} catch (IOException e) {
			CheckParameter_default();
			e.printStackTrace();
		}
		Log.d(TAG, "0458 : parameter|Data_Logging : "+parameter+"|"+Prefs.getBoolean("Data_Logging", false));
		
		Prefs.getBoolean("WB_ConnectionStatus", false);
	}
	/**
	 * Switches every debug and logging flag off; used when the parameter file is missing,
	 * unreadable or holds a level other than 1 or 2.
	 */
	private void CheckParameter_default(){
		Log.d(TAG, "0562 : CheckParameter_default");
		Prefs.edit().putBoolean("Setting_Enable_DataLogging", false)
		.apply();
		Prefs.edit().putBoolean("Data_Logging", false).apply();
		Prefs.edit().putBoolean("Debug_Mode", false).apply();
		Prefs.edit().putBoolean("DEBUG_ignore_ublox_upload", false).apply();
		Prefs.edit().putBoolean("Handle_Register_Update", false).apply();
		Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload", false).apply();
		Prefs.edit().putBoolean("DEBUG_Show_Toast", false).apply();
		Prefs.edit().putBoolean("DEBUG_Handle_133", false).apply();
		Prefs.edit().putBoolean("DEBUG_BLEON_scanning", false).apply();
	}	
	
	// Update the sliding menu items list
	private void RedrawListTable() {
		
		// Rebuilds the titles from the current string resources and swaps them into the existing
		// adapter, so InitDrawer must already have installed a SlidingMenuAdapter. The order
		// matches MenuMapping, which the click positions in DrawerItemClickListener rely on.
		String[] MenuList = new String[] { getString(R.string.menu_home),
				getString(R.string.menu_history),
				getString(R.string.menu_workout),
				getString(R.string.menu_setting), getString(R.string.menu_about) };
		
		DataList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < MenuList.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("Menu_Icon", i);
			item.put("Menu_Title", MenuList[i]);
			DataList.add(item);
		}
		((SlidingMenuAdapter) mDrawerList.getAdapter()).clear();
		((SlidingMenuAdapter) mDrawerList.getAdapter()).addAll(DataList);
		((SlidingMenuAdapter) mDrawerList.getAdapter()).notifyDataSetChanged();
	}
	
	private void UIUpdating() {
		Log.d(TAG, "0531 : UI_updating()");
		// The old timer is cancelled, purged and dropped before a new one is made, so only one
		// ticker posts messages.
		if (UITimer != null) {
			Log.d(TAG, "0531 : UI_updating() will turn off and on");
			UITimer.cancel();
			UITimer.purge();
			UITimer = null;

		}
		UITimer = new Timer();
		// First tick at once, then about every 250 ms measured from the previous run, since
		// schedule with a period uses fixed delay.
		UITimer.schedule(new UIHandler(), 0, 250);
	}

	@Override
	protected void onDestroy() {
		// Clears the running flag, the firmware update flags, the forced upload and file operation
		// flags, and the exclamation count and text, so the next launch starts from a clean state.
		Prefs.edit().putBoolean("SmartWatch_App_Working", false).apply();
		Log.d(TAG, "829 : === SmartWatch : onDestroy === ");
		
		Log.d(TAG, "830 : === SmartWatch : onDestroy === and Reset Firmware Update ");
		
		// For Firmware update
		Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).apply();
		Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false)
				.apply();
		Prefs.edit().putBoolean("Handle_Register_Update", false).apply();
		Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload", false)
				.apply();
		Prefs.edit().putBoolean("ublox_file_operation", false).apply();
		Prefs.edit().putInt("EXCLAMATION_NUM", 0).apply();
		Prefs.edit().putString("EXCLAMATION_TEXT", "----").apply();
		
		Log.d(TAG, "0996 : Wristband_Nordic_Firmware_Ready : "+Prefs.getBoolean("Wristband_Nordic_Firmware_Ready", false));
	    // The ticker stops before the possible process exit below.
	    if (UITimer != null) {
	        UITimer.cancel();
	        UITimer.purge();
	        UITimer = null;
	    }
	    
		
        Log.d(TAG, "1004 : SmartWatch_1 : "+Prefs.getBoolean("Wristband_Nordic_Firmware_Ready", false));
		Log.d(TAG, "1040 : SmartWatch_1 : Notificaton_is_working = "+Prefs.getBoolean("Notificaton_is_working", false));
		
		// When notifications are off (a missing key counts as on), the service is told the app is
		// ending and System.exit(0) ends the process, so super.onDestroy is not reached on that
		// path.
		if (!Prefs.getBoolean("Notificaton_is_working", true)) {

			Intent ANCS_Service = new Intent(SmartWatch.this, WB_ANCS_SDK.class);
			ANCS_Service.putExtra("ANCS_Destory_app",true);
			this.startService(ANCS_Service);

			System.exit(0);

		}
        Log.d(TAG, "1011 : SmartWatch_2 : "+Prefs.getBoolean("Wristband_Nordic_Firmware_Ready", false));
		super.onDestroy();
	}
	/**
	 * Redraws the date header from Data_time, sets the arrows and reloads all pages; it also
	 * clears HaveShake, because the shown day may have changed.
	 */
	private void ArrawDisplay(){
		Log.d(TAG, "0922 : === Arraw_Display === ");
		if (Prefs.getBoolean("Data_Logging", false)) {
			WB_ANCS_SDK.Debug_Logging_Save("SmartWatch 0924 : ArrawDisplay : GetDeviceConnection|save_date|Curretn_date|isToday = "+DRFunc.GetDeviceConnection()+"|"+Saved_date.get(6)+"|"+Current_date.get(6)+DisplayDate.getText().equals(this.getString(R.string.Basic_Date)));
		}
    	HaveShake = false;
		Current_date = Calendar.getInstance( );
		DisplayDate.setText(sdf.format(Data_time.getTime()));
		
		// The same year, month and day of year means Data_time is today, so the label shows
		// Basic_Date instead of the formatted date.
		if (Data_time.get(Calendar.YEAR) == Current_date.get(Calendar.YEAR)
                && Data_time.get(Calendar.MONTH) == Current_date.get(Calendar.MONTH)
                && Data_time.get(Calendar.DAY_OF_YEAR) == Current_date.get(Calendar.DAY_OF_YEAR)) {
            DisplayDate.setText(this.getString(R.string.Basic_Date));
        }
		
		//Hide the right arrow
        if (Data_time.get(Calendar.YEAR) == Current_date.get(Calendar.YEAR)
                && Data_time.get(Calendar.MONTH) == Current_date.get(Calendar.MONTH)
                && Data_time.get(Calendar.DAY_OF_YEAR) == Current_date.get(Calendar.DAY_OF_YEAR)
                && !DRFunc.TodayArrow()){
            
            // Each branch sets both arrows, so no arrow stays hidden from the day shown before.
            RightArrow.setEnabled(false);
            // The right arrow is hidden on today unless DRFunc.TodayArrow() reports otherwise.
            RightArrow.setVisibility(View.INVISIBLE);
            LeftArrow.setEnabled(true);
            LeftArrow.setVisibility(View.VISIBLE);
        }
        else if(Data_time.get(Calendar.YEAR) == 2012 && Data_time.get(Calendar.MONTH) == Calendar.JANUARY && Data_time.get(Calendar.DAY_OF_YEAR) == 1)
        {
            //Hide the left arrow
            LeftArrow.setEnabled(false);
            // 1 January 2012 is the lower bound for the arrows; on it, only the right arrow
            // remains.
            LeftArrow.setVisibility(View.INVISIBLE);
            RightArrow.setEnabled(true);
            RightArrow.setVisibility(View.VISIBLE);
        }
        else
        {
            //Setup the left arrow
            LeftArrow.setEnabled(true);
            RightArrow.setEnabled(true);
            LeftArrow.setVisibility(View.VISIBLE);
            RightArrow.setVisibility(View.VISIBLE);
        }
		
		// Pages reload with DataReload(true) here, while the tick's reloads pass false.
		DRFunc.LoadDailyData();
        ((main_dataview) mPagerAdapter.getItem(0)).DataReload(true);
		((main_graphview) mPagerAdapter.getItem(1)).DataReload();
        ((main_sleepview) mPagerAdapter.getItem(2)).DataReload();
	}
	
    private boolean batteryshow = false;
	private void InitComp() {
		// DisplayDate already points to the title-bar view set by InitActionBar, which this log
		// line reads before the reassignment below.
		Log.d(TAG, "0970 : Init_Comp() : DeviceConnection = "+DRFunc.GetDeviceConnection());
		if (Prefs.getBoolean("Data_Logging", false)) {
			WB_ANCS_SDK.Debug_Logging_Save("SmartWatch 0798 : SmartWatch : Init_Comp() : DeviceConnection|save_date|Curretn_date|isToday = "+DRFunc.GetDeviceConnection()+"|"+Saved_date.get(6)+"|"+Current_date.get(6)+"|"+DisplayDate.getText().equals(this.getString(R.string.Basic_Date)));
		}
		db = new DatabaseHandler(this);

		ConnectionStatus = (ImageView) findViewById(R.id.wristband_connection);
		BatteryIcon = (TextView) findViewById(R.id.wristband_battery);
		BatteryStatus = (TextView) findViewById(R.id.wristband_charge);
		BatteryStatus.setTextColor(Color.rgb(255, 255, 255));
		//FONT_AWESOME
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome.otf");
		BatteryIcon.setTypeface(font);
		BatteryStatus.setTypeface(font);
		BatteryText = (TextView) findViewById(R.id.wristband_text);
		
        LeftArrow = (TextView)findViewById(R.id.cal_val_left);
        RightArrow = (TextView)findViewById(R.id.cal_val_right);
        
        DisplayDate = (TextView)findViewById(R.id.cal_val);
        DisplayDate.setText(this.getString(R.string.Basic_Date));
		
		// If the stored day of year differs from today, or none is stored yet, today is recorded,
		// DRFunc's current data is cleared and the DB time is pointed at today.
		if (Current_date.get(6) != Prefs.getInt("Save_DAY_OF_YEAR", 0)) {
			Log.d(TAG, "1104 : InitComp : Current_date|Save_date : "+Current_date.get(6) + "|"+Prefs.getInt("Save_DAY_OF_YEAR", 0));
			Prefs.edit().putInt("Save_DAY_OF_YEAR", Current_date.get(6)).apply();
			Saved_date = Current_date;
			DRFunc.ClearAllCurrentData();
			DRFunc.SetDBTime(Current_date);
		}

		watch_sync = (ProgressBar) findViewById(R.id.wristband_busy);
		watch_sync.setVisibility(View.INVISIBLE);
		scan_record = (TextView) findViewById(R.id.scanrecord);
		scan_record.setVisibility(View.INVISIBLE);
        LeftArrow.setText("<");
        RightArrow.setText(">");
        // Hidden at start, since the first screen shows today.
        RightArrow.setVisibility(View.INVISIBLE);
        
        LeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow passes false and the right arrow true to DayChange, and the
                // returned calendar becomes the shown day.
                Data_time = DRFunc.DayChange(false);
                ArrawDisplay();
            }
        });
        
        RightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Data_time = DRFunc.DayChange(true);
            	ArrawDisplay();
            }
        });
        
        DisplayDate.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View arg0) {
				// A long press returns straight to today, whatever day is shown.
				Data_time = Calendar.getInstance();
	            DRFunc.SetDBTime(Data_time);
	            ArrawDisplay();
	            return true;
			}

        });
        
        BatteryStatus.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Each tap flips the battery text between shown and gone, and batteryshow
        		// remembers the state.
        		if(!batteryshow)
        			BatteryText.setVisibility(View.VISIBLE);
        		else
        			BatteryText.setVisibility(View.GONE);
        		batteryshow = !batteryshow;
        	}
        });
        
        
        
        BatteryIcon.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View v) {
				Log.d(TAG, "934 : BatteryIcon onClick");
			         try{
			        	 File ublox = new File("/sdcard/mgaofflinePh.ubx");
			        	 // Measures the .ubx file by reading it in 1024-byte blocks and stores the
			        	 // byte count in blox_filesize. The count is first reset to 0, so a read
			        	 // that fails part-way leaves 0. A missing file shows a toast only when
			        	 // DEBUG_Show_Toast is set.
			        	 if(ublox.exists()){
			        		 Prefs.edit().putInt("blox_filesize", 0).apply();
			        		 int lenghtOfFile=0;
			        		 InputStream is = new FileInputStream("/sdcard/mgaofflinePh.ubx"); 
			        		 byte[] buf = new byte[1024]; 
			        		 int couts = 0; 
			        		 try {
			        		 while((couts = is.read(buf)) != -1){ 
			        		     lenghtOfFile += couts; 
			        		 }
			        		 } finally {
			        		     is.close();
			        		 }
			        		 Log.d(TAG, "967 : lenghtOfFile = "+lenghtOfFile); 
			        		 Prefs.edit().putInt("blox_filesize", lenghtOfFile).apply();
			        	 }
			        	 else{
			        		 if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
			        			 Toast.makeText(getApplicationContext(), "No mgaoffline", Toast.LENGTH_SHORT).show();
							}

			        	 }
			        	   
			         }catch(Exception e){
			             Log.i("FO","exception="+e); 
			             Log.d(TAG, "0977 : ERROR"); 
			         }
			   }
			});
        ConnectionStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Debug mode only: joins Watch_List_1 to Watch_List_15 into one line each, with
				// "----" for unset entries. The dialog is shown with the placeholder "Date : MSG",
				// and its message view then receives the joined list.
				if(Prefs.getBoolean("Debug_Mode", true)){
					String Message ;
					Message = Prefs.getString("Watch_List_1", "----") + "\n" 
							+ Prefs.getString("Watch_List_2", "----") + "\n" 
							+ Prefs.getString("Watch_List_3", "----") + "\n" 
							+ Prefs.getString("Watch_List_4", "----") + "\n" 
							+ Prefs.getString("Watch_List_5", "----") + "\n" 
							+ Prefs.getString("Watch_List_6", "----") + "\n" 
							+ Prefs.getString("Watch_List_7", "----") + "\n" 
							+ Prefs.getString("Watch_List_8", "----") + "\n" 
							+ Prefs.getString("Watch_List_9", "----") + "\n" 
							+ Prefs.getString("Watch_List_10", "----") + "\n" 
							+ Prefs.getString("Watch_List_11", "----") + "\n" 
							+ Prefs.getString("Watch_List_12", "----") + "\n" 
							+ Prefs.getString("Watch_List_13", "----") + "\n" 
							+ Prefs.getString("Watch_List_14", "----") + "\n" 
							+ Prefs.getString("Watch_List_15", "----");
							
					
					
					AlertDialog alertDialog = new AlertDialog.Builder(v.getContext()).setTitle("WATCH LIST").setMessage("Date : MSG").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				    	@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

					TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
					textView.setText(Message);
				}
			}
		});
	}

	private void InitApplication() {
		// The application object must be a DataProcess; any other application class makes this
		// cast throw.
		DRFunc = (DataProcess) this.getApplicationContext();
	}
	private void InitFragment() {
		// Page order 0 data view, 1 graph view, 2 sleep view must match the getItem casts in
		// msgHandler and ArrawDisplay. An offscreen limit of 3 keeps all three pages alive so
		// those casts always find them.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this,
				main_dataview.class.getName()));
		fragments.add(Fragment.instantiate(this,
				main_graphview.class.getName()));
        fragments.add(Fragment.instantiate(this, main_sleepview.class.getName()));

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);

		ViewPager pager = (ViewPager) super.findViewById(R.id.viewpager);
		pager.setAdapter(mPagerAdapter);
		pager.setOffscreenPageLimit(3);
        
        PageSpot_1 = (ImageView) findViewById(R.id.viewpager_spot_1);
        PageSpot_2 = (ImageView) findViewById(R.id.viewpager_spot_2);
        PageSpot_3 = (ImageView) findViewById(R.id.viewpager_spot_3);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // The selected page's dot turns white and the other two turn grey.
                if(arg0==0){
                    PageSpot_1.setBackgroundResource(R.drawable.white_colour);
                    PageSpot_2.setBackgroundResource(R.drawable.grey);
                    PageSpot_3.setBackgroundResource(R.drawable.grey);
                }else if(arg0==1){
                    PageSpot_1.setBackgroundResource(R.drawable.grey);
                    PageSpot_2.setBackgroundResource(R.drawable.white_colour);
                    PageSpot_3.setBackgroundResource(R.drawable.grey);
                }else if(arg0==2){
                    PageSpot_1.setBackgroundResource(R.drawable.grey);
                    PageSpot_2.setBackgroundResource(R.drawable.grey);
                    PageSpot_3.setBackgroundResource(R.drawable.white_colour);
                }
            }
        });

	}
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG, "1528 : onItem_Click, view, position, id : "+view+","+position+","+id);
			// Positions follow the MenuMapping order: 0 (home) just closes the drawer, and 1 to 4
			// open Report_Tab_Holder, WATCH_history, Setting and Setting_About. Each new screen
			// starts only after the drawer has finished closing, through a one-shot listener that
			// removes itself after starting the activity.
			switch (position) {
			case 0:
				mDrawerLayout.closeDrawers();
				break;
			case 1:
				mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
					@Override
					public void onDrawerClosed(View drawerView) {
						Intent intent = new Intent(SmartWatch.this,
								Report_Tab_Holder.class);
						startActivity(intent);
						mDrawerLayout.setDrawerListener(null);
					}

					@Override
					public void onDrawerOpened(View drawerView) {
					}

					@Override
					public void onDrawerSlide(View drawerView, float slideOffset) {
					}

					@Override
					public void onDrawerStateChanged(int newState) {

					}
				});
				mDrawerLayout.closeDrawer(mDrawerList);
				break;
			
			case 2:
				mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
					@Override
					public void onDrawerClosed(View drawerView) {
						Intent intent = new Intent(SmartWatch.this,
								WATCH_history.class);
						startActivity(intent);
						mDrawerLayout.setDrawerListener(null);
					}

					@Override
					public void onDrawerOpened(View drawerView) {
					}

					@Override
					public void onDrawerSlide(View drawerView, float slideOffset) {
					}

					@Override
					public void onDrawerStateChanged(int newState) {

					}
				});
				mDrawerLayout.closeDrawer(mDrawerList);
				break;
			case 3:
				mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
					@Override
					public void onDrawerClosed(View drawerView) {
						Intent intent = new Intent(SmartWatch.this,
								Setting.class);
						startActivity(intent);
						mDrawerLayout.setDrawerListener(null);
					}

					@Override
					public void onDrawerOpened(View drawerView) {
					}

					@Override
					public void onDrawerSlide(View drawerView, float slideOffset) {
					}

					@Override
					public void onDrawerStateChanged(int newState) {

					}
				});
				mDrawerLayout.closeDrawer(mDrawerList);
				break;
			case 4:

				Log.d(TAG, "1607 : onItem_Click 2");
				mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
					@Override
					public void onDrawerClosed(View drawerView) {
						Log.d(TAG, "1619 : Drawerlayout : About");
						Intent intent = new Intent(SmartWatch.this, Setting_About.class);
						startActivity(intent);
						mDrawerLayout.setDrawerListener(null);
					}

					@Override
					public void onDrawerOpened(View drawerView) {
					}

					@Override
					public void onDrawerSlide(View drawerView, float slideOffset) {
					}

					@Override
					public void onDrawerStateChanged(int newState) {

					}
				});
				mDrawerLayout.closeDrawer(mDrawerList);
				break;

			default:
				break;
			}
		}

	}

	
	private void InitDrawer() {
		// DataList must exist before the adapter below is built from it.
		MenuMapping();

		// ####################### Drawer Layout #############################
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,GravityCompat.START);
		// Double the edge size that starts a drag of the sliding menu
		try {
			// Reads the private fields mLeftDragger and mEdgeSize by reflection and doubles the
			// edge size, for example 20 px becomes 40 px. If a field name does not match or access
			// fails, the exception is swallowed and the default edge stays.
			Field mDragger = mDrawerLayout.getClass().getDeclaredField("mLeftDragger");
			mDragger.setAccessible(true);
			ViewDragHelper draggerObj= (ViewDragHelper) mDragger.get(mDrawerLayout);

			Field mEdgeSize= draggerObj.getClass().getDeclaredField("mEdgeSize");
			mEdgeSize.setAccessible(true);
			int edge =mEdgeSize.getInt(draggerObj); 

			mEdgeSize.setInt(draggerObj,edge*2);
		} catch (Exception e) {

		}

		// set the list's click listener
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		SlidingMenuAdapter listAdapter = new SlidingMenuAdapter(
				this,
				0,
				DataList);
		mDrawerList.setAdapter(listAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// The toggle is added as a drawer listener, and home-as-up makes the action bar icon
		// tappable, so onOptionsItemSelected can pass home taps to it.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.null_image, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				
			}
		};
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle's indicator with the drawer state after any state restore.
		mDrawerToggle.syncState();
	}
	
	private void InitActionBar(){
		
		// iconSize is the smallest side among both bitmaps. Example: a 48x40 menu icon gives 40,
		// and a 36x44 calendar icon then lowers it to 36.
		Bitmap Menu_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_icon);
		if (Menu_Bitmap.getWidth()>Menu_Bitmap.getHeight()) {
			iconSize=Menu_Bitmap.getHeight();
		}
		else{
			iconSize=Menu_Bitmap.getWidth();
		}
		Menu_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.calendar_icon);
		if (iconSize>Menu_Bitmap.getWidth()) {
			iconSize=Menu_Bitmap.getWidth();
		}
		if (iconSize>Menu_Bitmap.getHeight()) {
			iconSize=Menu_Bitmap.getHeight();
		}
		
		Drawable d = this.getResources().getDrawable(R.drawable.menu_icon);
		// menu_icon must be a BitmapDrawable; it is scaled to an iconSize square before being set
		// as the action bar icon.
		Bitmap Bg = ((BitmapDrawable) d).getBitmap();
		BitmapDrawable bd1 = new BitmapDrawable(this.getResources(),Bitmap.createScaledBitmap(Bg, iconSize,iconSize, true));
		getActionBar().setIcon(bd1);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.z_component_main_title_bar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		Drawable bando =getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(bando);
		

		// These views belong to the custom title bar just set, so they can only be found after
		// setCustomView. DisplayDate is replaced with the cal_val view in InitComp.
		DisplayDate = (TextView) findViewById(R.id.about_text_view);
		ImageView NotificationImg = (ImageView) findViewById(R.id.titlebar_connect_icon_info);

		Debug_icon = (ImageView) findViewById(R.id.titlebar_debug_icon);
		Log_text = (TextView) findViewById(R.id.titlebar_text_logging);

		// Same indicators as in onResume, except that L is followed by a line break here.
		if (Prefs.getBoolean("Debug_Mode", true)) {
			Debug_icon.setVisibility(View.VISIBLE);
			String LOG = "";
			if (Prefs.getBoolean("Data_Logging", false)) {
				LOG += "L\n";
			}
			if (Prefs.getBoolean("DEBUG_ignore_ublox_upload", false)) {
				LOG += "N";
			}
			if (Prefs.getBoolean("DEBUG_Handle_133", false)) {
				LOG += "3";
			}
			if (Prefs.getBoolean("Data_Logging", false) || Prefs.getBoolean("DEBUG_ignore_ublox_upload", false)) {
				Log_text.setVisibility(View.VISIBLE);
				Log_text.setText(LOG);
			}
			else{
				Log_text.setVisibility(View.INVISIBLE);
			}
		}
		else{
			Debug_icon.setVisibility(View.INVISIBLE);
			Log_text.setVisibility(View.INVISIBLE);
		}
		
		NotificationImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder NoSyncWebBox = new AlertDialog.Builder(SmartWatch.this);
				TextView NoSyncWeb_msg = new TextView(SmartWatch.this);
				if (Prefs.getBoolean("Debug_Mode", true)) {
					// In debug mode, the info text also lists the device model, paired address and
					// firmware version, with "----" for unset values.
					NoSyncWeb_msg.setText(SmartWatch.this.getString(R.string.Setting_Info_User_RallaTro)+"model : "+Prefs.getString("Setting_Band_Device_Model", "----") + "\naddress : "+Prefs.getString("Pairing_Device_Address", "----") + "\nversion : "+Prefs.getString("Setting_Band_Device_Version", "----") );
				}
				else{
					NoSyncWeb_msg.setText(SmartWatch.this.getString(R.string.Setting_Info_User_RallaTro));
				}
				NoSyncWeb_msg.setGravity(Gravity.CENTER_HORIZONTAL);  
				NoSyncWebBox.setView(NoSyncWeb_msg); 
				NoSyncWebBox.setCancelable(false);

				NoSyncWebBox.setPositiveButton(SmartWatch.this.getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id) {

						
					}
				});
				NoSyncWebBox.show();
			}
		});
		
		// Deletes RallaTro_logging.txt after confirmation. If no file exists, the tap does
		// nothing.
		Debug_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Creates the storage root if it is missing, then offers deletion only when the
				// logging file exists.
				parameter_path = Environment.getExternalStorageDirectory().getAbsolutePath();
				File parameterfile = new File(parameter_path);
				if (!parameterfile.exists()) {
					parameterfile.mkdir();
				}
				File Debug_Logging = new File(Environment.getExternalStorageDirectory().getPath()+"/RallaTro_logging.txt");
				//Debug file exists or not
				if(Debug_Logging.exists()){
					AlertDialog.Builder Packing_Selection_Dialog = new AlertDialog.Builder(SmartWatch.this);
					TextView Packing_Selection_Msg = new TextView(SmartWatch.this);
					Packing_Selection_Msg.setText("\nAre you sure to delete RallaTro_logging.txt");
					Packing_Selection_Msg.setGravity(Gravity.CENTER);  
					Packing_Selection_Dialog.setView(Packing_Selection_Msg); 
					Packing_Selection_Dialog.setCancelable(false);

					// Yes deletes the logging file; No only closes the dialog.
					Packing_Selection_Dialog.setPositiveButton(SmartWatch.this.getString(R.string.Common_Action_Yes),new DialogInterface.OnClickListener(){
		            	public void onClick(DialogInterface dialog, int id) {
		            		Log.d(TAG, "1145 : DELETE RallaTro_logging File");
		            		parameter_path = Environment.getExternalStorageDirectory().getAbsolutePath();
		            		File parameterfile = new File(parameter_path);
		            		new File(Environment.getExternalStorageDirectory().getPath()+"/RallaTro_logging.txt").delete();
	                		
		            	}
		            });
					Packing_Selection_Dialog.setNegativeButton(SmartWatch.this.getString(R.string.Common_Action_No),new DialogInterface.OnClickListener(){
		            	public void onClick(DialogInterface dialog, int id) {
	                		
		            	}
		            });
					Packing_Selection_Dialog.show();
				}
			}
		});
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.smart_watch, menu);
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
        {
            int abHeight = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        // calendar_icon must be a BitmapDrawable; it is scaled to the same iconSize square and
        // placed on the first menu item.
        Drawable d = this.getResources().getDrawable(R.drawable.calendar_icon);
        Bitmap Bg = ((BitmapDrawable) d).getBitmap();
        BitmapDrawable bd = new BitmapDrawable(this.getResources(),Bitmap.createScaledBitmap(Bg, iconSize,iconSize, true));
        menu.getItem(0).setIcon(bd);
        return true;
    }

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    // The drawer toggle handles home taps first. The item with order 1 opens a date picker set
	    // to the shown day, and its maximum date is now, so future days cannot be picked.
	    if (mDrawerToggle.onOptionsItemSelected(item)) {
	          return true;
	    }
	    if (item.getOrder() == 1) {
	        Calendar temp = Calendar.getInstance();
	        DatePickerDialog setdate = new DatePickerDialog(SmartWatch.this, datepicker, Data_time.get(Calendar.YEAR),Data_time.get(Calendar.MONTH), Data_time.get(Calendar.DAY_OF_MONTH));
	        setdate.getDatePicker().setMaxDate(temp.getTimeInMillis());
	        setdate.show();
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	DatePickerDialog.OnDateSetListener datepicker= new DatePickerDialog.OnDateSetListener() {
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
	    	// Only the year, month and day change, so Data_time keeps its time of day before being
	    	// passed to DRFunc.
	    	Data_time.set(year, monthOfYear,dayOfMonth);
            DRFunc.SetDBTime(Data_time);
            ArrawDisplay();
	        }
	    };

	private void MenuMapping() {
		// Builds the same five entries as RedrawListTable, in the order that
		// DrawerItemClickListener positions expect.
		String[] MenuList = new String[] { getString(R.string.menu_home),
				getString(R.string.menu_history),
				getString(R.string.menu_workout),
				getString(R.string.menu_setting), getString(R.string.menu_about) };
		DataList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < MenuList.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("Menu_Icon", i);
			item.put("Menu_Title", MenuList[i]);
			DataList.add(item);
		}
	}

	private void InitBLE() {
		// Use this check to determine whether BLE is supported on the device.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			// finish() does not stop this method; the lookups below still run.
			finish();
		}
		
		BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
		// Without an adapter it returns before InitBGBLE.
		if (mBluetoothAdapter == null) {
            return;
        }
		
		// Ensures Bluetooth is available on the device and it is enabled. If not,
		// displays a dialog requesting user permission to enable Bluetooth.
		if (mBluetoothAdapter != null) {
			// A disabled adapter triggers the system enable dialog, but InitBGBLE runs only if the
			// adapter is already on at this point.
			if (!mBluetoothAdapter.isEnabled()) {
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
			}
		}
		Log.d(TAG, "01967 : Doing InitBGBLE");
		if(mBluetoothAdapter.isEnabled())
			DRFunc.InitBGBLE();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code, REQUEST_ENABLE_BT included, reaches the default branch, and nothing
		// runs.
		switch (requestCode) {
		default:
			break;
		}
	}
	
	private String getAndroidIdSuffix(){
		// Returns the last eight characters of ANDROID_ID; a shorter ID makes substring throw.
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id.substring(android_id.length()-8, android_id.length());
	}
	
	/**
	 * Index 0 is the connection icon that msgHandler sets for connected states.
	 */
	private int[] mPics = new int[] { R.drawable.icon_ble_blue,
			R.drawable.battery04, R.drawable.battery14, R.drawable.battery24,
			R.drawable.battery34, R.drawable.battery44};
	
	   
}
