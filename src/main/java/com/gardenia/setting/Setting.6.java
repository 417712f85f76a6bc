package com.gardenia.setting;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.app.AppCompatActivity;

import com.rallatro.sdk.WB_ANCS_SDK;
import com.gardenia.rallatro.R;
import com.gardenia.ulity.cs_button;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Setting extends AppCompatActivity {
	private SharedPreferences Prefs;

	private boolean Alarm_1, Alarm_2, Alarm_3;
	private TextView Alarm_1_Time, Alarm_2_Time, Alarm_3_Time;
	private cs_button Alarm_1_switch, Alarm_2_switch, Alarm_3_switch;

	/**
	 * Needs the content view inflated and Prefs assigned first. Default times 9:00, 13:00 and
	 * 17:30 here must match the defaults read again in the time click handlers, or the picker
	 * opens on a different time than shown.
	 */
	private void InitTimeComp() {
		Alarm_1_Time = (TextView) findViewById(R.id.alarm1Time);
		Alarm_2_Time = (TextView) findViewById(R.id.alarm2Time);
		Alarm_3_Time = (TextView) findViewById(R.id.alarm3Time);

		// One Calendar is reused for all three labels; only hour and minute change, the date part
		// is irrelevant to the output.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat formatter;
		if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
			// Locale.US keeps the digits and the AM/PM marker of "aa" stable whatever the device
			// language.
			formatter = new SimpleDateFormat("HH:mm", Locale.US);
		} else {
			formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
		}

		cal.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_1_Hour", 9));
		cal.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_1_Minute", 0));
		Alarm_1_Time.setText(formatter.format(cal.getTime()));

		cal.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_2_Hour", 13));
		cal.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_2_Minute", 0));
		Alarm_2_Time.setText(formatter.format(cal.getTime()));

		cal.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_3_Hour", 17));
		cal.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_3_Minute", 30));
		Alarm_3_Time.setText(formatter.format(cal.getTime()));

		Alarm_1_switch = (cs_button) findViewById(R.id.alarm1_switch);
		Alarm_2_switch = (cs_button) findViewById(R.id.alarm2_switch);
		Alarm_3_switch = (cs_button) findViewById(R.id.alarm3_switch);

		Alarm_1 = Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
		Alarm_2 = Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
		Alarm_3 = Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);

		if (Alarm_1) {
			Alarm_1_switch.setText(getString(R.string.Selection_ON));
			Alarm_1_switch.setBackgroundResource(R.drawable.toggle_on);
		} else {
			Alarm_1_switch.setText(getString(R.string.Selection_OFF));
			Alarm_1_switch.setBackgroundResource(R.drawable.button_off);
		}

		if (Alarm_2) {
			Alarm_2_switch.setText(getString(R.string.Selection_ON));
			Alarm_2_switch.setBackgroundResource(R.drawable.toggle_on);
		} else {
			Alarm_2_switch.setText(getString(R.string.Selection_OFF));
			Alarm_2_switch.setBackgroundResource(R.drawable.button_off);
		}

		if (Alarm_3) {
			Alarm_3_switch.setText(getString(R.string.Selection_ON));
			Alarm_3_switch.setBackgroundResource(R.drawable.toggle_on);
		} else {
			Alarm_3_switch.setText(getString(R.string.Selection_OFF));
			Alarm_3_switch.setBackgroundResource(R.drawable.button_off);
		}

		Alarm_1_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The field mirrors the stored flag so each tap flips both together; if they drift
				// the button shows the opposite of what is saved.
				if (Alarm_1) {
					Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", false).apply();
					Alarm_1_switch.setText(getString(R.string.Selection_OFF));
					Alarm_1_switch.setBackgroundResource(R.drawable.button_off);
					Alarm_1 = false;
				} else {
					Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).apply();
					Alarm_1_switch.setText(getString(R.string.Selection_ON));
					Alarm_1_switch.setBackgroundResource(R.drawable.toggle_on);
					Alarm_1 = true;
				}

				// The watch is only told when both the connection and the model flags are set;
				// otherwise the change stays in preferences only.
				if(Prefs.getBoolean("WB_ConnectionStatus", false) && Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
					Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
					intent.putExtra("Wristband_Alarm_1", true);
					startService(intent);
				}

			}
		});

		Alarm_2_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (Alarm_2) {
					Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", false).apply();
					Alarm_2_switch.setText(getString(R.string.Selection_OFF));
					Alarm_2_switch.setBackgroundResource(R.drawable.button_off);
					Alarm_2 = false;
				} else {
					Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).apply();
					Alarm_2_switch.setText(getString(R.string.Selection_ON));
					Alarm_2_switch.setBackgroundResource(R.drawable.toggle_on);
					Alarm_2 = true;
				}

				if(Prefs.getBoolean("WB_ConnectionStatus", false) && Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
					Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
					intent.putExtra("Wristband_Alarm_2", true);
					startService(intent);
				}

			}
		});

		Alarm_3_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (Alarm_3) {
					Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", false).apply();
					Alarm_3_switch.setText(getString(R.string.Selection_OFF));
					Alarm_3_switch.setBackgroundResource(R.drawable.button_off);
					Alarm_3 = false;
				} else {
					Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).apply();
					Alarm_3_switch.setText(getString(R.string.Selection_ON));
					Alarm_3_switch.setBackgroundResource(R.drawable.toggle_on);
					Alarm_3 = true;
				}

				if(Prefs.getBoolean("WB_ConnectionStatus", false) && Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
					Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
					intent.putExtra("Wristband_Alarm_3", true);
					startService(intent);
				}

			}
		});

		Alarm_1_Time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				int hour = Prefs.getInt("User_Band_Alarm_1_Hour", 9);
				int minute = Prefs.getInt("User_Band_Alarm_1_Minute", 0);

				// The picker's 12/24-hour mode follows the same preference as the label format.
				TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour, int minute) {

						// Choosing a time always switches the alarm on as well, even if it was
						// off.
						Prefs.edit().putInt("User_Band_Alarm_1_Hour", hour).apply();
						Prefs.edit().putInt("User_Band_Alarm_1_Minute", minute).apply();

						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, hour);
						cal.set(Calendar.MINUTE, minute);

						if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
							SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
							Alarm_1_Time.setText(formatter.format(cal.getTime()));
						} else {
							SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
							Alarm_1_Time.setText(formatter.format(cal.getTime()));
						}

						// Unlike the on/off switch, this only checks the connection flag, not the
						// model flag.
						if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
							Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
							intent.putExtra("Wristband_Alarm_1", true);
							startService(intent);
						}

						// Here the service is started before the on-flag is stored, while alarms
						// two and three store it first; whatever reads the flag may see the old
						// value.
						Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).apply();
						Alarm_1_switch.setText(getString(R.string.Selection_ON));
						Alarm_1_switch.setBackgroundResource(R.drawable.toggle_on);
						Alarm_1 = true;
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));

				mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_One) + "   -   " + getString(R.string.Setting_Alarm_Set));
				mTimePicker.show();

			}
		});

		Alarm_2_Time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				int hour = Prefs.getInt("User_Band_Alarm_2_Hour", 13);
				int minute = Prefs.getInt("User_Band_Alarm_2_Minute", 0);

				TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour, int minute) {

						Prefs.edit().putInt("User_Band_Alarm_2_Hour", hour).apply();
						Prefs.edit().putInt("User_Band_Alarm_2_Minute", minute).apply();

						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, hour);
						cal.set(Calendar.MINUTE, minute);
						if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
							SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
							Alarm_2_Time.setText(formatter.format(cal.getTime()));
						} else {
							SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
							Alarm_2_Time.setText(formatter.format(cal.getTime()));
						}

						Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).apply();
						Alarm_2_switch.setText(getString(R.string.Selection_ON));
						Alarm_2_switch.setBackgroundResource(R.drawable.toggle_on);
						Alarm_2 = true;

						if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
							Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
							intent.putExtra("Wristband_Alarm_2", true);
							startService(intent);
						}
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));

				mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_Two) + "   -   " + getString(R.string.Setting_Alarm_Set));
				mTimePicker.show();

			}
		});

		Alarm_3_Time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				int hour = Prefs.getInt("User_Band_Alarm_3_Hour", 17);
				int minute = Prefs.getInt("User_Band_Alarm_3_Minute", 30);

				TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour, int minute) {

						Prefs.edit().putInt("User_Band_Alarm_3_Hour", hour).apply();
						Prefs.edit().putInt("User_Band_Alarm_3_Minute", minute).apply();

						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, hour);
						cal.set(Calendar.MINUTE, minute);
						if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
							SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
							Alarm_3_Time.setText(formatter.format(cal.getTime()));
						} else {
							SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
							Alarm_3_Time.setText(formatter.format(cal.getTime()));
						}

						Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).apply();
						Alarm_3_switch.setText(getString(R.string.Selection_ON));
						Alarm_3_switch.setBackgroundResource(R.drawable.toggle_on);
						Alarm_3 = true;

						if(Prefs.getBoolean("WB_ConnectionStatus", false)) {
							Intent intent = new Intent(Setting.this, WB_ANCS_SDK.class);
							intent.putExtra("Wristband_Alarm_3", true);
							startService(intent);
						}

					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));

				mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_Three) + "   -   " + getString(R.string.Setting_Alarm_Set));
				mTimePicker.show();

			}
		});
	}

	/*
		Rounds value to the given number of decimal places.
	 */
	public static double round(double value, int places) {
		if (places < 0) throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	/**
	 * Matches only these two broadcast actions.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("GPS_Immediate_Data");
		intentFilter.addAction("RallaTro_ftp_Data");
		return intentFilter;
	}


	/**
	 * Extracts every non-directory entry of the stream into location, flat under its entry name.
	 * Directory entries are ignored and no parent folders are created. The stream is always
	 * closed.
	 */
	public static void unzipFiles(InputStream zipFile, String location) {

		try {

			ZipInputStream zin = new ZipInputStream(zipFile);
			try {
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					if (!ze.isDirectory()) {
						// Logged before the path check, so skipped entries also appear here.
						Log.d("Setting", "4473 : unzip " + ze.getName());

						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						byte[] buffer = new byte[1024];
						int count;

						String filename = ze.getName();
						File target = new File(location + File.separator + filename);

						// Skip entries whose path would leave the target directory
						String basePath = new File(location + File.separator).getCanonicalPath();
						if (!basePath.endsWith(File.separator)) {
							basePath = basePath + File.separator;
						}
						if (!target.getCanonicalPath().startsWith(basePath)) {
							continue;
						}

						FileOutputStream fout = new FileOutputStream(target);

						// Each chunk is copied straight to the file, so memory stays at one
						// 1024-byte buffer no matter how large the entry is.
						while ((count = zin.read(buffer)) != -1) {
							baos.write(buffer, 0, count);
							byte[] bytes = baos.toByteArray();
							fout.write(bytes);
							baos.reset();
						}

						fout.close();
					}
				}
			} finally {
				zin.close();
			}
		} catch (Exception e) {
			Log.e("Setting", "4496 : unzip", e);
		}
	}
}
