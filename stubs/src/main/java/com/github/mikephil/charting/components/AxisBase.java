// Stand-in for MPAndroidChart's AxisBase (library not served by any registry): the settings an
// axis is drawn with (line, grid, labels, minimum, label count and step, label formatter).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

public abstract class AxisBase extends ComponentBase {
    private int axisLineColor = Color.GRAY;
    private float axisLineWidth = Utils.convertDpToPixel(1f);
    private boolean customAxisMinimum;
    private float axisMinimum;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int gridColor = Color.LTGRAY;
    private float gridLineWidth = Utils.convertDpToPixel(1f);
    private int labelCount = 6;
    private ValueFormatter valueFormatter;
    /** Values at which labels and grid lines are drawn, worked out by the chart on each draw. */
    private float[] entries = new float[0];

    public void setAxisLineColor(int color) { axisLineColor = color; }
    public int getAxisLineColor() { return axisLineColor; }

    /** Width in dp. */
    public void setAxisLineWidth(float width) { axisLineWidth = Utils.convertDpToPixel(width); }
    public float getAxisLineWidth() { return axisLineWidth; }

    public void setAxisMinimum(float min) {
        customAxisMinimum = true;
        axisMinimum = min;
    }
    public boolean isAxisMinCustom() { return customAxisMinimum; }
    public float getAxisMinimum() { return axisMinimum; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }

    /** Smallest step between two labels, honoured when granularity is enabled. */
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public float getGranularity() { return granularity; }

    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public boolean isGranularityEnabled() { return granularityEnabled; }

    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }

    /** Width in dp. */
    public void setGridLineWidth(float width) { gridLineWidth = Utils.convertDpToPixel(width); }
    public float getGridLineWidth() { return gridLineWidth; }

    /**
     * The library clamps the count to between 2 and 25, but this stub clamps it only from below,
     * so a count above 25 is kept as given.
     */
    public void setLabelCount(int count) { labelCount = Math.max(2, count); }
    public int getLabelCount() { return labelCount; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter();
        }
        return valueFormatter;
    }

    /**
     * The library looks the label up by an index into the axis entries, but this stub takes the
     * value itself and formats it directly.
     */
    public String getFormattedLabel(float value) {
        String label = getValueFormatter().getFormattedValue(value);
        return label != null ? label : "";
    }

    public void setEntries(float[] entries) { this.entries = entries; }
    public float[] getEntries() { return entries; }
}
