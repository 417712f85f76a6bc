package com.rallatro.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardenia.main.DataProcess;
import com.gardenia.rallatro.R;
import com.gardenia.report.ReportTest;
import com.gardenia.report.Report_Tab_Holder;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;
import com.gardenia.stubs.Watch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The watch link as the home screen uses it, against the watch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {

	private static final long MIN = 60000L;
	private DataProcess app;
	private SharedPreferences prefs;
	private Watch watch;
	private ActivityController<SmartWatch> home;
	/**
	 * Midnight at the start of the previous day in local time, fixed in setUp.
	 */
	private long yesterday;

	@Before
	public void setUp() throws Exception {
		app = (DataProcess) Host.prepare();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		watch = new Watch("C4:7F:51:00:19:16", "MKT19016", "4.25");
		// Going back one day and then zeroing every field below the hour gives the start of
		// yesterday; at 14:20 today this is 00:00:00.000 yesterday.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		yesterday = day.getTimeInMillis();
		// as pairing leaves the phone
		prefs.edit().putString("Pairing_Device_Address", watch.address).putString("Setting_Band_Device_Model", watch.model)
				.putString("Setting_Band_Device_Version", watch.version).commit();
	}

	@After
	public void tearDown() {
		if (home != null) {
			prefs.edit().putBoolean("Notificaton_is_working", true).commit(); // else SmartWatch's onDestroy ends the process
			home.pause().stop().destroy(); // stops the ticker
		}
	}

	private SmartWatch launch() throws InterruptedException {
		// The launcher intent of the app's own package starts the home screen as a normal start
		// would, and the second of run lets the watch connect and sync.
		home = Robolectric.buildActivity(SmartWatch.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		run(1000);
		return home.get();
	}

	/** The 250 ms ticker is a real timer thread: give it real time too. */
	private static void run(int ms) throws InterruptedException {
		// Each step sleeps 250 ms of real time and then moves the looper on by 250 ms; the loop
		// takes ceil(ms / 250) steps, so run(500) is two and run(1000) four.
		for (int t = 0; t < ms; t += 250) {
			Thread.sleep(250);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}

	/** A minute passes: the service's alarm goes off. */
	private static void minute() throws InterruptedException {
		// Moving the looper a full minute fires the alarm, and the half second of run afterwards
		// lets the timer thread deliver the watch's answers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		run(500);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View page(SmartWatch a, int i) {
		// Takes page i from the pager's adapter: the tests below read activity values from page 0,
		// charts from page 1 and sleep from page 2.
		return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(i).getView();
	}

	/** Steps, kcal, km and active time on the activity page. */
	private static List<String> shown(View p) {
		View active = p.findViewById(R.id.vactive_val);
		// Active time joins the hour and minute views with h, so one hour shows as 1h00 and three
		// minutes with an empty hour as h3.
		return asList(text(p, R.id.step_val), text(p, R.id.burn_val), text(p, R.id.dis_val),
				text(active, R.id.h_m_hour) + "h" + text(active, R.id.h_m_minute));
	}

	@Test
	public void aPairedWatchConnectsAtStartShowsItsBatteryAndALostLinkClearsIt() throws Exception {
		watch.battery = 65;
		SmartWatch a = launch();
		assertTrue(watch.connected());
		assertTrue(prefs.getBoolean("WB_ConnectionStatus", false));
		minute();
		// Before charge is set, the level shows as 65% and the charge icon text is empty.
		assertEquals(asList(View.VISIBLE, "65%", ""), asList(a.findViewById(R.id.wristband_text).getVisibility(),
				text(a.getWindow().getDecorView(), R.id.wristband_text), text(a.getWindow().getDecorView(), R.id.wristband_charge)));
		watch.charge = 1;
		minute();
		assertEquals(asList("Charging", "\uf0e7"), asList(text(a.getWindow().getDecorView(), R.id.wristband_text), text(a.getWindow().getDecorView(), R.id.wristband_charge)));

		watch.outOfRange();
		run(500);
		// Losing range clears the saved status and the app's connection value and hides the
		// battery text.
		assertEquals(asList(false, 0, View.GONE), asList(prefs.getBoolean("WB_ConnectionStatus", true), app.GetDeviceConnection(),
				a.findViewById(R.id.wristband_text).getVisibility()));
		watch.inRange();
		run(500);
		assertTrue(prefs.getBoolean("WB_ConnectionStatus", false));
		// the reconnection's sync has ended: the battery shows at once, not at the next minute
		assertEquals(asList(View.VISIBLE, "Charging"), asList(a.findViewById(R.id.wristband_text).getVisibility(),
				text(a.getWindow().getDecorView(), R.id.wristband_text)));
	}

	@Test
	public void closingTheAppEndsTheWatchServiceWithItsReceivers() throws Exception {
		watch = new Watch(watch.address, "MKT18020", watch.version); // a model without the notification service
		SmartWatch a = launch();
		a.onBackPressed();
		a.onBackPressed();
		run(500);
		// After two back presses the watch must be disconnected and no receiver whose class is
		// nested in WB_ANCS_SDK may stay registered.
		assertEquals(asList(false, 0L), asList(watch.connected(), shadowOf(app).getRegisteredReceivers().stream()
				.filter(r -> r.broadcastReceiver.getClass().getEnclosingClass() == WB_ANCS_SDK.class).count()));
	}

	@Test
	@Config(shadows = {ReportTest.RealTabHost.class, ReportTest.RealTabSpec.class})
	public void theWatchsDaysShowOnTheHomePagesAndInReportsAndTheTickUpdatesToday() throws Exception {
		// Sleep from 22:00 the night before until 06:00 yesterday, eight hours, is what the sleep
		// page reads as 8h00.
		watch.sleep(yesterday - 120 * MIN, yesterday + 360 * MIN, 10);
		watch.activity(yesterday + 480 * MIN, yesterday + 540 * MIN, 6000, 300, 4500, true);
		watch.heartRate(yesterday + 480 * MIN, yesterday + 500 * MIN, 120);
		SmartWatch a = launch();
		a.findViewById(R.id.cal_val_left).performClick();
		run(500);
		// The activity's 6000, 300 and 4500 show as 6000, 300 and 4.50, and its 60 minutes as
		// 1h00.
		assertEquals(asList("6000", "300", "4.50", "1h00"), shown(page(a, 0)));
		View sleep = page(a, 2).findViewById(R.id.sleep_val);
		assertEquals("8h00", text(sleep, R.id.h_m_hour) + "h" + text(sleep, R.id.h_m_minute));
		View graph = page(a, 1);
		graph.findViewById(R.id.wb_chart_heartrate_but).performClick();
		run(250);
		View chart = graph.findViewById(R.id.current_graph_normal);
		((View) chart.getParent()).scrollTo(0, 0); // the morning, left of the day's end
		run(250);
		Canvas c = new Canvas();
		chart.draw(c);
		assertEquals(1, shadowOf(c).getCirclePaintHistoryCount()); // 120 from 08:00 to 08:20, one half-hour point

		// The report screen picks yesterday through its date dialog and then shows the same steps
		// and calories.
		Report_Tab_Holder r = Robolectric.buildActivity(Report_Tab_Holder.class).setup().get();
		RoboMenu menu = new RoboMenu(r);
		r.onCreateOptionsMenu(menu);
		r.onOptionsItemSelected(menu.getItem(0));
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(yesterday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(250);
		assertEquals(asList("6000", "300Cal"), asList(text(r.getWindow().getDecorView(), R.id.report_block1_val),
				text(r.getWindow().getDecorView(), R.id.report_block3_val) + text(r.getWindow().getDecorView(), R.id.report_block3_unit)));

		a.findViewById(R.id.cal_val).performLongClick(); // back to today
		// Truncates to the whole minute, so 12:34:56.789 becomes 12:34:00.000; the max keeps the
		// three-minute span inside today just after midnight.
		long now = System.currentTimeMillis() / MIN * MIN;
		watch.activity(Math.max(yesterday + 1440 * MIN, now - 3 * MIN), now, 200, 9, 120, true);
		minute();
		// After one minute's tick, 200, 9 and 120 show as 200, 9 and 0.12, and three active
		// minutes with no hour as h3.
		assertEquals(asList("200", "9", "0.12", "h3"), shown(page(a, 0)));
	}
}
