/*
 * LinearLayoutManager whose smoothScrollToPosition picks a scroll speed according to how far the
 * target lies past the last visible item. The three inner LinearSmoothScroller subclasses differ
 * only in milliseconds per pixel. Each of them gets its scroll direction from the outer manager's
 * computeScrollVectorForPosition.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Picks the smooth-scroll speed from the distance between the last visible item and the target
 * position. Every scroller snaps the target to the start.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    /**
     * This four-argument form matches the constructor RecyclerView looks up when a layout manager
     * is named in an XML layout.
     */
    public ScrollSpeedLinearLayoutManger(Context context,
                                         AttributeSet attrs,
                                         int defStyleAttr,
                                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                       int position) {

        int lastVisiblePosition = findLastVisibleItemPosition();
        int firstVisiblePosition = findFirstVisibleItemPosition();

        // A target of -1 starts no scroll at all.
        if (position != -1) {
            // A negative lastVisiblePosition is treated as 0, so the distance is measured from the
            // top.
            if (lastVisiblePosition < 0) {
                lastVisiblePosition = 0;
            }

            if (position > lastVisiblePosition
                    && position - lastVisiblePosition <= 2) {
                new SlowScroller(recyclerView.getContext());
            }

            LinearSmoothScroller scroller;
            // Targets 1 to 7 items past lastVisiblePosition use the medium rate. Targets further
            // away, or at or before lastVisiblePosition, use the fast rate. With lastVisiblePosition
            // 10, position 15 is medium and position 30 or 4 is fast.
            if (position > lastVisiblePosition
                    && position - lastVisiblePosition <= 7) {
                scroller
                        = new MediumScroller(recyclerView.getContext());
            }else {
                scroller
                        = new FastScroller(recyclerView.getContext());
            }
            // The target position must be set before startSmoothScroll, since the scroller uses it
            // to locate the target view.
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);

        }
    }



    private class SlowScroller extends LinearSmoothScroller {
        SlowScroller(Context context) {
            super(context);
        }

        // 返回：滑过1px时经历的时间(ms)。
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {  //设置滑动速度
            // Time per pixel in milliseconds: scrolling 1000 px takes about 800 ms here, 250 ms
            // with MediumScroller and 70 ms with FastScroller.
            return 0.8f;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // The direction comes from the outer manager, so the scroller follows its orientation
            // and reverse layout setting.
            return ScrollSpeedLinearLayoutManger.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        // 在对齐参考视图时，返回参考视图中的哪一点应与子视图对齐。
        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    private class MediumScroller extends LinearSmoothScroller {
        MediumScroller(Context context) {
            super(context);
        }

        // 返回：滑过1px时经历的时间(ms)。
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {  //设置滑动速度
            // At 0.25 ms per pixel, a 2000 px scroll takes about 500 ms.
            return 0.25f;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManger.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        // 在对齐参考视图时，返回参考视图中的哪一点应与子视图对齐。
        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    private class FastScroller extends LinearSmoothScroller {
        FastScroller(Context context) {
            super(context);
        }

        // 返回：滑过1px时经历的时间(ms)。
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {  //设置滑动速度
            // At 0.07 ms per pixel, a 2000 px scroll takes about 140 ms, so long jumps stay short.
            return 0.07f;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManger.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        // 在对齐参考视图时，返回参考视图中的哪一点应与子视图对齐。
        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
