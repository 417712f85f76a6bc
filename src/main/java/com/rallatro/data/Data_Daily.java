/*
 * Holds one day's totals as values fixed at construction, with a device ID and a heart rate that
 * are attached later through setters.
 */
package com.rallatro.data;

/**
 * One day's totals. Sleep and active times are minutes.
 */
public class Data_Daily {
	/**
	 * Null until setDeviceID is called, because the constructor does not take it.
	 */
	private String DeviceID;
	private String Date;
	private int Distance;
	private int Step;
	private int Calories;
	private int DeepSleepTime;
	private int LightSleepTime;
	private int WakeUpTime;
	private int ActiveTime;
	/**
	 * Stays 0 unless setHeartRate is called after construction.
	 */
	private int HeartRate;

	/**
	 * Takes every daily total at once and no setter changes them later, so a corrected day needs a
	 * new object.
	 */
	public Data_Daily(String Date, int Distance, int Step, int Calories, int DeepSleepTime, int LightSleepTime, int WakeUpTime, int ActiveTime) {
		this.Date = Date;
		this.Distance = Distance;
		this.Step = Step;
		this.Calories = Calories;
		this.DeepSleepTime = DeepSleepTime;
		this.LightSleepTime = LightSleepTime;
		this.WakeUpTime = WakeUpTime;
		this.ActiveTime = ActiveTime;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String DeviceID) {
		this.DeviceID = DeviceID;
	}

	public String getDate() {
		return Date;
	}

	public int getDistance() {
		return Distance;
	}

	public int getStep() {
		return Step;
	}

	public int getCalories() {
		return Calories;
	}

	public int getDeepSleepTime() {
		return DeepSleepTime;
	}

	public int getLightSleepTime() {
		return LightSleepTime;
	}

	public int getWakeUpTime() {
		return WakeUpTime;
	}

	public int getActiveTime() {
		return ActiveTime;
	}

	public void setHeartRate(int HeartRate) {
		this.HeartRate = HeartRate;
	}
}
