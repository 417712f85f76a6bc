/*
 * Keeps a start index and builds the request {3, low 8 bits of Start, 0}.
 */
package com.rallatro.ulity;

public class DailyDataSeperator {
	private int Start;
	public DailyDataSeperator(int Start)
	{
		this.Start = Start;
	}
	public int getStart()
	{
		return Start;
	}
	public byte[] GetPacket()
	{
		return new byte[] {3, (byte)Start, 0};
	}
}
