/*
 * Coordinates a soft keyboard, an IflyView input panel and a ScrollView so the focused EditText
 * stays visible. As a layout-change listener, onLayoutChange treats a bottom shrink larger than a
 * quarter of the screen height as the keyboard opening and a matching growth as it closing;
 * opening shows the panel and schedules a scroll, closing hides it. The IflyView callbacks switch
 * between keyboard and voice modes, insert recognized text at the cursor, and restore the
 * ScrollView size. An optional pending view is hidden while the panel is up, and its return to
 * visible is delayed by 400 ms and collapsed to the last request.
 */
package com.edu.pbl.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;

public class KeyboardScrollHandler implements IflyView.IflyActionListener, View.OnLayoutChangeListener
{
    private Activity activity;
    private IflyView iflyView;
    private ScrollView scrollView;
    /**
     * Cached display height in pixels; 0 means not measured yet, filled in by getScreenHeight.
     */
    private int screenHeight = 0;
    /**
     * View toggled opposite to the panel; while it is null, updatePendingVisibility does nothing.
     */
    private View pendingView = null;
    // -1 means no visibility change is pending
    private int pendingVisibility = -1;

    public KeyboardScrollHandler(Activity activity, IflyView iflyView, ScrollView scrollView)
    {
        this.activity = activity;
        this.iflyView = iflyView;
        this.scrollView = scrollView;
    }

    /**
     * A GONE request with nothing pending hides the view at once; any other value starts a 400 ms
     * delay. Calls made during that delay only overwrite pendingVisibility, so the last request
     * wins: VISIBLE followed by GONE within 400 ms leaves the view hidden when the runnable runs.
     */
    private void updatePendingVisibility(int v)
    {
        if (pendingView != null)
        {
            if (pendingVisibility == -1)
            {
                if (v == View.GONE)
                {
                    pendingView.setVisibility(View.GONE);
                }
                else
                {
                    pendingVisibility = v;
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Any value other than GONE, such as INVISIBLE, is applied as VISIBLE;
                            // the fade is added only when showing.
                            int visibility = (pendingVisibility != View.GONE) ? View.VISIBLE : View.GONE;
                            pendingView.setVisibility(visibility);
                            if (visibility == View.VISIBLE)
                                pendingView.setAnimation(AnimationUtil.createFadeAnimation());
                            pendingVisibility = -1;
                        }
                    }, 400);
                }
            }
            else
            {
                pendingVisibility = v;
            }
        }
    }

    private View getFocusedView()
    {
        View rootView = activity.getWindow().getDecorView();
        View v = (rootView != null) ? rootView.findFocus() : null;
        Log.i("---------------------", "getFocusedView = " + ((v == null) ? "null" : v.toString()));
        return v;
    }

    /**
     * A quarter of the screen height, e.g. 480 px on a 1920 px display, so a 600 px shrink counts
     * as a keyboard and a 300 px one does not.
     */
    private int getScrollThreshold()
    {
        return getScreenHeight() / 4;
    }

    private int getScreenHeight()
    {
        // Measured once from the default display metrics, then reused.
        if (screenHeight == 0)
        {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            screenHeight = dm.heightPixels;
        }

        return screenHeight;
    }

    /**
     * After 300 ms, scrolls only if the focused view is an EditText whose bottom lies below the
     * area left by keyboard and panel, and then by the full panel height rather than the exact
     * overlap. Example: screen 1920, keyboard 800, panel 200 leaves 920; an EditText at y 850 with
     * height 100 ends at 950, so it scrolls by 200.
     */
    private void scrollForIflyText(int keyboardHeight)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                View v = getFocusedView();

                if (v != null && v instanceof EditText)
                {
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    int panelHeight = iflyView.getHeight();
                    int screenHeight = getScreenHeight();
                    //count view location
                    if (screenHeight - keyboardHeight - panelHeight < location[1] + v.getHeight())
                    {
                        Log.i("---------------------", "handleScrollForIflyText - scroll(): " + panelHeight);
                        // 将EditText滚动到可见区
                        scrollView.smoothScrollBy(0, panelHeight);
                    }
                    else
                    {
                        Log.i("---------------------", "handleScrollForIflyText - Not scroll()");
                    }

                    Log.i("---------------------", "handleScrollForIflyText - offset: " +
                            (screenHeight - keyboardHeight - panelHeight - location[1] - v.getHeight()));
                }
            }
        }, 300);
    }

    /**
     * After 300 ms, compares the focused EditText's vertical midpoint with the screen height minus
     * the panel height. Example: screen 1920, panel 600 gives 1320; a field at y 1300 with height
     * 100 has midpoint 1350, so the ScrollView is shortened and scrolled by 1300 - 1320 + 100 =
     * 80, which puts the field's bottom at 1320.
     */
    private void scrollForIflyVoice()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                View v = getFocusedView();

                if (v != null && v instanceof EditText)
                {
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    int panelHeight = iflyView.getHeight();
                    int screenHeight = getScreenHeight() - panelHeight;
                    //count view location
                    if (screenHeight < location[1] + v.getHeight() * 0.5)
                    {
                        // The new params are RelativeLayout ones, so the ScrollView's parent must
                        // be a RelativeLayout. The height is cut from the current height and stays
                        // shortened until onVoiceModeExited resets it.
                        ViewGroup.LayoutParams scrollViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scrollView.getHeight() - panelHeight);
                        scrollView.setLayoutParams(scrollViewParam);

                        int y = location[1] - screenHeight + v.getHeight();
                        Log.i("---------------------", "handleScrollForIflyVoice - scroll(): " + y);
                        // 将EditText滚动到可见区
                        scrollView.smoothScrollBy(0, y);
                    }
                    else
                    {
                        Log.i("---------------------", "handleScrollForIflyVoice - Not scroll()");
                    }

                    Log.i("---------------------", "handleScrollForIflyVoice - offset: " +
                            (screenHeight - location[1] - v.getHeight() * 0.5));
                }
            }
        }, 300);
    }

    /**
     * Showing targets the activity's current focus with SHOW_FORCED; hiding uses the decor view's
     * window token, so no focused view is needed to hide.
     */
    private void toggleSoftInput(boolean forceToShow)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (forceToShow)
        {
            imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
        else
        {
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    public void setPendingView(View v)
    {
        pendingView = v;
    }

    /**************************************** Interface *************************************
     *
     * Implements IflyView.IflyActionListener
     *
     ************************************** Interface end ************************************/
    @Override
    public void onVoiceButtonClicked()
    {
        // The keyboard is hidden now; hiding the pending view and showing the panel happen 300 ms
        // later.
        toggleSoftInput(false);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                updatePendingVisibility(View.GONE);
                iflyView.setVisibility(View.VISIBLE);
                iflyView.setAnimation(AnimationUtil.createFadeAnimation());
            }
        }, 300);
    }

    /**
     * Inserts at the cursor in the text as it stands. No selection can put the cursor index out of
     * range; in that case the text is appended. Example: "  ab" with the cursor at 4 gives
     * "  ab"+newText.
     */
    @Override
    public void onTextRecognized(String newText)
    {
        View v = getFocusedView();

        if (v != null && v instanceof EditText)
        {
            EditText editText = (EditText) v;
            String source = editText.getText().toString();
            int index = editText.getSelectionStart();
            StringBuffer sb = new StringBuffer(source);

            try
            {
                sb = sb.insert(index, newText);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                sb.append(newText);
            }

            editText.setText(sb);

            try
            {
                // Places the cursor right after the inserted text: in "abcd" with the cursor at 2,
                // inserting "xy" gives "abxycd" with the cursor at 4. If that position is
                // rejected, the cursor goes to the end.
                editText.setSelection(newText == null ? sb.length() : index + newText.length());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                editText.setSelection(sb.length());
            }
        }
    }

    @Override
    public void onVoiceModeEntered()
    {
        scrollForIflyVoice();
    }

    @Override
    public void onTextModeRequested()
    {
        toggleSoftInput(true);
    }

    @Override
    public void onVoiceModeExited()
    {
        // Restores full size, undoing the shrink made in scrollForIflyVoice.
        ViewGroup.LayoutParams scrollViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollViewParam);
    }

    @Override
    public void onFinishClicked()
    {
        // Hides keyboard and panel together; the pending view comes back after
        // updatePendingVisibility's 400 ms delay.
        toggleSoftInput(false);
        iflyView.setVisibility(View.GONE);
        updatePendingVisibility(View.VISIBLE);
    }

    /**************************************** Interface *************************************
     *
     * Implements View.OnLayoutChangeListener
     *
     ************************************** Interface end ************************************/

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom)
    {
        //Layout shrank by more than the threshold
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > getScrollThreshold())
        {
            // Zero bottoms are excluded so a first layout pass is not read as a keyboard. The
            // shrink amount is taken as the keyboard height; the pending view is hidden and the
            // panel is shown in mode 0 before the delayed scroll.
            int keyboardHeight = oldBottom - bottom;
            updatePendingVisibility(View.GONE);
            iflyView.setMode(0);
            iflyView.setVisibility(View.VISIBLE);
            iflyView.setAnimation(AnimationUtil.createFadeAnimation());
            scrollForIflyText(keyboardHeight);
        }
        else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > getScrollThreshold())
        {//Layout grew by more than the threshold
            // Keyboard closed: the panel is hidden at once and the pending view returns after the
            // 400 ms delay.
            iflyView.setVisibility(View.GONE);
            updatePendingVisibility(View.VISIBLE);
        }
    }
}
