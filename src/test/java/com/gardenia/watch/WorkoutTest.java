/*
 * Robolectric tests for the workout list (WATCH_history), the add/edit form
 * (WATCH_history_add_edit) and the per-workout holder (WATCH_history_Fragmentactivity). Each
 * screen is reached as a user would reach it: the home activity's drawer starts the list, rows and
 * buttons start the next screen, and next() builds whatever activity the previous one asked for.
 * Workouts are seeded as DatabaseHandler summaries keyed by their start-time string, with track
 * points and laps where a screen needs them. Results are checked both on screen and back in the
 * database. The default zone is UTC, so the keys parse to the same times the screens format.
 */
package com.gardenia.watch;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gardenia.data.DatabaseHandler;
import com.gardenia.main.DataProcess;
import com.gardenia.rallatro.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;
import com.gardenia.stubs.Watch;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.rallatro.decode.BLEwatch_lap;
import com.rallatro.decode.BLEwatch_point;
import com.rallatro.decode.BLEwatch_summary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/** The workout screens, reached from the launcher's drawer entry "Workout". */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

	/**
	 * Start-time keys in the pattern time() parses. NEW is the later one, so it lists first.
	 */
	private static final String OLD = "2024-06-01 07:00:00";
	private static final String NEW = "2024-06-02 18:30:00";
	private DataProcess dp;
	private DatabaseHandler db;
	/**
	 * Kept so a test can pause the list while the form is open and resume it afterwards to make it
	 * reload.
	 */
	private ActivityController<WATCH_history> list;

	@Before
	public void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		dp = (DataProcess) Host.prepare();
		db = new DatabaseHandler(dp);
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static long time(String key) throws Exception {
		// Parsed in the default zone, which setUp sets to UTC.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(key).getTime();
	}

	private void store(String key, int type, double km, int sec, String comment) throws Exception {
		// Each seeded summary has calories 25000, which the screens show as 250, and heart rate
		// 140; later tests expect these values.
		BLEwatch_summary s = new BLEwatch_summary(type, time(key), key, km, 12.0, sec, 25000, 140, 170, 0, 0, 0, 0, "U", "1");
		// "#@!" in a stored comment separates lines: "park#@!loop" shows as "park\nloop".
		s.setComment(comment);
		db.CreateRallaTroSummary(s, "U", false);
	}

	/** Launcher, then drawer entry 2; the list is built from the intent SmartWatch starts. */
	private WATCH_history openList() {
		ActivityController<SmartWatch> home = Robolectric.buildActivity(SmartWatch.class,
				dp.getPackageManager().getLaunchIntentForPackage(dp.getPackageName())).setup();
		SmartWatch sw = home.get();
		idle(300);
		// Drains the activities started during launch, so next() sees only the drawer's one.
		while (shadowOf(sw).getNextStartedActivity() != null) {
		}
		DrawerLayout drawer = sw.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START);
		// 80 steps of 25 ms. The drawer is open after the first 40, entry 2 is tapped at step 39,
		// and the remaining steps let it close so the list gets started.
		for (int f = 0; f < 80; f++) { // Robolectric draws no frames: step the slides
			idle(25);
			drawer.computeScroll();
			if (f == 39) {
				((ListView) sw.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
			}
		}
		list = next(sw, WATCH_history.class);
		// Destroying the home activity stops its ticker before the list is used.
		home.pause().stop().destroy();
		return list.get();
	}

	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Checks the target class first, so a wrong navigation fails here with a clear message.
		assertEquals(c.getName(), i.getComponent().getClassName());
		ActivityController<T> ctl = Robolectric.buildActivity(c, i).setup();
		idle(300);
		return ctl;
	}

	private static View win(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static List<String> texts(View root, int... ids) {
		List<String> l = new ArrayList<>();
		for (int id : ids) {
			l.add(((TextView) root.findViewById(id)).getText().toString());
		}
		return l;
	}

	/** Type icon, start date and time (in either view), distance, duration, comment if any. */
	private static List<Object> row(ListView lv, int i) {
		View r = lv.getAdapter().getView(i, null, lv);
		// Set.copyOf rejects equal elements, so this helper needs the date and time texts to
		// differ.
		List<Object> l = new ArrayList<>(asList(shadowOf(r.findViewById(R.id.hrm_history_list_type).getBackground()).getCreatedFromResId(),
				Set.copyOf(texts(r, R.id.hrm_history_list_date, R.id.hrm_history_list_time))));
		l.addAll(texts(r, R.id.hrm_history_list_distacne, R.id.hrm_history_list_durstion));
		// Rows without a comment have no comment view, and then nothing is added.
		if (r.findViewById(R.id.hrm_history_comment) != null) {
			l.addAll(texts(r, R.id.hrm_history_comment));
		}
		return l;
	}

	/** Taps the form field and returns its dialog. */
	private static AlertDialog tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Sets the number pickers of the dialog's picker row in order, then selects. */
	private static void pick(AlertDialog dlg, int... values) {
		ViewGroup row = (ViewGroup) dlg.findViewById(80164523).getParent(); // the form's id for its first picker
		// i walks the row's children and n counts the pickers filled. Non-picker children are
		// skipped, and the loop stops once every value is set.
		for (int i = 0, n = 0; n < values.length; i++) {
			if (row.getChildAt(i) instanceof NumberPicker) {
				((NumberPicker) row.getChildAt(i)).setValue(values[n++]);
			}
		}
		// The positive button applies the picked values to the form.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	private static void pickStart(Activity a, int day, int h, int mi) {
		AlertDialog dlg = tap(a, R.id.HRM_edit_val_date);
		((DatePicker) dlg.findViewById(R.id.date_picker)).updateDate(2024, 5, day);
		// The DatePicker month is zero-based, so 5 is the sixth month, the month of OLD and NEW.
		TimePicker t = dlg.findViewById(R.id.time_picker);
		t.setHour(h);
		t.setMinute(mi);
		// The dialog's Select button applies the date and time together.
		dlg.findViewById(R.id.Date_Time_Picker_Select).performClick();
	}

	/** Focus moves on to the next field, which makes the form read this one. */
	private static void type(Activity a, int id, String s) {
		EditText e = a.findViewById(id);
		// Focus must be taken, or the field the form reads on focus change would not be read.
		assertTrue(e.requestFocus());
		e.setText(s);
	}

	private static String ll(Iterable<LatLng> ps) {
		String s = "";
		for (LatLng p : ps) {
			// Doubles print through Double.toString, so 22.5 stays "22.5" and is not padded to
			// "22.50".
			s += " " + p.latitude + "," + p.longitude;
		}
		return s.trim();
	}

	@Test
	public void listShowsWorkoutsNewestFirstAndDeleteModeRemovesTheChecked() throws Exception {
		dp.getSharedPreferences(dp.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).edit().putBoolean("Setting_User_isMetric", false).commit();
		// Applies the imperial setting to the running app, as the unit setting does.
		dp.MetricChange(false); // as the unit setting does
		store(OLD, 33, 3.0, 2700, "park#@!loop");
		store(NEW, 6, 20.0, 3725, "");
		WATCH_history a = openList();
		assertEquals(asList("mile"), texts(win(a), R.id.HRM_history_distance_unit));
		ListView lv = a.findViewById(R.id.HRM_history_list);
		assertEquals(2, lv.getCount());
		// Newest first. 20 km ÷ 1.609344 = 12.427, which shows as 12.43 miles, and 3725 s shows as
		// 1:02:05. Type 6 gets the cycling icon.
		assertEquals(asList(R.drawable.typeicon_cycling, Set.of("02/06/2024", "18:30"), "12.43", "1:02:05"), row(lv, 0));
		// 3 km shows as 1.86 miles and 2700 s as 0:45:00. Type 33 gets the walking icon.
		assertEquals(asList(R.drawable.typeicon_walking, Set.of("01/06/2024", "07:00"), "1.86", "0:45:00", "park\nloop"), row(lv, 1));

		// The first tap enters delete mode and checks nothing. After OLD's box is ticked, the
		// second tap deletes the checked rows.
		a.findViewById(R.id.hrm_history_delete_layout).performClick();
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.hrm_history_date_checkbox).performClick();
		a.findViewById(R.id.hrm_history_delete_layout).performClick();
		assertEquals(1, lv.getCount());
		assertEquals(Set.of("02/06/2024", "18:30"), row(lv, 0).get(1));
		// Deleting from the list also removes the summary from the database.
		assertNull(db.ReadGPSSummary(OLD));
		assertEquals(NEW, db.ReadGPSSummary(NEW).getStartTime_S());
	}

	@Test
	public void plusOpensTheFormWhoseSubmitAddsTheWorkout() throws Exception {
		store(OLD, 33, 3.0, 2700, "");
		WATCH_history a = openList();
		// The plus button starts the form with no workout key.
		a.findViewById(R.id.hrm_history_add).performClick();
		list.pause();
		WATCH_history_add_edit f = next(a, WATCH_history_add_edit.class).get();
		// Picks day 5 at 10:20, later than OLD, so the new workout will list first.
		pickStart(f, 5, 10, 20);
		pick(tap(f, R.id.HRM_edit_val_duration), 30, 15, 0); // minute, second, hour
		// Type 21 shows the running icon.
		pick(tap(f, R.id.HRM_edit_val_type), 21);
		type(f, R.id.HRM_edit_val_distance, "5.5");
		type(f, R.id.HRM_edit_val_calories, "250");
		type(f, R.id.HRM_edit_val_heartrate, "141");
		type(f, R.id.HRM_edit_val_comment, "a\nb");
		f.findViewById(R.id.HRM_edit_val_submit).performClick();
		assertTrue(f.isFinishing());
		// Resuming makes the list reload from the database.
		list.resume();

		ListView lv = a.findViewById(R.id.HRM_history_list);
		assertEquals(2, lv.getCount());
		assertEquals(asList(R.drawable.typeicon_running, Set.of("05/06/2024", "10:20"), "5.50", "0:30:15", "a\nb"), row(lv, 0));
		BLEwatch_summary s = db.ReadGPSSummary("2024-06-05 10:20:00");
		// 30 min 15 s is 1815 s. The typed 250 kcal is stored as 25000, and the newline is stored
		// as "#@!". The speed is km ÷ s × 3600: 5.5 ÷ 1815 × 3600 ≈ 10.91.
		assertEquals(asList(21, 1815, 25000, 141, "a#@!b", 5.5, 5.5 / 1815 * 3600), asList(s.getType(), s.getduration(),
				s.getcalories(), s.getHeartRate(), s.getComment(), s.getdistance(), s.getSpeed()));
	}

	@Test
	public void addingAtTheStartOfAStoredWorkoutLeavesThatWorkout() throws Exception {
		store(OLD, 33, 3.0, 2700, "park");
		WATCH_history a = openList();
		a.findViewById(R.id.hrm_history_add).performClick();
		WATCH_history_add_edit f = next(a, WATCH_history_add_edit.class).get();
		// The same day and time as OLD, so the new start key equals the stored workout's key.
		pickStart(f, 1, 7, 0);
		pick(tap(f, R.id.HRM_edit_val_duration), 10, 0, 0);
		f.findViewById(R.id.HRM_edit_val_submit).performClick();
		BLEwatch_summary s = db.ReadGPSSummary(OLD);
		// The stored workout keeps its type, duration and comment, so the submit did not overwrite
		// it.
		assertEquals(asList(33, 2700, "park"), asList(s.getType(), s.getduration(), s.getComment()));
	}

	@Test
	public void aPastWeekOfFiveWorkoutsEarnsTheWeeklyBadge() throws Exception {
		// Both badge preferences are on, so the earned badge shows as a dialog.
		dp.getSharedPreferences(dp.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).edit().putBoolean("Setting_Privacy_PP_Badge", true)
				.putBoolean("Setting_Privacy_Noti_Badge", true).commit();
		for (int d = 2; d < 7; d++) { // Sunday 2 June to Thursday
			store("2024-06-0" + d + " 07:00:00", 33, 3.0, 2700, "");
		}
		openList();
		// Opening the list is enough to show the badge dialog; no other tap is made.
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("Active week! Five or more workouts this week.", ((TextView) dlg.findViewById(R.id.badge_noti_msg)).getText().toString());
		assertTrue(dlg.isShowing());
	}

	/** Stores NEW with 4 track points (the first at 0,0) and 2 laps, then taps its row. */
	private ActivityController<WATCH_history_Fragmentactivity> openWorkout() throws Exception {
		store(OLD, 33, 3.0, 2700, "");
		// NEW has type 21, 6 km and 1800 s, which the holder shows as 0:30:00, 6.00 km and a 5:00
		// pace.
		store(NEW, 21, 6.0, 1800, "");
		ArrayList<BLEwatch_point> pts = new ArrayList<>();
		// The first point lies at 0,0, and the route drawn must leave it out.
		for (double[] p : new double[][] {{0, 0}, {22.5, 114.1}, {22.52, 114.13}, {22.51, 114.16}}) {
			pts.add(new BLEwatch_point(p[0], p[1], 130, time(NEW)));
		}
		db.CreateGPSSecondData_new(pts, "U", true);
		// Lap 1 reaches 1 km at 300 s, with calories 80 and heart rate 150 as its row shows them.
		db.CreateGPSLapData(new BLEwatch_lap(NEW, 1, 1.0, 300, 12.0, "5:00", 22.52, 114.13, 80, 150));
		// Lap 2 has calories -1 and heart rate 0, which its row shows as "----" and an empty
		// field.
		db.CreateGPSLapData(new BLEwatch_lap(NEW, 2, 5.0, 1500, 12.0, "5:00", 22.51, 114.16, -1, 0));
		return openNewest();
	}

	/** The list's first row, the newest workout, opened. */
	private ActivityController<WATCH_history_Fragmentactivity> openNewest() {
		WATCH_history a = openList();
		ListView lv = a.findViewById(R.id.HRM_history_list);
		// Passes the built row view and position 0, as a real tap on the first row would.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		return next(a, WATCH_history_Fragmentactivity.class);
	}

	@Test
	public void rowOpensTheWorkoutWithItsDataAndRouteMap() throws Exception {
		WATCH_history_Fragmentactivity h = openWorkout().get();
		assertEquals(NEW, h.getIntent().getStringExtra("HRM_form_Table_Name"));
		View d = win(h); // both pages are in the window
		// 1800 s shows as 0:30:00. 25000 shows as 250 kcal. 1800 s over 6 km is 300 s per km,
		// which shows as the 5:00 pace.
		assertEquals(asList("0:30:00", "250", "6.00", "5:00", "140"), texts(d, R.id.hrm_history_duration_val,
				R.id.hrm_history_calories_val, R.id.hrm_history_distance_val, R.id.hrm_history_pace_val, R.id.hrm_history_hrm_val));
		ListView laps = d.findViewById(R.id.hrm_main_laplist_hr_listview);
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; i < laps.getCount(); i++) {
			rows.add(texts(laps.getAdapter().getView(i, null, laps), R.id.lap_number, R.id.lap_duration, R.id.lap_distance,
					R.id.lap_spdpa, R.id.lap_hr, R.id.lap_calories));
		}
		assertEquals(asList(asList("1", "0:05:00", "1.00", "05:00", "150", "80"),
				asList("2", "0:25:00", "5.00", "05:00", "", "----")), rows);

		// One-element array, so the map from the async callback can be read after idling.
		GoogleMap[] map = new GoogleMap[1];
		((MapView) d.findViewById(R.id.hrm_history_map)).getMapAsync(m -> map[0] = m);
		idle(300);
		GoogleMap g = map[0];
		// The polyline holds the three real points and leaves out the 0,0 one.
		assertEquals("22.5,114.1 22.52,114.13 22.51,114.16", ll(g.getPolylines().get(0).getPoints()));
		List<String> marks = new ArrayList<>();
		for (Marker m : g.getMarkers()) {
			marks.add(m.getTitle() + " " + ll(List.of(m.getOptions().getPosition())));
		}
		// Start and End sit on the first and last real points, and the lap marker sits on lap 1's
		// position.
		assertEquals(asList("Start 22.5,114.1", "End 22.51,114.16", "Lap: 1 22.52,114.13"), marks);
		assertEquals("Duration: 0:05:00 \nDistance: 1.00 \nHeart rate: 150 \nPace: 5:00", g.getMarkers().get(2).getSnippet());
		// Southwest is the lowest latitude and longitude of the route (22.5, 114.1) and northeast
		// is the highest (22.52, 114.16), with padding 150.
		assertEquals("22.5,114.1 22.52,114.16 150", ll(List.of(g.getCameraBounds().southwest,
				g.getCameraBounds().northeast)) + " " + g.getCameraPadding());
	}

	@Test
	public void theDistanceChartOfAWorkoutThatNeverMovedStillDrawsItsLabels() throws Exception {
		// With this preference off, the chart is plotted against distance, the case named by this
		// test.
		dp.getSharedPreferences(dp.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).edit().putBoolean("Setting_User_History_Graph_Duration", false).commit();
		store(NEW, 21, 0.0, 1800, "");
		ArrayList<BLEwatch_point> pts = new ArrayList<>();
		for (int alt : new int[] {12, 18}) { // the GPS never moves, so every distance sample is 0
			pts.add(new BLEwatch_point(22.5, 114.1, 130, time(NEW)));
			// Two altitudes, 12 and 18, give the altitude curve a range even though distance has
			// none.
			pts.get(pts.size() - 1).setAltitude(alt);
		}
		db.CreateGPSSecondData_new(pts, "U", true);
		Canvas c = new Canvas();
		win(openNewest().get()).findViewById(R.id.hrm_history_chart_graph).draw(c);
		ShadowCanvas sc = shadowOf(c); // the titles come last, after the altitude curve and its labels
		// The last text being the HR title shows the chart drew to its end with a zero distance
		// span.
		assertEquals("HR (bpm)", sc.getDrawnTextEvent(sc.getTextHistoryCount() - 1).text);
	}

	@Test
	public void theWatchsWorkoutIsSyncedIntoTheListWithItsLapsAndRoute() throws Exception {
		Watch watch = new Watch("C4:7F:51:00:19:16", "MKT19016", "4.25");
		// The paired address is set to the stub watch's, so the home screen connects to it and
		// syncs it.
		dp.getSharedPreferences(dp.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).edit().putString("Pairing_Device_Address", watch.address).commit();
		// A type-21 workout with points at 0, 300 and 1800 s and a lap mark after the 300 s point.
		watch.workout(21, time(NEW), 250, 3000).point(0, 22.5, 114.1, 130, 10, 5).point(300, 22.52, 114.13, 150, 12, 8).lap(300)
				.point(1800, 22.51, 114.16, 140, 12, 6);
		WATCH_history a = openList(); // the home screen has connected the watch and synced it
		ListView lv = a.findViewById(R.id.HRM_history_list);
		assertEquals(1, lv.getCount());
		// The synced workout shows the running icon and its 1800 s as 0:30:00.
		assertEquals(asList(R.drawable.typeicon_running, Set.of("02/06/2024", "18:30"), "7.08", "0:30:00"), row(lv, 0));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		View d = win(next(a, WATCH_history_Fragmentactivity.class).get());
		assertEquals(asList("250", "140"), texts(d, R.id.hrm_history_calories_val, R.id.hrm_history_hrm_val));
		// One lap mark splits the workout into two laps.
		assertEquals(2, ((ListView) d.findViewById(R.id.hrm_main_laplist_hr_listview)).getCount());
		GoogleMap[] map = new GoogleMap[1];
		((MapView) d.findViewById(R.id.hrm_history_map)).getMapAsync(m -> map[0] = m);
		idle(300);
		assertEquals("22.5,114.1 22.52,114.13 22.51,114.16", ll(map[0].getPolylines().get(0).getPoints()));
	}

	@Test
	public void editFromTheWorkoutMovesItToTheNewStartTime() throws Exception {
		ActivityController<WATCH_history_Fragmentactivity> holder = openWorkout();
		WATCH_history_Fragmentactivity h = holder.get();
		h.findViewById(R.id.titlebar_edit).performClick();
		// The holder is paused while the form is open, and resuming it later makes it rebuild.
		holder.pause();
		WATCH_history_add_edit f = next(h, WATCH_history_add_edit.class).get();
		Intent i = f.getIntent();
		// The form opens in edit mode with NEW's key.
		assertEquals(asList(true, NEW), asList(i.getBooleanExtra("HRM_form_edit", false), i.getStringExtra("HRM_form_Name")));
		// Moves the start to 19:45 on NEW's day.
		pickStart(f, 2, 19, 45);
		type(f, R.id.HRM_edit_val_heartrate, "150");
		type(f, R.id.HRM_edit_val_comment, "hills");
		f.findViewById(R.id.HRM_edit_val_submit).performClick();
		assertTrue(f.isFinishing());
		holder.resume();
		idle(300);

		String moved = "2024-06-02 19:45:00";
		h = holder.get(); // rebuilt by the holder
		assertEquals(asList("150", "hills"), texts(win(h), R.id.hrm_history_hrm_val, R.id.watch_history_comment_comment));
		h.findViewById(R.id.titlebar_edit).performClick();
		// A second edit carries the moved key, so the holder now shows the moved workout.
		assertEquals(moved, shadowOf(h).getNextStartedActivity().getStringExtra("HRM_form_Name"));
		assertNull(db.ReadGPSSummary(NEW));
		BLEwatch_summary s = db.ReadGPSSummary(moved);
		assertEquals(asList(21, 1800, 150, 6.0), asList(s.getType(), s.getduration(), s.getHeartRate(), s.getdistance()));
		// Both laps and all 4 track points, the 0,0 one included, moved with the workout.
		assertEquals(asList(2, 4), asList(db.GPS_ReadAllLapData(moved).size(), db.ReadGPSSecondData(moved).size()));
	}

	@Test
	public void editingOnlyTheCommentKeepsADurationOfMoreThanADay() throws Exception {
		// 90000 s is 25 hours, longer than a day.
		store(NEW, 21, 6.0, 90000, "");
		WATCH_history_Fragmentactivity h = openNewest().get();
		h.findViewById(R.id.titlebar_edit).performClick();
		WATCH_history_add_edit f = next(h, WATCH_history_add_edit.class).get();
		type(f, R.id.HRM_edit_val_comment, "ultra");
		f.findViewById(R.id.HRM_edit_val_submit).performClick();
		BLEwatch_summary s = db.ReadGPSSummary(NEW);
		// Submitting with only the comment changed keeps the 90000 s duration.
		assertEquals(asList(90000, "ultra"), asList(s.getduration(), s.getComment()));
	}
}
