package com.gardenia.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallatro.sdk.WB_ANCS_SDK;
import com.gardenia.rallatro.R;
import com.gardenia.ulity.cs_button;
import java.text.NumberFormat;
import java.util.Locale;

public class Setting  extends AppCompatActivity {
	private EditText Daily_Calories;
	private EditText Daily_Distance;
	private TextView Daily_Goal_Type;
	private EditText Daily_Step;
	private ImageView DeleteIcon;
	private cs_button Goal_Alert;
	private boolean Goal_sel_Alert;
	private boolean Goal_sel_Daily;
	private boolean Goal_sel_Show;
	private SharedPreferences Prefs;
	private ProgressDialog ProgressBarDialog;
	private View showGoal_line;
	private RelativeLayout showType_Layout;
	private View showType_line;
	private boolean hasEdit;

	/**
	 * Calls setContentView on every resume, so InitComp must run after it: every view reference
	 * and listener is rebound to the fresh layout.
	 */
	@Override
	protected void onResume() {

		VisibleSetting();
		InitComp();
		super.onResume();
	}

	private void InitActionBar() {
		final ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		View AB_view = getLayoutInflater().inflate(R.layout.custom_titlebar, null);
		actionBar.setCustomView(AB_view, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		// Clearing the Toolbar's start inset lets the custom title bar fill the full width. The
		// check covers the case where the custom view's parent is not a Toolbar.
		if (AB_view.getParent() instanceof Toolbar) {
			Toolbar parent = (Toolbar) AB_view.getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}

		DeleteIcon = (ImageView) findViewById(R.id.hrm_history_delete_icon);
		DeleteIcon.setVisibility(View.INVISIBLE);

		final TextView title = (TextView) findViewById(R.id.titlebar_msg);
		title.setText(R.string.menu_setting);

		RelativeLayout titlebar_back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		cs_button imageView = (cs_button) findViewById(R.id.titlebar_back_icon);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void VisibleSetting()
	{
		setContentView(R.layout.setting_18020);
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d("Setting", "0450 : onPause() : hasEdit = " + hasEdit);

		// Moving focus across the fields makes each field that loses focus run its listener, which
		// clamps, stores and (if connected) sends its value. The values are then clamped and
		// stored again below.
		Daily_Step.requestFocus();
		Daily_Distance.requestFocus();
		Daily_Calories.requestFocus();

		// Step
		Daily_Step.requestFocus();
		String stepStr = Daily_Step.getText().toString();
		if (stepStr.equals("")) {
			stepStr = "1";
		}
		// Parsed as a double then truncated, so "12.7" becomes 12. A huge value saturates at
		// Integer.MAX_VALUE and still clamps to max. Empty or 0 becomes 1. These limits are
		// repeated in the Daily_Step focus listener and must stay in step with it.
		int realStep = (int) Double.parseDouble(stepStr);
		int max = 99999;
		if (realStep >= max) {
			stepStr = String.valueOf(max);
		} else if (realStep == 0) {
			stepStr = "1";
		} else {
			stepStr = String.valueOf(realStep);
		}
		Daily_Step.setText(stepStr);
		Prefs.edit().putInt("Setting_Band_Daily_Step", Integer.valueOf(stepStr)).apply();

		// Calories
		String caloriesStr = Daily_Calories.getText().toString();
		if (caloriesStr.equals("")) {
			caloriesStr = "1";
		}
		// Same rules as steps, with a 9999 cap. They are repeated in the Daily_Calories focus
		// listener.
		int realCalories = (int) Double.parseDouble(caloriesStr);
		max = 9999;
		if (realCalories >= max) {
			caloriesStr = String.valueOf(max);
		} else if (realCalories == 0) {
			caloriesStr = "1";
		} else {
			caloriesStr = String.valueOf(realCalories);
		}
		Daily_Calories.setText(caloriesStr);
		Prefs.edit().putInt("Setting_Band_Daily_Calories", Integer.valueOf(caloriesStr)).apply();

		// Distance
		String distanceStr = Daily_Distance.getText().toString();
		if (distanceStr.equals("")) {
			distanceStr = "1";
		}

		double drealDistance = Double.parseDouble(distanceStr);

		drealDistance = round(drealDistance, 2);
		// Default text for the zero case: 0 is shown as "1.00" and stored as 1 km or 1 mile.
		distanceStr = "1.00";

		// Setting_Band_Daily_Distance is always stored in whole meters, whichever unit is shown.
		// These branches are repeated in the Daily_Distance focus listener.
		if (!Prefs.getBoolean("Setting_User_isMetric", true))
		{
			// The 62.13 mile cap matches the 99.99 km metric cap. 62.13 / 0.6215040397762586 *
			// 1000 is about 99967 m after truncation.
			if (drealDistance >= 62.13) {
				drealDistance = 62.13;
				distanceStr = "62.13";
			} else if (drealDistance == 0) {
				drealDistance = 1;
			} else {
				distanceStr = String.valueOf(drealDistance);
			}
			Daily_Distance.setText(distanceStr);
			// Miles back to meters
			double meters = drealDistance / 0.6215040397762586 * 1000;
			Log.d("Setting", "428 : " + drealDistance + "  " + meters);
			Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)meters).apply();
		}
		else
		{
			if (drealDistance >= 99.99) {
				drealDistance = 99.99;
				distanceStr = "99.99";
			} else if (drealDistance == 0) {
				drealDistance = 1;
			} else {
				distanceStr = String.valueOf(drealDistance);
			}
			Daily_Distance.setText(distanceStr);
			// Kilometers to meters, for example 5.5 km is stored as 5500.
			drealDistance = drealDistance * 1000;
			Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)drealDistance).apply();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		BroadcastUnRegister();
		Log.d("Setting", "0601 : onDestroy()");
	}

	private void InitProgressDialog()
	{
		ProgressBarDialog = new ProgressDialog(this);
		ProgressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		ProgressBarDialog.setProgress(0);
		// With max 1000 and one fraction digit, each progress step is 0.1 %, so 505 shows as 50.5
		// %. A null number format hides the "x/1000" text.
		ProgressBarDialog.setMax(1000);
		ProgressBarDialog.setTitle(getString(R.string.Firmware_Updating_WristBand));
		ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));
		ProgressBarDialog.setCancelable(false);
		NumberFormat format = NumberFormat.getPercentInstance();
		format.setMaximumFractionDigits(1);
		ProgressBarDialog.setProgressPercentFormat(format);
		ProgressBarDialog.setProgressNumberFormat(null);
	}


	private void InitComp()
	{

		Log.d("Setting", " 280 : InitComp()");
		// Prefs must be set before the Init* calls below, which all read from it.
		Prefs = this.getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		Log.d("Setting", "286 : Setting_User_isMetric = " + Prefs.getBoolean("Setting_User_isMetric", true));
		Log.d("Setting", "387 : Setting_Band_Daily_Distance = " + Prefs.getInt("Setting_Band_Daily_Distance", 5000));
		InitTimeComp();
		InitDailyGoal();
		InitWorkoutGoal();
		InitGeneralComp();
		InitWristBandComp();
		InitHR_Layout();
		InitNewFunc();
	}

	private void InitNewFunc()
	{
		Goal_Alert = (cs_button) findViewById(R.id.showGoalAlert_switch);
		showGoal_line = findViewById(R.id.showGoalLine);
		showGoal_line.setVisibility(View.GONE);

		// Re-mirrors User_Setting_Goal_Alert into Setting_Band_is_Alarm_Step_On on every init, so
		// the two keys always agree.
		Goal_sel_Alert = Prefs.getBoolean("User_Setting_Goal_Alert", false);
		if (Goal_sel_Alert)
		{
			Goal_Alert.setText(getString(R.string.Selection_ON));
			Goal_Alert.setBackgroundResource(R.drawable.toggle_on);
			Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", true).apply();
		}
		else
		{
			Goal_Alert.setText(getString(R.string.Selection_OFF));
			Goal_Alert.setBackgroundResource(R.drawable.button_off);
			Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", false).apply();
		}
		// Flips both keys together. The WB_ANCS_SDK service is asked to resend the daily goal only
		// while WB_ConnectionStatus is true.
		Goal_Alert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (Goal_sel_Alert == false) {
					Goal_Alert.setText(getString(R.string.Selection_ON));
					Goal_Alert.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("User_Setting_Goal_Alert", true).apply();
					Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", true).apply();
					Goal_sel_Alert = true;
				} else {
					Goal_Alert.setText(getString(R.string.Selection_OFF));
					Goal_Alert.setBackgroundResource(R.drawable.button_off);
					Prefs.edit().putBoolean("User_Setting_Goal_Alert", false).apply();
					Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", false).apply();
					Goal_sel_Alert = false;
				}

				Log.d("Setting", "371 : Goal_sel_Alert = " + Goal_sel_Alert);
				if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
					Intent SendData = new Intent(Setting.this, WB_ANCS_SDK.class);
					SendData.putExtra("ANCS_SetDailyGoal", true);
					startService(SendData);
				}
			}
		});


		// Goal_sel_Show holds the inverse of User_Setting_Goal_Dow.
		Goal_sel_Show = !Prefs.getBoolean("User_Setting_Goal_Dow", false);

		Log.d("Setting", "618 : Check Goal_sel_Show : " + Goal_sel_Show);
	}

	private void InitWorkoutGoal()
	{
		showType_Layout = (RelativeLayout) findViewById(R.id.goalTypeRow);
		showType_line = findViewById(R.id.goalTypeLine);

		showType_Layout.setVisibility(View.VISIBLE);
		showType_line.setVisibility(View.VISIBLE);

		Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
		Prefs.getBoolean("Setting_User_isMetric", true);
	}

	private void InitDailyGoal()
	{
		Daily_Step = (EditText) findViewById(R.id.stepsVal);
		Daily_Distance = (EditText) findViewById(R.id.distanceVal);
		Daily_Calories = (EditText) findViewById(R.id.caloriesVal);


		Daily_Step.setHighlightColor(Color.argb(100, 20, 80, 20));
		Daily_Distance.setHighlightColor(Color.argb(100, 20, 80, 20));
		Daily_Calories.setHighlightColor(Color.argb(100, 20, 80, 20));

		Daily_Goal_Type = (TextView) findViewById(R.id.goalTypeVal);
		Goal_sel_Daily = Prefs.getBoolean("User_Setting_Daily_Goal_Show", false);
		// Stored values 0, 1 and 2 map to steps, distance and calories. Any other value leaves the
		// text from the layout.
		int Type_Sel = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
		if (Type_Sel == 0)
		{
			Daily_Goal_Type.setText(R.string.Basic_variable_Steps);
		}
		else if (Type_Sel == 1)
		{
			Daily_Goal_Type.setText(R.string.Basic_variable_Distance);
		}
		else if (Type_Sel == 2)
		{
			Daily_Goal_Type.setText(R.string.Basic_variable_Calories);
		}

		Daily_Goal_Type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder Daily_Goal_Typebuilder = new AlertDialog.Builder(Setting.this);
				Daily_Goal_Typebuilder.setTitle(getString(R.string.Setting_Title_WristBand_Goal_Type));
				// The tapped index is stored directly, so the entries of
				// Setting_Goal_Type_Selection are read in the order steps, distance, calories.
				Daily_Goal_Typebuilder.setItems(getResources().getStringArray(R.array.Setting_Goal_Type_Selection),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								switch (which)
								{
									case 0:
										Daily_Goal_Type.setText(R.string.Basic_variable_Steps);
										Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 0).apply();
										break;
									case 1:
										Daily_Goal_Type.setText(R.string.Basic_variable_Distance);
										Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 1).apply();
										break;
									case 2:
										Daily_Goal_Type.setText(R.string.Basic_variable_Calories);
										Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 2).apply();
										break;
								}

								Log.d("Setting", "643 : Daily_Goal_Type (which) = " + which);
								if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
									Intent SendData = new Intent(Setting.this, WB_ANCS_SDK.class);
									SendData.putExtra("ANCS_SetDailyGoal", true);
									startService(SendData);
								}
							}
						});
				Daily_Goal_Typebuilder.show();
			}
		});

		// Defaults when nothing is stored: 10000 steps, 5000 m and 2500 calories.
		Daily_Step.setText(Prefs.getInt("Setting_Band_Daily_Step", 10000) + "");

		double MeterConvert = Prefs.getBoolean("Setting_User_isMetric", true) ? 1.0d : 0.6215040397762586d;
		double tmp = Prefs.getInt("Setting_Band_Daily_Distance", 5000);
		// Stored meters converted to the display unit (kilometers or miles)
		tmp = tmp * MeterConvert;
		// Meters are truncated to whole display meters before dividing. For example, 5000 m in
		// miles gives 3107.52, then 3107, then 3.107, shown as "3.11". In metric, 5000 m shows as
		// "5.00".
		int realTmp = (int)tmp;
		tmp = (double)realTmp / 1000.0;

		// Locale.US keeps '.' as the decimal mark, so Double.parseDouble can read the text back on
		// save.
		String distanceStr = String.format(Locale.US, "%.2f", tmp);

		Daily_Distance.setText(distanceStr);
		Daily_Calories.setText(Prefs.getInt("Setting_Band_Daily_Calories", 2500) + "");

		// Normalizes and saves when the field loses focus, using the same limits as onPause.
		// Unlike onPause, it also sends the goal when connected.
		Daily_Step.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String stepStr = Daily_Step.getText().toString();
					if (stepStr.equals("")) {
						stepStr = "1";
					}
					int realStep = (int) Double.parseDouble(stepStr);
					int max = 99999;
					if (realStep >= max) {
						stepStr = String.valueOf(max);
					} else if (realStep == 0) {
						stepStr = "1";
					} else {
						stepStr = String.valueOf(realStep);
					}
					Daily_Step.setText(stepStr);
					Prefs.edit().putInt("Setting_Band_Daily_Step", Integer.valueOf(stepStr)).apply();
					Log.d("Setting", "989 : Daily_Step.setOnFocusChangeListener");
					if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
						Log.d("Setting", "993 : Daily_Step.setOnFocusChangeListener - Send");
						Intent SendData = new Intent(Setting.this, WB_ANCS_SDK.class);
						SendData.putExtra("ANCS_SetDailyGoal", true);
						startService(SendData);
					}
				}
			}
		});

		Daily_Calories.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String caloriesStr = Daily_Calories.getText().toString();
					if (caloriesStr.equals("")) {
						caloriesStr = "1";
					}
					int realCalories = (int) Double.parseDouble(caloriesStr);
					int max = 9999;
					if (realCalories >= max) {
						caloriesStr = String.valueOf(max);
					} else if (realCalories == 0) {
						caloriesStr = "1";
					} else {
						caloriesStr = String.valueOf(realCalories);
					}
					Daily_Calories.setText(caloriesStr);
					Prefs.edit().putInt("Setting_Band_Daily_Calories", Integer.valueOf(caloriesStr)).apply();
					Log.d("Setting", "1093 : Daily_Calories.setOnFocusChangeListener");
					if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
						Intent SendData = new Intent(Setting.this, WB_ANCS_SDK.class);
						SendData.putExtra("ANCS_SetDailyGoal", true);
						startService(SendData);
					}
				}
			}
		});

		Daily_Distance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String distanceStr = Daily_Distance.getText().toString();
					if (distanceStr.equals("")) {
						distanceStr = "1";
					}
					double realDistance = Double.parseDouble(distanceStr);
					// From here, every branch writes back to the field, so the shown text is the
					// value that was stored.
					realDistance = round(realDistance, 2);
					distanceStr = "1.00";
					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						if (realDistance >= 99.99) {
							realDistance = 99.99;
							distanceStr = "99.99";
						} else if (realDistance == 0) {
							realDistance = 1;
						} else {
							distanceStr = String.valueOf(realDistance);
						}
						Daily_Distance.setText(distanceStr);
						Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) (realDistance * 1000)).apply();
					} else {
						if (realDistance >= 62.13) {
							realDistance = 62.13;
							distanceStr = "62.13";
						} else if (realDistance == 0) {
							realDistance = 1;
						} else {
							distanceStr = String.valueOf(realDistance);
						}
						Daily_Distance.setText(distanceStr);
						// Miles to meters, using the inverse of the factor applied when the field
						// is loaded. For example, 3.11 miles is stored as 5003 m.
						realDistance = realDistance / 0.6215040397762586 * 1000;
						Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) realDistance).apply();
					}

					Log.d("Setting", "1371 : Daily_Distance.setOnFocusChangeListener");
					if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
						Intent SendData = new Intent(Setting.this, WB_ANCS_SDK.class);
						SendData.putExtra("ANCS_SetDailyGoal", true);
						startService(SendData);
					}
				}
			}
		});
	}
}
