package com.gardenia.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The phone that Robolectric plays: a device id, Bluetooth LE, the permissions the user allowed,
 * and the folders the code names literally: /sdcard as a link to the app's external storage folder
 * and /data/data/com.gardenia.rallatro/databases to its database folder (Robolectric makes both
 * anew for each run).
 */
public class Host {

	public static Application prepare() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00c2a4d3b8e7");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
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
}
