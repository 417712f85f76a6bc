/*
 * Drives the day detail page main_daily_sep on minute rows written to the database. It reads the
 * page's figures, smiley, goal arc and bars from its views and from recorded canvas calls. Each
 * test stores a day, writes goals to shared preferences and opens the page with Activity_Type and
 * Activity_Time extras. The main looper then runs in virtual time, while real time also passes so
 * that timers on other threads fire.
 */
package com.gardenia.mainframe;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.data.DatabaseHandler;
import com.gardenia.main.DataProcess;
import com.gardenia.rallatro.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;
import com.rallatro.data.Data_Fourbyte;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The metric detail screen opened from the activity page's blocks, fed from the DB. */
@RunWith(RobolectricTestRunner.class)
public class DailyDetailTest {

	private static final long MIN = 60000L;
	private DataProcess dp;
	private DatabaseHandler db;
	private ActivityController<SmartWatch> home;
	private ActivityController<main_daily_sep> ctl;
	/**
	 * Start of today in UTC, the time zone that setUp fixes.
	 */
	private long midnight;

	@Before
	public void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		dp = (DataProcess) Host.prepare();
		db = new DatabaseHandler(dp);
		long now = Calendar.getInstance().getTimeInMillis();
		// now % one day strips the time of day, so a moment 10 h into the day maps back by 600
		// minutes.
		midnight = now - now % (1440 * MIN);
	}

	@After
	public void tearDown() {
		// ctl holds the page opened last; either controller may be null when a test never built
		// it.
		for (ActivityController<?> c : asList(ctl, home)) {
			if (c != null) {
				c.pause().stop().destroy(); // home: stops the ticker
			}
		}
	}

	private static void run(int ms) throws InterruptedException {
		// run(1500) makes 6 rounds: 1500 ms of main looper time but only 240 ms of real sleep,
		// which gives real timers the chance to post work.
		for (int t = 0; t < ms; t += 250) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}

	/** Steps (and 1 m a step) on a day's minutes (08:00 + each offset), summed into its daily row. */
	private void day(long day, int... stepsAt) {
		ArrayList<Data_Fourbyte> minutes = new ArrayList<>();
		for (int i = 0; i < stepsAt.length; i += 2) {
			// Each pair is an offset and then a step count; distance is 10 per step, calories 500,
			// and the minute is flagged active.
			Data_Fourbyte m = new Data_Fourbyte(0, 10 * stepsAt[i + 1], stepsAt[i + 1], 500, false, true);
			// The offset 481 makes the minute end at 08:01, so the record covers 08:00 plus the
			// offset.
			m.setStartTime(day + (481 + stepsAt[i]) * MIN);
			minutes.add(m);
		}
		db.MinuteDataTableCreate(day, false);
		db.MinuteCreateData("----", minutes, false);
		// Rebuilds the day's daily row so that the page's summary matches the stored minutes.
		db.DailyReCalcuateData("----", new SimpleDateFormat("yy-MM-dd").format(day), false);
	}

	private main_daily_sep open(Intent intent) throws Exception {
		// setup takes the page to resumed, and 1500 ms of running lets its loading finish.
		ctl = Robolectric.buildActivity(main_daily_sep.class, intent).setup();
		run(1500);
		return ctl.get();
	}

	private static String text(main_daily_sep a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ShadowCanvas draw(View v) {
		// Under Robolectric a bare Canvas records draw calls instead of pixels, and the shadow
		// exposes those calls.
		Canvas c = new Canvas();
		v.draw(c);
		return shadowOf(c);
	}

	/** Done, to go, goal. */
	private static List<String> figures(main_daily_sep a) {
		return asList(text(a, R.id.daily_sep_summary_val), text(a, R.id.daily_sep_summary_to_go_val), text(a, R.id.daily_sep_summary_goal_val));
	}

	/** The graph's bar heights (not the background at top 0), left to right, scrolled to its start. */
	private static List<Integer> bars(main_daily_sep a) {
		// Scrolling to the start brings the first bars into view before drawing.
		a.findViewById(R.id.daily_sep_summary_scrollview_normal).scrollTo(0, 0);
		ShadowCanvas c = draw(a.findViewById(R.id.daily_sep_summary_graph_normal));
		List<Integer> bars = new ArrayList<>();
		for (int i = 0; i < c.getRectPaintHistoryCount(); i++) {
			// Rects at top 0 are the background and are skipped.
			if (c.getDrawnRect(i).top > 0) {
				bars.add((int) (c.getDrawnRect(i).bottom - c.getDrawnRect(i).top));
			}
		}
		return bars;
	}

	/** The coloured part of the goal arc in degrees of 270 (0 when only the track is drawn). */
	private static float arc(main_daily_sep a) {
		ShadowCanvas c = draw(a.findViewById(R.id.daily_sep_summary_val_progress));
		// Arc 0 is the track and arc 1 the coloured part; 1000 of 1600 sweeps 270 × 1000 / 1600 =
		// 168.75 degrees.
		return c.getArcPaintHistoryCount() < 2 ? 0 : c.getDrawnArc(1).sweepAngle;
	}

	/** The smiley's picture, or 0 when hidden. */
	private static int smile(main_daily_sep a) {
		ImageView v = a.findViewById(R.id.daily_sep_summary_smile_img);
		// getCreatedFromResId gives the drawable's resource id, which is compared with R.drawable
		// ids.
		return v.getVisibility() != View.VISIBLE ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private void click(int id) throws InterruptedException {
		ctl.get().findViewById(id).performClick();
		// Each click is followed by 1500 ms of running, so the page can redraw.
		run(1500);
	}

	@Test
	public void blockOpensDetailWithSummaryGraphAndZoom() throws Exception {
		// Step goal of 1600; the day below sums 400+100+300+200 = 1000 steps.
		prefs().putInt("Setting_Band_Daily_Step", 1600).commit();
		day(midnight, 0, 400, 1, 100, 5, 300, 15, 200); // steps at 08:00, 08:01, 08:05, 08:15
		home = Robolectric.buildActivity(SmartWatch.class, dp.getPackageManager().getLaunchIntentForPackage(dp.getPackageName())).setup();
		run(2000);
		SmartWatch s = home.get();
		Intent step = null;
		int[] blocks = {R.id.step_block, R.id.burn_block, R.id.distance_block, R.id.active_block};
		// Clicking from the active block down to the step block leaves the step intent, type 0, to
		// be opened.
		for (int i = 3; i >= 0; i--) {
			s.findViewById(blocks[i]).performClick();
			step = shadowOf(s).getNextStartedActivity();
			assertEquals(main_daily_sep.class.getName(), step.getComponent().getClassName());
			assertEquals(i, step.getIntExtra("Activity_Type", -1));
			// Each block passes the day that DataProcess has loaded.
			assertEquals(dp.GetDBTime().getTimeInMillis(), step.getLongExtra("Activity_Time", 0));
		}
		main_daily_sep a = open(step);

		// 1000 steps done, and 1600 - 1000 = 600 to go.
		assertEquals(asList("1000", "600", "1600"), figures(a));
		assertEquals(R.drawable.smile_1, smile(a)); // 62 %
		assertEquals(270f * 1000 / 1600, arc(a), 0.01);
		// 5-minute bars by default: 500, 300, 200 steps
		List<Integer> h = bars(a);
		// 5-minute bars: 08:00 gets 400+100, 08:05 gets 300 and 08:15 gets 200.
		assertEquals(3, h.size());
		assertTrue(h.get(0) > h.get(1) && h.get(1) > h.get(2));
		// out to 15 and 30 minutes, then in to 1 minute; each level is kept
		int[] zoom = {R.id.daily_sep_minus, R.id.daily_sep_minus, R.id.daily_sep_plus, R.id.daily_sep_plus, R.id.daily_sep_plus};
		List<Integer> counts = new ArrayList<>();
		List<Integer> levels = new ArrayList<>();
		for (int id : zoom) {
			click(id);
			counts.add(bars(a).size());
			levels.add(dp.getSharedPreferences(dp.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).getInt("Zooming_Level_0", -1));
		}
		// At 15 min there are bars for 08:00 (800) and 08:15 (200); at 30 min one bar; back
		// through 15 and 5 min, and at 1 min the four minutes that have steps.
		assertEquals(asList(2, 1, 2, 3, 4), counts);
		// The levels run 2 (5 min, the default), 1, 0, then 1, 2, 3, each stored under
		// Zooming_Level_0 for the step type.
		assertEquals(asList(1, 0, 1, 2, 3), levels);
	}

	@Test
	public void dayArrowsMoveTheDayAndAnEmptyDayShowsTheWholeGoal() throws Exception {
		prefs().putInt("Setting_Band_Daily_Distance", 4000).commit();
		// Yesterday gets the steps, and today stays empty.
		long yesterday = midnight - 1440 * MIN;
		day(yesterday, 0, 400, 1, 100, 5, 300, 15, 200); // 1 m a step: 1.00 km
		// Activity_Time is 10 h into today.
		main_daily_sep a = open(new Intent(dp, main_daily_sep.class).putExtra("Activity_Type", 2).putExtra("Activity_Time", midnight + 600 * MIN));
		// The label the page shows for a day other than today.
		String yesterdayLabel = new SimpleDateFormat("EEE, dd MMM", Locale.US).format(yesterday);

		// Pass 0 checks today, goes to yesterday and comes back; pass 1 checks that today shows as
		// it did before.
		for (int pass = 0; pass < 2; pass++) {
			// today is empty: the whole goal to go, no smiley, arc or bars, no later day
			assertEquals("Today", text(a, R.id.cal_val));
			assertEquals(asList("0", "4.00", "4.00"), figures(a));
			assertEquals(asList(0, 0f, 0), asList(smile(a), arc(a), bars(a).size()));
			assertEquals(View.INVISIBLE, a.findViewById(R.id.cal_val_right).getVisibility());
			if (pass == 0) {
				click(R.id.cal_val_left);
				assertEquals(yesterdayLabel, text(a, R.id.cal_val));
				// 1000 steps at 1 m each give 1.00 km, leaving 3.00 of the 4.00 goal to go.
				assertEquals(asList("1.00", "3.00", "4.00"), figures(a));
				assertEquals(R.drawable.smile_0, smile(a)); // 25 %
				// 25 % of 270 is 67.5 degrees.
				assertEquals(270f * 1000 / 4000, arc(a), 0.01);
				assertEquals(3, bars(a).size());
				assertEquals(View.VISIBLE, a.findViewById(R.id.cal_val_right).getVisibility());
				click(R.id.cal_val_right);
			}
		}
	}

	@Test
	public void imperialDistanceShowsMilesAndIsMeasuredAgainstTheGoalInMetres() throws Exception {
		// Imperial units are set both in the preferences and on DataProcess.
		prefs().putBoolean("Setting_User_isMetric", false).putInt("Setting_Band_Daily_Distance", 4000).commit();
		dp.MetricChange(false);
		day(midnight, 0, 3000); // 3000 m: 1.86 miles, 75 % of the goal
		main_daily_sep a = open(new Intent(dp, main_daily_sep.class).putExtra("Activity_Type", 2).putExtra("Activity_Time", midnight + 600 * MIN));
		// 1.86 miles done against a goal of 2.49 miles, so 0.63 to go.
		assertEquals(asList("1.86", "0.63", "2.49"), figures(a));
		assertEquals(R.drawable.smile_1, smile(a));
		// The arc is measured in metres: 3000 / 4000 of 270 = 202.5 degrees.
		assertEquals(270f * 3000 / 4000, arc(a), 0.5);
	}

	@Test
	public void aDayPastItsGoalsShowsTheTopSmileyAndTheFirstDayHasNoEarlierDay() throws Exception {
		prefs().putInt("Setting_Band_Daily_Step", 1600).putInt("Setting_Band_Daily_Calories", 3).putInt("Setting_Band_Daily_Distance", 1600).commit();
		// The first day the page offers, so no earlier day exists.
		long first = new GregorianCalendar(2012, Calendar.JANUARY, 1).getTimeInMillis();
		day(first, 0, 3000); // 3000 steps, 3000 m, 5 kcal: over each goal
		for (int type = 0; type < 3; type++) {
			// Types 0 to 2 each open a new page on the same day.
			main_daily_sep a = open(new Intent(dp, main_daily_sep.class).putExtra("Activity_Type", type).putExtra("Activity_Time", first));
			assertEquals(R.drawable.smile_2, smile(a));
			assertEquals(View.INVISIBLE, a.findViewById(R.id.cal_val_left).getVisibility());
		}
	}

	@Test
	public void midnightPassingWhileThePageIsBusyIsTakenOnce() throws Exception {
		// The page opens under GMT-10; moving to GMT+14 below puts the same instant a calendar day
		// later.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-10:00"));
		long now = System.currentTimeMillis();
		// The name of the opened day, which the page shows once that day is no longer today.
		String label = new SimpleDateFormat("EEE, dd MMM", Locale.US).format(now);
		main_daily_sep a = open(new Intent(dp, main_daily_sep.class).putExtra("Activity_Time", now));
		// A one-element array so that the anonymous watcher can count the text changes.
		int[] sets = {0};
		((TextView) a.findViewById(R.id.cal_val)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) { sets[0]++; }
		});
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00")); // the same moment a day later
		Thread.sleep(7000); // the check runs 5 s after opening, then each second
		run(250);
		// UTC is set back before asserting, so later tests see it.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// the day change sets the label once, and its reload once more
		assertEquals(asList(label, 2), asList(text(a, R.id.cal_val), sets[0]));
	}

	@Test
	public void aPausedPageTakesNoDayChange() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-10:00"));
		main_daily_sep a = open(new Intent(dp, main_daily_sep.class).putExtra("Activity_Time", System.currentTimeMillis()));
		// Paused before the zone moves; the page must ignore the day change while it is paused.
		ctl.pause();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00")); // the same moment a day later
		Thread.sleep(7000);
		run(250);
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		assertEquals("Today", text(a, R.id.cal_val));
		// Resumed again so that tearDown's pause, stop and destroy start from a resumed page.
		ctl.resume();
	}

	private SharedPreferences.Editor prefs() {
		// Callers chain their puts on this editor and then commit.
		return dp.getSharedPreferences(dp.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).edit();
	}
}
