/*
 * Cuts a minute range into five-byte requests of up to 80 minutes each, walking down from Start
 * toward End. Pointer marks the top of the next chunk and drops by 80 on each GetPacket call.
 * AllSent turns true once Pointer is at or below End.
 */
package com.rallatro.ulity;

public class MinuteDataSeperator {

	private int Start = 0;
	private int End = 0;
	private int Pointer;


	public MinuteDataSeperator(int Start, int End) 
	{
		this.Start = Start;
		this.End = End;
		this.Pointer = this.Start;
	}

	public void setDelay()
	{
		// 60*24*7 is 10080, the number of minutes in seven days.
		if (Start < 60*24*7) {
			Start++;

			Pointer = Start;
		}
	}

	public int getStart()
	{
		return Start;
	} 
	public int getEnd()
	{
		return End;
	}
	
	public boolean AllSent() {
		if(Pointer>End) 
			return false; 
		else 
			return true;
	}

	public byte[] GetPacket()
	{
		byte Start_L;
		byte Start_H;
		byte End_L;
		byte End_H;
		byte[] Output = new byte[5];
		Output[0] = 1;

		// With Start 100 and End 0, the first call sends 21..100 and leaves Pointer at 20, and the
		// second call sends 0..20. Each index goes out low byte first, with the chunk's top before
		// its bottom.
		if(Pointer-80 < End) {
			End_L = (byte)((Pointer)%256);
			End_H = (byte)((Pointer)/256);
			Start_L = (byte)((End)%256);
			Start_H = (byte)((End)/256);
		}
		else {
			End_L = (byte)((Pointer)%256);
			End_H = (byte)((Pointer)/256);
			Start_L = (byte)((Pointer-79)%256);
			Start_H = (byte)((Pointer-79)/256);
		}


		Output[1] = End_L;
		Output[2] = End_H;
		Output[3] = Start_L;
		Output[4] = Start_H;
		Pointer -= 80;
		return Output;
	}
}
