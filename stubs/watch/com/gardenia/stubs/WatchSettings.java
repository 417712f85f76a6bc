// Part of the stand-in for the GPS sports watch, a device these machines lack (Watch is the radio
// side, WatchMemory its records): the settings the app writes to fb01, each kept in a plain field,
// and on fa32 the alerts, the almanac, delete-all, factory default and the flash status, in the
// protocol of com.rallatro.sdk.WB_ANCS_SDK's header. A new watch holds the app's default settings.
package com.gardenia.stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class WatchSettings extends WatchMemory {

	private static final String[] KINDS = {"call", "missed", "social", "email"};

	/** Daily goal: steps, m, kcal, type (0 steps, 1 distance, 2 kcal) and its alert. */
	public int stepGoal, distanceGoal, kcalGoal, goalType;
	public boolean goalAlert;
	public boolean gpsClock, dst, clock24, dayFirst;
	/** Weight x100 and height, in kg and cm or in lb and inches. */
	public int weight, height;
	public boolean metric;
	/** The screen shows the time, else the last mode. */
	public boolean timeShown;
	/** Strides in cm. */
	public boolean autoStride;
	public int walkStride, runStride;
	public boolean autoSleep;
	public int sleepHour, sleepMinute, wakeHour, wakeMinute;
	public boolean leftHand, autoTilt, beep, inverted;
	/** The workout value of rows 1-9. */
	public int[] rows;
	/** Auto lap every lapDistance tenths of a km, mile or nautical mile. */
	public boolean autoLap, miles, nautical;
	public int lapDistance;
	/** Heart-rate alerts and their maximum and profile; the zone is hrLower to hrUpper. */
	public boolean hrAlert, hrAudible, hrVisual, hrMaxAlert;
	public int hrMax, hrProfile;
	/** Heart-rate logging every hrInterval minutes, within the time span if it is on. */
	public boolean logging, timeSpan;
	public int hrInterval, spanStartHour, spanStartMinute, spanEndHour, spanEndMinute;
	/** Alarms 1-3 at index 0-2. */
	public boolean[] alarmOn;
	public int[] alarmHour, alarmMinute;
	/** The alerts it shows, oldest first: "call", "missed", "social" or "email", a space, the information, "|" and the text. */
	public final ArrayList<String> alerts = new ArrayList<>();
	/** The almanac it holds. */
	public byte[] almanac = new byte[0];
	/** While fb04 notifies the wearer's dismiss of the alerts. */
	boolean dismissed;

	protected WatchSettings() {
		defaults();
	}

	private void defaults() {
		stepGoal = 10000;
		distanceGoal = 5000;
		kcalGoal = 2500;
		goalType = 0;
		goalAlert = false;
		gpsClock = false;
		dst = false;
		clock24 = true;
		dayFirst = true;
		weight = 8000;
		height = 180;
		metric = true;
		timeShown = false;
		autoStride = true;
		walkStride = 60;
		runStride = 90;
		autoSleep = false;
		sleepHour = 23;
		sleepMinute = 0;
		wakeHour = 7;
		wakeMinute = 0;
		leftHand = true;
		autoTilt = false;
		beep = true;
		inverted = true;
		rows = new int[] {1, 2, 7, 8, 10, 9, 5, 0, 6};
		autoLap = false;
		miles = false;
		nautical = false;
		lapDistance = 10;
		hrAlert = false;
		hrAudible = false;
		hrVisual = false;
		hrMaxAlert = false;
		hrMax = 180;
		hrProfile = 0;
		hrUpper = 144;
		hrLower = 108;
		logging = false;
		timeSpan = false;
		hrInterval = 15;
		spanStartHour = 8;
		spanStartMinute = 0;
		spanEndHour = 19;
		spanEndMinute = 0;
		alarmOn = new boolean[3];
		alarmHour = new int[] {9, 13, 17};
		alarmMinute = new int[] {0, 0, 30};
	}

	/** A settings packet written to fb01: [1] its flags, then its values. */
	void settings(byte[] p) {
		int op = p[0] & 0xFF;
		int f = p[1] & 0xFF;
		int[] v = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			v[i] = p[i] & 0xFF;
		}
		if (op == 0x10) {
			goalAlert = bit(f, 0);
			goalType = v[2];
			stepGoal = v[3] | v[4] << 8 | v[5] << 16;
			distanceGoal = v[6] | v[7] << 8 | v[8] << 16;
			kcalGoal = v[9] | v[10] << 8;
		} else if (op == 0x11) {
			gpsClock = bit(f, 0);
			dst = bit(f, 1);
			clock24 = bit(f, 2);
			dayFirst = bit(f, 3);
		} else if (op == 0x12) {
			metric = bit(f, 0);
			weight = v[2] | v[3] << 8;
			height = v[4];
		} else if (op == 0x13) {
			timeShown = bit(f, 0);
			metric = bit(f, 1);
		} else if (op == 0x14) {
			autoStride = bit(f, 0);
			walkStride = v[2];
			runStride = v[3];
		} else if (op == 0x15) {
			autoSleep = bit(f, 0);
			sleepHour = v[2];
			sleepMinute = v[3];
			wakeHour = v[4];
			wakeMinute = v[5];
		} else if (op == 0x16) {
			leftHand = bit(f, 0);
			autoTilt = bit(f, 1);
			beep = bit(f, 2);
		} else if (op == 0x17) {
			inverted = bit(f, 0);
		} else if (op == 0x18) {
			rows = Arrays.copyOfRange(v, 2, 11);
		} else if (op == 0x19) {
			autoLap = bit(f, 0);
			miles = bit(f, 1);
			nautical = bit(f, 2);
			lapDistance = v[2];
		} else if (op == 0x1A) {
			hrAlert = bit(f, 0);
			hrAudible = bit(f, 1);
			hrVisual = bit(f, 2);
			hrMaxAlert = bit(f, 3);
			hrMax = v[2];
			hrProfile = v[3];
			hrUpper = v[4];
			hrLower = v[5];
		} else if (op == 0x1B) {
			logging = bit(f, 0);
			timeSpan = bit(f, 1);
			hrInterval = v[2];
			spanStartHour = v[3];
			spanStartMinute = v[4];
			spanEndHour = v[5];
			spanEndMinute = v[6];
		} else if (op >= 0x1C && op <= 0x1E) {
			alarmOn[op - 0x1C] = bit(f, 0);
			alarmHour[op - 0x1C] = v[2];
			alarmMinute[op - 0x1C] = v[3];
		}
	}

	/** The answer on fa11 to the requests of this part; the workouts' to the others. */
	@Override
	byte[] gps(byte[] q) {
		int op = q.length > 0 ? q[0] & 0xFF : 0;
		if (op == 0x30) {
			String kind = KINDS[q[1] - 1];
			if (q[2] == 0) {
				alerts.removeIf(a -> a.startsWith(kind + " "));
			} else {
				String[] words = new String(q, 3, q.length - 3, StandardCharsets.UTF_8).split("\0", -1);
				alerts.add(kind + " " + words[0] + "|" + words[1]);
			}
			return new byte[] {0x30, (byte) alerts.size()};
		} else if (op == 0x44) {
			workouts.clear();
			return new byte[] {0x44, 0};
		} else if (op == 0x45) {
			defaults();
			alerts.clear();
			almanac = new byte[0];
			erase();
			return new byte[] {0x45};
		} else if (op == 0x46) {
			long used = almanac.length;
			for (Workout w : workouts) {
				used += 36 + 15 * w.points.size();
			}
			return size(new byte[] {0x46, 0, 0, 0, 0, 0}, used);
		} else if (op == 0x50) {
			almanac = new byte[0];
			return new byte[] {0x50};
		} else if (op == 0x51) {
			int n = almanac.length;
			almanac = Arrays.copyOf(almanac, n + q.length - 1);
			System.arraycopy(q, 1, almanac, n, q.length - 1);
			return size(new byte[] {0x51, 0, 0, 0, 0}, almanac.length);
		} else if (op == 0x52) {
			return size(new byte[] {0x52, 0, 0, 0, 0}, almanac.length);
		} else if (op == 0x53) {
			int k = (q[1] & 0xFF) | (q[2] & 0xFF) << 8;
			int from = Math.min(16 * k, almanac.length);
			byte[] r = Arrays.copyOf(q, 3 + Math.min(16, almanac.length - from));
			System.arraycopy(almanac, from, r, 3, r.length - 3);
			return r;
		}
		return super.gps(q);
	}

	/** fb04, with bit 1 of [14] while the alerts' dismiss notifies. */
	@Override
	byte[] current() {
		byte[] r = super.current();
		r[14] |= dismissed ? 2 : 0;
		return r;
	}

	private static boolean bit(int flags, int i) {
		return (flags >> i & 1) != 0;
	}

	/** The packet with a 4-byte value in its last four bytes. */
	private static byte[] size(byte[] r, long value) {
		for (int i = 0; i < 4; i++) {
			r[r.length - 4 + i] = (byte) (value >> (8 * i));
		}
		return r;
	}
}
