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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.rallatro.ulity.BitOperation;
import com.rallatro.ulity.DailyDataSeperator;
import com.rallatro.ulity.MinuteDataSeperator;
import com.rallatro.ulity.SessionDataSeperator;
import com.rallatro.ulity.SummaryDataSeperator;
import com.solviria.notification.NotificationListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuServiceInitiator;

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
 * - Firmware: the legacy Nordic DFU service 00001530-1212-efde-1523-785feabcd123 (control point
 *   1531, packet 1532, DFU version 1534), which the Nordic DFU library (DfuService) drives.
 *
 * Settings, alerts, the almanac and the watch's own operations.
 * - Settings: the group of each extra, built from the stored preferences, written to fb01
 *   (USER_INFO) without a reply; [1] holds the group's flags from bit 0 (BitOperation.SetBit).
 *   Each connection writes every group, so what was changed without a watch reaches it then.
 *   [0x10, goal alert, goal type (0 steps, 1 distance, 2 kcal), steps (3), distance m (3),
 *    kcal (2)]                                                            ANCS_SetDailyGoal
 *   [0x11, GPS clock sync | DST | 24-hour clock | day before month]       ANCS_BasicSet
 *   [0x12, metric, weight x100 (2), height] (kg and cm, or lb and inches) ANCS_SetUser
 *   [0x13, time shown (else the last mode) | metric]                      ANCS_SetTimeLast
 *   [0x14, auto stride, walk stride cm, run stride cm]                    ANCS_SetStride
 *   [0x15, auto sleep, sleep hour, minute, wake hour, minute]             ANCS_SetSleep
 *   [0x16, left hand | auto tilt | beep]                                  ANCS_SetOtherSetting
 *   [0x17, inverted display]                                              RallaTro_Display_Mode
 *   [0x18, 0, the workout value of rows 1-9 (0-12 each)]                  ANCS_RowWorkout
 *   [0x19, auto lap | miles | nautical miles, lap distance in tenths]     RallaTro_WatchAutoLap
 *   [0x1A, alert | audible | visual | maximum alert, maximum, profile (0-3), upper, lower bpm]
 *                                                                         ANCS_SetHRWorkout
 *   [0x1B, logging | time span, interval min, span start hour, minute, end hour, minute]
 *                                                                         ANCS_SetLogging
 *   [0x1C, 0x1D, 0x1E, on, hour, minute]                                  Wristband_Alarm_1..3
 * - fb04 [14] bit 1: the wearer dismissed the alerts (in the notification the watch sends then).
 * - On fa32, each answered on fa11 as the workout requests:
 *   [0x30, kind (1 incoming call, 2 missed call, 3 social, 4 e-mail), on, information, 0,
 *    text (UTF-8)]        an alert; on 0 clears those of its kind   [0x30, alerts shown]
 *   [0x44]               the watch deletes its workouts             [0x44, workouts left]
 *   [0x45]               factory default: the settings go back to their defaults; alerts,
 *                        almanac and records (minutes, days, sessions, heart-rate days,
 *                        workouts, resets) are erased, as on a new watch, so its summary
 *                        counts no resets                           [0x45]
 *   [0x46]               flash status                  [0x46, state (0 OK), bytes used (4)]
 *   [0x50]               an almanac upload begins; the watch's almanac empties   [0x50]
 *   [0x51, up to 19 bytes]  appended to the almanac    [0x51, almanac size (4)]
 *   [0x52]               [0x52, almanac size (4)]
 *   [0x53, kL, kH]       [0x53, kL, kH, almanac bytes 16k .. 16k+15, as many as there are]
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
		registerReceiver(Alerts, AlertFilter());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || mBluetoothAdapter == null) {
			return START_STICKY;
		}
		Extras(intent);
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
		} else if (intent.getBooleanExtra("Firmware_Update", false)) {
			Firmware();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Disconnect();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(Dfu);
		unregisterReceiver(MinuteTick);
		unregisterReceiver(Alerts);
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
						gatt.close();
						// A paired watch is reconnected as soon as it is back in range
						if (!pairing) {
							Connect(gatt.getDevice(), true);
						} else {
							mGatt = null;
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
		Firmware_Connected();
		Broadcast("GPS_Immediate_Data", "Device_Connected");
		Broadcast("GPS_Connected", "Device_Connected");
		if (pairing) {
			pairing = false;
			sendBroadcast(new Intent("com.wristband.status.connected.rallatro").setPackage(getPackageName()).putExtra("Device_ID", Address));
		}
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 60000, 60000, Tick());
		Settings();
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
		if (Prefs.getBoolean("Firmware_Waiting_oonSummary", false)) {
			Firmware();
			return;
		}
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

		int stored = past == null || past.getTotalSession() > now.getTotalSession() ? 0 : past.getTotalSession();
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
			DeleteAll();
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
		Almanac(false);
	}

	//==========================================================================================
	//   Today's values, the battery and the per-minute tick
	//==========================================================================================
	/** The battery first: its state 2 keeps the charge state that Current writes from being cleared. */
	private void AskCurrent() {
		Read(SampleGattAttributes.WRISTBAND_ADVERT_BATTERY, SampleGattAttributes.WRISTBAND_BATTERY_CHECK, v -> Battery(v));
		Read(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE, SampleGattAttributes.WRISTBAND_STATUS_CURRENT, v -> Current(v));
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
		Dismissed(v);
		if (changed) {
			DRFunc.onShake();
		}
	}

	private void Battery(byte[] v) {
		Battery = v[0] & 0xFF;
		// the home screen's one-shot state 1 would clear the level again
		Prefs.edit().putBoolean("Wristband_Discovered_Icon", false).apply();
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
				Firmware_Waiting();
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

	//==========================================================================================
	//   Settings, alerts and the almanac
	//==========================================================================================
	/** The extras of the settings groups: group i's packet starts with 0x10 + i. */
	private static final String[] GROUPS = {"ANCS_SetDailyGoal", "ANCS_BasicSet", "ANCS_SetUser", "ANCS_SetTimeLast",
			"ANCS_SetStride", "ANCS_SetSleep", "ANCS_SetOtherSetting", "RallaTro_Display_Mode", "ANCS_RowWorkout",
			"RallaTro_WatchAutoLap", "ANCS_SetHRWorkout", "ANCS_SetLogging", "Wristband_Alarm_1", "Wristband_Alarm_2", "Wristband_Alarm_3"};
	/** NotificationListener's broadcasts, alert kinds 1 to 4. */
	private static final String[] ALERTS = {NotificationListener.ACTION_NOTIFICATION_INCOMING, NotificationListener.ACTION_NOTIFICATION_MISS,
			NotificationListener.ACTION_NOTIFICATION_SOCIAL, NotificationListener.ACTION_NOTIFICATION_EMAIL};
	/** The caller of the last call alert, told when the watch dismisses its alerts. */
	private String Caller;

	/** What the screens ask of the watch; only a connected watch is asked. */
	private void Extras(Intent intent) {
		if (intent.getBooleanExtra("ANCS_Destory_app", false)) {
			Disconnect();
			stopSelf();
		}
		if (!connected) {
			return;
		}
		for (int i = 0; i < GROUPS.length; i++) {
			if (intent.getBooleanExtra(GROUPS[i], false)) {
				Setting(i);
			}
		}
		if (intent.getBooleanExtra("RallaTro_Compulsory_ublox", false)) {
			Almanac(true);
		}
		if (intent.getBooleanExtra("RallaTro_Retrieve_ublox", false)) {
			Retrieve();
		}
		if (intent.getBooleanExtra("RallaTro_Flash_M3", false)) {
			GPS(new byte[] {0x46}, r -> Tell("Flash_Status", r[1] == 0 ? "Flash OK, " + U32(r, 2) + " bytes used" : "Flash error " + r[1]));
		}
		if (intent.getBooleanExtra("RallaTro_Factory_Default", false)) {
			// the watch counts its resets from 0 again, and its records start again as on a new watch
			GPS(new byte[] {0x45}, r -> {
				Prefs.edit().putInt("Past_Summary_Reset_Times", 0).apply();
				db.SummaryDeleteData(Address);
			});
		}
	}

	/** Every settings group, as the watch connects. */
	private void Settings() {
		for (int i = 0; i < GROUPS.length; i++) {
			Setting(i);
		}
	}

	private void Setting(int group) {
		Request(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE, SampleGattAttributes.WRISTBAND_USER_INFO, Packet(group), null);
	}

	/** Settings group i from the stored preferences, with the screens' defaults. */
	private byte[] Packet(int i) {
		switch (i) {
			case 0:
				int steps = Prefs.getInt("Setting_Band_Daily_Step", 10000);
				int metres = Prefs.getInt("Setting_Band_Daily_Distance", 5000);
				int kcal = Prefs.getInt("Setting_Band_Daily_Calories", 2500);
				return Bytes(0x10, Flags(On("Setting_Band_is_Alarm_Step_On", false)), Prefs.getInt("Setting_Band_Personal_Goal_Select", 0),
						steps, steps >> 8, steps >> 16, metres, metres >> 8, metres >> 16, kcal, kcal >> 8);
			case 1:
				return Bytes(0x11, Flags(On("Setting_GPS_Sync_Clock", false), On("Setting_GPS_DST", false), On("Setting_User_24_Hour", true),
						On("Setting_User_is_DDMMYY", true)));
			case 2:
				int weight = Prefs.getInt("Setting_User_Weight", 8000);
				return Bytes(0x12, Flags(On("Setting_User_isMetric", true)), weight, weight >> 8, Prefs.getInt("Setting_User_Height", 180));
			case 3:
				return Bytes(0x13, Flags(On("Setting_Band_is_Time_Seen", false), On("Setting_User_isMetric", true)));
			case 4:
				return Bytes(0x14, Flags(On("Setting_Band_is_Auto_Stride", true)), Prefs.getInt("User_Band_Walk_Stride", 60), Prefs.getInt("User_Band_Run_Stride", 90));
			case 5:
				return Bytes(0x15, Flags(On("Setting_Band_is_Auto_Sleep", false)), Prefs.getInt("User_Band_Sleep_Hour", 23),
						Prefs.getInt("User_Band_Sleep_Minute", 0), Prefs.getInt("User_Band_Wake_Hour", 7), Prefs.getInt("User_Band_Wake_Minute", 0));
			case 6:
				return Bytes(0x16, Flags(On("Setting_Band_is_Left_Hand", true), On("Setting_Band_is_Auto_Tilt", false), On("Setting_Band_is_Beep_On", true)));
			case 7:
				return Bytes(0x17, Flags(On("Setting_Display_Mode_Inversion", true)));
			case 8:
				int[] rows = {0x18, 0, 1, 2, 7, 8, 10, 9, 5, 0, 6};
				for (int row = 1; row <= 9; row++) {
					rows[row + 1] = Prefs.getInt("Row_" + row + "_Workout_Display", rows[row + 1]);
				}
				return Bytes(rows);
			case 9:
				return Bytes(0x19, Flags(On("Setting_Watch_Auto", false), 1 - On("Setting_User_isMetric", true), On("Setting_Watch_Neutical", false)),
						Prefs.getInt("Setting_Watch_Lap_Distance", 10));
			case 10:
				return Bytes(0x1A, Flags(On("Setting_Band_is_hr_alert_On", false), On("Setting_Band_is_audible_On", false),
						On("Setting_Band_is_is_visual_On", false), On("Setting_Band_is_hr_max_On", false)), Prefs.getInt("Setting_Maximun_HeartRate", 180),
						Prefs.getInt("User_WB_HeartRate_Profile", 0), Prefs.getInt("User_WB_HeartRate_Upper", 144), Prefs.getInt("User_WB_HeartRate_Lower", 108));
			case 11:
				return Bytes(0x1B, Flags(On("Setting_Band_is_logging_On", false), On("Setting_Band_is_time_span_On", false)),
						new int[] {5, 10, 15, 30, 60}[Prefs.getInt("User_WB_HeartRate_Interval", 2)], Prefs.getInt("User_Band_Span_Start_Hour", 8),
						Prefs.getInt("User_Band_Span_Start_Minute", 0), Prefs.getInt("User_Band_Span_End_Hour", 19), Prefs.getInt("User_Band_Span_End_Minute", 0));
			default:
				int n = i - 11;
				return Bytes(0x10 + i, Flags(On("Setting_Band_Alarm_" + n + "_Sel", false)), Prefs.getInt("User_Band_Alarm_" + n + "_Hour", new int[] {9, 13, 17}[n - 1]),
						Prefs.getInt("User_Band_Alarm_" + n + "_Minute", n == 3 ? 30 : 0));
		}
	}

	private int On(String key, boolean value) {
		return Prefs.getBoolean(key, value) ? 1 : 0;
	}

	/** A flags byte, bit 0 first. */
	private static int Flags(int... bits) {
		int[] b = Arrays.copyOf(bits, 8);
		return BitOperation.SetBit((byte) 0, b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7]);
	}

	/** The low byte of each value. */
	private static byte[] Bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	private static IntentFilter AlertFilter() {
		IntentFilter filter = new IntentFilter();
		for (String action : ALERTS) {
			filter.addAction(action);
		}
		return filter;
	}

	/** Each phone notification NotificationListener forwards goes to the watch; Notification false clears its kind. */
	private final BroadcastReceiver Alerts = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!connected) {
				return;
			}
			int kind = Arrays.asList(ALERTS).indexOf(intent.getAction()) + 1;
			String information = intent.getStringExtra("Information");
			String text = intent.hasExtra("Message") ? intent.getStringExtra("Message") : intent.getStringExtra("Subject");
			if (kind <= 2) {
				Caller = information;
			}
			byte[] words = ((information == null ? "" : information) + "\0" + (text == null ? "" : text)).getBytes(StandardCharsets.UTF_8);
			byte[] packet = new byte[3 + words.length];
			packet[0] = 0x30;
			packet[1] = (byte) kind;
			packet[2] = (byte) (intent.getBooleanExtra("Notification", false) ? 1 : 0);
			System.arraycopy(words, 0, packet, 3, words.length);
			GPS(packet, r -> Notification_Indicator = r[1] != 0);
		}
	};

	/** fb04 [14] bit 1: the wearer dismissed the alerts, so the phone's notifications go too. */
	private void Dismissed(byte[] v) {
		if ((v[14] & 2) == 0) {
			return;
		}
		Notification_Indicator = false;
		sendBroadcast(new Intent("Dismiss_All_Notification").setPackage(getPackageName()));
		sendBroadcast(new Intent("Miss_Call_Check_Notification_OEM_Watch").setPackage(getPackageName()).putExtra("Information", Caller));
	}

	/** Once the workouts are stored, the watch deletes its own if Setting_Watch_Delete_All is set. */
	private void DeleteAll() {
		if (Prefs.getBoolean("Setting_Watch_Delete_All", false)) {
			GPS(new byte[] {0x44}, r -> {});
		}
	}

	/** The almanac the start's download writes, or null. */
	private static byte[] AlmanacFile() {
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/mgaofflinePh.ubx");
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	/** Uploads the almanac, unless DEBUG_ignore_ublox_upload is set and it is not forced. */
	private void Almanac(boolean force) {
		byte[] file = AlmanacFile();
		if (file == null || (!force && Prefs.getBoolean("DEBUG_ignore_ublox_upload", false))) {
			return;
		}
		GPS(new byte[] {0x50}, r -> {});
		for (int i = 0; i < file.length; i += 19) {
			byte[] piece = new byte[1 + Math.min(19, file.length - i)];
			piece[0] = 0x51;
			System.arraycopy(file, i, piece, 1, piece.length - 1);
			GPS(piece, r -> {});
		}
		Then(() -> Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload", false).apply());
	}

	/** Reads the watch's almanac back and compares it with the file; Setting shows how far it is. */
	private void Retrieve() {
		final byte[] file = AlmanacFile();
		final ByteArrayOutputStream held = new ByteArrayOutputStream();
		GPS(new byte[] {0x52}, r -> {
			int size = U32(r, 1);
			for (int k = 0; k < (size + 15) / 16; k++) {
				GPS(new byte[] {0x53, (byte) k, (byte) (k >> 8)}, p -> {
					held.write(p, 3, p.length - 3);
					if (held.size() % 1024 == 0) {
						Tell("uBlox_Status", "Retrieve ublox from watch .... " + held.size() + " / " + size + " bytes");
					}
				});
			}
			Then(() -> Tell("uBlox_Status", Arrays.equals(file, held.toByteArray()) ? "uBlox files match" : "uBlox files differ"));
		});
	}

	/** A GPS_Immediate_Data answer with the text Setting shows. */
	private void Tell(String sending, String action) {
		sendBroadcast(new Intent("GPS_Immediate_Data").setPackage(getPackageName()).putExtra("Broadcast_Sending", sending).putExtra("Broadcast_Action", action));
	}

	//==========================================================================================
	//   Firmware update: the Nordic DFU library (DfuService) sends the zip to the watch
	//==========================================================================================
	/** The library has updated the watch: once it is back, its version goes to the dialogs with 1000. */
	private boolean Updated = false;

	/**
	 * Firmware_Update, or the summary after a pairing that accepted the offer: the service lets go
	 * of the watch and the library takes it, with the zip of Wristband_Update_Path.
	 */
	private void Firmware() {
		Prefs.edit().putBoolean("Firmware_Waiting_oonSummary", false).putBoolean("Wristband_Nordic_Firmware_Ready", true).apply();
		Disconnect();
		DRFunc.setFirmwareUpdatePercentage(0);
		IntentFilter filter = new IntentFilter(DfuBaseService.BROADCAST_PROGRESS);
		filter.addAction(DfuBaseService.BROADCAST_ERROR);
		LocalBroadcastManager.getInstance(this).registerReceiver(Dfu, filter);
		new DfuServiceInitiator(Prefs.getString("FW_Pairing_Device_Address", "----")).setZip(Prefs.getString("Wristband_Update_Path", ""))
				.setForeground(false).start(this, DfuService.class);
	}

	/** The library's progress (0-100 and its states) and errors, each code logged. */
	private final BroadcastReceiver Dfu = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int code = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
			DRFunc.Firmware_Update_Log(code);
			if (DfuBaseService.BROADCAST_ERROR.equals(intent.getAction())) {
				Firmware_End(-9970);
			} else if (code == DfuBaseService.PROGRESS_ABORTED) {
				Firmware_End(-7770);
			} else if (code == DfuBaseService.PROGRESS_COMPLETED) {
				Firmware_End(1000);
			} else if (code >= 0) {
				// 1000 is kept for the end
				Firmware_Progress(Math.min(code * 10, 999));
			}
		}
	};

	/** The library is done: the service takes the watch back. */
	private void Firmware_End(int value) {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(Dfu);
		Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).apply();
		Updated = value == 1000;
		if (!Updated) {
			Firmware_Progress(value);
		}
		if (mGatt == null) {
			Connect(mBluetoothAdapter.getRemoteDevice(Prefs.getString("Pairing_Device_Address", "----")), true);
		}
	}

	/** Connected after an update: the version the watch reports is the one the dialogs take at 1000. */
	private void Firmware_Connected() {
		if (Updated) {
			Updated = false;
			Prefs.edit().putString("Setting_Band_Device_Version_Temp", Version).apply();
			Firmware_Progress(1000);
		}
	}

	/** A pairing accepted the offer: the tick asks for the summary that starts the update. */
	private void Firmware_Waiting() {
		if (Prefs.getBoolean("Firmware_Waiting_oonSummary", false)) {
			Status(new byte[] {8, 0}, v -> Summary(v));
		}
	}

	private void Firmware_Progress(int value) {
		DRFunc.setFirmwareUpdatePercentage(value);
		Broadcast("GPS_Immediate_Data", "Firmware_Update_progress");
	}

	/**
	 * Appends one time-stamped line to RallaTro_logging.txt in external storage, the file the
	 * debug icon deletes.
	 */
	public static void Debug_Logging_Save(String text) {
		File Debug_Logging = new File(Environment.getExternalStorageDirectory().getPath()+"/RallaTro_logging.txt");
		String time = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
		try (FileWriter writer = new FileWriter(Debug_Logging, true)) {
			writer.write(time + " " + text + "\n");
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
