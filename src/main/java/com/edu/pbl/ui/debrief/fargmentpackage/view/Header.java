package com.edu.pbl.ui.debrief.fargmentpackage.view;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-down header of MyExpandableListView: its visible height follows the drag, and setState
 * switches the prompt like Footer does.
 */
public class Header extends LinearLayout {

    private LinearLayout container;
    private TextView hintText;
    private ProgressBar progressBar;

    public int getVisiableHeight() {
        return container.getLayoutParams().height;
    }

    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    /**
     * 1 shows the release prompt, 2 shows only the progress bar, any other value the pull prompt.
     */
    public void setState(int state) {
        hintText.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        if (state == 1) {
            hintText.setVisibility(VISIBLE);
            hintText.setText("松开刷新");
        } else if (state == 2) {
            progressBar.setVisibility(VISIBLE);
        } else {
            hintText.setVisibility(VISIBLE);
            hintText.setText("下拉刷新");
        }
    }

    protected Header() {
        super(null);
    }
}
