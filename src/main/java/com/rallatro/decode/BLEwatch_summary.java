package com.rallatro.decode;

/**
 * One GPS watch workout. StartTime_S ("yyyy-MM-dd HH:mm:ss") is the record's key. Distance is km,
 * speed km/h, duration seconds and calories hundredths of a kcal; the heart rate zone values are
 * seconds. Line breaks in the comment are stored as "#@!".
 */
public class BLEwatch_summary {
	private int Type;
	private long StartTime;
	private String StartTime_S;
	private double Distance;
	private double Speed;
	private int Duration;
	private int Calories;
	private int HeartRate;
	private int HeartRate_max;
	private int HeartRate_N;
	private int HeartRate_H;
	private int HeartRate_L;
	private int Step;
	private String UniqueCode;
	private String Version;
	private String Comment = "";

	public BLEwatch_summary(int Type, long StartTime, String StartTime_S, double Distance, double Speed, int Duration, int Calories,
			int HeartRate, int HeartRate_max, int HeartRate_N, int HeartRate_H, int HeartRate_L, int Step, String UniqueCode, String Version) {
		this.Type = Type;
		this.StartTime = StartTime;
		this.StartTime_S = StartTime_S;
		this.Distance = Distance;
		this.Speed = Speed;
		this.Duration = Duration;
		this.Calories = Calories;
		this.HeartRate = HeartRate;
		this.HeartRate_max = HeartRate_max;
		this.HeartRate_N = HeartRate_N;
		this.HeartRate_H = HeartRate_H;
		this.HeartRate_L = HeartRate_L;
		this.Step = Step;
		this.UniqueCode = UniqueCode;
		this.Version = Version;
	}

	public int getType() {
		return Type;
	}

	public long getStartTime() {
		return StartTime;
	}

	public String getStartTime_S() {
		return StartTime_S;
	}

	public double getdistance() {
		return Distance;
	}

	public double getSpeed() {
		return Speed;
	}

	public int getduration() {
		return Duration;
	}

	public int getcalories() {
		return Calories;
	}

	public int getHeartRate() {
		return HeartRate;
	}

	public int getHeartRate_max() {
		return HeartRate_max;
	}

	public int getHeartRate_N() {
		return HeartRate_N;
	}

	public int getHeartRate_H() {
		return HeartRate_H;
	}

	public int getHeartRate_L() {
		return HeartRate_L;
	}

	public int getStep() {
		return Step;
	}

	public String getVersion() {
		return Version;
	}

	/**
	 * Never null: "" when no comment was set.
	 */
	public String getComment() {
		return Comment;
	}

	public void setComment(String Comment) {
		this.Comment = (Comment == null) ? "" : Comment;
	}
}
