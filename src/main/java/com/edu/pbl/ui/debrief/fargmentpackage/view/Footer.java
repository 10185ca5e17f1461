/*
 * A list footer strip that shows either a text prompt or a progress bar, and whose bottom margin a
 * pulling list reads and sets to grow the footer and spring it back.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.view;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Footer extends LinearLayout {

  private View footerView;

    private ProgressBar progressBar;

    private String footText;
    private TextView footerText;

    public void hide() {
        footerView.setVisibility(GONE);
    }

    public void show() {
        footerView.setVisibility(VISIBLE);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * Expects the footer view's layout params to be LinearLayout.LayoutParams; the cast fails with
     * any other type.
     */
    public void setBottomMargin(int bottomMargin) {
        Log.e("===footer==",""+bottomMargin);
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        footerView.setLayoutParams(lp);
    }

    public void setFootTextView(String footText) {
        this.footText=footText;
        footerText.setText(footText);
    }

    /**
     * Hides both children first so exactly one of them shows: 1 gives the release prompt, 2 the
     * progress bar, and any other value the view-more text.
     */
    public void setState(int state) {
        footerText.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        if (state == 1) {
            footerText.setVisibility(VISIBLE);
            footerText.setText("松开载入更多");
        } else if (state == 2) {
            progressBar.setVisibility(VISIBLE);
        } else {
            footerText.setVisibility(VISIBLE);
            footerText.setText("查看更多");
        }
    }

    protected Footer() {
        super(null);
    }
}
