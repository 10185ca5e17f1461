// Stand-in for MPAndroidChart's Transformer (library not served by any registry): maps chart
// values to pixels of the content rectangle for the visible value window.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin, xMax, yMin, yMax = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** Sets the value window that fills the content rectangle. */
    public void setWindow(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xMax = xMax > xMin ? xMax : xMin + 1f;
        this.yMin = yMin;
        this.yMax = yMax > yMin ? yMax : yMin + 1f;
    }

    public float pixelX(float x) {
        RectF r = viewPortHandler.getContentRect();
        return r.left + (x - xMin) / (xMax - xMin) * r.width();
    }

    public float pixelY(float y) {
        RectF r = viewPortHandler.getContentRect();
        return r.bottom - (y - yMin) / (yMax - yMin) * r.height();
    }

    public float valueX(float pixelX) {
        RectF r = viewPortHandler.getContentRect();
        return xMin + (pixelX - r.left) / r.width() * (xMax - xMin);
    }
}
