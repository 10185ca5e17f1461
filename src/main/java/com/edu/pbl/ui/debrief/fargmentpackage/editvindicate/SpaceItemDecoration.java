/*
 * Adds space pixels to the right of and below every RecyclerView item, so neighbouring tags are
 * separated by a single gap.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editvindicate;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//诊断标签之间的间距（右侧与下方各留 space 像素）
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and top stay 0, so items in the first row and column sit flush against the list's
        // edges.
        outRect.right = space;
        outRect.bottom = space;
    }
}
