// Stand-in for MPAndroidChart's ComponentBase (library not served by any registry): the shared
// on/off switch, text colour and text size (dp) of axes, legend and description.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = Utils.convertDpToPixel(10f);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        textSize = Utils.convertDpToPixel(size);
    }

    /** Size in pixels. */
    public float getTextSize() {
        return textSize;
    }
}
