/*
 * Builds session request packets for the index Start. For a new watch each packet has three bytes:
 * a command byte, the low 8 bits of Start, and 0. Otherwise it builds {2, Start}. Got is only
 * stored and returned.
 */
package com.rallatro.ulity;

import android.util.Log;

public class SessionDataSeperator {
	private int Got;
	private int Start;

	public SessionDataSeperator(int Start)
	{
		this.Start = Start;
	}

	public void setGot(int Number)
	{
		Got=Number;
	}

	public int getGot()
	{
		return Got;
	}

	public int getStart()
	{
		return Start;
	}
	
	/**
	 * This leaves Start unchanged, so repeated calls request the same index.
	 */
	public byte[] NewGetPacketCurrent(boolean New_Watch) {
			if (New_Watch==true) {
				byte[] New_current = new byte[3];
				New_current[0] = 0x35;
				New_current[1] = (byte)Start;
				New_current[2] = 0;
				Log.d("DebugMessage", "Check send out: "+(New_current[1]&0xff));
				return new byte[] {0x35, (byte)Start, 0};
			} else {
				return new byte[] {2, (byte)Start};
			}
	}

	public byte[] NewGetPacket(boolean New_Watch) {
		if (New_Watch==true)
		{
			byte[] New_sesdata = new byte[3];
			New_sesdata[0] = 0x34;
			// Start is decremented before use, so a separator built with 5 requests 4 and then 3.
			// The old-watch branch does not move Start.
			New_sesdata[1] = (byte)(--Start);
			New_sesdata[2] = 0;
			Log.d("DebugMessage", "Check send out: "+(New_sesdata[1]&0xff));
			return New_sesdata;
		} else {
			return new byte[] {2, (byte)Start};
		}
		}
	
	public byte[] GetPacket(boolean New_Watch)
	{
		if (New_Watch==true)
		{
			byte[] New_sesdata = new byte[3];
			// This matches NewGetPacket except that the command byte is 45 instead of 0x34.
			New_sesdata[0] = 45;
			New_sesdata[1] = (byte)(--Start);
			New_sesdata[2] = 0;
			Log.d("DebugMessage", "Check send out: "+(New_sesdata[1]&0xff));
			return New_sesdata;
		} else {
			return new byte[] {2, (byte)Start};
		}
		}
	}
