/*
 * Exercises DataProcess, the Robolectric application object, on rows written straight into the
 * database through DatabaseHandler. Each test stores minute, daily, heart-rate or workout rows. It
 * then sets the day with SetDBTime or SetDailyTime, calls a Load method, and reads summaries and
 * graphs as lists of maps. The default time zone is fixed to UTC for every test, so day keys and
 * minute offsets from midnight agree.
 */
package com.gardenia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gardenia.data.DatabaseHandler;
import com.rallatro.data.Data_Daily;
import com.rallatro.data.Data_Fourbyte;
import com.rallatro.decode.BLEwatch_summary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DataProcessTest {

	private static final long MIN = 60000L;
	private DataProcess dp;
	private DatabaseHandler db;
	/**
	 * Saved before setUp changes it, so that tearDown can restore the JVM-wide default for other
	 * tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// The Robolectric application is the DataProcess instance, so its loaded state is shared
		// by all calls within one test.
		dp = (DataProcess) RuntimeEnvironment.getApplication();
		db = new DatabaseHandler(dp);
	}

	@After
	public void tearDown() {
		db.close();
		TimeZone.setDefault(zone);
	}

	private static String day(Calendar c) {
		// Two-digit year, month and day joined by dashes, the form the day keys in these tests
		// use.
		return new SimpleDateFormat("yy-MM-dd").format(c.getTime());
	}

	/** A minute record; its time is the end of the minute. */
	private static Data_Fourbyte minute(long time, int distance, int step, int calories, boolean sleep, boolean active) {
		Data_Fourbyte m = new Data_Fourbyte(0, distance, step, calories, sleep, active);
		m.setStartTime(time);
		return m;
	}

	private void storeMinutes(ArrayList<Data_Fourbyte> minutes, long... days) {
		for (long d : days) {
			// One minute table for each day the records fall on; the sleep test spans two days and
			// passes both.
			db.MinuteDataTableCreate(d, false);
		}
		db.MinuteCreateData("----", minutes, false);
	}

	private static List<Integer> values(ArrayList<HashMap<String, Object>> list, String key) {
		List<Integer> out = new ArrayList<Integer>();
		for (HashMap<String, Object> m : list) {
			// Each value must be an Integer or the cast throws; list order is kept, so the
			// assertions compare slots in order.
			out.add((Integer) m.get(key));
		}
		return out;
	}

	@Test
	public void dayChangeCrossesMonthAndYearEnds() {
		// Set to the current moment, the day counts as today.
		dp.SetDBTime(Calendar.getInstance());
		assertTrue(dp.isToday());
		dp.SetDBTime(new GregorianCalendar(2023, Calendar.DECEMBER, 31, 10, 0));
		// DayChange(true) moves forward across both the month end and the year end, and it stores
		// the result, as GetDBTime then shows.
		assertEquals("24-01-01", day(dp.DayChange(true)));
		assertEquals("24-01-01", day(dp.GetDBTime()));
		assertEquals("23-12-31", day(dp.DayChange(false)));
		assertFalse(dp.isToday());
		// From the first of March in a leap year, DailyDayChange(false) steps back to the 29th of
		// February, and true steps forward again.
		dp.SetDailyTime(new GregorianCalendar(2024, Calendar.MARCH, 1));
		assertEquals("24-02-29", day(dp.DailyDayChange(false)));
		assertEquals("24-03-01", day(dp.DailyDayChange(true)));
	}

	@Test
	public void daySummaryAndGraphSlots() {
		long d0 = new GregorianCalendar(2024, Calendar.JUNE, 15).getTimeInMillis();
		storeMinutes(new ArrayList<Data_Fourbyte>(Arrays.asList(
				minute(d0 + 481 * MIN, 500, 100, 300, false, true),   // 08:00, slot 32 of 15 min, 16 of 30
				minute(d0 + 495 * MIN, 300, 50, 200, false, false),   // 08:14, slot 32 / 16
				minute(d0 + 496 * MIN, 200, 10, 100, false, true),    // 08:15, slot 33 / 16
				minute(d0 + 541 * MIN, 0, 70, 0, true, false))), d0); // 09:00 asleep: no steps
		// Recalculates the day's daily row from the minutes just stored.
		db.DailyReCalcuateData("----", "24-06-15", false);

		dp.SetDBTime(new GregorianCalendar(2024, Calendar.JUNE, 15, 12, 0));
		dp.LoadDailyData();
		HashMap<String, Object> sum = dp.getDailySummary(true);
		// Steps 100+50+10 = 160 leave out the sleeping minute's 70; calories 300+200+100 = 600;
		// distance 500+300+200 = 1000 reads as 100; the two minutes flagged active give 2.
		assertEquals(Arrays.asList(160, 600, 100, 2), Arrays.asList(sum.get("Summary_Step"), sum.get("Summary_Calories"),
				sum.get("Summary_Distance"), sum.get("Summary_Active_Minute")));
		// 15-minute slots from midnight: 480/15 = 32, 495/15 = 33 and 540/15 = 36.
		assertEquals(Arrays.asList(32, 33, 36), values(dp.getDailyGraph(0), "Data_Time_5min"));
		// Slot 32 sums 100+50 steps, and the asleep slot 36 is listed with 0.
		assertEquals(Arrays.asList(150, 10, 0), values(dp.getDailyGraph(0), "Data_Value"));
		// Graph 1 holds calories per slot, 300+200 and then 100; graph 2 holds distance divided by
		// 100, so 800 gives 8 and 200 gives 2.
		assertEquals(Arrays.asList(500, 100, 0), values(dp.getDailyGraph(1), "Data_Value"));
		assertEquals(Arrays.asList(8, 2, 0), values(dp.getDailyGraph(2), "Data_Value"));
		// 30-minute slots 16 and 18, at 08:00 and 09:00, with 2 and 0 active minutes.
		assertEquals(Arrays.asList(16, 18), values(dp.getDailyGraph(3), "Data_Number_Bar"));
		assertEquals(Arrays.asList(2, 0), values(dp.getDailyGraph(3), "Data_Value"));

		dp.SetDailyTime(new GregorianCalendar(2024, Calendar.JUNE, 15));
		dp.LoadSimpleData(3);
		assertFalse(dp.Simple_Data_Empty());
		// The same 1000 of distance reads as 1000000 here, against 100 in the daily summary.
		assertEquals(1000000, dp.getSimpleSummary().get("Summary_Distance"));
		// One bar per record, at the minute of day it covers, which is its stored time less one
		// minute.
		assertEquals(Arrays.asList(480, 494, 495, 540), values(dp.getSimpleGraph(0), "Data_Number_Bar"));
		dp.LoadSimpleData(0);
		// With argument 0, graph 3 gives the same 30-minute slots as the daily graph.
		assertEquals(Arrays.asList(16, 18), values(dp.getSimpleGraph(3), "Data_Number_Bar"));
	}

	@Test
	public void heartRateGraphAveragesHalfHours() {
		HashMap<String, String> log = new HashMap<String, String>();
		log.put("Date", "24-06-15");
		log.put("Time_Span", "5");
		log.put("HeartRate_Average", "70");
		// Entries are HHMM-value pairs; 60 and 80 in one half hour average to 70, while 255 and 90
		// stay as they are.
		log.put("HeartRate_Logging", "0600-60,0605-80,0630-255,0700-90");
		db.HeartRate_LoggingCreate(new ArrayList<HashMap<String, String>>(Arrays.asList(log)));
		dp.SetDBTime(new GregorianCalendar(2024, Calendar.JUNE, 15));
		dp.LoadDailyData();
		assertEquals(Arrays.asList(20, 21, 23), values(dp.getDailyGraph(4), "Data_Number_Bar"));
		assertEquals(Arrays.asList(70, 255, 90), values(dp.getDailyGraph(4), "Data_Value"));
	}

	@Test
	public void sleepIsGroupedAcrossMidnight() {
		long y0 = new GregorianCalendar(2024, Calendar.JUNE, 14).getTimeInMillis();
		ArrayList<Data_Fourbyte> minutes = new ArrayList<Data_Fourbyte>();
		// An awake minute just before 23:00 with 10 steps, so the sleep block has a clear start.
		minutes.add(minute(y0 + 1379 * MIN, 0, 10, 0, false, false));
		for (int m = 1380; m < 1560; m++) {
			// asleep from 23:00 to 02:00, a restless minute at 00:30
			minutes.add(minute(y0 + m * MIN, 0, m == 1470 ? 200 : 0, 0, true, false));
		}
		// An awake minute after the block closes it at 02:00 of the next day.
		minutes.add(minute(y0 + 1560 * MIN, 0, 10, 0, false, false));
		storeMinutes(minutes, y0, y0 + 1440 * MIN);

		dp.SetDBTime(new GregorianCalendar(2024, Calendar.JUNE, 15));
		dp.LoadDailyData();
		HashMap<String, Object> sum = dp.getDailySummary(false);
		// The 180 sleep minutes split into 167 deep, 10 light and 3 awake; start 23 and end 26 are
		// hours counted from the previous midnight, so 26 means 02:00.
		assertEquals(Arrays.asList(180, 167, 10, 3, 23, 26), Arrays.asList(sum.get("Sleep_Total_Time"), sum.get("Sleep_Deep_Time"),
				sum.get("Sleep_Light_Time"), sum.get("Sleep_Wake_Time"), sum.get("Sleep_Start_Time"), sum.get("Sleep_End_Time")));
		// Graph times are minutes from the previous midnight, so deep sleep starts at 1380 (23:00)
		// and lasts 180 minutes.
		assertEquals(Arrays.asList(1380, 180), Arrays.asList(dp.getSleepGraph(0).get(0).get("Deep_Sleep_Time"), dp.getSleepGraph(0).get(0).get("Deep_Sleep_Duration")));
		// The light stretch begins right after the 3 wake minutes, at 1470 + 3 = 1473, and lasts
		// 10 minutes.
		assertEquals(Arrays.asList(1473, 10), Arrays.asList(dp.getSleepGraph(1).get(0).get("Ligh_Sleep_Time"), dp.getSleepGraph(1).get(0).get("Ligh_Sleep_Duration")));
		// The restless minute at 1470 (00:30) opens a 3-minute wake stretch.
		assertEquals(Arrays.asList(1470, 3), Arrays.asList(dp.getSleepGraph(2).get(0).get("Wake_Up_Time"), dp.getSleepGraph(2).get(0).get("Wake_Up_Duration")));
	}

	@Test
	public void emptyDayGivesEmptySummaryAndGraphs() {
		dp.SetDBTime(new GregorianCalendar(2024, Calendar.JUNE, 20));
		dp.LoadDailyData();
		// With no rows the activity summary has no keys, while the sleep summary still holds its
		// six keys, each set to 0.
		assertEquals(0, dp.getDailySummary(true).size());
		HashMap<String, Object> sleep = dp.getDailySummary(false);
		assertEquals(6, sleep.size());
		for (Object v : sleep.values()) {
			assertEquals(0, v);
		}
		for (int i = 0; i < 5; i++) {
			assertEquals(0, dp.getDailyGraph(i).size());
			// i % 3 runs through sleep graphs 0 to 2 and then repeats them.
			assertEquals(0, dp.getSleepGraph(i % 3).size());
		}
		dp.SetDailyTime(new GregorianCalendar(2024, Calendar.JUNE, 20));
		dp.LoadSimpleData(1);
		// Simple data reports empty, yet its summary still carries Summary_Step as 0.
		assertTrue(dp.Simple_Data_Empty());
		assertEquals(0, dp.getSimpleSummary().get("Summary_Step"));
		assertEquals(0, dp.getSimpleGraph(0).size());
	}

	@Test
	public void reportTotalsAndGraphs() {
		// After the date come distance, steps and calories, then three values summed into sleep
		// (the first of them deep sleep), and active minutes last; the _0 row is a second row for
		// the same day.
		db.DailyCreateData("----", new ArrayList<Data_Daily>(Arrays.asList(
				new Data_Daily("24-06-02", 20000000, 1000, 1500000, 300, 60, 10, 30),
				new Data_Daily("24-06-02_0", 10000000, 500, 500000, 0, 0, 0, 5),
				new Data_Daily("24-06-08", 30000000, 2000, 2000000, 350, 60, 10, 40),
				new Data_Daily("24-06-09", 0, 4000, 0, 0, 0, 0, 0),
				new Data_Daily("24-01-01", 0, 7000, 0, 0, 0, 0, 0),
				new Data_Daily("23-12-31", 0, 9999, 0, 0, 0, 0, 0))));
		// Heart-rate logs for two days with averages 60 and 80, each holding a single 06:00 entry.
		ArrayList<HashMap<String, String>> hr = new ArrayList<HashMap<String, String>>();
		for (String[] h : new String[][] {{"24-06-02", "60"}, {"24-06-08", "80"}}) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("Date", h[0]);
			m.put("HeartRate_Average", h[1]);
			m.put("HeartRate_Logging", "0600-" + h[1]);
			hr.add(m);
		}
		db.HeartRate_LoggingCreate(hr);

		// The week runs from June 2 to June 8, so the 4000 steps of the June 9 row stay out.
		dp.LoadWeeklyData(new GregorianCalendar(2024, Calendar.JUNE, 2));
		HashMap<String, Object> w = dp.getReportSummary(0);
		// Sums over the week's three rows: steps 1000+500+2000, distance 20M+10M+30M, calories
		// 1.5M+0.5M+2M, active 30+5+40, sleep (300+60+10)+(350+60+10) = 790, deep sleep 300+350,
		// and heart rate (60+80)/2.
		assertEquals(Arrays.asList(3500, 60000000L, 4000000L, 75, 790, 650, 70), Arrays.asList(w.get("Weekly_Summary_Step"), w.get("Weekly_Summary_Distance"),
				w.get("Weekly_Summary_Calories"), w.get("Weekly_Summary_Active"), w.get("Weekly_Summary_Sleep"), w.get("Weekly_Summary_Deep_Sleep"), w.get("Weekly_Summary_HeartRate")));
		assertEquals("24-06-02", w.get("Weekly_Summary_Start"));
		// Bars are day indexes within the week: 0 for both rows of the first day and 6 for the
		// seventh day; Report_Data_TimeZone is 0 for the _0 row and -1 for the plain rows.
		assertEquals(Arrays.asList(0, 0, 6), values(dp.getReportGraph(0, 2), "Report_Data_Bar"));
		assertEquals(Arrays.asList(-1, 0, -1), values(dp.getReportGraph(0, 2), "Report_Data_TimeZone"));
		// One bar per row, with distance divided by 100000 and calories by 10000.
		assertEquals(Arrays.asList(200, 100, 300), values(dp.getReportGraph(0, 0), "Report_Data_Bar_Value"));
		assertEquals(Arrays.asList(150, 50, 200), values(dp.getReportGraph(0, 1), "Report_Data_Bar_Value"));
		// Heart rate has one bar for each logged day.
		assertEquals(Arrays.asList(60, 80), values(dp.getReportGraph(0, 5), "Report_Data_Bar_Value"));

		dp.LoadMonthlyData(new GregorianCalendar(2024, Calendar.JUNE, 1));
		// The month adds the June 9 row, so 3500 + 4000.
		assertEquals(7500, dp.getReportSummary(1).get("Monthly_Summary_Step"));
		// Each bar is the day of the month less one, for the days 2, 2, 8 and 9.
		assertEquals(Arrays.asList(1, 1, 7, 8), values(dp.getReportGraph(1, 2), "Report_Data_Bar"));

		dp.LoadYearData(new GregorianCalendar(2024, Calendar.FEBRUARY, 1));
		// Loading from February still covers the year from January 1: 7000 + 3500 + 4000, leaving
		// out the 9999 of the year before.
		assertEquals(14500, dp.getReportSummary(2).get("Year_Summary_Step"));
		List<Integer> steps = values(dp.getReportGraph(2, 2), "Report_Data_Bar_Value");
		// 53 weekly bars; week 0 holds the 7000, week 22 the rows from June 2 to 8, and week 23
		// the June 9 row.
		assertEquals(53, steps.size());
		assertEquals(Arrays.asList(7000, 3500, 4000, 14500), Arrays.asList(steps.get(0), steps.get(22), steps.get(23),
				steps.stream().mapToInt(Integer::intValue).sum()));
		// sleep per day with sleep, heart rate per logged day
		assertEquals(395, (int) values(dp.getReportGraph(2, 3), "Report_Data_Bar_Value").get(22));
		// Sleep averages over the days that have sleep, 790 / 2 = 395, because the _0 row's zeros
		// are not counted; heart rate averages the two logged days, (60+80)/2.
		assertEquals(70, (int) values(dp.getReportGraph(2, 5), "Report_Data_Bar_Value").get(22));
	}

	@Test
	public void imperialUnitsConvertDistances() {
		// One day with 50000000 of distance, which reads as 5000 in metric units.
		db.DailyCreateData("----", new ArrayList<Data_Daily>(Arrays.asList(new Data_Daily("24-06-02", 50000000, 0, 0, 0, 0, 0, 0))));
		// A workout with distance 10.0, so the history list can show its converted distance.
		dp.GPS_syncdl_addHRData(new BLEwatch_summary(1, 0L, "2024-06-02 08:00:00", 10.0, 10.0, 3600, 0, 0, 0, 0, 0, 0, 0, "U", "1"));
		dp.MetricChange(false);
		dp.SetDBTime(new GregorianCalendar(2024, Calendar.JUNE, 2));
		dp.LoadDailyData();
		// The 5000 in metric shows as 3107 once the units are imperial.
		assertEquals(3107, dp.getDailySummary(true).get("Summary_Distance"));
		dp.LoadWeeklyData(new GregorianCalendar(2024, Calendar.JUNE, 2));
		// The weekly total and the week's bar are converted from 50000000 and 500.
		assertEquals(31075201L, dp.getReportSummary(0).get("Weekly_Summary_Distance"));
		assertEquals(310, (int) values(dp.getReportGraph(0, 0), "Report_Data_Bar_Value").get(0));
		assertEquals("6.22", dp.GPS_getHistoryList().get(0).get("HRM_Histroy_Distance"));
		dp.MetricChange(true);
		// Switching back to metric gives 5000 again without another LoadDailyData.
		assertEquals(5000, dp.getDailySummary(true).get("Summary_Distance"));
	}

	@Test
	public void workoutListAddEditDelete() throws Exception {
		// set at the first start by SmartWatch
		dp.getSharedPreferences(dp.getString(com.gardenia.rallatro.R.string.app_prefs_name), Context.MODE_PRIVATE).edit().putString("Setting_User_Unique_Code", "a1b2c3d4").commit();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String a = "2024-06-10 07:00:00";
		String b = "2024-06-12 18:30:00";
		// Type 3 with 3725 s, which the list shows as 1:02:05 (1 h, 2 min, 5 s).
		BLEwatch_summary sa = new BLEwatch_summary(3, f.parse(a).getTime(), a, 5.25, 5.07, 3725, 25000, 0, 0, 0, 0, 0, 0, "U", "1");
		// The comment holds the characters #@!, which the list shows as a line break.
		sa.setComment("x#@!y");
		dp.GPS_syncdl_addHRData(sa);
		// Type -1 with 600 s and no comment.
		dp.GPS_syncdl_addHRData(new BLEwatch_summary(-1, f.parse(b).getTime(), b, 1.0, 6.0, 600, 0, 0, 0, 0, 0, 0, 0, "U", "1"));

		ArrayList<HashMap<String, String>> list = dp.GPS_getHistoryList();
		// The list is ordered newest first.
		assertEquals(Arrays.asList(b, a), Arrays.asList(list.get(0).get("HRM_History_Data"), list.get(1).get("HRM_History_Data")));
		HashMap<String, String> rb = list.get(0);
		// The date shows as day/month/year and the time as hours:minutes; the distance has two
		// decimals and comes from the first of the two distances; a missing comment shows as the
		// text null.
		assertEquals(Arrays.asList("-1", "12/06/2024", "18:30", "1.00", "0:10:00", "null"), Arrays.asList(rb.get("HRM_Histroy_Type"),
				rb.get("HRM_Histroy_Date"), rb.get("HRM_Histroy_Time"), rb.get("HRM_Histroy_Distance"), rb.get("HRM_Histroy_Duration"), rb.get("HRM_Histroy_Comment")));
		assertEquals(Arrays.asList("1:02:05", "x\ny"), Arrays.asList(list.get(1).get("HRM_Histroy_Duration"), list.get(1).get("HRM_Histroy_Comment")));
		String row = list.get(1).toString();
		// The map's text contains @#! exactly once, followed by the start time and then !#@.
		assertEquals(a, row.substring(row.indexOf("@#!") + 3, row.indexOf("!#@")));
		assertEquals(row.indexOf("@#!"), row.lastIndexOf("@#!"));

		// Loading one workout keeps the comment's raw text, and this workout has no track points.
		dp.GPS_LoadHistory(a);
		assertEquals("x#@!y", dp.GPS_getHistory_Summary().getComment());
		assertEquals(3, dp.HRM_getActivityType());
		assertEquals(0, dp.GPS_getHistory_Pt().size());
		String a2 = "2024-06-10 08:00:00";
		// The edit passes the new summary together with the old start time as its key, moving the
		// workout to 08:00.
		dp.GPS_syncdl_editHRData(new BLEwatch_summary(3, f.parse(a2).getTime(), a2, 6.0, 6.0, 3600, 25000, 0, 0, 0, 0, 0, 0, "U", "1"), a);
		assertEquals(a2, dp.GPS_getHistory_Summary().getStartTime_S());
		// The edited workout keeps its place, second after the newer one.
		assertEquals(a2, dp.GPS_getHistoryList().get(1).get("HRM_History_Data"));

		dp.GPS_LoadHistory(b);
		// Type -1 is reported as activity type 35.
		assertEquals(35, dp.HRM_getActivityType());
		dp.RallaTro_DeleteWorkout(b);
		assertEquals(1, dp.GPS_getHistoryList().size());
		// After the delete, RallaTro_checkDelDataBase(b) reports true for the deleted start time.
		assertTrue(db.RallaTro_checkDelDataBase(b));
	}
}
