/*
 * Shows one calendar year of activity: totals for steps, distance or calories, active time, sleep
 * time and deep-sleep share, plus a yearly graph. Every refresh goes through YearDataLoad. It asks
 * the application-wide DataProcess to load the year held in YearReport, reads the summary map and
 * the graph series, and writes them into the TextViews and the GraphView_Year. The year changes
 * through setYearReport, a horizontal swipe on the active-time block, or a date dialog with its
 * day and month spinners hidden. Each of these changes YearReport and then reloads.
 */
package com.gardenia.report;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.gardenia.graphview.GraphView_Year;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.MyHorizontalScroll;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Report_Year extends Fragment {

	/**
	 * The year being shown. The swipe handler, the date dialog and setYearReport all change it,
	 * and only its YEAR field feeds the title.
	 */
	private Calendar YearReport = Calendar.getInstance();
	private View view;
	private TextView Block_1a, Block_1b, Block_2a, Block_2b, Block_2c, Block_2d;
	private TextView Block_3a, Block_3b, Block_4a, Block_4b, Block_4c, Block_4d;
	private TextView Block_5a, Block_5b, Block_2e, Block_2f, Block_2g, Block_4e, Block_4f, Block_4g;
	private LinearLayout Block_2;
	private DataProcess DRFunc;
	private SharedPreferences Prefs;
	private GraphView_Year GraphYear;
	/**
	 * Minimum horizontal travel, in the same pixel units as MotionEvent.getX, for a touch to count
	 * as a swipe.
	 */
	static final int MIN_DISTANCE = 100;
	/**
	 * X positions of the last ACTION_DOWN and ACTION_UP on the active-time block.
	 */
	private float x1, x2;
	private int Selection = 0;

	/**
	 * InitComp runs first because it binds every view and preference that the first YearDataLoad
	 * writes to.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("DixRptY", "45 : Report_Year.java : onCreateView");
		view = inflater.inflate(R.layout.report_year, null);
		InitComp();
		DRFunc = (DataProcess) getActivity().getApplicationContext();
		YearDataLoad(DRFunc.getReportPage());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Data Reload
	 */
	public void DataReload(int method) {
		// Stores the method and rebuilds the whole view for the current year. The mode passed to
		// YearDataLoad is taken from DRFunc.getReportPage().
		Selection = method;
		YearDataLoad(DRFunc.getReportPage());
	}

	/**
	 * Set Calendar
	 */
	public void setYearReport(Calendar YearReport) {
		// The field now refers to the caller's Calendar, so later swipes and dialog picks change
		// that same object in place.
		this.YearReport = YearReport;
		YearDataLoad(DRFunc.getReportPage());
	}

	/**
	 * Load Data
	 * 0 = Step
	 * 1 = Distance
	 * 2 = Calories
	 */
	private void YearDataLoad(int selection) {
		//подгрузка данных по выбранному году
		Year_Value.setText(String.valueOf(YearReport.get(Calendar.YEAR)));
		Log.d("DixRptY", "67 : Report_Year.java : Start Year Month");
		// Runs before the summary and graph reads below, which ask for period code 2.
		DRFunc.LoadYearData(YearReport);
		Log.d("DixRptY", "69 : Report_Year.java : End Year Month");
		HashMap<String, Object> summaryData = DRFunc.getReportSummary(2);
		// Each key must be present with an Integer value (distance and calories a Long). A missing key throws
		// NullPointerException when it is unboxed.
		int allStep = (int) summaryData.get("Year_Summary_Step");
		long allDistance = (long) summaryData.get("Year_Summary_Distance");
		long allCalories = (long) summaryData.get("Year_Summary_Calories");
		int allActive = (int) summaryData.get("Year_Summary_Active");
		int allSleep = (int) summaryData.get("Year_Summary_Sleep");
		int allDeepSleep = (int) summaryData.get("Year_Summary_Deep_Sleep");

		int allHR = (int) summaryData.get("Year_Summary_HeartRate");
		Log.d("DixRptY", "97 : S/D/C/A/S/dS : " + allStep + "|" + allDistance + "|" + allCalories + "|" + allActive + "|" + allSleep + "|" + allDeepSleep);
		if (selection == 1) {
			//заполнение данных по дистанции
			DecimalFormat df = new DecimalFormat("0.0");
			// Rounding down truncates instead of rounding: a stored distance of 123456789 divides
			// to 12.3456789 and shows as 12.3, not 12.35 rounded up.
			df.setRoundingMode(RoundingMode.DOWN);
			Block_3a.setText(df.format((double) allDistance / 10000000));
			Block_3b.setText(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.unit_km) : getString(R.string.unit_mile));
		} else {
			//заполнение данных по калориям
			Block_3a.setText(allCalories / 10000 + "");
			// Every selection other than 1 lands here, so steps, sleep and heart-rate modes show
			// calories too. The integer division drops the remainder: 1234567 gives 123.
			Block_3b.setText(getString(R.string.unit_cal));
		}

		// Steps are always shown as the raw integer, whatever the selection.
		Block_1a.setText(allStep + "");

		//заполнение данных по активному времени
		if (allActive / 60 > 0) {
			// At least 60 minutes uses the hours-and-minutes views (2a to 2d). Under 60 uses the
			// plain minutes views (2e to 2g), so exactly one of the two groups is visible.
			Block_2a.setVisibility(View.VISIBLE);
			Block_2b.setVisibility(View.VISIBLE);
			Block_2c.setVisibility(View.VISIBLE);
			Block_2d.setVisibility(View.VISIBLE);
			Block_2e.setVisibility(View.GONE);
			Block_2f.setVisibility(View.GONE);
			Block_2g.setVisibility(View.GONE);
			Block_2a.setText(String.valueOf(allActive / 60));
			// Minutes are zero-padded to two digits: 135 shows as 2 and 15, and 125 shows as 2 and
			// 05.
			String Temp = (allActive % 60) > 9 ? String.valueOf((allActive % 60) % 60) : "0" + String.valueOf((allActive % 60) % 60);
			Block_2d.setText(Temp);
		} else {
			// For values 0 to 59 the raw minute count goes into Block_2e.
			Block_2a.setVisibility(View.GONE);
			Block_2b.setVisibility(View.GONE);
			Block_2c.setVisibility(View.GONE);
			Block_2d.setVisibility(View.GONE);
			Block_2e.setVisibility(View.VISIBLE);
			Block_2f.setVisibility(View.VISIBLE);
			Block_2g.setVisibility(View.VISIBLE);
			Block_2e.setText(String.valueOf(allActive));
		}

		//заполнение данных по качеству сна
		if (allSleep == 0)
			Block_5a.setText("0");
		else
			Block_5a.setText(String.format(Locale.US, "%.1f", (Double.valueOf(allDeepSleep) * 100 / Double.valueOf(allSleep))));

		//заполнение данных по времени сна
		if (allSleep / 60 > 0) {
			// Sleep quality above is deep sleep as a percentage of all sleep, with one decimal and
			// a dot separator because of Locale.US; 90 of 360 gives 25.0. Zero sleep shows 0
			// instead of dividing by zero. Sleep time here uses the same hour and minute split as
			// active time.
			Block_4a.setVisibility(View.VISIBLE);
			Block_4b.setVisibility(View.VISIBLE);
			Block_4c.setVisibility(View.VISIBLE);
			Block_4d.setVisibility(View.VISIBLE);
			Block_4e.setVisibility(View.GONE);
			Block_4f.setVisibility(View.GONE);
			Block_4g.setVisibility(View.GONE);
			Block_4a.setText(String.valueOf(allSleep / 60));
			String Temp = (allSleep % 60) > 9 ? String.valueOf((allSleep % 60) % 60) : "0" + String.valueOf((allSleep % 60) % 60);
			Block_4d.setText(Temp);
		} else {
			Block_4a.setVisibility(View.GONE);
			Block_4b.setVisibility(View.GONE);
			Block_4c.setVisibility(View.GONE);
			Block_4d.setVisibility(View.GONE);
			Block_4e.setVisibility(View.VISIBLE);
			Block_4f.setVisibility(View.VISIBLE);
			Block_4g.setVisibility(View.VISIBLE);
			Block_4e.setText(String.valueOf(allSleep));
		}

		// The graph starts from the same Calendar, so it follows whatever year the summary used.
		GraphYear.setStartDate(YearReport);
		// Selection values and graph title indices differ: 0 maps to 2 (steps), 1 to 0 (distance),
		// 2 to 1 (calories), 3 to 4 (minutes), 4 to 3 (hours) and 5 to 5 (BPM). Any other value
		// leaves the title and unit as they were.
		if (selection == 1) {
			GraphYear.setGraphTitle("", 0);
			GraphYear.SetUnitTitle(Prefs.getBoolean("Setting_User_isMetric", true) ? "km" : "mile");
		} else if (selection == 2) {
			GraphYear.setGraphTitle("", 1);
			GraphYear.SetUnitTitle("Cal");
		} else if (selection == 0) {
			GraphYear.setGraphTitle("", 2);
			GraphYear.SetUnitTitle(getString(R.string.Report_Graph_UnitTitle_steps));
		} else if (selection == 4) {
			GraphYear.setGraphTitle("", 3);
			GraphYear.SetUnitTitle("hrs");
		} else if (selection == 3) {
			GraphYear.setGraphTitle("", 4);
			GraphYear.SetUnitTitle("mins");
		} else if (selection == 5) {
			GraphYear.setGraphTitle("", 5);
			GraphYear.SetUnitTitle(getString(R.string.Unit_BPM));
		}
		// Touch state is reset before the eight series below are replaced. Series indices 0 to 7
		// of getReportGraph(2, k) each go to their own setter.
		GraphYear.InitTouch();
		//дистанция
		GraphYear.SetWeely_Distance_Data(DRFunc.getReportGraph(2, 0));
		//калории
		GraphYear.SetWeely_Calories_Data(DRFunc.getReportGraph(2, 1));
		//шаги
		GraphYear.SetWeely_Step_Data(DRFunc.getReportGraph(2, 2));
		//сон
		GraphYear.SetWeely_Sleep_Data(DRFunc.getReportGraph(2, 3));
		//актив
		GraphYear.SetWeely_Active_Data(DRFunc.getReportGraph(2, 4));
		//пульс
		GraphYear.SetWeekly_Graph_HR(DRFunc.getReportGraph(2, 5));
		//часы сна
		GraphYear.SetWeely_Light_Data(DRFunc.getReportGraph(2, 6));
		GraphYear.SetWeely_Wake_Data(DRFunc.getReportGraph(2, 7));
		// Redraw runs last so it sees all eight newly set series.
		GraphYear.UiUpdate();
	}

	/**
	 * initialize the parmeter fot the component
	 */
	private MyHorizontalScroll scroll;

	private void InitComp() {
		// Settings storage is private to the app. The load reads Setting_User_isMetric from it to
		// choose km or mile.
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		Block_1a = (TextView) view.findViewById(R.id.report_block1_val);
		Block_3a = (TextView) view.findViewById(R.id.report_block3_val);
		Block_5a = (TextView) view.findViewById(R.id.report_block5_val);
		Block_1b = (TextView) view.findViewById(R.id.report_block1_unit);
		Block_3b = (TextView) view.findViewById(R.id.report_block3_unit);
		Block_5b = (TextView) view.findViewById(R.id.report_block5_unit);
		Block_2a = (TextView) view.findViewById(R.id.report_block2_hval);
		Block_2b = (TextView) view.findViewById(R.id.report_block2_hunit);
		Block_2c = (TextView) view.findViewById(R.id.report_block2_hdot);
		Block_2d = (TextView) view.findViewById(R.id.report_block2_hmin);
		Block_2e = (TextView) view.findViewById(R.id.report_block2_min);
		Block_2f = (TextView) view.findViewById(R.id.report_block2_dot);
		Block_2g = (TextView) view.findViewById(R.id.report_block2_unit);
		Block_4a = (TextView) view.findViewById(R.id.report_block4_hval);
		Block_4b = (TextView) view.findViewById(R.id.report_block4_hunit);
		Block_4c = (TextView) view.findViewById(R.id.report_block4_hdot);
		Block_4d = (TextView) view.findViewById(R.id.report_block4_hmin);
		Block_4e = (TextView) view.findViewById(R.id.report_block4_min);
		Block_4f = (TextView) view.findViewById(R.id.report_block4_dot);
		Block_4g = (TextView) view.findViewById(R.id.report_block4_unit);
		// Start at today, then move to day 1 of Calendar.MONTH 1. Months are zero-based, so that
		// is February of the current year.
		YearReport.setTime(Calendar.getInstance().getTime());
		YearReport.set(Calendar.MONTH, 1);
		YearReport.set(Calendar.DAY_OF_MONTH, 1);
		DRFunc = (DataProcess) getActivity().getApplicationContext();

		GraphYear = (GraphView_Year) view.findViewById(R.id.report_graph_year);
		Year_Value = (TextView) view.findViewById(R.id.report_year_value);

		// The graph is told the full display width so it can lay out relative to what fits on
		// screen.
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

		GraphYear.setScreenSize(screenWidth);

		scroll = (MyHorizontalScroll) view.findViewById(R.id.report_graph_scroll);
		// Keeps the graph's drawing offset matched to the horizontal scroll position, so both move
		// together.
		scroll.setMyScrollViewListener(new MyHorizontalScroll.MyScrollViewListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				GraphYear.setXOffset(scroll.getScrollX());
			}
		});

		Block_2 = (LinearLayout) view.findViewById(R.id.report_block_2);
		// A horizontal swipe on this block moves the year: a finger moving left shows the next
		// year, and a finger moving right shows the previous one.
		Block_2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();

				switch (action) {
					case MotionEvent.ACTION_DOWN:
						x1 = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						x2 = event.getX();
						float deltaX = x2 - x1;
						// Example: down at 400 and up at 250 gives deltaX of -150. Its size is
						// over 100 and x1 is greater than x2, so the year goes up by one. Moves of
						// 100 or less are ignored.
						if (Math.abs(deltaX) > MIN_DISTANCE) {
							if (x1 > x2) {
								Log.d("DixRptY", "Left");
								YearReport.add(Calendar.YEAR, 1);
								YearDataLoad(DRFunc.getReportPage());
							} else {
								Log.d("DixRptY", "Right");
								YearReport.add(Calendar.YEAR, -1);
								YearDataLoad(DRFunc.getReportPage());
							}
						}
						break;
				}
				// Returning true for ACTION_DOWN as well is what makes the matching ACTION_UP
				// reach this listener.
				return true;
			}
		});

		// Tapping the year label opens a picker that shows only the year.
		Year_Value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DatePickerDialog dpdYear = createDialogWithoutDateField();
				dpdYear.show();
			}
		});
	}

	/**
	 * i is the year and i1 the zero-based month. The day is forced to 1 and the whole view
	 * reloads.
	 */
	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
			YearReport.set(i, i1, 1);
			YearDataLoad(DRFunc.getReportPage());
		}
	};

	private TextView Year_Value;

	/**
	 * The picker opens on the YearReport date and reports back through datepicker.
	 */
	private DatePickerDialog createDialogWithoutDateField() {
		DatePickerDialog dpd = new DatePickerDialog(getActivity(), datepicker, YearReport.get(Calendar.YEAR), YearReport.get(Calendar.MONTH), YearReport.get(Calendar.DAY_OF_MONTH));
		try {
			// Reflection finds the dialog's mDatePicker field, then looks through the fields
			// declared on that field's type for the day and month spinners.
			java.lang.reflect.Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
			for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
					// getDeclaredFields covers only fields declared directly on that class. If no
					// field matches mDaySpinner or mMonthSpinner, nothing is hidden.
					java.lang.reflect.Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
					for (java.lang.reflect.Field datePickerField : datePickerFields) {
						Log.i("test", datePickerField.getName());
						if ("mDaySpinner".equals(datePickerField.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = new Object();
							// The spinner is taken from this dialog's own DatePicker instance and
							// set to GONE, so only the year can be changed.
							dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						} else if ("mMonthSpinner".equals(datePickerField.getName())) {
							datePickerField.setAccessible(true);
							Object monthPicker = new Object();
							monthPicker = datePickerField.get(datePicker);
							((View) monthPicker).setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		// Any exception from the reflection is swallowed, and in that case the dialog comes back
		// with all date fields visible.
		return dpd;
	}
}
