package com.gardenia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.rallatro.data.Data_Daily;
import com.rallatro.data.Data_Fourbyte;
import com.rallatro.data.Data_HeartRate;
import com.rallatro.data.Data_Session;
import com.rallatro.data.Data_Summary;
import com.rallatro.decode.BLEwatch_lap;
import com.rallatro.decode.BLEwatch_point;
import com.rallatro.decode.BLEwatch_summary;
import com.rallatro.sdk.WB_ANCS_SDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Subclasses SQLiteOpenHelper, so the framework calls onCreate once when the database file is
 * first made and onUpgrade when DATABASE_VERSION is raised; the constructor adds a second set of
 * CREATE TABLE IF NOT EXISTS statements that runs on every construction.
 */
public class DatabaseHandler extends SQLiteOpenHelper	
{
	//DATABASE VERSION
	private static final int DATABASE_VERSION = 1;
			
	//DATABASE NAME
	private static final String DATABASE_NAME = "RALLATRO.db";
	
	//TABLE NAME
	private static final String TABLE_SUMMARY= "device_summary";
	/**
	 * Daily totals keyed by device name and a date text; rows written for a split day carry the
	 * date with an _n suffix, so the prefix matches with LIKE date% used below also find them.
	 */
	private static final String TABLE_DAILY= "daily_data";
	/**
	 * Used both as the base minute table and as the prefix of the per-day tables
	 * minute_data_yyyy_MM_dd and their numbered siblings minute_data_yyyy_MM_dd_0, _1 and so on.
	 */
	private static final String TABLE_MINUTE= "minute_data";
	private static final String TABLE_SESSION= "session_data";
	
	//TABLE COLOUMN
	private static final String KEY_ID = "id";
	/**
	 * Holds the device identifier in most tables; in delete_record it holds a fixed label instead,
	 * and MinuteDeleteDayData compares it with its first argument.
	 */
	private static final String KEY_NAME = "device_name";
	/**
	 * A text date in the daily, session and delete_record tables, but a start time in milliseconds
	 * in the minute tables, whose schema declares the column Integer.
	 */
	private static final String KEY_DATE = "data_date";
	/**
	 * The total_ and pointer_ columns are stored and returned exactly as Data_Summary hands them
	 * over; nothing in this class derives or checks them.
	 */
	private static final String KEY_TOTAL_DAILY = "total_daily";
	private static final String KEY_TOTAL_SESSION = "total_session";
	private static final String KEY_TOTAL_MINUTE = "total_minute";
	private static final String KEY_POINTER_DAILY = "pointer_daily";
	private static final String KEY_POINTER_SESSION = "pointer_session";
	private static final String KEY_POINTER_MINUTE = "pointer_minute";
	private static final String KEY_LATEST_TIME = "latest_time";
	private static final String KEY_LATEST_DATE = "latest_date";
	private static final String KEY_RESET_TIME = "reset_time";
	private static final String KEY_MODEL_AND_VERSION= "model_and_version";
	
	/**
	 * Daily columns hold the integer sums built by DailyReCalcuateData: distance scaled by 1000
	 * and calories by 100 per minute record, sleep values in minutes and active time as a count of
	 * active minutes.
	 */
	private static final String KEY_DAILY_DISTANCE = "daily_distance";
	private static final String KEY_DAILY_STEP = "daily_step";
	private static final String KEY_DAILY_CALORIES = "daily_calories";
	private static final String KEY_DAILY_DEEP_SLEEP = "daily_deep_sleep";
	private static final String KEY_DAILY_LIGHT_SLEEP = "daily_light_sleep";
	private static final String KEY_DAILY_WAKEUP = "daily_wakeup";
	private static final String KEY_DAILY_ACTIVE = "daily_active";
	
	/**
	 * Start minute and start second, together with device and date, form the key that
	 * SessionDeleteDayData and SessionDeleteSameDayData delete by.
	 */
	private static final String KEY_SESSION_START_MINUTE = "session_start_minute";
	private static final String KEY_SESSION_START_SECOND = "session_start_second";
	private static final String KEY_SESSION_END_MINUTE = "session_end_minute";
	private static final String KEY_SESSION_END_SECOND = "session_end_second";
	private static final String KEY_SESSION_DISTANCE = "session_distance";
	private static final String KEY_SESSION_STEP= "session_step";
	private static final String KEY_SESSION_CALORIES = "session_calories";
	
	/**
	 * Minute-table columns; sleep and active are stored as 1 or 0 from the record's boolean flags
	 * and read back as true only when the stored value is exactly 1.
	 */
	private static final String KEY_MINUTE_DISTANCE = "minutes_distance";
	private static final String KEY_MINUTE_STEP_MOVE= "minutes_move";
	private static final String KEY_MINUTE_CALORIES = "minutes_calories";
	private static final String KEY_MINUTE_SLEEP= "minutes_sleep";
	private static final String KEY_MINUTE_ACTIVE= "minutes_active";
	private static final String KEY_MINUTE_TYPE = "minutes_type";	
	
	//Time zone checking
	private static final String TABLE_TIMEZONE_CHECKING= "timezone_check_dst";
	/**
	 * KEY_TIMEZONE_TABLE and KEY_TABLE_NAME share the column name table_name; the column holds the
	 * full name of a minute table such as minute_data_yyyy_MM_dd_0.
	 */
	private static final String KEY_TIMEZONE_TABLE= "table_name";
	/**
	 * Zone offset in minutes taken from TimeZone.getRawOffset, so daylight saving is not in it;
	 * the separate dst column holds 1 or 0 for the daylight state noted when the row was written.
	 */
	private static final String KEY_TIMEZONE_TIMEZONE= "table_timezone";
	private static final String KEY_TIMEZONE_DST= "table_dst";
	private static final String KEY_TABLE_NAME= "table_name";
	private static final String KEY_TABLE_COL= "column_name";
	
	//WB
	private static final String TABLE_HEARTRATE = "wb_heartrate_data";
	private static final String TABLE_DAILY_HEARTRATE = "device_daily_heartrate";
	
	//WB_HEARTRATE_DATA
	private static final String KEY_HEARTRATE_DATE = "hr_date";
	private static final String KEY_HEARTRATE_SAMPLEPERIOD = "hr_samplerate";	
	
	private static final String KEY_HEARTRATE_DISTANCE = "hr_distance";
	private static final String KEY_HEARTRATE_STEP = "hr_step";
	private static final String KEY_HEARTRATE_CALORIES = "hr_calories";
	private static final String KEY_HEARTRATE_SPEED = "hr_speed";
	
	private static final String KEY_HEARTRATE_AVGHEARTRATE = "hr_avhr";
	private static final String KEY_HEARTRATE_MAXHEARTRATE = "hr_maxhr";
	private static final String KEY_HEARTRATE_UPHEARTRATE= "hr_uphr";
	private static final String KEY_HEARTRATE_LOWHEARTRATE = "hr_lowhr";

	private static final String KEY_HEARTRATE_DURATION_TIME = "hr_duration";
	private static final String KEY_HEARTRATE_MAXHEARTRATE_TIME = "hr_maxhr_t";
	private static final String KEY_HEARTRATE_UPHEARTRATE_TIME = "hr_uphr_t";
	private static final String KEY_HEARTRATE_LOWHEARTRATE_TIME = "hr_lowhr_t";
	private static final String KEY_HEARTRATE_INHEARTRATE_TIME= "hr_inhr_t";	
	/**
	 * Free text stored as Data_HeartRate.getHeartRateValue returns it; nothing in this class
	 * parses it.
	 */
	private static final String KEY_HEARTRATE_HEARTRATEVALUE = "hr_list";
	
	//WB_HEARTRATE_LOGGING
	private static final String KEY_HEARTRATE_LOGGING_DATE = "hr_date";
	private static final String KEY_HEARTRATE_LOGGING_TIMESPAN = "hr_span";
	private static final String KEY_HEARTRATE_LOGGING_AVERAGE = "hr_average";
	/**
	 * Comma separated entries made of a four-digit minute of the day, one separator character and
	 * a value, for example 0005-72; HeartRate_LoggingCreate parses and rebuilds this text when
	 * merging a day.
	 */
	private static final String KEY_HEARTRATE_LOGGING_TEXT = "hr_value";
	
	//Session lap
	private static final String TABLE_SESSION_LAP = "session_lap";	
	/**
	 * Session laps are stored as four text fields filled from the map keys WB_ID, Date, Lap_time
	 * and Lap_type.
	 */
	private static final String KEY_SESSION_DATE = "date";
	private static final String KEY_SESSION_LAP_TIME = "lap_time";
	private static final String KEY_SESSION_LAP_TYPE = "lap_type";
	
	//GPS watch summary
	private static final String TABLE_WATCH_SUMMARY = "rallatro_summary";
	/**
	 * Column names of the GPS summary table; KEY_CHEST_SUMMARY_STEP reuses the name hr_step, and
	 * names such as start_time, distance, calories and hr also occur in the lap and second tables.
	 */
	private static final String KEY_CHEST_SUMMARY_TYPE = "type";
	private static final String KEY_CHEST_SUMMARY_DISTANCE = "distance";
	private static final String KEY_CHEST_SUMMARY_STEP = "hr_step";
	private static final String KEY_CHEST_SUMMARY_CALORIES = "calories";
	private static final String KEY_CHEST_SUMMARY_DURATION = "duration";

	private static final String KEY_CHEST_SUMMARY_START_TIME = "start_time";

	private static final String KEY_RALLATRO_SPEED = "spd";

	private static final String KEY_RALLATRO_HEARTRATE = "hr";

	private static final String KEY_CHEST_SUMMARY_START_TIME_TEXT = "start_time_string";
	private static final String KEY_RALLATRO_HEARTRATE_MAX = "hr_max";
	private static final String KEY_CHEST_SUMMARY_HR_HIGH = "hr_high";
	private static final String KEY_CHEST_SUMMARY_HR_LOW = "hr_low";
	private static final String KEY_RALLATRO_HR_NORMAL = "hr_nor";
	private static final String KEY_CHEST_SUMMARY_HR_VHIGH = "hr_vhigh";
	private static final String KEY_CHEST_SUMMARY_HR_VLOW = "hr_vlow";
	private static final String KEY_EDIT = "edit";
	private static final String KEY_RALLATRO_VERSION = "ver";
	/**
	 * Holds the caller's code, a dash and a number that starts at 2000 and grows by one per new
	 * summary, as assigned in CreateRallaTroSummary and GPS_sync_createHRDataT.
	 */
	private static final String KEY_UNIQUE = "unique_code";
	/**
	 * sync, edit and manual are set to 0 (edit as the text 0) whenever a summary is created or
	 * rewritten by the methods below.
	 */
	private static final String KEY_SYNC = "sync";
	private static final String KEY_MANUAL = "manual";
	private static final String KEY_CHEST_SUMMARY_COMMENT = "comment";

	//GPS watch lap
	private static final String TABLE_RallaTro_LAP = "rallatro_lap";
	private static final String KEY_CHEST_LAP_START_TIME = "start_time";
	private static final String KEY_CHEST_LAP_NUMBER = "number";
	private static final String KEY_CHEST_LAP_DISTANCE = "distance";
	private static final String KEY_CHEST_LAP_DURATION = "duration";
	private static final String KEY_CHEST_LAP_SPEED = "speed";
	private static final String KEY_CHEST_LAP_PACE = "pace";
	private static final String KEY_CHEST_LAP_LATITUDE = "lat";
	private static final String KEY_CHEST_LAP_LONGITUDE = "lon";
	private static final String KEY_CHEST_LAP_CALORIES = "calories";
	private static final String KEY_CHEST_LAP_HEARRATE = "hr";
	
	//GPS second points
	private static final String TABLE_CHEST_SUMMARY = "chest_summary";
	/**
	 * Second-table columns; the second-table methods below use the same names as string literals
	 * (second_index, speed, hr, lat, lon, alt), so renaming a constant alone does not change those
	 * queries.
	 */
	private static final String KEY_CHEST_SECOND_SECOND_INDEX = "second_index";
	private static final String KEY_CHEST_SECOND_HEARTRATE= "hr";
	/**
	 * delete_record rows mark GPS workouts by start text; DeleteTable_Create writes them and
	 * RallaTro_checkDelDataBase looks them up, both through the literal table name.
	 */
	private static final String TABLE_DELETE_RECORD = "delete_record";
	private static final String KEY_CHEST_SECOND_LATITUDE= "lat";
	private static final String KEY_CHEST_SECOND_LONGITUDE= "lon";
	private static final String KEY_CHEST_SECOND_ALTITUDE= "alt";
	private static final String KEY_CHEST_SECOND_ELEVATION= "elevation";
	private static final String KEY_CHEST_SECOND_SPEED= "speed";
	
	/**
	 * One row per day of five-minute heart-rate logging; the span, average and log are all kept as
	 * text.
	 */
	private static final String CREATE_TABLE_DAILY_HEARTRATE= "CREATE TABLE IF NOT EXISTS " 
			+ TABLE_DAILY_HEARTRATE + "("
			+ KEY_ID + " INTEGER PRIMARY KEY,"	        
		    + KEY_HEARTRATE_LOGGING_DATE + " TEXT,"
		    + KEY_HEARTRATE_LOGGING_TIMESPAN + " TEXT,"
		    + KEY_HEARTRATE_LOGGING_AVERAGE + " TEXT,"	        
		    + KEY_HEARTRATE_LOGGING_TEXT + " TEXT" + ")";	    
	
	/**
	 * One row per heart-rate workout; hr_date identifies the workout and is matched by prefix when
	 * checking for an existing workout.
	 */
	private static final String CREATE_TABLE_HEARTRATE = "CREATE TABLE IF NOT EXISTS " 
			+ TABLE_HEARTRATE + "("
			+ KEY_ID + " INTEGER PRIMARY KEY,"
	        + KEY_NAME + " TEXT,"
	        + KEY_HEARTRATE_DATE + " TEXT,"
	        + KEY_HEARTRATE_SAMPLEPERIOD + " INTEGER,"	        
	        
	        +KEY_HEARTRATE_DISTANCE + " INTEGER,"
	        +KEY_HEARTRATE_STEP + " INTEGER,"
	        +KEY_HEARTRATE_CALORIES + " INTEGER,"
	        +KEY_HEARTRATE_SPEED + " INTEGER,"
	        
	        + KEY_HEARTRATE_AVGHEARTRATE + " INTEGER,"
	        + KEY_HEARTRATE_MAXHEARTRATE + " INTEGER,"
	        + KEY_HEARTRATE_UPHEARTRATE + " INTEGER,"
	        + KEY_HEARTRATE_LOWHEARTRATE + " INTEGER,"	                            
	        
	        + KEY_HEARTRATE_DURATION_TIME + " INTEGER,"
	        
	        +KEY_HEARTRATE_MAXHEARTRATE_TIME + " INTEGER,"
	        +KEY_HEARTRATE_UPHEARTRATE_TIME + " INTEGER,"
	        +KEY_HEARTRATE_LOWHEARTRATE_TIME + " INTEGER,"
	        +KEY_HEARTRATE_INHEARTRATE_TIME + " INTEGER,"	        
	        +KEY_HEARTRATE_HEARTRATEVALUE + " TEXT" + ")";
	
	/**
	 * Created with IF NOT EXISTS so the constructor can run it on every start without failing on a
	 * table that is already there.
	 */
	private static final String CREATE_TABLE_SESSION_LAP =
			"CREATE TABLE IF NOT EXISTS "
	        + TABLE_SESSION_LAP + "("
	        + KEY_ID + " INTEGER PRIMARY KEY,"
	        + KEY_NAME + " TEXT,"
	        + KEY_SESSION_DATE + " TEXT,"
	        + KEY_SESSION_LAP_TIME + " TEXT,"            
	        + KEY_SESSION_LAP_TYPE + " TEXT" + ")";
	
	/**
	 * No IF NOT EXISTS here: this statement runs only from onCreate, when the framework has made a
	 * fresh file or onUpgrade has just dropped the table.
	 */
	private static final String CREATE_TABLE_SUMMARY = "CREATE TABLE "
                + TABLE_SUMMARY + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT,"
                + KEY_TOTAL_DAILY + " INTEGER,"
                + KEY_TOTAL_SESSION + " INTEGER,"
                + KEY_TOTAL_MINUTE + " INTEGER,"
                + KEY_POINTER_DAILY + " INTEGER,"
                + KEY_POINTER_SESSION + " INTEGER,"
                + KEY_POINTER_MINUTE + " INTEGER,"
                + KEY_LATEST_TIME + " TEXT,"
                + KEY_LATEST_DATE + " TEXT,"
                + KEY_RESET_TIME + " INTEGER,"
                + KEY_MODEL_AND_VERSION+ " TEXT " + ")";  
	
	private static final String CREATE_TABLE_DAILY = "CREATE TABLE "
            + TABLE_DAILY + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_NAME + " TEXT,"
            + KEY_DATE + " TEXT,"
            + KEY_DAILY_DISTANCE + " INTEGER,"
            + KEY_DAILY_STEP + " INTEGER,"
            + KEY_DAILY_CALORIES + " INTEGER,"
            + KEY_DAILY_DEEP_SLEEP + " INTEGER,"
            + KEY_DAILY_LIGHT_SLEEP + " INTEGER,"
            + KEY_DAILY_WAKEUP + " INTEGER,"
            + KEY_DAILY_ACTIVE+ " INTEGER " + ")";  
	
	/**
	 * Besides creating the base minute_data table, everything from the first opening parenthesis
	 * onward is reused as the column list of every per-day minute table, so a column change here
	 * reaches all day tables created afterwards.
	 */
	private static final String CREATE_TABLE_MINUTE = "CREATE TABLE "
                + TABLE_MINUTE + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT,"
                + KEY_DATE + " Integer,"
                + KEY_MINUTE_TYPE + " INTEGER,"
                + KEY_MINUTE_DISTANCE + " INTEGER,"
                + KEY_MINUTE_STEP_MOVE + " INTEGER,"
                + KEY_MINUTE_CALORIES + " INTEGER,"
                + KEY_MINUTE_SLEEP + " INTEGER,"
                + KEY_MINUTE_ACTIVE+ " INTEGER " + ")"; 
	
	private static final String CREATE_TABLE_SESSION = "CREATE TABLE "
                + TABLE_SESSION + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT,"
                + KEY_DATE + " TEXT,"
                + KEY_SESSION_START_MINUTE + " INTEGER,"
                + KEY_SESSION_START_SECOND + " INTEGER,"
                + KEY_SESSION_END_MINUTE + " INTEGER,"
                + KEY_SESSION_END_SECOND + " INTEGER,"
                + KEY_SESSION_DISTANCE + " INTEGER,"
                + KEY_SESSION_STEP + " INTEGER,"
                + KEY_SESSION_CALORIES+ " INTEGER " + ")"; 
	
	/**
	 * Run from onCreate and again before the zone table is used, so any database that lacks the
	 * table gets it before a query reaches it.
	 */
	private static final String CREATE_TABLE_TIMEZONE_CHECKING = "CREATE TABLE IF NOT EXISTS "
            + TABLE_TIMEZONE_CHECKING+ "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_TIMEZONE_TABLE + " TEXT,"
            + KEY_TIMEZONE_TIMEZONE + " INTEGER,"
            + KEY_TIMEZONE_DST+ " INTEGER " + ")";	
	
	//Delete Record Table
	private static final String CREATE_TABLE_DELETE_RECORD= "CREATE TABLE IF NOT EXISTS "
            + TABLE_DELETE_RECORD + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_NAME + " TEXT,"            
            + KEY_DATE + " TEXT" + ")";      
    
	//GPS Watch
	private static final String CREATE_TABLE_RALLATRO_SUMMARY =
			"CREATE TABLE IF NOT EXISTS "
            + TABLE_WATCH_SUMMARY + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_CHEST_SUMMARY_TYPE + " INTEGER,"
            + KEY_CHEST_SUMMARY_START_TIME + " INTEGER,"
            + KEY_CHEST_SUMMARY_DISTANCE + " REAL,"
            + KEY_RALLATRO_SPEED + " REAL,"
            + KEY_CHEST_SUMMARY_DURATION + " INTEGER,"
            + KEY_CHEST_SUMMARY_CALORIES + " TEXT,"
            + KEY_CHEST_SUMMARY_START_TIME_TEXT + " TEXT, "
            + KEY_UNIQUE + " TEXT, "
            + KEY_MANUAL + " INTEGER, "
            + KEY_RALLATRO_HEARTRATE + " TEXT,"
            + KEY_RALLATRO_HEARTRATE_MAX + " TEXT,"
            + KEY_CHEST_SUMMARY_HR_HIGH + " INTEGER,"
            + KEY_CHEST_SUMMARY_HR_LOW + " INTEGER,"
            + KEY_CHEST_SUMMARY_STEP + " INTEGER,"
            + KEY_RALLATRO_VERSION +" TEXT,"
            + KEY_SYNC + " INTEGER, "
            + KEY_EDIT + " TEXT, "
            + KEY_RALLATRO_HR_NORMAL + " INTEGER, "
            + KEY_CHEST_SUMMARY_COMMENT + " TEXT " + ")";   
	/**
	 * Laps link to their workout through start_time text, the same text the summary keeps in
	 * start_time_string.
	 */
	private static final String CREATE_TABLE_RALLATRO_LAP =
			"CREATE TABLE IF NOT EXISTS "
	        + TABLE_RallaTro_LAP + "("
	        + KEY_ID + " INTEGER PRIMARY KEY,"
	        + KEY_CHEST_LAP_START_TIME + " TEXT,"
	        + KEY_CHEST_LAP_NUMBER + " INTEGER,"
	        + KEY_CHEST_LAP_DISTANCE + " REAL,"
	        + KEY_CHEST_LAP_DURATION + " INTEGER,"
	        + KEY_CHEST_LAP_SPEED + " REAL,"
	        + KEY_CHEST_LAP_PACE + " REAL,"
	        + KEY_CHEST_LAP_LATITUDE + " REAL,"
	        + KEY_CHEST_LAP_LONGITUDE + " REAL,"
	        + KEY_CHEST_LAP_CALORIES + " REAL,"
	        + KEY_CHEST_LAP_HEARRATE + " INTEGER" + ")";

	//Constructor
	public DatabaseHandler(Context context) 
	{
		// Passes no CursorFactory; the version number decides whether the framework runs onCreate
		// or onUpgrade when the database is first opened.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening the writable database here makes the framework run onCreate or onUpgrade first,
		// so the statements below always run on a database that already has the onCreate tables.
		SQLiteDatabase db = this.getWritableDatabase(); 
		// These six tables are created on each construction rather than in onCreate, so any
		// database file whose onCreate did not make them still gets them; IF NOT EXISTS keeps the
		// data of tables already present.
		db.execSQL(CREATE_TABLE_HEARTRATE);
		db.execSQL(CREATE_TABLE_DAILY_HEARTRATE);
		db.execSQL(CREATE_TABLE_SESSION_LAP);
		db.execSQL(CREATE_TABLE_RALLATRO_SUMMARY);
		db.execSQL(CREATE_TABLE_RALLATRO_LAP);
		db.execSQL(CREATE_TABLE_DELETE_RECORD);
	}
	
	//Initial
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Only these five tables are made on first creation; per-day minute tables are made later
		// by name, when data for a day is written or read.
		db.execSQL(CREATE_TABLE_SUMMARY);
		db.execSQL(CREATE_TABLE_DAILY);
		db.execSQL(CREATE_TABLE_MINUTE);
		db.execSQL(CREATE_TABLE_SESSION);
		db.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
	}
	//Upgrade
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Upgrading discards the data of these four tables only; heart-rate, GPS, lap and per-day
		// minute tables are left as they are.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUMMARY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAILY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
		
		onCreate(db);
	}
	//Copy Database
	public boolean copyDBToSDCard() {

	    // Any failure, a missing source file included, is logged and reported as false.
	    try {

	    	// Fixed location of the app's private database directory; no Context path is used, so
	    	// this must match the package the app is installed under.
	    	String databasePath = "/data/data/com.gardenia.rallatro/databases";

	        InputStream myInput = new FileInputStream(databasePath + "/RALLATRO.db");
	        // The copy goes to the root of primary external storage under the same file name,
	        // replacing any earlier copy.
	        File file = new File(Environment.getExternalStorageDirectory().getPath()+"/RALLATRO.db");
	        // A failure of createNewFile is ignored; the FileOutputStream opened next creates or
	        // truncates the file by itself.
	        if (!file.exists()) {
	            try{ file.createNewFile(); }
	            catch (IOException e){
	            }
	        }
	        OutputStream myOutput = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()+"/RALLATRO.db");

	        // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
	        byte[] buffer = new byte[1024];
	        int length;
	        while ((length = myInput.read(buffer)) > 0) {
	            myOutput.write(buffer, 0, length);
	        }
	        myOutput.flush();

	        myOutput.close();

	        myInput.close();
	        return true;

	    } catch (Exception e) {
	    	Log.i("FO", "exception="+e);
	    	return false;
	    }
	}
	/**
	 * Restores the database file from the copy on external storage; returns true when the bytes
	 * were copied and false when any step throws.
	 */
	public boolean copySDCardToDB() {

	    try {
	        SQLiteDatabase db = this.getWritableDatabase(); 
	        // The backup is opened before the current database is deleted, so a missing backup
	        // throws here and leaves the existing database untouched.
	        InputStream myInput = new FileInputStream(Environment.getExternalStorageDirectory().getPath()+"/RALLATRO.db");
	        db.getPath();
	        // SQLiteDatabase.deleteDatabase removes the database file and its journal files before
	        // the backup is written in its place; the open handle is closed right after.
	        SQLiteDatabase.deleteDatabase(new File(db.getPath()));
	        db.close();
	        
	        // Writes to the same fixed private path that copyDBToSDCard reads from; the helper
	        // opens the restored file the next time a database is requested.
	        OutputStream myOutput = new FileOutputStream("/data/data/com.gardenia.rallatro/databases/RALLATRO.db");
	        
	        new File(Environment.getExternalStorageDirectory().getPath()+"/RALLATRO.db").exists();
	        byte[] buffer = new byte[1024];
	        int length;
	        while ((length = myInput.read(buffer)) > 0) {
	            myOutput.write(buffer, 0, length);
	        }
	        
	        myOutput.flush();

	        myOutput.close();

	        myInput.close();

	        return true;

	    } catch (Exception e) {
	    	Log.i("FO", "exception="+e);
	    	return false;
	    }
	}
	
	//Record time zone and DST of a minute table (first record only)
	private void TimeZoneTableUpdated(String TableName, int timezone, int dst)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Creates the zone table if it is missing, so the lookup below cannot fail on a database
		// that lacks it.
		db.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
		ContentValues values = new ContentValues();
		values.put(KEY_TIMEZONE_TABLE, TableName);
		values.put(KEY_TIMEZONE_TIMEZONE, timezone);
		values.put(KEY_TIMEZONE_DST, dst);
		Cursor cursor = db.query(TABLE_TIMEZONE_CHECKING, new String[] {
				KEY_ID,
				KEY_TIMEZONE_TABLE,
				KEY_TIMEZONE_TIMEZONE,
				KEY_TIMEZONE_DST},
				KEY_TIMEZONE_TABLE + " = ?", new String[] {TableName}, null, null, null);
		// Inserts only when no row exists for this table name, so the zone and DST flag noted when
		// a table was first written stay fixed; later calls for the same table change nothing.
		if (!cursor.moveToFirst())
		{
			db.insert(TABLE_TIMEZONE_CHECKING, null, values);
		}
		cursor.close();
	}
	
	//Read the time zone (in minutes) recorded for a minute table
	public int GetTimeZoneTable(String TableName)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// Falls back to the current raw offset in minutes when no zone is recorded for the table;
		// a raw offset of +8 hours, 28,800,000 ms, gives 480.
		int timezone = TimeZone.getDefault().getRawOffset()/1000/60;
		Cursor cursor = db.query(TABLE_TIMEZONE_CHECKING, new String[] {
				KEY_ID,
				KEY_TIMEZONE_TABLE,
				KEY_TIMEZONE_TIMEZONE,
				KEY_TIMEZONE_DST},
				KEY_TIMEZONE_TABLE + " = ?", new String[] {TableName}, null, null, null);
		if (cursor.moveToFirst())
		{
			// Usually at most one row matches, since TimeZoneTableUpdated never inserts a second
			// row for a name; with several rows the last one decides.
			while (!cursor.isAfterLast())
			{
				// The recorded zone is adjusted by comparing today's DST state with the stored
				// flag: when daylight time is on now and the row says it was off, the result is
				// the stored zone minus 60, so stored 60 gives 0; when both are on, the raw offset
				// computed above is kept.
				if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()))
				{
					if (cursor.getInt(3) == 0)
					{
						timezone = cursor.getInt(2) - 60;
					}
				}
				else
				{
					// When daylight time is off now, a stored flag of 1 adds an hour: stored 60
					// with dst 1 returns 120, stored 60 with dst 0 returns 60.
					timezone = cursor.getInt(2) + cursor.getInt(3) * 60;
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return timezone;
	}
	
	//Number of minute tables of a day
	public int checkMaxTable(Calendar calendar)
	{
		// Builds the base day name with the default locale, for example minute_data_yyyy_MM_dd for
		// the calendar's day.
		String TableName = TABLE_MINUTE + "_" + new SimpleDateFormat("yyyy_MM_dd").format(calendar.getTime());
		int count = 0;
		// Counts the base table plus each consecutive numbered sibling starting at _0; the first
		// missing suffix stops the count, so base, _0 and _1 present give 3.
		if (isTableExists(TableName))
		{
			String TableName_next = TableName + "_0";
			count = 1;
			int table_number = 0;
			while (isTableExists(TableName_next))
			{
				count ++;
				table_number ++;
				// Replaces only the text after the last underscore, turning _0 into _1, _1 into _2
				// and so on.
				TableName_next = TableName_next.substring(0, TableName_next.lastIndexOf("_")+1) + table_number;
			}
		}
		// A day with no tables still reports 1, so callers always see at least one table.
		return count == 0 ? 1 : count;
	}
	
	/**
	 * Looks the name up in sqlite_master with bound parameters; a null name, a closed database or
	 * any query error gives false instead of an exception.
	 */
	private boolean isTableExists(String tableName)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		if (tableName != null && db != null && db.isOpen())
		{
			try
			{
				Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
				if (!cursor.moveToFirst())
				{
					Log.d("GPSWdb", "388 : isTableExists : cursor.moveToFirst = false");
					return false;
				}
				// COUNT(*) always yields one row, so its first column is 0 or 1 for a single table
				// name.
				int count = cursor.getInt(0);
				cursor.close();
				return count > 0;
			}
			catch (Exception e)
			{
				Log.d("GPSWdb", "382 : isTableExists : error found");
				return false;
			}
		}
		Log.d("GPSWdb", "379 : tableName=null or db=null or db.open=false");
		return false;
	}
	
	/**
	 * Same sqlite_master lookup as isTableExists, under a separate name with its own log tags.
	 */
	private boolean isSecondTableExists(String tableName)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		if (tableName != null && db != null && db.isOpen())
		{
			try
			{
				Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
				if (!cursor.moveToFirst())
				{
					Log.d("GPSWdb", "485 : isSecondTableExists : : false");
					return false;
				}
				int count = cursor.getInt(0);
				cursor.close();
				Log.d("GPSWdb", "491 : isSecondTableExists : true");
				return count > 0;
			}
			catch (Exception e)
			{
				Log.d("GPSWdb", "495 : isSecondTableExists : true");
				return false;
			}
		}
		Log.d("GPSWdb", "477 : tableName=null or db=null or db.open=false");
		return false;
	}
	
	/**
	 * Tells whether a day has been split: true only when minute_data_<date>_0 exists, so date must
	 * be given as yyyy_MM_dd.
	 */
	public boolean DailyTableTimeZoneCounter(String date)
	{
		String TableName = TABLE_MINUTE + "_" + date + "_0";
		SQLiteDatabase db = this.getReadableDatabase();
		if (TableName != null && db != null && db.isOpen())
		{
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", TableName});
			if (!cursor.moveToFirst())
			{
				return false;
			}
			int count = cursor.getInt(0);
			cursor.close();
			return count > 0;
		}
		return false;
	}
	
	//Index of the last row of a minute table, -1 if empty or missing
	public int DailyTableRowCounter(String date)
	{
		// Expects date as yy-MM-dd, optionally followed by a suffix such as _0; the 20 prefix and
		// the dash replacement turn yy-MM-dd_0 into minute_data_20yy_MM_dd_0.
		String TableName = (TABLE_MINUTE + "_20" + date).replace("-", "_");
		SQLiteDatabase db = this.getReadableDatabase();
		if (TableName != null && db != null && db.isOpen())
		{
			try
			{
				// A missing table makes this query throw, and the catch turns that into -1, the
				// same value an empty table gives.
				Cursor cursor = db.rawQuery("SELECT " + KEY_NAME + " FROM " + TableName, null);
				if (!cursor.moveToFirst())
				{
					cursor.close();
					return -1;
				}
				// The last cursor position is the row count minus one, so a table of 1440 rows
				// returns 1439.
				cursor.moveToLast();
				int position = cursor.getPosition();
				cursor.close();
				return position;
			}
			catch (Exception e)
			{
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Returns true only when the table has zero rows, and false for a null name or closed
	 * database; a table that does not exist makes the query throw, so callers test isTableExists
	 * first.
	 */
	private boolean isTableEmpty(String tableName)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		if (tableName != null && db != null && db.isOpen())
		{
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
			if (!cursor.moveToFirst())
			{
				return false;
			}
			int count = cursor.getInt(0);
			cursor.close();
			return count <= 0;
		}
		return false;
	}
	
	/**
	 * Tells whether any daily row's date starts with date; uuid is only checked for null, the
	 * match itself is on the date prefix, which also catches split-day rows stored as date_0,
	 * date_1 and so on.
	 */
	private boolean isTableRowExists(String uuid, String date)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		boolean exists = false;
		if (uuid != null && date != null && db != null && db.isOpen())
		{
			Cursor cursor = db.query(TABLE_DAILY, new String[] {
					KEY_ID, 
					KEY_NAME, 
					KEY_DATE,
					KEY_DAILY_DISTANCE,
					KEY_DAILY_STEP,
					KEY_DAILY_CALORIES,
					KEY_DAILY_DEEP_SLEEP,
					KEY_DAILY_LIGHT_SLEEP,
					KEY_DAILY_WAKEUP,
					KEY_DAILY_ACTIVE}, 
					KEY_DATE + " LIKE ?", new String[] {date + "%"}, null, null, null);
			if (!cursor.moveToFirst())
			{
				cursor.close();
				return false;
			}
			int id = cursor.getInt(0);
			cursor.close();
			// Row ids start at 1, so any matched row counts as present.
			if (id > 0)
			{
				exists = true;
			}
		}
		return exists;
	}
	
	//Add
	public void SummaryCreateData(Data_Summary object)
	{
		// Runs the insert in a non-exclusive transaction and commits it; no existing row with the
		// same device name is looked for, so each call adds a row.
		SQLiteDatabase db = this.getWritableDatabase(); 
		db.beginTransactionNonExclusive();	
		
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, object.getUUID()); 
		values.put(KEY_TOTAL_DAILY, object.getTotalDaily());
		values.put(KEY_TOTAL_SESSION, object.getTotalSession());
		values.put(KEY_TOTAL_MINUTE, object.getTotalMinute());
		values.put(KEY_POINTER_DAILY, object.getPointerDaily());
		values.put(KEY_POINTER_SESSION, object.getPointerSession());
		values.put(KEY_POINTER_MINUTE, object.getPointerMinute());
		values.put(KEY_LATEST_TIME, object.getLatestTime());
		values.put(KEY_LATEST_DATE, object.getLatestDate());
		values.put(KEY_RESET_TIME, object.getResetTimes());
		values.put(KEY_MODEL_AND_VERSION, object.getVersion());
		// Inserting Row
		db.insert(TABLE_SUMMARY, null, values);
						
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	//Read
	public Data_Summary SummaryReadData(String name) 
	{
		// Returns the first row for the device name, or null when there is none; the ordering is
		// on the same column that is filtered, so which of several equal rows comes first is up to
		// SQLite.
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_SUMMARY, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_TOTAL_DAILY,
				KEY_TOTAL_SESSION,
				KEY_TOTAL_MINUTE,
				KEY_POINTER_DAILY,
				KEY_POINTER_SESSION,
				KEY_POINTER_MINUTE,
				KEY_LATEST_TIME, 
				KEY_LATEST_DATE, 
				KEY_RESET_TIME,
				KEY_MODEL_AND_VERSION}, 
				KEY_NAME + " = ?", new String[] { name }, null, null,KEY_NAME + " DESC",null);
		
	    if (cursor.moveToFirst() && (!cursor.isAfterLast())) 
	    {
	    	// Data_Summary takes the reset count (column 10) first, then the three totals, the
	    	// three pointers and the latest time and date texts; the device id and the
	    	// model-and-version text are set afterwards.
	    	Data_Summary dataset = new Data_Summary(
	    			cursor.getInt(10), 
					cursor.getInt(2), 
					cursor.getInt(3), 
					cursor.getInt(4), 
					cursor.getInt(5), 
					cursor.getInt(6), 
					cursor.getInt(7), 
					cursor.getString(8), 
					cursor.getString(9));
	    	dataset.setUUID(cursor.getString(1));	    	
	    	dataset.setVersion(cursor.getString(11));
	    	
			cursor.close();
			return dataset;
		}
		cursor.close();
		return null;
	}

	//Update
	public void SummaryUpdatDate(Data_Summary object)
	{
		// Overwrites every stored field except the device name on all rows with that name; nothing
		// is inserted when no row matches.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_TOTAL_DAILY, object.getTotalDaily());
		values.put(KEY_TOTAL_SESSION, object.getTotalSession());
		values.put(KEY_TOTAL_MINUTE, object.getTotalMinute());
		values.put(KEY_POINTER_DAILY, object.getPointerDaily());
		values.put(KEY_POINTER_SESSION, object.getPointerSession());
		values.put(KEY_POINTER_MINUTE, object.getPointerMinute());
		values.put(KEY_LATEST_TIME, object.getLatestTime());
		values.put(KEY_LATEST_DATE, object.getLatestDate());
		values.put(KEY_RESET_TIME, object.getResetTimes());
		values.put(KEY_MODEL_AND_VERSION, object.getVersion());
		
		db.update(TABLE_SUMMARY, values, KEY_NAME + "=?", new String[] {object.getUUID()});
	}
	
	//Delete
	public void SummaryDeleteData(String name)
	{  
		SQLiteDatabase db = this.getWritableDatabase();
	    // String.valueOf turns a null name into the text null, so a null argument deletes rows
	    // named null rather than none.
	    db.delete(TABLE_SUMMARY, KEY_NAME + "=?", new String[] {String.valueOf(name)});  
	}
	
	//Add Daily Data
	public void createWBData(ArrayList<Data_Daily> dataset, String uuid)
	{	
	    Log.d("GPSWdb", "0672 : createWBData : dataset_size = " + dataset.size());
		
		SimpleDateFormat CovertedDateFormat= new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar cal= Calendar.getInstance();
	
		SQLiteDatabase db = this.getWritableDatabase(); 
		db.beginTransactionNonExclusive();	
		
		//add record by Daily_Data array list
		for (Iterator<Data_Daily> iterator = dataset.iterator(); iterator.hasNext();) {
			
			Data_Daily daily_data = iterator.next();
			
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, daily_data.getDeviceID());
			values.put(KEY_DATE, daily_data.getDate());
			values.put(KEY_DAILY_DISTANCE, daily_data.getDistance());
			values.put(KEY_DAILY_STEP, daily_data.getStep());
			values.put(KEY_DAILY_CALORIES, daily_data.getCalories());
			values.put(KEY_DAILY_DEEP_SLEEP, daily_data.getDeepSleepTime());
			values.put(KEY_DAILY_LIGHT_SLEEP, daily_data.getLightSleepTime());
			values.put(KEY_DAILY_WAKEUP, daily_data.getWakeUpTime());
			values.put(KEY_DAILY_ACTIVE, daily_data.getActiveTime());
			
			// Each record is stored with its own device id and only when no daily row starts with
			// its date; isTableRowExists runs on the same thread inside this transaction, so a
			// second record for a date already inserted earlier in this loop is skipped too.
			if (!isTableRowExists(daily_data.getDeviceID(), daily_data.getDate()))
	        {
				db.insert(TABLE_DAILY, null, values);
	        }
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Same insert-if-absent loop as createWBData, except that every row gets the uuid argument as
	 * device name instead of the record's own id.
	 */
	public void DailyCreateData(String uuid, ArrayList<Data_Daily> dataset) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransactionNonExclusive();	
				
		for (Iterator<Data_Daily> iterator = dataset.iterator(); iterator.hasNext();) {
			
			Data_Daily daily_data = iterator.next();
			
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, uuid);
			values.put(KEY_DATE, daily_data.getDate());
			values.put(KEY_DAILY_DISTANCE, daily_data.getDistance());
			values.put(KEY_DAILY_STEP, daily_data.getStep());
			values.put(KEY_DAILY_CALORIES, daily_data.getCalories());
			values.put(KEY_DAILY_DEEP_SLEEP, daily_data.getDeepSleepTime());
			values.put(KEY_DAILY_LIGHT_SLEEP, daily_data.getLightSleepTime());
			values.put(KEY_DAILY_WAKEUP, daily_data.getWakeUpTime());
			values.put(KEY_DAILY_ACTIVE, daily_data.getActiveTime());
			
			if (!isTableRowExists(uuid, daily_data.getDate()))
	        {
				db.insert(TABLE_DAILY, null, values);
				Log.d("GPSWdb", "665 : KEY_NAME and KEY_DATE = " + uuid + " and " + daily_data.getDate());
	        }	
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	
	public void DailyUpdatDate(String uuid, String date, int distance, int step, int calories , int deepsleep, int lightsleep, int wakup ,int active, int minute)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		// Zero distance, step, calories or active values are left out of the update, so a zero
		// never overwrites a stored total; the three sleep fields are always written, zeros
		// included.
		if (distance != 0) 
			values.put(KEY_DAILY_DISTANCE, distance);
		if (step != 0) 
			values.put(KEY_DAILY_STEP, step);
		if (calories != 0) 
			values.put(KEY_DAILY_CALORIES, calories);
		if (active != 0) 
			values.put(KEY_DAILY_ACTIVE, active);
		
		values.put(KEY_DAILY_DEEP_SLEEP, deepsleep);
		values.put(KEY_DAILY_LIGHT_SLEEP, lightsleep);
		values.put(KEY_DAILY_WAKEUP, wakup);
		
		int updated_rows = 0;
		
		// With a row count of 1430 or more, the row for this device and exact date is rewritten
		// outright; below that, any row with this exact date is updated only when its stored
		// calories or active time is lower than the new value, so stored calories 500 and active
		// 30 against new 450 and 20 leave the row unchanged.
		if (minute >= 1430)
		{
			updated_rows =	db.update(TABLE_DAILY, values, "("+KEY_NAME  + "=?" +" AND "+ KEY_DATE + "=? "+")", new String[] {uuid ,date});
		}
		else
		{
			updated_rows = db.update(TABLE_DAILY, values, "("+KEY_DATE + "=?" +" ) AND (" +  KEY_DAILY_CALORIES + " < ?  OR " + KEY_DAILY_ACTIVE +" < ? "+")", new String[] {date ,String.valueOf(calories), String.valueOf(active)});
		}
		
		// A new row is inserted only when no daily row starts with this date and the update
		// touched nothing; the insert writes every value as given, zeros included.
		if (isTableRowExists(uuid, date))
        {
			
        }
		else
		{
			if (updated_rows == 0)
			{
				ContentValues values2 = new ContentValues();
				values2.put(KEY_NAME, uuid);
				values2.put(KEY_DATE, date);
				values2.put(KEY_DAILY_DISTANCE, distance);
				values2.put(KEY_DAILY_STEP, step);
				values2.put(KEY_DAILY_CALORIES, calories);
				values2.put(KEY_DAILY_DEEP_SLEEP, deepsleep);
				values2.put(KEY_DAILY_LIGHT_SLEEP, lightsleep);
				values2.put(KEY_DAILY_WAKEUP, wakup);
				values2.put(KEY_DAILY_ACTIVE, active);
				db.insert(TABLE_DAILY, null, values2);	
			}
		}
	}

	
	public void DailyReCalcuateData(String deviceID, String date, boolean pastevent)
	{
		// date is expected as yy-MM-dd; a parse failure is ignored and leaves datePick at the
		// current time, so the current day's tables are recalculated instead.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat simpleDateFormat_1 = new SimpleDateFormat("yy_MM_dd");

		Calendar datePick = Calendar.getInstance();
		
		try  
		{  
			datePick.setTime(simpleDateFormat.parse(date)); 
	    }  
	    catch (Exception ex)  
	    {  
	    }
	    // Starts at the base table minute_data_20yy_MM_dd with tablecount -1; each pass handles
	    // one table and moves to the next suffix, stopping at the first name that does not exist.
	    String TableName = TABLE_MINUTE+"_20"+simpleDateFormat_1.format(datePick.getTime());		
	    int tablecount = -1;
	    
		while (isTableExists(TableName))
		{
			int xx_distance = 0;		int xx_step = 0;		int xx_calories = 0;	int xx_activeTime = 0;	int totalrows = 0;
			// today=true reads this table's own day for the activity sums; the same table is read
			// again below with today=false for sleep, which also takes the previous day's records.
			ArrayList<Data_Fourbyte> dataset = MinuteReadDataTableName(deviceID, date, true, tablecount);
			for (Iterator<Data_Fourbyte> iterator = dataset.iterator(); iterator.hasNext();) 
			{
				Data_Fourbyte data = iterator.next();
				
				// Steps are summed only for minutes not marked as sleep; in sleep minutes the same
				// field is what SleepData_Regrouping uses as its movement measure.
				if(!data.getSleepStatus())
				{
					xx_step += data.getStep_or_Move();					
				}
				
				// Distance and calories are scaled by 1000 and 100 before being added, matching
				// the integer units of the daily columns.
				xx_distance += (data.getDistance()*1000);
				xx_calories += (data.getCalories()*100);
				
				// Active time counts the minutes whose active flag is set.
				xx_activeTime += ((data.getActiveStatus())? 1 : 0);
				
				totalrows ++;					
			}
			
			//input DailySleep
			ArrayList<Data_Fourbyte> dataset_sleep = MinuteReadDataTableName(deviceID, date, false, tablecount);
			int xxxx_deepsleep = 0;
			int xxxx_lightsleep = 0;
			int xxxx_wakeup = 0;
		    
		    String xxxx_sleepdata = SleepData_Regrouping(dataset_sleep, date, tablecount, null);
		    
		    // The regrouping result has the form total_deep-light=wakeup; for 420_300-90=30 the
		    // parsing gives 300 deep, 90 light and 30 wake-up minutes, and Fail leaves all three
		    // at 0.
		    if (!(xxxx_sleepdata.equals("Fail")))
		    {
		    	int deep_plus_light = Integer.valueOf(xxxx_sleepdata.substring(0,xxxx_sleepdata.lastIndexOf("_")));
		        xxxx_deepsleep = Integer.valueOf(xxxx_sleepdata.substring(xxxx_sleepdata.lastIndexOf("_")+1,xxxx_sleepdata.lastIndexOf("-")));	          		       
		        xxxx_lightsleep = Integer.valueOf(xxxx_sleepdata.substring(xxxx_sleepdata.lastIndexOf("-")+1,xxxx_sleepdata.lastIndexOf("=")));
		        xxxx_wakeup = Integer.valueOf(xxxx_sleepdata.substring(xxxx_sleepdata.lastIndexOf("=")+1,xxxx_sleepdata.length()));   
		    }    	        	   		
			
			if (tablecount == -1)
			{
				if (pastevent)
				{
					if (isTableExists(TableName+"_"+tablecount))
					{
						xx_distance = 0;
						xx_step = 0;
						xx_calories = 0;
						xx_activeTime = 0;
					}						
				}				
				// totalrows tells DailyUpdatDate how many minute rows the table held, which
				// decides between rewriting the daily row and updating it only when values grew;
				// the base table's totals go under the plain date and the next name becomes
				// base_0.
				DailyUpdatDate(deviceID, date, xx_distance, xx_step, xx_calories, xxxx_deepsleep, xxxx_lightsleep, xxxx_wakeup, xx_activeTime, totalrows);	
				tablecount ++;
				TableName += "_"+tablecount;
			}
			else
			{
				// Each split table gets its own daily row keyed date_0, date_1 and so on; the
				// suffix after the last underscore is then replaced to reach the next table.
				DailyUpdatDate(deviceID, date+"_"+tablecount, xx_distance, xx_step, xx_calories, xxxx_deepsleep, xxxx_lightsleep, xxxx_wakeup, xx_activeTime, totalrows);		
				tablecount ++;
				TableName = TableName.substring(0, TableName.lastIndexOf("_")+1) + tablecount ;				
			}
		}			
	}
	
	public Data_Daily DailyReadData(String name, String date) 
	{
		
		Log.d("GPSWdb", "961 : DailyReadData_1 : Name | Date = " + name + " | " + date);
		// Returned when nothing matches, so callers always get an object: device ---- with all
		// values zero, never null.
		Data_Daily dataset = new Data_Daily("----", 0, 0, 0, 0, 0, 0, 0); 
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Matches the first row whose date starts with date, for any device; when the plain date
		// row is missing, a split row such as date_0 can be the one returned.
		Cursor cursor = db.query(TABLE_DAILY, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_DATE,
				KEY_DAILY_DISTANCE,
				KEY_DAILY_STEP,
				KEY_DAILY_CALORIES,
				KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP,
				KEY_DAILY_WAKEUP,
				KEY_DAILY_ACTIVE}, 
				KEY_DATE + " LIKE ?", new String[] { date+"%" }, null, null, null, null);
		Log.d("GPSWdb", "973 : DailyReadData_2");
	    if (cursor.moveToFirst() && (!cursor.isAfterLast())) 
	    {
	    	Data_Daily device = new Data_Daily(
	    			cursor.getString(2), 
					cursor.getInt(3), 
					cursor.getInt(4), 
					cursor.getInt(5), 
					cursor.getInt(6), 
					cursor.getInt(7), 
					cursor.getInt(8), 
					cursor.getInt(9));
	    	
	    	device.setDeviceID(cursor.getString(1));
			cursor.close();
			return device;
		}
	    else
	    {
	    	cursor.close();
			Log.d("GPSWdb", "989 : DailyReadData_End : Dataset = " + dataset );
			return dataset;
	    }
	}
	
	/**
	 * year must be numeric because it is parsed as an int; rows whose date starts with year or
	 * with year minus one are returned, so 15 selects the prefixes 15 and 14.
	 */
	public ArrayList<Data_Daily> DailyReadSetData(String name, String year) 
	{
		ArrayList<Data_Daily> dataset_return = new ArrayList<Data_Daily>();
		SQLiteDatabase db = this.getReadableDatabase();
		int getyearintvalue = Integer.valueOf(year);
		String dateformat = String.valueOf(getyearintvalue-1);
	    Cursor cursor = db.query(TABLE_DAILY, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_DATE,
				KEY_DAILY_DISTANCE,
				KEY_DAILY_STEP,
				KEY_DAILY_CALORIES,
				KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP,
				KEY_DAILY_WAKEUP,
				KEY_DAILY_ACTIVE}, 
				KEY_DATE + " Like ? OR "  + KEY_DATE + " Like ?",
	    		new String[] {year+"%", dateformat+"%" }, null, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{
				// Only the date and the seven values go into each Data_Daily; unlike
				// DailyReadData, the device id from column 1 is not copied.
				dataset_return.add(new Data_Daily(
							cursor.getString(2), 
							cursor.getInt(3), 
							cursor.getInt(4), 
							cursor.getInt(5), 
							cursor.getInt(6), 
							cursor.getInt(7), 
							cursor.getInt(8),
							cursor.getInt(9)
				));				
				cursor.moveToNext();
			}		
		}    
	    cursor.close();
		return dataset_return;
	}
	
	public ArrayList<Data_Daily> DailyReadSetDataM(String name, String year) 
	{
		ArrayList<Data_Daily> dataset_return = new ArrayList<Data_Daily>();
		SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.query(TABLE_DAILY, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_DATE,
				KEY_DAILY_DISTANCE,
				KEY_DAILY_STEP,
				KEY_DAILY_CALORIES,
				KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP,
				KEY_DAILY_WAKEUP,
				KEY_DAILY_ACTIVE}, 
				KEY_DATE + " Like ? OR "  + KEY_DATE + " Like ?",
	    		new String[] {year+"%"}, null, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{
				dataset_return.add(new Data_Daily(
							cursor.getString(2), 
							cursor.getInt(3), 
							cursor.getInt(4), 
							cursor.getInt(5), 
							cursor.getInt(6), 
							cursor.getInt(7), 
							cursor.getInt(8),
							cursor.getInt(9)
				));				
				cursor.moveToNext();
			}		
		}    
	    cursor.close();
		return dataset_return;
	}
	
	/**
	 * dataset_date must hold at least seven entries; each is used as a date prefix, so split-day
	 * rows are included and rows of every device match.
	 */
	public ArrayList<Data_Daily> DailyReadWeekData(String uuid, String[] dataset_date) 
	{
		
		ArrayList<Data_Daily> dataset_return = new ArrayList<Data_Daily>();
		SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.query(TABLE_DAILY, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_DATE,
				KEY_DAILY_DISTANCE,
				KEY_DAILY_STEP,
				KEY_DAILY_CALORIES,
				KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP,
				KEY_DAILY_WAKEUP,
				KEY_DAILY_ACTIVE}, 
				" ( "+
				KEY_DATE + " Like ? OR " +
				KEY_DATE + " Like ? OR " +
				KEY_DATE + " Like ? OR " +
				KEY_DATE + " Like ? OR " +
				KEY_DATE + " Like ? OR " +
				KEY_DATE + " Like ? OR " +
				KEY_DATE + " Like ?" +" )",
				new String[] { dataset_date[0]+"%", dataset_date[1]+"%", dataset_date[2]+"%", dataset_date[3]+"%", dataset_date[4]+"%", dataset_date[5]+"%", dataset_date[6]+"%"}, null, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{
				dataset_return.add(new Data_Daily(
								cursor.getString(2), 
								cursor.getInt(3), 
								cursor.getInt(4), 
								cursor.getInt(5), 
								cursor.getInt(6), 
								cursor.getInt(7), 
								cursor.getInt(8),
								cursor.getInt(9)
				));				
				cursor.moveToNext();
			}		
		}
	    else 
	    {
			Log.d("GPSWdb", "No Data Find");
		}
	    cursor.close();
		return dataset_return;
	}

	//Delete all day Data
	public void DailyDeleteDayData(String date)
	{  
		SQLiteDatabase db = this.getWritableDatabase();
	    // Exact match on the date, so split-day rows stored as date_n remain; String.valueOf turns
	    // a null date into the text null.
	    db.delete(TABLE_DAILY, KEY_DATE + "=?", new String[] {String.valueOf(date)});
	}
	
	//Delete all data of a device
	public void DailyDeleteAllData(String name)
	{  
		SQLiteDatabase db = this.getWritableDatabase();
	    db.delete(TABLE_DAILY, KEY_NAME+ "=?", new String[] {name});  
	}
	
	//Create Minute_Data
	public void MinuteCreateData(String uuid, ArrayList<Data_Fourbyte> dataset, boolean pastevent)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Everything runs in one transaction closed in finally; an empty dataset throws at
		// dataset.get(0), and the transaction then ends without being committed.
		try
		{
			db.beginTransactionNonExclusive();
			String TableNameforUpdateTimezone = "";
			
			// pastevent chooses both the target table and the duplicate rule: past records go to
			// the table before the last one of their day and replace any row with the same start
			// time, while other records go to the last table and are skipped when that start time
			// is already there.
			if (pastevent)
			{
				ArrayList<String> TableNameList = new ArrayList<String>();
				Calendar calcDate = Calendar.getInstance();
				// Current raw offset in minutes; it is recorded later for every table written in
				// this call.
				int calcDiff_int = (TimeZone.getDefault().getRawOffset()/1000/60);
				// One millisecond is taken off each start time before choosing the day, so a
				// record stamped exactly at midnight is filed under the day that just ended.
				calcDate.setTimeInMillis(dataset.get(0).getStartTime() - 1);
				boolean daylight_before = TimeZone.getDefault().inDaylightTime(calcDate.getTime());
				String WriteTableName = "";
				boolean TimeZoneChanged = false;
				String firstTable = "";
				
				for (Iterator<Data_Fourbyte> iterator = dataset.iterator(); iterator.hasNext();) 
				{			
					Data_Fourbyte data = iterator.next();
					
					ContentValues values = new ContentValues();
					values.put(KEY_NAME, uuid);
					values.put(KEY_DATE, data.getStartTime());
					values.put(KEY_MINUTE_TYPE, data.getType());
					values.put(KEY_MINUTE_DISTANCE, data.getDistance());
					values.put(KEY_MINUTE_STEP_MOVE, data.getStep_or_Move());
					values.put(KEY_MINUTE_CALORIES, data.getCalories());
					values.put(KEY_MINUTE_SLEEP, (data.getSleepStatus())? 1: 0);
					values.put(KEY_MINUTE_ACTIVE, (data.getActiveStatus())? 1: 0);
					
					calcDate.setTimeInMillis(data.getStartTime()- 1);
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");				
					String TableName = TABLE_MINUTE + "_" + dateFormat.format(calcDate.getTime());
					
					//TimeZone Update
					boolean daylight_after = TimeZone.getDefault().inDaylightTime(calcDate.getTime());
					// A change of daylight state between consecutive records opens new numbered
					// tables for the day through MinuteDataTableCreate, so records on both sides
					// of the change are kept apart; each call adds the next free suffix when the
					// day's base table holds rows.
					if (daylight_after != daylight_before)
					{
						MinuteDataTableCreate(calcDate.getTimeInMillis(), true);
						MinuteDataTableCreate(calcDate.getTimeInMillis(), true);
						daylight_before = daylight_after;
						TimeZoneChanged = true;
					}
					
					//Find the last existing table of the day
					if (isTableExists(TableName)) 
		        	{
						// Walks _0, _1 and so on while they exist and keeps the last existing
						// name; when the base table is missing the name stays the base.
						String TableName_next = TableName + "_0";
						int table_number = 0;
						while (isTableExists(TableName_next)) 
						{
							TableName = TableName_next;
							table_number ++;
							TableName_next = TableName_next.substring(0, TableName_next.lastIndexOf("_")+1) + table_number ;					
						}
					}
					
					// Errors for a single record are swallowed by the empty catch below, so one
					// failing record does not stop the loop or the commit.
					try
					{
						// Adds each table name once per run of consecutive records, for the zone
						// bookkeeping after the loop.
						if (!TableNameforUpdateTimezone.equals(TableName))
						{
							TableNameList.add(TableName);
							TableNameforUpdateTimezone = TableName;
						}
						
						//Write to the table before the last one of the day
						boolean searching;
						// Picks the table just before the last one: last _0 gives the base table,
						// last _1 gives _0, last _2 gives _1, and when only the base exists it is
						// used itself.
						if (TableName.endsWith("_0")) 
						{			
							Log.d("GPSWdb", TableName+" Cond. 1");				
							WriteTableName = TABLE_MINUTE + "_" + dateFormat.format(calcDate.getTime());
							searching = false;
						}
						else
						{
							WriteTableName = TABLE_MINUTE + "_" + dateFormat.format(calcDate.getTime());
							searching = !TableName.equals(WriteTableName);
						}
						
						int yy = 1;
						while (searching) 
						{
							// Counts yy up from 1 until the last table's suffix matches, then
							// steps one back to build the name of the previous table.
							if (TableName.endsWith("_" + yy)) 
							{
								Log.d("DebugMessage", TableName+" Cond. 2 " + yy);
								yy --;
								WriteTableName = TABLE_MINUTE + "_" + dateFormat.format(calcDate.getTime())+ "_" + yy;
								searching = false;
							}
							yy ++ ;
						}
						
						Log.d("GPSWdb", "1072 : Table Change and write to " + WriteTableName);
						// Updates first and inserts only when no row has this start time, so
						// re-sent past records overwrite earlier copies of the same minute.
						if (db.update(WriteTableName, values, KEY_DATE + " =? ", new String[] {String.valueOf(data.getStartTime())}) == 0)
						{
							db.insert(WriteTableName, null, values);
						}
						// Remembers the first table written after a daylight change; it splits the
						// table list into before and after for the zone records below.
						if (TimeZoneChanged && firstTable.equals(""))
						{
							firstTable = WriteTableName;
						}
					}
					catch (Exception e)
					{
					}
				}
				
				//Record time zone of the written tables
				boolean afterChange = false;
				// Records the zone for each written table, though TimeZoneTableUpdated keeps a
				// table's first record, so tables seen before stay as they were; without a change
				// every table gets the current DST flag, with a change the tables before the first
				// one written after it get the opposite flag.
				for (String name : TableNameList)
				{
					if (!TimeZoneChanged)
					{
						TimeZoneTableUpdated(name, calcDiff_int, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
					}
					else
					{
						if (firstTable.equals(name))
						{
							afterChange = true;
						}
						if (!afterChange)
						{
							TimeZoneTableUpdated(name, calcDiff_int, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 0 : 1);
						}
						else
						{
							TimeZoneTableUpdated(name, calcDiff_int, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
						}
					}
				}
				
				if (!firstTable.equals(""))
				{
					String dropTableName = "minute_data_2020_01_01";
					while (isTableExists(firstTable))
					{
						String prefix = firstTable.substring(0, firstTable.lastIndexOf("_")+1);
						if (isTableExists(prefix))
						{
							firstTable = prefix;
							continue;
						}
						dropTableName = firstTable;
						firstTable = prefix;
					}
					Log.d("GPSWdb", "1249 : DROP TABLE IF EXISTS = " + dropTableName);
					db.execSQL("DROP TABLE IF EXISTS " + dropTableName);
				}
				Log.d("GPSWdb", "1121 : Minute Data Wrtie to the Last Database Size: " + dataset.size());
			}
			else
			{
				ArrayList<String> TableNameList = new ArrayList<String>();
				Calendar calcDate = Calendar.getInstance();
				int calcDiff_int = (TimeZone.getDefault().getRawOffset()/1000/60);
				calcDate.setTimeInMillis(dataset.get(0).getStartTime() - 1);
				boolean daylight_before = TimeZone.getDefault().inDaylightTime(calcDate.getTime());
				boolean TimeZoneChanged = false;
				String firstTable = "";
				
				for (Iterator<Data_Fourbyte> iterator = dataset.iterator(); iterator.hasNext();) 
				{
					Data_Fourbyte data = iterator.next();
					
					ContentValues values = new ContentValues();
					values.put(KEY_NAME, uuid);
					values.put(KEY_DATE, data.getStartTime());
					values.put(KEY_MINUTE_TYPE, data.getType());
					values.put(KEY_MINUTE_DISTANCE, data.getDistance());
					values.put(KEY_MINUTE_STEP_MOVE, data.getStep_or_Move());
					values.put(KEY_MINUTE_CALORIES, data.getCalories());
					values.put(KEY_MINUTE_SLEEP, (data.getSleepStatus())? 1: 0);
					values.put(KEY_MINUTE_ACTIVE, (data.getActiveStatus())? 1: 0);
					
					calcDate.setTimeInMillis(data.getStartTime()- 1);
					String TableName = TABLE_MINUTE + "_" + new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(calcDate.getTime());
					
					//TimeZone Update
					boolean daylight_after = TimeZone.getDefault().inDaylightTime(calcDate.getTime());
					// In this branch a daylight change opens one new table, and daylight_before is
					// refreshed after every record at the end of the loop body.
					if (daylight_after != daylight_before)
					{
						MinuteDataTableCreate(calcDate.getTimeInMillis(), true);
						TimeZoneChanged = true;
					}
					
					//Find the last existing table of the day
					if (isTableExists(TableName)) 
		        	{
						// Walks the numbered siblings while they exist, so writes go to the last
						// existing table of the day.
						String TableName_next = TableName + "_0";
						int table_number = 0;
						while (isTableExists(TableName_next)) 
						{
							TableName = TableName_next;
							table_number ++;
							TableName_next = TableName_next.substring(0, TableName_next.lastIndexOf("_")+1) + table_number ;					
						}
					}
					else
					{
						Log.d("GPSWdb", "1211 : isTableExists(" + TableName+") = " + isTableExists(TableName));
					}
					
					try
					{
						if (!TableNameforUpdateTimezone.equals(TableName))
						{
							TableNameList.add(TableName);
							TableNameforUpdateTimezone = TableName;
						}
						
						String[] columns = {KEY_ID,KEY_NAME,KEY_DATE,KEY_MINUTE_TYPE,KEY_MINUTE_DISTANCE,KEY_MINUTE_STEP_MOVE,KEY_MINUTE_CALORIES,KEY_MINUTE_SLEEP,KEY_MINUTE_ACTIVE};
						String[] date_args = {String.valueOf(data.getStartTime())};
						// Queries before inserting so a start time already in the last table is
						// never written twice; the row already stored wins.
						Cursor cursor = db.query(TableName, columns, KEY_DATE+ " = ?", date_args, null, null, KEY_DATE + " ASC");
						//Avoid writing a record twice
						if (!(cursor.moveToFirst()))
						{
							db.insert(TableName, null, values);
						}			
						cursor.close();
						if (TimeZoneChanged && firstTable.equals(""))
						{
							firstTable = TableName;
						}
					}
					catch (Exception e)
					{
					}
					daylight_before = daylight_after;
				}
				
				//Record time zone of the written tables
				boolean afterChange = false;
				// Same zone recording rule as the past branch: current flag without a change,
				// opposite flag for tables before the first one written after the change.
				for (String name : TableNameList)
				{
					if (!TimeZoneChanged)
					{
						TimeZoneTableUpdated(name, calcDiff_int, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
					}
					else
					{
						if (firstTable.equals(name))
						{
							afterChange = true;
						}
						if (!afterChange)
						{
							TimeZoneTableUpdated(name, calcDiff_int, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 0 : 1);
						}
						else
						{
							TimeZoneTableUpdated(name, calcDiff_int, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
						}
					}
				}
				
				if (!firstTable.equals(""))
				{
					String dropTableName = "minute_data_2020_01_01";
					while (isTableExists(firstTable))
					{
						String prefix = firstTable.substring(0, firstTable.lastIndexOf("_")+1);
						if (isTableExists(prefix))
						{
							firstTable = prefix;
							continue;
						}
						dropTableName = firstTable;
						firstTable = prefix;
					}
					Log.d("GPSWdb", "1385 : DROP TABLE IF EXISTS = " + dropTableName);
					db.execSQL("DROP TABLE IF EXISTS " + dropTableName);
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	//Create GPS second data
	public void SecondCreateData(ArrayList<BLEwatch_point> dataset)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			db.beginTransactionNonExclusive();	
			ArrayList<String> TableNameforUpdateTimezone = new ArrayList<String>();
			
			Calendar calcDate = Calendar.getInstance();
			// The table name is gps_second_ plus the first point's start time as
			// yyyy_MM_dd_HH_mm_ss, the same name CreateGPSSecondData builds and ReadGPSSecondData
			// derives from the start text.
			SimpleDateFormat SimpleDateFormat_yyyyMMdd = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
			calcDate.setTimeInMillis(dataset.get(0).getStartTime());
			
		    Log.d("GPSWdb", "1418 : SecondCreateData_Write_Size = " + dataset.size());
			Log.d("GPSWdb", "1419 : SecondCreateData_(data_time) = " + SimpleDateFormat_yyyyMMdd.format(calcDate.getTime()));
			String TableName = "gps_second_" + SimpleDateFormat_yyyyMMdd.format(calcDate.getTime());
			
			for (BLEwatch_point data : dataset)
			{
				ContentValues values = new ContentValues();
				// second_index is filled from the point's getdistance value and serves as the row
				// key: a point whose index is already stored is not inserted again.
				values.put("second_index", data.getdistance());
				values.put("speed", data.getSpeed());
				values.put("hr", data.getHeartRate());
				values.put("lat", data.getLatitude());
				values.put("lon", data.getLongitude());
				
				try
				{
					// The table is not created here; if it does not exist the query throws, the
					// empty catch skips that point, and the transaction still commits with nothing
					// written.
					Cursor cursor = db.query(TableName, new String[] {"id","second_index", "speed", "hr","lat","lon"}, "second_index = ?", new String[] {String.valueOf(data.getdistance())}, null, null, null);
					if (!cursor.moveToFirst())
					{
						db.insert(TableName, null, values);
					}
					else
					{
						Log.d("GPSWdb", "1487 : SecondCreateData : cursor.moveToFirst() : fail ");
					}
					cursor.close();
				}
				catch (Exception e)
				{
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	//Create minute table for the day of the given time
	public void MinuteDataTableCreate(long checktime, boolean pastevent)
	{
		
		Log.d("DatabaseHandler", "1569 : Check TimeZone change: "+pastevent);
		// Without pastevent, only the base table for the day of checktime is created, and only if
		// it is missing.
		if (!pastevent)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransactionNonExclusive();		
			
			Calendar dataTime = Calendar.getInstance();
			dataTime.setTimeInMillis(checktime);		
			
			SimpleDateFormat CovertedDateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.US);		
			Log.d("GPSWdb", "1579 : MinuteDataTableCreate.dataTime = " + CovertedDateFormat.format(dataTime.getTime()));
			
			// The day name uses Locale.US and the column list copied from CREATE_TABLE_MINUTE.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MINUTE + "_" + CovertedDateFormat.format(dataTime.getTime()) +" " 
					    + CREATE_TABLE_MINUTE.substring( CREATE_TABLE_MINUTE.indexOf("(") )   
		    			);
			
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else
		{		
	        SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransactionNonExclusive();			
			
			Calendar datetime = Calendar.getInstance();
			datetime.setTimeInMillis(checktime);
			
			String TableName = TABLE_MINUTE;
			String dateTimeString = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(datetime.getTime());
			TableName = TableName + "_" + dateTimeString;
			
			//Use the next free table name of the day
        	if (isTableExists(TableName) && !isTableEmpty(TableName)) 
        	{
				// When the base table exists and holds rows, the first unused suffix from _0
				// upward is created, so base and _0 present give _1; an empty or missing base
				// table is used instead.
				TableName = TableName+"_0";
				int table_number = 0;
				while (isTableExists(TableName)) 
				{
					table_number ++;
					String TableName_old = TableName;
					TableName = TableName_old.substring(0, TableName_old.lastIndexOf("_")+1) + table_number ;
				}			        		
        	}
        	
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName +" "
								+ CREATE_TABLE_MINUTE.substring( CREATE_TABLE_MINUTE.indexOf("(") )   
				    			);
			Log.d("GPSWdb", "1629 : Tablename created = " + TableName);
			
			db.setTransactionSuccessful();
		    db.endTransaction();
		}
	}		


	//Read All Minute
	public ArrayList<Data_Fourbyte> MinuteReadData(String name, String date, boolean today) 
	{
		ArrayList<Data_Fourbyte> dataset_return = new ArrayList<Data_Fourbyte>();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd", Locale.US);
		SimpleDateFormat simpleDateFormat_1 = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		Calendar calendar_new = Calendar.getInstance();
		Calendar datePick_after = Calendar.getInstance();
		Calendar datePick = Calendar.getInstance();
		Calendar datePick_before = Calendar.getInstance();
		
		// date is yy-MM-dd; on a parse failure the calendars keep the current time.
		try  
		{  
			datePick_after.setTime(simpleDateFormat.parse(date));
			datePick.setTime(simpleDateFormat.parse(date));
			datePick_before.setTime(simpleDateFormat.parse(date));
			datePick_after.add(Calendar.DATE, 1);
			datePick_before.add(Calendar.DATE, -1);
	    }  
	    catch (Exception ex)  
	    {  
	    }
		
		// The day before, the day and the day after get their base tables created if missing, so
		// the three queries below do not fail on a missing table.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_after.getTime()) + " "
			    + CREATE_TABLE_MINUTE.substring( CREATE_TABLE_MINUTE.indexOf("(") ));
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick.getTime()) + " "
			    + CREATE_TABLE_MINUTE.substring( CREATE_TABLE_MINUTE.indexOf("(") ));
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_before.getTime()) + " "
			    + CREATE_TABLE_MINUTE.substring( CREATE_TABLE_MINUTE.indexOf("(") ));
		
		try  
		{  
			calendar.setTime(simpleDateFormat.parse(date));
			calendar_new.setTime(simpleDateFormat.parse(date));
	    }  
	    catch (Exception ex)  
	    {
	    }  		
		
		// With today the window runs from 00:01:00 of the day to the next midnight, the second
		// MINUTE set replacing the first; otherwise it runs from midnight of the previous day to
		// the next midnight, 48 hours. Milliseconds stay 0 from the parse.
		if (today)
		{
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 1);
			
			calendar_new.set(Calendar.HOUR_OF_DAY, 23);
			calendar_new.set(Calendar.MINUTE, 59);
			calendar_new.set(Calendar.SECOND, 59);
			calendar_new.add(Calendar.SECOND, 1);
		}
		else
		{
			calendar.add(Calendar.DATE, -1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			
			calendar_new.set(Calendar.HOUR_OF_DAY, 23);
			calendar_new.set(Calendar.MINUTE, 59);
			calendar_new.set(Calendar.SECOND, 59);
			calendar_new.add(Calendar.SECOND, 1);
		}
		
		String temp_name = "";
		SQLiteDatabase db_2 = this.getReadableDatabase();
		
		// All three tables are queried with the same window, and results are appended in the order
		// previous day, day, next day; no sort is requested.
		Cursor cursor_yesterday = db_2.query(
	    		TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_before.getTime()),
	    		new String[] {
	    				KEY_ID, 
	    				KEY_NAME, 
	    				KEY_DATE,
	    				KEY_MINUTE_TYPE,
	    				KEY_MINUTE_DISTANCE,
	    				KEY_MINUTE_STEP_MOVE,
	    				KEY_MINUTE_CALORIES,
	    				KEY_MINUTE_SLEEP,
	    				KEY_MINUTE_ACTIVE}, 
				KEY_DATE + " >=?" + " AND " + KEY_DATE + " <=? ", 
				new String[] { 
						String.valueOf(calendar.getTimeInMillis()),
						String.valueOf(calendar_new.getTimeInMillis())
						}, null, null,	null);
		if (cursor_yesterday.moveToFirst()) 
	    {  	
	    	while (!cursor_yesterday.isAfterLast()) 
			{
				Data_Fourbyte fourbyte = new Data_Fourbyte(
								cursor_yesterday.getInt(3),
								cursor_yesterday.getInt(4),
								cursor_yesterday.getInt(5),
								cursor_yesterday.getInt(6), 
								((cursor_yesterday.getInt(7) == 1)?true:false), 
								((cursor_yesterday.getInt(8) == 1)?true:false));
				fourbyte.setStartTime(cursor_yesterday.getLong(2));
				boolean found_same = false;
				for (Data_Fourbyte data : dataset_return)
				{
					if (temp_name.equals(cursor_yesterday.getString(1)))
					{
						break;
					}
					else
					{
						temp_name = cursor_yesterday.getString(1);
						if (data.getStartTime() == fourbyte.getStartTime())
						{					
							found_same = true;
							break;
						}												
					}													
				}
				if (!(found_same))
				{
					dataset_return.add(fourbyte);
				}
				cursor_yesterday.moveToNext();						
			}
		}
		
		Cursor cursor_now = db_2.query(
	    		TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick.getTime()),
	    		new String[] {
	    				KEY_ID, 
	    				KEY_NAME, 
	    				KEY_DATE,
	    				KEY_MINUTE_TYPE,
	    				KEY_MINUTE_DISTANCE,
	    				KEY_MINUTE_STEP_MOVE,
	    				KEY_MINUTE_CALORIES,
	    				KEY_MINUTE_SLEEP,
	    				KEY_MINUTE_ACTIVE}, 
				KEY_DATE + " >=?" + " AND " + KEY_DATE + " <=? ", 
				new String[] { 
						String.valueOf(calendar.getTimeInMillis()),
						String.valueOf(calendar_new.getTimeInMillis())
						}, null, null,	null);
		if (cursor_now.moveToFirst()) 
	    { 	
			while (!cursor_now.isAfterLast()) 
			{
				Data_Fourbyte fourbyte = new Data_Fourbyte(
								cursor_now.getInt(3),
								cursor_now.getInt(4),
								cursor_now.getInt(5), 
								cursor_now.getInt(6),
								((cursor_now.getInt(7) == 1)?true:false), 
								((cursor_now.getInt(8) == 1)?true:false));
				fourbyte.setStartTime(cursor_now.getLong(2));
				boolean found_same = false;
				for (Data_Fourbyte data : dataset_return)
				{
					if (temp_name.equals(cursor_now.getString(1)))
					{
						break;
					}
					else
					{
						temp_name = cursor_now.getString(1);
						if (data.getStartTime() == fourbyte.getStartTime())
						{					
							found_same = true;
							break;
						}												
					}													
				}
				if (!(found_same))
				{
					dataset_return.add(fourbyte);
				}
				cursor_now.moveToNext();						
			}
		}
		
		Cursor cursor_tomorrow = db_2.query(
	    		TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_after.getTime()),
	    		new String[] {
	    				KEY_ID, 
	    				KEY_NAME, 
	    				KEY_DATE,
	    				KEY_MINUTE_TYPE,
	    				KEY_MINUTE_DISTANCE,
	    				KEY_MINUTE_STEP_MOVE,
	    				KEY_MINUTE_CALORIES,
	    				KEY_MINUTE_SLEEP,
	    				KEY_MINUTE_ACTIVE}, 
				KEY_DATE + " >=?" + " AND " + KEY_DATE + " <=? ", 
				new String[] { 
						String.valueOf(calendar.getTimeInMillis()),
						String.valueOf(calendar_new.getTimeInMillis())
						}, null, null,	null);
		if (cursor_tomorrow.moveToFirst()) 
	    { 	
			while (!cursor_tomorrow.isAfterLast()) 
			{
				Data_Fourbyte fourbyte = new Data_Fourbyte(
								cursor_tomorrow.getInt(3),
								cursor_tomorrow.getInt(4),
								cursor_tomorrow.getInt(5), 
								cursor_tomorrow.getInt(6),
								((cursor_tomorrow.getInt(7) == 1)?true:false), 
								((cursor_tomorrow.getInt(8) == 1)?true:false));
				fourbyte.setStartTime(cursor_tomorrow.getLong(2));
				boolean found_same = false;
				for (Data_Fourbyte data : dataset_return)
				{
					if (temp_name.equals(cursor_tomorrow.getString(1)))
					{
						break;
					}
					else
					{
						temp_name = cursor_tomorrow.getString(1);
						if (data.getStartTime() == fourbyte.getStartTime())
						{					
							found_same = true;
							break;
						}												
					}													
				}
				if (!(found_same))
				{
					dataset_return.add(fourbyte);
				}
				cursor_tomorrow.moveToNext();						
			}
		}
		
		cursor_yesterday.close();
		cursor_now.close();
		cursor_tomorrow.close();
		return dataset_return;
	}
	
	public ArrayList<Data_Fourbyte> MinuteReadDataTableName(String name, String date, boolean today, int n) 
	{
		try
		{
			ArrayList<Data_Fourbyte> dataset_return = new ArrayList<Data_Fourbyte>();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd", Locale.US);
			SimpleDateFormat simpleDateFormat_1 = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
			Calendar calendar = Calendar.getInstance();
			Calendar calendar_new = Calendar.getInstance();
			Calendar datePick_after = Calendar.getInstance();
			Calendar datePick = Calendar.getInstance();
			Calendar datePick_before = Calendar.getInstance();
			
			String extra = "";
			// Any negative n means the base tables; n of 0 or more adds _n to all three day names,
			// so a split table is read together with the same-numbered tables of the neighbouring
			// days.
			if (n < 0)
			{
				n = -1;
			}
			if (n != -1)
			{
				extra = "_"+n;
			}
			
			try  
			{  
				datePick_after.setTime(simpleDateFormat.parse(date));
				datePick.setTime(simpleDateFormat.parse(date));
				datePick_before.setTime(simpleDateFormat.parse(date));
				datePick_after.add(Calendar.DATE, 1);
				datePick_before.add(Calendar.DATE, -1);
		    }  
		    catch (Exception ex)  
		    {  
		    }		
			// Existence is checked before any table is created, so neighbour tables made only for
			// this read can be dropped again at the end; yestoday_table_exist holds this for the
			// following day's table and togo_table_exsit for the previous day's.
			boolean yestoday_table_exist = isTableExists(TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_after.getTime())+extra);
			boolean today_table_exist = isTableExists(TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick.getTime())+extra);
			boolean togo_table_exsit = isTableExists(TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_before.getTime())+extra);
			
			SQLiteDatabase db = this.getWritableDatabase();
			
			if (!yestoday_table_exist)
			{
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_after.getTime()) + extra + " "
					    + CREATE_TABLE_MINUTE.substring( CREATE_TABLE_MINUTE.indexOf("(") )   
		    			);
			}
			
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick.getTime()) + extra + " "
	                + CREATE_TABLE_MINUTE.substring( CREATE_TABLE_MINUTE.indexOf("(") )   
	    			);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_before.getTime()) + extra + " "
					+ CREATE_TABLE_MINUTE.substring( CREATE_TABLE_MINUTE.indexOf("(") )   
	    			);
			
			try  
			{  
				calendar.setTime(simpleDateFormat.parse(date));
				calendar_new.setTime(simpleDateFormat.parse(date));
		    }  
		    catch (Exception ex)  
		    {
		    }  		
			
			// With today the window starts at 00:01:00 of the day and ends at the next midnight;
			// rows outside the day itself are not used in this case anyway.
			if (today)
			{
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MINUTE, 1);
				
				calendar_new.set(Calendar.HOUR_OF_DAY, 23);
				calendar_new.set(Calendar.MINUTE, 59);
				calendar_new.set(Calendar.SECOND, 59);
				calendar_new.add(Calendar.SECOND, 1);
			}
			else
			{
				// For a past read the window runs from midnight of the previous day to one minute
				// past the next midnight.
				calendar.add(Calendar.DATE, -1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				calendar_new.set(Calendar.HOUR_OF_DAY, 23);
				calendar_new.set(Calendar.MINUTE, 59);
				calendar_new.set(Calendar.SECOND, 59);
				calendar_new.add(Calendar.SECOND, 1);
				calendar_new.add(Calendar.MINUTE, 1);
			}
			
			//Shift the range by the difference to the time zone recorded for the table
			this.getWritableDatabase().execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
			// The zone table is created first because GetTimeZoneTable queries it directly. The
			// shift is the current raw offset minus the zone recorded for the day's table: current
			// 480 and recorded 420 give 60, so the window moves an hour later and each returned
			// start time moves an hour earlier, 60 × 60 × 1000 = 3,600,000 ms.
			int timezone_diff = TimeZone.getDefault().getRawOffset()/1000/60
					- GetTimeZoneTable(TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick.getTime()) + extra);
			calendar.add(Calendar.MINUTE, timezone_diff);
			calendar_new.add(Calendar.MINUTE, timezone_diff);
			
			String temp_name = "";
			SQLiteDatabase db_2 = this.getReadableDatabase();
			
			Cursor cursor_yesterday = db_2.query(
		    		TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_before.getTime())+extra,
		    		new String[] {
		    				KEY_ID, 
		    				KEY_NAME, 
		    				KEY_DATE,
		    				KEY_MINUTE_TYPE,
		    				KEY_MINUTE_DISTANCE,
		    				KEY_MINUTE_STEP_MOVE,
		    				KEY_MINUTE_CALORIES,
		    				KEY_MINUTE_SLEEP,
		    				KEY_MINUTE_ACTIVE}, 
					KEY_DATE + " >=?" + " AND " + KEY_DATE + " <=? ", 
					new String[] { 
							String.valueOf(calendar.getTimeInMillis()),
							String.valueOf(calendar_new.getTimeInMillis())
							}, null, null, KEY_DATE);
			// The previous day's rows are used only for past reads.
			if (cursor_yesterday.moveToFirst() && !(today)) 
		    {  	
		    	while (!cursor_yesterday.isAfterLast()) 
				{
					Data_Fourbyte fourbyte = new Data_Fourbyte(
									cursor_yesterday.getInt(3),
									cursor_yesterday.getInt(4),
									cursor_yesterday.getInt(5),
									cursor_yesterday.getInt(6), 
									((cursor_yesterday.getInt(7) == 1)?true:false), 
									((cursor_yesterday.getInt(8) == 1)?true:false));
					fourbyte.setStartTime(cursor_yesterday.getLong(2) - timezone_diff * 60 * 1000);
					boolean found_same = false;
					for (Data_Fourbyte data : dataset_return)
					{
						if (temp_name.equals(cursor_yesterday.getString(1)))
						{
							break;
						}
						else
						{
							temp_name = cursor_yesterday.getString(1);
							if (data.getStartTime() == fourbyte.getStartTime())
							{					
								found_same = true;
								break;
							}												
						}													
					}
					if (!(found_same))
					{
						dataset_return.add(fourbyte);
					}
					cursor_yesterday.moveToNext();						
				}
			}
			
			// The day's own table is read whole (start time at or above 0), without the window,
			// ordered by start time.
			Cursor cursor_now = db_2.query(
		    		TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick.getTime())+extra,
		    		new String[] {
		    				KEY_ID, 
		    				KEY_NAME, 
		    				KEY_DATE,
		    				KEY_MINUTE_TYPE,
		    				KEY_MINUTE_DISTANCE,
		    				KEY_MINUTE_STEP_MOVE,
		    				KEY_MINUTE_CALORIES,
		    				KEY_MINUTE_SLEEP,
		    				KEY_MINUTE_ACTIVE}, 
					KEY_DATE + " >=?", 
					new String[] { 
							String.valueOf(0)
							}, null, null, KEY_DATE);
			if (cursor_now.moveToFirst()) 
		    { 	
				while (!cursor_now.isAfterLast()) 
				{
					Data_Fourbyte fourbyte = new Data_Fourbyte(
									cursor_now.getInt(3),
									cursor_now.getInt(4),
									cursor_now.getInt(5), 
									cursor_now.getInt(6),
									((cursor_now.getInt(7) == 1)?true:false), 
									((cursor_now.getInt(8) == 1)?true:false));
					fourbyte.setStartTime(cursor_now.getLong(2) - timezone_diff * 60 * 1000);
					boolean found_same = false;
					for (Data_Fourbyte data : dataset_return)
					{
						if (temp_name.equals(cursor_now.getString(1)))
						{
							break;
						}
						else
						{
							temp_name = cursor_now.getString(1);
							if (data.getStartTime() == fourbyte.getStartTime())
							{					
								found_same = true;
								break;
							}												
						}													
					}
					if (!(found_same))
					{
						dataset_return.add(fourbyte);
					}
					cursor_now.moveToNext();						
				}
			}
			
			// The following day's rows are read only if that table existed before this call and
			// only for past reads.
			if (yestoday_table_exist)
			{
				try
				{
					cursor_now.close();
					cursor_now = db_2.query(
				    		TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_after.getTime())+extra,
				    		new String[] {
				    				KEY_ID, 
				    				KEY_NAME, 
				    				KEY_DATE,
				    				KEY_MINUTE_TYPE,
				    				KEY_MINUTE_DISTANCE,
				    				KEY_MINUTE_STEP_MOVE,
				    				KEY_MINUTE_CALORIES,
				    				KEY_MINUTE_SLEEP,
				    				KEY_MINUTE_ACTIVE}, 
							KEY_DATE + " >=?" + " AND " + KEY_DATE + " <=? ", 
							new String[] { 
									String.valueOf(calendar.getTimeInMillis()),
									String.valueOf(calendar_new.getTimeInMillis())
									}, null, null, KEY_DATE);
					if (cursor_now.moveToFirst() && !(today)) 
				    { 	
						while (!cursor_now.isAfterLast()) 
						{
							Data_Fourbyte fourbyte = new Data_Fourbyte(
											cursor_now.getInt(3),
											cursor_now.getInt(4),
											cursor_now.getInt(5), 
											cursor_now.getInt(6),
											((cursor_now.getInt(7) == 1)?true:false), 
											((cursor_now.getInt(8) == 1)?true:false));
							fourbyte.setStartTime(cursor_now.getLong(2) - timezone_diff * 60 * 1000);
							boolean found_same = false;
							for (Data_Fourbyte data : dataset_return)
							{
								if (temp_name.equals(cursor_now.getString(1)))
								{
									break;
								}
								else
								{
									temp_name = cursor_now.getString(1);
									if (data.getStartTime() == fourbyte.getStartTime())
									{					
										found_same = true;
										break;
									}												
								}													
							}
							if (!(found_same))
							{
								dataset_return.add(fourbyte);
							}
							cursor_now.moveToNext();						
						}
					}
				}
				catch (Exception e)
				{
					Log.d("GPSWdb", "1933 : Error on FTableExist ");
				}
			}
			
			Calendar.getInstance();
			//Drop the neighbour tables again if they were only created here and stay empty
			if (DailyTableRowCounter(simpleDateFormat.format(datePick_before.getTime()) + extra) < 0 && !togo_table_exsit)
			{
				// DailyTableRowCounter takes yy-MM-dd plus the suffix and returns -1 for an empty
				// or missing table; with the existence flags taken earlier, only neighbour tables
				// created by this call and still empty are dropped.
				db_2.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_before.getTime()) + extra);
			}
			if (DailyTableRowCounter(simpleDateFormat.format(datePick_after.getTime()) + extra) < 0 && !yestoday_table_exist)
			{
				db_2.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE + "_" + simpleDateFormat_1.format(datePick_after.getTime()) + extra);
			}
			
			cursor_yesterday.close();
			cursor_now.close();
			return dataset_return;
		}
		catch(Exception e)
		{
			// Any exception during the read yields an empty list instead of propagating.
			return new ArrayList<Data_Fourbyte>();
		}
	}
	
	public void MinuteDeleteDayData(String date, long timms)
	{  
		SQLiteDatabase db = this.getWritableDatabase();
	    // Works on the base minute_data table only, not on the per-day tables; the first argument
	    // is compared with the device-name column, and rows with a start time at or after timms
	    // are removed.
	    db.delete(TABLE_MINUTE, KEY_NAME+"=? AND " +KEY_DATE + " >= ?", new String[] {String.valueOf(date),String.valueOf(timms)});
	}
	
	public void MinuteDeleteAllData(String uuid)
	{  
		SQLiteDatabase db = this.getWritableDatabase();
	    // Deletes from the base minute_data table only; per-day tables keep their rows.
	    db.delete(TABLE_MINUTE, KEY_NAME+ "=?", new String[] {uuid});  
	}
	
	
	//Create Session_data
	public void SessionCreateData(String uuid, ArrayList<Data_Session> dataset)
	{
		SQLiteDatabase db = this.getWritableDatabase(); 
		db.beginTransactionNonExclusive();	
		
		// Walks the list from the end, so the last session gets the lowest new row id; no stored
		// row is checked, so sending the same sessions twice stores them twice.
		for (int xx=dataset.size()-1;xx>=0; xx--)
		{
			Data_Session data = dataset.get(xx);
			
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, uuid);
			values.put(KEY_DATE, data.getDate());
			values.put(KEY_SESSION_START_MINUTE, data.getStart_Minute());
			values.put(KEY_SESSION_START_SECOND, data.getStart_Second());			
			values.put(KEY_SESSION_END_MINUTE, data.getEnd_Minute());
			values.put(KEY_SESSION_END_SECOND, data.getEnd_Second());
			values.put(KEY_SESSION_DISTANCE, data.getDistance());
			values.put(KEY_SESSION_STEP, data.getStep());
			values.put(KEY_SESSION_CALORIES, data.getCalories());
			
			db.insert(TABLE_SESSION, null, values);		
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public ArrayList<Data_Session> SessionReadData(String name) 
	{
		ArrayList<Data_Session> dataset_return = new ArrayList<Data_Session>();
		SQLiteDatabase db = this.getReadableDatabase();
	    // Returns every session of the device in storage order; the device id is not part of the
	    // returned objects.
	    Cursor cursor = db.query(TABLE_SESSION, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_DATE,
				KEY_SESSION_START_MINUTE,
				KEY_SESSION_START_SECOND,
				KEY_SESSION_END_MINUTE,
				KEY_SESSION_END_SECOND,
				KEY_SESSION_DISTANCE,
				KEY_SESSION_STEP,
				KEY_SESSION_CALORIES}, 
				KEY_NAME + " = ?", 			
				new String[] { name }, null, null, null, null);
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{
				dataset_return.add(new Data_Session(
						cursor.getString(2), 
						cursor.getInt(3), 
						cursor.getInt(4), 
						cursor.getInt(5), 
						cursor.getInt(6), 
						cursor.getInt(7), 
						cursor.getInt(8),
						cursor.getInt(9)
		        ));				
				cursor.moveToNext();
			}		
		}
	    cursor.close();
		return dataset_return;
	}
	public void SessionDeleteDayData(String name, String date, int start_minute, int start_second)
	{  
		SQLiteDatabase db = this.getWritableDatabase();
	    // All four fields must match exactly; minute and second are bound as text and compared
	    // with integer columns, which SQLite converts through column affinity.
	    db.delete(TABLE_SESSION, KEY_NAME+" =?  AND "+KEY_DATE +" =?  AND "+KEY_SESSION_START_MINUTE+" =?  AND "+KEY_SESSION_START_SECOND+" =? ", new String[] {name, date, String.valueOf(start_minute), String.valueOf(start_second)});  
	}
	
	public void SessionDeleteSameDayData(String name, String date, int start_minute, int start_second)
	{  
		SQLiteDatabase db = this.getWritableDatabase();
	    // Looser than SessionDeleteDayData: date only needs to appear somewhere in the stored date
	    // text, and minute and second use LIKE without wildcards, which acts as a case-insensitive
	    // equality.
	    db.delete(TABLE_SESSION, KEY_NAME+"=? AND "+KEY_DATE + " LIKE ? AND "+KEY_SESSION_START_MINUTE+" LIKE ? AND "+KEY_SESSION_START_SECOND+" LIKE ?", new String[] {name, "%"+date+"%", String.valueOf(start_minute), String.valueOf(start_second)});  
	}
	
	public void SessionDeleteAllData(String name)
	{  
		SQLiteDatabase db = this.getWritableDatabase();
	    db.delete(TABLE_SESSION, KEY_NAME+ "=?", new String[] {name});  
	}
	
	//Returns "total_deep-light=wakeup" sleep minutes, or "Fail"; blocks, if given, gets the deep, light and wake-up lists
	public String SleepData_Regrouping(ArrayList<Data_Fourbyte> dataset_sleep, String date, int n, ArrayList<ArrayList<HashMap<String, Integer>>> blocks)
	{		
		// Accepts the date with dashes or underscores in yy order, such as yy-MM-dd; a date that
		// does not parse, or an empty list, gives Fail.
		date = date.replace("-","_");
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy_MM_dd");
		Calendar datePick = Calendar.getInstance();
		try                    
  	  	{                                                                                                       
  	  	  	datePick.setTime(simpleDateFormat.parse(date));                           
  	  	}                                                                                                       
  	  	catch (Exception ex)                                                                                    
  	  	{                   
  	  		return "Fail";
  	  	}
		
		if (dataset_sleep.size() == 0)
		{
			return "Fail";
		}
		
		// Each list holds one map per block with its start minute, length in minutes and the
		// number of the sleep it belongs to; the key names must be used exactly as spelled here,
		// such as Ligh_Sleep_Duration.
		ArrayList<HashMap<String, Integer>> deep_sleep = new ArrayList<HashMap<String, Integer>>();
		ArrayList<HashMap<String, Integer>> light_sleep = new ArrayList<HashMap<String, Integer>>();
		ArrayList<HashMap<String, Integer>> wake_up = new ArrayList<HashMap<String, Integer>>();
		
		SimpleDateFormat simpleDateFormat_hr = new SimpleDateFormat("HH");
		SimpleDateFormat simpleDateFormat_phM = new SimpleDateFormat("mm");
		SimpleDateFormat simpleDateFormat_Sec = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Calendar datePick_rawtime = Calendar.getInstance();
		Calendar datePick_yesterday = Calendar.getInstance();
		datePick_yesterday.setTimeInMillis(datePick.getTimeInMillis());
		int sleepStartIndex = -1;
		// Minute indexes count from midnight at the start of the day before date: 23:30 that day
		// is 1410, and 07:00 on date is 1440 + 420 = 1860.
		datePick_yesterday.add(Calendar.DATE, -1);
		datePick_yesterday.set(Calendar.HOUR_OF_DAY, 0);
        datePick_yesterday.set(Calendar.MINUTE,0);
        datePick_yesterday.set(Calendar.SECOND,0);   
        datePick_yesterday.set(Calendar.MILLISECOND,0);
        
        SimpleDateFormat SimpleDateFormat_yyyyMMdd = new SimpleDateFormat("yyyy_MM_dd");     
        int calcDiff_int = (TimeZone.getDefault().getRawOffset()/1000/60);
        if (n == -1) 
        {
        	GetTimeZoneTable(TABLE_MINUTE + "_"+SimpleDateFormat_yyyyMMdd.format(datePick.getTime()));
        }
        else
        {
        	GetTimeZoneTable(TABLE_MINUTE + "_"+SimpleDateFormat_yyyyMMdd.format(datePick.getTime())+"_"+n);
        }
		
		// Each *_HR value holds the start minute of an open block or -1, the matching
		// DurationCount its length so far; wakePostpone and lightPostpone count how many more
		// sleep minutes go to wake-up or light sleep.
		int page_index = 0;
		int sleepLightTimeCount_HR = -1;
		int sleepNumber = 0;
		int sleepDeepTimeCount_HR = -1;
		int sleepDeepDurationCount = 0;
		int sleepWakeupTimeCount_HR = -1;
		int sleepWakeupDurationCount = 0;
		int sleepIndex = 0;
		int sleepDuration = 0;
		int wakePostpone = 0;
		int lightPostpone = 0;
		int sleepLightDurationCount = 0;
		
		while (page_index < dataset_sleep.size())
		{		
			boolean overThreshold = true;
			Data_Fourbyte data = dataset_sleep.get(page_index);
			datePick_rawtime.setTimeInMillis(data.getStartTime() - datePick_yesterday.getTimeInMillis());		
			
			//Minutes since the start of the day before
			sleepIndex = (int) (datePick_rawtime.getTimeInMillis() / 60000L);
			boolean continuous;
			try
			{
				// A record counts as continuous when the next one is at most 60 s later; the last
				// record has no successor, so the index error is caught and it counts as
				// continuous. A sleep minute followed by a gap is handled like an awake minute.
				continuous = !((dataset_sleep.get(page_index+1).getStartTime() - dataset_sleep.get(page_index).getStartTime()) > 60000L);
			}
			catch (Exception e)
			{
				continuous = true;
			}
			
			if (data.getSleepStatus() && continuous)
			{
				if (sleepStartIndex == -1)
				{
					sleepStartIndex = sleepIndex;
				}
				// A new sleep starts when no deep block is open; sleepNumber tags every block of
				// that sleep so they can be removed together later.
				if (sleepDeepTimeCount_HR == -1)
				{
					sleepNumber ++;
					sleepDeepTimeCount_HR = sleepIndex;
				}
				
				sleepDuration++;
				
				boolean moving;
				// Movement of 180 or less is tested further; above 180 the minute keeps
				// overThreshold set.
				if (data.getStep_or_Move() <= 180)
				{
					if (sleepDuration >= 2)
					{
						// From the second sleep minute on, an average of this and the previous
						// minute above 180 also keeps overThreshold set; otherwise overThreshold
						// is cleared and the minute is judged moving or still.
						if ((data.getStep_or_Move() + dataset_sleep.get(page_index-1).getStep_or_Move())/2 > 180)
						{
							moving = false;
						}
						else
						{
							// After ten sleep minutes the last ten values are averaged and the
							// minute is still only when both it and that average are under 30;
							// earlier minutes only need their own value under 30. The loop reaches
							// back to page_index - 9, which exists because sleepDuration grows by
							// at most one per record.
							if (sleepDuration >= 10)
							{
								int sum_step = 0;
								for (int xx = page_index; xx > page_index-10; xx--)
								{
									sum_step += dataset_sleep.get(xx).getStep_or_Move();
								}
								int average_step = sum_step/10;
								if (data.getStep_or_Move() < 30 && average_step < 30)
									moving = false;
								else
									moving = true;
							}
							else if (data.getStep_or_Move() < 30)
							{
								moving = false;
							}
							else
							{
								moving = true;
							}
							overThreshold = false;
						}
					}
					else
					{
						if (data.getStep_or_Move() < 30)
							moving = false;
						else
							moving = true;
						overThreshold = false;
					}
				}
				else
				{			
					moving = false;
				}
				
				// A strong movement starts 3 minutes of wake-up followed by 10 of light sleep; a
				// moving minute with no wake-up pending starts 11 minutes of light sleep. A value
				// of 200 makes this minute and the next two wake-up and the ten after them light,
				// unless later minutes reset the counts.
				if (overThreshold)
				{
					wakePostpone = 3;
					lightPostpone = 10;
				}
				else if (moving && wakePostpone == 0)
				{
					lightPostpone = 11;
				}
				
				Calendar.getInstance().setTimeInMillis(data.getStartTime());
				
				// Opening a wake-up block first closes any open light block, and the light branch
				// below closes an open wake-up block; both are recorded with the current
				// sleepNumber.
				if (wakePostpone != 0)
				{
					if (sleepLightTimeCount_HR != -1)
					{
						HashMap<String, Integer> Light_Sleep = new HashMap<String, Integer>(); 
						Light_Sleep.put("Ligh_Sleep_Time", sleepLightTimeCount_HR);
						Light_Sleep.put("Ligh_Sleep_Duration", sleepLightDurationCount);
						Light_Sleep.put("Ligh_Sleep_Number", sleepNumber);
						light_sleep.add(Light_Sleep);
						sleepLightDurationCount = 0;
						sleepLightTimeCount_HR = -1;
					}
					if (sleepWakeupTimeCount_HR == -1)
					{
						sleepWakeupTimeCount_HR = sleepIndex;
					}
					sleepWakeupDurationCount ++;
					wakePostpone --;
				}
				else if (lightPostpone != 0)
				{
					if (sleepWakeupTimeCount_HR != -1)
					{
						HashMap<String, Integer> WakeUp = new HashMap<String, Integer>(); 
						WakeUp.put("Wake_Up_Time", sleepWakeupTimeCount_HR);
						WakeUp.put("Wake_Up_Duration", sleepWakeupDurationCount);
						WakeUp.put("Wake_Up_Number", sleepNumber);
						wake_up.add(WakeUp);
						sleepWakeupTimeCount_HR = -1;
						sleepWakeupDurationCount = 0;
					}
					sleepLightDurationCount ++;
					lightPostpone --;
					if (sleepLightTimeCount_HR == -1)
					{
						sleepLightTimeCount_HR = sleepIndex;
					}
				}
				else if (sleepLightTimeCount_HR != -1)
				{
					// Once both postpones have run out, an open light block is closed.
					HashMap<String, Integer> Light_Sleep = new HashMap<String, Integer>(); 
					Light_Sleep.put("Ligh_Sleep_Time", sleepLightTimeCount_HR);
					Light_Sleep.put("Ligh_Sleep_Duration", sleepLightDurationCount);
					Light_Sleep.put("Ligh_Sleep_Number", sleepNumber);
					light_sleep.add(Light_Sleep);
					sleepLightTimeCount_HR = -1;
					sleepLightDurationCount = 0;
				}
				// Every sleep minute counts toward the deep block whatever it was classed as, so a
				// deep block's duration is the whole sleep's length; light and wake-up minutes are
				// taken off at the end.
				sleepDeepDurationCount ++;
			}
			else if (sleepIndex <= 1440)
			{
				//Sleep ending on the day before is not counted
				deep_sleep = new ArrayList<HashMap<String, Integer>>();
				// Because of this reset, blocks reach the result only for sleep still going on
				// after the midnight that starts date; an awake or gap minute at or before that
				// midnight discards everything collected so far.
				light_sleep = new ArrayList<HashMap<String, Integer>>();
				wake_up = new ArrayList<HashMap<String, Integer>>();
				lightPostpone = 0;
				sleepLightTimeCount_HR = -1;
				sleepLightDurationCount = 0;
				sleepNumber = 0;
				sleepDeepTimeCount_HR = -1;
				sleepStartIndex = -1;
				sleepDeepDurationCount = 0;
				sleepWakeupTimeCount_HR = -1;
				sleepWakeupDurationCount = 0;
				sleepDuration = 0;
				wakePostpone = 0;
			}
			else
			{
				// An awake or gap minute after that midnight closes the open deep, light and
				// wake-up blocks and clears both postpones.
				if (sleepDeepTimeCount_HR != -1)
				{
					HashMap<String, Integer> deep = new HashMap<String, Integer>(); 
					deep.put("Deep_Sleep_Time", sleepDeepTimeCount_HR);
					deep.put("Deep_Sleep_Duration", sleepDeepDurationCount);
					deep.put("Deep_Sleep_Number", sleepNumber);
					deep_sleep.add(deep);
					sleepDeepTimeCount_HR = -1;
					sleepDeepDurationCount = 0;					
				}
				if (sleepLightTimeCount_HR != -1)
				{
					HashMap<String, Integer> Light_Sleep = new HashMap<String, Integer>(); 
					Light_Sleep.put("Ligh_Sleep_Time", sleepLightTimeCount_HR);
					Light_Sleep.put("Ligh_Sleep_Duration", sleepLightDurationCount);
					Light_Sleep.put("Ligh_Sleep_Number", sleepNumber);
					light_sleep.add(Light_Sleep);
					sleepLightTimeCount_HR = -1;
					sleepLightDurationCount = 0;					
				}
				if (sleepWakeupTimeCount_HR != -1)
				{
					HashMap<String, Integer> WakeUp = new HashMap<String, Integer>(); 
					WakeUp.put("Wake_Up_Time", sleepWakeupTimeCount_HR);
					WakeUp.put("Wake_Up_Duration", sleepWakeupDurationCount);
					WakeUp.put("Wake_Up_Number", sleepNumber);
					wake_up.add(WakeUp);
					sleepWakeupTimeCount_HR = -1;
					sleepWakeupDurationCount = 0;					
				}
				wakePostpone = 0;
				lightPostpone = 0;
			}
			page_index ++;
		} 
			
		// Blocks still open when the records end are closed here.
		if (sleepLightTimeCount_HR != -1)
		{
			HashMap<String, Integer> Light_Sleep = new HashMap<String, Integer>(); 
			Light_Sleep.put("Ligh_Sleep_Time", sleepLightTimeCount_HR);	
			Light_Sleep.put("Ligh_Sleep_Duration", sleepLightDurationCount);
			Light_Sleep.put("Ligh_Sleep_Number", sleepNumber);
			light_sleep.add(Light_Sleep);
		}
		if (sleepDeepTimeCount_HR != -1)
		{
			HashMap<String, Integer> Deep_Sleep = new HashMap<String, Integer>(); 
			Deep_Sleep.put("Deep_Sleep_Time", sleepDeepTimeCount_HR);
			Deep_Sleep.put("Deep_Sleep_Duration", sleepDeepDurationCount);
			Deep_Sleep.put("Deep_Sleep_Number", sleepNumber);
			deep_sleep.add(Deep_Sleep);
		}
		if (sleepWakeupTimeCount_HR != -1)
		{
			HashMap<String, Integer> Wake_up = new HashMap<String, Integer>(); 
			Wake_up.put("Wake_Up_Time", sleepWakeupTimeCount_HR);
			Wake_up.put("Wake_Up_Duration", sleepWakeupDurationCount);
			Wake_up.put("Wake_Up_Number", sleepNumber);
			wake_up.add(Wake_up);
		}
		
		//Drop the last sleep if it is still going on at the end of the day
		if (dataset_sleep.get(dataset_sleep.size()-1).getSleepStatus() && sleepIndex == 1440*2+1)
		{
			// 2881 = 2 × 1440 + 1 is the index of 00:01 on the day after date; when the data ends
			// on a sleep minute at exactly that index, the sleep counts as unfinished and every
			// block carrying its number is removed.
			for (int z=deep_sleep.size()-1;z>=0;z--)
			{
				if (deep_sleep.get(z).get("Deep_Sleep_Number").equals(sleepNumber)) 
				{ 
					deep_sleep.remove(z);
				}
			}			
	  	  	for (int z=light_sleep.size()-1;z>=0;z--) 
	  	  	{
				if (light_sleep.get(z).get("Ligh_Sleep_Number").equals(sleepNumber)) 
				{ 
					light_sleep.remove(z);
				}							
	  	  	}	
	  	  	for (int z=wake_up.size()-1;z>=0;z--)
	  	  	{
				if (wake_up.get(z).get("Wake_Up_Number").equals(sleepNumber)) 
				{ 
					wake_up.remove(z);
				}									
	  	  	}
			
			if (deep_sleep.size() != 0)
			{
				int s_deep_time= deep_sleep.get(deep_sleep.size()-1).get("Deep_Sleep_Time");				
				int s_deep_duration= deep_sleep.get(deep_sleep.size()-1).get("Deep_Sleep_Duration");
			}			
		}
		
		// deep_total sums whole-sleep lengths, while light_total and wakeup_total sum their own
		// blocks.
		int deep_total = 0;
		for (int index = deep_sleep.size()-1 ; index >= 0; index--)
		{			
			deep_total += deep_sleep.get(index).get("Deep_Sleep_Duration");			
		}
		
		int light_total = 0;
		for (int index = light_sleep.size()-1 ; index >= 0; index--)
		{			
			light_total += light_sleep.get(index).get("Ligh_Sleep_Duration");		
		}
		
		int wakeup_total = 0;
		for (int index = wake_up.size()-1 ; index >= 0; index--)
		{			
			wakeup_total += wake_up.get(index).get("Wake_Up_Duration");		
		}
		
		// When blocks is given, the three lists are appended in the order deep, light, wake-up,
		// after the unfinished-sleep removal.
		if (blocks != null)
		{
			blocks.add(deep_sleep);
			blocks.add(light_sleep);
			blocks.add(wake_up);
		}
		
		// deep_only takes light and wake-up minutes out of the sleep length and sleep_total adds
		// them back, so it equals deep_total: deep_total 420, light 90 and wake-up 30 return
		// 420_300-90=30.
		int deep_only = deep_total - light_total - wakeup_total;
		int sleep_total = deep_only+light_total+wakeup_total;
		
		return sleep_total + "_" + deep_only + "-" + light_total + "=" + wakeup_total;
	}
	//... End of Calculate Sleep Process ...//
	
	//Add HR Data
	public boolean HeartRateCreateData(Data_HeartRate dataset, String uuid)
	{			
		SQLiteDatabase db = this.getWritableDatabase(); 
		Log.d("GPSWdb", "2650 : HeartRate_CreateData : data = " + dataset);
		try
		{
			db.beginTransactionNonExclusive();	
			
			ContentValues values = new ContentValues();
			
			//Before Processing HR Data check if the data exists or not
			boolean checkrecord = HeartRate_WorkoutExist(dataset.getDate());
			// A workout whose date prefix is already stored is not written again; returning inside
			// the try still runs endTransaction, and since the transaction was never marked
			// successful nothing is committed.
			if (checkrecord)
			{
				return false; 
			}
			
			values.put(KEY_NAME, uuid);
			values.put(KEY_HEARTRATE_DATE, dataset.getDate());
			values.put(KEY_HEARTRATE_SAMPLEPERIOD, dataset.getSamplePeriod());
			
			values.put(KEY_HEARTRATE_DISTANCE, dataset.getDistance());
			values.put(KEY_HEARTRATE_STEP, dataset.getStep());
			values.put(KEY_HEARTRATE_CALORIES, dataset.getCalories());
			values.put(KEY_HEARTRATE_SPEED, dataset.getSpeed());
			
			values.put(KEY_HEARTRATE_AVGHEARTRATE, dataset.getAvgHeartRate());
			values.put(KEY_HEARTRATE_MAXHEARTRATE, dataset.getMaxHeartRate());
			values.put(KEY_HEARTRATE_UPHEARTRATE, dataset.getUpHeartRate());
			values.put(KEY_HEARTRATE_LOWHEARTRATE, dataset.getLowHeartRate());
			
			values.put(KEY_HEARTRATE_DURATION_TIME, dataset.getDuration_Time());
			
			values.put(KEY_HEARTRATE_MAXHEARTRATE_TIME, dataset.getMaxHeartRate_Time());
			values.put(KEY_HEARTRATE_UPHEARTRATE_TIME, dataset.getUpHeartRate_Time());
			values.put(KEY_HEARTRATE_LOWHEARTRATE_TIME, dataset.getLowHeartRate_Time());
			values.put(KEY_HEARTRATE_INHEARTRATE_TIME, dataset.getInRangeHeartRate_Time());
			values.put(KEY_HEARTRATE_HEARTRATEVALUE, dataset.getHeartRateValue());
			
			// Only one row is inserted per call; true means the date was new and the insert was
			// attempted.
			db.insert(TABLE_HEARTRATE, null, values);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		return true;
	}

	
	//Check if a HR workout of the date exists
	public boolean HeartRate_WorkoutExist(String date)
	{
		// True when any workout's date starts with date, so stored dates longer than the argument
		// but beginning with it also count.
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor_workout = db.query(TABLE_HEARTRATE, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_HEARTRATE_DATE,
				KEY_HEARTRATE_SAMPLEPERIOD,
				
				KEY_HEARTRATE_DISTANCE,
				KEY_HEARTRATE_STEP,
				KEY_HEARTRATE_CALORIES,
				KEY_HEARTRATE_SPEED,
				
				KEY_HEARTRATE_AVGHEARTRATE,
				KEY_HEARTRATE_MAXHEARTRATE,
				KEY_HEARTRATE_UPHEARTRATE,
				KEY_HEARTRATE_LOWHEARTRATE,
				
				KEY_HEARTRATE_DURATION_TIME,
				KEY_HEARTRATE_MAXHEARTRATE_TIME,
				KEY_HEARTRATE_UPHEARTRATE_TIME,
				KEY_HEARTRATE_LOWHEARTRATE_TIME,
				KEY_HEARTRATE_INHEARTRATE_TIME,
				KEY_HEARTRATE_HEARTRATEVALUE}, 
				KEY_HEARTRATE_DATE+" LIKE ?",
				new String[] {date+"%"}, null, null, null, null);
	    
		if (cursor_workout.moveToFirst() && (!cursor_workout.isAfterLast())) 
	    {	
			Log.d("GPSWdb", "2068 : Database find");
			cursor_workout.close();
			return true;
		}
	    else
	    {
	    	Log.d("GPSWdb", "2073 : Database cannot find");
			cursor_workout.close();
			return false;
	    }
	}

	public ArrayList<Data_HeartRate> HeartRateReadAllData()
	{
		ArrayList<Data_HeartRate> dataset_list = new ArrayList<Data_HeartRate>();
		SQLiteDatabase db = this.getReadableDatabase();
		
		// KEY_ID LIKE '%' matches every row, since every id is non-null; it selects the whole
		// table through query().
		Cursor cursor = db.query(TABLE_HEARTRATE, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_HEARTRATE_DATE,
				KEY_HEARTRATE_SAMPLEPERIOD,
				
				KEY_HEARTRATE_DISTANCE,
				KEY_HEARTRATE_STEP,
				KEY_HEARTRATE_CALORIES,
				KEY_HEARTRATE_SPEED,
				
				KEY_HEARTRATE_AVGHEARTRATE,
				KEY_HEARTRATE_MAXHEARTRATE,
				KEY_HEARTRATE_UPHEARTRATE,
				KEY_HEARTRATE_LOWHEARTRATE,
				
				KEY_HEARTRATE_DURATION_TIME,
				KEY_HEARTRATE_MAXHEARTRATE_TIME,
				KEY_HEARTRATE_UPHEARTRATE_TIME,
				KEY_HEARTRATE_LOWHEARTRATE_TIME,
				KEY_HEARTRATE_INHEARTRATE_TIME,
				KEY_HEARTRATE_HEARTRATEVALUE},												
				KEY_ID + " LIKE ?"
						,new String[] {
				"%",}, null, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{    		 
				// Data_HeartRate takes the sample period first, then the date text, then the
				// numeric columns in schema order from distance to in-range time; the hr_list text
				// is set afterwards.
				Data_HeartRate dataset = new Data_HeartRate(
						cursor.getInt(3),				
						cursor.getString(2),				
						cursor.getInt(4),
						cursor.getInt(5),
						cursor.getInt(6),
						cursor.getInt(7),
						cursor.getInt(8),	
						cursor.getInt(9),					
						cursor.getInt(10),
						cursor.getInt(11),
						cursor.getInt(12),
						cursor.getInt(13),
						cursor.getInt(14),
						cursor.getInt(15),	
						cursor.getInt(16));
				dataset.setHeartRateValue(cursor.getString(1));
				dataset.setHeartRateValue(cursor.getString(17));
				dataset_list.add(dataset);
				
				cursor.moveToNext();
			}		
		}
	    cursor.close();
		return dataset_list;
	}
	
	public Data_HeartRate HeartRateReadData_byDate(String date)
	{
		Log.d("GPSWdb", "2732 : HeartRateReadData_byDate_1");
		SQLiteDatabase db = this.getReadableDatabase();
			
		// Returns the first workout whose date starts with date, or null when none does.
		Cursor cursor = db.query(TABLE_HEARTRATE, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_HEARTRATE_DATE,
				KEY_HEARTRATE_SAMPLEPERIOD,
				
				KEY_HEARTRATE_DISTANCE,
				KEY_HEARTRATE_STEP,
				KEY_HEARTRATE_CALORIES,
				KEY_HEARTRATE_SPEED,
				
				KEY_HEARTRATE_AVGHEARTRATE,
				KEY_HEARTRATE_MAXHEARTRATE,
				KEY_HEARTRATE_UPHEARTRATE,
				KEY_HEARTRATE_LOWHEARTRATE,
				
				KEY_HEARTRATE_DURATION_TIME,
				KEY_HEARTRATE_MAXHEARTRATE_TIME,
				KEY_HEARTRATE_UPHEARTRATE_TIME,
				KEY_HEARTRATE_LOWHEARTRATE_TIME,
				KEY_HEARTRATE_INHEARTRATE_TIME,
				KEY_HEARTRATE_HEARTRATEVALUE},
				KEY_HEARTRATE_DATE+" LIKE ?", 
				new String[] {date+"%"}, null, null, null, null);
		Log.d("GPSWdb", "2740 : HeartRateReadData_byDate_2");
	    if (cursor.moveToFirst() && (!cursor.isAfterLast())) 
	    {
			Data_HeartRate dataset = new Data_HeartRate(
					cursor.getInt(3),				
					cursor.getString(2),				
					cursor.getInt(4),
					cursor.getInt(5),
					cursor.getInt(6),
					cursor.getInt(7),
					cursor.getInt(8),	
					cursor.getInt(9),					
					cursor.getInt(10),
					cursor.getInt(11),
					cursor.getInt(12),
					cursor.getInt(13),
					cursor.getInt(14),
					cursor.getInt(15),	
					cursor.getInt(16));
			dataset.setHeartRateValue(cursor.getString(17));
			cursor.close();
			return dataset;
		}		
	    else
	    {
	    	Log.d("GPSWdb", "2751 : HeartRateReadData_byDate_3");
	    	cursor.close();
	    	return null;
	    }
	}	
	
	public void HeartRateDeleteAllData()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// The LIKE '%' condition matches every id, so every workout row is removed.
		db.delete(TABLE_HEARTRATE,KEY_ID + " LIKE ?", new String[] {"%"});
	}
	
	public String Check_WBHRUniqueCode(String date)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Without a wildcard in the argument, LIKE here behaves as a case-insensitive equality on
		// hr_date.
		Cursor cursor_workout = db.query(TABLE_HEARTRATE, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_HEARTRATE_DATE,
				KEY_HEARTRATE_SAMPLEPERIOD,
				
				KEY_HEARTRATE_DISTANCE,
				KEY_HEARTRATE_STEP,
				KEY_HEARTRATE_CALORIES,
				KEY_HEARTRATE_SPEED,
				
				KEY_HEARTRATE_AVGHEARTRATE,
				KEY_HEARTRATE_MAXHEARTRATE,
				KEY_HEARTRATE_UPHEARTRATE,
				KEY_HEARTRATE_LOWHEARTRATE,
				
				KEY_HEARTRATE_DURATION_TIME,
				KEY_HEARTRATE_MAXHEARTRATE_TIME,
				KEY_HEARTRATE_UPHEARTRATE_TIME,
				KEY_HEARTRATE_LOWHEARTRATE_TIME,
				KEY_HEARTRATE_INHEARTRATE_TIME,
				KEY_HEARTRATE_HEARTRATEVALUE}, 
				KEY_HEARTRATE_DATE+" LIKE ?", new String[] {date}, 
				null, 
				null, 
				null);
	    
		// These log calls move the cursor to its first row; the cursor is positioned again before
		// the loop, so the result does not change.
		Log.d("GPSWdb", "2138 : Check_WBHRUniqueCode : cursor_movToFirst = " + cursor_workout.moveToFirst());
		Log.d("GPSWdb", "2139 : Check_WBHRUniqueCode : cursor_ifAfterLast = " + cursor_workout.isAfterLast());
		String xx = "";
	    // Keeps the hr_speed column (index 7) of the last matching row as text; a stored 0 becomes
	    // null, and with no match the result is the empty string.
	    if (cursor_workout.moveToFirst())
	    {
			while (!cursor_workout.isAfterLast()) 
			{    		 
				xx = cursor_workout.getString(7);
				if (xx != null)
				{
					if (xx.equals("0"))
					{
						xx = null;
					}
				}				
					
				cursor_workout.moveToNext();
			}		
		}		  
	    cursor_workout.close();
	    return xx;
	}
	
	public int DeleteWBworkoutUCode(String xx)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		int find = 0;
		// Looks up the id of the last row whose hr_date equals xx (LIKE without wildcard), then
		// deletes every row whose hr_date starts with xx; returns that id, or 0 when there was no
		// such row.
		Cursor cursor_workout = db.query(TABLE_HEARTRATE, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_HEARTRATE_DATE,
				KEY_HEARTRATE_SAMPLEPERIOD,
				
				KEY_HEARTRATE_DISTANCE,
				KEY_HEARTRATE_STEP,
				KEY_HEARTRATE_CALORIES,
				KEY_HEARTRATE_SPEED,
				
				KEY_HEARTRATE_AVGHEARTRATE,
				KEY_HEARTRATE_MAXHEARTRATE,
				KEY_HEARTRATE_UPHEARTRATE,
				KEY_HEARTRATE_LOWHEARTRATE,
				
				KEY_HEARTRATE_DURATION_TIME,
				KEY_HEARTRATE_MAXHEARTRATE_TIME,
				KEY_HEARTRATE_UPHEARTRATE_TIME,
				KEY_HEARTRATE_LOWHEARTRATE_TIME,
				KEY_HEARTRATE_INHEARTRATE_TIME,
				KEY_HEARTRATE_HEARTRATEVALUE}, 
				KEY_HEARTRATE_DATE+" LIKE ?", new String[] {xx}, 
				null, 
				null, 
				null);
		Log.d("GPSWdb", "2169 : DeleteWBworkoutUCode : cursor_movToFirst = " + cursor_workout.moveToFirst());
		Log.d("GPSWdb", "2170 : DeleteWBworkoutUCode : cursor_ifAfterLast = " + cursor_workout.isAfterLast());
	    if (cursor_workout.moveToFirst())
	    {
			while (!cursor_workout.isAfterLast()) 
			{    		 
				find = cursor_workout.getInt(0);					
				cursor_workout.moveToNext();
			}		
		}		  
	    cursor_workout.close();
	    db.delete(TABLE_HEARTRATE, KEY_HEARTRATE_DATE + " LIKE ?", new String[] {xx+"%"});
	    return find;
	}	
	
	public void HeartRate_LoggingCreate(ArrayList<HashMap<String,String>> dataset)
	{
		SQLiteDatabase db = this.getWritableDatabase(); 
		
		try
		{
		// The whole batch is one transaction; any exception, such as a malformed entry or a minute
		// of 1440 or more, is printed and the transaction ends uncommitted, so none of the batch's
		// days are stored.
		db.beginTransactionNonExclusive();	

		HashMap<String,String> sample_hashmap;
		for (Iterator<HashMap<String,String>> it1 = dataset.iterator();it1.hasNext();)
		{							
			sample_hashmap = it1.next();
			// Looks up the stored log of the same day by date prefix inside this transaction, so a
			// day inserted earlier in the batch is merged with a later entry for it.
			HashMap<String,String> check_sample_old = this.HeartRate_LoggingRead_Day(sample_hashmap.get("Date"));				
			
			int[] sample_int_array = new int[288];
			// A day with no stored log is inserted exactly as given, without parsing the entries
			// or recomputing the average.
			if (check_sample_old == null)
			{
				ContentValues values = new ContentValues();
				values.put(KEY_HEARTRATE_LOGGING_DATE, sample_hashmap.get("Date"));
				values.put(KEY_HEARTRATE_LOGGING_TIMESPAN, sample_hashmap.get("Time_Span"));			
				values.put(KEY_HEARTRATE_LOGGING_AVERAGE, sample_hashmap.get("HeartRate_Average"));			
				values.put(KEY_HEARTRATE_LOGGING_TEXT, sample_hashmap.get("HeartRate_Logging"));
				db.insert(TABLE_DAILY_HEARTRATE, null, values);
			}
			else
			{					
				// Merging uses 288 slots of five minutes each, covering the 1440 minutes of a day,
				// all set to -1 to begin with.
				for (int i =0 ; i < sample_int_array.length; i ++)
				{
					sample_int_array[i] = -1;
				}				
				
				String xx1 = check_sample_old.get("HeartRate_Logging"); //HR old					
				if (xx1 != null)
				{
					while (xx1.contains(","))
					{
						String xxx1 = xx1.substring(0, xx1.indexOf(","));
						xx1 = xx1.substring(xx1.indexOf(",")+1);
						
						int time = Integer.valueOf(xxx1.substring(0,4));
						int value = Integer.valueOf(xxx1.substring(5));
	
						// A slot takes a value only while it holds less than 40, so -1 or a low
						// reading is replaced but the first value of 40 or more stays, and old
						// entries are read before new ones; old 0005-72 fills slot 1 with 72, and
						// a new 0007-80 lands in the same slot and is ignored.
						if (sample_int_array[time/5] < 40)
							sample_int_array[time/5] = value;						
					}
					
					// The text after the last comma is the final entry and is handled after the
					// loop; an entry with no comma at all is handled here alone.
					int time = Integer.valueOf(xx1.substring(0,4));
					int value = Integer.valueOf(xx1.substring(5));
					if (sample_int_array[time/5] < 40)
						sample_int_array[time/5] = value;
				}
				
				xx1 = sample_hashmap.get("HeartRate_Logging");//HR New value				
				if (xx1 != null)
				{
					while (xx1.contains(","))
					{
						String xxx1 = xx1.substring(0, xx1.indexOf(","));
						xx1 = xx1.substring(xx1.indexOf(",")+1);
						
						int time = Integer.valueOf(xxx1.substring(0,4));
						int value = Integer.valueOf(xxx1.substring(5));
	
						if (sample_int_array[time/5] < 40)
							sample_int_array[time/5] = value;						
					}
					
					int time = Integer.valueOf(xx1.substring(0,4));
					int value = Integer.valueOf(xx1.substring(5));
					if (sample_int_array[time/5] < 40)
						sample_int_array[time/5] = value;
				}
				
				String finalstring = "";
				int av_int = 0;
				int av_int_nu = 0;
				for (int z = 0;z<sample_int_array.length;z++)
				{
					if (!(sample_int_array[z] == -1))
					{
						// Each filled slot is written back under its start minute padded to four
						// digits, so an entry at minute 0007 is stored as 0005.
						String get5 = String.valueOf(String.valueOf(z*5));
						if (get5.length() == 1)
						{
							get5 = "000" +get5;
						}
						else if (get5.length() == 2)
						{
							get5 = "00" +get5;
						}
						else if (get5.length() == 3)
						{
							get5 = "0" +get5;
						}
						
						finalstring += get5 +"-"+ String.valueOf(sample_int_array[z]) + ",";  
						
						// Only readings above 40 and below 225 enter the average, which is
						// integer-divided: 72 and 81 give 76.
						if (sample_int_array[z] > 40 && sample_int_array[z] < 225)
						{
							av_int += sample_int_array[z];
							av_int_nu ++;
						}
					}
				}
				
				try
				{
					// Removes the trailing comma; with no filled slots the substring throws and
					// the merged log becomes null.
					finalstring = finalstring.substring(0, finalstring.length()-1);
				}
				catch(Exception e)
				{
					finalstring = null;					
				}				
								
				if (av_int_nu > 0)
				{
					av_int = av_int/av_int_nu;
				}
				
				HashMap<String,String> finalmapping = new HashMap<String,String>();
				finalmapping.put("Date", sample_hashmap.get("Date"));
				finalmapping.put("Time_Span", sample_hashmap.get("Time_Span"));
				finalmapping.put("HeartRate_Average", String.valueOf(av_int));
				finalmapping.put("HeartRate_Logging", finalstring);
				
				// The merged day replaces the stored row through HeartRate_LoggingUpdate, which
				// matches by date prefix and runs inside this transaction.
				this.HeartRate_LoggingUpdate(finalmapping);
			}								
		}
		db.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	public HashMap<String,String> HeartRate_LoggingRead_Day(String date)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Returns the first stored day whose date starts with date, as a map with keys Date,
		// Time_Span, HeartRate_Average and HeartRate_Logging, or null when none does.
		Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, new String[] {
				KEY_ID, 
				KEY_HEARTRATE_LOGGING_DATE, 
				KEY_HEARTRATE_LOGGING_TIMESPAN,
				KEY_HEARTRATE_LOGGING_AVERAGE,
				KEY_HEARTRATE_LOGGING_TEXT}, 
				KEY_HEARTRATE_LOGGING_DATE + " LIKE ?", 
				new String[] {date+"%"}, null, null, null, null);
	    
	    if (cursor.moveToFirst() && (!cursor.isAfterLast())) 
	    {
			HashMap<String,String> HpR_Day = new HashMap<String,String>();
			HpR_Day.put("Date", cursor.getString(1));
			HpR_Day.put("Time_Span", cursor.getString(2));
			HpR_Day.put("HeartRate_Average", cursor.getString(3));
			HpR_Day.put("HeartRate_Logging",cursor.getString(4));
	    	cursor.close();
			return HpR_Day;
		}
	    else
	    {
			cursor.close();
			return null;
	    }
	}

	public ArrayList<HashMap<String,String>> HeartRate_LoggingRead()
	{
		ArrayList<HashMap<String,String>> dataset = new ArrayList<HashMap<String,String>>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Returns every stored day with the same four keys as HeartRate_LoggingRead_Day.
		Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, new String[] {
				KEY_ID, 
				KEY_HEARTRATE_LOGGING_DATE, 
				KEY_HEARTRATE_LOGGING_TIMESPAN,
				KEY_HEARTRATE_LOGGING_AVERAGE,
				KEY_HEARTRATE_LOGGING_TEXT}, 
				KEY_ID + " LIKE ?", new String[] {"%"}, null, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{
				HashMap<String,String> HpR_Day = new HashMap<String,String>();
				HpR_Day.put("Date", cursor.getString(1));
				HpR_Day.put("Time_Span", cursor.getString(2));
				HpR_Day.put("HeartRate_Average", cursor.getString(3));
				HpR_Day.put("HeartRate_Logging",cursor.getString(4));
				
				dataset.add(HpR_Day);
				
				cursor.moveToNext();
			}		
		}
	    cursor.close();
		return dataset;
	}
	
	public void HeartRate_LoggingUpdate(HashMap<String,String> dataset_h)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_HEARTRATE_LOGGING_DATE, dataset_h.get("Date"));
		values.put(KEY_HEARTRATE_LOGGING_TIMESPAN, dataset_h.get("Time_Span"));
		values.put(KEY_HEARTRATE_LOGGING_AVERAGE, dataset_h.get("HeartRate_Average"));  
		values.put(KEY_HEARTRATE_LOGGING_TEXT, dataset_h.get("HeartRate_Logging")); 
		
		// Matches by date prefix, so every stored day whose date starts with this one receives the
		// same values.
		db.update(TABLE_DAILY_HEARTRATE, values, KEY_HEARTRATE_LOGGING_DATE+" Like?", new String[] {dataset_h.get("Date")+"%"});
	}
	
	public void HeartRate_LoggingDelete()
	{  
		SQLiteDatabase db = this.getWritableDatabase();
	    // The LIKE '%' condition matches every id, so all logged days are removed.
	    db.delete(TABLE_DAILY_HEARTRATE,KEY_ID + " LIKE ?", new String[] {"%"});
	}
	
	public ArrayList<HashMap<String,String>> HeartRateReadWeekData(String[] dataset_date) 
	{
		ArrayList<HashMap<String,String>> dataset_return = new ArrayList<HashMap<String,String>>();
		SQLiteDatabase db = this.getReadableDatabase();
	    // dataset_date needs at least seven entries; the returned maps carry only Date, Time_Span
	    // and HeartRate_Average, without the log text.
	    Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, new String[] {
				KEY_ID, 
				KEY_HEARTRATE_LOGGING_DATE,
				KEY_HEARTRATE_LOGGING_TIMESPAN,
				KEY_HEARTRATE_LOGGING_AVERAGE,
				KEY_HEARTRATE_LOGGING_TEXT}, 
				"( "+
				KEY_HEARTRATE_LOGGING_DATE + " Like ? OR " +
				KEY_HEARTRATE_LOGGING_DATE + " Like ? OR " +
				KEY_HEARTRATE_LOGGING_DATE + " Like ? OR " +
				KEY_HEARTRATE_LOGGING_DATE + " Like ? OR " +
				KEY_HEARTRATE_LOGGING_DATE + " Like ? OR " +
				KEY_HEARTRATE_LOGGING_DATE + " Like ? OR " +
				KEY_HEARTRATE_LOGGING_DATE + " Like ?" +" )",
				new String[] { dataset_date[0]+"%", dataset_date[1]+"%", dataset_date[2]+"%", dataset_date[3]+"%", dataset_date[4]+"%", dataset_date[5]+"%", dataset_date[6]+"%"}, null, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{				
				HashMap<String,String> HpR_Day = new HashMap<String,String>();
				HpR_Day.put("Date", cursor.getString(1));
				HpR_Day.put("Time_Span", cursor.getString(2));
				HpR_Day.put("HeartRate_Average", cursor.getString(3));
				dataset_return.add(HpR_Day);	
				
				cursor.moveToNext();
			}		
		}
	    cursor.close();
		return dataset_return;
	}
	
	public ArrayList<HashMap<String,String>> HeartRateReadSetDataM(String year) 
	{
		ArrayList<HashMap<String,String>> dataset_return = new ArrayList<HashMap<String,String>>();
		SQLiteDatabase db = this.getReadableDatabase();
	    // Prefix match, so year selects every stored day whose date starts with it; the maps omit
	    // the log text.
	    Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, new String[] {
				KEY_ID, 
				KEY_HEARTRATE_LOGGING_DATE,
				KEY_HEARTRATE_LOGGING_TIMESPAN,
				KEY_HEARTRATE_LOGGING_AVERAGE,
				KEY_HEARTRATE_LOGGING_TEXT}, 
				KEY_HEARTRATE_LOGGING_DATE + " Like ?",
				new String[] {year+"%"}, null, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{				
				HashMap<String,String> HpR_Day = new HashMap<String,String>();
				HpR_Day.put("Date", cursor.getString(1));
				HpR_Day.put("Time_Span", cursor.getString(2));
				HpR_Day.put("HeartRate_Average", cursor.getString(3));
				dataset_return.add(HpR_Day);	
				
				cursor.moveToNext();
			}		
		}
	    cursor.close();
		return dataset_return;
	}
	
	public ArrayList<HashMap<String,String>> HeartRateReadSetData(String date) 
	{
		Log.d("HertDB", "3471 : HeartRateReadSetData_YEAR : Date = " + date);
		ArrayList<HashMap<String,String>> dataset_return = new ArrayList<HashMap<String,String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		
	    // Same prefix query and map shape as HeartRateReadSetDataM, with any date prefix as
	    // argument.
	    Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, new String[] {
				KEY_ID, 
				KEY_HEARTRATE_LOGGING_DATE,
				KEY_HEARTRATE_LOGGING_TIMESPAN,
				KEY_HEARTRATE_LOGGING_AVERAGE,
				KEY_HEARTRATE_LOGGING_TEXT}, 
				KEY_HEARTRATE_LOGGING_DATE + " Like ? ", 
				new String[] {date+"%"}, null, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{				
				HashMap<String,String> HpR_Day = new HashMap<String,String>();
				HpR_Day.put("Date", cursor.getString(1));
				HpR_Day.put("Time_Span", cursor.getString(2));
				HpR_Day.put("HeartRate_Average", cursor.getString(3));
				dataset_return.add(HpR_Day);	
				cursor.moveToNext();
			}		
		}
	    cursor.close();
		return dataset_return;
	}

	//Session_Table HeartRate
	public void HeartRate_LoggingCreateSession(ArrayList<HashMap<String, String>> dataset) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// One ContentValues is reused for all maps; each put replaces the previous value, so every
		// insert carries the current map's four fields, with null for a missing key. The inserts
		// run without a transaction.
		ContentValues values = new ContentValues();
		for (HashMap<String,String> mapping: dataset)
		{
			values.put(KEY_NAME, mapping.get("WB_ID"));
			values.put(KEY_SESSION_DATE, mapping.get("Date"));
			values.put(KEY_SESSION_LAP_TIME, mapping.get("Lap_time"));
			values.put(KEY_SESSION_LAP_TYPE, mapping.get("Lap_type"));
			db.insert("session_lap", null, values);
		}
	}
	public ArrayList<HashMap<String, String>> HeartRate_SessionRead() 
	{
		ArrayList<HashMap<String, String>> dataset = new ArrayList<HashMap<String, String>>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Returns every session lap as a map with keys WB_ID, Date, Lap_time and Lap_type.
		Cursor cursor = db.query("session_lap", new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_SESSION_DATE, 
				KEY_SESSION_LAP_TIME,
				KEY_SESSION_LAP_TYPE}, 
				KEY_ID + " LIKE ?", new String[] {"%"}, null, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{
				HashMap<String, String> mapping_sess_data = new HashMap<String, String>();
				mapping_sess_data.put("WB_ID",cursor.getString(1));
				mapping_sess_data.put("Date",cursor.getString(2));
				mapping_sess_data.put("Lap_time",cursor.getString(3));
				mapping_sess_data.put("Lap_type",cursor.getString(4));
				dataset.add(mapping_sess_data);
				cursor.moveToNext();
			}		
		}
	    cursor.close();
		return dataset;
	}
	
	public ArrayList<HashMap<String, String>> HeartRate_SessionRead_OneDay(String date) 
	{
		ArrayList<HashMap<String, String>> dataset = new ArrayList<HashMap<String, String>>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		// With no wildcard in date, LIKE acts as a case-insensitive equality on the date text.
		Cursor cursor = db.query("session_lap", new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_SESSION_DATE, 
				KEY_SESSION_LAP_TIME,
				KEY_SESSION_LAP_TYPE}, 
				KEY_SESSION_DATE + " LIKE ?", new String[] {date}, null, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{
				HashMap<String, String> mapping_sess_data = new HashMap<String, String>();
				mapping_sess_data.put("WB_ID",cursor.getString(1));
				mapping_sess_data.put("Date",cursor.getString(2));
				mapping_sess_data.put("Lap_time",cursor.getString(3));
				mapping_sess_data.put("Lap_type",cursor.getString(4));
				dataset.add(mapping_sess_data);
				cursor.moveToNext();
			}		
		}
	    cursor.close();
		return dataset;
	}
	public void HeartRate_SessionDelete()
	{  
		SQLiteDatabase db = this.getWritableDatabase();
	    db.delete("session_lap", KEY_ID + " LIKE ?", new String[] {"%"}); 
	}
	
	//Create GPS summary and lap tables
	public void CreateGPSSummaryTable()
	{
		// Failures are swallowed, so callers get no sign of whether the tables exist afterwards.
		try
		{
			SQLiteDatabase db = this.getWritableDatabase(); 
			db.execSQL(CREATE_TABLE_RALLATRO_SUMMARY);
			db.execSQL(CREATE_TABLE_RALLATRO_LAP);
		}
		catch(Exception e)
		{
		}
	}
	
	public void CreateRallaTroSummary(BLEwatch_summary dataset, String UniqueCode, boolean DebugMode)
	{
		SQLiteDatabase db = this.getWritableDatabase(); 

		ContentValues values = new ContentValues();
		values.put(KEY_CHEST_SUMMARY_TYPE, dataset.getType());
		values.put(KEY_CHEST_SUMMARY_START_TIME, dataset.getStartTime()); 
		values.put(KEY_CHEST_SUMMARY_DISTANCE, dataset.getdistance());
		values.put(KEY_CHEST_SUMMARY_DURATION, dataset.getduration());
		values.put(KEY_CHEST_SUMMARY_CALORIES, dataset.getcalories());
		values.put(KEY_CHEST_SUMMARY_START_TIME_TEXT, dataset.getStartTime_S());
		values.put(KEY_RALLATRO_SPEED, dataset.getSpeed());
		values.put(KEY_RALLATRO_HEARTRATE,dataset.getHeartRate());		
		values.put(KEY_RALLATRO_HEARTRATE_MAX,dataset.getHeartRate_max());		
		values.put(KEY_RALLATRO_HR_NORMAL,dataset.getHeartRate_N());		
		values.put(KEY_CHEST_SUMMARY_HR_HIGH,dataset.getHeartRate_H());
		values.put(KEY_CHEST_SUMMARY_HR_LOW,dataset.getHeartRate_L());
		values.put(KEY_CHEST_SUMMARY_STEP,dataset.getStep());
		values.put(KEY_RALLATRO_VERSION,dataset.getVersion());
		values.put(KEY_SYNC,0);
		values.put(KEY_EDIT,"0");
		values.put(KEY_MANUAL, 0);
		values.put(KEY_CHEST_SUMMARY_COMMENT, dataset.getComment());
		// Scans every summary whose unique code contains UniqueCode and keeps the largest number
		// after the first dash; the new number is that plus one, or 2000 when nothing reaches
		// 2000, so codes X-2000 and X-2003 give X-2004 and no codes give X-2000.
		int nu = 0;
		Cursor cursor = db.query(TABLE_WATCH_SUMMARY, new String[] {
				KEY_ID, 
				KEY_CHEST_SUMMARY_TYPE, 
				KEY_CHEST_SUMMARY_START_TIME, 
				KEY_CHEST_SUMMARY_DISTANCE,
				KEY_RALLATRO_SPEED,
				KEY_CHEST_SUMMARY_DURATION, 
				KEY_CHEST_SUMMARY_CALORIES, 
				KEY_CHEST_SUMMARY_START_TIME_TEXT, 
				KEY_UNIQUE,
				KEY_MANUAL,
				KEY_RALLATRO_HEARTRATE,
				KEY_RALLATRO_HEARTRATE_MAX,
				KEY_CHEST_SUMMARY_HR_HIGH, 
				KEY_CHEST_SUMMARY_HR_LOW, 
				KEY_CHEST_SUMMARY_STEP,
				KEY_RALLATRO_VERSION,
				KEY_SYNC,
				KEY_EDIT,
				KEY_RALLATRO_HR_NORMAL,
				KEY_CHEST_SUMMARY_COMMENT}, 
				KEY_UNIQUE+" LIKE ?", new String[] {"%"+UniqueCode+"%"}, null, null, KEY_UNIQUE +" DESC",null);
	    
	    if (cursor.moveToFirst()) 
	    { 	
			while (!cursor.isAfterLast()) 
			{	  		
				// Because of the containment match, a code containing this one, such as XY for X,
				// also counts; UniqueCode must not itself contain a dash and every match must end
				// in digits, or Integer.valueOf throws out of this method.
				int unique_number = Integer.valueOf(cursor.getString(8).substring((cursor.getString(8).indexOf("-"))+1));
				
				if (unique_number > nu)
				{
					nu = unique_number;
				}				
				cursor.moveToNext();
			}
	    }
	    if (nu < 2000)
		{
	    	nu = 2000;
		}	
		else
		{
			nu ++;
		}
	    cursor.close();

		values.put(KEY_UNIQUE, UniqueCode+"-"+nu);
		Log.d("RallaTroDB", "3670 : CreateRallaTroSummary : StartTime = " + dataset.getStartTime() + " | "  + nu);
		// In debug mode the start time and the chosen number also go to the debug log kept by
		// WB_ANCS_SDK.
		if (DebugMode)
		{
			WB_ANCS_SDK.Debug_Logging_Save("RallaTroDB 3672 : CreateRallaTroSummary : StartTime = " + dataset.getStartTime() + " | "  + nu);		
		}
        // Inserted without looking for a summary with the same start time; Check_RallaTroSummary
        // is the separate check for that.
        db.insert(TABLE_WATCH_SUMMARY, null, values);
	}
	
	//For Read GPS Summary(Check)	
	public BLEwatch_summary ReadGPSSummary(String date)
	{
		Log.d("WatchDB", "3404 : Check Date: "+date);
		SQLiteDatabase db = this.getReadableDatabase(); 

	     // Matches start_time_string exactly and keeps the summary with the latest numeric start
	     // time when several share the text; null when none matches.
	     Cursor cursor = db.query(TABLE_WATCH_SUMMARY, new String[] {
	    		 KEY_ID,
	    		 KEY_CHEST_SUMMARY_TYPE, 
	    		 KEY_CHEST_SUMMARY_START_TIME, 
	    		 KEY_CHEST_SUMMARY_DISTANCE,
	    		 KEY_RALLATRO_SPEED,
	    		 KEY_CHEST_SUMMARY_DURATION, 
	    		 KEY_CHEST_SUMMARY_CALORIES, 
	    		 KEY_CHEST_SUMMARY_START_TIME_TEXT, 
	    		 KEY_UNIQUE,
	    		 KEY_MANUAL,
	    		 KEY_RALLATRO_HEARTRATE, 
	    		 KEY_RALLATRO_HEARTRATE_MAX, 
	    		 KEY_CHEST_SUMMARY_HR_HIGH, 
	    		 KEY_CHEST_SUMMARY_HR_LOW,
	    		 KEY_CHEST_SUMMARY_STEP,
	    		 KEY_RALLATRO_VERSION,
	    		 KEY_SYNC,
	    		 KEY_EDIT,
	    		 KEY_RALLATRO_HR_NORMAL,
	    		 KEY_CHEST_SUMMARY_COMMENT}, 
	    		 KEY_CHEST_SUMMARY_START_TIME_TEXT+" = ?", 
	    		 new String[] {date},  null, null, KEY_CHEST_SUMMARY_START_TIME + " DESC",null);
	    
	    if (cursor.moveToFirst() && (!cursor.isAfterLast()))
	    {
	    	Log.d("WatchDB", "3418 : Check DB: "+cursor.getInt(9)+"  "+cursor.getInt(10));
	    	
	        // Constructor order: type, start time, start text, distance, speed, duration,
	        // calories, hr, hr_max, hr_nor, hr_high, hr_low, step, unique code, version; calories
	        // are stored as TEXT and read with getInt, which converts numeric text.
	        BLEwatch_summary device = new BLEwatch_summary(
					cursor.getInt(1),
	        		cursor.getLong(2),
					cursor.getString(7), 
					cursor.getDouble(3), 
					cursor.getDouble(4),
					cursor.getInt(5),
					cursor.getInt(6),
					cursor.getInt(10),
					cursor.getInt(11),
					cursor.getInt(18),
					cursor.getInt(12),
					cursor.getInt(13),
					cursor.getInt(14), 
					cursor.getString(8),
					cursor.getString(15));
	        // The comment is set only when the stored value is non-null.
	        if (cursor.getString(19)  != null)
	        {
	        	device.setComment(cursor.getString(19));
	        }        
			cursor.close();
			return device;
		} 
	    cursor.close();
		return null;
	}
	
	
	public ArrayList<BLEwatch_lap> GPS_ReadAllLapData(String date)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<BLEwatch_lap> data = new ArrayList<BLEwatch_lap>();
		
		// start_time only has to contain date, so a shorter text selects every lap whose start
		// text includes it.
		Cursor cursor = db.query(TABLE_RallaTro_LAP, new String[] {
				KEY_ID, 
				KEY_CHEST_LAP_START_TIME, 
				KEY_CHEST_LAP_NUMBER,
				KEY_CHEST_LAP_DISTANCE,
				KEY_CHEST_LAP_DURATION,
				KEY_CHEST_LAP_SPEED,
				KEY_CHEST_LAP_PACE,
				KEY_CHEST_LAP_LATITUDE, 
				KEY_CHEST_LAP_LONGITUDE, 
				KEY_CHEST_LAP_CALORIES, 
				KEY_CHEST_LAP_HEARRATE,
				}, 
	    		KEY_CHEST_LAP_START_TIME+" LIKE ?", new String[] {"%"+date+"%"}, null, null, null, null);
	    
	    if (cursor.moveToFirst())
	    { 	
			while (!cursor.isAfterLast()) 
			{	  		
		        // Pace is read with getString from its REAL column, which gives the number's text
		        // form.
		        BLEwatch_lap laps_data = new BLEwatch_lap( 
					cursor.getString(1),
					cursor.getInt(2), 
					cursor.getDouble(3), 
					cursor.getInt(4),
					cursor.getDouble(5), 
					cursor.getString(6), 
					cursor.getDouble(7), 
					cursor.getDouble(8),
					cursor.getInt(9),
					cursor.getInt(10));
		
				data.add(laps_data);
				cursor.moveToNext();
			}
		}
	    cursor.close();	    	
		return data;
	}

	//Read GPS Second For Read
	public ArrayList<BLEwatch_point> ReadGPSSecondData(String date) 
	{
		ArrayList<BLEwatch_point> dataset_return = new ArrayList<BLEwatch_point>();
	    SQLiteDatabase db = this.getReadableDatabase();
	    Log.d("GPSWdb", "3721 : ReadGPSSecondData : Date = " + date);
	    
    	// Dashes, spaces and colons become underscores, so a start text in the form yyyy-MM-dd
    	// HH:mm:ss maps to the gps_second_yyyy_MM_dd_HH_mm_ss name the writers create.
    	String TableName = "gps_second_" + date.replace("-","_").replace(" ", "_").replace(":", "_");

	    Log.d("GPSWdb", "3725 : TableName : " + TableName);
	    
	    // LIMIT 0 returns no rows but exposes the column list, which tells tables with an alt
	    // column, made by CreateGPSSecondData_new, from those without it; a missing table makes
	    // this query throw to the caller.
	    Cursor cursor2 = db.rawQuery("SELECT * FROM " + TableName + " LIMIT 0", null);
	    Log.d("GPSWdb", "3729 : ReadGPSSecondData_2 : cursor = " + cursor2);
	    
	    Cursor cursor;
	    //Tables with altitude column
	    if (cursor2.getColumnIndex("alt") != -1) {
		    Log.d("WatchDB", "3473 : New Table");
		    cursor2.close();
		    // second_index LIKE '%' selects every row with a non-null index; no order is
		    // requested.
		    cursor = db.query(TableName, new String[] {"id","second_index", "speed", "hr","lat","lon","alt"}, "second_index"+" LIKE ?", new String[] {"%"}, null, null, null);
		    
		    if (cursor.moveToFirst()) 
		    {
				while (!cursor.isAfterLast()) 
				{   
					// BLEwatch_point takes latitude, longitude and heart rate here, with 0 as
					// fourth argument; speed, the second_index value through setDistance and, in
					// this branch, altitude are set afterwards.
					BLEwatch_point dataset_ = new BLEwatch_point(					
						cursor.getDouble(4),	
						cursor.getDouble(5),			
						cursor.getInt(3), 0);	
					dataset_.setSpeed( cursor.getDouble(2));
					dataset_.setDistance(cursor.getInt(1));
					dataset_.setAltitude(cursor.getInt(6));
					dataset_return.add(dataset_);  	    			    				
					cursor.moveToNext();						
				}
			}
	    } else {
			Log.d("DebugMessage", "Old Table");
		    cursor2.close();
		    
		    cursor = db.query(TableName, new String[] {"id","second_index", "speed", "hr","lat","lon"}, "second_index"+" LIKE ?", new String[] {"%"}, null, null, null);
		    
		    if (cursor.moveToFirst()) 
		    {
				while (!cursor.isAfterLast()) 
				{   
					BLEwatch_point dataset_ = new BLEwatch_point(					
						cursor.getDouble(4),	
						cursor.getDouble(5),			
						cursor.getInt(3), 0);	
					dataset_.setSpeed( cursor.getDouble(2));
					dataset_.setDistance(cursor.getInt(1));
					dataset_return.add(dataset_);  	    			    				
					cursor.moveToNext();						
				}
			}
	    }
	    cursor.close();
	    
		return dataset_return;
	}
	
	//For Read All GPS Summary
	public ArrayList<BLEwatch_summary> ReadAllGPSSummary()
	{
		ArrayList<BLEwatch_summary> dataset = new ArrayList<BLEwatch_summary>();
		SQLiteDatabase db = this.getReadableDatabase(); 

	     // Returns every stored summary, latest numeric start time first, built the same way as in
	     // ReadGPSSummary.
	     Cursor cursor = db.query(TABLE_WATCH_SUMMARY, new String[] {
	    		 KEY_ID,
	    		 KEY_CHEST_SUMMARY_TYPE, 
	    		 KEY_CHEST_SUMMARY_START_TIME, 
	    		 KEY_CHEST_SUMMARY_DISTANCE,
	    		 KEY_RALLATRO_SPEED,
	    		 KEY_CHEST_SUMMARY_DURATION, 
	    		 KEY_CHEST_SUMMARY_CALORIES, 
	    		 KEY_CHEST_SUMMARY_START_TIME_TEXT, 
	    		 KEY_UNIQUE,
	    		 KEY_MANUAL,
	    		 KEY_RALLATRO_HEARTRATE,
	    		 KEY_RALLATRO_HEARTRATE_MAX,
	    		 KEY_CHEST_SUMMARY_HR_HIGH, 
	    		 KEY_CHEST_SUMMARY_HR_LOW,
	    		 KEY_CHEST_SUMMARY_STEP,
	    		 KEY_RALLATRO_VERSION,
	    		 KEY_SYNC,
	    		 KEY_EDIT,
	    		 KEY_RALLATRO_HR_NORMAL,
	    		 KEY_CHEST_SUMMARY_COMMENT}, 
	    		 KEY_CHEST_SUMMARY_START_TIME+" LIKE ?", new String[] {"%"},  null, null, KEY_CHEST_SUMMARY_START_TIME + " DESC",null);
	    
	    if (cursor.moveToFirst())
	    { 	
			while (!cursor.isAfterLast()) 
			{	  		
		        BLEwatch_summary device = new BLEwatch_summary(
									cursor.getInt(1),
									cursor.getLong(2),// time
									cursor.getString(7), 
									cursor.getDouble(3), 
									cursor.getDouble(4),
									cursor.getInt(5),// duration
									cursor.getInt(6),
									cursor.getInt(10),
									cursor.getInt(11),
									cursor.getInt(18),
									cursor.getInt(12),// high
									cursor.getInt(13),// low
									cursor.getInt(14),
									cursor.getString(8),
									cursor.getString(15));
		        if (cursor.getString(19)  != null)
		        {
		        	device.setComment(cursor.getString(19));
		        }       	   
		
				dataset.add(device);
				cursor.moveToNext();
			}
		}
	    cursor.close();
	    	
		return dataset;
	}
	
	//Check if a GPS Summary exists
	public boolean RallaTro_checkDataBase(String date)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		
		// True when a summary with exactly this start text exists.
		Cursor cursor = db.query(TABLE_WATCH_SUMMARY, new String[] {
	    		 KEY_ID, 
	    		 KEY_CHEST_SUMMARY_TYPE, 
	    		 KEY_CHEST_SUMMARY_START_TIME, 
	    		 KEY_CHEST_SUMMARY_DISTANCE,
	    		 KEY_RALLATRO_SPEED,
	    		 KEY_CHEST_SUMMARY_DURATION, 
	    		 KEY_CHEST_SUMMARY_CALORIES, 
	    		 KEY_CHEST_SUMMARY_START_TIME_TEXT, 
	    		 KEY_UNIQUE,
	    		 KEY_MANUAL, 
	    		 KEY_RALLATRO_HEARTRATE, 
	    		 KEY_RALLATRO_HEARTRATE_MAX,
	    		 KEY_CHEST_SUMMARY_HR_HIGH, 
	    		 KEY_CHEST_SUMMARY_HR_LOW, 
	    		 KEY_CHEST_SUMMARY_STEP,
	    		 KEY_RALLATRO_VERSION,
	    		 KEY_SYNC,
	    		 KEY_EDIT,
	    		 KEY_RALLATRO_HR_NORMAL,
	    		 KEY_CHEST_SUMMARY_COMMENT}, 
	    		 KEY_CHEST_SUMMARY_START_TIME_TEXT+" = ?", new String[] {date},  null, null, null, null);

	    if (cursor.moveToFirst())
	    { 	
	    	cursor.close();
	    	return true;
	    }
		cursor.close();
		return false;
	}
	
	//Check if a GPS Summary with the start time exists
	public boolean Check_RallaTroSummary(long date, boolean DebugMode)
	{
		SQLiteDatabase db = this.getReadableDatabase(); 
	     // Matches the numeric start time; the long is bound as text, and the INTEGER affinity of
	     // the column lets SQLite compare it as a number.
	     Cursor cursor = db.query(TABLE_WATCH_SUMMARY, new String[] {
	    		 KEY_ID,
	    		 KEY_CHEST_SUMMARY_TYPE, 
	    		 KEY_CHEST_SUMMARY_START_TIME, 
	    		 KEY_CHEST_SUMMARY_DISTANCE,
	    		 KEY_RALLATRO_SPEED,
	    		 KEY_CHEST_SUMMARY_DURATION, 
	    		 KEY_CHEST_SUMMARY_CALORIES, 
	    		 KEY_CHEST_SUMMARY_START_TIME_TEXT, 
	    		 KEY_UNIQUE, KEY_MANUAL,
	    		 KEY_RALLATRO_HEARTRATE, 
	    		 KEY_RALLATRO_HEARTRATE_MAX,
	    		 KEY_CHEST_SUMMARY_HR_HIGH, 
	    		 KEY_CHEST_SUMMARY_HR_LOW, 
	    		 KEY_CHEST_SUMMARY_STEP,
	    		 KEY_RALLATRO_VERSION,
	    		 KEY_SYNC,
	    		 KEY_EDIT,
	    		 KEY_RALLATRO_HR_NORMAL,
	    		 KEY_CHEST_SUMMARY_COMMENT}, 
	    		 KEY_CHEST_SUMMARY_START_TIME+ " = ?", 
	    			new String[] {date+""},  null, null, null,null);
	    if (cursor.moveToFirst())
	    { 	
	    	cursor.close();
	    	if (DebugMode)
	    	{
	    		Log.d("RallaTroDB", "3866 : Check_RallaTroSummary : true : "+ date);
	    		WB_ANCS_SDK.Debug_Logging_Save("RallaTroDB 3872 : Check_RallaTroSummary : true : " + date);   
	    	}
	    	
	    	return true;
		} 
	    if (DebugMode)
	    { 
	    	Log.d("RallaTroDB", "3873 : Check_RallaTroSummary : false : "+ date);
	    	WB_ANCS_SDK.Debug_Logging_Save("RallaTroDB 3872 : Check_RallaTroSummary : false : "  + date);
	    }
	
	    cursor.close();
		return false;
	}
	
	public boolean RallaTro_checkDelDataBase(String date)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		
		// True when a delete_record row holds exactly this date text.
		Cursor cursor = db.query("delete_record", new String[] {
	    		 KEY_ID, 
	    		 KEY_NAME, 
	    		 KEY_DATE,}, 
	    		 KEY_DATE+" = ?", new String[] {date},  null, null, null, null);

	    if (cursor.moveToFirst())
	    { 	
	    	cursor.close();
	    	return true;
	    }
		cursor.close();
		return false;
	}
	
	//Create GPS Watch Get Data and Save
	public void CreateGPSSecondData(ArrayList<BLEwatch_point> dataset, String wb_id, boolean first)
	{
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values_array = new ContentValues();
		
	    SimpleDateFormat CovertedDateFormat= new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        Calendar dconvert = Calendar.getInstance();
        dconvert.setTimeInMillis(dataset.get(0).getStartTime());
        Log.d("GPSWdb", "3891 : CreateGPSSecondData = " + dataset.size() );
        Log.d("GPSWdb", "3882 : CreateGPSSecondData(data_time) = " + CovertedDateFormat.format(dconvert.getTime()));
        
        String TableName = "gps_second_"+CovertedDateFormat.format(dconvert.getTime());
        
        String TableName_new = "gps_second_"+CovertedDateFormat.format(dconvert.getTime());
        
        Log.d("DebugMessage", "Check GPS Second: "+TableName);
        
        // Creates the second table without an alt column if missing; points are inserted even when
        // rows with the same second_index are already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TableName+"(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)");
        // Only the inserts run inside the transaction; the CREATE above runs on its own.
        db.beginTransactionNonExclusive();
    	for (int i = 0; i< dataset.size();i++)
    	{
			// The same ContentValues is refilled for each point; all five keys are set every time,
			// so no value carries over from the previous point.
			values_array.put("second_index", dataset.get(i).getdistance());
			values_array.put("hr", dataset.get(i).getHeartRate());
			values_array.put("speed", dataset.get(i).getSpeed());			
			values_array.put("lat", dataset.get(i).getLatitude());
			values_array.put("lon", dataset.get(i).getLongitude());		        		
    		db.insert(TableName, null, values_array);
    	} 		    	
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void CreateGPSSecondData_new(ArrayList<BLEwatch_point> dataset, String wb_id, boolean first)
	{
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values_array = new ContentValues();
		
		Calendar dconvert = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        dconvert.setTimeInMillis(dataset.get(0).getStartTime());
        
        Log.d("GPSWdb", "3908 data_timie " + dataset.get(0).getStartTime() + "|" + dconvert.getTimeInMillis());
        Log.d("GPSWdb", "3909 : CreateGPSSecondData = " + dataset.size() );
        Log.d("GPSWdb", "3910 : CreateGPSSecondData(data_time) = " + simpleDateFormat.format(dconvert.getTime()));
		
        String TableName = "gps_second_"+simpleDateFormat.format(dconvert.getTime());
        Log.d("GPSWdb", "3913 : Check GPS Second: "+TableName);
        
        // Writes only when the table does not exist yet, so a second call for the same start time
        // stores nothing; the new table has the alt column.
        if (!isTableExists(TableName))
        {
        	db.execSQL("CREATE TABLE IF NOT EXISTS "+TableName+"(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL,alt INTEGER)");
            db.beginTransactionNonExclusive();
        	for (int i = 0; i< dataset.size();i++)
        	{
    			values_array.put("second_index", dataset.get(i).getdistance());
    			values_array.put("hr", dataset.get(i).getHeartRate());
    			values_array.put("speed", dataset.get(i).getSpeed());			
    			values_array.put("lat", dataset.get(i).getLatitude());
    			values_array.put("lon", dataset.get(i).getLongitude());	
    			values_array.put("alt", dataset.get(i).getAltitude());
        		db.insert(TableName, null, values_array);
        	} 		    	
    		db.setTransactionSuccessful();
    		db.endTransaction();
        }        
	}        
	
	/**
	 * Haversine great-circle distance with an earth radius of 6373 km; two points one degree of
	 * latitude apart on the same meridian give c ≈ 0.017453 rad and about 111.2 km.
	 */
	private static double LatLonToDistKM(double lat1, double lon1, double lat2, double lon2){
		//KM
	    final double R = 6373.0;

	    double lat1rad = Math.toRadians(lat1);
	    double lon1rad = Math.toRadians(lon1);
	    double lat2rad = Math.toRadians(lat2);
	    double lon2rad = Math.toRadians(lon2);

	    double dlon = lon2rad - lon1rad;
	    double dlat = lat2rad - lat1rad;

	    double a = Math.pow(Math.sin(dlat / 2), 2) + Math.cos(lat1rad) * Math.cos(lat2rad) * Math.pow(Math.sin(dlon / 2), 2);
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

	    double distance = R * c;
	    return distance; // return km in double
	}
	
		public void CreateGPSLapData(BLEwatch_lap dataset)
		{
			SQLiteDatabase db = this.getWritableDatabase(); 
			ContentValues values = new ContentValues();
			
			// The lap's start text is what GPS_ReadAllLapData, DeleteGPSLapData and the rename in
			// GPS_sync_createHRData match on.
			values.put(KEY_CHEST_LAP_START_TIME, dataset.getStartTime_S()); 
			values.put(KEY_CHEST_LAP_NUMBER, dataset.getLap_Num());
			values.put(KEY_CHEST_LAP_DISTANCE, dataset.getDistance());
			values.put(KEY_CHEST_LAP_DURATION, dataset.getDuration());
			values.put(KEY_CHEST_LAP_SPEED, dataset.getSpeed());
			values.put(KEY_CHEST_LAP_PACE, dataset.getPace());
			values.put(KEY_CHEST_LAP_LATITUDE, dataset.getLatitude());
			values.put(KEY_CHEST_LAP_LONGITUDE,dataset.getLongitude());
			values.put(KEY_CHEST_LAP_CALORIES,dataset.getCalories());
			values.put(KEY_CHEST_LAP_HEARRATE,dataset.getHeartRate());
			db.insert(TABLE_RallaTro_LAP, null, values);
		}
	
	public String Check_GPSUniqueCode(String date)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Returns the unique code of the last summary with exactly this start text; a stored 0
		// becomes null, and no match gives the empty string.
		Cursor cursor_workout = db.query(TABLE_WATCH_SUMMARY, new String[] {
	    		 KEY_ID, 
	    		 KEY_CHEST_SUMMARY_TYPE, 
	    		 KEY_CHEST_SUMMARY_START_TIME, 
	    		 KEY_CHEST_SUMMARY_DISTANCE,
	    		 KEY_RALLATRO_SPEED,
	    		 KEY_CHEST_SUMMARY_DURATION, 
	    		 KEY_CHEST_SUMMARY_CALORIES, 
	    		 KEY_CHEST_SUMMARY_START_TIME_TEXT, 
	    		 KEY_UNIQUE, 
	    		 KEY_MANUAL,
	    		 KEY_RALLATRO_HEARTRATE, 
	    		 KEY_RALLATRO_HEARTRATE_MAX, 
	    		 KEY_CHEST_SUMMARY_HR_HIGH, 
	    		 KEY_CHEST_SUMMARY_HR_LOW,
	    		 KEY_CHEST_SUMMARY_STEP,
	    		 KEY_RALLATRO_VERSION,
	    		 KEY_SYNC,
	    		 KEY_EDIT,
	    		 KEY_RALLATRO_HR_NORMAL,
	    		 KEY_CHEST_SUMMARY_COMMENT}, 
	    		 KEY_CHEST_SUMMARY_START_TIME_TEXT+" = ?", new String[] {date},  
	    		 null, 
	    		 null, 
	    		 null, 
	    		 null);

		String xx = "";
	    if (cursor_workout.moveToFirst())
	    {
			while (!cursor_workout.isAfterLast()) 
			{    		 			
				xx = cursor_workout.getString(8);
				if (xx != null)
				{
					if (xx.equals("0"))
					{
						xx = null;
					}
				}				
					
				cursor_workout.moveToNext();
			}		
		}		  
	    cursor_workout.close();
	    return xx;
	}
	
		public void DeleteGPSLapData(String date)
		{  
			SQLiteDatabase db = this.getWritableDatabase();
		    // Exact match on the start text, unlike the containment match used when reading laps.
		    db.delete(TABLE_RallaTro_LAP, KEY_CHEST_LAP_START_TIME + "=?", new String[] {String.valueOf(date)});  
		}
	
		public void DeleteGPSSecondData(String date)
		{  
			SQLiteDatabase db = this.getWritableDatabase();
			
			// Same name mapping as ReadGPSSecondData; IF EXISTS makes dropping a missing table a
			// no-op.
			String TableName = "gps_second_" + date.replace("-","_").replace(" ", "_").replace(":", "_");
			
			db.execSQL("DROP TABLE IF EXISTS " + TableName);
		}
		
		public int DeleteGPSSummary(String date)
		{  
			SQLiteDatabase db = this.getWritableDatabase();
			int find = 0;
			// With start time sorted descending, the id kept is that of the last row read, the
			// match with the earliest numeric start time, or 0 when none; all rows with this start
			// text are then deleted.
			Cursor cursor = db.query(TABLE_WATCH_SUMMARY, new String[] {
				 KEY_ID, 
				 KEY_CHEST_SUMMARY_TYPE, 
				 KEY_CHEST_SUMMARY_START_TIME,  
				 KEY_CHEST_SUMMARY_DISTANCE,
				 KEY_RALLATRO_SPEED,
				 KEY_CHEST_SUMMARY_DURATION, 
				 KEY_CHEST_SUMMARY_CALORIES, 
				 KEY_CHEST_SUMMARY_START_TIME_TEXT,
				 KEY_UNIQUE,
				 KEY_MANUAL,
				 KEY_RALLATRO_HEARTRATE,
				 KEY_RALLATRO_HEARTRATE_MAX,
				 KEY_CHEST_SUMMARY_HR_HIGH, 
				 KEY_CHEST_SUMMARY_HR_LOW,
				 KEY_CHEST_SUMMARY_STEP,
				 KEY_RALLATRO_VERSION,
				 KEY_SYNC,
				 KEY_EDIT,
				 KEY_RALLATRO_HR_NORMAL,
				 KEY_CHEST_SUMMARY_COMMENT},
    		 KEY_CHEST_SUMMARY_START_TIME_TEXT + " = ?", new String[] {date},  null, null, KEY_CHEST_SUMMARY_START_TIME + " DESC", null);
			
			if (cursor.moveToFirst())
			{
				while (!cursor.isAfterLast()) 
				{    								
					find = cursor.getInt(0);
					cursor.moveToNext();
				}		
			}			
		    db.delete(TABLE_WATCH_SUMMARY, KEY_CHEST_SUMMARY_START_TIME_TEXT + "=?", new String[] {String.valueOf(date)});
		    cursor.close();
		    return find;
		}
		
		public void GPS_sync_createHRDataT(BLEwatch_summary dataset, String UniqueCode)
		{
			SQLiteDatabase db = this.getWritableDatabase(); 
			
			ContentValues values = new ContentValues();
			values.put(KEY_CHEST_SUMMARY_TYPE, dataset.getType());
			values.put(KEY_CHEST_SUMMARY_START_TIME, dataset.getStartTime()); 
			values.put(KEY_CHEST_SUMMARY_DISTANCE, dataset.getdistance());
			values.put(KEY_CHEST_SUMMARY_DURATION, dataset.getduration());
			values.put(KEY_CHEST_SUMMARY_CALORIES, dataset.getcalories());
			values.put(KEY_CHEST_SUMMARY_START_TIME_TEXT, dataset.getStartTime_S());
			values.put(KEY_RALLATRO_SPEED, dataset.getSpeed());
			values.put(KEY_RALLATRO_HEARTRATE,dataset.getHeartRate());		
			values.put(KEY_RALLATRO_HEARTRATE_MAX,dataset.getHeartRate_max());		
			values.put(KEY_CHEST_SUMMARY_HR_HIGH,dataset.getHeartRate_H());
			values.put(KEY_CHEST_SUMMARY_HR_LOW,dataset.getHeartRate_L());
			values.put(KEY_RALLATRO_HR_NORMAL,dataset.getHeartRate_N());	
			values.put(KEY_CHEST_SUMMARY_STEP,dataset.getStep());
			values.put(KEY_SYNC,0);
			values.put(KEY_EDIT,"0");
			values.put(KEY_MANUAL, 0);
			
			// Nothing is written when a summary with the same start text already exists.
			Cursor cursor = db.query(TABLE_WATCH_SUMMARY, 
					new String[] {
					 KEY_ID, 
					 KEY_CHEST_SUMMARY_TYPE, 
					 KEY_CHEST_SUMMARY_START_TIME, 
					 KEY_CHEST_SUMMARY_DISTANCE,
					 KEY_RALLATRO_SPEED,
					 KEY_CHEST_SUMMARY_DURATION, 
					 KEY_CHEST_SUMMARY_CALORIES, 
					 KEY_CHEST_SUMMARY_START_TIME_TEXT, 
					 KEY_UNIQUE,KEY_MANUAL,
					 KEY_RALLATRO_HEARTRATE,
					 KEY_RALLATRO_HEARTRATE_MAX,
					 KEY_CHEST_SUMMARY_HR_HIGH, 
					 KEY_CHEST_SUMMARY_HR_LOW, 
					 KEY_CHEST_SUMMARY_STEP,
					 KEY_RALLATRO_VERSION,
					 KEY_SYNC,
					 KEY_EDIT, 
					 KEY_RALLATRO_HR_NORMAL,
					 KEY_CHEST_SUMMARY_COMMENT}, 
					 KEY_CHEST_SUMMARY_START_TIME_TEXT + " = ?", 
					 new String[] {dataset.getStartTime_S()},  null, null, KEY_CHEST_SUMMARY_START_TIME + " DESC",null);
			
			int count = cursor.getCount();
			cursor.close();
			if (count == 0)
			{
				// The number is chosen as in CreateRallaTroSummary: the largest suffix among codes
				// containing UniqueCode plus one, and at least 2000.
				int nu = 0;
				Cursor cursor2 = db.query(TABLE_WATCH_SUMMARY, new String[] {
						KEY_ID, 
						KEY_CHEST_SUMMARY_TYPE, 
						KEY_CHEST_SUMMARY_START_TIME, 
						KEY_CHEST_SUMMARY_DISTANCE,
						KEY_RALLATRO_SPEED,
						KEY_CHEST_SUMMARY_DURATION, 
						KEY_CHEST_SUMMARY_CALORIES, 
						KEY_CHEST_SUMMARY_START_TIME_TEXT, 
						KEY_UNIQUE,
						KEY_MANUAL,
						KEY_RALLATRO_HEARTRATE,
						KEY_RALLATRO_HEARTRATE_MAX,
						KEY_CHEST_SUMMARY_HR_HIGH, 
						KEY_CHEST_SUMMARY_HR_LOW, 
						KEY_CHEST_SUMMARY_STEP,
						KEY_RALLATRO_VERSION,
						KEY_SYNC,
						KEY_EDIT, 
						KEY_RALLATRO_HR_NORMAL,
						KEY_CHEST_SUMMARY_COMMENT}, 
						KEY_UNIQUE+" LIKE ?", new String[] {"%"+UniqueCode+"%"}, null, null, KEY_UNIQUE+" DESC", null);
				
				if (cursor2.moveToFirst())
				{
					while (!cursor2.isAfterLast()) 
					{   
						int unique_number = Integer.valueOf(cursor2.getString(8).substring((cursor2.getString(8).indexOf("-"))+1));
						if (unique_number > nu)
						{
							nu = unique_number;
						}
						cursor2.moveToNext();
					}		
				}
				if (nu < 2000)
				{
					nu = 2000;
				}
				else
				{
					nu ++;
				}
				cursor2.close();
				values.put(KEY_UNIQUE, UniqueCode+"-"+nu);
			
				// Version and comment are not written by this method, unlike
				// CreateRallaTroSummary.
				db.insert(TABLE_WATCH_SUMMARY, null, values);
				
				// An empty second table without alt is created for the workout, named from the
				// start text the way ReadGPSSecondData expects.
				String TableName ="gps_second_"+dataset.getStartTime_S().replace("-","_").replace(" ", "_").replace(":", "_");
						
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName             
						+ "(id INTEGER PRIMARY KEY,"
						+ "second_index" + " INTEGER,"
						+ "speed" + " REAL,"	
						+ "hr" + " INTEGER,"
						+ "lat" + " REAL,"	
						+ "lon" + " REAL" + ")"); 
			}
		}
		
		public void GPS_sync_createHRData(BLEwatch_summary dataset, String xx1)
		{
			SQLiteDatabase db = this.getWritableDatabase(); 
			
			// xx1 is the start text the summary is stored under now; dataset may carry a
			// different, new start text.
			ContentValues values = new ContentValues();
			values.put(KEY_CHEST_SUMMARY_TYPE, dataset.getType());
			values.put(KEY_CHEST_SUMMARY_START_TIME, dataset.getStartTime()); 
			values.put(KEY_CHEST_SUMMARY_DISTANCE, dataset.getdistance());
			values.put(KEY_CHEST_SUMMARY_DURATION, dataset.getduration());
			values.put(KEY_CHEST_SUMMARY_CALORIES, dataset.getcalories());
			values.put(KEY_CHEST_SUMMARY_START_TIME_TEXT, dataset.getStartTime_S());
			values.put(KEY_RALLATRO_SPEED, dataset.getSpeed());
			values.put(KEY_RALLATRO_HEARTRATE,dataset.getHeartRate());		
			values.put(KEY_RALLATRO_HEARTRATE_MAX,dataset.getHeartRate_max());		
			values.put(KEY_CHEST_SUMMARY_HR_HIGH,dataset.getHeartRate_H());
			values.put(KEY_CHEST_SUMMARY_HR_LOW,dataset.getHeartRate_L());
			values.put(KEY_RALLATRO_HR_NORMAL,dataset.getHeartRate_N());	
			values.put(KEY_CHEST_SUMMARY_STEP,dataset.getStep());
			values.put(KEY_SYNC,0);
			values.put(KEY_EDIT,"0");
			values.put(KEY_MANUAL, 0);
			values.put(KEY_CHEST_SUMMARY_COMMENT, dataset.getComment());
			
			Cursor cursor = db.query(TABLE_WATCH_SUMMARY, 
					new String[] {
					 KEY_ID, 
					 KEY_CHEST_SUMMARY_TYPE, 
					 KEY_CHEST_SUMMARY_START_TIME, 
					 KEY_CHEST_SUMMARY_DISTANCE,
					 KEY_RALLATRO_SPEED,
					 KEY_CHEST_SUMMARY_DURATION, 
					 KEY_CHEST_SUMMARY_CALORIES, 
					 KEY_CHEST_SUMMARY_START_TIME_TEXT, 
					 KEY_UNIQUE,KEY_MANUAL,
					 KEY_RALLATRO_HEARTRATE,
					 KEY_RALLATRO_HEARTRATE_MAX,
					 KEY_CHEST_SUMMARY_HR_HIGH, 
					 KEY_CHEST_SUMMARY_HR_LOW, 
					 KEY_CHEST_SUMMARY_STEP,
					 KEY_RALLATRO_VERSION,
					 KEY_SYNC,
					 KEY_EDIT, 
					 KEY_RALLATRO_HR_NORMAL,
					 KEY_CHEST_SUMMARY_COMMENT}, 
					 KEY_CHEST_SUMMARY_START_TIME_TEXT + " = ?", 
					 new String[] {dataset.getStartTime_S()},  null, null, KEY_CHEST_SUMMARY_START_TIME + " DESC",null);
			
			//Update the summary stored under the old start time, if the new start time is free or unchanged
			if (cursor.getCount() == 0 || xx1.equals(dataset.getStartTime_S()))
			{
				// Nothing changes when another summary already uses the new start text; otherwise
				// the summary row is rewritten in place, its second table is renamed when the text
				// changed, and its laps move to the new text.
				db.update(TABLE_WATCH_SUMMARY, values, KEY_CHEST_SUMMARY_START_TIME_TEXT + " =? ", new String[] {xx1});
				
				String TableName_new ="gps_second_"+dataset.getStartTime_S().replace("-","_").replace(" ", "_").replace(":", "_");
				String TableName_old ="gps_second_"+xx1.replace("-","_").replace(" ", "_").replace(":", "_");
				
				db.beginTransactionNonExclusive();
				try
				{
					if (!(xx1.equals(dataset.getStartTime_S())))
					{
						// A missing old table makes ALTER TABLE throw; the summary row was updated
						// before this transaction and keeps the new text, while the lap update
						// below is not reached.
						db.execSQL("ALTER TABLE " + TableName_old + " RENAME TO " + TableName_new + ";");		
					}
					
					db.setTransactionSuccessful();
				}	
				finally
				{
					db.endTransaction();
				}
				
				ContentValues values_ = new ContentValues();
				values_.put(KEY_CHEST_LAP_START_TIME, dataset.getStartTime_S());
				db.update(TABLE_RallaTro_LAP, values_, KEY_CHEST_LAP_START_TIME + " =? ", new String[] {xx1});
			}
			cursor.close();
		}
		
	//Delete Record
	public void DeleteTable_Create(String date)
	{
	    // Stores the date under the fixed device label GPS WATCH, where RallaTro_checkDelDataBase
	    // finds it.
	    ContentValues values = new ContentValues();
	    SQLiteDatabase db = this.getWritableDatabase();
	    values.put(KEY_NAME, "GPS WATCH");
	    values.put(KEY_DATE, date);
	    db.insert("delete_record", null, values);		
	}
	
	//Start times of chest summaries in a year
	public ArrayList<String> Check_HRMSizeInYear(String xxyear)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Returns start_time_string (column 6 here) of every chest_summary row whose text starts
		// with xxyear.
		Cursor cursor_workout = db.query("chest_summary", new String[] {
				KEY_ID, 
				KEY_CHEST_SUMMARY_TYPE, 
				KEY_CHEST_SUMMARY_START_TIME, 
				KEY_CHEST_SUMMARY_DISTANCE,
				KEY_CHEST_SUMMARY_DURATION, 
				KEY_CHEST_SUMMARY_CALORIES, 
				KEY_CHEST_SUMMARY_START_TIME_TEXT
				}, 
				KEY_CHEST_SUMMARY_START_TIME_TEXT+" Like ? ", 
				new String[] {xxyear+"%"}, 
				null, 
				null, 
				null, 
				null);
		
		ArrayList<String> data= new ArrayList<String>();
		if (cursor_workout.moveToFirst())
		{
			while (!cursor_workout.isAfterLast()) 
			{    		 
				data.add(cursor_workout.getString(6));
				cursor_workout.moveToNext();
			}
		}
	    cursor_workout.close();
	    return data;
	}
	
	//Start times of GPS summaries in a year
	public ArrayList<String> Check_GPSizeInYear(String yy1)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Returns start_time_string, column 7 here because speed is selected too, for every
		// summary whose text starts with yy1.
		Cursor cursor_workout = db.query(TABLE_WATCH_SUMMARY, new String[] {
				KEY_ID, 
				KEY_CHEST_SUMMARY_TYPE, 
				KEY_CHEST_SUMMARY_START_TIME, 
				KEY_CHEST_SUMMARY_DISTANCE,
				KEY_RALLATRO_SPEED,
				KEY_CHEST_SUMMARY_DURATION, 
				KEY_CHEST_SUMMARY_CALORIES, 
				KEY_CHEST_SUMMARY_START_TIME_TEXT
				}, 
				KEY_CHEST_SUMMARY_START_TIME_TEXT+" Like ? ", 
				new String[] {yy1+"%"}, 
				null, 
				null, 
				null, 
				null);

		ArrayList<String> data= new ArrayList<String>();
		if (cursor_workout.moveToFirst())
		{
			while (!cursor_workout.isAfterLast()) 
			{    		 
				data.add(cursor_workout.getString(7));
				cursor_workout.moveToNext();
			}
		}
	    cursor_workout.close();
	    return data;
	}
	
	//Dates of heart rate workouts in a year
	public ArrayList<String> Check_WBHRizeInYear(String year)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Returns hr_date of every heart-rate workout whose date starts with year.
		Cursor cursor_workout = db.query(TABLE_HEARTRATE, new String[] {
				KEY_ID, 
				KEY_NAME, 
				KEY_HEARTRATE_DATE,
				KEY_HEARTRATE_SAMPLEPERIOD,
				
				KEY_HEARTRATE_DISTANCE,
				KEY_HEARTRATE_STEP,
				KEY_HEARTRATE_CALORIES,
				KEY_HEARTRATE_SPEED,
				
				KEY_HEARTRATE_AVGHEARTRATE,
				KEY_HEARTRATE_MAXHEARTRATE,
				KEY_HEARTRATE_UPHEARTRATE,
				KEY_HEARTRATE_LOWHEARTRATE,
				
				KEY_HEARTRATE_DURATION_TIME,
				KEY_HEARTRATE_MAXHEARTRATE_TIME,
				KEY_HEARTRATE_UPHEARTRATE_TIME,
				KEY_HEARTRATE_LOWHEARTRATE_TIME,
				KEY_HEARTRATE_INHEARTRATE_TIME,
				KEY_HEARTRATE_HEARTRATEVALUE}, 
				KEY_HEARTRATE_DATE+" LIKE ? ", 
				new String[] {year+"%"},
				null, 
				null, 
				null, 
				null);

		ArrayList<String> data= new ArrayList<String>();
		if (cursor_workout.moveToFirst())
		{
			while (!cursor_workout.isAfterLast()) 
			{    		 
				data.add(cursor_workout.getString(2));
				cursor_workout.moveToNext();
			}
		}
	    cursor_workout.close();
	    return data;
	}
	
}
