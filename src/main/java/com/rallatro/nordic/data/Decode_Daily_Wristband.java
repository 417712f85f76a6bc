/*
 * Splits a buffer of back-to-back daily records into Data_Daily objects. Byte 3 of the buffer
 * picks one of two fixed record sizes for the whole buffer. Each record is read at fixed offsets,
 * with little-endian counts and a date string padded to two digits, and records dated 19-01-01 are
 * left out of the returned list.
 */
package com.rallatro.nordic.data;

import android.util.Log;

import com.rallatro.data.Data_Daily;

import java.util.ArrayList;

public class Decode_Daily_Wristband {
	
	private byte[] RawData;
	public Decode_Daily_Wristband(byte[] Data){
		RawData = Data;
	}
	public ArrayList<Data_Daily> decode() throws Exception {
		ArrayList<Data_Daily> data_Daily = new ArrayList<Data_Daily>();
		// Only byte 3 of the first record decides the layout for every record. The buffer length
		// should be a multiple of the record size, because a trailing partial record throws
		// ArrayIndexOutOfBoundsException, and an empty buffer throws here.
		if( RawData[3] == (byte) 0x01 ? true :false ){
			//32 bytes per record
			for(int i = 0 ; i < RawData.length ; i+=32){
				//Date
				String date = (( (RawData[i+2]& 0xFF) < 10 )? "0"+ (RawData[i+2]& 0xFF) :String.valueOf( RawData[i+2]& 0xFF)) + "-" + ( (( RawData[i+1]& 0xFF) < 10 )? "0" + ( RawData[i+1]& 0xFF) :String.valueOf( RawData[i+1]& 0xFF)) + "-" + ( (( RawData[i]& 0xFF) < 10 )? "0" + ( RawData[i]& 0xFF) :String.valueOf( RawData[i]& 0xFF));
				//Steps
				int steps = ((RawData[i+7]& 0xFF) << 24) + ((RawData[i+6]& 0xFF) << 16) + ((RawData[i+5]& 0xFF) << 8) + (RawData[i+4] & 0xFF);
				//Calories
				int calories = ((RawData[i+11]& 0xFF) << 24) + ((RawData[i+10]& 0xFF) << 16) + ((RawData[i+9]& 0xFF) << 8) + (RawData[i+8] & 0xFF);
				//Distance
				int distance = ((RawData[i+15]& 0xFF) << 24) + ((RawData[i+14]& 0xFF) << 16) + ((RawData[i+13]& 0xFF) << 8) + (RawData[i+12] & 0xFF);
				//WorkoutSteps
				int workoutSteps = ((RawData[i+19]& 0xFF) << 8) + (RawData[i+18] & 0xFF);
				//WorkoutCalories
				int workoutCalories = ((RawData[i+21]& 0xFF) << 8) + (RawData[i+20] & 0xFF);
				//WorkoutHours
				int workoutHours = ((RawData[i+17]& 0xFF) << 8) + (RawData[i+16] & 0xFF);
				//WorkoutMinutes
				int workoutMinutes = (RawData[i+24]& 0xFF) * 60 + (RawData[i+23] & 0xFF);
				// Four-byte values are little-endian, so steps bytes 10 27 00 00 give 10000, and a
				// top byte of 0x80 or more makes the int negative. Workout minutes are byte 24
				// times 60 plus byte 23, so 1 and 30 give 90. The sleep arguments are passed as
				// zero.
				Data_Daily daltmp = new Data_Daily(date, distance, steps, calories, 0, 0, 0, workoutMinutes);
				//Retrieve Byte 25 for Checked Hearrate
				daltmp.setHeartRate((RawData[i+25]& 0xFF));
				//Skip records dated 19-01-01
				if(!date.startsWith("19-01-01"))
					data_Daily.add(daltmp);
				// Runs for every record, including the skipped ones.
				Log.d("NorDecDaily","47 : Daily Data: "+date+" "+steps+" "+calories+" "+distance+" "+workoutSteps+" "+workoutCalories+" "+workoutHours+" "+workoutMinutes);
			}
		}else{
			//16 bytes per record
			for(int i = 0 ; i < RawData.length ; i+=16){
				//Date
				String date = (( (RawData[i+2]& 0xFF) < 10 )? "0"+ (RawData[i+2]& 0xFF) :String.valueOf( RawData[i+2]& 0xFF)) + "-" + ( (( RawData[i+1]& 0xFF) < 10 )? "0" + ( RawData[i+1]& 0xFF) :String.valueOf( RawData[i+1]& 0xFF)) + "-" + ( (( RawData[i]& 0xFF) < 10 )? "0" + ( RawData[i]& 0xFF) :String.valueOf( RawData[i]& 0xFF));
				//Steps
				int steps = ((RawData[i+7]& 0xFF) << 24) + ((RawData[i+6]& 0xFF) << 16) + ((RawData[i+5]& 0xFF) << 8) + (RawData[i+4] & 0xFF);
				//Calories
				int calories = ((RawData[i+11]& 0xFF) << 24) + ((RawData[i+10]& 0xFF) << 16) + ((RawData[i+9]& 0xFF) << 8) + (RawData[i+8] & 0xFF);
				//Distance
				int distance = ((RawData[i+15]& 0xFF) << 24) + ((RawData[i+14]& 0xFF) << 16) + ((RawData[i+13]& 0xFF) << 8) + (RawData[i+12] & 0xFF);
				// The 16-byte layout carries only date, distance, steps and calories, so every
				// sleep and activity argument is zero and no heart rate is set.
				Data_Daily daltmp = new Data_Daily(date,
						distance,
						steps,
						calories,
						//DeepSleep
						0,
						//LightSleep
						0,
						//WakeUp
						0,
						//Active
						0
								);
				//Skip records dated 19-01-01
				if(!date.startsWith("19-01-01"))
					data_Daily.add(daltmp);
				Log.d("NorDecDaily","63 : Daily Data: "+date+" "+steps+" "+calories+" "+distance);
			}
		}
		// Records stay in buffer order, and a buffer holding only skipped dates yields an empty
		// list.
		return data_Daily;
	}

}
