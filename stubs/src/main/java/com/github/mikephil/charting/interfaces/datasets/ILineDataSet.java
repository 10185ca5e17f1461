// Stand-in for MPAndroidChart's ILineDataSet (library not served by any registry): what the chart
// reads from one line to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntries();
    String getLabel();
    YAxis.AxisDependency getAxisDependency();
    int getColor();
    float getLineWidth();
    LineDataSet.Mode getMode();
    int getCircleColor();
    float getCircleRadius();
    boolean isDrawCircleHoleEnabled();
    int getCircleHoleColor();
    float getCircleHoleRadius();
    boolean isDrawValuesEnabled();
    void setDrawValues(boolean enabled);
    int getHighLightColor();
    float getHighlightLineWidth();
    DashPathEffect getDashPathEffectHighlight();
    boolean isVerticalHighlightIndicatorEnabled();
    boolean isHorizontalHighlightIndicatorEnabled();
}
