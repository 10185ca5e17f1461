/*
 * Draws a circular progress ring centred in the view, a silver full circle with a green arc over
 * it, plus title and subtitle text at the centre. onDraw rebuilds the paints on each call. It
 * rotates the canvas so the arc begins at the top, then rotates back before drawing the text.
 */
package com.edu.pbl.ui.preclass.TeamGridView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.edu.pblstudent.R;

public class SuperCircleView extends View {
    private Paint arcPaint;
    /**
     * A percentage in 0–100; onDraw sweeps 360 * progress / 100 degrees.
     */
    private float progress;
    private String title = "";
    private String subtitle = "";
    private Paint namePaint;
    private Paint textPaint;
    private Context context;

    public SuperCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Convert dp to pixel int
     */
    public static int dpToPx(Context context, float dpi) {
        // Rounds to the nearest pixel by adding 0.5 before truncation: 25 dp at density 1.5 is
        // 37.5 + 0.5 = 38 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpi * scale + 0.5f);
    }

    private void initPaints() {
        // arc Paint
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);

        // text Paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.lightOrange));
        textPaint.setTextSize(30.0f);


        // name Paint
        namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setStyle(Paint.Style.STROKE);
        namePaint.setTextAlign(Paint.Align.LEFT);
        namePaint.setColor(ContextCompat.getColor(getContext(), R.color.warmGrey));
        namePaint.setTextSize(30.0f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = getWidth() / 2;
        int radius = dpToPx(context, 25);
        int stroke = dpToPx(context, 4);

        super.onDraw(canvas);
        //旋转画布-90度
        canvas.rotate(-90, getWidth() / 2, getHeight() / 2);
        // The oval reaches radius + 1 + stroke / 2 from the centre, with stroke / 2 in integer
        // division, so the stroke's inner edge sits just outside the radius. At density 2, radius
        // 50 and stroke 8 give a half-size of 55 px.
        RectF oval = new RectF(x - radius - 1 - stroke / 2, getHeight() / 2 - radius - 1 - stroke / 2,
                x + radius + 1 + stroke / 2, getHeight() / 2 + radius + 1 + stroke / 2);

        Rect rectBoundsTitle = new Rect();
        Rect rectBoundsName = new Rect();
        /**
         * 画圆圈进度
         */

        initPaints();
        // The paints were just recreated by initPaints, so colours and widths set here last only
        // for this frame.
        arcPaint.setARGB(200, 127, 255, 212); //设置圆弧为绿色
        arcPaint.setStrokeWidth(stroke);  //设置圆环的宽度
        // 空白进度圆环
        arcPaint.setColor(getResources().getColor(R.color.silver));
        canvas.drawArc(oval, 0, 360, false, arcPaint);
        // 已完成进度
        arcPaint.setColor(getResources().getColor(R.color.seaweedGreen));
        // Uses the same oval and 0° start as the background circle. After the -90° rotation 0°
        // points up, so progress 40 sweeps 144° clockwise from 12 o'clock.
        canvas.drawArc(oval, 0, 360 * progress / 100, false, arcPaint);   //根据进度画圆弧

        //重置画布90度
        canvas.rotate(90, getWidth() / 2, getHeight() / 2);

        String nameStr = subtitle;
        textPaint.getTextBounds(title, 0, title.length(), rectBoundsTitle);
        // The bounds give each string's pixel size, so it can be offset by half its width and
        // height around the same centre point.
        namePaint.getTextBounds(nameStr, 0, subtitle.length(), rectBoundsName);

        canvas.drawText(this.title, getWidth() / 2 - rectBoundsTitle.width() / 2, getHeight() / 2 + rectBoundsTitle.height() / 2, textPaint);

        //rectBoundsName画字的矩形
        canvas.drawText(this.subtitle, getWidth() / 2 - rectBoundsName.width() / 2, getHeight() / 2 + rectBoundsName.height() / 2, namePaint);

    }
}
