package com.edu.pbl.datapicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The text form of the times DatePicker2 picks: "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" without time.
 */
public class DateFormatUtils {
    static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    static final String DATE = "yyyy-MM-dd";

    public static String formatDate(long timestamp, boolean withTime) {
        return new SimpleDateFormat(withTime ? DATE_TIME : DATE, Locale.CHINA).format(new Date(timestamp));
    }
}
