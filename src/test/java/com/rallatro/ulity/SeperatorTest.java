/*
 * Checks the packets the data separators build, with each test working through its own separator.
 * In the minute test, a range of 300 down to 100 is split into windows of 80. Each packet holds
 * its leading byte, then two-byte values with the low byte first.
 */
package com.rallatro.ulity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeperatorTest {

	@Test
	public void minutePacketsWalkDownInWindowsOf80() {
		// 300 is 44 + 1*256, so the first window is 300..221. Then come 220..141 and 140..100, and
		// the last is shorter: 41 values.
		MinuteDataSeperator m = new MinuteDataSeperator(300, 100);
		assertFalse(m.AllSent());
		assertArrayEquals(new byte[] {1, 44, 1, (byte) 221, 0}, m.GetPacket());
		assertArrayEquals(new byte[] {1, (byte) 220, 0, (byte) 141, 0}, m.GetPacket());
		assertArrayEquals(new byte[] {1, (byte) 140, 0, 100, 0}, m.GetPacket());
		assertTrue(m.AllSent());
	}

	@Test
	public void dailyAndSessionPackets() {
		assertArrayEquals(new byte[] {3, 5, 0}, new DailyDataSeperator(5).GetPacket());
		SessionDataSeperator s = new SessionDataSeperator(4);
		// The first three calls carry 4, 3 and 2 after their leading byte. The call with false is
		// expected to give only two bytes.
		assertArrayEquals(new byte[] {0x35, 4, 0}, s.NewGetPacketCurrent(true));
		assertArrayEquals(new byte[] {0x34, 3, 0}, s.NewGetPacket(true));
		assertArrayEquals(new byte[] {45, 2, 0}, s.GetPacket(true));
		assertArrayEquals(new byte[] {2, 2}, s.NewGetPacket(false));
	}

	@Test
	public void summaryIndexesRunFromPastPlusOneToPresent() {
		// With 5 and 3, the indexes asked for are 4 and then 5, after which AllSent turns true.
		SummaryDataSeperator s = new SummaryDataSeperator(5, 3);
		assertFalse(s.AllSent());
		assertEquals(4, s.GetSelectSummary());
		assertEquals(5, s.GetSelectSummary());
		assertTrue(s.AllSent());
	}
}
