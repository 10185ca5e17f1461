/*
 * Draws a radar chart with count spokes, five concentric polygon rings and up to four score
 * polygons. TeamAbilityActivity calls setData, then invalidate. onSizeChanged must have run first,
 * because it sets the centre and radius that every coordinate depends on. Each score polygon is
 * drawn twice: once as a translucent fill and once as an opaque dashed outline.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamAbilityView extends View {
    /**
     * Number of radar axes. onDraw draws nothing while it is zero or less, which also avoids
     * dividing by zero in the angle 2πi/count.
     */
    private int count = 0;
    //雷達图的中心點x,y
    private float centerX;
    private float centerY;
    //最大半径
    private float radius;
    private List<Float> scores1 = new ArrayList<>();
    private List<Float> scores2 = new ArrayList<>();
    private List<Float> scores3 = new ArrayList<>();
    private List<Float> scores4 = new ArrayList<>();
    /**
     * Keeps the vertex coordinates of each score polygon, keyed 1 to 4, from the first time that
     * polygon is drawn.
     */
    private HashMap<Integer, List<HashMap<String,Float>>> m2;

    public TeamAbilityView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new ArrayList<>();
        m2 = new HashMap<>();
    }

    /**
     * Stores references to the caller's lists rather than copies. The path list is not stored.
     * Each score list needs at least count entries, or drawPolygon fails on list.get.
     */
    public void setData(int _count, List<Float> dataPaint, List<Float> dataPaint2, List<Float> dataPaint3, List<Float> dataPaint4, ArrayList<String> path) {
        count = _count;

        scores1 = dataPaint;
        scores2 = dataPaint2;
        scores3 = dataPaint3;
        scores4 = dataPaint4;
    }

    @Override
    public float getX(){
        return centerX;
    }

    @Override
    public float getY(){
        return centerY;
    }

    /**
     * Vertex j lies at angle 2πj/count, clockwise from the top: sin gives x, and minus cos gives y
     * because screen y grows downward. With count = 4 and j = 1, the point is directly right of
     * the centre at the given distance.
     */
    private void drawPolygon(List<Float> list, Paint paint, Canvas canvas,int i){
        //绘制进度条的多边形
        List<HashMap<String,Float>> m = new ArrayList<>();
        for(int j=0; j<count; j++){
            HashMap<String,Float> h = new HashMap<>();
            float x = (float)((centerX) + Math.sin(2*Math.PI*j/count) * list.get(j));
            float y = (float) ((centerY) - Math.cos(2*Math.PI*j/count) * list.get(j));
            h.put("x", x);
            h.put("y", y);
            m.add(h);
        }
        // Only the first computed vertex list is stored for each key. Later draws do not overwrite
        // it.
        if(m2.get(i)==null){
            m2.put(i,m);
        }
        Path path2 = new Path();
        //設定多邊形起點
        path2.moveTo(m.get(0).get("x"), m.get(0).get("y"));
        for (int j = 1; j < count; j++) {
            path2.lineTo(m.get(j).get("x"), m.get(j).get("y"));
        }
        path2.close();
        // Dashes of 16px with 8px gaps apply to whichever paint is passed in.
        paint.setPathEffect(new DashPathEffect(new float[]{16,8},0));
        canvas.drawPath(path2,paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(count <= 0){
            return;
        }

        //雷達画笔
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAlpha(102);
        paint.setStrokeWidth(3);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.STROKE);

        //背景画笔
        Paint paint2 = new Paint();
        // This paint keeps the default fill style, so it shades the outer polygon.
        paint2.setARGB(25,255,255,255);
        paint2.setAlpha(25);
        paint2.setStrokeWidth(3);

        //绘制雷达圖
        Path path = new Path();
        Path path2 = new Path();
        Path path3 = new Path();
        Path path4 = new Path();
        Path path5 = new Path();
        //設定多邊形起點
        path.moveTo(centerX, (centerY - radius));
        path2.moveTo(centerX, (centerY - radius*4/5));
        path3.moveTo(centerX, (centerY - radius*3/5));
        path4.moveTo(centerX, (centerY - radius*2/5));
        path5.moveTo(centerX, (centerY - radius/5));
        for (int i = 0; i < count; i++) {
            float x = (float)((centerX) + Math.sin(2*Math.PI*i/count) * radius);
            float y = (float) ((centerY) - Math.cos(2*Math.PI*i/count) * radius);

            // One spoke from the centre to each outer vertex.
            canvas.drawLine(centerX, centerY, x, y, paint);

            if (i > 0) {
                path.lineTo(x, y);
                path2.lineTo((float)((centerX) + Math.sin(2*Math.PI*i/count) * radius * 4 / 5), (float) ((centerY) - Math.cos(2*Math.PI*i/count) * radius * 4 / 5));
                path3.lineTo((float)((centerX) + Math.sin(2*Math.PI*i/count) * radius * 3/ 5), (float) ((centerY) - Math.cos(2*Math.PI*i/count) * radius * 3 / 5));
                path4.lineTo((float)((centerX) + Math.sin(2*Math.PI*i/count) * radius * 2/ 5), (float) ((centerY) - Math.cos(2*Math.PI*i/count) * radius * 2 / 5));
                path5.lineTo((float)((centerX) + Math.sin(2*Math.PI*i/count) * radius / 5), (float) ((centerY) - Math.cos(2*Math.PI*i/count) * radius / 5));
            }
            float mDatax = (float) (radius*(Math.sin(2*Math.PI*i/count)));
            float mDatay = (float)  (radius*(Math.cos(2*Math.PI*i/count)));
        }
        path.close();
        path2.close();
        path3.close();
        path4.close();
        path5.close();
        canvas.drawPath(path, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path3, paint);
        canvas.drawPath(path4, paint);
        canvas.drawPath(path5, paint);
        // Fills the outer ring after all ring outlines are drawn.
        canvas.drawPath(path,paint2);

        //進度條的多邊形
        List<Float> list = new ArrayList<>();
        for(int s = 0; s < scores1.size(); s++){
            // Scores map linearly onto the radius, so a score of 10 reaches the outer ring. With
            // radius 405, a score of 6 gives a distance of 243.
            list.add( (radius/10f) * scores1.get(s));
        }

        Paint paint3 = new Paint();
        paint3.setARGB(25,225,225,0);
        paint3.setAlpha(25);
        paint3.setStrokeWidth(3);
        // Translucent fill pass for the first dimension. The stroked pass below draws the outline
        // over it with the same vertices.
        drawPolygon(list,paint3,canvas,1);
        Paint paint4 = new Paint();
        paint4.setARGB(255,225,225,0);
        paint4.setStrokeWidth(3);
        paint4.setStyle(Paint.Style.STROKE);
        drawPolygon(list,paint4,canvas,1);

        List<Float> listpaint2 = new ArrayList<>();
        for(int s = 0; s < scores2.size(); s++){
            listpaint2.add( (radius/10f) * scores2.get(s));
        }
        Paint paint5 = new Paint();
        paint5.setARGB(25,56,17,255);
        paint5.setAlpha(25);
        paint5.setStrokeWidth(3);
        drawPolygon(listpaint2,paint5,canvas,2);
        Paint paint6 = new Paint();
        paint6.setARGB(255,56,17,255);
        paint6.setStrokeWidth(3);
        paint6.setStyle(Paint.Style.STROKE);
        drawPolygon(listpaint2,paint6,canvas,2);

        List<Float> listpaint3 = new ArrayList<>();
        for(int s = 0; s < scores3.size(); s++){
            listpaint3.add( (radius/10f) * scores3.get(s));
        }
        Paint paint7 = new Paint();
        paint7.setARGB(25,0,255,244);
        paint7.setAlpha(25);
        paint7.setStrokeWidth(3);
        drawPolygon(listpaint3,paint7,canvas,3);
        Paint paint8 = new Paint();
        paint8.setARGB(255,0,255,244);
        paint8.setStrokeWidth(3);
        paint8.setStyle(Paint.Style.STROKE);
        drawPolygon(listpaint3,paint8,canvas,3);

        List<Float> listpaint4 = new ArrayList<>();
        for(int s = 0; s < scores4.size(); s++){
            listpaint4.add( (radius/10f) * scores4.get(s));
        }
        Paint paint9 = new Paint();
        paint9.setARGB(25,121,0,37);
        paint9.setAlpha(25);
        paint9.setStrokeWidth(3);
        drawPolygon(listpaint4,paint9,canvas,4);
        Paint paint10 = new Paint();
        paint10.setARGB(255,121,0,37);
        paint10.setStrokeWidth(3);
        paint10.setStyle(Paint.Style.STROKE);
        drawPolygon(listpaint4,paint10,canvas,4);
    }
    //當佈局大小改變時調用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the measured size. For 1080×1200 this gives centerX 540, centerY 600 and radius
        // 405.
        float width = getMeasuredWidth();
        float hight = getMeasuredHeight();
        centerX = width/2;
        centerY = hight/2;
        radius = Math.min(centerX,centerY)/4*3;
    }
}
