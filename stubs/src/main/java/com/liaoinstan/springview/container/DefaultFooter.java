// Stand-in for SpringView's DefaultFooter (library not served by any registry): the text row shown
// below the content while it is pulled up to load more.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultFooter extends TextView {

    public DefaultFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(14f);
        onPull(false);
    }

    /** Shown while pulling; beyondLimit tells whether letting go now loads more. */
    public void onPull(boolean beyondLimit) {
        setText(beyondLimit ? "松开加载更多" : "上拉加载更多");
    }

    public void onBusy() {
        setText("正在加载...");
    }
}
