package com.rallatro.decode;

/**
 * One track point of a GPS watch workout. StartTime is the workout's start in milliseconds (it
 * names the point table); Distance holds the point's second index.
 */
public class BLEwatch_point {
	private double Latitude;
	private double Longitude;
	private int HeartRate;
	private long StartTime;
	private double Speed;
	private int Distance;
	private int Altitude;

	public BLEwatch_point(double Latitude, double Longitude, int HeartRate, long StartTime) {
		this.Latitude = Latitude;
		this.Longitude = Longitude;
		this.HeartRate = HeartRate;
		this.StartTime = StartTime;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public int getHeartRate() {
		return HeartRate;
	}

	public long getStartTime() {
		return StartTime;
	}

	public double getSpeed() {
		return Speed;
	}

	public void setSpeed(double Speed) {
		this.Speed = Speed;
	}

	public int getdistance() {
		return Distance;
	}

	public void setDistance(int Distance) {
		this.Distance = Distance;
	}

	public int getAltitude() {
		return Altitude;
	}

	public void setAltitude(int Altitude) {
		this.Altitude = Altitude;
	}
}
