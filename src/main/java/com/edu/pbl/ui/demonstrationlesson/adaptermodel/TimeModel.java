/*
 * Holds one schedule entry of a public class: an id, a day label, and start and end times as
 * strings. The details screen reads only day and startTime and parses startTime as HH:mm:ss, so a
 * value in another form leaves that entry out of the listed times.
 */
package com.edu.pbl.ui.demonstrationlesson.adaptermodel;

import java.io.Serializable;

public class TimeModel implements Serializable {
    private int id;
    private String day;
    private String startTime;
    private String endTime;

    public TimeModel(int id, String day, String startTime, String endTime) {
        this.id = id;
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getDay() {
        return day;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public TimeModel() {
    }
}
