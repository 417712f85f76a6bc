/*
 * Decodes one fixed-layout summary packet, held as a byte array, into a Data_Summary. isValidate
 * and notRollover check the two header bytes. decode and decode_HR_model then read fixed offsets,
 * taking two-byte counts in little-endian order and building the time and date strings from single
 * bytes padded to two digits.
 */
package com.rallatro.decode;

import android.util.Log;

import com.rallatro.data.Data_Summary;

public class Decode_Summary {
	/**
	 * Holds the caller's array as given. decode reads up to index 22 and decode_HR_model up to
	 * index 24, so a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	private byte[] RawData;
	public Decode_Summary(byte[] data){
		RawData = data;
	}
	public boolean isValidate(){
		// Byte 1 must be 8 and byte 0 must be 20 or 21; notRollover accepts only the 21 case.
		if(RawData[1] == 8 && RawData[0] == 20) return true;
		if(RawData[1] == 8 && RawData[0] == 21) return true;
		return false;
	}
	public boolean notRollover(){
		if(RawData[1] == 8 && RawData[0] == 21) return true;
		return false;
	}
	public Data_Summary decode(){
		// Two-byte counts are little-endian, so bytes 10 = 0x10 and 11 = 0x27 give TotalSteps
		// 0x2710 = 10000. The time joins bytes 18, 17 and 16 with colons and the date joins bytes
		// 21, 20 and 19 with dashes, each padded so that 9 becomes "09".
		return new Data_Summary(	RawData[22]& 0xFF ,//SleepTimes
									RawData[4]& 0xFF ,//Step
									RawData[7]& 0xFF ,//Total workout
									((RawData[11]& 0xFF) << 8 )+ (RawData[10] & 0xFF),//TotalSteps
									RawData[5]& 0xFF ,//TotalCalories
									RawData[7]& 0xFF ,//Workout
									((RawData[13]& 0xFF) << 8 )+ (RawData[12] & 0xFF),//SpareCalories
									(( (RawData[18]& 0xFF) < 10 )? "0"+ (RawData[18]& 0xFF) :String.valueOf( RawData[18]& 0xFF)) + ":" + ( (( RawData[17]& 0xFF) < 10 )? "0" + ( RawData[17]& 0xFF) :String.valueOf( RawData[17]& 0xFF)) + ":" + ( (( RawData[16]& 0xFF) < 10 )? "0" + ( RawData[16]& 0xFF) :String.valueOf( RawData[16]& 0xFF)) ,
									(( (RawData[21]& 0xFF) < 10 )? "0"+ (RawData[21]& 0xFF) :String.valueOf( RawData[21]& 0xFF)) + "-" + ( (( RawData[20]& 0xFF) < 10 )? "0" + ( RawData[20]& 0xFF) :String.valueOf( RawData[20]& 0xFF)) + "-" + ( (( RawData[19]& 0xFF) < 10 )? "0" + ( RawData[19]& 0xFF) :String.valueOf( RawData[19]& 0xFF))
								);
	}
	public Data_Summary decode_HR_model(){
		boolean isChecking = false;
		int TotalHR = 0;
		int Pointer = 0;
		// Byte 23 is the low byte and byte 24 the high byte, so 0x2C and 0x01 give 300.
		TotalHR = ((RawData[24]& 0xFF) << 8) + (RawData[23]& 0xFF);
		// High bit of byte 9 flags a heart rate check, the remaining 15 bits hold the pointer
		if (((RawData[9]& 0xFF) & 0x80) >= 0x80){
			isChecking = true;
		}
		// Masking with 0x7F drops the flag bit, so byte 9 = 0x81 and byte 8 = 0x10 give checking
		// true and pointer 0x110 = 272.
		Pointer = ((RawData[9] &0xFF &0x7F) << 8) + (RawData[8]& 0xFF);
		Log.d("DebugMessage","Total|Pointer|Checking:"+TotalHR+"|"+Pointer+"|"+isChecking);
		
		
		// Uses the same layout as decode, except the third argument carries TotalHR and the
		// Workout slot carries the pointer; byte 7 goes in afterwards through setTotalWorkout.
		Data_Summary temp = new Data_Summary(RawData[22]& 0xFF ,//SleepTimes
												RawData[4]& 0xFF ,//Step
												TotalHR ,//TotalHR
												( (RawData[11]& 0xFF) << 8 )+ (RawData[10] & 0xFF),//TotalSteps
												RawData[5]& 0xFF ,//TotalCalories
												Pointer ,//Workout
												((RawData[13]& 0xFF) << 8 )+ (RawData[12] & 0xFF),//SpareCalories
												(( (RawData[18]& 0xFF) < 10 )? "0"+ (RawData[18]& 0xFF) :String.valueOf( RawData[18]& 0xFF)) + ":" + ( (( RawData[17]& 0xFF) < 10 )? "0" + ( RawData[17]& 0xFF) :String.valueOf( RawData[17]& 0xFF)) + ":" + ( (( RawData[16]& 0xFF) < 10 )? "0" + ( RawData[16]& 0xFF) :String.valueOf( RawData[16]& 0xFF)) ,
												(( (RawData[21]& 0xFF) < 10 )? "0"+ (RawData[21]& 0xFF) :String.valueOf( RawData[21]& 0xFF)) + "-" + ( (( RawData[20]& 0xFF) < 10 )? "0" + ( RawData[20]& 0xFF) :String.valueOf( RawData[20]& 0xFF)) + "-" + ( (( RawData[19]& 0xFF) < 10 )? "0" + ( RawData[19]& 0xFF) :String.valueOf( RawData[19]& 0xFF))
										);
		temp.setCheckingHR(isChecking);
		temp.setTotalWorkout(RawData[7] & 0xFF);
		return temp;
	}
}
