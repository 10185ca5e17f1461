/*
 * Draws a bar chart with one bar per label, in the order of labels. Each bar's height is that
 * label's count from details as a fraction of maxValue, capped at full height, with the count
 * drawn above the bar and the label below it. setData swaps in new data and asks for a redraw;
 * onMeasure asks for a 160dp height, and onDraw splits the width into equal slots.
 */
package com.edu.pbl.ui.livendegree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活跃度图表：每个场景一根柱子，高度为该场景发言数占上限（values 第一项）的比例，柱下是场景名，柱上是数值。
 */
public class ChartView extends View {
    private Map<String, Integer> details = new HashMap<>();
    private List<String> labels = new ArrayList<>();
    /**
     * Kept at 1 or more so the division in onDraw never divides by zero; setData falls back to 1
     * when values is empty or its first item is zero or negative.
     */
    private int maxValue = 1;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.parseColor("#CD2B2E"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param details 场景名 -> 发言数
     * @param labels  场景名，按显示顺序
     * @param values  第一项为纵轴上限
     */
    public void setData(Map<String, Integer> details, List<String> labels, List<Integer> values) {
        this.details = details;
        this.labels = labels;
        this.maxValue = values.isEmpty() || values.get(0) <= 0 ? 1 : values.get(0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (160 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labels.isEmpty()) {
            return;
        }
        // A band of 1.5 text heights is kept free at the top for the counts and at the bottom for
        // the labels.
        float textHeight = textPaint.getTextSize() * 1.5f;
        float chartTop = textHeight;
        float chartBottom = getHeight() - textHeight;
        float slot = (float) getWidth() / labels.size();
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            // A label with no entry in details draws a zero-height bar with 0 above it.
            Integer count = details.get(label);
            int value = count == null ? 0 : count;
            float centerX = slot * i + slot / 2;
            // Example: with maxValue 10, a count of 4 and a 200px chart area, the bar top sits
            // 80px above chartBottom; a count of 15 is capped to 10 and fills the full 200px.
            float top = chartBottom - (chartBottom - chartTop) * Math.min(value, maxValue) / maxValue;
            // The bar spans half its slot, from a quarter to three quarters of it, so neighbouring
            // bars keep a gap.
            canvas.drawRect(centerX - slot / 4, top, centerX + slot / 4, chartBottom, barPaint);
            canvas.drawText(String.valueOf(value), centerX, top - textHeight / 4, textPaint);
            canvas.drawText(label, centerX, getHeight() - textHeight / 4, textPaint);
        }
    }
}
