/*
 * Popup that can fade its host activity: dim sets FLAG_DIM_BEHIND and window alpha 0.5, while
 * undim restores alpha 1 and clears the flag.
 */
package com.edu.pbl.ui.popup;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class DimPopupWindow extends PopupWindow {

    protected Activity activity;

    public DimPopupWindow(Activity activity) {
        this.activity = activity;
    }

    public void setDimmed(boolean isDim) {
        if (isDim) {
            dim();
        } else {
            // Turning dimming off also dismisses the popup; turning it on does not show it.
            undim();
            dismiss();
        }
    }

    protected void dim() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
    }

    protected void undim() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }
}
