// Part of the stand-in for the GPS sports watch, a device these machines lack (Watch is the radio
// side, over Robolectric's BLE shadows): what the watch holds (minute records, days, heart-rate
// days, sessions, GPS workouts, resets) and the packets it builds from them, in the protocol of
// com.rallatro.sdk.WB_ANCS_SDK's header.
package com.gardenia.stubs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.TreeSet;

public class WatchMemory {

	/** Minute records in the ring, 7 days. */
	public static final int RING = 10080;
	/** Days (daily and heart-rate) the watch keeps. */
	public static final int DAYS = 30;

	/** Battery level in %, read on 2a19. */
	public int battery = 80;
	/** Charge state, fb04 byte 15: 0 on battery, bit 0 charging, 0x03 full. */
	public int charge = 0;
	/** Heart-rate zone limits in bpm for the workouts' zone times: below lower low, above upper high. */
	public int hrLower = 108;
	public int hrUpper = 144;

	private static class Minute {
		int steps;
		int kcal;
		int dm;
		int move;
		int hr;
		boolean active;
		boolean sleep;
	}

	/** Minute records by the epoch minute they start at; a missing one is an empty minute. */
	private final TreeMap<Long, Minute> minutes = new TreeMap<>();
	/** Epoch minute of the first day's 00:00. */
	private long first;
	private final ArrayList<Long> resets = new ArrayList<>();
	private final ArrayList<long[]> sessions = new ArrayList<>();
	final ArrayList<Workout> workouts = new ArrayList<>();
	boolean shaken;

	protected WatchMemory() {
		first = midnight(now() * 60000L) / 60000L;
	}

	//==========================================================================================
	//   What the test or the start gives the watch
	//==========================================================================================

	/** The watch's first day (any time of it, ms; today by default); data given before it moves it back by itself. */
	public void firstDay(long day) {
		first = midnight(day) / 60000L;
	}

	/**
	 * Activity over [from, to) (ms, whole minutes): the totals steps, kcal and meters spread evenly
	 * over its minutes, each minute active if asked and it has steps. A minute holds at most 511
	 * steps, 63 kcal and 409.5 m.
	 */
	public void activity(long from, long to, int steps, int kcal, int meters, boolean active) {
		long a = cover(from);
		int n = (int) (to / 60000L - a);
		for (int i = 0; i < n; i++) {
			Minute m = minute(a + i);
			m.sleep = false;
			m.move = 0;
			m.steps = share(steps, i, n);
			m.kcal = share(kcal, i, n);
			m.dm = share(meters * 10, i, n);
			m.active = active && m.steps > 0;
			if (m.steps > 511 || m.kcal > 63 || m.dm > 4095) {
				throw new IllegalArgumentException("too much for one minute: " + m.steps + " steps, " + m.kcal + " kcal, " + m.dm + " dm");
			}
		}
	}

	/** Sleep over [from, to) (ms), each minute with this movement (0-511: below 30 still, above 180 awake). */
	public void sleep(long from, long to, int movement) {
		long a = cover(from);
		for (long i = a; i < to / 60000L; i++) {
			Minute m = minute(i);
			m.sleep = true;
			m.move = Math.min(movement, 511);
			m.steps = m.kcal = m.dm = 0;
			m.active = false;
		}
	}

	/** Heart rate in bpm (1-255) of each minute in [from, to) (ms). */
	public void heartRate(long from, long to, int bpm) {
		long a = cover(from);
		for (long i = a; i < to / 60000L; i++) {
			minute(i).hr = bpm & 0xFF;
		}
	}

	/** A session from start to end (ms) with its distance in m, steps and kcal. */
	public void session(long start, long end, int meters, int steps, int kcal) {
		cover(start);
		sessions.add(new long[] {start, end, meters, steps, kcal});
		sessions.sort(Comparator.comparingLong(s -> s[0]));
	}

	/** A reset of the watch at this time (ms). */
	public void reset(long when) {
		cover(when);
		resets.add(when);
		resets.sort(null);
	}

	/** Factory default: every record and reset goes, and the first day is today, as on a new watch. */
	void erase() {
		minutes.clear();
		resets.clear();
		sessions.clear();
		workouts.clear();
		first = midnight(now() * 60000L) / 60000L;
	}

	/** A GPS workout of this type started at start (ms), with its kcal and steps; add its points and laps. */
	public Workout workout(int type, long start, int kcal, int steps) {
		cover(start);
		Workout w = new Workout(type, start, kcal, steps);
		workouts.add(w);
		workouts.sort(Comparator.comparingLong(x -> x.start));
		return w;
	}

	/** One GPS workout: points by second index from its start, laps closed at a second index. */
	public static class Workout {
		final int type;
		final long start;
		final int kcal;
		final int steps;
		/** second, latitude, longitude, heart rate, km/h, altitude m */
		final TreeMap<Integer, double[]> points = new TreeMap<>();
		final TreeSet<Integer> laps = new TreeSet<>();

		Workout(int type, long start, int kcal, int steps) {
			this.type = type;
			this.start = start;
			this.kcal = kcal;
			this.steps = steps;
		}

		/** The position at this second from the start: degrees, bpm (0 none), km/h, altitude in m. */
		public Workout point(int second, double lat, double lon, int hr, double kmh, int altitude) {
			points.put(second, new double[] {second, lat, lon, hr, kmh, altitude});
			return this;
		}

		/** Ends a lap at this second; the last lap ends with the last point. */
		public Workout lap(int second) {
			laps.add(second);
			return this;
		}
	}

	//==========================================================================================
	//   Packets (fb02 requests answered on fb03, fa32 on fa11, fb04 read)
	//==========================================================================================

	/** The answer on fb03 to a request written to fb02; empty for a request it doesn't know. */
	byte[] request(byte[] q) {
		int op = q.length > 0 ? q[0] & 0xFF : -1;
		int n = q.length > 1 ? q[1] & 0xFF : -1;
		if (op == 0x08 && q.length >= 2) {
			return summary(n);
		} else if (op == 0x03 && q.length >= 2) {
			return day(n);
		} else if (op == 0x01 && q.length >= 5) {
			return minutes(u16(q, 1), u16(q, 3));
		} else if ((op == 0x35 || op == 0x34) && q.length >= 2) {
			return session(n);
		} else if (op == 0x06 && q.length >= 2) {
			return heartDay(n);
		}
		return new byte[0];
	}

	/** The answer on fa11 to a request written to fa32: opcode and workout index, then the data. */
	byte[] gps(byte[] q) {
		int op = q.length > 0 ? q[0] & 0xFF : 0;
		if (op == 0x40) {
			return new byte[] {0x40, (byte) workouts.size()};
		}
		int w = q.length > 1 ? q[1] & 0xFF : 0;
		if (w >= workouts.size() || op < 0x41 || op > 0x43) {
			return q.length > 1 ? new byte[] {(byte) op, (byte) w} : new byte[] {(byte) op};
		}
		Workout x = workouts.get(w);
		ArrayList<double[]> p = new ArrayList<>(x.points.values());
		ArrayList<double[]> laps = laps(x, p);
		if (op == 0x41) {
			byte[] r = new byte[36];
			r[0] = 0x41;
			r[1] = (byte) w;
			r[2] = (byte) x.type;
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(x.start);
			r[3] = (byte) (c.get(Calendar.YEAR) % 100);
			r[4] = (byte) (c.get(Calendar.MONTH) + 1);
			r[5] = (byte) c.get(Calendar.DAY_OF_MONTH);
			r[6] = (byte) c.get(Calendar.HOUR_OF_DAY);
			r[7] = (byte) c.get(Calendar.MINUTE);
			r[8] = (byte) c.get(Calendar.SECOND);
			double meters = 0;
			for (double[] l : laps) {
				meters += l[2];
			}
			int duration = p.isEmpty() ? 0 : (int) p.get(p.size() - 1)[0];
			int[] zone = new int[3];
			int sum = 0;
			int count = 0;
			int max = 0;
			for (int i = 0; i < p.size(); i++) {
				int hr = (int) p.get(i)[3];
				if (hr > 0) {
					sum += hr;
					count++;
					max = Math.max(max, hr);
					if (i + 1 < p.size()) {
						zone[hr > hrUpper ? 1 : hr < hrLower ? 2 : 0] += (int) (p.get(i + 1)[0] - p.get(i)[0]);
					}
				}
			}
			put(r, 9, Math.round(meters), 4);
			put(r, 13, duration, 4);
			put(r, 17, x.kcal * 100L, 4);
			r[21] = (byte) (count > 0 ? sum / count : 0);
			r[22] = (byte) max;
			put(r, 23, zone[0], 2);
			put(r, 25, zone[1], 2);
			put(r, 27, zone[2], 2);
			put(r, 29, x.steps, 4);
			r[33] = (byte) laps.size();
			put(r, 34, p.size(), 2);
			return r;
		}
		if (op == 0x42) {
			int l = q.length > 2 ? q[2] & 0xFF : 0;
			if (l >= laps.size()) {
				return new byte[] {0x42, (byte) w, (byte) l};
			}
			double[] lap = laps.get(l);
			byte[] r = new byte[22];
			r[0] = 0x42;
			r[1] = (byte) w;
			r[2] = (byte) l;
			put(r, 3, Math.round(lap[2]), 4);
			put(r, 7, (long) (lap[1] - lap[0]), 4);
			put(r, 11, Math.round(lap[3] * 1e6), 4);
			put(r, 15, Math.round(lap[4] * 1e6), 4);
			put(r, 19, (long) lap[5], 2);
			r[21] = (byte) lap[6];
			return r;
		}
		int k = q.length > 3 ? u16(q, 2) : 0;
		int from = Math.min(20 * k, p.size());
		int to = Math.min(from + 20, p.size());
		byte[] r = new byte[4 + 15 * (to - from)];
		r[0] = 0x43;
		r[1] = (byte) w;
		put(r, 2, k, 2);
		for (int i = from; i < to; i++) {
			double[] v = p.get(i);
			int at = 4 + 15 * (i - from);
			put(r, at, (long) v[0], 2);
			put(r, at + 2, Math.round(v[1] * 1e6), 4);
			put(r, at + 6, Math.round(v[2] * 1e6), 4);
			r[at + 10] = (byte) v[3];
			put(r, at + 11, Math.round(v[4] * 100), 2);
			put(r, at + 13, (long) v[5], 2);
		}
		return r;
	}

	/** fb04: today's steps, kcal, distance in m and active minutes, the shake flag and the charge state. */
	byte[] current() {
		long now = now();
		int[] t = totals(midnight(now * 60000L) / 60000L, now);
		byte[] r = new byte[16];
		put(r, 0, t[0], 4);
		put(r, 4, t[1], 4);
		put(r, 8, t[2] / 10, 4);
		put(r, 12, t[3], 2);
		r[14] = (byte) (shaken ? 1 : 0);
		r[15] = (byte) charge;
		return r;
	}

	/** Summary n: 0 the watch now, 1..resets the watch just before that reset. */
	private byte[] summary(int n) {
		long at;
		if (n == 0) {
			at = now();
		} else if (n <= resets.size()) {
			at = resets.get(n - 1) / 60000L;
		} else {
			return new byte[0];
		}
		long written = Math.max(0, at - first);
		int ever = daysEver(at);
		int days = Math.min(ever, DAYS);
		byte[] r = new byte[25];
		r[0] = (byte) (written >= RING ? 20 : 21);
		r[1] = 8;
		r[4] = (byte) days;
		r[5] = (byte) (days - 1);
		int held = 0;
		for (long[] s : sessions) {
			held += s[1] <= at * 60000L ? 1 : 0;
		}
		r[7] = (byte) held;
		put(r, 8, ever % DAYS, 2);
		put(r, 10, Math.min(written, RING), 2);
		put(r, 12, written % RING, 2);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(at * 60000L);
		r[16] = (byte) c.get(Calendar.SECOND);
		r[17] = (byte) c.get(Calendar.MINUTE);
		r[18] = (byte) c.get(Calendar.HOUR_OF_DAY);
		date(r, 19, c);
		r[22] = (byte) (n == 0 ? resets.size() : n - 1);
		put(r, 23, days, 2);
		return r;
	}

	/** Day i of the stored days (0 the oldest): 32 bytes as Decode_Daily_Wristband reads them. */
	private byte[] day(int i) {
		long now = now();
		Calendar c = storedDay(now, i);
		if (c == null) {
			return new byte[0];
		}
		long from = c.getTimeInMillis() / 60000L;
		c.add(Calendar.DATE, 1);
		int[] t = totals(from, Math.min(c.getTimeInMillis() / 60000L, now));
		c.add(Calendar.DATE, -1);
		byte[] r = new byte[32];
		date(r, 0, c);
		r[3] = 1;
		put(r, 4, t[0], 4);
		// The units of the DB's day: kcal x 10000 and 1/10000 m (DatabaseHandler.DailyReCalcuateData).
		put(r, 8, t[1] * 10000L, 4);
		put(r, 12, t[2] * 1000L, 4);
		r[23] = (byte) (t[3] % 60);
		r[24] = (byte) (t[3] / 60);
		r[25] = (byte) t[4];
		return r;
	}

	/** Minute records aged from the larger of a and b down to the smaller (1 the newest, 0 counts as 1), oldest first. */
	private byte[] minutes(int a, int b) {
		long now = now();
		int stored = (int) Math.min(Math.max(0, now - first), RING);
		int hi = Math.min(Math.max(a, b), stored);
		int lo = Math.max(Math.min(a, b), 1);
		ArrayList<Long> blocks = new ArrayList<>();
		long last = -1;
		int repeat = 0;
		for (int age = hi; age >= lo; age--) {
			long v = block(now - age);
			// A run of equal records without heart rate (a repeat copies no heart rate) is one record and a repeat block.
			if (v == last && (v >>> 32) == 0) {
				repeat++;
				continue;
			}
			if (repeat > 0) {
				blocks.add(1L | ((long) repeat << 1));
			}
			repeat = 0;
			blocks.add(v);
			last = v;
		}
		if (repeat > 0) {
			blocks.add(1L | ((long) repeat << 1));
		}
		byte[] r = new byte[8 * blocks.size()];
		for (int i = 0; i < blocks.size(); i++) {
			put(r, 8 * i, blocks.get(i), 8);
		}
		return r;
	}

	/** One minute record, 8 bytes in the bit layout of Decode_Eightbyte_Wristband (BitOperation: bit 0 the lowest of byte 0). */
	private long block(long minute) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(minute * 60000L);
		boolean firstOfDay = c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0;
		Minute m = minutes.get(minute);
		if (m == null) {
			return firstOfDay ? 1L << 2 : 0;
		}
		long hr = (long) m.hr << 32;
		if (m.sleep) {
			// bit 16 sleep, 15 first of the day, 14-3 a tag (0: the DB adds it to the calories), 31-23 movement
			return (1L << 16) | (firstOfDay ? 1L << 15 : 0) | ((long) m.move << 23) | hr;
		}
		// bit 2 first of the day, 14-3 distance in dm, 15 active, 22-17 kcal, 31-23 steps
		return (firstOfDay ? 1L << 2 : 0) | ((long) m.dm << 3) | (m.active ? 1L << 15 : 0) | ((long) m.kcal << 17) | ((long) m.steps << 23) | hr;
	}

	/** Session n (1 the oldest): 16 bytes. */
	private byte[] session(int n) {
		if (n < 1 || n > sessions.size()) {
			return new byte[0];
		}
		long[] s = sessions.get(n - 1);
		byte[] r = new byte[16];
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(s[0]);
		date(r, 0, c);
		put(r, 3, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), 2);
		r[5] = (byte) c.get(Calendar.SECOND);
		c.setTimeInMillis(s[1]);
		put(r, 6, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), 2);
		r[8] = (byte) c.get(Calendar.SECOND);
		put(r, 9, s[2], 2);
		put(r, 11, s[3], 2);
		put(r, 13, s[4], 2);
		return r;
	}

	/** Heart-rate day i (0 the oldest): its date, then the average of each 5 minutes from 00:00, 0 for none. */
	private byte[] heartDay(int i) {
		long now = now();
		Calendar c = storedDay(now, i);
		if (c == null) {
			return new byte[0];
		}
		long from = c.getTimeInMillis() / 60000L;
		byte[] r = new byte[3 + 288];
		date(r, 0, c);
		for (int slot = 0; slot < 288; slot++) {
			int sum = 0;
			int count = 0;
			for (Minute m : held(from + 5 * slot, Math.min(from + 5 * slot + 5, now))) {
				if (m.hr > 0) {
					sum += m.hr;
					count++;
				}
			}
			r[3 + slot] = (byte) (count > 0 ? sum / count : 0);
		}
		return r;
	}

	//==========================================================================================
	//   Helpers
	//==========================================================================================

	/** The epoch minute now: the newest record is the one before it, stamped with its end, this minute. */
	static long now() {
		return Calendar.getInstance().getTimeInMillis() / 60000L;
	}

	/** steps, kcal, dm, active minutes and average heart rate of the minutes [from, to). */
	private int[] totals(long from, long to) {
		int[] t = new int[5];
		int sum = 0;
		int count = 0;
		for (Minute m : held(from, to)) {
			t[0] += m.sleep ? 0 : m.steps;
			t[1] += m.kcal;
			t[2] += m.dm;
			t[3] += m.active ? 1 : 0;
			if (m.hr > 0) {
				sum += m.hr;
				count++;
			}
		}
		t[4] = count > 0 ? sum / count : 0;
		return t;
	}

	private Collection<Minute> held(long from, long to) {
		return to > from ? minutes.subMap(from, to).values() : new ArrayList<>();
	}

	/** Laps of a workout: start s, end s, distance m, end latitude, longitude, kcal (-1 none), heart rate. */
	private static ArrayList<double[]> laps(Workout x, ArrayList<double[]> p) {
		ArrayList<double[]> laps = new ArrayList<>();
		if (p.isEmpty()) {
			return laps;
		}
		int end = (int) p.get(p.size() - 1)[0];
		TreeSet<Integer> ends = new TreeSet<>(x.laps.headSet(end));
		ends.add(end);
		int start = 0;
		int i = 0;
		double before = 0;
		double meters = 0;
		for (int e : ends) {
			int sum = 0;
			int count = 0;
			double[] at = null;
			for (; i < p.size() && p.get(i)[0] <= e; i++) {
				at = p.get(i);
				if (i > 0) {
					meters += distance(p.get(i - 1), at);
				}
				if (at[3] > 0) {
					sum += (int) at[3];
					count++;
				}
			}
			if (at == null) {
				continue;
			}
			long kcal = x.kcal == 0 || end == 0 ? -1 : Math.round((double) x.kcal * e / end) - Math.round((double) x.kcal * start / end);
			// rounded as running totals, so the laps add up to the workout's distance
			laps.add(new double[] {start, e, Math.round(meters) - Math.round(before), at[1], at[2], kcal, count > 0 ? sum / count : 0});
			start = e;
			before = meters;
		}
		return laps;
	}

	/** Great-circle distance in m between two points. */
	private static double distance(double[] a, double[] b) {
		double la = Math.toRadians(a[1]);
		double lb = Math.toRadians(b[1]);
		double h = Math.pow(Math.sin((lb - la) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(b[2] - a[2]) / 2), 2);
		return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
	}

	private Minute minute(long m) {
		return minutes.computeIfAbsent(m, k -> new Minute());
	}

	/** Moves the first day back to cover this time (ms); gives its epoch minute. */
	private long cover(long ms) {
		first = Math.min(first, midnight(ms) / 60000L);
		return ms / 60000L;
	}

	/** Days from the first day to the day of this epoch minute, both counted. */
	private int daysEver(long minute) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(first * 60000L);
		long day = midnight(minute * 60000L);
		int n = 0;
		while (c.getTimeInMillis() <= day) {
			c.add(Calendar.DATE, 1);
			n++;
		}
		return n;
	}

	/** 00:00 of stored day i (0 the oldest) as of this epoch minute, or null past the days kept. */
	private Calendar storedDay(long now, int i) {
		int days = Math.min(daysEver(now), DAYS);
		return i < days ? dayBack(now, days - 1 - i) : null;
	}

	/** 00:00 of the day back days before that of this epoch minute. */
	private static Calendar dayBack(long minute, int back) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(midnight(minute * 60000L));
		c.add(Calendar.DATE, -back);
		return c;
	}

	private static long midnight(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The share of minute i when total is spread over n minutes, so the shares add up to total. */
	private static int share(int total, int i, int n) {
		return (int) ((long) total * (i + 1) / n - (long) total * i / n);
	}

	private static void date(byte[] b, int at, Calendar c) {
		b[at] = (byte) c.get(Calendar.DAY_OF_MONTH);
		b[at + 1] = (byte) (c.get(Calendar.MONTH) + 1);
		b[at + 2] = (byte) (c.get(Calendar.YEAR) % 100);
	}

	private static int u16(byte[] b, int at) {
		return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
	}

	/** Little-endian, n bytes. */
	private static void put(byte[] b, int at, long v, int n) {
		for (int i = 0; i < n; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}
}
