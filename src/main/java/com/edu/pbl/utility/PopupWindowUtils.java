/*
 * Shows one PopupWindow at a time over an Activity, either as a side drawer or as a bottom sheet,
 * and dims the activity while it is open. showPopupWindowWithRatio sizes and animates the popup
 * according to a Location ordinal passed as an int. It then shows the popup, lowers the window
 * alpha to 0.5, and installs DismissListener, which restores alpha 1.0 when the popup closes. The
 * popupWindow field holds only the latest popup, so that dismissPopupWindow can close it.
 */
package com.edu.pbl.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.edu.pblstudent.R;

public class PopupWindowUtils {
    /**
     * Callers pass Location.X.ordinal() as an int: LEFT is 0, RIGHT 1 and BOTTOM 2. Reordering
     * these constants changes what existing int arguments mean.
     */
    public enum Location {
        LEFT, RIGHT, BOTTOM
    }
    private Activity activity;
    private PopupWindow popupWindow;


    public PopupWindowUtils(Activity activity) {
        this.activity = activity;
    }

    class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);

        }
    }

    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window. FLAG_DIM_BEHIND is added on every call
        // and is never cleared in this class.
        WindowManager.LayoutParams param= activity.getWindow().getAttributes();
        param.alpha=alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(param);
    }

    public void showPopupWindow(View popupView, int location) {
        // A ratio of 0 makes a bottom popup wrap its content height; side popups ignore the ratio.
        showPopupWindowWithRatio(popupView, location, 0);
    }

    public void showPopupWindowWithRatio(View popupView, int location, float ratio) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The width and height are the display size in pixels and are used only for sizing the
        // popup.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        if (Location.BOTTOM.ordinal() == location) {
            if (ratio == 0) {
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            } else {
                // The height is a fraction of the display: with a height of 2000 px and a ratio of
                // 0.4, the popup is 800 px tall at full width.
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * ratio), true);
            }

        } else {
            // LEFT, RIGHT and any other int give a full-height popup three quarters of the display
            // wide; for example, 1080 px gives 810 px.
            popupWindow = new PopupWindow(popupView, width * 3 / 4, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        if (Location.LEFT.ordinal() == location) {
            popupWindow.setAnimationStyle(R.style.AnimationLeftFade);
        } else if (Location.RIGHT.ordinal() == location) {
            popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        } else if (Location.BOTTOM.ordinal() == location) {
            popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        }
        ColorDrawable dw = new ColorDrawable(0xFF000000);
        //为了点击返回等 退出pw
        popupWindow.setBackgroundDrawable(dw);
        if (Location.LEFT.ordinal() == location) {
            // Side popups are shown at offset 0 horizontally and 500 vertically from their gravity
            // edge, while the bottom popup is centred with no offset. For an int that matches no
            // Location, nothing is shown, but the alpha below is still set.
            popupWindow.showAtLocation(activity.getLayoutInflater().inflate(R.layout.fragment_course_manage,null), Gravity.LEFT, 0, 500);
        } else if (Location.RIGHT.ordinal() == location) {
            popupWindow.showAtLocation(activity.getLayoutInflater().inflate(R.layout.fragment_course_manage,null),Gravity.RIGHT, 0, 500);
        } else if (Location.BOTTOM.ordinal() == location) {
            popupWindow.showAtLocation(activity.getLayoutInflater().inflate(R.layout.fragment_course_manage,null),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        setWindowAlpha(.5f);
        popupWindow.setOnDismissListener(new DismissListener());

        // Returning false leaves every touch unconsumed, so the popup view handles touches as it
        // normally would.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    public void dismissPopupWindow() {
        // popupWindow is null until the first show, so the method does nothing before then.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
