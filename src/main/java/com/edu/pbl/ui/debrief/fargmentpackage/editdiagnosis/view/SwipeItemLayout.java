/*
 * Turns a row into a swipe item whose topmost child slides sideways to uncover a menu child pinned
 * to the left or right edge. addView records children with LEFT or RIGHT gravity as edge menus,
 * and the last child is the content. On a move, handleTouchMove picks the menu from the swipe
 * direction and hands the gesture to ViewDragHelper. Its DragCallback clamps the content, moves
 * the menu with it and, on release, either opens the item or calls close, and both animate through
 * computeScroll. onLayout keeps the menus parked outside the edges while the content sits at zero,
 * and nothing swipes until setSwipeEnable(true).
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("RtlHardcoded")
public class SwipeItemLayout extends FrameLayout {
    /**
     * Called by close for each registered listener, from the last added to the first.
     */
    public interface SwipeListener {
        void onSwipeClosed(SwipeItemLayout item);
    }

    /**
     * False until setSwipeEnable(true); while false, touches get only the plain FrameLayout
     * handling.
     */
    private boolean swipeEnabled;
    private ViewDragHelper dragHelper;
    private float downX;
    private float downY;
    /**
     * 触发滑动的最小距离
     */
    private int touchSlop;
    private List<SwipeListener> listeners;
    /**
     * Set when a release settles the item open, cleared at once by close even though the slide
     * back is still running.
     */
    private boolean isOpened;
    private boolean isDragging;
    /**
     * The menu uncovered by the current or last swipe, chosen in handleTouchMove; null until a
     * swipe finds a menu.
     */
    private View activeView;
    /**
     * Keyed by Gravity.LEFT or Gravity.RIGHT, so at most one menu per side; a later child with the
     * same side replaces the earlier one.
     */
    private LinkedHashMap<Integer, View> edgeViews;
    
    
    private boolean hasGravity(View child, int gravity) {
        return (getGravity(child) & gravity) == gravity;
    }
    /**
     * Decides once per gesture whether a drag starts; after isDragging turns true, later moves
     * return at once.
     */
    private void handleTouchMove(MotionEvent ev) {
        if (isDragging) {
            return;
        }

        float dX = ev.getX() - downX;
        float dY = ev.getY() - downY;
        // A direction counts only past the touch slop and when mostly horizontal: with slop 8, dX
        // 12 and dY 5 swipes right, while dX 12 and dY 15 is neither.
        boolean swipingRight = dX > touchSlop && dX > Math.abs(dY);
        boolean swipingLeft = dX < -touchSlop && Math.abs(dX) > Math.abs(dY);

        // The open case is judged by where the finger first went down, not by where it is now.
        if (isOpened) {
            int x = (int) downX;
            int y = (int) downY;
            // 点按 Content View
            if (isTouchingContent(x, y)) {
                // 拖拽 Content View 时，即可划开，也可划闭合
                isDragging = true;
                // 点按 Gravity View
            } else if (isTouchingActiveView(x, y)) {
                // 如果当前是向右划开，只能向左滑动。如果当前是向左划开，只能向右滑动
                isDragging = isActiveLeft() && swipingLeft || isActiveRight() && swipingRight;
            }
        } else {
            // 在左边划开或右边划开时，菜单容器只可能有一种
            if (swipingRight) {
                // A right swipe pulls the LEFT menu into view; with no such menu the gesture stays
                // with the children.
                activeView = edgeViews.get(Gravity.LEFT);
                isDragging = activeView != null;
            } else if (swipingLeft) {
                activeView = edgeViews.get(Gravity.RIGHT);
                isDragging = activeView != null;
            }
        }
        // 通知父容器取消拦截，手动分发事件给 ViewDragHelper 进行拖动
        if (isDragging) {
            // Feeds ViewDragHelper a copy as ACTION_DOWN at the current point, so it captures the
            // content from here without a jump; the copy is recycled because it came from obtain.
            MotionEvent cancelEvent = MotionEvent.obtain(ev);
            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
            dragHelper.processTouchEvent(cancelEvent);
            cancelEvent.recycle();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Resolves START and END into LEFT or RIGHT using this layout's direction.
     */
    private int getGravity(View child) {
        return GravityCompat.getAbsoluteGravity(((FrameLayout.LayoutParams) child.getLayoutParams()).gravity,
                ViewCompat.getLayoutDirection(this));
    }

    /**
     * Content View 回弹时不感知触摸事件，而菜单容器可以响应点按，这样回弹时能更新来点击，关闭面板
     */
    private boolean isContentSwipedOpen() {
        // True only while the item is not open yet the content is still shifted toward the active
        // menu, as during the slide back after close.
        if (activeView == null) {
            return false;
        }
        int l = getContentView().getLeft();
        if (isOpened) {
            return false;
        }
        return isActiveLeft() && l > 0 || isActiveRight() && l < 0;
    }

    private boolean isActiveLeft() {
        return activeView != null && activeView == edgeViews.get(Gravity.LEFT);
    }

    private boolean isActiveRight() {
        return activeView != null && activeView == edgeViews.get(Gravity.RIGHT);
    }

    /**
     * 控制菜单容器显示方位
     */
    private void layoutChildren() {
        // Runs after FrameLayout has placed the children, so it overrides only their horizontal
        // positions.
        View contentView = getContentView();
        if (contentView == null) {
            return;
        }
        // Content at zero means closed: a left menu goes to [-width, 0] and a right menu 300 wide
        // in a 1080 row goes to [1080, 1380], both outside the bounds.
        if (contentView.getLeft() == 0) {
            for (View menu : edgeViews.values()) {
                if (hasGravity(menu, Gravity.LEFT)) {
                    // 菜单容器在左边，而 Content View 默认在右边
                    menu.layout(-menu.getWidth(), menu.getTop(), 0, menu.getBottom());
                } else {
                    // 菜单容器默认在右边之外，这样才能保证不会被 Content View 遮挡
                    menu.layout(getMeasuredWidth(), menu.getTop(),
                            getMeasuredWidth() + menu.getMeasuredWidth(), menu.getBottom());
                }
            }
        } else if (activeView != null) {
            // Once shifted, the active menu is pinned to its edge, e.g. a right menu 300 wide in a
            // 1080 row at [780, 1080].
            if (activeView.getLeft() != 0) {
                if (isActiveLeft()) {
                    // 菜单容器在左边，而 Content View 默认在右边
                    // 开始摆放容器位置从 0 到 menuWidth
                    activeView.layout(0, activeView.getTop(),
                            activeView.getMeasuredWidth(), activeView.getBottom());
                } else {
                    // 菜单容器默认在右边，这样才能保证不会被 Content View 遮挡
                    // 开始摆放容器位置从 parentWidth - menuWidth 到 parentWidth
                    activeView.layout(getMeasuredWidth() - activeView.getMeasuredWidth(),
                            activeView.getTop(), getMeasuredWidth(), activeView.getBottom());
                }
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only a gravity of exactly LEFT or RIGHT registers a menu, so a combined value such as
        // LEFT with a vertical flag leaves the child unregistered.
        int gravity = GravityCompat.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                ViewCompat.getLayoutDirection(child));
        switch (gravity) {
            case Gravity.LEFT:
                edgeViews.put(Gravity.LEFT, child);
                break;
            case Gravity.RIGHT:
                edgeViews.put(Gravity.RIGHT, child);
                break;
        }
    }

    /**
     * 关闭菜单
     */
    public void close() {
        // With no menu ever uncovered there is nothing to slide, so only the flag is cleared.
        if (activeView == null) {
            isOpened = false;
            return;
        }
        // Starts the animation back to the padding origin; the invalidate below drives
        // computeScroll, which carries it on frame by frame.
        dragHelper.smoothSlideViewTo(getContentView(), getPaddingLeft(), getPaddingTop());
        isOpened = false;
        if (listeners != null) {
            int size = listeners.size() - 1;
            for (int i = size; i >= 0; i--) {
                listeners.get(i).onSwipeClosed(this);
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the ViewDragHelper animation and requests another frame until it stops.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Swallowing the press makes this row ignore the rest of the gesture while the content
            // is moving back.
            if (isContentSwipedOpen()) {
                return false;
            }
            // A tap on the content of an open row closes it and is not delivered to the content.
            if (isOpened && isTouchingContent((int) ev.getX(), (int) ev.getY())) {
                close();
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取 Content View
     */
    public View getContentView() {
        // The content is the last child, drawn above the menus; getChildAt returns null when there
        // are no children.
        return getChildAt(getChildCount() - 1);
    }

    /**
     * 判断触碰点是否在Content View 上
     */
    public boolean isTouchingContent(int x, int y) {
        View contentView = getContentView();
        if (contentView == null) {
            return false;
        }
        Rect rect = new Rect();
        contentView.getHitRect(rect);
        return rect.contains(x, y);
    }

    public boolean isTouchingActiveView(int x, int y) {
        if (activeView == null) {
            return false;
        }
        Rect rect = new Rect();
        activeView.getHitRect(rect);
        return rect.contains(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        // The raw action is compared, so pointer actions with an index fall to the default branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(ev);
                // Returning true once a drag starts steals the rest of the gesture from the
                // children, which then receive ACTION_CANCEL.
                return isDragging || super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Passing the release to the helper is what triggers onViewReleased and the
                // open-or-close decision.
                if (isDragging) {
                    dragHelper.processTouchEvent(ev);
                    isDragging = false;
                }
                break;
            default:
                if (isDragging) {
                    dragHelper.processTouchEvent(ev);
                }
                break;
        }

        return isDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutChildren();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Remembering the previous state lets the move that starts a drag be told apart
                // from later ones.
                boolean wasDragging = isDragging;
                handleTouchMove(ev);
                if (isDragging) {
                    dragHelper.processTouchEvent(ev);
                }
                if (!wasDragging && isDragging) {
                    // On the move that starts a drag, FrameLayout gets a cancel so its press and
                    // click state is dropped.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                // A row that is not clickable but has menus still claims the gesture, so it keeps
                // receiving moves after the press.
                return isDragging || super.onTouchEvent(ev) || (!isClickable() && edgeViews.size() > 0);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // After a drag, or while open, the release goes to the helper and the event is
                // turned into ACTION_CANCEL, so the later super.onTouchEvent call does not
                // register a click.
                if (isDragging || isOpened) {
                    dragHelper.processTouchEvent(ev);
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    isDragging = false;
                }
                break;
            default:
                if (isDragging) {
                    dragHelper.processTouchEvent(ev);
                }
                break;

        }
        return isDragging || super.onTouchEvent(ev) || (!isClickable() && edgeViews.size() > 0);
    }

    public void setSwipeEnable(boolean enable) {
        this.swipeEnabled = enable;
    }

    protected SwipeItemLayout() {
        super(null);
    }

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    /**
     * edgeViews is created here because addView fills it as inflation adds the children.
     */
    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeViews = new LinkedHashMap<>();
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * Drags the content sideways within the width of the active menu, which follows it. Released
     * past half the menu width, the item opens; otherwise it closes.
     */
    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content is captured, and only after a swipe has chosen a menu.
            return child == getContentView() && activeView != null;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range of 0 with no menu tells the helper the content cannot be dragged sideways.
            return activeView == null ? 0 : activeView.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With range 300, a left menu clamps 350 to 300 and -20 to 0, and a right menu clamps
            // -350 to -300 and 20 to 0.
            int range = activeView == null ? 0 : activeView.getWidth();
            if (isActiveLeft()) {
                return Math.max(0, Math.min(left, range));
            }
            return Math.max(-range, Math.min(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top blocks any vertical movement.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (activeView != null) {
                // Shifting the menu by the same dx keeps it attached to the content's edge.
                activeView.offsetLeftAndRight(dx);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int range = activeView == null ? 0 : activeView.getWidth();
            // Release speed is not used, only distance: with range 300, a left of -160 passes 300
            // / 2 = 150 and settles open at -300, while -150 does not and closes.
            if (Math.abs(releasedChild.getLeft()) > range / 2) {
                dragHelper.settleCapturedViewAt(isActiveLeft() ? range : -range, getPaddingTop());
                isOpened = true;
                invalidate();
            } else {
                close();
            }
        }
    }
}
