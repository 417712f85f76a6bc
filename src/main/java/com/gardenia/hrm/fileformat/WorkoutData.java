/*
 * Holds one recorded sample of a workout: start date as text, index, elevation, heart rate, speed,
 * latitude and longitude. Values are set once by the constructor and only read through getters;
 * unlike LapData, this class is not Serializable.
 */
package com.gardenia.hrm.fileformat;

public class WorkoutData {
    private String StartDate;
    private int Index;
    private double Elevate;
    private int HeartRate;
    private double Speed;
    private double Latitude;
    private double Longitude;

    /**
     * Arguments are stored as given, in this order, with no checks.
     */
    public WorkoutData(String StartDate,int Index,double Elevate,int HeartRate,
                       double Speed,double Latitude,double Longitude){

        this.StartDate=StartDate;
        this.Index=Index;
        this.Elevate=Elevate;
        this.HeartRate=HeartRate;
        this.Speed=Speed;
        this.Latitude=Latitude;
        this.Longitude=Longitude;

    }

    public String getStartDate(){
        return StartDate;
    }

    public int getIndex(){
        return Index;
    }

    public double getElevate(){
        return Elevate;
    }

    public int  getHeartRate(){
        return HeartRate;
    }

    public double getSpeed(){
        return Speed;
    }

    public double getLatitude(){
        return Latitude;
    }

    public double getLongitude(){
        return Longitude;
    }
}
