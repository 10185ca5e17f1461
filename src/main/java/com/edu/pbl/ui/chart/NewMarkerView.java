package com.edu.pbl.ui.chart;

import android.content.Context;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * Custom implementation of the MarkerView.
 */
public class NewMarkerView extends MarkerView {

    /**
     * When false, non-candle values are shown exactly as e.getY() converts to a string.
     */
    private Boolean roundValues = true;
    private ValueCallback callBack;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public NewMarkerView(Context context, int layoutResource, boolean rundValues) {
        super(context, layoutResource);
        roundValues = rundValues;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String value = "";
        if (e instanceof CandleEntry) {
            // Candle entries are always formatted with 0 decimal digits, whatever roundValues
            // says.
            value += Utils.formatNumber(((CandleEntry) e).getHigh(),0,true);
        } else {
            if(!roundValues) {
                value += e.getY();
            }else{
                value += Utils.formatNumber(e.getY(),0,true);
            }
        }
        // The callback is optional; when set it receives e.getX() and the same string the marker
        // would show.
        if (callBack != null) {
            callBack.onValue(e.getX(), value);
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A y offset of minus its own height draws the marker above the highlighted point, with
        // its left edge on it.
        return new MPPointF(0, -getHeight());
    }

    public interface ValueCallback {
        void onValue(float x, String value);
    }

    public void setCallBack(ValueCallback callBack) {
        this.callBack = callBack;
    }
}
