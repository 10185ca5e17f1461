// Stand-in for SpringView (library not served by any registry): a container for one scrolling
// child. Pulling the child down past its top by more than the header's height and letting go calls
// OnFreshListener.onRefresh(); pulling it up past its end (footer enabled) calls onLoadmore(). The
// header or footer stays in view until onFinishFreshAndLoad().
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;

public class SpringView extends ViewGroup {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;
    /** The pull follows the finger at this share of its travel. */
    private static final float DAMPING = 0.5f;

    private DefaultHeader header;
    private DefaultFooter footer;
    private OnFreshListener listener;
    private boolean enableFooter = true;
    private int state = IDLE;
    private final int touchSlop;
    private final int barHeight;
    private float downY;
    private ValueAnimator animator;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Both the bar height and the pull needed to trigger a refresh or a load are this fixed 60
        // dp in the stub, whereas SpringView takes them from the header or footer itself (its drag
        // limit height).
        barHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Accepts only a DefaultHeader, unlike SpringView's setHeader, which takes any BaseHeader.
     */
    public void setHeader(DefaultHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header);
    }

    /**
     * Accepts only a DefaultFooter, unlike SpringView's setFooter, which takes any BaseFooter.
     */
    public void setFooter(DefaultFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setEnableFooter(boolean enable) {
        enableFooter = enable;
    }

    /** Ends a refresh or a load: the header or footer slides back out of view. */
    public void onFinishFreshAndLoad() {
        state = IDLE;
        if (header != null) {
            header.onPull(false);
        }
        if (footer != null) {
            footer.onPull(false);
        }
        animateTo(0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = content();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight();
            }
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth();
            }
        }
        int barWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int barTall = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        if (header != null) {
            header.measure(barWidth, barTall);
        }
        if (footer != null) {
            footer.measure(barWidth, barTall);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = content();
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        // Header above and footer below the visible area; scrolling this view reveals them.
        if (header != null) {
            header.layout(0, -barHeight, width, 0);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + barHeight);
        }
    }

    private boolean canPullDown() {
        View content = content();
        return header != null && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = content();
        return footer != null && enableFooter && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == REFRESHING || state == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown()) {
                    state = PULL_DOWN;
                } else if (dy < -touchSlop && canPullUp()) {
                    state = PULL_UP;
                }
                if (state != IDLE) {
                    downY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The content did not take the touch (e.g. it is empty): follow it from here.
                downY = event.getY();
                return state != REFRESHING && state != LOADING;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    float dy = event.getY() - downY;
                    if (dy > touchSlop && canPullDown()) {
                        state = PULL_DOWN;
                    } else if (dy < -touchSlop && canPullUp()) {
                        state = PULL_UP;
                    }
                    if (state != IDLE) {
                        downY = event.getY();
                    }
                }
                if (state == PULL_DOWN) {
                    int pull = (int) Math.max(0, (event.getY() - downY) * DAMPING);
                    scrollTo(0, -pull);
                    header.onPull(pull >= barHeight);
                } else if (state == PULL_UP) {
                    int pull = (int) Math.max(0, (downY - event.getY()) * DAMPING);
                    scrollTo(0, pull);
                    footer.onPull(pull >= barHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(event.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
        }
        return true;
    }

    private void release(boolean fire) {
        int pull = Math.abs(getScrollY());
        if (state == PULL_DOWN && fire && pull >= barHeight) {
            state = REFRESHING;
            header.onBusy();
            animateTo(-barHeight);
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (state == PULL_UP && fire && pull >= barHeight) {
            state = LOADING;
            footer.onBusy();
            animateTo(barHeight);
            if (listener != null) {
                listener.onLoadmore();
            }
        } else {
            state = IDLE;
            animateTo(0);
        }
    }

    private void animateTo(int scrollY) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollY(), scrollY);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
