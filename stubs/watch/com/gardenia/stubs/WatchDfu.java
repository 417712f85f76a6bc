// Part of the stand-in for the GPS sports watch, a device these machines lack (Watch is the radio
// side): its firmware update target, the legacy Nordic DFU service (a bootloader of SDK 9 or later,
// with the extended init packet) that the built-in zips are made for, as the Nordic DFU library
// talks to it. The control point takes the op codes and notifies the responses; the packet
// characteristic takes the image sizes, the init packet and the image. The image is checked
// against the sizes and the init packet's CRC; activated, the watch takes it on with its version
// and resets, so its link drops.
package com.gardenia.stubs;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class WatchDfu {

	public static final String SERVICE = "00001530-1212-efde-1523-785feabcd123";
	public static final String CONTROL_POINT = "00001531-1212-efde-1523-785feabcd123";
	public static final String PACKET = "00001532-1212-efde-1523-785feabcd123";
	public static final String VERSION = "00001534-1212-efde-1523-785feabcd123";
	/** DFU version 0.8: a bootloader that wants the init packet. */
	static final byte[] BOOTLOADER = {8, 0};

	/** The radio flips a bit of the image on its way: the transfer fails its CRC. */
	public boolean noise;
	/** The image the watch took on at its last activation, null until then. */
	public byte[] image;

	private final Watch watch;
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The request whose data the packet characteristic takes now. */
	private int request;
	private int size;
	private boolean valid;
	private final ByteArrayOutputStream init = new ByteArrayOutputStream();
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();

	WatchDfu(Watch watch) {
		this.watch = watch;
	}

	/** The app wrote value to a characteristic of the DFU service over link. */
	void written(Watch.Link link, String uuid, byte[] value) {
		if (uuid.equals(PACKET)) {
			packet(link, value);
			return;
		}
		switch (value[0]) {
			case 1: // start, the image sizes follow
				init.reset();
				received.reset();
				valid = false;
				request = 1;
				break;
			case 2: // init packet: [2, 0] before it, [2, 1] after it
				request = 2;
				if (value.length > 1 && value[1] == 1) {
					answer(link, 2, init.size() >= 14 ? 1 : 6);
				}
				break;
			case 3: // receive the image
				request = 3;
				break;
			case 4: // validate
				byte[] packet = init.toByteArray();
				valid = crc(received.toByteArray()) == ((packet[packet.length - 2] & 0xFF) | (packet[packet.length - 1] & 0xFF) << 8);
				answer(link, 4, valid ? 1 : 5);
				break;
			case 5: // activate, then reset
				byte[] d = init.toByteArray();
				if (valid) {
					image = received.toByteArray();
					// the init packet's application version, 425 for "4.25" (0xFFFFFFFF: none given)
					int version = (d[4] & 0xFF) | (d[5] & 0xFF) << 8 | (d[6] & 0xFF) << 16 | (d[7] & 0xFF) << 24;
					watch.version = version == -1 ? watch.version : String.format("%d.%02d", version / 100, version % 100);
				}
				// fall through
			case 6: // reset: the link drops at once, inside the write, which is then never answered; so
				// the library never asks to disconnect a link that is already going
				link.shadow.notifyDisconnection(watch.address);
				break;
		}
	}

	private void packet(Watch.Link link, byte[] value) {
		if (request == 1) {
			// soft device, bootloader and application sizes
			size = (value[8] & 0xFF) | (value[9] & 0xFF) << 8 | (value[10] & 0xFF) << 16 | (value[11] & 0xFF) << 24;
			answer(link, 1, 1);
		} else if (request == 2) {
			init.write(value, 0, value.length);
		} else if (request == 3) {
			if (noise && received.size() == 0) {
				value[0] ^= 1;
			}
			received.write(value, 0, value.length);
			if (received.size() >= size) {
				answer(link, 3, received.size() == size ? 1 : 4);
			}
		}
	}

	/** The response to a request, notified on the control point. */
	private void answer(Watch.Link link, int request, int status) {
		main.post(() -> {
			if (link.connected && !link.shadow.isClosed()) {
				link.notify(UUID.fromString(CONTROL_POINT), new byte[] {16, (byte) request, (byte) status});
			}
		});
	}

	/** CRC-16-CCITT from 0xFFFF, as the init packet holds it. */
	private static int crc(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xFFFF;
		}
		return crc;
	}
}
