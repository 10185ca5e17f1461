// Stand-in for MPAndroidChart's LineDataSet (library not served by any registry): one labelled
// line with its colours, widths, circles and highlight style.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    /**
     * The library's Mode also has STEPPED and CUBIC_BEZIER, but this stub offers only these two.
     */
    public enum Mode {
        LINEAR,
        HORIZONTAL_BEZIER
    }

    private final List<Entry> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int color = Color.DKGRAY;
    private float lineWidth = Utils.convertDpToPixel(1f);
    private Mode mode = Mode.LINEAR;
    private int circleColor = Color.DKGRAY;
    private float circleRadius = Utils.convertDpToPixel(4f);
    private boolean drawCircleHole = true;
    private int circleHoleColor = Color.WHITE;
    private float circleHoleRadius = Utils.convertDpToPixel(2f);
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private int highLightColor = Color.rgb(255, 160, 60);
    private float highlightLineWidth = Utils.convertDpToPixel(0.5f);
    private DashPathEffect highlightDash;
    private boolean drawVerticalHighlight = true;
    private boolean drawHorizontalHighlight = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
        this.label = label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Entries carry no icons here, so this only records the choice. */
    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlight = enabled;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        drawVerticalHighlight = enabled;
    }

    public void setHighlightLineWidth(float width) {
        highlightLineWidth = Utils.convertDpToPixel(width);
    }

    /**
     * The library limits the width to 0 to 10 dp before converting it, but this stub converts any
     * value as given.
     */
    public void setLineWidth(float width) {
        lineWidth = Utils.convertDpToPixel(width);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleHoleColor(int color) {
        circleHoleColor = color;
    }

    /**
     * The library ignores hole radii below 0.5 dp, but this stub accepts any radius.
     */
    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = Utils.convertDpToPixel(radius);
    }

    /**
     * The library ignores radii below 1 dp, but this stub accepts any radius.
     */
    public void setCircleRadius(float radius) {
        circleRadius = Utils.convertDpToPixel(radius);
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override public List<Entry> getEntries() { return entries; }
    @Override public String getLabel() { return label; }
    @Override public YAxis.AxisDependency getAxisDependency() { return axisDependency; }
    @Override public int getColor() { return color; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public Mode getMode() { return mode; }
    @Override public int getCircleColor() { return circleColor; }
    @Override public float getCircleRadius() { return circleRadius; }
    @Override public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }
    @Override public int getCircleHoleColor() { return circleHoleColor; }
    @Override public float getCircleHoleRadius() { return circleHoleRadius; }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    @Override public int getHighLightColor() { return highLightColor; }
    @Override public float getHighlightLineWidth() { return highlightLineWidth; }
    @Override public DashPathEffect getDashPathEffectHighlight() { return highlightDash; }
    @Override public boolean isVerticalHighlightIndicatorEnabled() { return drawVerticalHighlight; }
    @Override public boolean isHorizontalHighlightIndicatorEnabled() { return drawHorizontalHighlight; }
}
