/*
 * Base for popups that inflate a subclass layout as their content and run three setup hooks in
 * order: initViews, initData, initEvents. They are focusable, close on outside touches, and use a
 * transparent background and a fade style.
 */
package com.edu.pbl.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.edu.pblstudent.R;

public abstract class BasePopupWindow extends PopupWindow{
    protected View contentView;
    protected Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimAlpha);
        // These hooks run inside the superclass constructor, before subclass field initializers.
        initViews(contentView);
        initData();
        initEvents();
    }

    public void close() {
        dismiss();
    }
    protected abstract int getLayoutId();
    protected abstract void initViews(View view);
    protected abstract void initData();
    protected abstract void initEvents();
}
