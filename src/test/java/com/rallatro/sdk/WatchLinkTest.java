package com.rallatro.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardenia.main.DataProcess;
import com.gardenia.rallatro.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;
import com.gardenia.stubs.Watch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The watch link as the home screen uses it, against the watch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {

	private static final long MIN = 60000L;
	private DataProcess app;
	private SharedPreferences prefs;
	private Watch watch;
	private ActivityController<SmartWatch> home;
	private long yesterday;

	@Before
	public void setUp() throws Exception {
		app = (DataProcess) Host.prepare();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), 0);
		watch = new Watch("C4:7F:51:00:19:16", "MKT19016", "4.25");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		yesterday = day.getTimeInMillis();
		// as pairing leaves the phone
		prefs.edit().putString("Pairing_Device_Address", watch.address).putString("Setting_Band_Device_Model", watch.model)
				.putString("Setting_Band_Device_Version", watch.version).commit();
	}

	@After
	public void tearDown() {
		if (home != null) {
			home.pause().stop().destroy(); // stops the ticker
		}
	}

	private SmartWatch launch() throws InterruptedException {
		home = Robolectric.buildActivity(SmartWatch.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		run(1000);
		return home.get();
	}

	/** The 250 ms ticker is a real timer thread: give it real time too. */
	private static void run(int ms) throws InterruptedException {
		for (int t = 0; t < ms; t += 250) {
			Thread.sleep(150);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}

	/** A minute passes: the service's alarm goes off. */
	private static void minute() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		run(500);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View page(SmartWatch a, int i) {
		return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(i).getView();
	}

	/** Steps, kcal, km and active time on the activity page. */
	private static List<String> shown(View p) {
		View active = p.findViewById(R.id.vactive_val);
		return asList(text(p, R.id.step_val), text(p, R.id.burn_val), text(p, R.id.dis_val),
				text(active, R.id.h_m_hour) + "h" + text(active, R.id.h_m_minute));
	}

	@Test
	public void aPairedWatchConnectsAtStartShowsItsBatteryAndALostLinkClearsIt() throws Exception {
		watch.battery = 65;
		SmartWatch a = launch();
		assertTrue(watch.connected());
		assertTrue(prefs.getBoolean("WB_ConnectionStatus", false));
		minute();
		assertEquals(asList(View.VISIBLE, "65%", ""), asList(a.findViewById(R.id.wristband_text).getVisibility(),
				text(a.getWindow().getDecorView(), R.id.wristband_text), text(a.getWindow().getDecorView(), R.id.wristband_charge)));
		watch.charge = 1;
		minute();
		assertEquals(asList("Charging", "\uf0e7"), asList(text(a.getWindow().getDecorView(), R.id.wristband_text), text(a.getWindow().getDecorView(), R.id.wristband_charge)));

		watch.outOfRange();
		run(500);
		assertEquals(asList(false, 0, View.GONE), asList(prefs.getBoolean("WB_ConnectionStatus", true), app.GetDeviceConnection(),
				a.findViewById(R.id.wristband_text).getVisibility()));
		watch.inRange();
		run(500);
		assertTrue(prefs.getBoolean("WB_ConnectionStatus", false));
	}
}
