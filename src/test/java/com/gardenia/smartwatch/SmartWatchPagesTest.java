/*
 * Robolectric tests of the home activity's three ViewPager pages: activity counts, the day graph
 * and last night's sleep. Each test seeds preferences and DatabaseHandler rows, then launches from
 * the launcher intent. The default zone is UTC, and midnight and today come from the clock the app
 * reads, so rows written for today match what the pages query. The app's ticker is a real
 * java.util.Timer thread, so run() sleeps in real time as well as idling the looper. Drawings are
 * checked through ShadowCanvas: arcs for goal progress, rect heights for bar order, and lines and
 * circles for the sleep and heart-rate charts.
 */
package com.gardenia.smartwatch;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardenia.data.DatabaseHandler;
import com.gardenia.main.DataProcess;
import com.gardenia.mainframe.main_dataview;
import com.gardenia.mainframe.main_graphview;
import com.gardenia.mainframe.main_sleepview;
import com.gardenia.rallatro.R;
import com.gardenia.start.Host;
import com.rallatro.data.Data_Daily;
import com.rallatro.data.Data_Fourbyte;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The home screen opened from the launcher, its pages fed from the DB. */
@RunWith(RobolectricTestRunner.class)
public class SmartWatchPagesTest {

	/**
	 * Milliseconds in one minute.
	 */
	private static final long MIN = 60000L;
	private DataProcess dp;
	private DatabaseHandler db;
	private SharedPreferences prefs;
	private ActivityController<SmartWatch> ctl;
	/**
	 * Start of the current UTC day, in epoch milliseconds.
	 */
	private long midnight;
	/**
	 * Today's key in the yy-MM-dd form that daily rows use.
	 */
	private String today;

	@Before
	public void setUp() throws Exception {
		// Set before any clock is read, so midnight arithmetic in UTC matches the app's local day.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Host.prepare();
		dp = (DataProcess) RuntimeEnvironment.getApplication();
		db = new DatabaseHandler(dp);
		prefs = dp.getSharedPreferences(dp.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		long now = Calendar.getInstance().getTimeInMillis(); // the clock the app reads
		// Drops the remainder of a day of 86,400,000 ms. For example, now = 176,400,000 gives
		// midnight = 172,800,000.
		midnight = now - now % (1440 * MIN);
		today = new SimpleDateFormat("yy-MM-dd").format(midnight);
		// Removes a debug file left by an earlier test, so debug starts off unless a test writes
		// one.
		new File(Environment.getExternalStorageDirectory(), "18020_debug.txt").delete();
	}

	@After
	public void tearDown() {
		// Every test here calls launch(), so ctl is set by the time this runs.
		ctl.pause().stop().destroy(); // stops the ticker
	}

	private SmartWatch launch() throws Exception {
		ctl = Robolectric.buildActivity(SmartWatch.class, dp.getPackageManager().getLaunchIntentForPackage(dp.getPackageName())).setup();
		// 3000 ms gives 12 rounds, which lets the ticker redraw the pages after launch.
		run(3000);
		return ctl.get();
	}

	/** The 250 ms ticker is a real timer thread: give it real time too. */
	private static void run(int ms) throws InterruptedException {
		// Each round sleeps 40 ms of real time and idles 250 ms of looper time, so run(250) is one
		// round and run(500) is two.
		for (int t = 0; t < ms; t += 250) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}

	private static Fragment page(SmartWatch a, int i) {
		// The page checks rely on getItem handing back the fragments already attached, as the
		// isResumed check in the first test shows.
		return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(i);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** An hours/minutes view as "1h05" or "h45". */
	private static String hm(View root, int id) {
		View v = root.findViewById(id);
		// The hour text, then "h", then the minute text. An empty hour field gives forms such as
		// "h2".
		return text(v, R.id.h_m_hour) + "h" + text(v, R.id.h_m_minute);
	}

	private static ShadowCanvas draw(View v) {
		// A Canvas with no bitmap; its shadow records each draw call so the test can read them
		// back.
		Canvas c = new Canvas();
		v.draw(c);
		return shadowOf(c);
	}

	/** Steps, kcal, km and active time on the activity page. */
	private static List<String> shown(View p) {
		return asList(text(p, R.id.step_val), text(p, R.id.burn_val), text(p, R.id.dis_val), hm(p, R.id.vactive_val));
	}

	/** The coloured parts of the step, kcal and distance goal arcs, in degrees of 270. */
	private static List<Float> sweeps(View p) {
		List<Float> sweeps = new ArrayList<>();
		for (int id : new int[] {R.id.step_progress, R.id.burn_progress, R.id.dis_progress}) {
			ShadowCanvas c = draw(p.findViewById(id));
			// The last arc drawn in each view is taken as the coloured progress part, and its
			// sweep is in degrees.
			sweeps.add(c.getDrawnArc(c.getArcPaintHistoryCount() - 1).sweepAngle);
		}
		return sweeps;
	}

	/** The graph's bars (not the background at top 0) by index, lowest first. */
	private static List<Integer> barOrder(View graph) {
		ShadowCanvas c = draw(graph);
		List<Integer> order = new ArrayList<>();
		List<Float> height = new ArrayList<>();
		for (int i = 0; i < c.getRectPaintHistoryCount(); i++) {
			// Rects whose top is at 0 are the background; everything lower down is a bar.
			if (c.getDrawnRect(i).top > 0) {
				order.add(height.size());
				height.add(c.getDrawnRect(i).bottom - c.getDrawnRect(i).top);
			}
		}
		// Sorts the bar indices by height. Heights 30, 10, 20 give the order 1, 2, 0.
		order.sort((x, y) -> Float.compare(height.get(x), height.get(y)));
		return order;
	}

	private static Data_Fourbyte minute(long t, int dist, int step, int kcal, boolean sleep, boolean active) {
		// The argument order is: 0, distance, steps, kcal, the sleep flag and the active flag. The
		// start time is set separately.
		Data_Fourbyte m = new Data_Fourbyte(0, dist, step, kcal, sleep, active);
		m.setStartTime(t);
		return m;
	}

	@Test
	public void launcherOpensHomeWithTitleBarDrawerAndPages() throws Exception {
		// Debug_Mode is set, but no debug file exists, so launch is expected to turn debug off.
		prefs.edit().putBoolean("Debug_Mode", true).commit();
		// The connection state and battery values the ticker draws: state 2 must show the blue BLE
		// icon and level 85 must show "85%".
		dp.SetDeviceConnection(2);
		dp.WriteBatteryLevelRaw(85);
		dp.WriteBatteryStatus(0);
		SmartWatch a = launch();

		assertEquals(DataProcess.class, a.getApplication().getClass());
		View bar = a.getActionBar().getCustomView();
		assertEquals(a.getString(R.string.app_name), text(bar, R.id.about_text_view));
		// no debug file: debug is turned off, its marks hidden
		assertEquals(View.INVISIBLE, bar.findViewById(R.id.titlebar_debug_icon).getVisibility());
		assertEquals(View.INVISIBLE, bar.findViewById(R.id.titlebar_text_logging).getVisibility());
		View w = a.getWindow().getDecorView();
		assertEquals(a.getString(R.string.Basic_Date), text(w, R.id.cal_val));
		// drawn by the ticker from the live watch state
		assertEquals(asList("\uf240", "85%"), asList(text(w, R.id.wristband_battery), text(w, R.id.wristband_text)));
		assertEquals(R.drawable.icon_ble_blue, shadowOf(w.findViewById(R.id.wristband_connection).getBackground()).getCreatedFromResId());

		ListView drawer = a.findViewById(R.id.left_drawer);
		List<String> menu = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			// Builds each drawer row's view to read its title.
			menu.add(text(drawer.getAdapter().getView(i, null, drawer), R.id.sliding_menu_title));
		}
		assertEquals(asList("Home", "History", "Workouts", "Settings", "About"), menu);

		assertEquals(3, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
		Class<?>[] pages = {main_dataview.class, main_graphview.class, main_sleepview.class};
		for (int i = 0; i < 3; i++) {
			assertEquals(pages[i], page(a, i).getClass());
			assertTrue(page(a, i).isResumed() && page(a, i).getView() != null);
		}
	}

	@Test
	public void activityPageShowsTheDayThenNewerLiveCounts() throws Exception {
		// Goals of 8000 steps, 400 kcal and 4000 distance units, plus exclamation code 42 for the
		// E label checked below.
		prefs.edit().putInt("Setting_Band_Daily_Step", 8000).putInt("Setting_Band_Daily_Calories", 400)
				.putInt("Setting_Band_Daily_Distance", 4000).putBoolean("DEBUG_Show_Toast", true).putInt("EXCLAMATION_NUM", 42).commit();
		// Level 1 in the debug file keeps the debug icon visible.
		Files.write(new File(Environment.getExternalStorageDirectory(), "18020_debug.txt").toPath(), "x\ndebug level :1\n".getBytes());
		// The stored kcal of 3,000,000 must show as 300 and the distance of 35,000,000 as 3.50, so
		// the scales are 10^4 and 10^7; 75 active minutes show as 1h15.
		db.DailyCreateData("----", new ArrayList<>(asList(new Data_Daily(today, 35000000, 6000, 3000000, 0, 0, 0, 75))));
		SmartWatch a = launch();
		View p = page(a, 0).getView();

		assertEquals(asList("6000", "300", "3.50", "1h15"), shown(p));
		// Each sweep is 270 × value ÷ goal: 202.5° for 6000/8000, 202.5° for 300/400 and 236.25°
		// for 3500/4000, the shown 3.50 taken as 3500 against the goal of 4000.
		assertEquals(asList(270f * 6000 / 8000, 270f * 300 / 400, 270f * 3500 / 4000), sweeps(p));
		assertEquals(View.VISIBLE, p.findViewById(R.id.exclam_img).getVisibility());
		assertEquals("E2a", text(p, R.id.exclam_no));
		assertEquals(View.VISIBLE, a.getActionBar().getCustomView().findViewById(R.id.titlebar_debug_icon).getVisibility());

		// the watch service counts past the stored day and reports new data
		int[] live = {7000, 350, 380, 90}; // steps, kcal, 1/100 km, minutes
		for (int i = 0; i < 4; i++) {
			dp.setCurrentData(i, live[i]);
		}
		// Raises the DB-status flag. The loop waits up to 40 rounds for it to clear, and then two
		// more rounds let the pages redraw.
		dp.onDBstatus();
		for (int i = 0; i < 40 && dp.getDBstatus(); i++) {
			run(250);
		}
		run(500);
		// 380 hundredths of a km show as 3.80 and 90 minutes as 1h30.
		assertEquals(asList("7000", "350", "3.80", "1h30"), shown(p));
		// 3800 against the goal of 4000 gives 256.5°.
		assertEquals(asList(270f * 7000 / 8000, 270f * 350 / 400, 270f * 3800 / 4000), sweeps(p));
	}

	@Test
	public void graphPageDrawsTheChosenSeries() throws Exception {
		// The minute table must exist for today before minutes are written into it.
		db.MinuteDataTableCreate(midnight, false);
		db.MinuteCreateData("----", new ArrayList<>(asList(
				minute(midnight + 481 * MIN, 2000, 300, 1000, false, true),           // 08:00
				minute(midnight + 496 * MIN, 1000, 100, 6000, false, true),           // 08:15
				minute(midnight + 601 * MIN, 9000, 40, 3000, false, false))), false); // 10:00
		// Rebuilds today's daily totals from the minute rows just stored.
		db.DailyReCalcuateData("----", today, false);
		db.HeartRate_LoggingCreate(new ArrayList<>(asList(new HashMap<>(
				Map.of("Date", today, "HeartRate_Average", "80", "HeartRate_Logging", "0600-60,0605-80,0630-255,0700-90")))));
		View p = page(launch(), 1).getView();

		// The totals are 300+100+40 = 440 steps. The kcal of 1000+6000+3000 = 10000 shows as 100
		// and the distance of 12000 as 1.20. Two minutes are active, which shows as "h2".
		assertEquals(asList("440", "100", "1.20", "h2"), asList(text(p, R.id.slide_step_val),
				text(p, R.id.slide_burn_val), text(p, R.id.slide_dis_val), hm(p, R.id.slide_vactive_val)));
		View graph = p.findViewById(R.id.current_graph_normal);
		// These block taps choose, in order, the step, kcal, distance and active-minute series.
		int[] blocks = {R.id.main_graph_block1a, R.id.main_graph_block1b, R.id.main_graph_block2a, R.id.main_graph_block2b};
		// 15-min bars: steps 300/100/40, kcal 10/60/30, metres 200/100/900; 30-min bars: active minutes 2/0
		List<?>[] lowToHigh = {asList(2, 1, 0), asList(0, 2, 1), asList(1, 0, 2), asList(1, 0)};
		for (int i = 0; i < 4; i++) {
			p.findViewById(blocks[i]).performClick();
			// One ticker round lets the graph redraw with the chosen series.
			run(250);
			assertEquals("block " + i, lowToHigh[i], barOrder(graph));
		}
		p.findViewById(R.id.wb_chart_heartrate_but).performClick();
		run(250);
		// no bars but half-hour points: 70 at 10:00, 90 at 11:30 (the 255 at 10:30 is a gap)
		ShadowCanvas c = draw(graph);
		assertEquals(asList(0, 2), asList(barOrder(graph).size(), c.getCirclePaintHistoryCount()));
		// Screen y grows downward, so the first point (70) is drawn left of and lower than the
		// second (90).
		assertTrue(c.getDrawnCircle(0).centerX < c.getDrawnCircle(1).centerX && c.getDrawnCircle(0).centerY > c.getDrawnCircle(1).centerY);
	}

	@Test
	public void sleepPageShowsLastNight() throws Exception {
		// Midnight at the start of yesterday. Minute m of the loop is m minutes after it, so 1380
		// is 23:00 and 1560 is 02:00.
		long y0 = midnight - 1440 * MIN;
		ArrayList<Data_Fourbyte> minutes = new ArrayList<>();
		for (int m = 1379; m <= 1560; m++) {
			// asleep from 23:00 to 02:00, restless at 00:30
			boolean asleep = m > 1379 && m < 1560;
			// Awake minutes carry 10 steps. Minute 1470, at 00:30, carries 200 steps while asleep,
			// which makes the restless point.
			minutes.add(minute(y0 + m * MIN, 0, !asleep ? 10 : m == 1470 ? 200 : 0, 0, asleep, false));
		}
		db.MinuteDataTableCreate(y0, false);
		// The night crosses midnight, so both days' minute tables are created.
		db.MinuteDataTableCreate(midnight, false);
		db.MinuteCreateData("----", minutes, false);
		View p = page(launch(), 2).getView();

		// 180 asleep minutes split into 167 deep, 10 light and 3 wake, so 167 + 10 + 3 = 180.
		assertEquals(asList("3h00", "2h47", "h10", "h3"), asList(hm(p, R.id.sleep_val),
				hm(p, R.id.sleep_deep_val2), hm(p, R.id.sleep_light_val2), hm(p, R.id.sleep_wake_val2)));
		// 167/180 = 92.78%, 10/180 = 5.56% and 3/180 = 1.67%, each rounded to one decimal.
		assertEquals(asList("(92.8%)", "(5.6%)", "(1.7%)"),
				asList(text(p, R.id.sleep_deep_val), text(p, R.id.sleep_light_val), text(p, R.id.sleep_wake_val)));

		View graph = p.findViewById(R.id.current_graph_sleep);
		ShadowCanvas c = draw(graph);
		// The first tick label is the 23:00 sleep start.
		assertEquals("23:00", c.getDrawnTextEvent(1).text);
		// one deep bar from the 23:00 tick to the 02:00 tick (3 lines a tick)
		assertEquals(1, c.getRectPaintHistoryCount());
		assertEquals(c.getDrawnLine(0).startY, c.getDrawnRect(0).top, 0);
		assertEquals(c.getDrawnLine(9).startY, c.getDrawnRect(0).bottom, 0);
		// light (10 min) and wake (3 min) bars: 1 px lines ending at h/7 and h/14
		int deep = (int) (c.getDrawnRect(0).bottom - c.getDrawnRect(0).top);
		int h = graph.getHeight();
		int light = 0;
		int wake = 0;
		for (int i = 0; i < c.getLinePaintHistoryCount(); i++) {
			float x = c.getDrawnLine(i).stopX;
			// h/7 and h/14 use integer division, so stopX is matched exactly against those whole
			// numbers.
			light += x == -(h / 7) ? 1 : 0;
			wake += x == -(h / 14) ? 1 : 0;
		}
		// Light and wake lines are in proportion to the deep bar's height. A 180 px deep bar gives
		// 10 light lines and 3 wake lines.
		assertEquals(asList(deep * 10 / 180, deep * 3 / 180), asList(light, wake));
	}
}
