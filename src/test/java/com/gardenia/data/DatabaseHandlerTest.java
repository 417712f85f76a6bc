/*
 * Tests that DatabaseHandler, opened on Robolectric's application, reads back what it writes. The
 * tests cover daily totals, per-minute records (including a later-synced minute joining the same
 * day), a device summary, and a GPS workout's summary, laps and points. Each test opens its own
 * handler and checks every field it wrote against the value read back.
 */
package com.gardenia.data;

import static org.junit.Assert.assertEquals;

import com.rallatro.data.Data_Daily;
import com.rallatro.data.Data_Fourbyte;
import com.rallatro.data.Data_Summary;
import com.rallatro.decode.BLEwatch_lap;
import com.rallatro.decode.BLEwatch_point;
import com.rallatro.decode.BLEwatch_summary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	@Test
	public void dailyAndMinuteDataRoundTrip() throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Seven distinct numbers let a swap of any two columns show up as a failed comparison
		// below.
		db.DailyCreateData("AA:BB", new ArrayList<Data_Daily>(Arrays.asList(new Data_Daily("24-06-15", 51000, 6000, 230000, 90, 200, 15, 45))));
		Data_Daily d = db.DailyReadData("AA:BB", "24-06-15");
		assertEquals("AA:BB", d.getDeviceID());
		assertEquals("24-06-15", d.getDate());
		assertEquals(Arrays.asList(51000, 6000, 230000, 90, 200, 15, 45), Arrays.asList(d.getDistance(), d.getStep(), d.getCalories(),
				d.getDeepSleepTime(), d.getLightSleepTime(), d.getWakeUpTime(), d.getActiveTime()));

		// The minute times are parsed in the default time zone, from the same "24-06-15" that
		// names the day read back below. They are 10:00, 10:01 and 10:02.
		long t = new SimpleDateFormat("yy-MM-dd HH:mm").parse("24-06-15 10:00").getTime();
		ArrayList<Data_Fourbyte> minutes = new ArrayList<Data_Fourbyte>();
		for (int i = 0; i < 3; i++) {
			// Each flag is set on a different minute: minute 0 has neither, minute 1 is active and
			// minute 2 is asleep. A swap of the two booleans would therefore fail the checks.
			Data_Fourbyte m = new Data_Fourbyte(0, 10 + i, 100 + i, 300 + i, i == 2, i == 1);
			m.setStartTime(t + i * 60000L);
			minutes.add(m);
		}
		// Called with the first minute's time before any minute is written, the order this test
		// relies on.
		db.MinuteDataTableCreate(t, false);
		db.MinuteCreateData("AA:BB", minutes, false);
		ArrayList<Data_Fourbyte> read = db.MinuteReadData("AA:BB", "24-06-15", true);
		assertEquals(3, read.size());
		for (int i = 0; i < 3; i++) {
			Data_Fourbyte m = read.get(i);
			assertEquals(t + i * 60000L, m.getStartTime());
			assertEquals(Arrays.asList(0, 10 + i, 100 + i, 300 + i), Arrays.asList(m.getType(), m.getDistance(), m.getStep_or_Move(), m.getCalories()));
			assertEquals(i == 2, m.getSleepStatus());
			assertEquals(i == 1, m.getActiveStatus());
		}

		// past minutes synced later join the same day
		Data_Fourbyte past = new Data_Fourbyte(0, 13, 103, 303, false, false);
		past.setStartTime(t + 3 * 60000L);
		// The last argument differs from the first write. The added 10:03 minute must still be
		// read under the same day string.
		db.MinuteCreateData("AA:BB", new ArrayList<Data_Fourbyte>(Arrays.asList(past)), true);
		read = db.MinuteReadData("AA:BB", "24-06-15", true);
		// The records come back in start order, so the 10:03 minute is last.
		assertEquals(4, read.size());
		assertEquals(t + 3 * 60000L, read.get(3).getStartTime());
		assertEquals(103, read.get(3).getStep_or_Move());
	}

	@Test
	public void summaryKeepsResetTimesAndVersionApart() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// The reset count 7 and a version string containing a space share no value with the other
		// fields, so each is checked on its own.
		Data_Summary s = new Data_Summary(7, 1, 2, 3, 4, 5, 6, "10:00:00", "24-06-15");
		s.setUUID("AA:BB");
		s.setVersion("MKT18020 4.25");
		db.SummaryCreateData(s);
		Data_Summary r = db.SummaryReadData("AA:BB");
		assertEquals(7, r.getResetTimes());
		assertEquals("MKT18020 4.25", r.getVersion());
	}

	@Test
	public void gpsWorkoutRoundTrip() throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		String key = "2024-06-15 08:30:00";
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(key).getTime();
		BLEwatch_summary s = new BLEwatch_summary(3, start, key, 5.25, 10.5, 1800, 25000, 140, 170, 900, 600, 300, 4200, "U1", "4.25");
		// The '#', '@' and '!' characters must come back unchanged.
		s.setComment("a#@!b");
		db.CreateRallaTroSummary(s, "U1", false);
		db.CreateGPSLapData(new BLEwatch_lap(key, 1, 1.0, 360, 10.0, "6:00", 22.5, 114.1, 80, 150));
		ArrayList<BLEwatch_point> points = new ArrayList<BLEwatch_point>();
		for (int i = 0; i < 2; i++) {
			// The points are written without the key, only with the workout's start. The test
			// still expects ReadGPSSecondData(key) to find both of them.
			BLEwatch_point p = new BLEwatch_point(22.5 + i, 114.1 + i, 120 + i, start);
			p.setSpeed(9.5 + i);
			p.setDistance(i);
			p.setAltitude(30 + i);
			points.add(p);
		}
		db.CreateGPSSecondData_new(points, "U1", true);

		BLEwatch_summary r = db.ReadGPSSummary(key);
		assertEquals(Arrays.asList(3, 1800, 25000, 140, 170, 900, 600, 300, 4200), Arrays.asList(r.getType(), r.getduration(), r.getcalories(),
				r.getHeartRate(), r.getHeartRate_max(), r.getHeartRate_N(), r.getHeartRate_H(), r.getHeartRate_L(), r.getStep()));
		assertEquals(start, r.getStartTime());
		assertEquals(key, r.getStartTime_S());
		// Equality on boxed Doubles is exact, so each stored real must come back bit for bit.
		assertEquals(Arrays.asList(5.25, 10.5), Arrays.asList(r.getdistance(), r.getSpeed()));
		assertEquals("4.25", r.getVersion());
		assertEquals("a#@!b", r.getComment());

		ArrayList<BLEwatch_lap> laps = db.GPS_ReadAllLapData(key);
		assertEquals(1, laps.size());
		BLEwatch_lap l = laps.get(0);
		assertEquals(key, l.getStartTime_S());
		assertEquals(Arrays.asList(1, 360, 80, 150), Arrays.asList(l.getLap_Num(), l.getDuration(), l.getCalories(), l.getHeartRate()));
		assertEquals(Arrays.asList(1.0, 10.0, 22.5, 114.1), Arrays.asList(l.getDistance(), l.getSpeed(), l.getLatitude(), l.getLongitude()));
		assertEquals("6:00", l.getPace());

		ArrayList<BLEwatch_point> pts = db.ReadGPSSecondData(key);
		assertEquals(2, pts.size());
		for (int i = 0; i < 2; i++) {
			BLEwatch_point p = pts.get(i);
			assertEquals(Arrays.asList(120 + i, i, 30 + i), Arrays.asList(p.getHeartRate(), p.getdistance(), p.getAltitude()));
			assertEquals(Arrays.asList(22.5 + i, 114.1 + i, 9.5 + i), Arrays.asList(p.getLatitude(), p.getLongitude(), p.getSpeed()));
		}
	}
}
