/*
 * Robolectric tests walk the settings screens the way a user does and check what gets stored,
 * shown and sent to the watch service. drawer() launches the home screen, taps a drawer entry,
 * destroys the home screen and returns the intent the tap started; setting() follows entry 3 to
 * Setting, and follow() taps a row and builds the screen it opens. sent() pops every service
 * intent started since the last call, so each assertion on it sees only the requests made after
 * the previous one. The pairing and firmware tests let simulated time, and for the firmware update
 * real time, pass while a Watch stub answers.
 */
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
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.test.platform.app.InstrumentationRegistry;

import com.gardenia.data.DatabaseHandler;
import com.gardenia.main.DataProcess;
import com.gardenia.rallatro.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;
import com.gardenia.stubs.Watch;
import com.rallatro.data.Data_Daily;
import com.rallatro.sdk.DfuService;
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
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipInputStream;

/** The settings screens as the user reaches them: the home screen's drawer, then Setting's rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private DataProcess app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		app = (DataProcess) Host.prepare();
		// The preferences file named by app_prefs_name; tests seed settings into it before opening
		// a screen and read the results back from it afterwards.
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Launches the home screen, taps drawer entry i and returns the intent that it starts. */
	private Intent drawer(int item) {
		// The home screen is started with the launcher intent, like a real launch.
		ActivityController<SmartWatch> home = Robolectric.buildActivity(SmartWatch.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		Activity a = home.get();
		DrawerLayout d = a.findViewById(R.id.drawer_layout);
		d.openDrawer(GravityCompat.START);
		// Opens fully, taps, then closes fully; each slide is 40 steps of 25 ms.
		slide(d);
		((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, item, item);
		slide(d);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The started intent is read before the home screen is destroyed, and the destroy keeps
		// home-screen work out of the looper time that later tests idle through.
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
		// Drawer entry 3 leads to Setting.
		Intent i = drawer(3);
		assertEquals(Setting.class.getName(), i.getComponent().getClassName());
		Setting s = Robolectric.buildActivity(Setting.class, i).setup().get();
		// Drops the requests Setting makes while opening, so tests see only those caused by their
		// own taps.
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
		// Each popped intent must target WB_ANCS_SDK. A key counts as sent when its boolean extra
		// is true; any other extra shows as key "=?". For example, an extra ANCS_SetDailyGoal=true
		// adds "ANCS_SetDailyGoal".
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
			// A missing key reads as 0.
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
		// Each field is stored when focus moves away from it, so the final requestFocus on the
		// steps field commits the calories value.
		step.requestFocus();
		step.setText("123456");
		dist.requestFocus(); // each field leaving focus is stored
		dist.setText("150");
		kcal.requestFocus();
		kcal.setText("0");
		step.requestFocus();
		// Out-of-range input is clamped to 99999 steps, 99.99 distance and at least 1 calorie.
		assertEquals(asList("99999", "99.99", "1"), texts(s, R.id.stepsVal, R.id.distanceVal, R.id.caloriesVal));
		// Distance is stored in thousandths, so 99.99 becomes 99990; each of the three stores
		// sends one goal request.
		assertEquals(asList(99999, 99990, 1), ints("Setting_Band_Daily_Step", "Setting_Band_Daily_Distance", "Setting_Band_Daily_Calories"));
		assertEquals(asList("ANCS_SetDailyGoal", "ANCS_SetDailyGoal", "ANCS_SetDailyGoal"), sent());

		tap(s, R.id.goalTypeVal);
		shadowOf(dialog()).clickOnItem(2);
		assertEquals(2, prefs.getInt("Setting_Band_Personal_Goal_Select", 0));
		assertEquals("Calories", text(s, R.id.goalTypeVal));
		assertEquals(asList("ANCS_SetDailyGoal"), sent());

		dist.requestFocus();
		dist.setText("."); // a lone point is stored as an empty field
		// Pausing the screen stores the field that still has focus.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(s);
		assertEquals(1000, prefs.getInt("Setting_Band_Daily_Distance", 0));
	}

	@Test
	public void unitSwitchAnd24HourSwitch() {
		String today = new SimpleDateFormat("yy-MM-dd").format(new Date());
		new DatabaseHandler(app).DailyCreateData("----", new ArrayList<>(asList(new Data_Daily(today, 10000000, 0, 0, 0, 0, 0, 0))));
		// Seeds both the imperial and the metric profile, along with alarm 1 at 06:05.
		prefs.edit().putBoolean("WB_ConnectionStatus", true).putInt("Setting_User_Weight_LB", 15000).putInt("Setting_User_Height_inch", 70)
				.putInt("Setting_User_Weight_KG", 6800).putInt("Setting_User_Height_cm", 178)
				.putInt("User_Band_Alarm_1_Hour", 6).putInt("User_Band_Alarm_1_Minute", 5).commit();
		Setting s = setting();
		app.LoadDailyData(); // 1000 m today
		// Row 0 holds the metric weight and height, row 1 the imperial ones; the loop tries
		// imperial first, then metric.
		int[][] profile = {{6800, 178}, {15000, 70}};
		for (int imperial = 1; imperial >= 0; imperial--) {
			tap(s, imperial == 1 ? R.id.Imperial_unit : R.id.Metric_unit);
			assertEquals(imperial == 0, prefs.getBoolean("Setting_User_isMetric", imperial == 1));
			assertEquals(asList(profile[imperial][0], profile[imperial][1]), ints("Setting_User_Weight", "Setting_User_Height"));
			// The same distance goal reads 3.11 in miles and 5.00 in kilometres.
			assertEquals(imperial == 1 ? "3.11" : "5.00", text(s, R.id.distanceVal));
			// Today's 1000 m reads as 621 once imperial units are chosen.
			assertEquals(imperial == 1 ? 621 : 1000, app.getDailySummary(true).get("Summary_Distance"));
			// A unit change sends its requests in steps: one at once, a second 300 ms later and a
			// third after another 300 ms.
			assertEquals(asList("ANCS_SetTimeLast"), sent());
			idle(300);
			assertEquals(asList("ANCS_SetUser"), sent());
			idle(300);
			assertEquals(asList("RallaTro_WatchAutoLap"), sent());
		}

		tap(s, R.id.Hour12Display);
		assertFalse(prefs.getBoolean("Setting_User_24_Hour", true));
		// Alarm 1 at 06:05 and the other two times, 23:00 and 19:00, are shown in 12-hour form
		// until the switch goes back to 24-hour.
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
		// Once the watch is flagged as an ANCS model, the alarm switch also sends its request.
		prefs.edit().putBoolean("Wrisdband_is_ANCS_model", true).commit();
		tap(s, R.id.alarm1_switch);
		assertFalse(prefs.getBoolean("Setting_Band_Alarm_1_Sel", true));
		assertEquals(asList("Wristband_Alarm_1"), sent());

		// watch data rows go out even unconnected
		prefs.edit().putBoolean("WB_ConnectionStatus", false).commit();
		tap(s, R.id.setting_row1_display);
		AlertDialog d = dialog();
		// The number picker is the first child of the dialog's custom view.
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
		// Before any save the screen shows 80 and 180.
		assertEquals(asList("80", "180"), texts(w, R.id.watch_account_weight_val, R.id.watch_account_height_val));
		((EditText) w.findViewById(R.id.watch_account_weight_val)).setText("72.5");
		((EditText) w.findViewById(R.id.watch_account_height_val)).setText("175");
		tap(w, R.id.watch_account_save);
		// 72.5 kg is stored in hundredths as 7250 and as 15950 lb hundredths; 175 cm is also
		// stored as 69 inches. The unit-free keys take the kg and cm values.
		assertEquals(asList(7250, 15950, 175, 69, 7250, 175), ints("Setting_User_Weight_KG", "Setting_User_Weight_LB",
				"Setting_User_Height_cm", "Setting_User_Height_inch", "Setting_User_Weight", "Setting_User_Height"));
		assertEquals(asList("ANCS_SetUser"), sent());
		// Saving finishes the profile screen.
		assertTrue(w.isFinishing());

		w = follow(setting(), R.id.profileRow, WatchAccount.class);
		((EditText) w.findViewById(R.id.watch_account_weight_val)).setText("."); // keeps the stored weight
		tap(w, R.id.watch_account_save);
		assertEquals(asList(7250, 15950), ints("Setting_User_Weight_KG", "Setting_User_Weight_LB"));
	}

	@Test
	public void notificationTogglesWriteTheirKeys() {
		Setting_Notification n = follow(setting(), R.id.Notification_Go, Setting_Notification.class);
		// Each name completes an Analog_Setting_Alert_Receive_ key.
		String[] src = ("Call SMS QQ WeChat Facebook Messenger Twitter WhatsApp Instagram Linkedin Line Viber Skype Outlook Other"
				+ " Telegram Gmail Hangout MyMail GMX YahooMail").split(" ");
		// The Other switch is listed twice, so it is tapped twice.
		int[] ids = {R.id.NotifyCall_switch, R.id.NotifySMS_switch, R.id.NotifyQQ_switch, R.id.NotifyWechat_switch,
				R.id.NotifyFacebook_switch, R.id.NotifyMessenger_switch, R.id.NotifyTwitter_switch, R.id.NotifyWhatsApp_switch,
				R.id.NotifyInstagram_switch, R.id.NotifyLinkedin_switch, R.id.NotifyLine_switch, R.id.NotifyViber_switch,
				R.id.NotifySkype_switch, R.id.NotifyOutlook_switch, R.id.NotifyOther_switch, R.id.NotifyOther_switch};
		// each tap turns its source off; Other turns its group off with it, and on again
		for (int i = 0; i < ids.length; i++) {
			tap(n, ids[i]);
			for (int j = 0; j < src.length; j++) {
				// After tap i (i < 14), only the sources after i are still on. The first Other tap
				// (i=14) leaves every key off, and the second (i=15) turns Other and the six names
				// after it back on while the first 14 stay off.
				assertEquals(i + " " + src[j], i < 14 ? j > i : i == 15 && j >= 14, prefs.getBoolean("Analog_Setting_Alert_Receive_" + src[j], true));
			}
		}
	}

	@Test
	public void pairTheWatchFoundThenUnpair() {
		Watch watch = new Watch("C4:7F:51:00:19:16", "MKT19016", "4.25");
		WatchPairing p = follow(setting(), R.id.WristBandRow, WatchPairing.class);
		tap(p, R.id.pair_sep_pbutton);
		// Tapping Pair sets this flag before any device is found.
		assertTrue(prefs.getBoolean("Avoid_duplication_firmware", false));
		idle(1000); // the scan finds the watch; it connects and tells its model and version
		assertEquals(asList("Pairing_BLE"), sent());
		assertTrue(watch.connected());
		assertEquals(asList(watch.address, "4.25", "Unpair"), texts(p, R.id.pair_sep_ID_val, R.id.pair_sep_firmware_val, R.id.pair_sep_pbutton));
		assertEquals(asList("MKT19016", true), asList(prefs.getString("Setting_Band_Device_Model", ""), prefs.getBoolean("Notificaton_is_working", false)));

		tap(p, R.id.pair_sep_pbutton);
		idle(10);
		// Unpairing resets the address, model and version to "----", and the button reads Pair
		// again.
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
		// At 29 s the scan is still running with one callback.
		assertEquals(1, shadowOf(app.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
		idle(1000);
		assertEquals("Pairing device not found.", shadowOf(dialog()).getTitle().toString());
		assertTrue(shadowOf(app.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
		// The address keeps its "----" default and Scanned_Device is set to 0.
		assertEquals(asList("----", 0), asList(prefs.getString("Pairing_Device_Address", "----"), prefs.getInt("Scanned_Device", -1)));
	}

	/** The Firmware_Update_progress values the dialogs hear. */
	private final List<Integer> heard = new ArrayList<>();
	private ProgressDialog waiting;

	/**
	 * Setting's update row sends the built-in zip to a paired watch, through the DFU library, which
	 * works on its own thread: real time passes while the main looper runs, until the dialogs hear
	 * the end.
	 */
	private void update(Watch watch) throws Exception {
		// Seeds the pairing so Setting treats the stub as the paired watch.
		prefs.edit().putString("Pairing_Device_Address", watch.address).putString("Setting_Band_Device_Model", watch.model)
				.putString("Setting_Band_Device_Version", watch.version).commit();
		// Listens on GPS_Immediate_Data and records the app's firmware percentage each time a
		// Firmware_Update_progress broadcast arrives.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				if ("Firmware_Update_progress".equals(i.getStringExtra("Broadcast_Sending"))) {
					heard.add(app.getFirmwareUpdatePercentage());
				}
			}
		}, new IntentFilter("GPS_Immediate_Data"));
		Setting s = setting();
		idle(1000); // connected, past the double-tap guard
		tap(s, R.id.FirmwareUpgradeRow);
		press(dialog(), BUTTON_POSITIVE);
		// Two services start in order: the first carries the Firmware_Update extra, the next is
		// DfuService.
		assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("Firmware_Update", false));
		assertEquals(DfuService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(prefs.getBoolean("Wristband_Nordic_Firmware_Ready", false));
		waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		// At most 300 rounds of 20 ms real sleep plus 100 ms of looper time; it stops as soon as
		// 1000 or -9970 has been heard.
		for (int i = 0; i < 300 && !heard.contains(1000) && !heard.contains(-9970); i++) {
			Thread.sleep(20);
			idle(100);
		}
		// One more second lets the dialogs react to the last value.
		idle(1000);
	}

	/** The progress bar, shown after the waiting dialog. */
	private ProgressDialog bar() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The progress bar is the dialog shown right after the waiting dialog.
		return (ProgressDialog) shown.get(shown.indexOf(waiting) + 1);
	}

	@Test
	public void firmwareUpdateFromTheBuiltInZip() throws Exception {
		// an MKT19016: closing the home screen with an MKT18020 paired ends the process
		Watch watch = new Watch("C4:7F:51:00:19:16", "MKT19016", "4.10");
		update(watch);
		// Progress starts at 0, 10, 30 and ends with 999, then 1000.
		assertEquals(asList(0, 10, 30), heard.subList(0, 3));
		assertEquals(asList(999, 1000), heard.subList(heard.size() - 2, heard.size()));
		// Both dialogs are closed and the wake lock is released.
		assertEquals(asList(false, false, false), asList(waiting.isShowing(), bar().isShowing(), ShadowPowerManager.getLatestWakeLock().isHeld()));
		assertEquals("The firmware update has finished.", ((TextView) shadowOf(dialog()).getView()).getText().toString());
		// The stored version and the stub's own version both move to 4.25, and the connection flag
		// is set again.
		assertEquals(asList("4.25", "4.25", true), asList(prefs.getString("Setting_Band_Device_Version", ""), watch.version,
				prefs.getBoolean("WB_ConnectionStatus", false)));
		ZipInputStream built = new ZipInputStream(app.getResources().openRawResource(R.raw.mkt19016_v425));
		// Skips zip entries until app.bin, the image the stub is expected to have received byte
		// for byte.
		while (!built.getNextEntry().getName().equals("app.bin")) {
		}
		assertArrayEquals(built.readAllBytes(), watch.dfu.image);
	}

	@Test
	public void aFirmwareUpdateTheWatchRefusesForItsCrcLeavesTheVersion() throws Exception {
		Watch watch = new Watch("C4:7F:51:00:19:16", "MKT19016", "4.10");
		// With noise set, the stub's DFU ends the update with -9970 as the last value heard.
		watch.dfu.noise = true;
		update(watch);
		assertEquals(-9970, (int) heard.get(heard.size() - 1));
		// The waiting dialog closes, but the bar stays on screen at 0.
		assertEquals(asList(false, true, 0), asList(waiting.isShowing(), bar().isShowing(), bar().getProgress()));
		// The version is unchanged in both places, the stub holds no image, and the ready flag is
		// cleared.
		assertEquals(asList("4.10", "4.10", null), asList(prefs.getString("Setting_Band_Device_Version", ""), watch.version, watch.dfu.image));
		assertFalse(prefs.getBoolean("Wristband_Nordic_Firmware_Ready", true));
	}

	@Test
	public void aboutExportsAndImportsTheDb() throws Exception {
		// Drawer entry 4 leads to Setting_About.
		Intent i = drawer(4);
		assertEquals(Setting_About.class.getName(), i.getComponent().getClassName());
		Setting_About a = Robolectric.buildActivity(Setting_About.class, i).setup().get();
		assertEquals("About", text(a, R.id.titlebar_msg));
		ArrayList<View> found = new ArrayList<>();
		// Looks for the app name anywhere in the window's view tree.
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
		assertFalse(found.isEmpty());

		// The backup file in external storage; deleting it first makes sure no earlier file is
		// there before the export.
		File out = new File(Environment.getExternalStorageDirectory(), "RALLATRO.db");
		out.delete();
		DatabaseHandler db = new DatabaseHandler(app);
		db.DailyCreateData("----", new ArrayList<>(asList(new Data_Daily("20-01-01", 0, 111, 0, 0, 0, 0, 0))));
		db.close();
		app.SaveSDCardToDB(); // no backup yet: the data stays
		db = new DatabaseHandler(app);
		assertEquals(111, db.DailyReadData("----", "20-01-01").getStep());
		db.close();
		// A long press on Export writes the database to that file.
		assertTrue(a.findViewById(R.id.DataBaseExport).performLongClick());
		assertTrue(out.length() > 0);

		db = new DatabaseHandler(app);
		// The row is deleted before importing, so only a confirmed import can bring back its 111
		// steps.
		db.DailyDeleteAllData("----");
		db.close();
		// The negative button leaves the table empty; the positive one restores the exported row.
		for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
			a.findViewById(R.id.DataBaseImport).performLongClick();
			press(dialog(), button);
			db = new DatabaseHandler(app);
			assertEquals(button == BUTTON_POSITIVE ? 111 : 0, db.DailyReadData("----", "20-01-01").getStep());
			db.close();
		}
	}
}
