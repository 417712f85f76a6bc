/*
 * Expands a list of packets made of 8-byte minute records into a list of Data_Fourbyte and gives
 * each entry a start time. decode and decodeReset both cut every packet into 8-byte records and
 * pass each one to DataProcess. DataProcess returns one decoded record, or copies of the last
 * entry in TransData when the record is a repeat, so records must be processed in order. decode
 * then counts minutes back from one end time, while decodeReset stamps segments back from the
 * times of reset entries. mExclam gathers failure flags for getExclamNum.
 */
package com.rallatro.nordic.data;

import android.content.SharedPreferences;
import android.util.Log;

import com.rallatro.data.Data_Fourbyte;
import com.rallatro.sdk.WB_ANCS_SDK;
import com.rallatro.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public  class Decode_Eightbyte_Wristband {
	private ArrayList<byte[]> Rawdata ;
	private ArrayList<Data_Fourbyte> TransData;
	private int mCounter = 0;
	/**
	 * Holds OR-ed failure flags; the only value set is 8, when a repeat record fails, and nothing
	 * clears it.
	 */
	private int mExclam = 0;
	private boolean RepeatTimeOF;
	private SharedPreferences Prefs;
	public Decode_Eightbyte_Wristband(ArrayList<byte[]> rawdata) {
		Rawdata = rawdata;
		RepeatTimeOF = false;
	}
	/**
	 * Changes both arguments: startTime is cut to the whole minute and moved back, and
	 * placeholder-dated entries are removed from dataResetPointer. Each entry must hold Strings
	 * under Data_Reset_Date and Data_Reset_Time and an Integer under Data_Reset_Minute_Pointer, or
	 * a ClassCastException is thrown.
	 */
	public ArrayList<Data_Fourbyte> decodeReset(ArrayList<HashMap<String, Object>> dataResetPointer, Calendar startTime) {
		Calendar currentTime = Calendar.getInstance();
		SimpleDateFormat date = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		startTime.set(Calendar.SECOND, 0);
		startTime.set(Calendar.MILLISECOND, 0);
		TransData = new ArrayList<Data_Fourbyte>();
		for(int i=0; i<Rawdata.size(); i++){
			// Each packet is cut into 8-byte slices, so a length that is not a multiple of 8
			// throws ArrayIndexOutOfBoundsException on the last slice.
			for(int j=0; j<Rawdata.get(i).length; j+=8){
				byte[] tmp = new byte[8];
				ArrayList<Data_Fourbyte> dataTmp ;
				for(int t=0; t<8; t++){
					tmp[t] = Rawdata.get(i)[t + j];
				}
				 dataTmp = this.DataProcess(tmp);
				if(RepeatTimeOF)
					break;
				for(int tt=0; tt<dataTmp.size(); tt++){
					TransData.add(dataTmp.get(tt));
					if(TransData.size() >= 10080)
						break;
				}
			}
			// Stops taking further packets once TransData holds 10080 or more entries; the break
			// above ends only the copy loop for one record.
			if(RepeatTimeOF || TransData.size() >= 10080)
				break;
		}
		//Start times are assigned backwards from each reset point
		
		int PointerAfter = TransData.size() - 1;
		int pre_minute_point = 0;
		int cur_minute_point = 0;
		int Record=0;
		// Runs backwards so that removals don't shift indexes still to be checked; entries 0 and 1
		// are never checked.
		for(int i=dataResetPointer.size()-1; i>1; i--){
			//Drop reset entries with placeholder dates
			if(((String) dataResetPointer.get(i).get("Data_Reset_Date")).contains("14-01-01") || (((String) dataResetPointer.get(i).get("Data_Reset_Date")).contains("00-00-00"))){
				dataResetPointer.remove(i);
			}
		}
		Calendar cal;
		cal = Calendar.getInstance();
		// Pairs each entry, from the last down to index 1, with the one before it; with fewer than
		// two entries nothing gets stamped.
		for(int i=dataResetPointer.size()-1; i>=1; i--){
			cur_minute_point = (Integer) dataResetPointer.get(i).get("Data_Reset_Minute_Pointer");
			pre_minute_point = (Integer) dataResetPointer.get(i-1).get("Data_Reset_Minute_Pointer");
			// With two or fewer entries the whole list is one segment. Otherwise the segment
			// length is the pointer difference, counted around 10080 when the pointer wrapped, so
			// previous 10000 and current 50 give 80 + 50 = 130.
			if(dataResetPointer.size() <= 2){
				Record = TransData.size();
			}else if(cur_minute_point >= pre_minute_point) {
				Record = cur_minute_point - pre_minute_point;
			} else {
				Record = ( 10080 - pre_minute_point ) + cur_minute_point;
			}
			try {
				startTime.setTime(date.parse(   (String) (dataResetPointer.get(i).get("Data_Reset_Date"))+ " " + ((String) dataResetPointer.get(i).get("Data_Reset_Time"))   ));
				startTime.set(Calendar.SECOND, 0);
			} catch (Exception e) {
				//Keep the previous start time if the reset date can't be parsed
			}
			// Clamps the segment to the entries not yet stamped.
			if(Record > PointerAfter + 1)
				Record = PointerAfter + 1;
			// Stamps backwards from the reset time: Record 3, PointerAfter 9 and 12:00 give
			// entries 9, 8 and 7 the times 12:00, 11:59 and 11:58, and the next reset continues
			// from index 6.
			for(int j = 0  ; j < Record ; j++){
				if((PointerAfter - j) >= 0){
					TransData.get((PointerAfter - j)).setStartTime((startTime.getTimeInMillis() ));
					currentTime.setTimeInMillis((startTime.getTimeInMillis()));
					startTime.add(Calendar.MINUTE, -1);
		        }else 
		        	break;
		     }
			PointerAfter -= Record;
		}
		return TransData;
		
	}
	/**
	 * Changes startTime, which ends one minute before the earliest record.
	 */
	public ArrayList<Data_Fourbyte> decode(Calendar startTime) throws Exception {
		Calendar currentTime = Calendar.getInstance();
		SimpleDateFormat date = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		startTime.set(Calendar.SECOND, 0);
		startTime.set(Calendar.MILLISECOND, 0);
		
		TransData = new ArrayList<Data_Fourbyte>();
		ArrayList<Data_Fourbyte> dataTmp ;
		for(int i=0; i<Rawdata.size(); i++){
			for(int j=0; j<Rawdata.get(i).length; j+=8){
				byte[] tmp = new byte[8];
				for(int t=0; t<8; t++){
					tmp[t] = Rawdata.get(i)[t + j];
				}
				dataTmp = this.DataProcess(tmp);
				for(int tt=0; tt<dataTmp.size(); tt++){
					TransData.add(dataTmp.get(tt));
				}
			}
		}
		//One minute per record, counting back from startTime
		date = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		// The newest record gets startTime, so three records and 10:05:42 give indexes 2, 1 and 0
		// the times 10:05, 10:04 and 10:03.
		for(int i=TransData.size()-1; i>=0; i--){
			TransData.get(i).setStartTime(startTime.getTimeInMillis());
			currentTime.setTimeInMillis(startTime.getTimeInMillis());
			startTime.add(Calendar.MINUTE, -1);
		}
		return TransData;
	}
    /**
     * The checks run in order: the repeat flag in tmp[0], then the sleep flag in tmp[2], then the
     * CheckBit(tmp, 1, 1) field, and everything else is an activity record. A record with several
     * flags set takes the first branch that matches.
     */
    private ArrayList<Data_Fourbyte> DataProcess(byte[] tmp) {
    	boolean MoveActive = false ;
    	if((BitOperation.CheckBit(tmp[0],0)).equals("1")){
    		int Repaeat = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 31,1));
    		ArrayList<Data_Fourbyte> data = new ArrayList<Data_Fourbyte>();
    		//Repeat the last record Repaeat times
    		if(Repaeat < 10080 ){
    			// Every copy is built from TransData's last entry, because the copies join
    			// TransData only in the caller, so all copies match one record. If TransData is
    			// empty, each pass throws, is caught, and sets flag 8.
    			for(int i = 0 ; i < Repaeat ; i ++){
    				if(Repaeat < 10080){
	    				Data_Fourbyte temp;
	    				try {
	    					temp = new Data_Fourbyte( TransData.get((TransData.size()-1)).getType()
	    											,TransData.get((TransData.size()-1)).getDistance()
	    											,TransData.get((TransData.size()-1)).getStep_or_Move()
	    											,TransData.get((TransData.size()-1)).getCalories()
	    											,TransData.get((TransData.size()-1)).getSleepStatus()
	    											,TransData.get((TransData.size()-1)).getActiveStatus() 
	    							);
	    					data.add( temp );
	    					mCounter++;
	    				} catch (Exception e) {
	    					Log.d("De8byte","292 : Fail - MinuteData_Crash : mCounter| Raw[0..7] : "+mCounter+" | "+String.format("%02X", tmp[0])+" "+String.format("%02X", tmp[1])+" "+String.format("%02X", tmp[2])	+" "+String.format("%02X", tmp[3])+" "+String.format("%02X", tmp[4])+" "+String.format("%02X", tmp[5])+" "+String.format("%02X", tmp[6])+" "+String.format("%02X", tmp[7]));
	    					if (Prefs != null && Prefs.getBoolean("Data_Logging",false)){
	    						WB_ANCS_SDK.Debug_Logging_Save("De8byte 297 : Fail - MinuteData_Crash mCounter| Raw[0..7] : "+mCounter+"| "+String.format("%02X", tmp[0])+","+String.format("%02X", tmp[1])+","+String.format("%02X", tmp[2])	+","+String.format("%02X", tmp[3])+","+String.format("%02X", tmp[4])+","+String.format("%02X", tmp[5])+","+String.format("%02X", tmp[6])+","+String.format("%02X", tmp[7]));
	        				}
	    					mExclam |= 8;
	    				}
    				}
    			}
    		}else{
    			// A count of 10080 or more yields no records and sets flag 8, and the raw bytes
    			// are logged only when Prefs is set and Data_Logging is on.
    			if (Prefs != null && Prefs.getBoolean("Data_Logging",false)){
    				WB_ANCS_SDK.Debug_Logging_Save("De8byte 314 : RepeatWrong : RepeatTimes = "+Repaeat);
    				WB_ANCS_SDK.Debug_Logging_Save("De8byte 325 : Fail - mCounter| Raw[0..7] : "+mCounter+"| "+String.format("%02X", tmp[0])+","+String.format("%02X", tmp[1])+","+String.format("%02X", tmp[2])	+","+String.format("%02X", tmp[3])+","+String.format("%02X", tmp[4])+","+String.format("%02X", tmp[5])+","+String.format("%02X", tmp[6])+","+String.format("%02X", tmp[7]));
    				}
    			mExclam |= 8;
    			mCounter++;
    		}
    		return data ;
    	}else if((BitOperation.CheckBit(tmp[2],0)).equals("1")){
        	int type = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 15));
        	int FirstTimeTag = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 14, 3));
        	int steps = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 31, 23));
        	int workoutCal = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 39, 32));
        	mCounter++;
        	//Sleep record
        	Data_Fourbyte temp = new Data_Fourbyte(0, 0, steps, FirstTimeTag, true, MoveActive);
        	// The CheckBit(tmp, 39, 32) field is stored as the heart rate, and the CheckBit(tmp,
        	// 15) field marks the first record of the day.
        	temp.setHeartRate(workoutCal);
        	if(type==1){
        		temp.setFirstTimeOfDay(true);
        	}
        	else
        		temp.setFirstTimeOfDay(false);
        	ArrayList<Data_Fourbyte> data = new ArrayList<Data_Fourbyte>();
        	data.add(temp);
    		return data ;
    	}else if(BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 1, 1)) == 1){
    		int type = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 1, 1));
    		int firstTimeFlag = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 2));
    		int totalMoveActive = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 14, 3));
    		int SpareCalories = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 31, 17));
    		int HeartRate = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 39, 32));
        	mCounter++;
        	Data_Fourbyte temp = new Data_Fourbyte(type,0,0,SpareCalories,MoveActive,MoveActive);
        	temp.setHeartRate(HeartRate);
        	if(firstTimeFlag == 1)
        		temp.setFirstTimeOfDay(true);
        	else
        		temp.setFirstTimeOfDay(false);
        	ArrayList<Data_Fourbyte> data = new ArrayList<Data_Fourbyte>();
        	data.add(temp);
    		return data ;
    	}else{
    		int type = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 1, 1));
    		int firstTimeFlag = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 2));
        	int totalMoveActive = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 14, 3));
        	int steps = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 22, 17));
			int SpareCalories = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 31, 23));
        	int HeartRate = BitOperation.BitToInteger(BitOperation.CheckBit(tmp, 39, 32));
        	// Move-active comes from bit 7 of tmp[1] and is forced off when SpareCalories is 0.
        	MoveActive = (BitOperation.CheckBit(tmp[1],7)).equals("1");
    		if(SpareCalories == 0)
    			MoveActive = false ;
    		mCounter++;
        	// The steps field is scaled by 100, so a field value of 12 is passed as 1200.
        	Data_Fourbyte temp = new Data_Fourbyte(type,totalMoveActive,SpareCalories,steps*100,false,MoveActive);
        	temp.setHeartRate(HeartRate);
        	if(firstTimeFlag == 1)
        		temp.setFirstTimeOfDay(true);
        	else
        		temp.setFirstTimeOfDay(false);
        	ArrayList<Data_Fourbyte> data = new ArrayList<Data_Fourbyte>();
        	data.add(temp);
    		return data ;
    	}
	}
    /**
     * A value of 8 means at least one repeat record failed since construction.
     */
    public int getExclamNum(){
    	return mExclam;
    }
}
