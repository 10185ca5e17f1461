/*
 * Draws its own filled, optionally bordered background behind the text and swaps background and
 * text colors while pressed or selected. Each onDraw refreshes size and paint in updatePaint, then
 * draws one rounded rectangle using cornerRadius or, when that is zero, the per-corner shape from
 * drawBorders. It then updates the text color and lets the text view draw the text on top. A
 * border comes from filling the area in strokeColor and then filling an area inset by strokeWidth
 * in the background color.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.edu.pblstudent.R;

public class SelectButton extends AppCompatTextView {
	public int unselectedColor;
	public int selectedColor;
	public int unselectedTextColor;
	public int selectedTextColor;
	private Paint paint = new Paint();
	public int strokeColor;
	public float strokeWidth;
	public int cornerRadius;

	public int leftSide;
	public int rightSide;
	public int bottomSide;
	public int topSide;

	private boolean roundCorners;
	private int viewWidth;
	private int viewHeight;
	private boolean pressed;

	public SelectButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are read by position in the SelectButton styleable, so these indices must
		// follow the order declared there. Missing values fall back to white fills, no stroke, no
		// radius and zero text colors.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectButton);

		// 从xml中获取到设置的值
		unselectedColor = a.getColor(4, Color.WHITE);
		selectedColor = a.getColor(6, Color.WHITE);
		unselectedTextColor = a.getColor(9, 0);
		selectedTextColor = a.getColor(10, 0);
		strokeColor = a.getColor(2, Color.WHITE);
		strokeWidth = a.getDimension(3, 0);
		cornerRadius = (int) a.getDimension(5, 0);

		leftSide = (int) a.getDimension(0, 0);
		rightSide = (int) a.getDimension(1, 0);
		bottomSide = (int) a.getDimension(7, 0);
		topSide = (int) a.getDimension(8, 0);
		a.recycle();
	}

	// 画连接体背景
	private void drawBackground(Canvas c) {
		if (roundCorners) {
			drawOuterRoundRect(c, cornerRadius);
			drawInnerRoundRect(c, cornerRadius);
		} else {
			drawBorders(c);
		}
	}

	// 根据圆角画外部方框
	private void drawOuterRoundRect(Canvas c, int radius) {
		if (strokeWidth > 0) {
			applyStrokePaint();
			// The stroke paint fills, so this paints the whole view in strokeColor; the inset
			// inner rectangle drawn next leaves only a band strokeWidth wide visible.
			RectF mBorderRect = getRect();
			c.drawRoundRect(mBorderRect, radius, radius, paint);
		}
	}

	// 获取去掉描边后的背景区域
	private RectF getBackgroundRect() {
		// For a 200 by 80 view with a stroke of 2, this gives the rectangle from (2, 2) to (198,
		// 78).
		return new RectF(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight
				- strokeWidth);
	}

	private RectF getRect() {
		return new RectF(0, 0, viewWidth, viewHeight);
	}

	// 根据圆角画内部方框
	private void drawInnerRoundRect(Canvas c, int radius) {
		applyFillPaint();
		RectF mBackgroundRect = getBackgroundRect();
		c.drawRoundRect(mBackgroundRect, radius, radius, paint);
	}

	// 根据点击状态设置文本颜色
	private void updateTextColor() {
		// A zero for either text color counts as unset and leaves the text color alone, so fully
		// transparent black cannot be used.
		if (unselectedTextColor == 0 || selectedTextColor == 0) {
			return;
		}

		// && binds tighter than ||, so while pressed the selected text color is set whatever the
		// comparison gives.
		if (pressed || isSelected()
				&& this.getTextColors() != ColorStateList.valueOf(selectedTextColor)) {
			this.setTextColor(selectedTextColor);
		}

		if (!pressed && !isSelected()
				&& this.getTextColors() != ColorStateList.valueOf(unselectedTextColor)) {
			this.setTextColor(unselectedTextColor);
		}
	}

	// 大于0的值按该值画圆角，等于0时用直角矩形覆盖对应的四分之一区域
	private void drawBorders(Canvas canvas) {
		// Each positive side value draws the whole background rounded with that radius, one after
		// another, and the zero checks below then paint square quarters over it. Judged by the
		// rectangles, topSide controls the top-right quarter, rightSide the bottom-right,
		// bottomSide the top-left and leftSide the bottom-left.
		if (topSide > 0) {
			drawOuterRoundRect(canvas, topSide);
			drawInnerRoundRect(canvas, topSide);
		}
		if (rightSide > 0) {
			drawOuterRoundRect(canvas, rightSide);
			drawInnerRoundRect(canvas, rightSide);
		}
		if (bottomSide > 0) {
			drawOuterRoundRect(canvas, bottomSide);
			drawInnerRoundRect(canvas, bottomSide);
		}
		if (leftSide > 0) {
			drawOuterRoundRect(canvas, leftSide);
			drawInnerRoundRect(canvas, leftSide);
		}

		if (topSide == 0) {
			if (strokeWidth > 0) {
				applyStrokePaint();
				// For a 200 by 80 view with a stroke of 2, this paints (100, 0) to (200, 40) in
				// strokeColor and then (100, 2) to (198, 40) in the fill. That squares the corner
				// and keeps the border on its outer edges.
				canvas.drawRect(viewWidth / 2, 0, viewWidth, viewHeight / 2, paint);
			}
			applyFillPaint();
			canvas.drawRect(viewWidth / 2, strokeWidth, viewWidth - strokeWidth, viewHeight / 2,
					paint);
		}

		if (rightSide == 0) {
			if (strokeWidth > 0) {
				applyStrokePaint();
				canvas.drawRect(viewWidth / 2, viewHeight / 2, viewWidth, viewHeight, paint);
			}
			applyFillPaint();
			canvas.drawRect(viewWidth / 2, viewHeight / 2, viewWidth - strokeWidth,
					viewHeight - strokeWidth, paint);
		}

		if (bottomSide == 0) {
			if (strokeWidth > 0) {
				applyStrokePaint();
				canvas.drawRect(0, 0, viewWidth / 2, viewHeight / 2, paint);
			}
			applyFillPaint();
			canvas.drawRect(strokeWidth, strokeWidth, viewWidth / 2, viewHeight / 2, paint);
		}

		if (leftSide == 0) {
			if (strokeWidth > 0) {
				applyStrokePaint();
				canvas.drawRect(0, viewHeight / 2, viewWidth / 2, viewHeight, paint);
			}
			applyFillPaint();
			canvas.drawRect(strokeWidth, viewHeight / 2, viewWidth / 2, viewHeight - strokeWidth,
					paint);
		}
	}

	private void updatePaint() {
		// Any nonzero cornerRadius gives the single rounded shape; with zero, the four side values
		// take over.
		if (cornerRadius == 0) {
			roundCorners = false;
		} else {
			roundCorners = true;
		}
		// Size is read on every draw, so size changes are picked up without a size callback.
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();

		// 设置背景颜色
		paint.setColor((pressed || isSelected()) ? selectedColor : unselectedColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	private void applyFillPaint() {
		// 设置背景颜色
		paint.setColor((pressed || isSelected()) ? selectedColor : unselectedColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Paint.Cap.BUTT);
	}

	private void applyStrokePaint() {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		// Paint and size come first and the background next, so the text drawn by super lands on
		// top.
		updatePaint();
		drawBackground(canvas);
		updateTextColor();
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super runs first, so normal click handling still happens. A button that is not clickable
		// then reports the event as unhandled and never sets pressed.
		super.onTouchEvent(event);
		if (!this.isClickable()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				invalidate();
		}
		// Every event reaching a clickable button is consumed.
		return true;
	}
}
