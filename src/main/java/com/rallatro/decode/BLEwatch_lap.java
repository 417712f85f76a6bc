/*
 * Stores one lap's figures as values set once by the constructor and read through getters; the
 * class does no conversion, so the units and the pace text are whatever the caller supplied.
 */
package com.rallatro.decode;

/**
 * One lap of a GPS watch workout, keyed by the workout's StartTime_S. Calories below 0 mean none.
 */
public class BLEwatch_lap {
	/**
	 * Equals the owning workout's key, so the laps of one workout share this value and are told
	 * apart by Lap_Num.
	 */
	private String StartTime_S;
	private int Lap_Num;
	private double Distance;
	private int Duration;
	private double Speed;
	/**
	 * Kept as ready text, unlike Speed, which stays a double.
	 */
	private String Pace;
	private double Latitude;
	private double Longitude;
	private int Calories;
	private int HeartRate;

	public BLEwatch_lap(String StartTime_S, int Lap_Num, double Distance, int Duration, double Speed, String Pace,
			double Latitude, double Longitude, int Calories, int HeartRate) {
		this.StartTime_S = StartTime_S;
		this.Lap_Num = Lap_Num;
		this.Distance = Distance;
		this.Duration = Duration;
		this.Speed = Speed;
		this.Pace = Pace;
		this.Latitude = Latitude;
		this.Longitude = Longitude;
		this.Calories = Calories;
		this.HeartRate = HeartRate;
	}

	public String getStartTime_S() {
		return StartTime_S;
	}

	public int getLap_Num() {
		return Lap_Num;
	}

	public double getDistance() {
		return Distance;
	}

	public int getDuration() {
		return Duration;
	}

	public double getSpeed() {
		return Speed;
	}

	public String getPace() {
		return Pace;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public int getCalories() {
		return Calories;
	}

	public int getHeartRate() {
		return HeartRate;
	}
}
