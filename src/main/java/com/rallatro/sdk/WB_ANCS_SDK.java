package com.rallatro.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.util.Log;

import com.gardenia.bluetooth.SampleGattAttributes;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.main.DataProcess;
import com.gardenia.rallatro.R;
import com.rallatro.data.Data_Daily;
import com.rallatro.data.Data_Fourbyte;
import com.rallatro.data.Data_Session;
import com.rallatro.data.Data_Summary;
import com.rallatro.decode.BLEwatch_lap;
import com.rallatro.decode.BLEwatch_point;
import com.rallatro.decode.BLEwatch_summary;
import com.rallatro.decode.Decode_Summary;
import com.rallatro.nordic.data.Decode_Daily_Wristband;
import com.rallatro.nordic.data.Decode_Eightbyte_Wristband;
import com.rallatro.ulity.AlarmManager_Noti;
import com.rallatro.ulity.DailyDataSeperator;
import com.rallatro.ulity.MinuteDataSeperator;
import com.rallatro.ulity.SessionDataSeperator;
import com.rallatro.ulity.SummaryDataSeperator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.UUID;

/**
 * The watch link. Pairing (Pairing_BLE), the background connection (Init_BG_BLE), disconnect
 * (Dismiss_BG_BLE, stopService), the sync into DatabaseHandler and the per-minute tick, over
 * Android's BLE API with the GATT attributes of SampleGattAttributes. Also the debug log.
 *
 * The watch protocol. Multi-byte fields are little-endian; a date is day, month, yy (as the
 * daily records of Decode_Daily_Wristband), a time hour, minute, second. Every GATT operation
 * waits for its callback before the next one starts.
 * - Device information 180a: 2a24 model name ("MKT19016..."), 2a28 software version ("4.25");
 *   battery 180f: 2a19 level in %, read.
 * - Service fb00: requests are written to fb02 (STATUS_REQUEST); the watch answers each with
 *   one notification on fb03 (STATUS_RECEIVE) that holds only the data, so the reply is known
 *   by the request it answers. fb04 (STATUS_CURRENT) is read, and notifies on a shake.
 *   fb01 (USER_INFO) takes the settings.
 *   [0x08, n]            summary n, 25 bytes as Decode_Summary reads them ([0] 21 or, once the
 *                        minute ring has wrapped, 20; [1] 8). n = 0 is the watch now, its time
 *                        the end of its newest minute record (the app files each minute under
 *                        its end: DatabaseHandler.MinuteCreateData); n = 1..resets is the watch just
 *                        before reset n: its date, time and minute pointer then.
 *                        [4] days stored, [5] index of today's day, [7] sessions stored,
 *                        [8-9] heart-rate days pointer, [10-11] minutes stored, [12-13] minute
 *                        pointer (minutes ever written, mod 10080), [16-18] second, minute,
 *                        hour, [19-21] day, month, yy, [22] resets, [23-24] heart-rate days.
 *   [0x03, i, 0]         day i (0 the oldest stored): one 32-byte record of Decode_Daily_Wristband
 *                        ([3] = 1).
 *   [0x01, EL, EH, SL, SH]  minute records from E back to S, counted from the newest record
 *                        as 1 (S = 0 counts as 1), oldest first: 8-byte blocks of
 *                        Decode_Eightbyte_Wristband; a run of equal records may be one record
 *                        and a repeat block. MinuteDataSeperator(n, 0) builds these for the n
 *                        newest minutes.
 *   [0x35, n, 0], [0x34, n, 0]  session n (1 the oldest, 0x35 with n = the count): 16 bytes,
 *                        [0-2] date, [3-4] start minute of day, [5] start second, [6-7] end
 *                        minute of day, [8] end second, [9-10] distance in m, [11-12] steps,
 *                        [13-14] calories (kcal).
 *   [0x06, i]            heart-rate day i (0 the oldest): [0-2] date, then 288 bytes, the
 *                        average heart rate of each 5 minutes from 00:00, 0 for none.
 *   fb04, 16 bytes: [0-3] steps today, [4-7] kcal today, [8-11] distance today in m,
 *                   [12-13] active minutes today, [14] bit 0 shaken since the last read,
 *                   [15] charge state (bit 0 charging, 0x03 full).
 * - GPS workouts: requests to fa32, each answered by one notification on fa11 that starts with
 *   the request's opcode and workout index.
 *   [0x40]               [0x40, count]
 *   [0x41, w]            [0x41, w, type, start yy, MM, dd, HH, mm, ss (local), distance m (4),
 *                        duration s (4), calories x100 (4), avg HR, max HR, seconds in the
 *                        normal, high and low heart-rate zones (2 each), steps (4), laps,
 *                        points (2)]   (36 bytes)
 *   [0x42, w, l]         [0x42, w, l, distance m (4), duration s (4), latitude and longitude
 *                        x 1e6 (signed, 4 each), calories (signed 2, -1 none), HR]   (22 bytes)
 *   [0x43, w, kL, kH]    [0x43, w, kL, kH, then points 20k .. 20k+19 of the workout, as many as
 *                        there are, 15 bytes each: second index (2), latitude and longitude
 *                        x 1e6 (signed, 4 each), HR, speed in 0.01 km/h (2), altitude m
 *                        (signed 2)]
 */
public class WB_ANCS_SDK extends Service {

	private static final String TAG = "WB_ANCS_SDK";
	private static final int RING = 60 * 24 * 7;

	/** Set while a forwarded phone notification is shown on the watch. */
	private static volatile boolean Notification_Indicator = false;

	private SharedPreferences Prefs;
	private DataProcess DRFunc;
	private DatabaseHandler db;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mGatt;
	private boolean pairing = false;
	private boolean scanning = false;
	private boolean connected = false;
	private final ArrayList<String> Watch_List = new ArrayList<String>();

	// GATT operations, one at a time: each waits for its callback (a reply for a request)
	private final ArrayDeque<Op> Ops = new ArrayDeque<Op>();
	private Op Current;

	private String Address = "----";
	private String Model = "----";
	private String Version = "----";
	private int Battery = -1;

	private interface Reply {
		void on(byte[] value);
	}

	/** A read (packet null), a request written to a characteristic, a CCCD write or a step. */
	private static class Op {
		UUID service, characteristic;
		byte[] packet;
		Reply reply;
		Runnable step;
		boolean notify;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		DRFunc = (DataProcess) getApplication();
		db = new DatabaseHandler(this);
		mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		registerReceiver(MinuteTick, new IntentFilter("Minute_Repeater_hartmann"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || mBluetoothAdapter == null) {
			return START_STICKY;
		}
		if (intent.getBooleanExtra("Pairing_BLE", false)) {
			Disconnect();
			pairing = true;
			Watch_List.clear();
			Prefs.edit().putBoolean("Pairing_Scanned_Device", true).putInt("Scanned_Device", 1).apply();
			Scan(true);
		} else if (intent.getBooleanExtra("Init_BG_BLE", false)) {
			if (mGatt == null && !"----".equals(Prefs.getString("Pairing_Device_Address", "----"))) {
				Connect(mBluetoothAdapter.getRemoteDevice(Prefs.getString("Pairing_Device_Address", "----")), true);
			}
		} else if (intent.getBooleanExtra("Dismiss_BG_BLE", false)) {
			Disconnect();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Disconnect();
		unregisterReceiver(MinuteTick);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	//==========================================================================================
	//   Scan, connect, disconnect
	//==========================================================================================
	private void Scan(boolean on) {
		if (mBluetoothAdapter.getBluetoothLeScanner() == null || scanning == on) {
			return;
		}
		scanning = on;
		if (on) {
			ArrayList<ScanFilter> filters = new ArrayList<ScanFilter>();
			filters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)).build());
			mBluetoothAdapter.getBluetoothLeScanner().startScan(filters, new ScanSettings.Builder().build(), mScanCallback);
		} else {
			mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
		}
	}

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, final ScanResult result) {
			mHandler.post(new Runnable() {
				public void run() {
					BluetoothDevice device = result.getDevice();
					String entry = device.getName() + " " + device.getAddress() + " " + result.getRssi();
					if (!scanning || Watch_List.size() >= 15 || Watch_List.contains(entry)) {
						return;
					}
					Watch_List.add(entry);
					SharedPreferences.Editor editor = Prefs.edit().putInt("Scanned_Device", Watch_List.size() + 1);
					editor.putString("Watch_List_" + Watch_List.size(), entry).apply();
					if (pairing) {
						Scan(false);
						Connect(device, false);
					}
				}
			});
		}
	};

	private void Connect(BluetoothDevice device, boolean autoConnect) {
		Address = device.getAddress();
		mGatt = device.connectGatt(this, autoConnect, mGattCallback);
	}

	private void Disconnect() {
		Scan(false);
		pairing = false;
		Prefs.edit().putInt("Scanned_Device", 0).putBoolean("Pairing_Scanned_Device", false).apply();
		if (mGatt != null) {
			BluetoothGatt gatt = mGatt;
			mGatt = null;
			gatt.disconnect();
			gatt.close();
		}
		Lost();
	}

	/** The link is down: the screens and DataProcess learn it, and the tick stops. */
	private void Lost() {
		Ops.clear();
		Current = null;
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(Tick());
		if (!connected) {
			return;
		}
		connected = false;
		Prefs.edit().putBoolean("WB_ConnectionStatus", false).putBoolean("Wristband_Discovered_Icon", false).apply();
		DRFunc.SetDeviceConnection(0);
		DRFunc.WriteBatteryLevelRaw(-1);
		DRFunc.WriteBatteryStatus(-1);
		DRFunc.setwatch_syncing(false);
		Broadcast("GPS_Immediate_Data", "Device_Disconnected");
		Broadcast("GPS_Connected", "Device_DisConnected");
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
			mHandler.post(new Runnable() {
				public void run() {
					if (gatt != mGatt) {
						return;
					}
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						gatt.discoverServices();
					} else {
						Lost();
						// A paired watch is reconnected as soon as it is back in range
						if (!pairing) {
							gatt.close();
							Connect(gatt.getDevice(), true);
						}
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			mHandler.post(new Runnable() {
				public void run() {
					if (gatt == mGatt) {
						Discovered();
					}
				}
			});
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Done(gatt, READ, characteristic.getValue());
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Done(gatt, WRITE, null);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			Done(gatt, CCCD, null);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			final UUID uuid = characteristic.getUuid();
			final byte[] value = characteristic.getValue().clone();
			if (uuid.toString().equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT)) {
				mHandler.post(new Runnable() {
					public void run() {
						Current(value);
					}
				});
			} else if (uuid.toString().equals(SampleGattAttributes.WRISTBAND_BATTERY_CHECK)) {
				mHandler.post(new Runnable() {
					public void run() {
						Battery(value);
					}
				});
			} else {
				Done(gatt, REPLY, value);
			}
		}
	};

	private static final int READ = 0, WRITE = 1, CCCD = 2, REPLY = 3;

	/**
	 * Ends the current operation by its callback: a read and a request's reply hand on their
	 * value; a write that waits for no reply ends at its write, a CCCD write at its own.
	 */
	private void Done(final BluetoothGatt gatt, final int kind, final byte[] value) {
		mHandler.post(new Runnable() {
			public void run() {
				Op op = Current;
				if (gatt != mGatt || op == null || op.step != null) {
					return;
				}
				boolean read = op.packet == null && !op.notify;
				if ((kind == READ && read) || (kind == REPLY && op.packet != null && op.reply != null)) {
					op.reply.on(value);
					Next();
				} else if ((kind == WRITE && op.packet != null && op.reply == null) || (kind == CCCD && op.notify)) {
					Next();
				}
			}
		});
	}

	private void Next() {
		Current = Ops.poll();
		if (Current == null || mGatt == null) {
			return;
		}
		Op op = Current;
		if (op.step != null) {
			op.step.run();
			Next();
			return;
		}
		BluetoothGattService service = mGatt.getService(op.service);
		BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(op.characteristic);
		boolean started = false;
		if (characteristic != null) {
			if (op.notify) {
				mGatt.setCharacteristicNotification(characteristic, true);
				BluetoothGattDescriptor cccd = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
				if (cccd != null) {
					cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					started = mGatt.writeDescriptor(cccd);
				}
			} else if (op.packet == null) {
				started = mGatt.readCharacteristic(characteristic);
			} else {
				characteristic.setValue(op.packet);
				started = mGatt.writeCharacteristic(characteristic);
			}
		}
		if (!started) {
			Log.d(TAG, "GATT operation failed : " + op.characteristic);
			Next();
		}
	}

	private void Queue(Op op) {
		Ops.add(op);
		if (Current == null) {
			Next();
		}
	}

	private void Read(String service, String characteristic, Reply reply) {
		Op op = new Op();
		op.service = UUID.fromString(service);
		op.characteristic = UUID.fromString(characteristic);
		op.reply = reply;
		Queue(op);
	}

	/** Writes a packet; with a reply, the operation ends at the watch's answer. */
	private void Request(String service, String characteristic, byte[] packet, Reply reply) {
		Op op = new Op();
		op.service = UUID.fromString(service);
		op.characteristic = UUID.fromString(characteristic);
		op.packet = packet;
		op.reply = reply;
		Queue(op);
	}

	private void Notify(String service, String characteristic) {
		Op op = new Op();
		op.service = UUID.fromString(service);
		op.characteristic = UUID.fromString(characteristic);
		op.notify = true;
		Queue(op);
	}

	private void Then(Runnable step) {
		Op op = new Op();
		op.step = step;
		Queue(op);
	}

	private void Status(byte[] packet, Reply reply) {
		Request(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE, SampleGattAttributes.WRISTBAND_STATUS_REQUEST, packet, reply);
	}

	private void GPS(byte[] packet, Reply reply) {
		Request(SampleGattAttributes.RallaTro_BLE_WRITE_SERVICE, SampleGattAttributes.RallaTro_BLE_WRITE_CHARACTERISTIC, packet, reply);
	}

	//==========================================================================================
	//   Connected: the watch's identity, then the sync
	//==========================================================================================
	private void Discovered() {
		Read(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE, SampleGattAttributes.WRISTBAND_MODEL_CHECK, v -> Model = new String(v).trim());
		Read(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE, SampleGattAttributes.WRISTBAND_VERSION_CHECK, v -> Version = new String(v).trim());
		Notify(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE, SampleGattAttributes.WRISTBAND_STATUS_RECEIVE);
		Notify(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE, SampleGattAttributes.WRISTBAND_STATUS_CURRENT);
		Notify(SampleGattAttributes.RallaTro_BLE_READ_SERVICE, SampleGattAttributes.RallaTro_BLE_READ_CHARACTERISTIC);
		Notify(SampleGattAttributes.WRISTBAND_ADVERT_BATTERY, SampleGattAttributes.WRISTBAND_BATTERY_CHECK);
		Read(SampleGattAttributes.WRISTBAND_ADVERT_BATTERY, SampleGattAttributes.WRISTBAND_BATTERY_CHECK, v -> Battery = v[0] & 0xFF);
		Then(new Runnable() {
			public void run() {
				Connected();
			}
		});
	}

	private void Connected() {
		connected = true;
		SharedPreferences.Editor editor = Prefs.edit().putBoolean("WB_ConnectionStatus", true)
				.putBoolean("Wristband_Discovered_Icon", true).putString("WristBand_Model", Model)
				.putString("Setting_Band_Device_Model", Model).putString("Setting_Band_Device_Version", Version)
				.putBoolean("Notificaton_is_working", !Model.startsWith("MKT18020"));
		if (pairing) {
			editor.putString("Pairing_Device_Address", Address).putInt("Scanned_Device", 0).putBoolean("Pairing_Scanned_Device", false);
		}
		editor.commit();
		Broadcast("GPS_Immediate_Data", "Device_Connected");
		Broadcast("GPS_Connected", "Device_Connected");
		if (pairing) {
			pairing = false;
			sendBroadcast(new Intent("com.wristband.status.connected.rallatro").setPackage(getPackageName()).putExtra("Device_ID", Address));
		}
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 60000, 60000, Tick());
		Sync();
	}

	private void Sync() {
		DRFunc.setwatch_syncing(true);
		Broadcast("GPS_Connected", "Device_Get_Data");
		Status(new byte[] {8, 0}, v -> Summary(v));
	}

	/**
	 * The watch now: what it holds beyond the summary stored at the last sync is fetched. Its
	 * resets since then come first; they tell the times of the minute records between them.
	 */
	private void Summary(byte[] v) {
		Decode_Summary decode = new Decode_Summary(v);
		if (v.length < 25 || !decode.isValidate()) {
			End();
			return;
		}
		final Data_Summary now = decode.decode();
		final int HeartRateDays = decode.decode_HR_model().getTotalSession();
		now.setUUID(Address);
		now.setVersion(Model + " " + Version);
		final Data_Summary past = db.SummaryReadData(Address);
		final SummaryDataSeperator resets = new SummaryDataSeperator(now.getResetTimes(), Prefs.getInt("Past_Summary_Reset_Times", 0));
		if (past != null) {
			resets.SaveDateTime(past.getLatestDate(), past.getLatestTime(), past.getPointerMinute());
		} else {
			resets.SaveDateTime(now.getLatestDate(), now.getLatestTime(), (now.getPointerMinute() - now.getTotalMinute() + RING) % RING);
		}
		while (!resets.AllSent()) {
			Status(new byte[] {8, (byte) resets.GetSelectSummary()}, r -> {
				Data_Summary reset = new Decode_Summary(r).decode();
				resets.SaveDateTime(reset.getLatestDate(), reset.getLatestTime(), reset.getPointerMinute());
			});
		}
		Then(new Runnable() {
			public void run() {
				resets.SaveDateTime(now.getLatestDate(), now.getLatestTime(), now.getPointerMinute());
			}
		});

		final ArrayList<Data_Daily> days = new ArrayList<Data_Daily>();
		for (int i = 0; i < now.getTotalDaily(); i++) {
			Status(new DailyDataSeperator(i).GetPacket(), r -> {
				try {
					days.addAll(new Decode_Daily_Wristband(r).decode());
				} catch (Exception e) {
					Log.d(TAG, "Daily record : " + e);
				}
			});
		}
		Then(new Runnable() {
			public void run() {
				db.DailyCreateData(Address, days);
			}
		});

		int fresh = now.getTotalMinute();
		if (past != null) {
			fresh = Math.min(fresh, (now.getPointerMinute() - past.getPointerMinute() + RING) % RING);
		}
		final ArrayList<byte[]> minutes = new ArrayList<byte[]>();
		MinuteDataSeperator window = new MinuteDataSeperator(fresh, 0);
		while (!window.AllSent()) {
			Status(window.GetPacket(), r -> minutes.add(r));
		}
		Then(new Runnable() {
			public void run() {
				Minutes(minutes, resets);
			}
		});

		int stored = past == null ? 0 : past.getTotalSession();
		final ArrayList<Data_Session> sessions = new ArrayList<Data_Session>();
		SessionDataSeperator session = new SessionDataSeperator(now.getTotalSession());
		if (now.getTotalSession() > stored) {
			Status(session.NewGetPacketCurrent(true), r -> sessions.add(Session(r)));
			while (session.getStart() - 1 > stored) {
				Status(session.NewGetPacket(true), r -> sessions.add(Session(r)));
			}
		}

		final ArrayList<HashMap<String, String>> logs = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < HeartRateDays; i++) {
			Status(new byte[] {6, (byte) i}, r -> {
				HashMap<String, String> day = HeartRateDay(r);
				if (day != null) {
					logs.add(day);
				}
			});
		}
		Then(new Runnable() {
			public void run() {
				db.SessionCreateData(Address, sessions);
				db.HeartRate_LoggingCreate(logs);
				if (past == null) {
					db.SummaryCreateData(now);
				} else {
					db.SummaryUpdatDate(now);
				}
				Prefs.edit().putInt("Past_Summary_Reset_Times", now.getResetTimes()).apply();
			}
		});
		GPS(new byte[] {0x40}, r -> Workout(0, r[1] & 0xFF));
	}

	/** Minute records into their days' tables; each day touched is summed up again. */
	private void Minutes(ArrayList<byte[]> raw, SummaryDataSeperator resets) {
		if (raw.isEmpty()) {
			return;
		}
		Decode_Eightbyte_Wristband decode = new Decode_Eightbyte_Wristband(raw);
		ArrayList<Data_Fourbyte> minutes = decode.decodeReset(resets.getDataTime(), Calendar.getInstance());
		if (decode.getExclamNum() != 0) {
			Prefs.edit().putInt("EXCLAMATION_NUM", Prefs.getInt("EXCLAMATION_NUM", 0) | decode.getExclamNum())
					.putString("EXCLAMATION_TEXT", "Minute data : " + minutes.size() + " records from " + raw.size() + " packets").apply();
		}
		LinkedHashSet<String> days = new LinkedHashSet<String>();
		SimpleDateFormat yyMMdd = new SimpleDateFormat("yy-MM-dd", Locale.US);
		for (Data_Fourbyte minute : minutes) {
			if (days.add(yyMMdd.format(minute.getStartTime() - 1))) {
				db.MinuteDataTableCreate(minute.getStartTime() - 1, false);
			}
		}
		if (!minutes.isEmpty()) {
			db.MinuteCreateData(Address, minutes, false);
		}
		for (String day : days) {
			db.DailyReCalcuateData(Address, day, false);
		}
	}

	private static String Date(byte[] r, int i) {
		return String.format(Locale.US, "%02d-%02d-%02d", r[i + 2] & 0xFF, r[i + 1] & 0xFF, r[i] & 0xFF);
	}

	private static Data_Session Session(byte[] r) {
		return new Data_Session(Date(r, 0), U16(r, 3), r[5] & 0xFF, U16(r, 6), r[8] & 0xFF, U16(r, 9), U16(r, 11), U16(r, 13));
	}

	/** One day of 5-minute heart rates as HeartRate_LoggingCreate takes it, or null if empty. */
	private static HashMap<String, String> HeartRateDay(byte[] r) {
		StringBuilder logging = new StringBuilder();
		int sum = 0, count = 0;
		for (int slot = 0; slot < 288 && 3 + slot < r.length; slot++) {
			int value = r[3 + slot] & 0xFF;
			if (value > 0) {
				logging.append(count == 0 ? "" : ",").append(String.format(Locale.US, "%04d-%d", slot * 5, value));
				sum += value;
				count++;
			}
		}
		if (count == 0) {
			return null;
		}
		HashMap<String, String> day = new HashMap<String, String>();
		day.put("Date", Date(r, 0));
		day.put("Time_Span", "5");
		day.put("HeartRate_Average", String.valueOf(sum / count));
		day.put("HeartRate_Logging", logging.toString());
		return day;
	}

	//==========================================================================================
	//   GPS workouts, one after another; those already stored are skipped
	//==========================================================================================
	private void Workout(final int w, final int count) {
		if (w >= count) {
			End();
			return;
		}
		GPS(new byte[] {0x41, (byte) w}, r -> {
			Calendar start = Calendar.getInstance();
			start.set(2000 + (r[3] & 0xFF), (r[4] & 0xFF) - 1, r[5] & 0xFF, r[6] & 0xFF, r[7] & 0xFF, r[8] & 0xFF);
			start.set(Calendar.MILLISECOND, 0);
			double km = U32(r, 9) / 1000.0;
			int seconds = U32(r, 13);
			final String code = Prefs.getString("Setting_User_Unique_Code", "----");
			final BLEwatch_summary summary = new BLEwatch_summary(r[2] & 0xFF, start.getTimeInMillis(),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(start.getTime()), km,
					seconds == 0 ? 0 : km * 3600 / seconds, seconds, U32(r, 17), r[21] & 0xFF, r[22] & 0xFF,
					U16(r, 23), U16(r, 25), U16(r, 27), U32(r, 29), code, Version);
			if (db.Check_RallaTroSummary(summary.getStartTime(), DRFunc.getDebug())) {
				Workout(w + 1, count);
				return;
			}
			final ArrayList<BLEwatch_lap> laps = new ArrayList<BLEwatch_lap>();
			final ArrayList<BLEwatch_point> points = new ArrayList<BLEwatch_point>();
			for (int l = 0; l < (r[33] & 0xFF); l++) {
				GPS(new byte[] {0x42, (byte) w, (byte) l}, p -> laps.add(Lap(summary, p)));
			}
			for (int k = 0; k < (U16(r, 34) + 19) / 20; k++) {
				GPS(new byte[] {0x43, (byte) w, (byte) k, (byte) (k >> 8)}, p -> {
					for (int i = 4; i + 15 <= p.length; i += 15) {
						BLEwatch_point point = new BLEwatch_point(U32(p, i + 2) / 1e6, U32(p, i + 6) / 1e6, p[i + 10] & 0xFF, summary.getStartTime());
						point.setDistance(U16(p, i));
						point.setSpeed(U16(p, i + 11) / 100.0);
						point.setAltitude((short) U16(p, i + 13));
						points.add(point);
					}
				});
			}
			Then(new Runnable() {
				public void run() {
					db.CreateRallaTroSummary(summary, code, DRFunc.getDebug());
					for (BLEwatch_lap lap : laps) {
						db.CreateGPSLapData(lap);
					}
					if (!points.isEmpty()) {
						db.CreateGPSSecondData_new(points, code, true);
					}
					Workout(w + 1, count);
				}
			});
		});
	}

	private static BLEwatch_lap Lap(BLEwatch_summary summary, byte[] p) {
		double km = U32(p, 3) / 1000.0;
		int seconds = U32(p, 7);
		int pace = km == 0 ? 0 : (int) Math.round(seconds / km);
		return new BLEwatch_lap(summary.getStartTime_S(), (p[2] & 0xFF) + 1, km, seconds, seconds == 0 ? 0 : km * 3600 / seconds,
				pace / 60 + ":" + String.format(Locale.US, "%02d", pace % 60), U32(p, 11) / 1e6, U32(p, 15) / 1e6,
				(short) U16(p, 19), p[21] & 0xFF);
	}

	/** The sync is over: the pages reload, and today's values are asked for. */
	private void End() {
		DRFunc.setwatch_syncing(false);
		DRFunc.onDBstatus();
		Broadcast("GPS_Connected", "Device_Get_Data_Finished");
		AskCurrent();
	}

	//==========================================================================================
	//   Today's values, the battery and the per-minute tick
	//==========================================================================================
	private void AskCurrent() {
		Read(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE, SampleGattAttributes.WRISTBAND_STATUS_CURRENT, v -> Current(v));
		Read(SampleGattAttributes.WRISTBAND_ADVERT_BATTERY, SampleGattAttributes.WRISTBAND_BATTERY_CHECK, v -> Battery(v));
	}

	/** Today's values; new ones, or the watch's shake, make the pages show them (DataShake). */
	private void Current(byte[] v) {
		int metres = U32(v, 8);
		// hundredths of a km, or of a mile
		int[] now = {U32(v, 0), U32(v, 4), Prefs.getBoolean("Setting_User_isMetric", true) ? metres / 10 : (int) (metres * 0.06215040397762586), U16(v, 12)};
		boolean changed = (v[14] & 1) != 0;
		for (int i = 0; i < 4; i++) {
			changed |= DRFunc.getCurrentData(i) != now[i];
			DRFunc.setCurrentData(i, now[i]);
		}
		DRFunc.WriteBatteryStatus(v[15] & 0xFF);
		if (changed) {
			DRFunc.onShake();
		}
	}

	private void Battery(byte[] v) {
		Battery = v[0] & 0xFF;
		DRFunc.SetDeviceConnection(2);
		DRFunc.WriteBatteryLevelRaw(Battery);
	}

	private PendingIntent Tick() {
		return PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmManager_Noti.class).putExtra("msg", "Per_minutes_RallaTro"),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private final BroadcastReceiver MinuteTick = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (connected) {
				AskCurrent();
			}
		}
	};

	private void Broadcast(String action, String sending) {
		sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("Broadcast_Sending", sending));
	}

	private static int U16(byte[] b, int i) {
		return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
	}

	/** Four bytes, read as a signed int. */
	private static int U32(byte[] b, int i) {
		return U16(b, i) | U16(b, i + 2) << 16;
	}

	/**
	 * Appends one time-stamped line to RallaTro_logging.txt in external storage, the file the
	 * debug icon deletes.
	 */
	public static void Debug_Logging_Save(String text) {
		File Debug_Logging = new File(Environment.getExternalStorageDirectory().getPath()+"/RallaTro_logging.txt");
		String time = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
		try {
			FileWriter writer = new FileWriter(Debug_Logging, true);
			writer.write(time + " " + text + "\n");
			writer.close();
		} catch (IOException e) {
			Log.d("WB_ANCS_SDK", "Debug_Logging_Save : " + e);
		}
	}

	/**
	 * Clears the watch's notification indicator; the notification listener calls it before it
	 * handles each newly posted notification.
	 */
	public static void clear_notification_indicator() {
		Notification_Indicator = false;
	}
}
