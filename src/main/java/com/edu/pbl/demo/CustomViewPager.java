/*
 * Wraps ViewPager with an on/off switch for touch paging: while scanScroll is false, both touch
 * hooks return false before reaching ViewPager, so swipes are ignored.
 */
package com.edu.pbl.demo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    //false禁止滚动

    private boolean scanScroll ;


    protected CustomViewPager() {
        super(null,null);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override

    public boolean onInterceptTouchEvent(MotionEvent ev) {

       return scanScroll && super.onInterceptTouchEvent(ev);


    }



    @Override

    public boolean onTouchEvent(MotionEvent ev) {

       return scanScroll && super.onTouchEvent(ev);

    }

    public void setScanScroll(boolean scanScroll) {

        this.scanScroll = scanScroll;

    }
}
