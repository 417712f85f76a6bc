/*
 * Holds the record counts, pointers and latest time stamp as values fixed at construction; the
 * UUID, version, heart rate check flag and workout count are attached later through setters.
 */
package com.rallatro.data;

/**
 * The watch's record counts and pointers. LatestTime is "HH:mm:ss" and LatestDate "yy-MM-dd".
 */
public class Data_Summary {
	private int ResetTimes;
	private int TotalDaily;
	private int TotalSession;
	private int TotalMinute;
	/**
	 * Each Pointer value sits beside the Total count of the same kind; both are stored as given,
	 * and nothing checks that a pointer stays below its total.
	 */
	private int PointerDaily;
	private int PointerSession;
	private int PointerMinute;
	private String LatestTime;
	private String LatestDate;
	/**
	 * UUID and Version are null until their setters run, because the constructor does not take
	 * them.
	 */
	private String UUID;
	private String Version;
	/**
	 * CheckingHR and TotalWorkout stay false and 0 until setCheckingHR and setTotalWorkout are
	 * called.
	 */
	private boolean CheckingHR;
	private int TotalWorkout;

	/**
	 * Takes nine values with the two strings last, time before date; passing them in the other
	 * order compiles but swaps them.
	 */
	public Data_Summary(int ResetTimes, int TotalDaily, int TotalSession, int TotalMinute, int PointerDaily, int PointerSession, int PointerMinute, String LatestTime, String LatestDate) {
		this.ResetTimes = ResetTimes;
		this.TotalDaily = TotalDaily;
		this.TotalSession = TotalSession;
		this.TotalMinute = TotalMinute;
		this.PointerDaily = PointerDaily;
		this.PointerSession = PointerSession;
		this.PointerMinute = PointerMinute;
		this.LatestTime = LatestTime;
		this.LatestDate = LatestDate;
	}

	public int getResetTimes() {
		return ResetTimes;
	}

	public int getTotalDaily() {
		return TotalDaily;
	}

	public int getTotalSession() {
		return TotalSession;
	}

	public int getTotalMinute() {
		return TotalMinute;
	}

	public int getPointerDaily() {
		return PointerDaily;
	}

	public int getPointerSession() {
		return PointerSession;
	}

	public int getPointerMinute() {
		return PointerMinute;
	}

	public String getLatestTime() {
		return LatestTime;
	}

	public String getLatestDate() {
		return LatestDate;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String Version) {
		this.Version = Version;
	}

	public void setCheckingHR(boolean CheckingHR) {
		this.CheckingHR = CheckingHR;
	}

	public void setTotalWorkout(int TotalWorkout) {
		this.TotalWorkout = TotalWorkout;
	}
}
