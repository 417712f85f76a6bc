/*
 * Checks that launching SmartWatch fetches the almanac from the server named by a system property
 * and writes it unchanged to /sdcard/mgaofflinePh.ubx. The server serves a temporary folder that
 * holds a fixed twelve-byte file. The property is restored and the server stopped even when the
 * assertion fails.
 */
package com.gardenia.internet;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;
import com.gardenia.stubs.AlmanacServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class AlmanacDownloadTest {

	@Test
	public void startDownloadsTheMissingAlmanacToSdcard() throws Exception {
		Application app = Host.prepare();
		Path folder = Files.createTempDirectory("almanac");
		byte[] almanac = {(byte) 0xB5, 0x62, 0x13, 0x20, 0x04, 0x00, 1, 2, 3, 4, 0x4D, 0x5E};
		Files.write(folder.resolve("gps.ubx"), almanac);
		AlmanacServer server = new AlmanacServer(folder);
		// Saved so that the finally block can restore the property for other tests.
		String before = System.getProperty("ublox.server");
		System.setProperty("ublox.server", server.url());
		try {
			Robolectric.buildActivity(SmartWatch.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
			File file = new File("/sdcard/mgaofflinePh.ubx");
			// Polls up to 100 times, about 5 s, until the file is as long as the almanac; a
			// missing file has length 0, so the loop keeps going.
			for (int i = 0; i < 100 && file.length() < almanac.length; i++) {
				Thread.sleep(50);
				// Idling the main looper lets the callbacks posted by the download run.
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertArrayEquals(almanac, Files.readAllBytes(file.toPath()));
		} finally {
			System.setProperty("ublox.server", before);
			server.stop();
		}
	}
}
