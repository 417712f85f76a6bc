/*
 * Checks the firmware lookup and download calls against a local FTP server that serves a temporary
 * folder. Each test writes a version list and images into that folder. setUp points the
 * firmware.ftp.host and firmware.ftp.port system properties at the server, and tearDown restores
 * them. The list lines are built from the image bytes, so their CRC and size match unless a test
 * changes the bytes afterwards. The last test runs the SmartWatch activity until it raises the
 * firmware dialog.
 */
package com.gardenia.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.gardenia.rallatro.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;
import com.gardenia.stubs.FirmwareFtpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/** FtpFirmware against the FTP stand-in (stubs/ftp), on the version lists and images put here. */
@RunWith(RobolectricTestRunner.class)
public class FtpFirmwareTest {

	/**
	 * Path of the version list below the server's root folder; the watch images sit next to it in
	 * the same directory.
	 */
	private static final String LIST = "Android_App/RallaTro/firmware.ini";
	private Path folder;
	private FirmwareFtpServer server;
	/**
	 * Previous values of the two system properties, as returned by setProperty, so that tearDown
	 * can put them back.
	 */
	private String host, port;

	@Before
	public void setUp() throws Exception {
		folder = Files.createTempDirectory("firmware");
		// The server serves files from folder, so anything put there can be fetched under the same
		// relative path.
		server = new FirmwareFtpServer(folder);
		host = System.setProperty("firmware.ftp.host", "127.0.0.1");
		// The firmware calls are expected to find the server through these two properties, aimed
		// here at the local host and the server's port.
		port = System.setProperty("firmware.ftp.port", String.valueOf(server.port()));
	}

	@After
	public void tearDown() {
		System.setProperty("firmware.ftp.host", host);
		System.setProperty("firmware.ftp.port", port);
		server.stop();
	}

	private void put(String path, byte[] content) throws Exception {
		// Parent directories are made first because the list and the images live in nested folders
		// such as Android_App/RallaTro.
		Files.createDirectories(folder.resolve(path).getParent());
		Files.write(folder.resolve(path), content);
	}

	private void put(String path, String content) throws Exception {
		put(path, content.getBytes(StandardCharsets.US_ASCII));
	}

	private static String crc(byte[] content) {
		CRC32 crc = new CRC32();
		crc.update(content);
		// Eight uppercase hex digits with leading zeros kept, so a small CRC still prints as 8
		// characters; the CRC test with image 20 relies on that leading zero.
		return String.format("%08X", crc.getValue());
	}

	/** A line: the first app version it is for, "v", the watch version, CRC and size of its image. */
	private static String line(String app, int watch, byte[] image) {
		// For a five-byte image at app 1.0.0 and watch 425 this gives 1.0.0v425, then the 8 CRC
		// digits, then the size padded to six digits as 000005, then a newline.
		return app + "v" + watch + crc(image) + String.format("%06d", image.length) + "\n";
	}

	@Test
	public void checkFirmwareVersionGivesTheWatchVersionOfTheNewestLineUpToTheApp() throws Exception {
		byte[] image = "image".getBytes(StandardCharsets.US_ASCII);
		// Watch 425 applies from app 1.0.0 on, and watch 430 from app 1.0.2 on; the call picks the
		// latest line whose app version the given one reaches.
		put(LIST, line("1.0.0", 425, image) + line("1.0.2", 430, image));
		// Newer than a watch on 4.25: the list ends on 430 for app 1.0.3.
		assertEquals(430, FtpFirmware.checkFirmwareVersion("1.0.3"));
		// None newer: 430 needs app 1.0.2, so app 1.0.1 stays on 425.
		assertEquals(425, FtpFirmware.checkFirmwareVersion("1.0.1"));
		// 2.0.0 is newer than 1.0.5 though its last number is lower.
		put(LIST, line("1.0.0", 425, image) + line("2.0.0", 430, image));
		assertEquals(425, FtpFirmware.checkFirmwareVersion("1.0.5"));
	}

	/** The call's answer; a call that never returns fails after 20 s, its thread left behind. */
	private static <T> T answer(Callable<T> call) throws Exception {
		// FutureTask carries the call's result or exception back to this thread through get.
		FutureTask<T> task = new FutureTask<>(call);
		Thread thread = new Thread(task);
		// A daemon thread cannot keep the JVM alive if the call hangs past the timeout.
		thread.setDaemon(true);
		thread.start();
		// get throws TimeoutException after 20 s, which fails the test; any exception the call
		// throws comes back wrapped in ExecutionException.
		return task.get(20, TimeUnit.SECONDS);
	}

	@Test
	public void aListWithNoLineForTheAppOrWithABlankLineStillGetsAnAnswer() throws Exception {
		byte[] image = "image".getBytes(StandardCharsets.US_ASCII);
		// The list has only a line for app 1.0.2, so app 1.0.1 has no line at all and the answer
		// is -1.
		put(LIST, line("1.0.2", 430, image));
		assertEquals(-1, (int) answer(() -> FtpFirmware.checkFirmwareVersion("1.0.1")));
		// One line followed by an empty line; the call must still return, here with 2, rather than
		// hang, which is why it runs through answer.
		put(LIST, line("1.0.0", 425, image) + "\n");
		// The image that the 425 line names is present, yet the download still gives null for this
		// list.
		put("Android_App/RallaTro/18020_v425.zip", image);
		assertEquals(2, (int) answer(() -> FtpFirmware.checkFirmwareVersion("1.0.3")));
		assertNull(answer(() -> new FtpFirmware().FileDownload("1.0.3")));
	}

	@Test
	public void fileDownloadKeepsTheImageOnlyWhenItsCrcMatchesTheList() throws Exception {
		// An image whose CRC starts with 0 shows that the match keeps the leading zero that crc
		// pads in.
		byte[] image = "18020 v4.30 image 20".getBytes(StandardCharsets.US_ASCII); // its CRC begins with 0: 069D315A
		put(LIST, line("1.0.0", 430, image));
		put("Android_App/RallaTro/18020_v430.zip", image);
		// A matching image is saved to a local file whose bytes equal the served ones.
		assertArrayEquals(image, Files.readAllBytes(new FtpFirmware().FileDownload("1.0.1").toPath()));
		// With the image gone from the server, the download gives null.
		Files.delete(folder.resolve("Android_App/RallaTro/18020_v430.zip"));
		assertNull(new FtpFirmware().FileDownload("1.0.1"));
		// Changing one byte changes the CRC, so the list's CRC no longer matches and the image is
		// refused.
		image[0] = 'X';
		put("Android_App/RallaTro/18020_v430.zip", image);
		assertNull(new FtpFirmware().FileDownload("1.0.1"));
	}

	@Test
	public void tenxKeepsItsMatchingImageAndQunticDropsOneWhoseCrcDiffers() throws Exception {
		byte[] tenx = "tenx 1.05 image".getBytes(StandardCharsets.US_ASCII);
		byte[] quintic = "quintic 1.0.3 image".getBytes(StandardCharsets.US_ASCII);
		// Both entries carry the tenx CRC, so t105.bin matches its entry and q103.bin cannot match
		// its own.
		put("AnaDigit/V2/firmware_android.ini", "tenx:1.05# " + crc(tenx) + " quintic:1.0.3$ " + crc(tenx) + "\n");
		put("AnaDigit/V2/t105.bin", tenx);
		put("AnaDigit/V2/q103.bin", quintic);
		// Tenx fetches t105.bin, whose CRC matches, and returns the saved file.
		assertArrayEquals(tenx, Files.readAllBytes(new FtpFirmware().Tenx_FileDownload("V2").toPath()));
		assertNull(new FtpFirmware().Quntic_FileDownload("V2"));
		// It was fetched and then refused.
		assertArrayEquals(quintic, Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "quntic.bin").toPath()));
		// No list for V3
		assertNull(new FtpFirmware().Tenx_FileDownload("V3"));
		// There is no AnaDigit/V3/firmware_android.ini, so neither call finds a list and both give
		// null.
		assertNull(new FtpFirmware().Quntic_FileDownload("V3"));
	}

	@Test
	public void everyCallFailsWhenTheServerIsDown() {
		// With the server stopped, checkFirmwareVersion returns 1 and each of the three downloads
		// gives null.
		server.stop();
		assertEquals(1, FtpFirmware.checkFirmwareVersion("1.0.1"));
		assertNull(new FtpFirmware().FileDownload("1.0.1"));
		assertNull(new FtpFirmware().Tenx_FileDownload("V2"));
		assertNull(new FtpFirmware().Quntic_FileDownload("V2"));
	}

	@Test
	public void smartWatchShowsFirmwareAvailableWhenTheServerHasANewerVersionThanTheWatch() throws Exception {
		byte[] image = "image".getBytes(StandardCharsets.US_ASCII);
		// Both lines offer a watch version above the 4.25 stored below.
		put(LIST, line("1.0.0", 430, image) + line("4.9.9", 440, image)); // the app's version is read against a later one
		// The application whose preferences receive the watch state that the page reads.
		Application app = Host.prepare();
		// The watch connected on 4.25, as the watch service leaves it.
		app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).edit()
				.putBoolean("WB_ConnectionStatus", true).putBoolean("Wristband_Discovered_Icon", true)
				.putString("Setting_Band_Device_Version", "4.25").commit();
		// The launch intent starts SmartWatch as the launcher would, and setup takes it through
		// create, start and resume.
		ActivityController<SmartWatch> ctl = Robolectric.buildActivity(SmartWatch.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		String title = null;
		// Polls at most 100 times, about 5 s of real time, and stops as soon as the latest dialog
		// has the expected title.
		for (int i = 0; i < 100 && !app.getString(R.string.Firmware_Avaliable).equals(title); i++) {
			Thread.sleep(50); // the ticker is a real-time java.util.Timer
			// Idling the main looper runs the work that the timer thread posted to it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Until any dialog exists, title stays null and the loop keeps waiting.
			title = dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
		}
		// Tearing the activity down stops its ticker, so it does not run on into later tests.
		ctl.pause().stop().destroy();
		assertEquals(app.getString(R.string.Firmware_Avaliable), title);
	}
}
