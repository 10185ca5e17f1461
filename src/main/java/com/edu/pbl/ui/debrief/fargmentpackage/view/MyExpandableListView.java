/*
 * An ExpandableListView with pull-down refresh and pull-up load-more. Touch moves grow the
 * header's visible height or the footer's bottom margin, damped by a factor of 1.8. Release
 * decides whether XListViewListener should be called, then a Scroller animates the header or
 * footer back. The Scroller is shared between them, and scrollTarget tells computeScroll which of
 * the two to drive. While refreshing or loadingMore is set, the state prompts stay frozen.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

public class MyExpandableListView extends ExpandableListView {

    /**
     * -1 means no previous point; the next touch event takes its own raw Y as the origin.
     */
    private float lastY = -1; // save event y
    private Scroller scroller; // used for scroll back
    private XListViewListener refreshListener;

    /**
     * 是否需要下拉刷新
     */
    private boolean pullRefreshEnabled;
    /**
     * 是否需要上拉加载更多
     */
    private boolean pullLoadEnabled;


    private int scrollTarget; //0 means roll back to top, 1 means roll back to bottom
    /**
     * A visible header taller than this arms a refresh; during a refresh the header rests at this
     * height.
     */
    private int headerHeight;
    private boolean refreshing; // is refresing.
    private boolean loadingMore;// is loading more

    private int totalItemCount;



    private Header header;
    private RelativeLayout headerContainer;
    public Footer footer;
    private TextView refreshTimeView;

    /**
     * Springs the footer margin back to 0 over 400 ms. For example, a margin of 120 scrolls from
     * 120 to 0.
     */
    private void resetFooter() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollTarget = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }


    /**
     * Collapses the header to 0, or to headerHeight while refreshing. For example, height 300 with
     * headerHeight 100 scrolls back to 100 during a refresh. A header already at or below
     * headerHeight during a refresh is left as it is.
     */
    private void resetHeader() {
        int height = header.getVisiableHeight();
        if (height == 0) {
            return;
        }
        if (refreshing && height <= headerHeight) {
            return;
        }
        int finalHeight = 0;
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
        }
        scrollTarget = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    /**
     * The footer switches to its progress state before onLoadMore is called.
     */
    private void startLoadMore() {
        loadingMore = true;
        if (footer != null) {
            footer.setState(2);
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    /**
     * enable or disable pull load more feature.
     *
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.hide();
            footer.setOnClickListener(null);
        } else {
            // Clears any pending load flag, so a footer enabled again starts idle with the
            // view-more text.
            loadingMore = false;
            footer.show();
            footer.setState(0);

            footer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * The footer's prompt switches at 50 px. For example, a margin of 40 plus a drag of 15 gives
     * 55, which shows the release prompt.
     */
    private void updateFooterHeight(float dis) {
        int dy = (int) dis;
        int vh = footer.getBottomMargin() + dy;
        if (pullLoadEnabled && !loadingMore) {
            if (vh > 50) {
                footer.setState(1);
            } else {
                footer.setState(0);
            }
        }
        Log.e("updateFooterHeight==", "" + vh);
        footer.setBottomMargin(vh);

    }

    /**
     * 是否下拉刷新
     *
     * @param enabled
     */
    public void setPullRefreshEnable(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!pullRefreshEnabled) {
            headerContainer.setVisibility(View.INVISIBLE);
        } else {
            headerContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Auto load more is not supported; this does nothing.
     *
     * @param enable
     */
    public void setAutoLoadMore(boolean enable) {
    }

    public void setRefreshTime(String time) {
        // The time argument is ignored; the label text always comes from RefreshUtils.
        refreshTimeView.setText(RefreshUtils.getRefreshTimeText());
    }

    /**
     * Adds the drag to the visible height; the prompt flips to release once the height passes
     * headerHeight.
     */
    private void updateHeaderHeight(float dis) {
        int dy = (int) dis;
        header.setVisiableHeight(dy + header.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            if (header.getVisiableHeight() > headerHeight) {
                header.setState(1);
            } else {
                header.setState(0);
            }
        }
        setSelection(0); // scroll to top each time
    }

    /**
     * Each frame copies the Scroller's current Y into the header height or the footer margin.
     * postInvalidate asks for the next frame until the scroll ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN was not seen, so the first delta is 0 and not a jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        // An adapter must be set before any touch arrives, because the item count is read on every
        // event.
        totalItemCount = getAdapter().getCount();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved down. Dividing by 1.8 damps the pull, so
                // 90 px of finger travel adds 50 px.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();

                if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / 1.8F);
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    updateFooterHeight(-deltaY / 1.8F);
                }
                break;
            default:
                // ACTION_UP, ACTION_CANCEL and every other non-move action all count as a release.
                lastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled && header.getVisiableHeight() > headerHeight) {
                        refreshing = true;
                        header.setState(2);
                        if (refreshListener != null) {
                            setRefreshTime("");
                            // The header still enters its refreshing state, but onRefresh is
                            // skipped while RefreshUtils reports refreshing as blocked.
                            if (!RefreshUtils.isRefreshBlocked()) {
                                refreshListener.onRefresh();
                            }
                        }
                    }
                    resetHeader();
                }
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled && footer.getBottomMargin() > 50) {
                        startLoadMore();
                    }
                    resetFooter();
                }
                break;
        }
        // Always delegates to the parent, so normal list scrolling continues alongside the pull
        // handling.
        return super.onTouchEvent(ev);
    }

    public void setXListViewListener(XListViewListener l) {
        refreshListener = l;
    }

    /**
     * Any scroll listener passed in is dropped.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
    }

    protected MyExpandableListView() {
        super(null);
    }

}
