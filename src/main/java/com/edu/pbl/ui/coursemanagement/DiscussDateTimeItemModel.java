/*
 * Holds one discussion time slot as a start Date, an end Date and an integer id, and is
 * Serializable so it can be put in intents or bundles. New instances default to whole hours one
 * and three hours ahead. Setters take either Dates or calendar fields with a zero-based month, and
 * getters format the parts as strings.
 */
package com.edu.pbl.ui.coursemanagement;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DiscussDateTimeItemModel implements Serializable {

    private int itemId = 0;
    private Date start = defaultDate(1);
    private Date end = defaultDate(3);

    /**
     * Adds h hours to now; if that lands on another day, it subtracts 24 hours so the date stays
     * today. For example, at 22:40 with h = 3 the sum is 01:40 tomorrow, giving 01:40 today, which
     * truncates to 01:00. Truncation formats with minutes and seconds fixed at 00 and parses the
     * string back. If parsing fails, the untruncated date is returned.
     */
    private Date defaultDate(int h)
    {
        long time = System.currentTimeMillis() + h * 60 * 60 * 1000;
        Calendar now = Calendar.getInstance();
        Calendar defaultTime = Calendar.getInstance();
        defaultTime.setTimeInMillis(time);

        boolean isThisYear =  now.get(Calendar.YEAR) == defaultTime.get(Calendar.YEAR);
        boolean isThisMonth =  now.get(Calendar.MONTH) == defaultTime.get(Calendar.MONTH);
        boolean isThisDay =  now.get(Calendar.DAY_OF_MONTH) == defaultTime.get(Calendar.DAY_OF_MONTH);
        if (!isThisYear || !isThisMonth || !isThisDay) {
            time = System.currentTimeMillis() + (h - 24) * 60 * 60 * 1000;
        }

        SimpleDateFormat simpleFormat = new SimpleDateFormat( "yyyy-MM-dd HH:00:00");
        Date date = new Date(time);
        String nowData = simpleFormat.format(date);
        try {
            date = simpleFormat.parse(nowData);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Pads single digits with a leading zero: 7 becomes "07", and 12 stays "12".
     */
    private String padTwoDigits(int x){
        return x < 10 ?"0"+String.valueOf(x):String.valueOf(x);
    }

    /**
     * If start is null, format throws, and the catch turns that into an empty string.
     */
    public String getDay()
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return simpleDateFormat.format(start);
        }catch (Exception e)
        {
            return "";
        }

    }

    /**
     * Produces the pattern "yyyy.MM.dd  HH:mm-HH:mm": start's full date and time with two spaces,
     * then only end's time. The end date is never shown.
     */
    public String getDescription()
    {
        if (start == null || end == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
        SimpleDateFormat endDateFormat = new SimpleDateFormat("-HH:mm");
        return simpleDateFormat.format(start) + endDateFormat.format(end);
    }

    public Date getEnd()
    {
        return end;
    }

    public String getEndDay() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return simpleDateFormat.format(end);
        } catch (Exception e) {
            return "";
        }
    }

    public String getEndTime()
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            try {
                return simpleDateFormat.format(end);
            }catch (Exception e)
            {
                return "";
            }
        }


    public int getID()
    {
        return this.itemId;
    }

    public Date getStart()
    {
        return start;
    }

    public String getStartTime()
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            return simpleDateFormat.format(start);
        }catch (Exception e)
        {
            return "";
        }
    }

    public void setEnd(Date end)
    {
        this.end = end;
    }

    /**
     * Adds 1 to the zero-based month, builds the string and parses it in the default time zone. A
     * parse failure leaves end unchanged. Lenient parsing rolls overflow forward, so minute 75
     * becomes 15 minutes past the next hour.
     */
    public void setEndDate(int y,int m,int d,int hh,int mm)
    {
        String timeString = String.valueOf(y)+"."+ padTwoDigits(m+1)+"."+padTwoDigits(d)+" "+padTwoDigits(hh)+":"+padTwoDigits(mm);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        try {
            this.end = simpleDateFormat.parse(timeString);
        }catch (ParseException e) {
        }
    }

    public void setID(int idx)
    {
        this.itemId = idx;
    }

    public void setStart(Date start)
    {
        this.start = start;
    }

    /**
     * Uses the same conversion as setEndDate but writes start.
     */
    public void setStartDate(int y,int m,int d,int hh,int mm)
    {
        String timeString = String.valueOf(y)+"."+padTwoDigits(m+1)+"."+padTwoDigits(d)+" "+padTwoDigits(hh)+":"+padTwoDigits(mm);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        try {
            this.start = simpleDateFormat.parse(timeString);
        }catch (ParseException e) {
        }
    }

}
