package com.gardenia.setting;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gardenia.data.DatabaseHandler;
import com.gardenia.main.DataProcess;
import com.gardenia.rallatro.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;
import com.gardenia.stubs.Watch;
import com.rallatro.data.Data_Daily;
import com.rallatro.sdk.WB_ANCS_SDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The settings screens as the user reaches them: the home screen's drawer, then Setting's rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private DataProcess app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		app = (DataProcess) Host.prepare();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), 0);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Launches the home screen, taps drawer entry i and returns the intent that it starts. */
	private Intent drawer(int item) {
		ActivityController<SmartWatch> home = Robolectric.buildActivity(SmartWatch.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		Activity a = home.get();
		DrawerLayout d = a.findViewById(R.id.drawer_layout);
		d.openDrawer(GravityCompat.START);
		slide(d);
		((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, item, item);
		slide(d);
		Intent next = shadowOf(a).getNextStartedActivity();
		home.pause().stop().destroy(); // stops its ticker
		return next;
	}

	/** No frames are drawn: the drawer's slide is stepped here. */
	private static void slide(DrawerLayout d) {
		for (int f = 0; f < 40; f++) {
			idle(25);
			d.computeScroll();
		}
	}

	private Setting setting() {
		Intent i = drawer(3);
		assertEquals(Setting.class.getName(), i.getComponent().getClassName());
		Setting s = Robolectric.buildActivity(Setting.class, i).setup().get();
		sent();
		return s;
	}

	/** Taps a row of a and opens the screen that it starts. */
	private static <T extends Activity> T follow(Activity a, int row, Class<T> screen) {
		tap(a, row);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The requests started on the watch service since the last call. */
	private List<String> sent() {
		List<String> out = new ArrayList<>();
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
			assertEquals(WB_ANCS_SDK.class.getName(), s.getComponent().getClassName());
			for (String k : s.getExtras().keySet()) {
				out.add(s.getBooleanExtra(k, false) ? k : k + "=?");
			}
		}
		return out;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> texts(Activity a, int... ids) {
		List<String> out = new ArrayList<>();
		for (int id : ids) {
			out.add(text(a, id));
		}
		return out;
	}

	private List<Object> ints(String... keys) {
		List<Object> out = new ArrayList<>();
		for (String k : keys) {
			out.add(prefs.getInt(k, 0));
		}
		return out;
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Dialog buttons answer through the main looper. */
	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		idle(10);
	}

	@Test
	public void dailyGoalsAndGoalType() {
		prefs.edit().putBoolean("WB_ConnectionStatus", true).commit();
		Setting s = setting();
		EditText step = s.findViewById(R.id.stepsVal), dist = s.findViewById(R.id.distanceVal), kcal = s.findViewById(R.id.caloriesVal);
		step.requestFocus();
		step.setText("123456");
		dist.requestFocus(); // each field leaving focus is stored
		dist.setText("150");
		kcal.requestFocus();
		kcal.setText("0");
		step.requestFocus();
		assertEquals(asList("99999", "99.99", "1"), texts(s, R.id.stepsVal, R.id.distanceVal, R.id.caloriesVal));
		assertEquals(asList(99999, 99990, 1), ints("Setting_Band_Daily_Step", "Setting_Band_Daily_Distance", "Setting_Band_Daily_Calories"));
		assertEquals(asList("ANCS_SetDailyGoal", "ANCS_SetDailyGoal", "ANCS_SetDailyGoal"), sent());

		tap(s, R.id.goalTypeVal);
		shadowOf(dialog()).clickOnItem(2);
		assertEquals(2, prefs.getInt("Setting_Band_Personal_Goal_Select", 0));
		assertEquals("Calories", text(s, R.id.goalTypeVal));
		assertEquals(asList("ANCS_SetDailyGoal"), sent());
	}

	@Test
	public void unitSwitchAnd24HourSwitch() {
		String today = new SimpleDateFormat("yy-MM-dd").format(new Date());
		new DatabaseHandler(app).DailyCreateData("----", new ArrayList<>(asList(new Data_Daily(today, 10000000, 0, 0, 0, 0, 0, 0))));
		prefs.edit().putBoolean("WB_ConnectionStatus", true).putInt("Setting_User_Weight_LB", 15000).putInt("Setting_User_Height_inch", 70)
				.putInt("Setting_User_Weight_KG", 6800).putInt("Setting_User_Height_cm", 178)
				.putInt("User_Band_Alarm_1_Hour", 6).putInt("User_Band_Alarm_1_Minute", 5).commit();
		Setting s = setting();
		app.LoadDailyData(); // 1000 m today
		int[][] profile = {{6800, 178}, {15000, 70}};
		for (int imperial = 1; imperial >= 0; imperial--) {
			tap(s, imperial == 1 ? R.id.Imperial_unit : R.id.Metric_unit);
			assertEquals(imperial == 0, prefs.getBoolean("Setting_User_isMetric", imperial == 1));
			assertEquals(asList(profile[imperial][0], profile[imperial][1]), ints("Setting_User_Weight", "Setting_User_Height"));
			assertEquals(imperial == 1 ? "3.11" : "5.00", text(s, R.id.distanceVal));
			assertEquals(imperial == 1 ? 621 : 1000, app.getDailySummary(true).get("Summary_Distance"));
			assertEquals(asList("ANCS_SetTimeLast"), sent());
			idle(300);
			assertEquals(asList("ANCS_SetUser"), sent());
			idle(300);
			assertEquals(asList("RallaTro_WatchAutoLap"), sent());
		}

		tap(s, R.id.Hour12Display);
		assertFalse(prefs.getBoolean("Setting_User_24_Hour", true));
		assertEquals(asList("06:05 AM", "11:00 PM", "07:00 PM"), texts(s, R.id.alarm1Time, R.id.autoSleepval, R.id.setting_wb_tv_span_end));
		assertEquals(asList("ANCS_BasicSet"), sent());
		tap(s, R.id.Hour24Display);
		assertEquals(asList("06:05", "23:00", "19:00"), texts(s, R.id.alarm1Time, R.id.autoSleepval, R.id.setting_wb_tv_span_end));
		assertEquals(asList("ANCS_BasicSet"), sent());
	}

	@Test
	public void alarmsWearHandAndDataRowsPushByTheirRules() {
		prefs.edit().putBoolean("WB_ConnectionStatus", true).commit();
		Setting s = setting();
		// not an ANCS model: the alarm switch is only stored, wear hand and alarm time need the connection only
		tap(s, R.id.alarm1_switch);
		tap(s, R.id.setting_band_wear_right);
		tap(s, R.id.alarm2Time);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 45);
		press(picker, BUTTON_POSITIVE);
		assertEquals(asList(true, false, true), asList(prefs.getBoolean("Setting_Band_Alarm_1_Sel", false),
				prefs.getBoolean("Setting_Band_is_Left_Hand", true), prefs.getBoolean("Setting_Band_Alarm_2_Sel", false)));
		assertEquals(asList(7, 45), ints("User_Band_Alarm_2_Hour", "User_Band_Alarm_2_Minute"));
		assertEquals("07:45", text(s, R.id.alarm2Time));
		assertEquals(asList("ANCS_SetOtherSetting", "Wristband_Alarm_2"), sent());
		prefs.edit().putBoolean("Wrisdband_is_ANCS_model", true).commit();
		tap(s, R.id.alarm1_switch);
		assertFalse(prefs.getBoolean("Setting_Band_Alarm_1_Sel", true));
		assertEquals(asList("Wristband_Alarm_1"), sent());

		// watch data rows go out even unconnected
		prefs.edit().putBoolean("WB_ConnectionStatus", false).commit();
		tap(s, R.id.setting_row1_display);
		AlertDialog d = dialog();
		NumberPicker rows = (NumberPicker) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
		assertEquals(5, rows.getValue()); // Heart rate in the picker's a-z list
		rows.setValue(3);
		press(d, BUTTON_POSITIVE);
		assertEquals(2, prefs.getInt("Row_1_Workout_Display", 1)); // the watch's number for Distance
		assertEquals("Distance", text(s, R.id.setting_row1_display));
		assertEquals(asList("ANCS_RowWorkout"), sent());
	}

	@Test
	public void profileSavesBothUnitsAndSends() {
		prefs.edit().putBoolean("WB_ConnectionStatus", true).commit();
		WatchAccount w = follow(setting(), R.id.profileRow, WatchAccount.class);
		assertEquals(asList("80", "180"), texts(w, R.id.watch_account_weight_val, R.id.watch_account_height_val));
		((EditText) w.findViewById(R.id.watch_account_weight_val)).setText("72.5");
		((EditText) w.findViewById(R.id.watch_account_height_val)).setText("175");
		tap(w, R.id.watch_account_save);
		assertEquals(asList(7250, 15950, 175, 69, 7250, 175), ints("Setting_User_Weight_KG", "Setting_User_Weight_LB",
				"Setting_User_Height_cm", "Setting_User_Height_inch", "Setting_User_Weight", "Setting_User_Height"));
		assertEquals(asList("ANCS_SetUser"), sent());
		assertTrue(w.isFinishing());
	}

	@Test
	public void notificationTogglesWriteTheirKeys() {
		Setting_Notification n = follow(setting(), R.id.Notification_Go, Setting_Notification.class);
		String[] src = ("Call SMS QQ WeChat Facebook Messenger Twitter WhatsApp Instagram Linkedin Line Viber Skype Outlook Other"
				+ " Telegram Gmail Hangout MyMail GMX YahooMail").split(" ");
		int[] ids = {R.id.NotifyCall_switch, R.id.NotifySMS_switch, R.id.NotifyQQ_switch, R.id.NotifyWechat_switch,
				R.id.NotifyFacebook_switch, R.id.NotifyMessenger_switch, R.id.NotifyTwitter_switch, R.id.NotifyWhatsApp_switch,
				R.id.NotifyInstagram_switch, R.id.NotifyLinkedin_switch, R.id.NotifyLine_switch, R.id.NotifyViber_switch,
				R.id.NotifySkype_switch, R.id.NotifyOutlook_switch, R.id.NotifyOther_switch, R.id.NotifyOther_switch};
		// each tap turns its source off; Other turns its group off with it, and on again
		for (int i = 0; i < ids.length; i++) {
			tap(n, ids[i]);
			for (int j = 0; j < src.length; j++) {
				assertEquals(i + " " + src[j], i < 14 ? j > i : i == 15 && j >= 14, prefs.getBoolean("Analog_Setting_Alert_Receive_" + src[j], true));
			}
		}
	}

	@Test
	public void pairTheWatchFoundThenUnpair() {
		Watch watch = new Watch("C4:7F:51:00:19:16", "MKT19016", "4.25");
		WatchPairing p = follow(setting(), R.id.WristBandRow, WatchPairing.class);
		tap(p, R.id.pair_sep_pbutton);
		assertTrue(prefs.getBoolean("Avoid_duplication_firmware", false));
		idle(1000); // the scan finds the watch; it connects and tells its model and version
		assertEquals(asList("Pairing_BLE"), sent());
		assertTrue(watch.connected());
		assertEquals(asList(watch.address, "4.25", "Unpair"), texts(p, R.id.pair_sep_ID_val, R.id.pair_sep_firmware_val, R.id.pair_sep_pbutton));
		assertEquals(asList("MKT19016", true), asList(prefs.getString("Setting_Band_Device_Model", ""), prefs.getBoolean("Notificaton_is_working", false)));

		tap(p, R.id.pair_sep_pbutton);
		idle(10);
		assertEquals(asList("----", "----", "----", "Pair"), asList(prefs.getString("Pairing_Device_Address", ""),
				prefs.getString("Setting_Band_Device_Model", ""), prefs.getString("Setting_Band_Device_Version", ""), text(p, R.id.pair_sep_pbutton)));
		assertEquals(asList("Dismiss_BG_BLE"), sent());
		assertEquals(WB_ANCS_SDK.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(watch.connected());
	}

	@Test
	public void pairingWithNoWatchAroundGivesUpAfterThirtySeconds() {
		WatchPairing p = follow(setting(), R.id.WristBandRow, WatchPairing.class);
		tap(p, R.id.pair_sep_pbutton);
		idle(29000);
		assertEquals(1, shadowOf(app.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
		idle(1000);
		assertEquals("Pairing device not found.", shadowOf(dialog()).getTitle().toString());
		assertTrue(shadowOf(app.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
		assertEquals(asList("----", 0), asList(prefs.getString("Pairing_Device_Address", "----"), prefs.getInt("Scanned_Device", -1)));
	}

	private void progress(int permille) {
		app.setFirmwareUpdatePercentage(permille);
		app.sendBroadcast(new Intent("GPS_Immediate_Data").putExtra("Broadcast_Sending", "Firmware_Update_progress"));
		idle(10);
	}

	@Test
	public void firmwareUpdateFromTheBuiltInZip() throws Exception {
		File zip = new File(Environment.getExternalStorageDirectory(), "18020.zip"); // /sdcard/18020.zip
		zip.delete();
		prefs.edit().putBoolean("WB_ConnectionStatus", true).putString("Pairing_Device_Address", "C0:FF:EE:00:00:01")
				.putString("Setting_Band_Device_Model", "MKT18020").putString("Setting_Band_Device_Version", "4.20")
				.putString("Setting_Band_Device_Version_Temp", "4.25").commit();
		Setting s = setting();
		idle(1000); // past the double-tap guard
		tap(s, R.id.FirmwareUpgradeRow);
		assertArrayEquals(s.getResources().openRawResource(R.raw.mkt18020_v425).readAllBytes(), Files.readAllBytes(zip.toPath()));
		assertEquals(zip.getCanonicalFile(), new File(prefs.getString("Wristband_Update_Path", "")).getCanonicalFile());
		press(dialog(), BUTTON_POSITIVE);
		assertEquals(asList("Firmware_Update"), sent());
		ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		progress(50);
		ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(asList(false, true), asList(waiting.isShowing(), bar.isShowing()));
		progress(500);
		assertEquals(500, bar.getProgress());
		progress(1000);
		assertFalse(bar.isShowing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("4.25", prefs.getString("Setting_Band_Device_Version", ""));
		assertFalse(zip.exists());
		assertEquals("The firmware update has finished.", ((TextView) shadowOf(dialog()).getView()).getText().toString());
	}

	@Test
	public void aboutExportsAndImportsTheDb() throws Exception {
		Intent i = drawer(4);
		assertEquals(Setting_About.class.getName(), i.getComponent().getClassName());
		Setting_About a = Robolectric.buildActivity(Setting_About.class, i).setup().get();
		assertEquals("About", text(a, R.id.titlebar_msg));
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
		assertFalse(found.isEmpty());

		File out = new File(Environment.getExternalStorageDirectory(), "RALLATRO.db");
		out.delete();
		DatabaseHandler db = new DatabaseHandler(app);
		db.DailyCreateData("----", new ArrayList<>(asList(new Data_Daily("20-01-01", 0, 111, 0, 0, 0, 0, 0))));
		db.close();
		assertTrue(a.findViewById(R.id.DataBaseExport).performLongClick());
		assertTrue(out.length() > 0);

		db = new DatabaseHandler(app);
		db.DailyDeleteAllData("----");
		db.close();
		for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
			a.findViewById(R.id.DataBaseImport).performLongClick();
			press(dialog(), button);
			db = new DatabaseHandler(app);
			assertEquals(button == BUTTON_POSITIVE ? 111 : 0, db.DailyReadData("----", "20-01-01").getStep());
			db.close();
		}
	}
}
