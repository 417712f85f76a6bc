/*
 * Carries one record's type, distance, step-or-move count, calories and sleep and active flags,
 * all fixed at construction; the start time, heart rate and first-of-day flag are attached
 * afterwards through setters.
 */
package com.rallatro.data;

/**
 * One minute record. StartTime is in milliseconds.
 */
public class Data_Fourbyte {
	private int Type;
	private int Distance;
	private int Step_or_Move;
	private int Calories;
	private boolean SleepStatus;
	private boolean ActiveStatus;
	/**
	 * Zero until setStartTime is called, so getStartTime gives a real time only after that call.
	 */
	private long StartTime;
	private int HeartRate;
	/**
	 * False unless setFirstTimeOfDay marks the record.
	 */
	private boolean FirstTimeOfDay;

	public Data_Fourbyte(int Type, int Distance, int Step_or_Move, int Calories, boolean SleepStatus, boolean ActiveStatus) {
		this.Type = Type;
		this.Distance = Distance;
		this.Step_or_Move = Step_or_Move;
		this.Calories = Calories;
		this.SleepStatus = SleepStatus;
		this.ActiveStatus = ActiveStatus;
	}

	public int getType() {
		return Type;
	}

	public int getDistance() {
		return Distance;
	}

	public int getStep_or_Move() {
		return Step_or_Move;
	}

	public int getCalories() {
		return Calories;
	}

	public boolean getSleepStatus() {
		return SleepStatus;
	}

	public boolean getActiveStatus() {
		return ActiveStatus;
	}

	public long getStartTime() {
		return StartTime;
	}

	public void setStartTime(long StartTime) {
		this.StartTime = StartTime;
	}

	public void setHeartRate(int HeartRate) {
		this.HeartRate = HeartRate;
	}

	public void setFirstTimeOfDay(boolean FirstTimeOfDay) {
		this.FirstTimeOfDay = FirstTimeOfDay;
	}
}
