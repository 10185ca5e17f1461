/*
 * A text view that draws its content rotated 45 degrees counter-clockwise around its centre; only
 * drawing is rotated, while measuring and touch areas stay those of the upright view.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RotateTextView extends AppCompatTextView {

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rotation has to be applied before super.onDraw so the text is drawn onto the
		// already-rotated canvas.
		canvas.rotate(-45, getMeasuredWidth()/2, getMeasuredHeight()/2);
		super.onDraw(canvas);
	}

}
