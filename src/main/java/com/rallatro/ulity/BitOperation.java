/*
 * Static bit helpers that read bits of a byte or byte array as "0"/"1" strings, join a range of
 * bits from the high index down into a binary string, turn such a string back into an int, and OR
 * chosen bits into a byte.
 */
package com.rallatro.ulity;

public class BitOperation {
	public static String CheckBit(byte[] Input, int Bit_Num) {
		// Bit n of the array is bit n%8 of byte n/8, counted from the least significant bit, so
		// bit 10 is bit 2 of Input[1].
		int Target_byte = Bit_Num / 8;
		int Target_bit = Bit_Num % 8;

		if (((Input[Target_byte] >> Target_bit) & 1) == 1) {
			return "1";
		}
		else
			return "0";
	}
	
	public static String CheckBit(byte Input, int Bit_Num_Begin, int Bit_Num_End) {
		String Output = "";
		// Begin must be the higher index; for 0b00000110, Begin 2 and End 1 give "11".
		for(int i=Bit_Num_Begin ; i>=Bit_Num_End ; i--) {
			Output += CheckBit(Input, i);
		}
		return Output;
	}
	public static String CheckBit(byte[] Input, int Bit_Num_Begin, int Bit_Num_End) {
		String Output = "";
		for(int i=Bit_Num_Begin ; i>=Bit_Num_End ; i--) {
			Output += CheckBit(Input, i);
		}
		return Output;
	}
	public static int BitToInteger(String Input) {
		int length = Input.length();
		int output = 0;
		int Operator = 1;
		for(int i=length-1 ; i>=0 ; i--) {
			// The string is read as unsigned binary, so "101" gives 1*1 + 0*2 + 1*4 = 5.
			output += Integer.valueOf(Input.substring(i, i+1)) * Operator;
			Operator *= 2;
		}
		return output;
	}
	public static String CheckBit(byte Input, int Bit_Num) {
		if (((Input >> Bit_Num) & 1) == 1) {
			return "1";
		}
		else
			return "0";
	}

	/**
	 * This only sets bits; an argument of 0 leaves that bit as it was in Input.
	 */
	public static byte SetBit(byte Input, int bit0,int bit1,int bit2,int bit3,int bit4,int bit5,int bit6,int bit7) {
		if(bit0 == 1)
			Input |= 1;
		if(bit1 == 1)
			Input |= 1<<1;
		if(bit2 == 1)
			Input |= 1<<2;
		if(bit3 == 1)
			Input |= 1<<3;

		if(bit4 == 1)
			Input |= 1<<4;
		if(bit5 == 1)
			Input |= 1<<5;
		if(bit6 == 1)
			Input |= 1<<6;
		if(bit7 == 1)
			Input |= 1<<7;
		return Input;
	}
}
