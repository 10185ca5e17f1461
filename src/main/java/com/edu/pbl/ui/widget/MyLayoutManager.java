package com.edu.pbl.ui.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyLayoutManager extends RecyclerView.o {
    @Override
    public RecyclerView.p E() {
        return new RecyclerView.p(RecyclerView.p.WRAP_CONTENT,RecyclerView.p.WRAP_CONTENT);
    }
    @Override
    public void a1(RecyclerView.v recycler, RecyclerView.z state) {

        x(recycler);

        // Items fill lines left to right and wrap when the running width passes this width.
        // Example: width 300 with items 120, 120 and 100: the first two end at 240, and the third
        // would reach 340, so it starts a new line at x 0.
        int width = q0();

        int height = 0;
        int sumWidth = 0;
        int maxLineHeight = 0;
        for(int i = 0;i < a0();i++) {
            View view = recycler.o(i);
            //adding view
            e(view);
            //measuring view
            D0(view,0,0);
            int mWidth = U(view);
            int mHeight = T(view);

            sumWidth += mWidth;

            if(sumWidth <= width) {
                //place item on the current line
                B0(view,sumWidth - mWidth,height,sumWidth,height + mHeight);
                //the most height to make line
                maxLineHeight = Math.max(maxLineHeight,mHeight);
            } else {
                //Line full
                 if(maxLineHeight == 0) maxLineHeight = mHeight;
                // The next line starts below the tallest item of the line just closed.
                height += maxLineHeight;
                maxLineHeight = mHeight;
                sumWidth = mWidth;
                B0(view,0,height,sumWidth,height + maxLineHeight);
            }

        }
    }

}
