/*
 * Flow layout for keyword chips. setTextViews replaces all children with one styled TextView per
 * string. onMeasure and onLayout walk the children by the same rule: place them left to right with
 * 6dp gaps, and start a new row when the next chip would pass the inner width, unless it is first
 * in its row. The height is the sum of row heights plus the gaps between rows and the padding.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.util.List;

/**
 * Keywords as chips that wrap onto as many rows as they need.
 */
public class MultipleGroupView extends ViewGroup {
    private final int spacing;

    public MultipleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = AppUtils.dpToPx(context, 6);
    }

    public void setTextViews(List<String> texts) {
        removeAllViews();
        int padH = AppUtils.dpToPx(getContext(), 8);
        int padV = AppUtils.dpToPx(getContext(), 3);
        for (String text : texts) {
            TextView chip = new TextView(getContext());
            chip.setText(text);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            chip.setTextColor(ContextCompat.getColor(getContext(), R.color.keyword_chip_text));
            chip.setBackgroundResource(R.drawable.shape_keyword_chip);
            chip.setPadding(padH, padV, padH, padV);
            addView(chip);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width nothing wraps during measuring, and the measured width becomes
        // the widest row plus padding.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // x > 0 puts a chip wider than the whole row on a row of its own instead of leaving an
            // empty row above it. Example: inner width 100, chips 40 wide, spacing 6: after two
            // chips x is 92, and 92 + 40 > 100 moves the third to a new row.
            if (bounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // x - spacing drops the gap counted after the last chip of the row.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, h);
        }
        int width = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, applied to the width the parent actually gave.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
