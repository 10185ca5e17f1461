/*
 * Keeps a horizontal drag on a horizontally scaled line chart inside the chart. It records where
 * each touch goes down. A sideways move of more than 5 pixels then asks the parent not to
 * intercept, and every event still goes to the base chart handler.
 */
package com.edu.pbl.ui.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class LineChartView extends LineChart
{
    PointF touchDown = new PointF();


    public LineChartView(Context context, AttributeSet attr)
    {
        super(context, attr);
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            {
                // The parent is only blocked while getScaleX() is above 1, so an unscaled chart
                // leaves scrolling to the parent.
                if(this.getScaleX() > 1)
                {
                    if (Math.abs(ev.getX() - touchDown.x) > 5f)// only care moving horizontally when you touch down
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
            {
                touchDown.x = ev.getX();
                touchDown.y = ev.getY();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
