/*
 * Draws a solid divider of a given size and color after each item of a RecyclerView laid out by a
 * LinearLayoutManager. getItemOffsets reserves dividerSize pixels below each item in a vertical
 * list, or to its right in a horizontal one. onDraw then paints a rectangle into that gap for
 * every child currently attached to the parent, spanning the parent's width or height inside its
 * padding.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private Paint dividerPaint;
	private int orientation = LinearLayoutManager.VERTICAL;
	private int dividerSize;//分隔线的宽度

	// 纵向列表为1，横向列表为0
	public DividerItemDecoration(Context context, int orientation, int color, int dividerSize) {
		this.orientation = orientation;
		this.dividerSize = dividerSize;
		// Any orientation other than the two LinearLayoutManager constants is rejected here, after
		// the fields have already been assigned.
		if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
			throw new IllegalArgumentException("LinearLayoutManager error");
		}
		dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setColor(color);
		dividerPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			// Every item gets the gap, the last one included, so a vertical list also ends with a
			// divider.
			outRect.set(0, 0, 0, dividerSize);
		} else {
			outRect.set(0, 0, dividerSize, 0);
		}
	}

	// 按列表方向绘制分割线
	@Override
	public void onDraw(@NonNull Canvas canvas, RecyclerView parent, @NonNull RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			drawHorizontalDividers(canvas, parent);
		} else {
			drawVerticalDividers(canvas, parent);
		}
	}

	/**
	 * 纵向分隔线
	 */
	private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View child = parent.getChildAt(i);
			// The cast expects RecyclerView layout params on each child, and adding the right
			// margin places the line outside that margin.
			final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// 获取子View的右边
			final int left = child.getRight() + params.rightMargin;
			// 分割线紧贴子View右侧
			final int right = left + dividerSize;
			// 画一个矩形
			canvas.drawRect(left, top, right, bottom, dividerPaint);
		}
	}

	/**
	 * 横向分割线
	 */
	private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View child = parent.getChildAt(i);
			final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			//获取子view的bottom
			final int top = child.getBottom() + params.bottomMargin;
			//分割线的底部
			final int bottom = top + dividerSize;
			// For a child whose bottom is at 120 with no margin and a size of 1, the divider spans
			// y from 120 to 121 across the padded width.
			canvas.drawRect(left, top, right, bottom, dividerPaint);
		}
	}

}
