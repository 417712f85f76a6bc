package com.rallatro.sdk;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenia.data.DatabaseHandler;
import com.gardenia.main.DataProcess;
import com.gardenia.rallatro.R;
import com.gardenia.setting.Setting;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;
import com.gardenia.stubs.Watch;
import com.rallatro.data.Data_Session;
import com.solviria.notification.NotificationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/** What the screens and the phone's notifications send to the watch, against the watch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

	private DataProcess app;
	private SharedPreferences prefs;
	private Watch watch;
	private ActivityController<SmartWatch> home;

	@Before
	public void setUp() throws Exception {
		app = (DataProcess) Host.prepare();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		watch = new Watch("C4:7F:51:00:19:16", "MKT19016", "4.25");
		// as pairing leaves the phone
		prefs.edit().putString("Pairing_Device_Address", watch.address).putString("Setting_Band_Device_Model", watch.model)
				.putString("Setting_Band_Device_Version", watch.version).putBoolean("Wrisdband_is_ANCS_model", true).commit();
	}

	@After
	public void tearDown() {
		if (home != null) {
			home.pause().stop().destroy(); // stops the ticker
		}
	}

	/** The home screen starts the link; the watch connects and syncs. */
	private void launch() throws InterruptedException {
		home = Robolectric.buildActivity(SmartWatch.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		run(1000);
	}

	/** The 250 ms ticker is a real timer thread: give it real time too. */
	private static void run(int ms) throws InterruptedException {
		for (int t = 0; t < ms; t += 250) {
			// Sleeps 150 ms of real time per 250 ms of looper time, so run(1000) takes four steps
			// and about 600 ms of real waiting.
			Thread.sleep(150);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}

	/** The almanac the start's download writes, today's, so the home screen keeps it. */
	private byte[] almanac(int size) throws Exception {
		// Seeding Random with the size gives the same bytes on every run for the same size.
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "mgaofflinePh.ubx"))) {
			out.write(data);
		}
		// Only the day of the year is stored, taken from today.
		prefs.edit().putInt("Download_ublox_Date", Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).commit();
		return data;
	}

	/** Taps a row of Setting and lets the watch answer. */
	private static void tap(Setting s, int id) throws InterruptedException {
		s.findViewById(id).performClick();
		run(250);
	}

	private static String shown() {
		// Reads the text of the latest alert dialog, whose view the debug rows fill as a TextView.
		return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
	}

	private StatusBarNotification sbn(String pkg, String title, String text) {
		Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(title).setContentText(text).build();
		// Each call builds a new Notification on channel c; the id is always 1 and the post time
		// is the current time.
		return new StatusBarNotification(pkg, pkg, 1, null, 10123, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
	}

	@Test
	public void aGoalThe24HourClockAndAnAlarmSetInSettingReachTheWatch() throws Exception {
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		EditText steps = s.findViewById(R.id.stepsVal);
		steps.requestFocus();
		// Moving focus off the steps field is what commits the 12000; the watch receives it only
		// once launch connects.
		steps.setText("12000");
		s.findViewById(R.id.caloriesVal).requestFocus(); // stored while no watch is connected
		launch();
		assertEquals(12000, watch.stepGoal);

		// Tapping the 12-hour row turns the watch's 24-hour clock off, which the last assertion
		// checks as false.
		tap(s, R.id.Hour12Display);
		tap(s, R.id.alarm2Time);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(6, 30);
		picker.getButton(BUTTON_POSITIVE).performClick();
		run(250);
		assertEquals(asList(false, true, 6, 30), asList(watch.clock24, watch.alarmOn[1], watch.alarmHour[1], watch.alarmMinute[1]));
	}

	@Test
	public void phoneNotificationsReachTheWatchAndItsDismissCancelsThem() throws Exception {
		launch();
		NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
		listener.onNotificationPosted(sbn("com.google.android.dialer", "+49 30 1234567", "Incoming call"));
		listener.onNotificationPosted(sbn("com.whatsapp", "Ann", "See you at 6"));
		// Real sleep lets the listener's own timers fire before the looper runs; the watch lists
		// the message first although the call was posted first.
		Thread.sleep(800); // the listener's timers
		run(250);
		assertEquals(asList("social WhatsApp|Ann: See you at 6", "call +49 30 1234567|Incoming Call"), watch.alerts);

		// Removing the message on the phone takes only its alert off the watch.
		listener.onNotificationRemoved(sbn("com.whatsapp", "Ann", "See you at 6"));
		run(250);
		assertEquals(asList("call +49 30 1234567|Incoming Call"), watch.alerts);

		shadowOf(listener).addActiveNotification(sbn("com.google.android.dialer", "+49 30 1234567", "Incoming call"));
		// Dismissing on the watch clears its remaining alert and also cancels the matching active
		// notification on the phone.
		watch.dismiss();
		run(250);
		assertEquals(asList(0, 0), asList(watch.alerts.size(), listener.getActiveNotifications().length));
	}

	@Test
	public void theAlmanacReachesTheWatchAndItsReadBackMatches() throws Exception {
		byte[] file = almanac(3000);
		launch();
		// The 3000 bytes written before launch arrive on the watch unchanged.
		assertArrayEquals(file, watch.almanac);

		tap(Robolectric.buildActivity(Setting.class).setup().get(), R.id.debug_ublox_switch);
		// The debug row reads the almanac back from the watch and reports the comparison in the
		// dialog.
		assertEquals("\nuBlox files match", shown());
	}

	@Test
	public void deleteAllFlashStatusAndFactoryDefault() throws Exception {
		almanac(1000);
		// Stored as 12-hour here so the factory default below can be seen turning the watch's
		// clock back to 24-hour.
		prefs.edit().putBoolean("Setting_User_24_Hour", false).commit();
		// One workout with two GPS points and two sessions wait on the watch before launch syncs
		// them.
		watch.workout(1, System.currentTimeMillis() - 3600000, 50, 500).point(0, 52.5, 13.4, 120, 10, 40).point(10, 52.501, 13.4, 120, 10, 40);
		watch.session(System.currentTimeMillis() - 7200000, System.currentTimeMillis() - 6600000, 1000, 1200, 60);
		watch.session(System.currentTimeMillis() - 5400000, System.currentTimeMillis() - 4800000, 2000, 2400, 120);
		launch();
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		tap(s, R.id.setting_watch_delete_sync);
		watch.outOfRange(); // the next connection syncs, then the watch deletes its workouts
		run(500);
		watch.inRange();
		run(1000);
		tap(s, R.id.debug_flash3_switch);
		// After deleting, only the 1000 almanac bytes remain on flash, yet the phone still keeps
		// one GPS summary from the earlier sync.
		assertEquals("\nFlash OK, 1000 bytes used", shown()); // the almanac alone
		assertEquals(1, new DatabaseHandler(app).ReadAllGPSSummary().size());

		tap(s, R.id.FactoryDefaultRow);
		// Confirms the factory default dialog; afterwards flash is empty and the clock is back to
		// 24-hour.
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		run(250);
		tap(s, R.id.debug_flash3_switch);
		assertEquals(asList(true, "\nFlash OK, 0 bytes used"), asList(watch.clock24, shown()));
		// as many sessions on the erased watch as before, then a sync
		watch.session(System.currentTimeMillis() - 1200000, System.currentTimeMillis() - 900000, 200, 300, 10);
		watch.session(System.currentTimeMillis() - 600000, System.currentTimeMillis() - 300000, 300, 400, 20);
		watch.outOfRange();
		run(500);
		watch.inRange();
		run(1000);
		List<Data_Session> got = new DatabaseHandler(app).SessionReadData(watch.address);
		// Four rows: the two sessions from before the reset plus the two new ones, the last being
		// the later new session with distance 300.
		assertEquals(asList(4, 300), asList(got.size(), got.get(got.size() - 1).getDistance()));
	}
}
