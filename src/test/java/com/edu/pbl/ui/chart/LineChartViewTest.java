package com.edu.pbl.ui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.edu.pblstudent.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartViewTest {

    /** A growth line is drawn, and tapping its middle point hands the point's rounded value to the marker's callback. */
    @Test
    public void tappedPointReachesTheMarkerCallback() {
        Context context = RuntimeEnvironment.getApplication();
        LineChartView chart = new LineChartView(context, null);
        List<Entry> points = new ArrayList<>();
        points.add(new Entry(0f, 60.4f));
        points.add(new Entry(1f, 75.4f));
        points.add(new Entry(2f, 90.4f));
        LineDataSet line = new LineDataSet(points, "成长");
        line.setColor(Color.RED);
        List<ILineDataSet> sets = new ArrayList<>();
        sets.add(line);
        chart.setData(new LineData(sets));
        NewMarkerView marker = new NewMarkerView(context, R.layout.layout_marker_view, true);
        float[] tappedX = {-1f};
        String[] shown = {null};
        marker.setCallBack((x, value) -> {
            tappedX[0] = x;
            shown[0] = value;
        });
        marker.setChartView(chart);
        chart.setMarker(marker);
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300f, 200f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300f, 200f, 0));
        chart.draw(new Canvas(bitmap));

        assertEquals(1f, tappedX[0], 0f);
        assertEquals("75", shown[0]);
        boolean lineDrawn = false;
        for (int x = 0; x < 600 && !lineDrawn; x++) {
            for (int y = 0; y < 400 && !lineDrawn; y++) {
                int pixel = bitmap.getPixel(x, y);
                lineDrawn = Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
            }
        }
        assertTrue(lineDrawn);
    }
}
