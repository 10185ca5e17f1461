/*
 * A ViewPager whose swiping can be turned off with setScanScroll: while the flag is false, both
 * touch methods return false without asking the framework, so the pager neither intercepts nor
 * consumes gestures.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DebriefViewPager extends ViewPager {
    private boolean scanScrollEnabled = true;


    public DebriefViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = false;
        // An IllegalArgumentException thrown by the framework's intercept logic is printed and
        // swallowed, and the pager then reports that it did not intercept.
        try {
            flag = scanScrollEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return flag;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScrollEnabled && super.onTouchEvent(ev);
    }

    public void setScanScroll(boolean scanScrollEnabled) {
        this.scanScrollEnabled = scanScrollEnabled;
    }
}
