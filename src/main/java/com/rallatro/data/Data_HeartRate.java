/*
 * Holds the summary of one heart rate workout: its totals, its speed, four heart rate levels and
 * the durations that go with them, all fixed by the constructor. Only the sample text can be set
 * afterwards.
 */
package com.rallatro.data;

/**
 * One heart rate workout. The *_Time values are durations.
 */
public class Data_HeartRate {
	private int SamplePeriod;
	private String Date;
	private int Distance;
	private int Step;
	private int Calories;
	private int Speed;
	private int AvgHeartRate;
	private int MaxHeartRate;
	private int UpHeartRate;
	private int LowHeartRate;
	/**
	 * Stored as given; the class neither checks these durations against each other nor derives one
	 * from the others.
	 */
	private int Duration_Time;
	private int MaxHeartRate_Time;
	private int UpHeartRate_Time;
	private int LowHeartRate_Time;
	private int InRangeHeartRate_Time;
	/**
	 * Not part of the constructor, so getHeartRateValue returns null until setHeartRateValue is
	 * called; it is the only field that can change after construction.
	 */
	private String HeartRateValue;

	/**
	 * Takes fifteen values in field order; many ints sit side by side, so swapping two arguments
	 * compiles without error and silently mixes the values.
	 */
	public Data_HeartRate(int SamplePeriod, String Date, int Distance, int Step, int Calories, int Speed,
			int AvgHeartRate, int MaxHeartRate, int UpHeartRate, int LowHeartRate, int Duration_Time,
			int MaxHeartRate_Time, int UpHeartRate_Time, int LowHeartRate_Time, int InRangeHeartRate_Time) {
		this.SamplePeriod = SamplePeriod;
		this.Date = Date;
		this.Distance = Distance;
		this.Step = Step;
		this.Calories = Calories;
		this.Speed = Speed;
		this.AvgHeartRate = AvgHeartRate;
		this.MaxHeartRate = MaxHeartRate;
		this.UpHeartRate = UpHeartRate;
		this.LowHeartRate = LowHeartRate;
		this.Duration_Time = Duration_Time;
		this.MaxHeartRate_Time = MaxHeartRate_Time;
		this.UpHeartRate_Time = UpHeartRate_Time;
		this.LowHeartRate_Time = LowHeartRate_Time;
		this.InRangeHeartRate_Time = InRangeHeartRate_Time;
	}

	public int getSamplePeriod() {
		return SamplePeriod;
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

	public int getSpeed() {
		return Speed;
	}

	public int getAvgHeartRate() {
		return AvgHeartRate;
	}

	public int getMaxHeartRate() {
		return MaxHeartRate;
	}

	public int getUpHeartRate() {
		return UpHeartRate;
	}

	public int getLowHeartRate() {
		return LowHeartRate;
	}

	public int getDuration_Time() {
		return Duration_Time;
	}

	public int getMaxHeartRate_Time() {
		return MaxHeartRate_Time;
	}

	public int getUpHeartRate_Time() {
		return UpHeartRate_Time;
	}

	public int getLowHeartRate_Time() {
		return LowHeartRate_Time;
	}

	public int getInRangeHeartRate_Time() {
		return InRangeHeartRate_Time;
	}

	public String getHeartRateValue() {
		return HeartRateValue;
	}

	public void setHeartRateValue(String HeartRateValue) {
		this.HeartRateValue = HeartRateValue;
	}
}
