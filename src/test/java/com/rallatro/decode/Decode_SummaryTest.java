/*
 * Checks that one 25-byte summary packet decodes through both decode and decode_HR_model into the
 * same reset count, daily and minute totals and latest date and time, and that the two paths
 * differ only in the session totals.
 */
package com.rallatro.decode;

import static org.junit.Assert.assertEquals;

import com.rallatro.data.Data_Summary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Decode_SummaryTest {

	/**
	 * check holds every field the two paths share fixed, so each call passes only the two session
	 * values that differ.
	 */
	private static void check(Data_Summary s, int totalSession, int pointerSession) {
		assertEquals(Arrays.asList(3, 7, totalSession, 10000, 6, pointerSession, 300), Arrays.asList(s.getResetTimes(), s.getTotalDaily(),
				s.getTotalSession(), s.getTotalMinute(), s.getPointerDaily(), s.getPointerSession(), s.getPointerMinute()));
		assertEquals("09:05:00", s.getLatestTime());
		assertEquals("24-06-15", s.getLatestDate());
	}

	@Test
	public void decodesSummaryAndHeartRateModel() {
		byte[] p = new byte[25];
		p[0] = 20; p[1] = 8; p[4] = 7; p[5] = 6; p[7] = 4;
		p[8] = 0x02; p[9] = (byte) 0x81;
		p[10] = 0x10; p[11] = 0x27; p[12] = 0x2C; p[13] = 0x01;
		p[16] = 0; p[17] = 5; p[18] = 9; p[19] = 15; p[20] = 6; p[21] = 24; p[22] = 3;
		p[23] = 0x2A; p[24] = 0x01;
		check(new Decode_Summary(p).decode(), 4, 4);
		check(new Decode_Summary(p).decode_HR_model(), 298, 258);
	}
}
