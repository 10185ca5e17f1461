/*
 * A ListView with pull-to-refresh driven by a small state machine. Dragging down at the top moves
 * the header's top padding from -headerHeight toward 0. The drag distance is divided by 3 when
 * compared with headerHeight, which flips between PULL_REFRESH and RELEASE_REFRESH. Releasing in
 * RELEASE_REFRESH enters REFRESHING and calls OnRefreshListener. onScroll keeps atTop up to date,
 * and atTop gates all of the gesture handling; updateHeaderState renders whichever state is
 * current.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edu.pbl.ui.teachguidance.scene.SceneAdapter;
import com.edu.pblstudent.R;

import java.util.Date;

/**
 * 支持下拉刷新的ListView
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    private int startY;// 手指按下时的纵坐标
    /**
     * Holds one of the five constants below; updateHeaderState reads it to draw the header.
     */
    private int state;// 当前的状态
    private final static int RELEASE_REFRESH = 0;// 松开刷新
    private final static int PULL_REFRESH = 1;// 下拉刷新
    private final static int REFRESHING = 2;// 正在刷新...
    private final static int DONE = 3;// 刷新完成
    private final static int LOADING = 4;// 加载更多...
    private LinearLayout headerLayout;// ListView的头布局
    private ImageView arrowImage;// 箭头
    private ProgressBar headerProgress;// 头布局的进度条
    private TextView headerTipText;// 头布局的提示文字
    private TextView lastUpdateView;// 头布局的最后更新时间
    /**
     * Set when a drag origin is recorded and cleared on release or cancel, so one gesture keeps a
     * single startY.
     */
    private boolean touching;// 是否已记录起始位置
    private boolean atTop;// 列表是否滚动到顶部
    /**
     * The header hides at a top padding of -headerHeight and shows fully at 0.
     */
    private int headerHeight;// 头布局的高度
    private RotateAnimation rotateUp;// 上移
    private RotateAnimation rotateDown;// 下移
    private OnRefreshListener refreshListener;
    /**
     * Set when the drag enters RELEASE_REFRESH. The next switch back to PULL_REFRESH consumes it
     * to rotate the arrow down again.
     */
    private boolean bounceBack;// 是否从松开刷新退回下拉刷新

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 滑动
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only position 0 counts as the top; any other first visible item disables pull handling.
        if (firstVisibleItem == 0) {
            atTop = true;
        } else
            atTop = false;
    }

    /**
     * LOADING has no case here, so that state leaves the header unchanged.
     */
    private void updateHeaderState() {// 当拖动到一定位置，这里就会回调，根据状态更新头布局
        switch (this.state) {
            case RELEASE_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                headerProgress.setVisibility(View.GONE);
                headerTipText.setVisibility(View.VISIBLE);
                lastUpdateView.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUp);
                headerTipText.setText("松开刷新");
                break;
            case PULL_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerTipText.setVisibility(View.VISIBLE);
                lastUpdateView.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                // 从松开刷新退回时，箭头转回向下
                if (bounceBack) {
                    bounceBack = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateDown);
                    headerTipText.setText("下拉刷新");
                } else {
                    headerTipText.setText("下拉刷新");
                }
                break;
            case REFRESHING:

                // A padding of 0 shows the whole header for as long as the refresh runs.
                headerLayout.setPadding(0, 0, 0, 0);

                headerProgress.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                headerTipText.setText("正在刷新...");
                lastUpdateView.setVisibility(View.VISIBLE);
                break;
            case DONE:
                headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
                headerProgress.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                // Restores the down-arrow image when the header hides after a refresh.
                arrowImage.setImageResource(R.mipmap.icon_down);
                headerTipText.setText("下拉刷新");
                lastUpdateView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void invokeRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Away from the top, events go straight to the parent and no state changes.
        if (atTop) {
            int y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // startY is recorded once per gesture and cleared on ACTION_UP or ACTION_CANCEL, so later DOWN
                    // events keep the first origin.
                    if (!touching) {
                        touching = true;
                        startY = (int) event.getY();//当用手指点到屏幕这个值就会变；
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    y = (int) event.getY();

                    // When the list reaches the top during a drag, no DOWN was seen, so the first
                    // move becomes the origin.
                    if (!touching)
                    {
                        touching = true;
                        startY = y;
                    }
                    // Gestures during REFRESHING or LOADING move nothing.
                    if (state != REFRESHING && touching
                            && state != LOADING) {
                        // 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时上推
                        if (state == RELEASE_REFRESH) {
                            setSelection(0);
                            // 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
                            if (((y - startY) / 3 < headerHeight)
                                    && (y - startY) > 0) {
                                state = PULL_REFRESH;
                                updateHeaderState();
                            }
                            // 一下子推到顶了
                            else if (y - startY <= 0) {
                                state = DONE;
                                updateHeaderState();
                            }
                        }
                        // 还没有到达显示松开刷新的时候,DONE或者是PULL_REFRESH状态
                        if (state == PULL_REFRESH) {
                            setSelection(0);
                            if (((y - startY) / 3 >= headerHeight)) {
                                state = RELEASE_REFRESH;
                                bounceBack = true;
                                updateHeaderState();
                            }
                            // 上推到顶了
                            else if (y - startY <= 0) {
                                state = DONE;
                                updateHeaderState();
                            }
                        }
                        // done状态下
                        if (state == DONE) {
                            if (y - startY > 0) {
                                state = PULL_REFRESH;
                                updateHeaderState();
                            }
                        }
                        if (state == PULL_REFRESH) {
                            // With headerHeight 150 and a 300 px drag, the padding is -150 + 100 =
                            // -50, so 100 px of the header shows.
                            headerLayout.setPadding(0, -1 * headerHeight
                                    + (y - startY) / 3, 0, 0);
                        }

                        if (state == RELEASE_REFRESH) {
                            // In release state the padding can go positive. For example, a 600 px
                            // drag with headerHeight 150 gives 50, pushing the header below its
                            // natural position.
                            headerLayout.setPadding(0,
                                    (y - startY) / 3 - headerHeight, 0, 0);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:

                    if (state != REFRESHING && state != LOADING) {
                        if (state == PULL_REFRESH) {
                            state = DONE;
                            updateHeaderState();

                        }
                        if (state == RELEASE_REFRESH) {
                            state = REFRESHING;
                            updateHeaderState();
                            // The header shows its refreshing state before the listener runs.
                            invokeRefresh();
                        }
                    }
                    bounceBack = false;
                    touching = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture hides the header unless a refresh or load is already
                    // running.
                    if (state != REFRESHING && state != LOADING) {
                        state = DONE;
                        updateHeaderState();
                    }
                    bounceBack = false;
                    touching = false;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * This overload takes only SceneAdapter and stamps the update time; other adapter types go to
     * ListView.setAdapter without a stamp.
     */
    public void setAdapter(SceneAdapter adapter) {
        lastUpdateView.setText(new Date().toLocaleString());
        super.setAdapter(adapter);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        // atTop is set here so a pull works before the first onScroll callback arrives.
        atTop = true;
        refreshListener = listener;
    }

    protected MyListView() {
        super(null);
    }


    /**
     * Called once each time a release in RELEASE_REFRESH starts a refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

}
