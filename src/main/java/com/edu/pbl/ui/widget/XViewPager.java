/*
 * A ViewPager whose swiping can be switched off: while scrolling is disabled it neither intercepts
 * nor handles touches, so they go to its pages and its parents instead.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

//可设置是否滚动的ViewPager
public class XViewPager extends ViewPager {
	/**
	 * Defaults to false, so swiping stays off until setScroll(true) is called.
	 */
	private boolean scrollEnabled;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 根据是否能滚动返回拦截事件
		if (!scrollEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scrollEnabled) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	public void setScroll(boolean enabled) {
		scrollEnabled = enabled;
	}

	protected XViewPager() {
		super(null, null);
	}

	public XViewPager(Context context) {
		super(context);
	}

	public XViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
