package com.rallatro.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Service for the watch connection. For now only the debug log is done.
 */
public class WB_ANCS_SDK extends Service {

	/** Set while a forwarded phone notification is shown on the watch. */
	private static volatile boolean Notification_Indicator = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Appends one time-stamped line to RallaTro_logging.txt in external storage, the file the
	 * debug icon deletes.
	 */
	public static void Debug_Logging_Save(String text) {
		File Debug_Logging = new File(Environment.getExternalStorageDirectory().getPath()+"/RallaTro_logging.txt");
		String time = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
		try {
			FileWriter writer = new FileWriter(Debug_Logging, true);
			writer.write(time + " " + text + "\n");
			writer.close();
		} catch (IOException e) {
			Log.d("WB_ANCS_SDK", "Debug_Logging_Save : " + e);
		}
	}

	/**
	 * Clears the watch's notification indicator; the notification listener calls it before it
	 * handles each newly posted notification.
	 */
	public static void clear_notification_indicator() {
		Notification_Indicator = false;
	}
}
