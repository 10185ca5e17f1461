/*
 * A page for picking either a day or a start and end time of day. Each pick is written into a
 * DiscussDateTimeItemModel and reported to a Callback2 listener. newInstance sets the mode,
 * listener and item on the fragment. onCreateView seeds the time pickers from the item's current
 * start and end, shows either the date picker or the time pickers depending on the mode, and wires
 * up the pickers and the add button. Every pick rewrites the item and calls onSelectionChanged,
 * while the add button calls onTimeAdd with that same item.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.edu.pblstudent.R;

import java.util.Calendar;
import java.util.Date;

public class DiscussTimeSelectFragment extends Fragment {

    /**
     * Date and Time are page modes: Date shows the date picker and any other mode shows the time
     * pickers. StartTime and EndTime are passed to getCalendarField to choose the item's start or
     * end.
     */
    public enum SelectType
    {
        Time,
        Date,
        StartTime,
        EndTime
    }

    private SelectType selectType;
    public Callback2 listener;

    private LinearLayout timeSelectLayout;
    private DatePicker datePicker;
    private TimePicker startPicker;
    private TimePicker endPicker;
    private Button addButton;
    private DiscussDateTimeItemModel item;

    /**
     * The mode, listener and item are stored straight in fields rather than in an arguments
     * Bundle.
     */
    public static DiscussTimeSelectFragment newInstance(SelectType selectType, Callback2 listener, DiscussDateTimeItemModel item)
    {
        DiscussTimeSelectFragment fragment = new DiscussTimeSelectFragment();
        fragment.selectType = selectType;
        fragment.listener = listener;
        fragment.item = item;

        return fragment;

    }

    public interface Callback2 {

        void onSelectionChanged(DiscussDateTimeItemModel item);
        void onTimeAdd(DiscussDateTimeItemModel item);
    }

    /**
     * Keeps the item's current day and replaces only the hour and minute of the start or the end,
     * whichever picker fired. For example, a start of the 5th at 09:00 moved to 14:30 becomes the
     * 5th at 14:30.
     */
    private void handleTimePicked(TimePicker timePicker, int hour, int minute)
    {
        if (timePicker == startPicker)
        {
            item.setStartDate(getCalendarField(Calendar.YEAR, SelectType.StartTime), getCalendarField(Calendar.MONTH, SelectType.StartTime), getCalendarField(Calendar.DATE, SelectType.StartTime), hour, minute);
        }
        else if (timePicker == endPicker)
        {
            item.setEndDate(getCalendarField(Calendar.YEAR, SelectType.EndTime), getCalendarField(Calendar.MONTH, SelectType.EndTime), getCalendarField(Calendar.DATE, SelectType.EndTime), hour, minute);
        }
        if (listener != null)
        { listener.onSelectionChanged(item); }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_discuss_time_select, container, false);

        timeSelectLayout = view.findViewById(R.id.timeSelectLayout);
        datePicker = view.findViewById(R.id.datePicker);
        startPicker = view.findViewById(R.id.startPicker);
        endPicker = view.findViewById(R.id.endPicker);
        addButton = view.findViewById(R.id.btnAdd);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }

                listener.onTimeAdd(item);

            }
        });

        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);

        // The pickers are seeded from the item before their change listeners are attached below,
        // so these calls do not write back into the item.
        startPicker.setCurrentHour(getCalendarField(Calendar.HOUR_OF_DAY, SelectType.StartTime));
        startPicker.setCurrentMinute(getCalendarField(Calendar.MINUTE, SelectType.StartTime));
        endPicker.setCurrentHour(getCalendarField(Calendar.HOUR_OF_DAY, SelectType.EndTime));
        endPicker.setCurrentMinute(getCalendarField(Calendar.MINUTE, SelectType.EndTime));

        if (selectType == SelectType.Date)
        {
            datePicker.setVisibility(View.VISIBLE);
            timeSelectLayout.setVisibility(View.GONE);
        }
        else
        {
            datePicker.setVisibility(View.GONE);
            timeSelectLayout.setVisibility(View.VISIBLE);
        }

        Calendar calendar = Calendar.getInstance();
        // The date picker opens on today's date, and the item is written only when the user
        // changes it. A change moves both start and end to that day while each keeps its own hour
        // and minute, which is what the activity's same-day check relies on.
        datePicker.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        item.setStartDate(year, monthOfYear, dayOfMonth, getCalendarField(Calendar.HOUR_OF_DAY, SelectType.StartTime), getCalendarField(Calendar.MINUTE, SelectType.StartTime));
                        item.setEndDate(year, monthOfYear, dayOfMonth, getCalendarField(Calendar.HOUR_OF_DAY, SelectType.EndTime), getCalendarField(Calendar.MINUTE, SelectType.EndTime));

                        if (listener != null)
                        { listener.onSelectionChanged(item); }
                    }
                }
        );

        // Reports the item once as the view is built, so the listener can show its current
        // description.
        if (listener != null)
        { listener.onSelectionChanged(item); }

        startPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                handleTimePicked(timePicker, hour, minute);
            }
        });

        endPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                handleTimePicked(timePicker, hour, minute);
            }
        });


        return view;

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Reads one Calendar field, such as Calendar.HOUR_OF_DAY, from the item's end for EndTime and
     * from its start for every other mode, with Time falling through to default. The chosen date
     * must be non-null for Calendar.setTime.
     */
    public int getCalendarField(int field, SelectType selectType)
    {
        Date date = null;
        switch (selectType)
        {
            case Date:
                date = item.getStart();
                break;
            case StartTime:
                date = item.getStart();
                break;
            case EndTime:
                date = item.getEnd();
                break;
            default:
                date = item.getStart();
                break;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        return c.get(field);
    }

    /**
     * Changes only which item later picks write into; pickers already on screen keep their current
     * values.
     */
    public void setItem(DiscussDateTimeItemModel item)
    {
        this.item = item;
    }
}
