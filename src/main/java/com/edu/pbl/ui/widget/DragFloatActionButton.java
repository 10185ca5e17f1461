/*
 * A floating action button the user can drag around inside its parent view and that slides to the
 * nearer side edge when released. ACTION_DOWN records the starting pointer position and the
 * parent's size. ACTION_MOVE shifts the button by the raw pointer delta, clamped to the parent
 * bounds, once the movement has passed the touch slop. ACTION_UP starts the edge animation and
 * records whether the press was short enough to count as a click; callers read that result through
 * isClick afterwards.
 */
package com.edu.pbl.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewConfigurationCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DragFloatActionButton extends FloatingActionButton {

    /**
     * lastRawX and lastRawY hold screen coordinates of the last applied pointer position; raw
     * coordinates do not change when the button itself moves, so deltas stay consistent while
     * dragging.
     */
    private int lastRawX, lastRawY, touchSlop;
    private boolean dragging;
    private boolean clicked;
    private long downTime = 0;
    private long upTime = 0;
    private int parentHeight, parentWidth;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The paging touch slop is the distance a pointer must travel before a move counts as a
        // drag rather than jitter.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }


    private boolean isDragging() {
        return dragging;
    }


    private boolean isAtLeftEdge() {
        return getX() == 0;
    }


    private boolean isAtRightEdge() {
        return getX() == (parentWidth - getWidth());
    }


    private void animateToEdge(int currentX) {
        // Both checks hold only when x is 0 and the parent width minus the button width is also 0,
        // that is, the button fills the parent's width and cannot slide.
        if (isAtLeftEdge() && isAtRightEdge()) {
            return;
        }

        // Compares the release's raw X with half the parent width. For example, with a 1080-pixel
        // parent, a release at raw x 600 goes right and one at 400 goes left.
        if (currentX >= parentWidth / 2) {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .xBy(parentWidth - getWidth() - getX())
                    .start();
        } else {
            ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(this, "x", getX(), 0f);
            leftAnimator.setInterpolator(new DecelerateInterpolator());
            leftAnimator.setDuration(500);
            leftAnimator.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = false;
                // Stops the parent from intercepting the rest of this gesture, so a scrolling
                // container does not take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;

                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                clicked = false;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:

                // A parent size of zero gives no bounds to clamp against, so movement is ignored.
                if (parentHeight <= 0 || parentWidth <= 0) {
                    dragging = false;
                    break;
                }

                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;
                // dx 3 and dy 4 give a distance of 5. Until dragging starts, lastRaw is not
                // updated, so the distance is measured from the down point and small moves add up
                // until they exceed touchSlop.
                int distance = (int) Math.sqrt(dx * dx + dy * dy);

                // judge dragging
                if (!dragging && (distance == 0 || distance <= touchSlop)) {
                    dragging = false;
                    break;
                }
                dragging = true;

                float x = getX() + dx;
                float y = getY() + dy;

                // Cannot move out.
                if (x < 0) {
                    x = 0;
                } else if (x > (parentWidth - getWidth())) {
                    x = parentWidth - getWidth();
                }

                if (y < 0) {
                    y = 0;
                } else if ((y + getHeight()) > parentHeight) {
                    y = parentHeight - getHeight();
                }

                setX(x);
                setY(y);

                lastRawX = rawX;
                lastRawY = rawY;
                break;

            case MotionEvent.ACTION_UP:

                if (isDragging()) {
                    setPressed(false);
                }
                animateToEdge(rawX);

                upTime = System.currentTimeMillis();
                // A press lasting 80 ms counts as a click, and one lasting 150 ms does not.
                if (upTime - downTime > 100) {
                    clicked = false;
                } else {
                    clicked = true;
                }

                break;
        }
        // Once a move has set dragging, this returns true without calling super, so the button's
        // own click handling never sees the rest of that gesture, including ACTION_UP.
        return isDragging() || super.onTouchEvent(event);
    }


    /**
     * Meaningful after ACTION_UP; it is reset to false on every ACTION_DOWN.
     */
    public boolean isClick() {
        return clicked;
    }
}
