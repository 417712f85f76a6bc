/*
 * Feeds hand-built wristband packets to the daily and eight-byte decoders and checks the records
 * they produce. put writes bytes little-endian, blocks packs each long into eight such bytes in
 * one array, and row flattens a decoded record into a comparable string. The cases cover daily
 * totals, minute blocks stamped back from a start time, repeat blocks the decoder flags, and
 * records stamped from saved reset points.
 */
package com.rallatro.nordic.data;

import static org.junit.Assert.assertEquals;

import com.rallatro.data.Data_Daily;
import com.rallatro.data.Data_Fourbyte;
import com.rallatro.ulity.SummaryDataSeperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class Decode_WristbandTest {

	/**
	 * Writes the low n bytes of v, least significant first; for example v = 6000 with n = 4 gives
	 * 0x70, 0x17, 0, 0.
	 */
	private static void put(byte[] b, int at, long v, int n) {
		for (int i = 0; i < n; i++) b[at + i] = (byte) (v >> (8 * i));
	}

	private static String row(Data_Fourbyte f) {
		return f.getType() + "," + f.getDistance() + "," + f.getStep_or_Move() + "," + f.getCalories() + "," + f.getSleepStatus() + "," + f.getActiveStatus();
	}

	/**
	 * All blocks go into a single array, so the decoder receives one list element holding 8 ×
	 * v.length bytes.
	 */
	private static ArrayList<byte[]> blocks(long... v) {
		byte[] b = new byte[8 * v.length];
		for (int i = 0; i < v.length; i++) put(b, 8 * i, v[i], 8);
		return new ArrayList<byte[]>(Arrays.asList(b));
	}

	@Test
	public void dailyRecordsMapToDatabaseOrder() throws Exception {
		byte[] p = new byte[64];
		p[0] = 15; p[1] = 6; p[2] = 24; p[3] = 1;
		put(p, 4, 6000, 4); put(p, 8, 230000, 4); put(p, 12, 51000, 4);
		p[23] = 30; p[24] = 1;
		p[32] = 1; p[33] = 1; p[34] = 19;
		ArrayList<Data_Daily> d = new Decode_Daily_Wristband(p).decode();
		assertEquals(1, d.size());
		assertEquals("24-06-15", d.get(0).getDate());
		// The expected order is distance, step, calories, while the packet holds step, calories
		// and distance at offsets 4, 8 and 12.
		assertEquals(Arrays.asList(51000, 6000, 230000, 0, 0, 0, 90), Arrays.asList(d.get(0).getDistance(), d.get(0).getStep(), d.get(0).getCalories(),
				d.get(0).getDeepSleepTime(), d.get(0).getLightSleepTime(), d.get(0).getWakeUpTime(), d.get(0).getActiveTime()));

		p = new byte[16];
		p[0] = 16; p[1] = 6; p[2] = 24;
		put(p, 4, 5, 4); put(p, 8, 6, 4); put(p, 12, 7, 4);
		// A 16-byte packet still yields a record, and its active time comes back as zero.
		d = new Decode_Daily_Wristband(p).decode();
		assertEquals(Arrays.asList(7, 5, 6, 0), Arrays.asList(d.get(0).getDistance(), d.get(0).getStep(), d.get(0).getCalories(), d.get(0).getActiveTime()));
	}

	@Test
	public void minuteBlocksDecodeAndStampBackwards() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
		Calendar start = Calendar.getInstance();
		start.setTime(f.parse("10:04:30"));
		Decode_Eightbyte_Wristband dec = new Decode_Eightbyte_Wristband(blocks(
				(25 << 3) | (1 << 15) | (3 << 17) | (40L << 23) | (72L << 32),
				1 | (2 << 1),
				(1 << 16) | (1 << 15) | (7 << 3) | (50L << 23) | (60L << 32),
				2 | (500L << 17) | (80L << 32)));
		// With a start of 10:04:30 the last record is stamped 10:04:00 and each earlier one a
		// minute before it, so the five records run from 10:00 to 10:04.
		ArrayList<Data_Fourbyte> m = dec.decode(start);
		ArrayList<String> rows = new ArrayList<String>();
		for (Data_Fourbyte x : m) rows.add(row(x) + "@" + f.format(x.getStartTime()));
		// Four blocks give five rows, three of them equal to the first block's record.
		assertEquals(Arrays.asList("0,25,40,300,false,true@10:00:00", "0,25,40,300,false,true@10:01:00", "0,25,40,300,false,true@10:02:00",
				"0,0,50,7,true,false@10:03:00", "1,0,0,500,false,false@10:04:00"), rows);
		assertEquals(0, dec.getExclamNum());
	}

	@Test
	public void badRepeatBlocksAreFlaggedNotThrown() throws Exception {
		Decode_Eightbyte_Wristband dec = new Decode_Eightbyte_Wristband(blocks(1 | (3 << 1)));
		// A repeat block with nothing before it yields no record, and getExclamNum reports 8
		// instead of an exception.
		assertEquals(0, dec.decode(Calendar.getInstance()).size());
		assertEquals(8, dec.getExclamNum());
		dec = new Decode_Eightbyte_Wristband(blocks(25 << 3, 1 | (10080 << 1)));
		// Here the first block still decodes to one record, and the large repeat count is flagged
		// the same way.
		assertEquals(1, dec.decode(Calendar.getInstance()).size());
		assertEquals(8, dec.getExclamNum());
	}

	/** The records between two reset points end at the later one's time; the oldest record too. */
	@Test
	public void resetPointsStampEveryRecord() throws Exception {
		SummaryDataSeperator resets = new SummaryDataSeperator(1, 0);
		resets.SaveDateTime("24-06-14", "20:00:00", 100);
		resets.SaveDateTime("24-06-14", "23:59:00", 102);
		resets.SaveDateTime("24-06-15", "08:02:00", 105);
		ArrayList<HashMap<String, Object>> points = resets.getDataTime();
		ArrayList<Data_Fourbyte> m = new Decode_Eightbyte_Wristband(blocks(8, 8, 8, 8, 8)).decodeReset(points, Calendar.getInstance());
		SimpleDateFormat f = new SimpleDateFormat("dd HH:mm");
		ArrayList<String> times = new ArrayList<String>();
		for (Data_Fourbyte x : m) times.add(f.format(x.getStartTime()));
		assertEquals(Arrays.asList("14 23:58", "14 23:59", "15 08:00", "15 08:01", "15 08:02"), times);
	}
}
