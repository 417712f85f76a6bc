package com.gardenia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenia.rallatro.R;
import com.gardenia.stubs.Watch;
import com.gardenia.watch.WATCH_history;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

/**
 * The start: Robolectric does the Android host's part. A paired watch stand-in holds three days of
 * activity and heart rate, four nights of sleep, today's steps so far and yesterday evening's GPS
 * run. The start creates the app from the manifest, launches the launcher Activity by its launcher
 * intent, lets the main looper run while the watch connects and syncs, prints the texts of the
 * visible views and writes a screenshot of the window to target/start/home.png, then prints the
 * workout list.
 * Robolectric hosts an app only inside a JUnit runner, so main() hands this class to one; it is
 * not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = Host.prepare();
		Watch watch = new Watch("C4:7F:51:00:19:16", "MKT19016", "4.25");
		long min = 60000L;
		long now = System.currentTimeMillis() / min * min;
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		long today = midnight.getTimeInMillis();
		for (int d = 3; d >= 0; d--) {
			long day = today - d * 1440 * min;
			watch.sleep(day - 90 * min, Math.min(day + 390 * min, now), 12);
			watch.sleep(day + 60 * min, Math.min(day + 150 * min, now), 90); // lighter
			if (d > 0) {
				watch.activity(day + 480 * min, day + 570 * min, 5200 + 800 * d, 260 + 40 * d, 4000 + 600 * d, true);
				watch.heartRate(day + 480 * min, day + 570 * min, 118 + 4 * d);
			}
		}
		watch.activity(Math.max(today + 390 * min, now - 60 * min), now, 2400, 120, 1800, true);
		watch.workout(21, today - 360 * min, 420, 5200).point(0, 22.280, 114.160, 128, 10.5, 12).point(600, 22.290, 114.170, 142, 11.2, 18)
				.lap(600).point(1500, 22.300, 114.175, 151, 11.8, 25).lap(1500).point(2100, 22.285, 114.165, 146, 10.9, 14);
		app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).edit().putString("Pairing_Device_Address", watch.address)
				.putString("Setting_Band_Device_Model", watch.model).putString("Setting_Band_Device_Version", watch.version).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
		for (int t = 0; t < 8; t++) { // the home screen's ticker runs in real time
			Thread.sleep(150);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // a minute: the battery is read
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		View window = home.getWindow().getDecorView();
		System.out.println("== " + app.getClass().getName() + " / " + launcher.getName());
		printTexts(window);

		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File png = new File("target/start/home.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());

		Activity workouts = Robolectric.buildActivity(WATCH_history.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		System.out.println("== " + WATCH_history.class.getName());
		printTexts(workouts.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
