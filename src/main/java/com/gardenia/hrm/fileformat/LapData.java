/*
 * Holds one lap of a workout: start date, lap number, distance, speed, latitude, longitude,
 * calories and heart rate, with duration and pace kept as text. All fields are set once by the
 * constructor and only read through getters, and the class is Serializable so laps can be written
 * as Java objects.
 */
package com.gardenia.hrm.fileformat;

import java.io.Serializable;

public class LapData implements Serializable{

    /**
     * Fixed so that serialized laps stay readable after edits that keep the fields compatible;
     * changing it makes earlier streams fail to deserialize.
     */
    private static final long serialVersionUID = 975011182302554353L;
    private String StartDate;
    private int Lap;
    private double Distance;
    private String Duration;
    private double Speed;
    private String Pace;
    private double Latitude;
    private double Longitude;
    private double Calories;
    private int HeartRate;

    /**
     * Arguments are stored as given, with no checks or conversion; Duration and Pace are strings
     * while Speed is a double.
     */
    public LapData(String StartDate,int Lap,double Distance,String Duration,double Speed,
                   String Pace,double Latitude,double Longitude,double Calories,int HeartRate){
        this.StartDate=StartDate;
        this.Lap=Lap;
        this.Distance=Distance;
        this.Duration=Duration;
        this.Speed=Speed;
        this.Pace=Pace;
        this.Latitude=Latitude;
        this.Longitude=Longitude;
        this.Calories=Calories;
        this.HeartRate=HeartRate;
    }

    public String getStartDate(){
        return StartDate;
    }

    public int getLap(){
        return Lap;
    }

    public double getDistance(){
        return Distance;
    }

    public String getDuration(){
        return Duration;
    }

    public double getSpeed(){
        return Speed;
    }

    public String getPace(){
        return Pace;
    }

    public double getLatitude(){
        return Latitude;
    }

    public double getLongitude(){
        return Longitude;
    }

    public double getCalories(){
        return Calories;
    }

    public int getHeartRate(){
        return HeartRate;
    }

}
