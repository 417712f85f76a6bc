package com.gardenia.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone that Robolectric plays: a device id, Bluetooth LE, the permissions the user allowed,
 * and the folders the code names literally: /sdcard as a link to the app's external storage folder
 * and /data/data/com.gardenia.rallatro/databases to its database folder (Robolectric makes both
 * anew for each run). Bluetooth is on, alarms go off as the clock passes them, and started
 * services run (Services).
 */
public class Host {

	public static Application prepare() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00c2a4d3b8e7");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
		ShadowAlarmManager.setAutoSchedule(true);
		Services.running.clear(); // the services of an earlier test's app
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		link(Paths.get("/sdcard"), Environment.getExternalStorageDirectory());
		link(Paths.get("/data/data/com.gardenia.rallatro/databases"), app.getDatabasePath("RALLATRO.db").getParentFile());
		return app;
	}

	private static void link(Path path, File folder) throws IOException {
		folder.mkdirs();
		Files.createDirectories(path.getParent());
		if (Files.isSymbolicLink(path)) {
			Files.delete(path);
		}
		Files.createSymbolicLink(path, folder.toPath());
	}

	/**
	 * The system's part in services, which Robolectric only records: each startService reaches
	 * its service on the main thread after the caller's turn, as on a phone (created once, then
	 * onStartCommand with the intent), and stopService destroys it, as does the service's own
	 * stopSelf (SelfStop). robolectric.properties installs both.
	 */
	@Implements(className = "android.app.ContextImpl")
	public static class Services extends ShadowContextImpl {
		private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
		private static final Map<String, Integer> latestStart = new HashMap<>();
		private static int startId;

		@Implementation
		@Override
		protected ComponentName startService(Intent service) {
			ComponentName name = super.startService(service);
			Intent intent = new Intent(service);
			new Handler(Looper.getMainLooper()).post(() -> {
				ServiceController<? extends Service> controller = running.get(name.getClassName());
				if (controller == null) {
					controller = Robolectric.buildService(serviceClass(name), intent).create();
					running.put(name.getClassName(), controller);
				}
				latestStart.put(name.getClassName(), ++startId);
				controller.withIntent(intent).startCommand(0, startId);
			});
			return name;
		}

		@Implementation
		@Override
		protected boolean stopService(Intent service) {
			boolean stopped = super.stopService(service);
			String name = service.getComponent().getClassName();
			new Handler(Looper.getMainLooper()).post(() -> {
				ServiceController<? extends Service> controller = running.remove(name);
				if (controller != null) {
					controller.destroy();
				}
			});
			return stopped;
		}

		/** stopSelf(startId) ends the service only while startId is its latest start, stopSelf() always. */
		private static void stopSelf(Service service, int id) {
			String name = service.getClass().getName();
			new Handler(Looper.getMainLooper()).post(() -> {
				ServiceController<? extends Service> controller = running.get(name);
				if (controller != null && controller.get() == service && (id < 0 || id == latestStart.get(name))) {
					running.remove(name);
					controller.destroy();
				}
			});
		}

		@SuppressWarnings("unchecked")
		private static Class<? extends Service> serviceClass(ComponentName name) {
			try {
				return (Class<? extends Service>) Class.forName(name.getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A service's stopSelf, which Robolectric only records, reaches the system's part (Services). */
	@Implements(Service.class)
	public static class SelfStop extends ShadowService {
		@RealObject private Service service;

		@Implementation
		@Override
		protected void stopSelf() {
			super.stopSelf();
			Services.stopSelf(service, -1);
		}

		@Implementation
		@Override
		protected void stopSelf(int startId) {
			super.stopSelf(startId);
			Services.stopSelf(service, startId);
		}
	}

	/** The same for an IntentService, which Robolectric shadows on its own: the Nordic DFU service is one. */
	@Implements(IntentService.class)
	public static class IntentSelfStop extends SelfStop {
	}
}
