/*
 * Shows a weekly activity report and lets the user change the week with a date picker, a
 * horizontal swipe or a call from outside. WeeklyDataLoad pulls that week's totals and per-day
 * series from the application-wide DataProcess, then fills the text blocks and the GraphView_Week.
 * The page type from DRFunc.getReportPage() chooses whether block 3 shows distance or calories,
 * and which graph title and unit appear. WeekReport is the shared state: each path that changes it
 * also updates the SelectedDate label and then reloads. InitComp must run after the layout is
 * inflated and before the first load, because it binds every view and reads the preferences.
 */
package com.gardenia.report;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gardenia.rallatro.R;
import com.gardenia.graphview.GraphView_Week;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.MyHorizontalScroll;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Report_Week extends Fragment {
	private View view;
	private DataProcess DRFunc;
	private GraphView_Week GraphWeek;
	/**
	 * Start of the displayed week. InitComp and the picker move it back to a Sunday, swipes shift
	 * it by 7 days, and setWeekReport uses the given date as it is.
	 */
	private Calendar WeekReport = Calendar.getInstance();
	/**
	 * Built without a Locale, so the month abbreviation in the label follows the device's default
	 * locale.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
	private SharedPreferences Prefs;
	private TextView SelectedDate,
					Block_1a,Block_1b,
					Block_2a,Block_2g,Block_2b,Block_2c,Block_2d,Block_2e,Block_2f,
					Block_3a,Block_3b,
					Block_4a,Block_4g,Block_4b,Block_4c,Block_4d,Block_4e,Block_4f,
					Block_5a,Block_5b;
	private LinearLayout Block_2; 
			
	
	private MyHorizontalScroll scroll;
	/**
	 * Horizontal touch positions taken on ACTION_DOWN and ACTION_UP of a swipe on block 2.
	 */
	private float x1, x2;
	/**
	 * Minimum horizontal travel, in pixels, for a touch on block 2 to count as a swipe.
	 */
	static final int MIN_DISTANCE = 100;
	private int Selection = 0;
	
	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			Log.d("DixRptW","312 : DatePickerDialog : onDateSetReport");
			// Month is zero-based here, as in DatePicker. The loop then steps back one day at a
			// time until Sunday, taking at most six steps.
			WeekReport.set(year, monthOfYear, dayOfMonth);
			// Move back to the Sunday that starts the week
			while(WeekReport.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				WeekReport.add(Calendar.DAY_OF_YEAR,-1);
			}
			SelectedDate.setText(sdf.format(WeekReport.getTime()));
			WeeklyDataLoad(DRFunc.getReportPage());
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// InitComp reads views from this layout, so the inflate must come first.
		view = inflater.inflate(R.layout.report_week, null);
		InitComp();
		DRFunc = (DataProcess)this.getActivity().getApplicationContext();
		// This first load needs the views, Prefs and the listeners set up by InitComp.
		WeeklyDataLoad(DRFunc.getReportPage());
		
		return view;
	}
	
	@Override
   public void onResume() {
	    super.onResume();
   	}

	@SuppressWarnings("deprecation")
	private void WeeklyDataLoad(int type){
		Log.d("DixRptW","67 : Report_Week.java" + " : WeeklyReport = " + sdf.format(WeekReport.getTime()) + " , type = " + type);
		// Scroll is reset to the left edge so each load starts the graph at its first day.
		scroll.setScrollX(0);
		
		DRFunc.LoadWeeklyData(WeekReport);

		HashMap<String, Object> Data = DRFunc.getReportSummary(0);

		// Each value is unboxed through a cast, so the map must hold exactly Integer or Long under
		// these keys. A missing key throws NullPointerException and a different boxed type throws
		// ClassCastException.
		int week_step = (Integer) Data.get("Weekly_Summary_Step");
		long week_distance = (Long) Data.get("Weekly_Summary_Distance");
		long week_calories = (Long) Data.get("Weekly_Summary_Calories");
		int week_active = (Integer) Data.get("Weekly_Summary_Active");
		int week_sleep = (Integer) Data.get("Weekly_Summary_Sleep");
		int week_deep_sleep = (Integer) Data.get("Weekly_Summary_Deep_Sleep");
		int week_hr = (Integer) Data.get("Weekly_Summary_HeartRate");

		Log.d("DixRptW","89 : S/D/C/A/S/dS/hr : " 
				+ week_step +"|"
				+ week_distance +"|"
				+ week_calories +"|"
				+ week_active +"|"
				+ week_sleep +"|"
				+ week_deep_sleep +"|"
				+ week_hr
				);
		
		//-= Block 01 =-//
		
		if (type == 1) {
			DecimalFormat df = new DecimalFormat("0.0");
			df.setRoundingMode(RoundingMode.DOWN);
			// Divides by 10,000,000 and truncates to one decimal with RoundingMode.DOWN, so
			// 123456789 shows as "12.3" and not "12.4". The unit label follows
			// Setting_User_isMetric, which defaults to metric.
			Block_3a.setText(df.format(week_distance / 10000000.0));
			Block_3b.setText(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.unit_km)
					: getString(R.string.unit_mile));
		} else {
			Log.d("DixRptW","93 : Calories = " + week_calories);
			// Integer division drops the remainder: 125000 shows as "12".
			Block_3a.setText(String.valueOf(week_calories/10000));
			Block_3b.setText(getString(R.string.unit_cal));
		} 	
		
		Block_1a.setText(String.valueOf(week_step));
		
		//-= Block 02 =-//
		if(week_active/60 > 0) {
			Block_2a.setVisibility(View.VISIBLE);
			Block_2b.setVisibility(View.VISIBLE);
			Block_2c.setVisibility(View.VISIBLE);
			Block_2d.setVisibility(View.VISIBLE);
			Block_2e.setVisibility(View.GONE);
			Block_2f.setVisibility(View.GONE);
			Block_2g.setVisibility(View.GONE);
				
			String StringHour = String.valueOf(week_active/60);
			String StringMin = "";

			Block_2a.setText(StringHour);
			
			if((week_active%60) > 9) {
				// The extra % 60 does not change the value, since week_active % 60 is already
				// below 60.
				StringMin = String.valueOf((week_active % 60) % 60);
			} else {
				StringMin = "0" + String.valueOf((week_active % 60) % 60);
			}
			
			Block_2d.setText(StringMin);
			
		} else {
			Block_2a.setVisibility(View.GONE);
			Block_2b.setVisibility(View.GONE);
			Block_2c.setVisibility(View.GONE);
			Block_2d.setVisibility(View.GONE);
			Block_2e.setVisibility(View.VISIBLE);
			Block_2f.setVisibility(View.VISIBLE);
			Block_2g.setVisibility(View.VISIBLE);
			
			String StringMin = String.valueOf(week_active);

			Block_2e.setText(StringMin);
		}
		
		//-= Block 05 =-//
		if(week_sleep == 0) {
			Block_5a.setText("0");
		} else {
			// Deep sleep as a percentage of total sleep, using Locale.US so the decimal mark is
			// always a dot. For example, 90 of 400 minutes gives "22.5".
			Block_5a.setText(String.format(Locale.US, "%.1f", (double)week_deep_sleep*100.0/(double)week_sleep));
		}
		
		//-= Block 04 =-//
		if(week_sleep/60 > 0) {
			Block_4e.setVisibility(View.GONE);
			Block_4f.setVisibility(View.GONE);
			Block_4g.setVisibility(View.GONE);
			Block_4a.setVisibility(View.VISIBLE);
			Block_4b.setVisibility(View.VISIBLE);
			Block_4c.setVisibility(View.VISIBLE);
			Block_4d.setVisibility(View.VISIBLE);
				
			String StringHour = String.valueOf(week_sleep/60);
			String StringMin = "";
				
			Block_4a.setText(StringHour);
			
			if((week_sleep % 60) > 9) {
				StringMin = String.valueOf((week_sleep % 60) % 60);
			} else {
				StringMin = "0" + String.valueOf((week_sleep % 60) % 60);
			}
				
			Block_4d.setText(StringMin);		
			
		} else {
			Block_4a.setVisibility(View.GONE);
			Block_4b.setVisibility(View.GONE);
			Block_4c.setVisibility(View.GONE);
			Block_4d.setVisibility(View.GONE);
			Block_4e.setVisibility(View.VISIBLE);
			Block_4f.setVisibility(View.VISIBLE);
			Block_4g.setVisibility(View.VISIBLE);
			
			String StringMin = String.valueOf(week_sleep);

			Block_4e.setText(StringMin);
		}

		// The graph's first day comes from the summary map's Weekly_Summary_Start string, not from
		// WeekReport.
		GraphWeek.setStartWeekDate(((String) Data.get("Weekly_Summary_Start")));
		// Page type does not map one-to-one to the title index: 0→2, 1→0, 2→1, 3→4, 4→3, 5→5. Any
		// other type leaves the title, unit and background from the previous load.
		if (type == 1) {
			GraphWeek.setGraphTitle("", 0);
			GraphWeek.SetUnitTitle(Prefs.getBoolean("Setting_User_isMetric", true) ? "km" : "mile");
			GraphWeek.setBackgroundColor(Color.rgb(255, 255, 255));
			
		} else if(type == 2) {
			GraphWeek.setGraphTitle("", 1);
			GraphWeek.SetUnitTitle("Cal");
			GraphWeek.setBackgroundColor(Color.rgb(255, 255, 255));
		
		} else if(type == 0) {
			GraphWeek.setGraphTitle("", 2);
			GraphWeek.SetUnitTitle(getString(R.string.Report_Graph_UnitTitle_steps));
			GraphWeek.setBackgroundColor(Color.rgb(255, 255, 255));
		}	else if(type == 4) {
			GraphWeek.setGraphTitle("", 3);
			GraphWeek.SetUnitTitle("hrs");
			GraphWeek.setBackgroundColor(Color.rgb(255, 255, 255));
		}	else if(type == 3) {
			GraphWeek.setGraphTitle("", 4);
			GraphWeek.SetUnitTitle("mins");
			GraphWeek.setBackgroundColor(Color.rgb(255, 255, 255));
		}	else if(type == 5) {
			GraphWeek.setGraphTitle("", 5);
			GraphWeek.SetUnitTitle(getString(R.string.Unit_BPM));
			GraphWeek.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		
		// All eight series are set on each load whatever the page type, each taken from
		// getReportGraph(0, n) with n from 0 to 7. UiUpdate is called only after every series is
		// set.
		GraphWeek.InitTouch();
		GraphWeek.SetWeely_Distance_Data(DRFunc.getReportGraph(0,0));
		GraphWeek.SetWeely_Calories_Data(DRFunc.getReportGraph(0,1));
		GraphWeek.SetWeely_Step_Data(DRFunc.getReportGraph(0,2));
		GraphWeek.SetWeely_Sleep_Data(DRFunc.getReportGraph(0,3));
		GraphWeek.SetWeely_Active_Data(DRFunc.getReportGraph(0,4));

		Log.d("DixRptW","213 : Report_Week_6");		
		GraphWeek.SetWeekly_Graph_HR(DRFunc.getReportGraph(0,5));
		Log.d("DixRptW","218 : Report_Week_7");			
		GraphWeek.SetWeely_Light_Data(DRFunc.getReportGraph(0,6));
		GraphWeek.SetWeely_Wake_Data(DRFunc.getReportGraph(0,7));
		GraphWeek.UiUpdate();
		Log.d("DixRptW","2223 : Report_Week_8");			
	};
	
	/**
	 * Stores the selection and reloads the current week, using the page type from DRFunc rather
	 * than the argument.
	 */
	public void DataReload(final int selection){
		Selection = selection;
		WeeklyDataLoad(DRFunc.getReportPage());
	}
	
   /**
    * Keeps a reference to the caller's Calendar, not a copy, so later swipes and picks change the
    * caller's object too. The date is not moved to a Sunday here.
    */
   public void setWeekReport(Calendar WeekDate){
   	WeekReport = WeekDate;
   	SelectedDate.setText(sdf.format(WeekReport.getTime()));
   	WeeklyDataLoad(DRFunc.getReportPage());
   }

	
	
	private void InitComp() {
		// Private app preferences; only Setting_User_isMetric is read in this file.
		this.Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);

		// WeeklyDataLoad and the listeners below all depend on DRFunc being set here; onCreateView
		// sets it again after InitComp returns.
		DRFunc = (DataProcess)this.getActivity().getApplicationContext();
		
		// Starts from the current time; the loop further down moves it back to that week's Sunday.
		WeekReport.setTime(Calendar.getInstance().getTime());
		
		SelectedDate = (TextView)view.findViewById(R.id.report_displaying_date);
		Block_1a = (TextView)view.findViewById(R.id.report_block1_val);
		Block_3a = (TextView)view.findViewById(R.id.report_block3_val);
		Block_5a = (TextView)view.findViewById(R.id.report_block5_val);
		Block_1b = (TextView)view.findViewById(R.id.report_block1_unit);
		Block_3b = (TextView)view.findViewById(R.id.report_block3_unit);
		Block_5b = (TextView)view.findViewById(R.id.report_block5_unit);
		
		Block_2a = (TextView)view.findViewById(R.id.report_block2_hval);
		Block_2b = (TextView)view.findViewById(R.id.report_block2_hunit);		
		Block_2c = (TextView)view.findViewById(R.id.report_block2_hdot);
		Block_2d = (TextView)view.findViewById(R.id.report_block2_hmin);
		Block_2e = (TextView)view.findViewById(R.id.report_block2_min);
		Block_2f = (TextView)view.findViewById(R.id.report_block2_dot);
		Block_2g = (TextView)view.findViewById(R.id.report_block2_unit);
		
		Block_4a = (TextView)view.findViewById(R.id.report_block4_hval);
		Block_4b = (TextView)view.findViewById(R.id.report_block4_hunit);		
		Block_4c = (TextView)view.findViewById(R.id.report_block4_hdot);
		Block_4d = (TextView)view.findViewById(R.id.report_block4_hmin);
		Block_4e = (TextView)view.findViewById(R.id.report_block4_min);
		Block_4f = (TextView)view.findViewById(R.id.report_block4_dot);
		Block_4g = (TextView)view.findViewById(R.id.report_block4_unit);		
 		
		GraphWeek =(GraphView_Week)view.findViewById(R.id.report_graph_week);
		
		// Screen width in pixels, passed to the graph and also used to limit scrolling.
		int myWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
		
		GraphWeek.setScreenSize(myWidth);
		
		scroll = (MyHorizontalScroll)view.findViewById(R.id.report_graph_scroll);
		scroll.setMyScrollViewListener(new MyHorizontalScroll.MyScrollViewListener() {
    	   public void onScrollChanged(int l, int t, int oldl, int oldt) {
    		   GraphWeek.setXOffset(scroll.getScrollX());
    		   // Furthest scroll allowed is the graph width plus a 20-pixel margin minus the
    		   // screen width. For example, 1500 + 20 - 1080 gives 440, and any scroll past that
    		   // is pulled back.
    		   int maxScroll = GraphWeek.GetMaxWidth() + 20 - getActivity().getWindowManager().getDefaultDisplay().getWidth();
		         if (scroll.getScrollX() >= maxScroll) {
		        	 scroll.setScrollX(maxScroll);
		         }    		   
    	   	}	          
		});
		
		Block_2 = (LinearLayout)view.findViewById(R.id.report_block_2);		
		Block_2.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 // Only ACTION_DOWN and ACTION_UP are handled; moves between them are ignored, and
				 // only the two end points are compared.
				 switch(event.getAction()){
		            case MotionEvent.ACTION_DOWN:{
		                x1 = event.getX();
		                break;
		            }
		            case MotionEvent.ACTION_UP:{
		                x2 = event.getX();
		                if(Math.abs(x2-x1)>MIN_DISTANCE){
		                    // A finger moving leftward (x1 > x2) goes forward one week, and a
		                    // rightward move goes back one week. Travel of 100 pixels or less
		                    // changes nothing.
		                    if(x1>x2){
		                    	Log.d("DixRptW","Left");
		                    	WeekReport.add(Calendar.DAY_OF_YEAR,7);
		                    	SelectedDate.setText(sdf.format(WeekReport.getTime()));
		                    	WeeklyDataLoad(DRFunc.getReportPage());
		                    }else{
		                    	Log.d("DixRptW","Right");
		                    	WeekReport.add(Calendar.DAY_OF_YEAR,-7);
		                    	SelectedDate.setText(sdf.format(WeekReport.getTime()));
		                		WeeklyDataLoad(DRFunc.getReportPage());
		                    }
		                }
		                break;
		            }
				 }
				// Returning true consumes every event, including ACTION_DOWN, which Android needs
				// before it will deliver the later ACTION_UP to this listener.
				return true;
			}			
		});
		
		// Runs after the listeners are set, so the first load in onCreateView already uses the
		// Sunday that starts the current week.
		while(WeekReport.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			WeekReport.add(Calendar.DAY_OF_YEAR,-1);
		}			
		SelectedDate.setText(sdf.format(WeekReport.getTime()));
		SelectedDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("DixRptW","297 : SelectedDate : setOnClickListener");
				// Gives the current time, used only as the picker's upper limit.
				Calendar calendar = Calendar.getInstance();
    			DatePickerDialog datePickerDialog = new DatePickerDialog(
    					getActivity(), 
    					datepicker,  
    					WeekReport.get(Calendar.YEAR),
    					WeekReport.get(Calendar.MONTH),
    					WeekReport.get(Calendar.DAY_OF_MONTH)
    					);
	        // Days after today cannot be picked. The dialog opens on the current WeekReport date,
	        // and onDateSet moves the chosen day back to its Sunday.
	        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
	        datePickerDialog.show();
			}
		});
	}
}
