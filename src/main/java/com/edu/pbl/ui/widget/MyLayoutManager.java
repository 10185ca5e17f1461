/*
 * Lays out every adapter item in rows, left to right, starting a new row when the next item would
 * pass the RecyclerView's width. Each row is as tall as its tallest item. All items are placed in
 * one pass, with no scrolling support.
 */
package com.edu.pbl.ui.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT);
    }
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Scrapping the attached views lets getViewForPosition reuse them, so each layout pass
        // starts from an empty set of children.
        detachAndScrapAttachedViews(recycler);

        int width = getWidth();

        int height = 0;
        int sumWidth = 0;
        int maxLineHeight = 0;
        for(int i = 0;i < getItemCount();i++) {
            View view = recycler.getViewForPosition(i);
            //adding view
            addView(view);
            //measuring view
            measureChildWithMargins(view,0,0);
            int mWidth = getDecoratedMeasuredWidth(view);
            int mHeight = getDecoratedMeasuredHeight(view);

            sumWidth += mWidth;

            // With a width of 500 and items 200, 200 and 150 wide, the running total reaches 550
            // on the third item, so that item starts a new row at x 0.
            if(sumWidth <= width) {
                //place item on the current line
                layoutDecoratedWithMargins(view,sumWidth - mWidth,height,sumWidth,height + mHeight);
                //the most height to make line
                maxLineHeight = Math.max(maxLineHeight,mHeight);
            } else {
                //Line full
                 if(maxLineHeight == 0) maxLineHeight = mHeight;
                height += maxLineHeight;
                // The new row's height and width start from this item alone.
                maxLineHeight = mHeight;
                sumWidth = mWidth;
                layoutDecoratedWithMargins(view,0,height,sumWidth,height + maxLineHeight);
            }

        }
    }

}
