/*
 * Shows a one-month activity report as a Fragment: onCreateView binds views and listeners in
 * InitComp, then MonthDataLoad reads the month's summary and graph series from the application
 * object (cast to DataProcess) and writes them into the blocks and the GraphView_Month. The shown
 * month lives in the MonthReport calendar. A horizontal swipe on block 2, the month/year picker
 * dialog and setMonthReport each change that calendar and call MonthDataLoad again. MonthDataLoad
 * depends on Prefs and the views, so InitComp must have run before any of these paths.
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
import com.gardenia.graphview.GraphView_Month;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.MyHorizontalScroll;

import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Report_Month extends Fragment {

	private View view;
	/**
	 * Month being shown. Swipes and the picker change this object in place; setMonthReport
	 * replaces the reference.
	 */
	private Calendar MonthReport=Calendar.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
	private TextView Block_1a,Block_3a,Block_5a,Block_1b,Block_3b,Block_5b;
	private TextView Block_2a,Block_2b,Block_2c,Block_2d,Block_2e,Block_2f,Block_2g;
	private TextView Block_4a,Block_4b,Block_4c,Block_4d,Block_4e,Block_4f,Block_4g;
	private GraphView_Month GraphMonth;
	private TextView Month_Value;
	private MyHorizontalScroll scroll;
	private LinearLayout Block_2;
	private float x1, x2;
	/**
	 * Minimum horizontal travel, in the pixel units of MotionEvent.getX(), for a touch on block 2
	 * to count as a swipe.
	 */
	static final int MIN_DISTANCE = 100;
	private int Selection=0;
	private DataProcess DRFunc;
	private SharedPreferences Prefs;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.report_month, null);
		InitComp();
		DRFunc = (DataProcess) getActivity().getApplicationContext();
		// The page index from DataProcess chooses both the block-3 content and which graph title
		// and unit are set below.
		MonthDataLoad(DRFunc.getReportPage());
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * Rebuilds every block and the graph for the current MonthReport; every path that changes the
	 * month or page calls this again.
	 */
	private void MonthDataLoad(int SelGraph) {
		DecimalFormat format;

		DRFunc.LoadMonthlyData(MonthReport);
		Month_Value.setText(sdf.format(MonthReport.getTime()));

		HashMap<String, Object>  SummaryData= DRFunc.getReportSummary(1);

		// Each key must hold an Integer (distance and calories a Long); a missing key gives null and the unboxing throws
		// NullPointerException.
		int step = (Integer) SummaryData.get("Monthly_Summary_Step");
		long distance = (Long) SummaryData.get("Monthly_Summary_Distance");
		long Calorie = (Long) SummaryData.get("Monthly_Summary_Calories");
		int Active = (Integer) SummaryData.get("Monthly_Summary_Active");
		int Sleep = (Integer) SummaryData.get("Monthly_Summary_Sleep");
		int Deep_Sleep = (Integer) SummaryData.get("Monthly_Summary_Deep_Sleep");
		int hr = (Integer) SummaryData.get("Monthly_Summary_HeartRate");

		Log.d("DixRptM","89 : S/D/C/A/S/dS : "+step+"|"+distance+"|"+Calorie+"|"+Active+"|"+Sleep+"|"+Deep_Sleep+"|"+hr);



		// Only page 1 shows distance in block 3; every other page value, 0 and 2 to 5 included,
		// shows calories there.
		if (SelGraph==1){
			format = new DecimalFormat("0.0");
			format.setRoundingMode(RoundingMode.DOWN);
			// Divides by 10^7 and truncates to one decimal, so 123456789 shows as "12.3". The
			// metric setting picks only the unit label and defaults to km when unset.
			Block_3a.setText(""+format.format((double)distance/10000000));

			if (Prefs.getBoolean("Setting_User_isMetric", true)==true){
				Block_3b.setText(""+getString(R.string.unit_km));
			}else{
				Block_3b.setText(""+getString(R.string.unit_mile));
			}
		}else{
			// Long integer division drops the remainder, so 1234567 shows as 123.
			Block_3a.setText(""+Calorie/10000);
			Block_3b.setText(getString(R.string.unit_cal));
		}
		Block_1a.setText(""+step);



		// Splits minutes into hours and minutes. Active=125 gives hour 2 and minute 5, shown as
		// "2" and "05" in the hour views. Active=45 hides those views and shows "45" in the
		// minutes-only group instead.
		int Active_Time_Hour=Active/60;
		int Active_Time_Minute=Active%60;

		if (Active_Time_Hour>0){
			Block_2a.setVisibility(View.VISIBLE);
			Block_2b.setVisibility(View.VISIBLE);
			Block_2c.setVisibility(View.VISIBLE);
			Block_2d.setVisibility(View.VISIBLE);
			Block_2e.setVisibility(View.GONE);
			Block_2f.setVisibility(View.GONE);
			Block_2g.setVisibility(View.GONE);
			Block_2a.setText(String.valueOf(Active_Time_Hour));
			if (Active_Time_Minute>9){
				Block_2d.setText(String.valueOf(Active_Time_Minute%60));
			}else{
				Block_2d.setText("0"+String.valueOf(Active_Time_Minute%60));
			}
		}else{
			Block_2a.setVisibility(View.GONE);
			Block_2b.setVisibility(View.GONE);
			Block_2c.setVisibility(View.GONE);
			Block_2d.setVisibility(View.GONE);
			Block_2e.setVisibility(View.VISIBLE);
			Block_2f.setVisibility(View.VISIBLE);
			Block_2g.setVisibility(View.VISIBLE);
			Block_2e.setText(String.valueOf(Active));
		}

		// The zero check avoids dividing by zero when no sleep was recorded.
		if (Sleep==0){
			Block_5a.setText("0");
		}else{
			// Deep-sleep share as a percentage with one decimal, e.g. 90 of 400 minutes gives
			// "22.5". Locale.US keeps the decimal point a dot on every device locale.
			Block_5a.setText(String.format(Locale.US, "%.1f", ((double)Deep_Sleep*100.0)/(double)Sleep));
		}

		int Sleep_Time_Hour=Sleep/60;
		int Sleep_Time_Minute=Sleep%60;

		// Same hour/minute split and view swap as for active time, applied to the sleep blocks.
		if (Sleep_Time_Hour>0){
			Block_4a.setVisibility(View.VISIBLE);
			Block_4b.setVisibility(View.VISIBLE);
			Block_4c.setVisibility(View.VISIBLE);
			Block_4d.setVisibility(View.VISIBLE);
			Block_4e.setVisibility(View.GONE);
			Block_4f.setVisibility(View.GONE);
			Block_4g.setVisibility(View.GONE);
			Block_4a.setText(String.valueOf(Sleep_Time_Hour));
			if (Sleep_Time_Minute>9){
				Block_4d.setText(String.valueOf(Sleep_Time_Minute%60));
			}else{
				Block_4d.setText("0"+String.valueOf(Sleep_Time_Minute%60));
			}
		}else{
			Block_4a.setVisibility(View.GONE);
			Block_4b.setVisibility(View.GONE);
			Block_4c.setVisibility(View.GONE);
			Block_4d.setVisibility(View.GONE);
			Block_4e.setVisibility(View.VISIBLE);
			Block_4f.setVisibility(View.VISIBLE);
			Block_4g.setVisibility(View.VISIBLE);
			Block_4e.setText(String.valueOf(Sleep));
		}
		GraphMonth.setStartDate(MonthReport);
		// Maps page to title index and unit: 1 to 0 (km or mile), 2 to 1 (Cal), 0 to 2 (steps), 4
		// to 3 (hrs), 3 to 4 (mins), 5 to 5 (BPM). Any other page leaves the previous title and
		// unit in place.
		if (SelGraph == 1) {
			GraphMonth.setGraphTitle("",0);

			if (Prefs.getBoolean("Setting_User_isMetric", true)==true){
				GraphMonth.SetUnitTitle("km");
			}else{
				GraphMonth.SetUnitTitle("mile");
			}

			GraphMonth.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		else if (SelGraph == 2) {
			GraphMonth.setGraphTitle("",1);
			GraphMonth.SetUnitTitle("Cal");
			GraphMonth.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		else if (SelGraph == 0) {
			GraphMonth.setGraphTitle("",2);
			GraphMonth.SetUnitTitle(getString(R.string.Report_Graph_UnitTitle_steps));
			GraphMonth.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		else if (SelGraph == 4) {
			GraphMonth.setGraphTitle("",3);
			GraphMonth.SetUnitTitle("hrs");
			GraphMonth.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		else if (SelGraph == 3) {
			GraphMonth.setGraphTitle("",4);

			GraphMonth.SetUnitTitle("mins");
			GraphMonth.setBackgroundColor(Color.rgb(255, 255, 255));
		}

		else if (SelGraph == 5) {
			GraphMonth.setGraphTitle("",5);

			GraphMonth.SetUnitTitle(getString(R.string.Unit_BPM));
			GraphMonth.setBackgroundColor(Color.rgb(255, 255, 255));
		}

		GraphMonth.InitTouch();
		// All eight series are loaded on each call whatever the page, then UiUpdate redraws with
		// them.
		GraphMonth.SetWeely_Distance_Data(DRFunc.getReportGraph(1,0));
		GraphMonth.SetWeely_Calories_Data(DRFunc.getReportGraph(1,1));
		GraphMonth.SetWeely_Step_Data(DRFunc.getReportGraph(1,2));
		GraphMonth.SetWeely_Sleep_Data(DRFunc.getReportGraph(1,3));
		GraphMonth.SetWeely_Active_Data(DRFunc.getReportGraph(1,4));
		GraphMonth.SetWeekly_Graph_HR(DRFunc.getReportGraph(1,5));

		GraphMonth.SetWeely_Light_Data(DRFunc.getReportGraph(1,6));
		GraphMonth.SetWeely_Wake_Data(DRFunc.getReportGraph(1,7));


		GraphMonth.UiUpdate();
	}

	/**
	 * Stores pos in Selection and reloads; the graph shown still comes from
	 * DRFunc.getReportPage().
	 */
	public void DataReload(int pos){
		Selection=pos;
		MonthDataLoad(DRFunc.getReportPage());
	}

	/**
	 * Keeps the caller's Calendar as given, without resetting the day to 1. Later swipes and
	 * picker choices change that same object.
	 */
	public void setMonthReport(Calendar x){
		MonthReport = x;
		MonthDataLoad(DRFunc.getReportPage());
	}

	private void InitComp(){
		// Prefs is read by MonthDataLoad for the metric flag, so it must be set before the first
		// load.
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		Block_1a=(TextView) view.findViewById(R.id.report_block1_val);
		Block_3a=(TextView) view.findViewById(R.id.report_block3_val);
		Block_5a=(TextView) view.findViewById(R.id.report_block5_val);
		Block_1b=(TextView) view.findViewById(R.id.report_block1_unit);
		Block_3b=(TextView) view.findViewById(R.id.report_block3_unit);
		Block_5b=(TextView) view.findViewById(R.id.report_block5_unit);
		Block_2a=(TextView) view.findViewById(R.id.report_block2_hval);
		Block_2b=(TextView) view.findViewById(R.id.report_block2_hunit);
		Block_2c=(TextView) view.findViewById(R.id.report_block2_hdot);
		Block_2d=(TextView) view.findViewById(R.id.report_block2_hmin);
		Block_2e=(TextView) view.findViewById(R.id.report_block2_min);
		Block_2f=(TextView) view.findViewById(R.id.report_block2_dot);
		Block_2g=(TextView) view.findViewById(R.id.report_block2_unit);
		Block_4a=(TextView) view.findViewById(R.id.report_block4_hval);
		Block_4b=(TextView) view.findViewById(R.id.report_block4_hunit);
		Block_4c=(TextView) view.findViewById(R.id.report_block4_hdot);
		Block_4d=(TextView) view.findViewById(R.id.report_block4_hmin);
		Block_4e=(TextView) view.findViewById(R.id.report_block4_min);
		Block_4f=(TextView) view.findViewById(R.id.report_block4_dot);
		Block_4g=(TextView) view.findViewById(R.id.report_block4_unit);
		MonthReport.setTime(Calendar.getInstance().getTime());
		// Starting on day 1 makes setStartDate receive the first of the month, and keeps month
		// steps from clamping a late day such as the 31st.
		MonthReport.set(Calendar.DAY_OF_MONTH, 1);
		DRFunc = (DataProcess) getActivity().getApplicationContext();

		GraphMonth = (GraphView_Month) view.findViewById(R.id.report_graph_month);
		// The graph and the scroll clamp both work from the display width in pixels.
		int screenWidth= getActivity().getWindowManager().getDefaultDisplay().getWidth();
		GraphMonth.setScreenSize(screenWidth);
		Month_Value=(TextView) view.findViewById(R.id.report_month_value);
		scroll = (MyHorizontalScroll) view.findViewById(R.id.report_graph_scroll);
		scroll.setMyScrollViewListener(new MyHorizontalScroll.MyScrollViewListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				GraphMonth.setXOffset(scroll.getScrollX());

				// Largest allowed scroll, graph width plus 20 minus screen width. For a 1500 px
				// graph on a 1080 px screen, scrolling stops at 440.
				int tempWidth= GraphMonth.GetMaxWidth()+20-getActivity().getWindowManager().getDefaultDisplay().getWidth();

				if (scroll.getScrollX()>=tempWidth){
					scroll.setScrollX(tempWidth);
				}
			}
		});
		Block_2 = (LinearLayout) view.findViewById(R.id.report_block_2);
		// Block 2 doubles as the swipe area for stepping between months.
		Block_2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// when user first touches the screen we get the x coordinate
					case MotionEvent.ACTION_DOWN: {
						x1 = event.getX();
						break;
					}
					case MotionEvent.ACTION_UP: {
						x2 = event.getX();
						
						// A move of 100 px or less counts as a tap and changes nothing. A finger
						// moving left (x1 greater than x2) advances one month; moving right goes
						// back one.
						if (Math.abs(x2 - x1) > MIN_DISTANCE) {
							// Right to left swipe: next month
							if (x1 > x2) {
								Log.d("DixRptM", "Left");
								MonthReport.add(Calendar.MONTH, 1);
								MonthDataLoad(DRFunc.getReportPage());

							}

							// Left to right swipe: previous month
							else {
								Log.d("DixRptM", "Right");
								MonthReport.add(Calendar.MONTH, -1);
								MonthDataLoad(DRFunc.getReportPage());
							}

						}
						break;
					}
				}
				// Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP
				// to this listener.
				return true;
			}
		});
		Month_Value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialogWithoutDateField().show();
			}	
		});	
	}

	/**
	 * Sets the chosen year and month with the day forced to 1, whatever day the dialog returned,
	 * then reloads.
	 */
	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(android.widget.DatePicker arg0, int year,	int MonthOfYear, int dayOfMonth) {
			MonthReport.set(year, MonthOfYear, 1);

			MonthDataLoad(DRFunc.getReportPage());
		}
	};

	private DatePickerDialog createDialogWithoutDateField() {
		// The dialog opens on MonthReport's year, month and day.
		DatePickerDialog dp = new DatePickerDialog(getActivity(), datepicker, MonthReport.get(Calendar.YEAR), MonthReport.get(Calendar.MONTH), MonthReport.get(Calendar.DAY_OF_MONTH));
		// Hide the day spinner via reflection so only month and year can be picked
		try {
			// Searches only the fields declared on the dialog's runtime class for one named
			// mDatePicker. If the platform uses other names, nothing matches and the day spinner
			// stays visible.
			Field[] datePickerDialogFields = dp.getClass().getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField.get(dp);
					// Scans the declared fields of mDatePicker's type for mDaySpinner, logging
					// each name, and hides that view when found.
					Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
					for (Field datePickerField : datePickerFields) {
						Log.i("test", datePickerField.getName());
						if ("mDaySpinner".equals(datePickerField.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = new Object();
							dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}

				}

			}
		} catch (Exception ex) {
		}
		// Any reflection failure is swallowed above, so a usable dialog is returned even when the
		// day field could not be hidden.
		return dp;
	}
}
