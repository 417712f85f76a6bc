package com.gardenia.start;

import android.os.Environment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The code names /sdcard literally; on this host /sdcard is made a link to the app's external
 * storage folder, which Robolectric makes anew for each run.
 */
public class Sdcard {

	public static void link() throws IOException {
		Path sdcard = Paths.get("/sdcard");
		if (Files.isSymbolicLink(sdcard)) {
			Files.delete(sdcard);
		}
		Files.createSymbolicLink(sdcard, Environment.getExternalStorageDirectory().toPath());
	}
}
