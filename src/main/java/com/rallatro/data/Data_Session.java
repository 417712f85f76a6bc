/*
 * Describes one session of a day: its start and end as separate minute and second values, plus its
 * distance, step and calorie totals, all fixed at construction with no setters.
 */
package com.rallatro.data;

public class Data_Session {
	private String Date;
	/**
	 * The split start and end values are kept exactly as passed in; nothing here turns them into a
	 * duration or checks that the end follows the start.
	 */
	private int Start_Minute;
	private int Start_Second;
	private int End_Minute;
	private int End_Second;
	private int Distance;
	private int Step;
	private int Calories;

	public Data_Session(String Date, int Start_Minute, int Start_Second, int End_Minute, int End_Second, int Distance, int Step, int Calories) {
		this.Date = Date;
		this.Start_Minute = Start_Minute;
		this.Start_Second = Start_Second;
		this.End_Minute = End_Minute;
		this.End_Second = End_Second;
		this.Distance = Distance;
		this.Step = Step;
		this.Calories = Calories;
	}

	public String getDate() {
		return Date;
	}

	public int getStart_Minute() {
		return Start_Minute;
	}

	public int getStart_Second() {
		return Start_Second;
	}

	public int getEnd_Minute() {
		return End_Minute;
	}

	public int getEnd_Second() {
		return End_Second;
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
}
