/*
 * Holds one workout summary: sport type, start date as a long and start time as text, distance,
 * duration as an int, calories as text, four heart-rate zone values, a heart rate, and the lap and
 * point lists. The constructor sets the six core values and setters fill the rest later. Until
 * they are set, the heart-rate values are 0, UniqueCode and Comment are empty strings, and the two
 * lists, PrimaryKey and Manual are null.
 */
package com.gardenia.hrm.fileformat;

import java.util.ArrayList;

public class SummaryData {
    private int Type;
    private long StartDate;
    private String StartTime;
    private double Distance;
    private int Duration;
    private String Calories;
    /**
     * Zone values start at 0 and change only through their setters.
     */
    private int HR_Vhigh = 0;
    private int HR_High = 0;
    private int HR_Low = 0;
    private int HR_Vlow = 0;
    private int HeartRate = 0;
    private ArrayList<LapData> Lap_Dataset;
    private ArrayList<WorkoutData> Point_Dataset;
    private String PrimaryKey;
    private String Manual;
    private String UniqueCode = "";
    private String Comment = "";

    /**
     * The last argument, Time, becomes StartTime even though it follows Calories in the list.
     */
    public SummaryData(int Type, long StartDate, double Distance, int Duration, String Calories, String Time) {
        this.Type = Type;
        this.StartTime = Time;
        this.StartDate = StartDate;
        this.Distance = Distance;
        this.Duration = Duration;
        this.Calories = Calories;
    }

    public void setHR_Vhigh(int HR_Vhigh) {
        this.HR_Vhigh = HR_Vhigh;
    }

    public void setHR_High(int HR_High) {
        this.HR_High = HR_High;
    }

    public void setHR_Low(int HR_Low) {
        this.HR_Low = HR_Low;
    }

    public void setHR_Vlow(int HR_Vlow) {
        this.HR_Vlow = HR_Vlow;
    }

    public int getType() {
        return Type;
    }

    public long getStartDate() {
        return StartDate;
    }

    public double getDistance() {
        return Distance;
    }

    public int getDuration() {
        return Duration;
    }

    public String getCalories() {
        return Calories;
    }

    public String getStartTime() {
        return StartTime;
    }

    public int getHR_Vhigh() {
        return HR_Vhigh;
    }

    public int getHR_High() {
        return HR_High;
    }

    public int getHR_Low() {
        return HR_Low;
    }

    public int getHR_Vlow() {
        return HR_Vlow;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through GetLap_Dataset,
     * which returns the same object.
     */
    public void SetLap_Dataset(ArrayList<LapData> LapData) {
        this.Lap_Dataset = LapData;
    }

    /**
     * Same sharing as the lap list: the caller's list is kept, not copied.
     */
    public void SetPoint_Dataset(ArrayList<WorkoutData> PointData) {
        this.Point_Dataset = PointData;
    }

    public ArrayList<LapData> GetLap_Dataset() {
        return Lap_Dataset;
    }

    public ArrayList<WorkoutData> GetPoint_Dataset() {
        return Point_Dataset;
    }

    public void setPrimaryKey(String PrimaryKey) {
        this.PrimaryKey = PrimaryKey;
    }

    public String getPrimaryKey() {
        return PrimaryKey;
    }

    public void setManual(String Manual) {
        this.Manual = Manual;
    }

    public void setUniqueCode(String Code) {
        this.UniqueCode = Code;
    }

    /**
     * Returns "" when setUniqueCode was never called.
     */
    public String get_uniqueCode() {
        return this.UniqueCode;
    }

    public String getManual() {
        return Manual;
    }

    public void setHeartRate(int HeartRate) {
        this.HeartRate = HeartRate;
    }

    public int getHeartRate() {
        return HeartRate;
    }

    public void setComment(String Comment){
        this.Comment = Comment;
    }

    /**
     * Returns "" when setComment was never called.
     */
    public String getComment(){
        return Comment;
    }
}
