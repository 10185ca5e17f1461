// Stand-in for AVLoadingIndicatorView (library not served by any registry): a busy indicator that
// draws three dots pulsing in turn, in the indicator colour, while it is shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width / 6f, height / 2f);
        float centreY = getPaddingTop() + height / 2f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Each dot grows and shrinks over 750 ms, a third of a cycle after the previous one.
            double phase = ((time + i * 250) % 750) / 750.0;
            float scale = (float) (0.4 + 0.6 * Math.abs(Math.sin(Math.PI * phase)));
            float centreX = getPaddingLeft() + width / 6f * (2 * i + 1);
            canvas.drawCircle(centreX, centreY, radius * scale, paint);
        }
        if (getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
