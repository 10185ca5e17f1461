/*
 * Holds one lesson date string; the lesson list adapter compares it to today's yyyy-MM-dd text and
 * slices it into month and day.
 */
package com.edu.pbl.ui.preclass.lessonlist;

import java.io.Serializable;

/**
 * @ Summary :课程日期
 */
public class LessonDateModel implements Serializable {

    public String getmDate() {
        return date;
    }

    public void setmDate(String mDate) {
        this.date = mDate;
    }

    private String date;

    public LessonDateModel(){

    }

    public LessonDateModel(String date) {
        this.date = date;
    }
}
