/*
 * Robolectric tests that launch the SmartWatch home activity from the launcher intent and drive
 * its controls. They cover the day arrows, date picker and long press that change the shown day,
 * the day rollover done by the app's timer, the drawer entries and the activity each one starts,
 * and the debug file, title-bar icons and double-back exit. Each test that touches the screen
 * calls start() first, and tearDown takes that controller down. The helpers advance Robolectric's
 * paused main looper, since posted work and drawer slides only run when it is idled.
 */
package com.gardenia.smartwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gardenia.data.DatabaseHandler;
import com.gardenia.main.DataProcess;
import com.gardenia.rallatro.R;
import com.gardenia.report.Report_Tab_Holder;
import com.gardenia.setting.Setting;
import com.gardenia.setting.Setting_About;
import com.gardenia.start.Host;
import com.gardenia.watch.WATCH_history;
import com.rallatro.data.Data_Daily;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SmartWatchNavigationTest {

	/**
	 * Formats a past day the way cal_val shows it. The US locale keeps weekday and month names in
	 * English on any host, so the picker's chosen day reads "Sun, 01 Jan".
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("EEE, dd MMM", Locale.US);
	private DataProcess app;
	private SharedPreferences prefs;
	private ActivityController<SmartWatch> ctl;
	private SmartWatch act;

	@Before
	public void setUp() throws Exception {
		// The cast fails with ClassCastException unless Host.prepare() returns the DataProcess
		// application.
		app = (DataProcess) Host.prepare();
		// The preferences file is opened by the app's own name resource, so values seeded or read
		// here are the ones the activity uses.
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		// Stops the 250 ms ticker; Notificaton_is_working stays unset, so no System.exit.
		if (ctl != null) {
			ctl.pause().stop().destroy();
		}
	}

	private void start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() drives the activity through create, start, resume and visible before the test
		// touches any view.
		ctl = Robolectric.buildActivity(SmartWatch.class, launch).setup();
		act = ctl.get();
		// Lets the work posted during launch run before any assertion.
		idle(300);
	}

	private void idle(long ms) {
		// Advances the main looper clock by ms and runs the tasks due in that window; other
		// threads are not advanced.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View v(int id) {
		return act.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	/** Robolectric draws no frames, so the drawer's slide is stepped here. */
	private void slide(DrawerLayout drawer) {
		// 40 steps of 25 ms give one simulated second, and each computeScroll moves the drawer on,
		// which is enough for an open or a close to settle.
		for (int f = 0; f < 40; f++) {
			idle(25);
			drawer.computeScroll();
		}
	}

	private static AlertDialog dialog() {
		// Returns the most recently shown AlertDialog in the test, whichever control opened it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void arrowsPickerAndLongPressMoveTheDayAndMidnightStepsItOn() throws Exception {
		Calendar day = Calendar.getInstance();
		// The test's day starts as yesterday; the DB row and the arrow checks below both use it.
		day.add(Calendar.DATE, -1);
		// One daily row for yesterday, keyed in yy-MM-dd form, with 4321 as the step count the
		// page should show.
		new DatabaseHandler(app).DailyCreateData("----", new ArrayList<Data_Daily>(List.of(
				new Data_Daily(new SimpleDateFormat("yy-MM-dd").format(day.getTime()), 0, 4321, 0, 0, 0, 0, 0))));
		start();
		// The left arrow steps back one day, which moves the label, the app's DB time and the step
		// count to yesterday.
		v(R.id.cal_val_left).performClick();
		idle(100);
		assertEquals(DAY.format(day.getTime()), text(R.id.cal_val));
		assertEquals(day.get(Calendar.DAY_OF_YEAR), app.GetDBTime().get(Calendar.DAY_OF_YEAR));
		assertEquals("4321", text(R.id.step_val));
		v(R.id.cal_val_right).performClick();
		assertEquals("Today", text(R.id.cal_val));
		// On today there is no later day, so the right arrow is hidden.
		assertEquals(View.INVISIBLE, v(R.id.cal_val_right).getVisibility());

		// The activity fills a RoboMenu, and its first item opens the date picker.
		RoboMenu menu = new RoboMenu(act);
		act.onCreateOptionsMenu(menu);
		act.onOptionsItemSelected(menu.getItem(0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker cannot go past today.
		assertEquals(DAY.format(new Date()), DAY.format(new Date(picker.getDatePicker().getMaxDate())));
		picker.updateDate(2012, Calendar.JANUARY, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals("Sun, 01 Jan", text(R.id.cal_val));
		// On the picked day the left arrow is hidden while the right one shows.
		assertEquals(View.INVISIBLE, v(R.id.cal_val_left).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.cal_val_right).getVisibility());
		// A long press on the label jumps straight back to today.
		v(R.id.cal_val).performLongClick();
		assertEquals("Today", text(R.id.cal_val));
		assertEquals(View.VISIBLE, v(R.id.cal_val_left).getVisibility());

		// Midnight as the ticker sees it: the stored day is yesterday's; the shown day steps on by one
		// and the live counts are cleared.
		prefs.edit().putInt("Save_DAY_OF_YEAR", day.get(Calendar.DAY_OF_YEAR)).apply();
		// A non-zero live count, so that clearing it at the rollover can be seen.
		app.setCurrentData(0, 99);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// Polls for up to 50 × 100 ms of real time. The Timer runs on its own thread, and the idle
		// lets the UI updates it posts run.
		for (int t = 0; t < 50 && prefs.getInt("Save_DAY_OF_YEAR", 0) != today; t++) {
			Thread.sleep(100); // the ticker is a real-time java.util.Timer
			idle(10);
		}
		assertEquals(today, prefs.getInt("Save_DAY_OF_YEAR", 0));
		// Yesterday plus two is tomorrow: the label was on today and moves one day on.
		day.add(Calendar.DATE, 2);
		assertEquals(DAY.format(day.getTime()), text(R.id.cal_val));
		assertEquals(0, app.getCurrentData(0));
	}

	@Test
	public void drawerEntriesOpenTheirScreensAndHomeOnlyCloses() {
		start();
		DrawerLayout drawer = (DrawerLayout) v(R.id.drawer_layout);
		// Drains the activities started during launch, so the next started activity must come from
		// a drawer tap.
		while (shadowOf(act).getNextStartedActivity() != null) {
		}
		// Home comes last: a listener left from About would start it again.
		Class<?>[] screens = {null, Report_Tab_Holder.class, WATCH_history.class, Setting.class, Setting_About.class};
		// Positions follow i % 5, that is 1, 2, 3, 4, 0, so Home at position 0 is tapped last.
		for (int i = 1; i <= 5; i++) {
			drawer.openDrawer(GravityCompat.START);
			slide(drawer);
			assertTrue(drawer.isDrawerOpen(GravityCompat.START));
			((ListView) v(R.id.left_drawer)).performItemClick(null, i % 5, i % 5);
			slide(drawer);
			assertFalse(drawer.isDrawerOpen(GravityCompat.START));
			Intent next = shadowOf(act).getNextStartedActivity();
			// A Home tap starts nothing, so for i == 5 the expected class name and the actual one
			// are both null.
			assertEquals(i == 5 ? null : screens[i].getName(), next == null ? null : next.getComponent().getClassName());
		}
	}

	@Test
	public void debugFileAndIconsThenBackTwiceLeaves() throws Exception {
		start();
		File sd = Environment.getExternalStorageDirectory();
		// The last character of the file's second line is the debug level. "z" must turn debug
		// off, while "2" and "1" turn it on.
		for (String level : new String[] {"2", "z", "1"}) {
			Files.write(new File(sd, "18020_debug.txt").toPath(), ("18020\n0123456789abc" + level + "\n").getBytes());
			// A pause and resume makes the activity read the rewritten file again.
			ctl.pause().resume();
			boolean on = !level.equals("z");
			// The default is the opposite of the expected value, so a missing key fails the
			// assertion.
			assertEquals(on, prefs.getBoolean("Debug_Mode", !on));
			assertEquals(on, prefs.getBoolean("Setting_Enable_DataLogging", !on));
			// Data logging turns on only at level 2.
			assertEquals(level.equals("2"), prefs.getBoolean("Data_Logging", false));
		}
		assertEquals(10, prefs.getInt("Row_2_Workout_Display", 0)); // level 2's preset

		// Seeds the device details and watch list entries 1 and 15, leaving 2 to 14 unset.
		prefs.edit().putString("Setting_Band_Device_Model", "M1").putString("Pairing_Device_Address", "AA:BB")
				.putString("Setting_Band_Device_Version", "4.25").putString("Watch_List_1", "W1")
				.putString("Watch_List_15", "W15").apply();
		v(R.id.titlebar_connect_icon_info).performClick();
		assertTrue(((TextView) shadowOf(dialog()).getView()).getText().toString()
				.endsWith("model : M1\naddress : AA:BB\nversion : 4.25"));
		// Entries 2 to 14 are unset and show as "----", which gives 13 placeholders between W1 and
		// W15.
		v(R.id.wristband_connection).performClick();
		assertEquals("W1" + "\n----".repeat(13) + "\nW15",
				((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		File log = new File(sd, "RallaTro_logging.txt");
		// The logging file is created first so that the debug icon's delete can be seen.
		log.createNewFile();
		v(R.id.titlebar_debug_icon).performClick();
		assertTrue(log.exists());
		// The positive button of the debug icon's dialog removes the logging file.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertFalse(log.exists());

		// The first back press only shows the toast; the second finishes the activity.
		act.onBackPressed();
		assertEquals(act.getString(R.string.back_twice_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}
}
