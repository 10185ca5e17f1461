/*
 * Draws a four-axis diamond chart: five concentric white diamonds with cross axes form the grid, a
 * label sits beyond each tip, and an orange translucent diamond with round dots marks the four
 * scores. setability stores the evaluation list and parses its first four values into the top,
 * right, bottom and left scores. onSizeChanged fixes the centre and radius. onDraw combines both
 * and draws nothing while the list is null or empty.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.edu.pbl.common.AbilityModel;
import com.edu.pbl.demo.DensityUtils;
import com.edu.pbl.utility.AppUtils;

import java.util.List;

//能力框架图
public class AbilityView extends View {
    //顶点分数
    private float scoreTop = 0;
    private float scoreBottom = 0;
    private float scoreLeft = 0;
    private float scoreRight = 0;
    //中心点坐标，半径
    private float centerX;
    private float centerY;
    /**
     * Distance in pixels from the centre to each tip of the outermost grid diamond, which is also
     * where a score of 10 lands.
     */
    private float radius;
    //画笔
    private Paint textPaint;

    private Paint gridPaint;
    private Paint scorePaint;
    private Paint fillPaint;
    /**
     * Entry order maps to chart positions: 0 top, 1 right, 2 bottom, 3 left; setability and onDraw
     * both read indices 0 to 3, so a non-empty list needs at least four entries.
     */
    private List<AbilityModel.MembersBean.EvaluationValueBean> evaluationValues;

    public AbilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画网格区域
        if (evaluationValues != null && evaluationValues.size() > 0) {
            // Scores are scaled so that 10 reaches the outer tip: with radius 120, a score of 7
            // gives 7 * 120 / 10 = 84 pixels from the centre.
            float top = scoreTop * radius / 10;
            float bottom = scoreBottom * radius / 10;
            float left = scoreLeft * radius / 10;
            float right = scoreRight * radius / 10;
            gridPaint = new Paint();
            gridPaint.setColor(Color.WHITE);
            gridPaint.setAlpha(102);
            gridPaint.setStrokeWidth(3);
            gridPaint.setStyle(Paint.Style.STROKE);

            // 中间水平线
            canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, gridPaint);
            // 中间垂直线
            canvas.drawLine(centerX, centerY - radius, centerX, centerY + radius, gridPaint);
            //画多边形
            for (int i = 1; i < 6; i++) {
                Path path = new Path();
                // Rings step by a fifth of the radius, so i = 1 to 5 gives diamonds at 20%, 40%,
                // 60%, 80% and 100%, one ring every 2 score points.
                float lenRatio = radius / 5 * i;
                path.moveTo(centerX, centerY - lenRatio);
                path.lineTo(centerX + lenRatio, centerY);
                path.lineTo(centerX, centerY + lenRatio);
                path.lineTo(centerX - lenRatio, centerY);
                path.close();
                canvas.drawPath(path, gridPaint);
            }
            //画文字
            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(DensityUtils.spToPx(getContext(), 10));
            gridPaint.setStrokeWidth(3);

            //上方文字
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Coordinates are text baselines and glyphs rise above them, so the bottom label uses
            // a larger 70 px offset than this 35 px one to leave a gap under the lower tip.
            canvas.drawText(evaluationValues.get(0).getTypeName(), centerX, centerY - radius - 35, textPaint);
            //下方文字
            canvas.drawText(evaluationValues.get(2).getTypeName(), centerX, centerY + radius + 70, textPaint);
            //右方文字
            textPaint.setTextAlign(Paint.Align.LEFT);
            String rightText = evaluationValues.get(1).getTypeName();
            Rect rect = new Rect();
            textPaint.getTextBounds(rightText, 0, rightText.length(), rect);
            // Adding half the measured text height to the baseline centres the label vertically on
            // the horizontal axis.
            canvas.drawText(rightText, centerX + radius + 35, centerY + rect.height() / 2, textPaint);
            //左方文字
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // Right alignment makes this text end 35 px left of the left tip; the right label's
            // measured height is reused for vertical centring.
            canvas.drawText(evaluationValues.get(3).getTypeName(), centerX - radius - 35, centerY + rect.height() / 2, textPaint);
            //画填允区域
            fillPaint = new Paint();
            // No style is set, so this paint fills; alpha 102 of 255 keeps the grid visible
            // through the score area.
            fillPaint.setARGB(102, 235, 168, 64);
            fillPaint.setStrokeWidth(3);
            //画填允边线
            scorePaint = new Paint();
            scorePaint.setARGB(255, 235, 168, 64);
            scorePaint.setStrokeWidth(3);
            scorePaint.setStyle(Paint.Style.STROKE);

            Path path = new Path();
            path.moveTo(centerX, centerY - top);
            path.lineTo(centerX + right, centerY);
            path.lineTo(centerX, centerY + bottom);
            path.lineTo(centerX - left, centerY);
            path.close();
            canvas.drawPath(path, scorePaint);
            canvas.drawPath(path, fillPaint);
            //画点
            scorePaint.setStrokeCap(Paint.Cap.ROUND);//线帽
            // A round cap on a wide stroke turns each drawPoint into an 18 px dot at a score tip.
            scorePaint.setStrokeWidth(18);//画笔的宽度
            canvas.drawPoint(centerX, centerY - top, scorePaint);
            canvas.drawPoint(centerX + right, centerY, scorePaint);
            canvas.drawPoint(centerX, centerY + bottom, scorePaint);
            canvas.drawPoint(centerX - left, centerY, scorePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //中心点坐标和半径
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;
        float min = Math.min(centerX, centerY);
        radius = min / 5 * 3;
    }

    /**
     * Only stores and parses the values; the new scores show at the next onDraw. A null or empty
     * list leaves the previous scores unchanged.
     */
    public void setability(List<AbilityModel.MembersBean.EvaluationValueBean> evaluationValues) {
        this.evaluationValues = evaluationValues;
        if (this.evaluationValues != null && this.evaluationValues.size() > 0) {
            scoreTop = Float.valueOf(AppUtils.nullToZero(this.evaluationValues.get(0).getValue()));
            scoreRight = Float.valueOf(AppUtils.nullToZero(this.evaluationValues.get(1).getValue()));
            scoreBottom = Float.valueOf(AppUtils.nullToZero(this.evaluationValues.get(2).getValue()));
            scoreLeft = Float.valueOf(AppUtils.nullToZero(this.evaluationValues.get(3).getValue()));
        }
    }
}
