package com.gardenia.main;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.gardenia.data.DatabaseHandler;
import com.gardenia.rallatro.R;
import com.rallatro.data.Data_Daily;
import com.rallatro.data.Data_Fourbyte;
import com.rallatro.decode.BLEwatch_lap;
import com.rallatro.decode.BLEwatch_point;
import com.rallatro.decode.BLEwatch_summary;
import com.rallatro.sdk.WB_ANCS_SDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * The Application: the app's data hub between the database, the watch service and the screens.
 * Dates are "yy-MM-dd" as in the DB. Distances handed to the screens are already in miles when
 * the user is not metric; the screens divide by KmToMile to get back to metres.
 */
public class DataProcess extends Application {

	private static final String TAG = "DataProcess";
	private static final double KmToMile = 0.6215040397762586;
	private static final double KmToNM = 1.852;
	private static final int[] ZoomMinutes = {30, 15, 5, 1};

	private DatabaseHandler db;
	private SharedPreferences Prefs;
	private boolean isMetric = true;

	// Date cursors: DBTime for the home pager, DailyTime for the detail screen
	private Calendar DBTime = Calendar.getInstance();
	private Calendar DailyTime = Calendar.getInstance();

	// Live state: written by the watch service, polled by the UI every 250 ms
	private final AtomicIntegerArray current = new AtomicIntegerArray(4);
	private volatile boolean shake = false;
	private volatile boolean dbStatus = false;
	private volatile boolean watchSyncing = false;
	private volatile int deviceConnection = 0;
	private volatile int batteryLevelRaw = -1;
	private volatile int batteryStatus = -1;
	private volatile int firmwarePercentage = 0;

	private int reportPage = 0;

	// The day loaded for DBTime
	private Data_Daily Daily = new Data_Daily("----", 0, 0, 0, 0, 0, 0, 0);
	private ArrayList<Data_Fourbyte> DailyMinute = new ArrayList<Data_Fourbyte>();
	private long DailyStart;
	private HashMap<String, String> DailyHR;
	private int[] Sleep = new int[4];
	private ArrayList<ArrayList<HashMap<String, Integer>>> SleepBlocks = new ArrayList<ArrayList<HashMap<String, Integer>>>();

	// The day loaded for DailyTime
	private Data_Daily Simple = new Data_Daily("----", 0, 0, 0, 0, 0, 0, 0);
	private ArrayList<Data_Fourbyte> SimpleMinute = new ArrayList<Data_Fourbyte>();
	private long SimpleStart;
	private int SimpleZoom = 2;

	// Reports by period: 0 week, 1 month, 2 year
	private final Calendar[] ReportStart = {Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance()};
	private final ArrayList<ArrayList<Data_Daily>> ReportDaily = new ArrayList<ArrayList<Data_Daily>>();
	private final ArrayList<ArrayList<HashMap<String, String>>> ReportHR = new ArrayList<ArrayList<HashMap<String, String>>>();

	// The selected workout
	private String WorkoutKey;
	private BLEwatch_summary Workout;
	private ArrayList<BLEwatch_point> WorkoutPt = new ArrayList<BLEwatch_point>();
	private ArrayList<BLEwatch_lap> WorkoutLap = new ArrayList<BLEwatch_lap>();
	private int badge_count_workout_week = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		db = new DatabaseHandler(this);
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		isMetric = Prefs.getBoolean("Setting_User_isMetric", true);
		for (int i = 0; i < 3; i++) {
			ReportDaily.add(new ArrayList<Data_Daily>());
			ReportHR.add(new ArrayList<HashMap<String, String>>());
		}
	}

	//==========================================================================================
	//   Date cursors
	//==========================================================================================
	public void SetDBTime(Calendar time) {
		DBTime = (Calendar) time.clone();
	}

	public Calendar GetDBTime() {
		return DBTime;
	}

	public Calendar DayChange(boolean next) {
		DBTime.add(Calendar.DATE, next ? 1 : -1);
		return (Calendar) DBTime.clone();
	}

	public boolean isToday() {
		return Day(DBTime).equals(Day(Calendar.getInstance()));
	}

	/** On today the ">" arrow stays only when the DB already has the next day (watch clock ahead). */
	public boolean TodayArrow() {
		return NextDayHasData(DBTime);
	}

	public void SetDailyTime(Calendar time) {
		DailyTime = (Calendar) time.clone();
	}

	public Calendar DailyDayChange(boolean next) {
		DailyTime.add(Calendar.DATE, next ? 1 : -1);
		return (Calendar) DailyTime.clone();
	}

	public boolean TodayArrow_sep() {
		return NextDayHasData(DailyTime);
	}

	//==========================================================================================
	//   Live state
	//==========================================================================================
	/** 0 steps, 1 kcal, 2 distance in 1/100 km (or mile), 3 active minutes. */
	public int getCurrentData(int i) {
		return current.get(i);
	}

	public void setCurrentData(int i, int value) {
		current.set(i, value);
	}

	public void ClearAllCurrentData() {
		for (int i = 0; i < 4; i++) {
			current.set(i, 0);
		}
	}

	public boolean getShake() {
		return shake;
	}

	public void onShake() {
		shake = true;
	}

	public void offShake() {
		shake = false;
	}

	/** The data view is new: a shake raised before it existed is dropped. */
	public void setDataViewShake() {
		shake = false;
	}

	public boolean getDBstatus() {
		return dbStatus;
	}

	/** The service wrote new data to the DB. */
	public void onDBstatus() {
		dbStatus = true;
	}

	/** Reset the DB status. */
	public void setDBstatus() {
		dbStatus = false;
	}

	public boolean getwatch_syncing() {
		return watchSyncing;
	}

	public void setwatch_syncing(boolean syncing) {
		watchSyncing = syncing;
	}

	public int GetDeviceConnection() {
		return deviceConnection;
	}

	public void SetDeviceConnection(int connection) {
		deviceConnection = connection;
	}

	public void WriteBatteryLevelRaw(int level) {
		batteryLevelRaw = level;
	}

	public int ReadBatteryLevelRaw() {
		return batteryLevelRaw;
	}

	/** Below 0 when unknown. */
	public int ReadBatteryLevel() {
		return batteryLevelRaw;
	}

	public void WriteBatteryStatus(int status) {
		batteryStatus = status;
	}

	public int ReadBatteryStatus() {
		return batteryStatus;
	}

	public int getFirmwareUpdatePercentage() {
		return firmwarePercentage;
	}

	public void setFirmwareUpdatePercentage(int percentage) {
		firmwarePercentage = percentage;
	}

	public boolean getDebug() {
		return Prefs.getBoolean("Debug_Mode", true);
	}

	//==========================================================================================
	//   Home pager: DBTime
	//==========================================================================================
	public void LoadDailyData() {
		String date = Day(DBTime);
		DailyStart = Midnight(DBTime);
		Daily = db.DailyReadData(Device(), date);
		DailyMinute = db.MinuteReadDataTableName(Device(), date, true, -1);
		DailyHR = db.HeartRate_LoggingRead_Day(date);
		// The same minutes and grouping the DB uses for the daily sleep totals
		SleepBlocks = new ArrayList<ArrayList<HashMap<String, Integer>>>();
		String sleep = db.SleepData_Regrouping(db.MinuteReadDataTableName(Device(), date, false, -1), date, -1, SleepBlocks);
		Sleep = new int[4];
		if (!sleep.equals("Fail")) {
			String[] value = sleep.split("[_=-]");
			for (int i = 0; i < 4; i++) {
				Sleep[i] = Integer.parseInt(value[i]);
			}
		}
	}

	/**
	 * activity: Summary_Step, Summary_Calories (kcal x 100), Summary_Distance (m), Summary_Active_Minute,
	 * or an empty map when the day has no data. Otherwise the sleep minutes and the sleep's first and
	 * last hour counted from the day before at 00:00.
	 */
	public HashMap<String, Object> getDailySummary(boolean activity) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (activity) {
			if (!isEmpty(Daily)) {
				map.put("Summary_Step", Daily.getStep());
				map.put("Summary_Calories", Daily.getCalories() / 100);
				map.put("Summary_Distance", Unit(Daily.getDistance() / 10000.0));
				map.put("Summary_Active_Minute", Daily.getActiveTime());
			}
			return map;
		}
		// Deep blocks span each whole sleep, in time order
		ArrayList<HashMap<String, Object>> deep = getSleepGraph(0);
		int start = 0;
		int end = 0;
		if (deep.size() > 0) {
			HashMap<String, Object> last = deep.get(deep.size() - 1);
			start = (Integer) deep.get(0).get("Deep_Sleep_Time") / 60;
			end = ((Integer) last.get("Deep_Sleep_Time") + (Integer) last.get("Deep_Sleep_Duration") + 59) / 60;
		}
		map.put("Sleep_Total_Time", Sleep[0]);
		map.put("Sleep_Deep_Time", Sleep[1]);
		map.put("Sleep_Light_Time", Sleep[2]);
		map.put("Sleep_Wake_Time", Sleep[3]);
		map.put("Sleep_Start_Time", start);
		map.put("Sleep_End_Time", end);
		return map;
	}

	/** 0 steps, 1 kcal x 100, 2 distance in 1/100 km (or mile) in 15-minute slots; 3 active minutes, 4 heart rate in 30-minute slots. */
	public ArrayList<HashMap<String, Object>> getDailyGraph(int type) {
		if (type != 4) {
			return MinuteGraph(DailyMinute, DailyStart, type, type == 3 ? 30 : 15);
		}
		int[] sum = new int[48];
		int[] count = new int[48];
		int[] last = new int[48];
		boolean[] found = new boolean[48];
		if (DailyHR != null && DailyHR.get("HeartRate_Logging") != null) {
			// "MMMM-VVV,..." with MMMM the minute of the day
			for (String sample : DailyHR.get("HeartRate_Logging").split(",")) {
				int slot = Integer.parseInt(sample.substring(0, 4)) / 30;
				int value = Integer.parseInt(sample.substring(5));
				found[slot] = true;
				last[slot] = value;
				if (value > 5 && value != 255) {
					sum[slot] += value;
					count[slot]++;
				}
			}
		}
		// A slot with no reading keeps its marker value (2, 3 or 255 break the line)
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int slot = 0; slot < 48; slot++) {
			if (found[slot]) {
				list.add(GraphEntry(slot, count[slot] > 0 ? sum[slot] / count[slot] : last[slot]));
			}
		}
		return list;
	}

	/** 0 deep, 1 light, 2 wake-up blocks, in minutes from the day before at 00:00. */
	public ArrayList<HashMap<String, Object>> getSleepGraph(int kind) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (kind < SleepBlocks.size()) {
			for (HashMap<String, Integer> block : SleepBlocks.get(kind)) {
				list.add(new HashMap<String, Object>(block));
			}
		}
		return list;
	}

	//==========================================================================================
	//   Detail screen: DailyTime
	//==========================================================================================
	/** zoom 0, 1, 2, 3: 30, 15, 5, 1-minute slots. */
	public void LoadSimpleData(int zoom) {
		SimpleZoom = zoom;
		SimpleStart = Midnight(DailyTime);
		Simple = db.DailyReadData(Device(), Day(DailyTime));
		SimpleMinute = db.MinuteReadDataTableName(Device(), Day(DailyTime), true, -1);
	}

	/** As the day summary, but the distance is in the DB's 1/10000 m. */
	public HashMap<String, Object> getSimpleSummary() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Summary_Step", Simple.getStep());
		map.put("Summary_Calories", Simple.getCalories() / 100);
		map.put("Summary_Distance", Unit(Simple.getDistance()));
		map.put("Summary_Active_Minute", Simple.getActiveTime());
		return map;
	}

	public boolean Simple_Data_Empty() {
		return isEmpty(Simple);
	}

	public ArrayList<HashMap<String, Object>> getSimpleGraph(int type) {
		return MinuteGraph(SimpleMinute, SimpleStart, type, ZoomMinutes[SimpleZoom]);
	}

	//==========================================================================================
	//   Reports
	//==========================================================================================
	public void setReportPage(int page) {
		reportPage = page;
	}

	public int getReportPage() {
		return reportPage;
	}

	public void LoadWeeklyData(Calendar sunday) {
		String[] days = WeekDays(sunday);
		LoadReport(0, sunday, db.DailyReadWeekData(Device(), days), db.HeartRateReadWeekData(days));
	}

	public void LoadMonthlyData(Calendar month) {
		String yyMM = new SimpleDateFormat("yy-MM", Locale.US).format(month.getTime());
		LoadReport(1, month, db.DailyReadSetDataM(Device(), yyMM), db.HeartRateReadSetDataM(yyMM));
	}

	public void LoadYearData(Calendar year) {
		String yy = new SimpleDateFormat("yy", Locale.US).format(year.getTime());
		ArrayList<Data_Daily> rows = db.DailyReadSetData(Device(), yy);
		// The DB gives the year before too
		for (Iterator<Data_Daily> it = rows.iterator(); it.hasNext();) {
			if (!it.next().getDate().startsWith(yy + "-")) {
				it.remove();
			}
		}
		LoadReport(2, year, rows, db.HeartRateReadSetData(yy));
	}

	/**
	 * period 0 week, 1 month, 2 year. Distance and calories in the DB's units (1/10000 m, 1/10000 kcal),
	 * sleep and active in minutes, heart rate the average of the logged days.
	 */
	public HashMap<String, Object> getReportSummary(int period) {
		String prefix = new String[] {"Weekly_Summary_", "Monthly_Summary_", "Year_Summary_"}[period];
		int step = 0;
		long distance = 0;
		long calories = 0;
		int active = 0;
		int sleep = 0;
		int deep = 0;
		for (Data_Daily d : ReportDaily.get(period)) {
			step += d.getStep();
			distance += d.getDistance();
			calories += d.getCalories();
			active += d.getActiveTime();
			sleep += d.getDeepSleepTime() + d.getLightSleepTime() + d.getWakeUpTime();
			deep += d.getDeepSleepTime();
		}
		int hr = 0;
		int days = 0;
		for (HashMap<String, String> h : ReportHR.get(period)) {
			hr += Average(h);
			days += Average(h) > 0 ? 1 : 0;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(prefix + "Step", step);
		map.put(prefix + "Distance", (long) (isMetric ? distance : distance * KmToMile));
		map.put(prefix + "Calories", calories);
		map.put(prefix + "Active", active);
		map.put(prefix + "Sleep", sleep);
		map.put(prefix + "Deep_Sleep", deep);
		map.put(prefix + "HeartRate", days > 0 ? hr / days : 0);
		if (period == 0) {
			map.put("Weekly_Summary_Start", Day(ReportStart[0]));
		}
		return map;
	}

	/**
	 * kind 0 distance (1/100 km or mile), 1 kcal, 2 steps, 3 sleep, 4 active, 5 heart rate, 6 light sleep,
	 * 7 wake-up. Week and month: one entry per DB row, Report_Data_Bar the day (0 = first), TimeZone -1
	 * or the row's time zone segment. Year: one entry per week, week 0 holding 1 January; sleep and
	 * heart rate are the week's average per day.
	 */
	public ArrayList<HashMap<String, Object>> getReportGraph(int period, int kind) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		ArrayList<String> dates = new ArrayList<String>();
		ArrayList<Long> values = new ArrayList<Long>();
		if (kind == 5) {
			for (HashMap<String, String> h : ReportHR.get(period)) {
				dates.add(h.get("Date"));
				values.add((long) Average(h));
			}
		} else {
			for (Data_Daily d : ReportDaily.get(period)) {
				dates.add(d.getDate());
				values.add(kind == 0 ? d.getDistance() : kind == 1 ? d.getCalories() : kind == 2 ? d.getStep()
						: kind == 3 ? d.getDeepSleepTime() + d.getLightSleepTime() + d.getWakeUpTime()
						: kind == 4 ? d.getActiveTime() : kind == 6 ? d.getLightSleepTime() : (long) d.getWakeUpTime());
			}
		}
		if (period == 2) {
			boolean average = kind == 3 || kind >= 5;
			long[] sum = new long[53];
			int[] count = new int[53];
			for (int i = 0; i < dates.size(); i++) {
				if (!average || values.get(i) > 0) {
					sum[YearWeek(dates.get(i))] += values.get(i);
					count[YearWeek(dates.get(i))]++;
				}
			}
			for (int week = 0; week < 53; week++) {
				list.add(ReportEntry(week, -1, ReportValue(kind, average && count[week] > 0 ? sum[week] / count[week] : sum[week])));
			}
			return list;
		}
		String[] days = WeekDays(ReportStart[0]);
		for (int i = 0; i < dates.size(); i++) {
			String date = dates.get(i);
			int bar = period == 0 ? Arrays.asList(days).indexOf(date.substring(0, 8)) : Integer.parseInt(date.substring(6, 8)) - 1;
			list.add(ReportEntry(bar, date.length() > 9 ? Integer.parseInt(date.substring(9)) : -1, ReportValue(kind, values.get(i))));
		}
		Collections.sort(list, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
				return ((Integer) a.get("Report_Data_Bar") * 1000 + (Integer) a.get("Report_Data_TimeZone"))
						- ((Integer) b.get("Report_Data_Bar") * 1000 + (Integer) b.get("Report_Data_TimeZone"));
			}
		});
		return list;
	}

	//==========================================================================================
	//   Workouts, keyed by the start time text "yyyy-MM-dd HH:mm:ss"
	//==========================================================================================
	/** Newest first; the row's text holds "@#!" + key + "!#@" once, for the tap handler. */
	public ArrayList<HashMap<String, String>> GPS_getHistoryList() {
		SimpleDateFormat date = new SimpleDateFormat(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.US);
		SimpleDateFormat time = new SimpleDateFormat(Prefs.getBoolean("Setting_User_24_Hour", true) ? "HH:mm" : "hh:mm aa", Locale.US);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (BLEwatch_summary s : db.ReadAllGPSSummary()) {
			double distance = s.getdistance();
			if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
				distance = distance / KmToNM;
			} else if (!isMetric) {
				distance = distance * KmToMile;
			}
			int duration = s.getduration();
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("HRM_Histroy_Type", String.valueOf(s.getType()));
			row.put("HRM_Histroy_Date", date.format(s.getStartTime()));
			row.put("HRM_Histroy_Time", time.format(s.getStartTime()));
			row.put("HRM_Histroy_Distance", String.format(Locale.US, "%.2f", distance));
			row.put("HRM_Histroy_Duration", String.format(Locale.US, "%d:%02d:%02d", duration / 3600, duration / 60 % 60, duration % 60));
			row.put("HRM_Histroy_Comment", s.getComment().equals("") ? "null" : s.getComment().replace("#@!", "\n"));
			row.put("HRM_History_Data", s.getStartTime_S());
			row.put("HRM_History_Key", "@#!" + s.getStartTime_S() + "!#@");
			list.add(row);
		}
		return list;
	}

	/** Selects the workout the GPS_getHistory_* calls return. */
	public void GPS_LoadHistory(String key) {
		WorkoutKey = key;
		Workout = db.ReadGPSSummary(key);
		WorkoutLap = db.GPS_ReadAllLapData(key);
		try {
			WorkoutPt = db.ReadGPSSecondData(key);
		} catch (SQLiteException e) {
			// no track table for this workout
			WorkoutPt = new ArrayList<BLEwatch_point>();
		}
	}

	public BLEwatch_summary GPS_getHistory_Summary() {
		return Workout;
	}

	public ArrayList<BLEwatch_point> GPS_getHistory_Pt() {
		return WorkoutPt;
	}

	public ArrayList<BLEwatch_lap> GPS_getHistory_Lap() {
		return WorkoutLap;
	}

	/** The selected workout's type, 35 ("others") when negative, 0 when none is selected. */
	public int HRM_getActivityType() {
		if (Workout == null) {
			return 0;
		}
		return Workout.getType() < 0 ? 35 : Workout.getType();
	}

	public void GPS_syncdl_addHRData(BLEwatch_summary summary) {
		if (db.RallaTro_checkDataBase(summary.getStartTime_S())) {
			return;
		}
		db.GPS_sync_createHRDataT(summary, Prefs.getString("Setting_User_Unique_Code", "----"));
		// the insert above leaves the comment out
		db.GPS_sync_createHRData(summary, summary.getStartTime_S());
	}

	public void GPS_syncdl_editHRData(BLEwatch_summary summary, String oldKey) {
		db.GPS_sync_createHRData(summary, oldKey);
		if (oldKey.equals(WorkoutKey)) {
			// the old key is gone when the start time was changed
			GPS_LoadHistory(db.RallaTro_checkDataBase(oldKey) ? oldKey : summary.getStartTime_S());
		}
	}

	public void RallaTro_DeleteWorkout(String key) {
		db.DeleteGPSSummary(key);
		db.DeleteGPSLapData(key);
		db.DeleteGPSSecondData(key);
		// a later sync skips it
		db.DeleteTable_Create(key);
	}

	/** Counts the weeks (from Sunday) with five or more workouts that started after lastClear (ms). */
	public void CheckNumberOfWorkout(long lastClear) {
		HashMap<String, Integer> weeks = new HashMap<String, Integer>();
		int count = 0;
		for (BLEwatch_summary s : db.ReadAllGPSSummary()) {
			if (s.getStartTime() > lastClear) {
				Calendar sunday = Calendar.getInstance();
				sunday.setTimeInMillis(s.getStartTime());
				sunday.add(Calendar.DATE, 1 - sunday.get(Calendar.DAY_OF_WEEK));
				String week = Day(sunday);
				weeks.put(week, weeks.containsKey(week) ? weeks.get(week) + 1 : 1);
				count += weeks.get(week) == 5 ? 1 : 0;
			}
		}
		badge_count_workout_week = count;
	}

	public int getBadge_count_workout_week() {
		return badge_count_workout_week;
	}

	//==========================================================================================
	//   Storage and units
	//==========================================================================================
	public void SaveDBtoSDCard() {
		db.copyDBToSDCard();
	}

	public void SaveSDCardToDB() {
		db.copySDCardToDB();
		db = new DatabaseHandler(this);
		LoadDailyData();
	}

	/** The preference is already written; every distance handed out from now on follows it. */
	public void MetricChange(boolean metric) {
		isMetric = metric;
	}

	//==========================================================================================
	//   Watch service
	//==========================================================================================
	public void InitBGBLE() {
		if (!Device().equals("----")) {
			startService(new Intent(this, WB_ANCS_SDK.class).putExtra("Init_BG_BLE", true));
		}
	}

	public void PairingBLE() {
		startService(new Intent(this, WB_ANCS_SDK.class).putExtra("Pairing_BLE", true));
	}

	public void DismissBGBLE() {
		startService(new Intent(this, WB_ANCS_SDK.class).putExtra("Dismiss_BG_BLE", true));
	}

	public void Firmware_Update_Log(int code) {
		Log.d(TAG, "Firmware_Update_Log : " + code);
		if (Prefs.getBoolean("Data_Logging", false)) {
			WB_ANCS_SDK.Debug_Logging_Save("DataProcess : Firmware_Update_Log : " + code);
		}
	}

	//==========================================================================================
	//   Helpers
	//==========================================================================================
	private String Device() {
		return Prefs.getString("Pairing_Device_Address", "----");
	}

	private static String Day(Calendar time) {
		return new SimpleDateFormat("yy-MM-dd", Locale.US).format(time.getTime());
	}

	private static long Midnight(Calendar time) {
		return new GregorianCalendar(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
	}

	private static String[] WeekDays(Calendar first) {
		String[] days = new String[7];
		Calendar day = (Calendar) first.clone();
		for (int i = 0; i < 7; i++) {
			days[i] = Day(day);
			day.add(Calendar.DATE, 1);
		}
		return days;
	}

	/** Week of the year, from 0 for the week (Sunday to Saturday) holding 1 January, at most 52. */
	private static int YearWeek(String date) {
		Calendar day = new GregorianCalendar(2000 + Integer.parseInt(date.substring(0, 2)), Integer.parseInt(date.substring(3, 5)) - 1, Integer.parseInt(date.substring(6, 8)));
		int firstDay = new GregorianCalendar(day.get(Calendar.YEAR), Calendar.JANUARY, 1).get(Calendar.DAY_OF_WEEK);
		return Math.min(52, (day.get(Calendar.DAY_OF_YEAR) + firstDay - 2) / 7);
	}

	private static boolean isEmpty(Data_Daily daily) {
		return daily.getDate().equals("----");
	}

	private boolean NextDayHasData(Calendar time) {
		Calendar next = (Calendar) time.clone();
		next.add(Calendar.DATE, 1);
		return !isEmpty(db.DailyReadData(Device(), Day(next)));
	}

	/** A metric distance in the user's unit. */
	private int Unit(double distance) {
		return (int) (isMetric ? distance : distance * KmToMile);
	}

	private static int Average(HashMap<String, String> heartRate) {
		String average = heartRate.get("HeartRate_Average");
		return average == null ? 0 : Integer.parseInt(average.trim());
	}

	/** A kind's DB value in the graph's unit. */
	private int ReportValue(int kind, long value) {
		return kind == 0 ? Unit(value / 100000.0) : kind == 1 ? (int) (value / 10000) : (int) value;
	}

	private static HashMap<String, Object> ReportEntry(int bar, int timeZone, int value) {
		HashMap<String, Object> entry = new HashMap<String, Object>();
		entry.put("Report_Data_Bar_Value", value);
		entry.put("Report_Data_Bar", bar);
		entry.put("Report_Data_TimeZone", timeZone);
		return entry;
	}

	private static HashMap<String, Object> GraphEntry(int slot, int value) {
		HashMap<String, Object> entry = new HashMap<String, Object>();
		entry.put("Data_Value", value);
		entry.put("Data_Time_5min", slot);
		entry.put("Data_Number_Bar", slot);
		return entry;
	}

	/**
	 * Minute records binned in slots of the given minutes, ascending, one entry per slot with
	 * records: 0 steps (awake), 1 kcal x 100, 2 distance in 1/100 km (or mile), 3 active minutes.
	 * A record's time is the end of its minute.
	 */
	private ArrayList<HashMap<String, Object>> MinuteGraph(ArrayList<Data_Fourbyte> minutes, long midnight, int type, int slotMinutes) {
		long[] sum = new long[1440 / slotMinutes];
		boolean[] found = new boolean[sum.length];
		for (Data_Fourbyte m : minutes) {
			int minute = (int) ((m.getStartTime() - midnight) / 60000L) - 1;
			if (minute < 0 || minute >= 1440) {
				continue;
			}
			int slot = minute / slotMinutes;
			found[slot] = true;
			if (type == 0 && !m.getSleepStatus()) {
				sum[slot] += m.getStep_or_Move();
			} else if (type == 1) {
				sum[slot] += m.getCalories();
			} else if (type == 2) {
				sum[slot] += m.getDistance();
			} else if (type == 3 && m.getActiveStatus()) {
				sum[slot]++;
			}
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int slot = 0; slot < sum.length; slot++) {
			if (found[slot]) {
				list.add(GraphEntry(slot, type == 2 ? Unit(sum[slot] / 100.0) : (int) sum[slot]));
			}
		}
		return list;
	}

	private void LoadReport(int period, Calendar start, ArrayList<Data_Daily> daily, ArrayList<HashMap<String, String>> heartRate) {
		ReportStart[period] = (Calendar) start.clone();
		ReportDaily.set(period, daily);
		ReportHR.set(period, heartRate);
	}
}
