package com.edu.pbl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo viewer's pager: DebriefViewPager, which swallows the IllegalArgumentException that
 * zoomable pages can raise while intercepting touches.
 */
public class HackyViewPager extends DebriefViewPager {
    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
