/*
 * Steps through the summary numbers PastSummary+1 to PresentSummary. GetSelectSummary advances
 * Pointer and returns the next number, and AllSent turns true once Pointer reaches PresentSummary.
 * The class also collects reset records as string-keyed maps, and getDataTime returns that list
 * itself, so changes made by callers show here. A RowOver flag is set and read only by callers.
 */
package com.rallatro.ulity;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryDataSeperator {

	private int PresentSummary;
	private int PastSummary;
	private int Pointer;
	private int ResetTimes;
	private ArrayList<HashMap<String, Object>> Data_Date_Time;
	private boolean RowOver = false;

	public SummaryDataSeperator(int PresentSummary, int PastSummary) {
		Log.d("SummarySep","18 : Pointer :"+PastSummary+"  "+PresentSummary);
		this.PresentSummary = PresentSummary;
		this.PastSummary = PastSummary;
		this.Pointer = PastSummary;
		this.ResetTimes = PresentSummary;
		Data_Date_Time = new ArrayList<HashMap<String, Object>>();
		RowOver = false;
	}
	
	public void SaveDateTime(String Data_Reset_Date, String Data_Reset_Time, int Data_Reset_Minute_Pointer) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("Data_Reset_Date", Data_Reset_Date);
		item.put("Data_Reset_Time", Data_Reset_Time);
		item.put("Data_Reset_Minute_Pointer", Data_Reset_Minute_Pointer);
		Data_Date_Time.add(item);
	}
	
	/**
	 * This adds the heart-rate pointer and open flag; readers must check for these keys, because
	 * the shorter overload omits them.
	 */
	public void SaveDateTime(String Data_Reset_Date, String Data_Reset_Time, int Data_Reset_Minute_Pointer, int Data_Reset_HeartRate_Pointer, boolean Data_Reset_HeartRate_Open) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("Data_Reset_Date", Data_Reset_Date);
		item.put("Data_Reset_Time", Data_Reset_Time);
		item.put("Data_Reset_Minute_Pointer", Data_Reset_Minute_Pointer);
		item.put("Data_Reset_HeartRate_Pointer", Data_Reset_HeartRate_Pointer);
		item.put("Data_Reset_HeartRate_Open", Data_Reset_HeartRate_Open);
		Data_Date_Time.add(item);
	}

	public ArrayList<HashMap<String, Object>> getDataTime() {
		return Data_Date_Time;
	}
	public int GetPresentNumber()
	{
		return PresentSummary;
	}

	public int GetPastNumber()
	{
		return PastSummary;
	}
	public boolean AllSent()
	{
		if(Pointer >= PresentSummary)
			return true;
		else
			return false;

	}
	/**
	 * Pointer is incremented before it is returned. With PastSummary 3 and PresentSummary 5, calls
	 * return 4 and then 5, after which AllSent is true.
	 */
	public int GetSelectSummary() {
		Pointer++;
		return Pointer;
	}

	/**
	 * ResetTimes is fixed at PresentSummary, so this always returns PresentSummary+1.
	 */
	public int GetResetSummaryTimes() {
		return ResetTimes+1;
	}

	public boolean getRowOver() {
		return RowOver;
	}

	public void setRowOver(boolean condition) {
		RowOver=condition;
	}
}
