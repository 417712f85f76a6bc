/*
 * Robolectric tests drive the History screens the way a user reaches them. setUp prepares the
 * application and a database handler, and each test seeds daily and heart-rate rows before open()
 * launches the home activity, taps the drawer's second entry and builds Report_Tab_Holder from the
 * intent that tap starts. Helpers then read the summary TextViews, draw a graph view onto a
 * recording canvas to read back its rectangles, circles and text, switch tabs, swipe views and
 * pick dates through the options-menu picker. tearDown destroys both controllers that open()
 * creates, so it relies on every test having called open().
 */
package com.gardenia.report;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gardenia.data.DatabaseHandler;
import com.gardenia.main.DataProcess;
import com.gardenia.rallatro.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;
import com.rallatro.data.Data_Daily;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The History screens, opened from the home screen's drawer, fed from the DB. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReportTest.RealTabHost.class, ReportTest.RealTabSpec.class})
public class ReportTest {

	/** Robolectric's own TabHost shadow makes no tab views; these let the framework's TabHost run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private DataProcess dp;
	private DatabaseHandler db;
	// Controller of the home activity; it is kept alive until tearDown rather than destroyed in
	// open().
	private ActivityController<SmartWatch> home;
	// Controller of the report screen, also used to recreate it.
	private ActivityController<Report_Tab_Holder> ctl;
	// The live report activity; it is reassigned after a recreate, because the helpers read views
	// through it.
	private Report_Tab_Holder a;

	@Before
	public void setUp() throws Exception {
		// The prepared application is the app's DataProcess, and the handler built on it is how
		// tests seed rows before any screen opens.
		dp = (DataProcess) Host.prepare();
		db = new DatabaseHandler(dp);
	}

	@After
	public void tearDown() {
		// The report screen is torn down first, then the home screen that started it.
		ctl.pause().stop().destroy();
		home.pause().stop().destroy(); // stops the ticker
	}

	// Advances the main looper's clock by ms, running every task that falls due in that span.
	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Launcher, drawer item 1 "History", then the screen it starts. */
	private void open() {
		// Starts the home screen with the package's launch intent, as a launcher would.
		home = Robolectric.buildActivity(SmartWatch.class, dp.getPackageManager().getLaunchIntentForPackage(dp.getPackageName())).setup();
		SmartWatch s = home.get();
		// Lets start-up work run, then the empty loop pops every activity started so far, so the
		// getNextStartedActivity after the drawer tap returns only the one that tap started.
		idle(300);
		while (shadowOf(s).getNextStartedActivity() != null) {
		}
		DrawerLayout drawer = s.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START);
		// 80 steps of 25 ms: the tap comes at step 39, about one second into the opening slide,
		// and the remaining 40 steps let it close before the started intent is read.
		for (int f = 0; f < 80; f++) { // no frames: step the slide open, then closed
			idle(25);
			drawer.computeScroll();
			if (f == 39) {
				((ListView) s.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
			}
		}
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(Report_Tab_Holder.class.getName(), next.getComponent().getClassName());
		// The report screen is built from the exact intent the drawer sent, so any extras it
		// carries reach it.
		ctl = Robolectric.buildActivity(Report_Tab_Holder.class, next).setup();
		a = ctl.get();
		idle(100);
	}

	// Works on a clone so the caller's calendar is untouched; for example, a Sunday of 2024-06-02
	// with add 2 gives "24-06-04", the yy-MM-dd form used as the date of every seeded row.
	private static String day(Calendar c, int add) {
		Calendar d = (Calendar) c.clone();
		d.add(Calendar.DATE, add);
		return new SimpleDateFormat("yy-MM-dd").format(d.getTime());
	}

	/** Date, distance (1/10000 m), steps, kcal (1/10000), deep, light, wake and active minutes. */
	private void daily(String date, int... v) {
		// v needs at least seven values, in the order the Javadoc above gives; each call stores
		// one row under the "----" key.
		db.DailyCreateData("----", new ArrayList<>(asList(new Data_Daily(date, v[0], v[1], v[2], v[3], v[4], v[5], v[6]))));
	}

	private String t(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// When the hours view is visible it joins hours and minutes, so 75 minutes reads "1:15";
	// otherwise only the minutes view is read, so 45 minutes reads "45".
	private String hm(int h, int m, int min) {
		return a.findViewById(h).getVisibility() == View.VISIBLE ? t(h) + ":" + t(m) : t(min);
	}

	/** Steps, calories or distance, active time, sleep, deep sleep %. */
	private String totals() {
		// The unit is appended to the block 3 value with no space, which is why expected strings
		// look like "400Cal" or "5.0km".
		return t(R.id.report_block1_val) + " " + t(R.id.report_block3_val) + t(R.id.report_block3_unit) + " "
				+ hm(R.id.report_block2_hval, R.id.report_block2_hmin, R.id.report_block2_min) + " "
				+ hm(R.id.report_block4_hval, R.id.report_block4_hmin, R.id.report_block4_min) + " " + t(R.id.report_block5_val);
	}

	private ShadowCanvas draw(int graph) {
		Canvas c = new Canvas();
		// The view is already laid out by setup(), so drawing it onto a fresh canvas records the
		// same calls a real frame would make.
		a.findViewById(graph).draw(c);
		return shadowOf(c);
	}

	/** The drawn bars (not the background) left to right: left edge and height. */
	private static List<float[]> rects(ShadowCanvas c) {
		List<float[]> r = new ArrayList<>();
		// Only rectangles whose top is below 0 and whose height is positive are kept: the
		// background starts at the top edge and is dropped. Each entry holds the left edge and the
		// height.
		for (int i = 0; i < c.getRectPaintHistoryCount(); i++) {
			float top = c.getDrawnRect(i).top;
			if (top > 0 && c.getDrawnRect(i).bottom > top) {
				r.add(new float[] {c.getDrawnRect(i).left, c.getDrawnRect(i).bottom - top});
			}
		}
		return r;
	}

	/** The bars' heights in % of the tallest. */
	private static List<Integer> bars(ShadowCanvas c) {
		List<Integer> h = new ArrayList<>();
		// max starts at 1 so a graph with no bars or only zero heights never divides by zero.
		// Heights 30, 90 and 60 give 33, 100 and 67.
		float max = 1;
		for (float[] r : rects(c)) {
			max = Math.max(max, r[1]);
		}
		for (float[] r : rects(c)) {
			h.add(Math.round(r[1] * 100 / max));
		}
		return h;
	}

	private static String lastText(ShadowCanvas c) {
		// The unit label is drawn last, so the last text event names the metric shown.
		return c.getDrawnTextEvent(c.getTextHistoryCount() - 1).text;
	}

	private void tab(int i) {
		((TabHost) a.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).performClick();
		idle(100);
	}

	private void swipe(int id, float from, float to) {
		View v = a.findViewById(id);
		// A down at x=from and an up at x=to 50 ms later, with no moves between them; from > to is
		// a leftward swipe.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, to, 10, 0));
		idle(50);
	}

	private void pick(int y, int m, int d) {
		// Builds the menu through the activity's own callbacks and selects its first item, which
		// opens the date picker; m is a zero-based Calendar month.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.getItem(0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(y, m, d);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(50);
	}

	/** Sunday, Tuesday and Saturday of this week, and heart rate on the first two. */
	private Calendar thisWeek() {
		// Walks back to the most recent Sunday, or stays on today if today is a Sunday.
		Calendar sun = Calendar.getInstance();
		while (sun.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			sun.add(Calendar.DATE, -1);
		}
		// A row one day before Sunday, so its 9000 steps must not appear in this week's totals.
		daily(day(sun, -1), 0, 9000, 0, 0, 0, 0, 0); // last week
		daily(day(sun, 0), 20000000, 1000, 1500000, 300, 60, 10, 30);
		daily(day(sun, 2), 30000000, 3000, 2500000, 120, 30, 0, 45);
		daily(day(sun, 6), 0, 2000, 0, 0, 0, 0, 0);
		for (int i = 0; i < 2; i++) {
			// Two heart-rate rows: i=0 puts an average of 60 on Sunday and i=1 puts 80 on Tuesday.
			db.HeartRate_LoggingCreate(new ArrayList<>(asList(new HashMap<>(Map.of("Date", day(sun, 2 * i),
					"HeartRate_Average", "" + (60 + 20 * i), "HeartRate_Logging", "0600-60")))));
		}
		return sun;
	}

	@Test
	public void weekTabShowsThisWeeksTotalsAndDailyBars() {
		Calendar sun = thisWeek();
		open();
		assertEquals(new SimpleDateFormat("dd MMM yyyy").format(sun.getTime()), t(R.id.report_displaying_date));
		// Steps 1000+3000+2000=6000; kcal (1500000+2500000)/10000=400; active 30+45=75 minutes,
		// shown as 1:15; sleep (300+60+10)+(120+30+0)=520 minutes, shown as 8:40; deep share
		// 420/520 is 80.8%.
		assertEquals("6000 400Cal 1:15 8:40 80.8", totals());
		View graph = a.findViewById(R.id.report_graph_week);
		ShadowCanvas c = draw(R.id.report_graph_week);
		// Daily steps of 1000, 3000 and 2000, scaled to the 3000 peak.
		assertEquals(asList(33, 100, 67), bars(c)); // steps per day
		int slot = graph.getWidth() / 27; // a day is 1/9 of the screen, the graph 3 screens
		List<Integer> days = new ArrayList<>();
		for (float[] r : rects(c)) {
			// Each bar's offset from the first bar, in day slots, gives its day index within the
			// week: Sunday 0, Tuesday 2, Saturday 6.
			days.add((int) (r[0] - rects(c).get(0)[0]) / slot);
		}
		assertEquals(asList(0, 2, 6), days);
		assertEquals("steps", lastText(c));
	}

	@Test
	public void monthAndYearTabsShowTheirTotalsAndBars() {
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int month = first.get(Calendar.MONTH);
		// January pairs with December and any other month pairs with January, so the extra row
		// falls in this year but outside this month.
		int other = month == 0 ? 11 : 0; // another month of this year
		Calendar o = (Calendar) first.clone();
		o.set(Calendar.MONTH, other);
		daily(day(first, 0), 10000000, 5000, 1000000, 0, 0, 0, 20);
		// The 28th of this month, 27 days after the 1st, so it falls in a different week from the
		// first row.
		daily(day(first, 27), 0, 2500, 1500000, 50, 10, 0, 25);
		daily(day(o, 9), 0, 4000, 2000000, 0, 0, 0, 0);
		// Subtracting the day-of-year from the 1st of this month lands on the last day of the
		// previous year, which must stay out of the year's totals.
		daily(day(first, -first.get(Calendar.DAY_OF_YEAR)), 0, 7000, 0, 0, 0, 0, 0); // last 31 December
		open();
		tab(1);
		assertEquals(new SimpleDateFormat("MMM yyyy").format(first.getTime()), t(R.id.report_month_value));
		// Month totals: steps 5000+2500; kcal 100+150; active 20+25=45; sleep 50+10=60 minutes,
		// shown as 1:00; deep share 50/60 is 83.3%.
		assertEquals("7500 250Cal 45 1:00 83.3", totals());
		ShadowCanvas c = draw(R.id.report_graph_month);
		assertEquals(asList(100, 50), bars(c));
		assertEquals("steps", lastText(c));
		tab(2);
		assertEquals("" + first.get(Calendar.YEAR), t(R.id.report_year_value));
		// The year adds the other month's 4000 steps and 200 kcal; the previous year's 7000 steps
		// are left out.
		assertEquals("11500 450Cal 45 1:00 83.3", totals());
		// one bar a week
		assertEquals(other < month ? asList(80, 100, 50) : asList(100, 50, 80), bars(draw(R.id.report_graph_year)));
	}

	// Ninety rows of 100000000 distance units add up to 9000000000, which is more than an int can
	// hold.
	@Test
	public void yearAndMonthTotalsPastTwoBillionUnits() {
		Calendar jan = new GregorianCalendar(2023, Calendar.JANUARY, 1);
		for (int i = 0; i < 90; i++) {
			daily(day(jan, i), 100000000, 0, 25000000, 0, 0, 0, 0); // 10 km and 2500 kcal a day
		}
		open();
		tab(2);
		pick(2023, Calendar.JANUARY, 1);
		// 90 days at 2500 kcal make 225000.
		assertEquals("225000Cal", t(R.id.report_block3_val) + t(R.id.report_block3_unit));
		swipe(R.id.report_type_selection, 300, 100); // distance
		// 90 days at 10 km make 900 km; January alone, 31 days, makes 310 km below.
		assertEquals("900.0km", t(R.id.report_block3_val) + t(R.id.report_block3_unit));
		tab(1);
		pick(2023, Calendar.JANUARY, 1);
		assertEquals("310.0km", t(R.id.report_block3_val) + t(R.id.report_block3_unit));
	}

	@Test
	public void typeBarSwipesChangeTheMetricOfTheVisibleTab() {
		thisWeek();
		open();
		swipe(R.id.report_type_selection, 300, 100); // leftwards: next type
		assertEquals("Distance", t(R.id.activity_type));
		assertEquals("6000 5.0km 1:15 8:40 80.8", totals());
		ShadowCanvas c = draw(R.id.report_graph_week);
		// Only Sunday and Tuesday have distance; 2 km against the 3 km peak gives 67.
		assertEquals(asList(67, 100), bars(c)); // 2 and 3 km
		assertEquals("km", lastText(c));
		for (int i = 0; i < 5; i++) { // one past the last type
			swipe(R.id.report_type_selection, 300, 100);
		}
		assertEquals("Heart rate", t(R.id.activity_type));
		c = draw(R.id.report_graph_week);
		// 60 then a higher 80, no bars
		assertEquals(asList(0, 2, "BPM"), asList(rects(c).size(), c.getCirclePaintHistoryCount(), lastText(c)));
		// The 60 BPM point is drawn lower on the canvas than the 80 BPM point, so its centre has
		// the larger y.
		assertTrue(c.getDrawnCircle(0).centerY > c.getDrawnCircle(1).centerY);
		swipe(R.id.report_type_selection, 100, 300);
		assertEquals("Sleep", t(R.id.activity_type));
		c = draw(R.id.report_graph_week);
		// Sunday's 370 sleep minutes against Tuesday's 150 gives 100 and 41.
		assertEquals(asList(100, 41), bars(c)); // 370 and 150 minutes
		assertEquals("hrs", lastText(c));
		tab(1);
		swipe(R.id.report_type_selection, 100, 300);
		assertEquals("Active time", t(R.id.activity_type));
		assertEquals("mins", lastText(draw(R.id.report_graph_month)));
	}

	@Test
	public void typeBarSwipesStillReloadAfterTheScreenIsRecreated() {
		thisWeek();
		open();
		// After recreate the controller holds a new activity instance, so the field is read again
		// before any helper runs.
		ctl.recreate(); // as on rotation
		a = ctl.get();
		idle(100);
		swipe(R.id.report_type_selection, 300, 100);
		assertEquals("6000 5.0km 1:15 8:40 80.8", totals());
	}

	@Test
	public void swipesAndThePickerMoveThePeriod() {
		// Each row sets steps only: three June 2024 dates spread over two weeks, one in May 2024
		// and one in March 2023.
		for (String[] d : new String[][] {{"24-06-02", "1000"}, {"24-06-05", "2000"}, {"24-06-09", "4000"}, {"24-05-20", "8000"}, {"23-03-01", "16000"}}) {
			daily(d[0], 0, Integer.parseInt(d[1]), 0, 0, 0, 0, 0);
		}
		open();
		pick(2024, Calendar.JUNE, 5); // a Wednesday
		// The picked Wednesday shows its week from Sunday the 2nd, with 1000+2000 steps.
		assertEquals(asList("02 Jun 2024", "3000"), asList(t(R.id.report_displaying_date), t(R.id.report_block1_val)));
		swipe(R.id.report_block_2, 300, 100); // leftwards: next week
		assertEquals(asList("09 Jun 2024", "4000"), asList(t(R.id.report_displaying_date), t(R.id.report_block1_val)));
		tab(1);
		pick(2024, Calendar.JUNE, 20);
		// June 2024 holds 1000+2000+4000 steps.
		assertEquals(asList("Jun 2024", "7000"), asList(t(R.id.report_month_value), t(R.id.report_block1_val)));
		swipe(R.id.report_block_2, 100, 300);
		assertEquals(asList("May 2024", "8000"), asList(t(R.id.report_month_value), t(R.id.report_block1_val)));
		tab(2);
		pick(2023, Calendar.MARCH, 1);
		assertEquals(asList("2023", "16000"), asList(t(R.id.report_year_value), t(R.id.report_block1_val)));
		swipe(R.id.report_block_2, 300, 100);
		// 2024 holds all four of its rows: 1000+2000+4000+8000.
		assertEquals(asList("2024", "15000"), asList(t(R.id.report_year_value), t(R.id.report_block1_val)));
	}
}
