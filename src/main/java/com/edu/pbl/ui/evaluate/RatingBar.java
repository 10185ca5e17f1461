/*
 * Fixes the platform bar's star count and step in the constructor, ties indicator mode to
 * clickability, and narrows the change callback to the rating alone.
 */
package com.edu.pbl.ui.evaluate;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评分星条：五颗星，半星一档；分数为星数乘二。
 * setClickable(false) 时只显示，不可修改。
 */
public class RatingBar extends android.widget.RatingBar {

    public interface OnRatingChangeListener {
        void onRatingChanged(float ratingCount);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyle);
        setNumStars(5);
        setStepSize(0.5f);
    }

    public void setStar(float starCount) {
        // Values snap to the 0.5 step, e.g. 3.3 becomes 3.5.
        setRating(starCount);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Indicator mode is the platform's read-only state, so a bar that is not clickable also
        // ignores drags.
        setIsIndicator(!clickable);
    }

    public void setOnRatingChangeListener(final OnRatingChangeListener listener) {
        setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(android.widget.RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is dropped, so setStar changes reach the listener just as taps do.
                listener.onRatingChanged(rating);
            }
        });
    }
}
