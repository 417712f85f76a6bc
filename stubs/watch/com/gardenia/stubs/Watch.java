// Stand-in for the GPS sports watch, a device these machines lack, over Robolectric's BLE shadows:
// it advertises on the default adapter's LE scanner, takes the app's GATT connections (the device's
// connection interceptor), connects them a moment later while in range, serves the characteristics
// of SampleGattAttributes and answers each request with packets built from what it holds
// (WatchMemory), keeping every byte array the app writes; WatchDfu is its firmware update target.
package com.gardenia.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gardenia.bluetooth.SampleGattAttributes;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

public class Watch extends WatchSettings {

	private static final UUID FB02 = UUID.fromString(SampleGattAttributes.WRISTBAND_STATUS_REQUEST);
	private static final UUID FB03 = UUID.fromString(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE);
	private static final UUID FB04 = UUID.fromString(SampleGattAttributes.WRISTBAND_STATUS_CURRENT);
	private static final UUID FA32 = UUID.fromString(SampleGattAttributes.RallaTro_BLE_WRITE_CHARACTERISTIC);
	private static final UUID FA11 = UUID.fromString(SampleGattAttributes.RallaTro_BLE_READ_CHARACTERISTIC);
	private static final UUID CCCD = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
	/** How long a radio takes to connect, ms. */
	private static final long CONNECT_DELAY = 100;

	public final String address;
	public final String model;
	public String version;
	/** Its firmware update target. */
	public final WatchDfu dfu = new WatchDfu(this);
	private final BluetoothDevice device;
	private final ScanResult advert;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ArrayList<Link> links = new ArrayList<>();
	private final HashMap<UUID, List<byte[]>> written = new HashMap<>();
	private boolean near = true;

	/** A watch at this address ("C4:7F:51:00:19:16"), model ("MKT19016") and software version ("4.25"), in range. */
	public Watch(String address, String model, String version) {
		this.address = address;
		this.model = model;
		this.version = version;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
		shadowAdapter.setEnabled(true);
		device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
		shadowDevice.setName(model);
		shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
		shadowDevice.setGattConnectionInterceptor(this::attach);
		advert = new ScanResult(device, ScanRecord.parseFromBytes(advertising()), -60, SystemClock.elapsedRealtimeNanos());
		ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
		scanner.addScanResult(advert);
		// A scan already running hears it too.
		for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
			ScanCallback callback = scan.scanCallback();
			if (callback != null && (scan.scanFilters().isEmpty() || scan.scanFilters().stream().anyMatch(f -> f.matches(advert)))) {
				callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
			}
		}
	}

	public BluetoothDevice device() {
		return device;
	}

	/** Its advertising report as a scan finds it. */
	public ScanResult advert() {
		return advert;
	}

	/** Every byte array the app wrote to this characteristic (uuid as in SampleGattAttributes), oldest first. */
	public List<byte[]> written(String uuid) {
		return written.computeIfAbsent(UUID.fromString(uuid), k -> new ArrayList<>());
	}

	/** Whether a connection of the app is up. */
	public boolean connected() {
		for (Link link : links) {
			if (link.connected && !link.shadow.isClosed()) {
				return true;
			}
		}
		return false;
	}

	/** The link is lost: open connections drop, new ones wait until inRange. */
	public void outOfRange() {
		near = false;
		for (Link link : new ArrayList<>(links)) {
			if (link.connected && !link.shadow.isClosed()) {
				link.shadow.notifyDisconnection(address);
			}
		}
	}

	/** Back in range: the connections still waiting connect. */
	public void inRange() {
		near = true;
		for (Link link : links) {
			if (link.pending) {
				main.postDelayed(link::arrive, CONNECT_DELAY);
			}
		}
	}

	/** The wearer shakes the watch: the shake flag is set and fb04 notifies. */
	public void shake() {
		shaken = true;
		main.post(() -> {
			for (Link link : links) {
				if (link.connected && !link.shadow.isClosed()) {
					link.notify(FB04, current());
				}
			}
		});
	}

	/** The wearer dismisses the alerts: they go, and fb04 notifies with its dismiss bit. */
	public void dismiss() {
		alerts.clear();
		main.post(() -> {
			dismissed = true;
			for (Link link : links) {
				if (link.connected && !link.shadow.isClosed()) {
					link.notify(FB04, current());
				}
			}
			dismissed = false;
		});
	}

	/** Flags, complete local name (the model) and the 128-bit service of the watch, at most 31 bytes. */
	private byte[] advertising() {
		byte[] name = model.getBytes(StandardCharsets.US_ASCII);
		int room = Math.min(name.length, 31 - 3 - 18 - 2);
		byte[] b = new byte[3 + 2 + room + 18];
		b[0] = 2;
		b[1] = 0x01;
		b[2] = 0x06;
		b[3] = (byte) (room + 1);
		b[4] = (byte) (room == name.length ? 0x09 : 0x08);
		System.arraycopy(name, 0, b, 5, room);
		int at = 5 + room;
		b[at] = 17;
		b[at + 1] = 0x07;
		UUID service = UUID.fromString(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE);
		for (int i = 0; i < 8; i++) {
			b[at + 2 + i] = (byte) (service.getLeastSignificantBits() >> (8 * i));
			b[at + 10 + i] = (byte) (service.getMostSignificantBits() >> (8 * i));
		}
		return b;
	}

	/** A new BluetoothGatt of the app for this device: its services, its callback wrapped, its connection started. */
	private void attach(BluetoothGatt gatt) {
		ShadowBluetoothGatt shadow = Shadow.extract(gatt);
		Link link = new Link(gatt, shadow, shadow.getGattCallback());
		int read = BluetoothGattCharacteristic.PROPERTY_READ;
		int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
		int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
		link.service(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE,
				link.live(SampleGattAttributes.WRISTBAND_MODEL_CHECK, read, () -> model.getBytes(StandardCharsets.US_ASCII)),
				link.live(SampleGattAttributes.WRISTBAND_VERSION_CHECK, read, () -> version.getBytes(StandardCharsets.US_ASCII)));
		link.service(SampleGattAttributes.WRISTBAND_ADVERT_BATTERY,
				link.live(SampleGattAttributes.WRISTBAND_BATTERY_CHECK, read | notify, () -> new byte[] {(byte) battery}));
		link.service(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE,
				link.plain(SampleGattAttributes.WRISTBAND_USER_INFO, write),
				link.plain(SampleGattAttributes.WRISTBAND_STATUS_REQUEST, write),
				link.plain(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE, notify),
				link.live(SampleGattAttributes.WRISTBAND_STATUS_CURRENT, read | notify, this::current));
		link.service(SampleGattAttributes.RallaTro_BLE_WRITE_SERVICE, link.plain(SampleGattAttributes.RallaTro_BLE_WRITE_CHARACTERISTIC, write));
		link.service(SampleGattAttributes.RallaTro_BLE_READ_SERVICE, link.plain(SampleGattAttributes.RallaTro_BLE_READ_CHARACTERISTIC, notify));
		link.service(WatchDfu.SERVICE, link.plain(WatchDfu.CONTROL_POINT, write | notify), link.plain(WatchDfu.PACKET,
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE), link.live(WatchDfu.VERSION, read, () -> WatchDfu.BOOTLOADER));
		shadow.setGattCallback(link);
		links.add(link);
		link.connecting();
	}

	/** A readable characteristic whose value is made when it is read. */
	private static class Live extends BluetoothGattCharacteristic {
		private final Supplier<byte[]> value;

		Live(UUID uuid, int properties, Supplier<byte[]> value) {
			super(uuid, properties, PERMISSION_READ);
			this.value = value;
		}

		@Override
		public byte[] getValue() {
			byte[] v = value.get();
			// so getIntValue / getStringValue see it too
			setValue(v);
			return v;
		}
	}

	/** One BluetoothGatt of the app: the callback the shadow calls, which passes everything on to the app's. */
	class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final ShadowBluetoothGatt shadow;
		final BluetoothGattCallback app;
		final HashMap<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
		/** connecting, waiting for the radio (and for the watch to be in range) */
		boolean pending;
		boolean connected;
		private boolean announcing;

		Link(BluetoothGatt gatt, ShadowBluetoothGatt shadow, BluetoothGattCallback app) {
			this.gatt = gatt;
			this.shadow = shadow;
			this.app = app;
		}

		BluetoothGattCharacteristic live(String uuid, int properties, Supplier<byte[]> value) {
			return new Live(UUID.fromString(uuid), properties, value);
		}

		BluetoothGattCharacteristic plain(String uuid, int properties) {
			boolean write = (properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0;
			return new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
					write ? BluetoothGattCharacteristic.PERMISSION_WRITE : BluetoothGattCharacteristic.PERMISSION_READ);
		}

		void service(String uuid, BluetoothGattCharacteristic... list) {
			BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
			for (BluetoothGattCharacteristic c : list) {
				if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
					BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(CCCD,
							BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
					cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
					c.addDescriptor(cccd);
					shadow.allowCharacteristicNotification(c);
				}
				service.addCharacteristic(c);
				characteristics.put(c.getUuid(), c);
			}
			shadow.addDiscoverableService(service);
		}

		void connecting() {
			pending = true;
			if (near) {
				main.postDelayed(this::arrive, CONNECT_DELAY);
			}
		}

		/** The radio connects, if still asked and the watch is in range. */
		void arrive() {
			if (!pending || !near || shadow.isClosed()) {
				return;
			}
			pending = false;
			connected = true;
			announcing = true;
			shadow.notifyConnection(address);
			announcing = false;
		}

		/** Sets the value of this characteristic and tells the app it changed. */
		void notify(UUID uuid, byte[] value) {
			BluetoothGattCharacteristic c = characteristics.get(uuid);
			c.setValue(value);
			app.onCharacteristicChanged(gatt, c, value);
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
			if (state == BluetoothProfile.STATE_CONNECTED && !announcing) {
				// gatt.connect(): the shadow says connected at once; the radio connects later, in range.
				if (!connected) {
					connecting();
				}
				return;
			}
			if (state == BluetoothProfile.STATE_DISCONNECTED) {
				connected = false;
				pending = false;
			}
			app.onConnectionStateChange(g, status, state);
		}

		/**
		 * Writes are answered a moment later, as over the air: not inside the app's write call, and not
		 * once the link has dropped.
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
			if (connected) {
				written(c.getUuid().toString()).add(value);
			}
			main.post(() -> {
				if (connected) {
					app.onCharacteristicWrite(g, c, status);
				}
			});
			if (connected && c.getUuid().equals(FB02)) {
				main.post(() -> answer(FB03, request(value)));
			} else if (connected && c.getUuid().equals(FA32)) {
				main.post(() -> answer(FA11, gps(value)));
			} else if (connected && c.getService().getUuid().toString().equals(WatchDfu.SERVICE)) {
				dfu.written(this, c.getUuid().toString(), value);
			} else if (connected && c.getUuid().toString().equals(SampleGattAttributes.WRISTBAND_USER_INFO)) {
				settings(value);
			}
		}

		private void answer(UUID uuid, byte[] value) {
			if (connected && !shadow.isClosed()) {
				notify(uuid, value);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			app.onCharacteristicRead(g, c, value, status);
			if (c.getUuid().equals(FB04)) {
				shaken = false;
			}
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
			app.onCharacteristicChanged(g, c, value);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			app.onCharacteristicChanged(g, c);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
			app.onDescriptorRead(g, d, status, value);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorRead(g, d, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			main.post(() -> app.onDescriptorWrite(g, d, status));
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt g, int status) {
			app.onReliableWriteCompleted(g, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			app.onReadRemoteRssi(g, rssi, status);
		}

		@Override
		public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
			app.onMtuChanged(g, Math.min(mtu, 23), status); // the watch's ATT MTU is 23
		}

		@Override
		public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
			app.onPhyUpdate(g, txPhy, rxPhy, status);
		}

		@Override
		public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
			app.onPhyRead(g, txPhy, rxPhy, status);
		}

		@Override
		public void onServiceChanged(BluetoothGatt g) {
			app.onServiceChanged(g);
		}
	}
}
