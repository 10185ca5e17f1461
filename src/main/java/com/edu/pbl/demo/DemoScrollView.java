/*
 * ScrollView that takes a gesture away from its children once the finger has moved vertically past
 * the system touch slop since the down event.
 */
package com.edu.pbl.demo;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class DemoScrollView extends ScrollView {

    private int startY;

    private int touchSlop;

    protected DemoScrollView() {
        super(null);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN: {
                int startX = (int) ev.getRawX();
                startY = (int) ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int endY = (int) ev.getRawY();
                // Example: with a slop of 24 px, a down at raw y 500 and a move to 530 give 30 >
                // 24, so the scroll view intercepts. Horizontal movement is never checked.
                if (Math.abs(endY - startY) > this.touchSlop) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:{
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
