/*
 * Hides the soft keyboard when a press lands anywhere in this layout except on an EditText, and
 * still passes every touch on to the children. On each ACTION_DOWN, dispatchTouchEvent asks
 * findTargetView for the view under the finger, and findTargetView uses isPointInside to test leaf
 * views.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EditFocusLayout extends LinearLayout {

    private Context context;
    /**
     * Descends into nested groups by shifting the point into each child's coordinates: point (50,
     * 30) with a child group at left 20, top 10 and no scroll becomes (30, 20) inside it. A later
     * match overwrites an earlier one, so the last hit in child order wins, and null means no leaf
     * holds the point.
     */
    private View findTargetView(ViewGroup viewGroup, int x, int y){
        View targetView = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                child = findTargetView((ViewGroup) child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY());
                if (child== null) continue;
            } else if (!isPointInside(child, x, y)) continue;
            targetView = child;
        }
        return targetView;
    }

    private boolean isPointInside(View view, int x, int y){
        Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect.contains(x, y);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Only the press is examined; moves and releases go straight to the children.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View target =  findTargetView(this, x, y);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // With nothing under the finger, this layout's own window token is used to hide the
            // keyboard.
            if(target == null){
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }else if(!(target instanceof EditText)){
                imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected EditFocusLayout() {
        super(null);
    }

}
