/*
 * A text view whose touch result, when consumeSpanTouch is set, reports only whether spanClicked
 * was set during the current event.
 */
package com.edu.pbl.ui.base.baseadapter.widget;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomLinkTextView extends AppCompatTextView {
	boolean consumeSpanTouch;
	boolean spanClicked;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared first so a value left from an earlier event does not count.
		spanClicked = false;

		boolean result = super.onTouchEvent(event);

		if(consumeSpanTouch)
			return spanClicked;

		return result;
	}

	protected CustomLinkTextView(Context context) {
		super(context);
	}
}
