package com.gardenia.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The phone that Robolectric plays: a device id, Bluetooth LE, the permissions the user allowed,
 * and /sdcard, which the code names literally, as a link to the app's external storage folder
 * (Robolectric makes that folder anew for each run).
 */
public class Host {

	public static Application prepare() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00c2a4d3b8e7");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Path sdcard = Paths.get("/sdcard");
		if (Files.isSymbolicLink(sdcard)) {
			Files.delete(sdcard);
		}
		Files.createSymbolicLink(sdcard, Environment.getExternalStorageDirectory().toPath());
		return app;
	}
}
