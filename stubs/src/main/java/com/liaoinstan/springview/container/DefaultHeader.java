// Stand-in for SpringView's DefaultHeader (library not served by any registry): the text row shown
// above the content while it is pulled down to refresh.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultHeader extends TextView {

    public DefaultHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(14f);
        onPull(false);
    }

    /** Shown while pulling; beyondLimit tells whether letting go now refreshes. */
    public void onPull(boolean beyondLimit) {
        setText(beyondLimit ? "松开刷新" : "下拉刷新");
    }

    public void onBusy() {
        setText("正在刷新...");
    }
}
