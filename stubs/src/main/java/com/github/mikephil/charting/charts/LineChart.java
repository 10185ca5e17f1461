// Stand-in for MPAndroidChart's LineChart (library not served by any registry): a View that draws
// its axes, grid, legend and the lines of its LineData, scrolls sideways when zoomed in, and
// shows its MarkerView at the entry the user taps or drags over.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out and paints the chart from its data and axis settings on each draw, scrolls a zoomed
 * window by drag and fling, and selects the touched entry for the marker. Unlike MPAndroidChart,
 * the only touch gestures are tap and one-finger drag with fling, so pinch and double-tap zooming
 * never happen, and only the one constructor taking a Context and an AttributeSet exists.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer leftTransformer = new Transformer(viewPortHandler);
    private final Transformer rightTransformer = new Transformer(viewPortHandler);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, leftTransformer);

    private ChartData<? extends ILineDataSet> data;
    private MarkerView marker;
    private String noDataText = "No chart data available.";
    private float extraTopOffset, extraBottomOffset, extraLeftOffset, extraRightOffset;
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean highlightPerDragEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;

    /** Zoom factor of the x range (1 = all entries visible) and the left edge of the window. */
    private float zoomX = 1f;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float windowXMin = Float.NaN;
    private float lastVisibleRange = 1f;
    /** The whole x range of the last draw. */
    private float rangeXMin, rangeXMax;

    private Highlight highlight;
    private Entry highlightEntry;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private float flingVelocity;
    private long flingLastTime;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The right axis starts disabled here, unlike MPAndroidChart, where both y axes are
        // enabled until the caller turns one off.
        axisRight.setEnabled(false);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? rightTransformer : leftTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public void setData(ChartData<? extends ILineDataSet> data) {
        this.data = data;
        highlight = null;
        highlightEntry = null;
        notifyDataSetChanged();
    }

    public ChartData<? extends ILineDataSet> getData() {
        return data;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** Offsets in dp added around the drawing. */
    public void setExtraTopOffset(float offset) { extraTopOffset = Utils.convertDpToPixel(offset); }
    public void setExtraBottomOffset(float offset) { extraBottomOffset = Utils.convertDpToPixel(offset); }
    public void setExtraLeftOffset(float offset) { extraLeftOffset = Utils.convertDpToPixel(offset); }
    public void setExtraRightOffset(float offset) { extraRightOffset = Utils.convertDpToPixel(offset); }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDragEnabled = enabled; }

    /** 0..1: share of the fling speed kept from one frame to the next after a drag. */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    /** Pinch zooming is not drawn by this stand-in; both switches are only kept. */
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    /** At most this x range is visible at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range > 0 ? range : Float.MAX_VALUE;
        invalidate();
    }

    /** Multiplies the zoom by scaleX (never below the whole range); the view stays at the left. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // Only scaleX is used: scaleY and the point (x, y) are ignored, and the window jumps back
        // to the left edge of the data. In MPAndroidChart, zoom scales both axes around the given
        // point.
        zoomX = Math.max(1f, zoomX * scaleX);
        windowXMin = Float.NaN;
        invalidate();
    }

    public void notifyDataSetChanged() {
        windowXMin = Float.NaN;
        invalidate();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        // The Description is kept but never painted here, unlike MPAndroidChart, which draws its
        // text in the bottom right corner of the chart while it is enabled.
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (noDataText != null && noDataText.length() > 0) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(Utils.convertDpToPixel(12f));
                textPaint.setColor(Color.rgb(247, 189, 51));
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
                textPaint.setTextAlign(Paint.Align.LEFT);
            }
            return;
        }

        // x window
        float xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin();
        float xMax = Math.max(data.getXMax(), xMin);
        if (xMax - xMin < 1e-6f) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        rangeXMin = xMin;
        rangeXMax = xMax;
        float visible = Math.min((xMax - xMin) / zoomX, visibleXRangeMaximum);
        if (Float.isNaN(windowXMin)) {
            windowXMin = xMin;
        }
        windowXMin = Math.max(xMin, Math.min(windowXMin, xMax - visible));
        lastVisibleRange = visible;
        xAxis.setEntries(axisValues(windowXMin, windowXMin + visible, visible / xAxis.getLabelCount(), xAxis));

        // y ranges: each axis spans the lines that depend on it, or all lines when none does
        float[] leftRange = yRange(axisLeft);
        float[] rightRange = yRange(axisRight);

        // content rectangle
        float pad = Utils.convertDpToPixel(10f);
        float gap = Utils.convertDpToPixel(5f);
        float leftLabels = yLabelWidth(axisLeft, gap);
        float rightLabels = yLabelWidth(axisRight, gap);
        float xLabels = 0f;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint.setTextSize(xAxis.getTextSize());
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            xLabels = fm.descent - fm.ascent + gap;
        }
        float legendHeight = legendHeight(getWidth() - 2 * pad);
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float left = pad + extraLeftOffset + leftLabels;
        float right = getWidth() - pad - extraRightOffset - rightLabels;
        float top = pad + extraTopOffset + (legendTop ? legendHeight : 0f) + (xTop ? xLabels : 0f);
        float bottom = getHeight() - pad - extraBottomOffset - (legendTop ? 0f : legendHeight) - (xTop ? 0f : xLabels);
        if (right <= left || bottom <= top) {
            return;
        }
        viewPortHandler.setContentRect(left, top, right, bottom);
        RectF content = viewPortHandler.getContentRect();
        leftTransformer.setWindow(windowXMin, windowXMin + visible, leftRange[0], leftRange[1]);
        rightTransformer.setWindow(windowXMin, windowXMin + visible, rightRange[0], rightRange[1]);

        if (drawGridBackground) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, linePaint);
        }
        drawGrid(canvas, content);
        drawLines(canvas, content);
        drawHighlightLines(canvas, content);
        xAxisRenderer.renderAxisLabels(canvas);
        drawYLabels(canvas, axisLeft, leftTransformer, content.left - gap, Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, rightTransformer, content.right + gap, Paint.Align.LEFT);
        drawLegend(canvas, pad, legendTop ? pad + extraTopOffset : getHeight() - pad - legendHeight, getWidth() - 2 * pad);
        drawMarker(canvas);
    }

    /** Range of one y axis, widened to whole label steps; its label values go into the axis. */
    private float[] yRange(YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getAxisDependency() != axis.getAxisDependency()) {
                continue;
            }
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
            }
        }
        if (min > max) {
            min = data.getYMin();
            max = data.getYMax();
        }
        if (axis.isAxisMinCustom()) {
            min = axis.getAxisMinimum();
        }
        if (max <= min) {
            max = min + 1f;
        }
        max += (max - min) * 0.1f;
        float step = niceStep((max - min) / (axis.getLabelCount() - 1));
        if (axis.isGranularityEnabled()) {
            step = Math.max(step, axis.getGranularity());
        }
        if (!axis.isAxisMinCustom()) {
            min = (float) Math.floor(min / step) * step;
        }
        max = (float) Math.ceil(max / step) * step;
        axis.setEntries(axisValues(min, max, step, axis));
        return new float[]{min, max};
    }

    private static float niceStep(float raw) {
        if (raw <= 0 || Float.isNaN(raw) || Float.isInfinite(raw)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        // The slack keeps float noise (0.2f is 0.2000000030) from bumping a step to the next one.
        double normal = raw / magnitude - 1e-4;
        double step = normal <= 1 ? 1 : normal <= 2 ? 2 : normal <= 5 ? 5 : 10;
        return (float) (step * magnitude);
    }

    /** Label values from min to max, one step apart (the step no finer than the granularity). */
    private static float[] axisValues(float min, float max, float rawStep, AxisBase axis) {
        float step = niceStep(rawStep);
        if (axis.isGranularityEnabled()) {
            step = Math.max(step, axis.getGranularity());
        }
        List<Float> values = new ArrayList<>();
        double first = Math.ceil(min / step - 1e-4) * step;
        for (double v = first; v <= max + step * 1e-4 && values.size() < 1000; v += step) {
            values.add((float) v);
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    private float yLabelWidth(YAxis axis, float gap) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        textPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        float[] values = axis.getEntries();
        if (values.length == 0 && data != null) {
            values = new float[]{data.getYMin(), data.getYMax()};
        }
        for (float v : values) {
            width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(v)));
        }
        return width + gap;
    }

    private void drawGrid(Canvas canvas, RectF content) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            linePaint.setColor(xAxis.getGridColor());
            linePaint.setStrokeWidth(xAxis.getGridLineWidth());
            for (float v : xAxis.getEntries()) {
                float x = leftTransformer.pixelX(v);
                if (x >= content.left - 1f && x <= content.right + 1f) {
                    canvas.drawLine(x, content.top, x, content.bottom, linePaint);
                }
            }
        }
        drawYGrid(canvas, content, axisLeft, leftTransformer);
        drawYGrid(canvas, content, axisRight, rightTransformer);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(xAxis.getAxisLineColor());
            linePaint.setStrokeWidth(xAxis.getAxisLineWidth());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            linePaint.setColor(axisLeft.getAxisLineColor());
            linePaint.setStrokeWidth(axisLeft.getAxisLineWidth());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, linePaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            linePaint.setColor(axisRight.getAxisLineColor());
            linePaint.setStrokeWidth(axisRight.getAxisLineWidth());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, linePaint);
        }
    }

    private void drawYGrid(Canvas canvas, RectF content, YAxis axis, Transformer trans) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawGridLinesEnabled()) {
            linePaint.setColor(axis.getGridColor());
            linePaint.setStrokeWidth(axis.getGridLineWidth());
            for (float v : axis.getEntries()) {
                float y = trans.pixelY(v);
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
        }
        if (axis.isDrawZeroLineEnabled()) {
            float y = trans.pixelY(0f);
            if (y >= content.top && y <= content.bottom) {
                linePaint.setColor(axis.getZeroLineColor());
                linePaint.setStrokeWidth(axis.getAxisLineWidth());
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
        }
    }

    private void drawLines(Canvas canvas, RectF content) {
        int count = canvas.save();
        float margin = Utils.convertDpToPixel(6f);
        canvas.clipRect(content.left - margin, content.top - margin, content.right + margin, content.bottom + margin);
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Transformer trans = getTransformer(set.getAxisDependency());
            path.reset();
            float prevX = 0f, prevY = 0f;
            for (int i = 0; i < entries.size(); i++) {
                float x = trans.pixelX(entries.get(i).getX());
                float y = trans.pixelY(entries.get(i).getY());
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float midX = (prevX + x) / 2f;
                    path.cubicTo(midX, prevY, midX, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setPathEffect(null);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, linePaint);

            textPaint.setTextSize(Utils.convertDpToPixel(9f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(set.getColor());
            linePaint.setStyle(Paint.Style.FILL);
            // A circle is drawn at every entry of every set, unlike MPAndroidChart, which draws
            // circles only while the set's draw-circles option is on. Value labels use one decimal
            // place rather than the set's value formatter.
            for (Entry e : entries) {
                float x = trans.pixelX(e.getX());
                float y = trans.pixelY(e.getY());
                linePaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius(), linePaint);
                if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    linePaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, set.getCircleHoleRadius(), linePaint);
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(Utils.formatNumber(e.getY(), 1, false), x, y - set.getCircleRadius() - Utils.convertDpToPixel(3f), textPaint);
                }
            }
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.restoreToCount(count);
    }

    private void drawHighlightLines(Canvas canvas, RectF content) {
        if (highlight == null || highlightEntry == null || highlight.getDataSetIndex() >= data.getDataSets().size()) {
            return;
        }
        ILineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        Transformer trans = getTransformer(set.getAxisDependency());
        float x = trans.pixelX(highlightEntry.getX());
        float y = trans.pixelY(highlightEntry.getY());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getHighLightColor());
        linePaint.setStrokeWidth(set.getHighlightLineWidth());
        linePaint.setPathEffect(set.getDashPathEffectHighlight());
        if (set.isVerticalHighlightIndicatorEnabled() && x >= content.left && x <= content.right) {
            canvas.drawLine(x, content.top, x, content.bottom, linePaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
        linePaint.setPathEffect(null);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, Transformer trans, float x, Paint.Align align) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        textPaint.setTextSize(axis.getTextSize());
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float centre = -(fm.ascent + fm.descent) / 2f;
        for (float v : axis.getEntries()) {
            canvas.drawText(axis.getFormattedLabel(v), x, trans.pixelY(v) + centre, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    // ---- legend ----

    private float legendFormSize() {
        return Utils.convertDpToPixel(8f);
    }

    /** Rows of data set indexes, as the legend lays them out in the given width. */
    private List<List<Integer>> legendRows(float width) {
        List<List<Integer>> rows = new ArrayList<>();
        if (!legend.isEnabled() || data == null) {
            return rows;
        }
        textPaint.setTextSize(legend.getTextSize());
        float spacing = Utils.convertDpToPixel(6f);
        float rowWidth = 0f;
        List<Integer> row = null;
        List<? extends ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            String label = sets.get(i).getLabel();
            float itemWidth = legendFormSize() + spacing + (label != null ? textPaint.measureText(label) : 0f);
            boolean newRow = row == null
                    || legend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    || (legend.isWordWrapEnabled() && rowWidth + spacing * 2 + itemWidth > width);
            if (newRow) {
                row = new ArrayList<>();
                rows.add(row);
                rowWidth = itemWidth;
            } else {
                rowWidth += spacing * 2 + itemWidth;
            }
            row.add(i);
        }
        return rows;
    }

    private float legendRowHeight() {
        textPaint.setTextSize(legend.getTextSize());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return Math.max(fm.descent - fm.ascent, legendFormSize()) + Utils.convertDpToPixel(3f);
    }

    private float legendHeight(float width) {
        List<List<Integer>> rows = legendRows(width);
        return rows.isEmpty() ? 0f : rows.size() * legendRowHeight();
    }

    private void drawLegend(Canvas canvas, float left, float top, float width) {
        List<List<Integer>> rows = legendRows(width);
        if (rows.isEmpty()) {
            return;
        }
        float rowHeight = legendRowHeight();
        float spacing = Utils.convertDpToPixel(6f);
        float form = legendFormSize();
        textPaint.setTextSize(legend.getTextSize());
        textPaint.setColor(legend.getTextColor());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        List<? extends ILineDataSet> sets = data.getDataSets();
        for (int r = 0; r < rows.size(); r++) {
            List<Integer> row = rows.get(r);
            float rowWidth = 0f;
            for (int k = 0; k < row.size(); k++) {
                String label = sets.get(row.get(k)).getLabel();
                rowWidth += form + spacing + (label != null ? textPaint.measureText(label) : 0f) + (k > 0 ? spacing * 2 : 0f);
            }
            float x = left;
            if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
                x = left + (width - rowWidth) / 2f;
            } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                x = left + width - rowWidth;
            }
            float centreY = top + r * rowHeight + rowHeight / 2f;
            for (int index : row) {
                ILineDataSet set = sets.get(index);
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(set.getColor());
                // Any form other than CIRCLE, including LINE, NONE and EMPTY, is drawn as a filled
                // square. MPAndroidChart draws a short line for LINE and draws no shape for NONE
                // or EMPTY.
                if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2f, centreY, form / 2f, linePaint);
                } else {
                    canvas.drawRect(x, centreY - form / 2f, x + form, centreY + form / 2f, linePaint);
                }
                x += form + spacing;
                String label = set.getLabel();
                if (label != null) {
                    canvas.drawText(label, x, centreY - (fm.ascent + fm.descent) / 2f, textPaint);
                    x += textPaint.measureText(label);
                }
                x += spacing * 2;
            }
        }
    }

    // ---- selection and marker ----

    private void drawMarker(Canvas canvas) {
        if (marker == null || highlight == null || highlightEntry == null
                || highlight.getDataSetIndex() >= data.getDataSets().size()) {
            return;
        }
        Transformer trans = getTransformer(data.getDataSets().get(highlight.getDataSetIndex()).getAxisDependency());
        float x = trans.pixelX(highlightEntry.getX());
        RectF content = viewPortHandler.getContentRect();
        if (x < content.left - 1f || x > content.right + 1f) {
            return;
        }
        marker.refreshContent(highlightEntry, highlight);
        marker.draw(canvas, x, trans.pixelY(highlightEntry.getY()));
    }

    /** Selects the entry nearest to the touch: nearest in x first, then nearest in y. */
    private void highlightAt(float touchX, float touchY, boolean toggle) {
        if (data == null) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        List<? extends ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            Transformer trans = getTransformer(sets.get(i).getAxisDependency());
            for (Entry e : sets.get(i).getEntries()) {
                float x = trans.pixelX(e.getX());
                if (x < content.left - 1f || x > content.right + 1f) {
                    continue;
                }
                float dx = Math.abs(x - touchX);
                float dy = Math.abs(trans.pixelY(e.getY()) - touchY);
                if (dx < bestDx - 0.5f || (Math.abs(dx - bestDx) <= 0.5f && dy < bestDy)) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null || (toggle && best == highlightEntry)) {
            highlight = null;
            highlightEntry = null;
        } else {
            highlight = new Highlight(best.getX(), best.getY(), bestSet);
            highlightEntry = best;
        }
        invalidate();
    }

    private boolean canScrollX() {
        return data != null && lastVisibleRange < (rangeXMax - rangeXMin) - 1e-4f;
    }

    private void scrollByPixels(float dxPixels) {
        float width = viewPortHandler.getContentRect().width();
        if (width <= 0 || Float.isNaN(windowXMin)) {
            return;
        }
        windowXMin -= dxPixels * lastVisibleRange / width;
        windowXMin = Math.max(rangeXMin, Math.min(windowXMin, rangeXMax - lastVisibleRange));
        invalidate();
    }

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            float dt = (now - flingLastTime) / 1000f;
            flingLastTime = now;
            scrollByPixels(flingVelocity * dt);
            flingVelocity *= dragDecelerationFrictionCoef;
            if (Math.abs(flingVelocity) > 20f && data != null) {
                postOnAnimation(this);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(flingStep);
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null && dragEnabled && canScrollX()) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    if (dragEnabled && canScrollX()) {
                        scrollByPixels(event.getX() - lastX);
                    } else if (highlightPerDragEnabled) {
                        highlightAt(event.getX(), event.getY(), false);
                    }
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    highlightAt(event.getX(), event.getY(), true);
                    performClick();
                } else if (dragEnabled && canScrollX() && dragDecelerationFrictionCoef > 0f) {
                    velocityTracker.computeCurrentVelocity(1000);
                    flingVelocity = velocityTracker.getXVelocity();
                    flingLastTime = System.currentTimeMillis();
                    postOnAnimation(flingStep);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
