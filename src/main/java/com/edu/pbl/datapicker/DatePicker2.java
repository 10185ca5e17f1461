package com.edu.pbl.datapicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date, and with setCanShowPreciseTime(true) a time of day after it, starting from the
 * time shown in the screen's text; the listener gets the picked moment in milliseconds.
 */
public class DatePicker2 {

    public interface OnDateSelectedListener {
        void onDateSelected(long timestamp);
    }

    private final Context context;
    private final OnDateSelectedListener listener;
    private boolean cancelable = true;
    private boolean canShowPreciseTime;

    public DatePicker2(Context context, OnDateSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    /**
     * The platform pickers neither loop nor animate their columns, so these two settings change
     * nothing.
     */
    public void setScrollLoop(boolean scrollLoop) {
    }

    public void setCanShowAnim(boolean canShowAnim) {
    }

    /**
     * dateText is "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd"); text that doesn't parse starts at now.
     */
    public void show(String dateText) {
        final Calendar calendar = Calendar.getInstance();
        try {
            String pattern = canShowPreciseTime ? DateFormatUtils.DATE_TIME : DateFormatUtils.DATE;
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(dateText));
        } catch (ParseException e) {
            // stays at now
        }
        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                if (!canShowPreciseTime) {
                    listener.onDateSelected(calendar.getTimeInMillis());
                    return;
                }
                TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        listener.onDateSelected(calendar.getTimeInMillis());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timeDialog.setCancelable(cancelable);
                timeDialog.show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateDialog.setCancelable(cancelable);
        dateDialog.show();
    }
}
