/*
 * Shows a team's homework for one class as swipeable detail pages. A popup filters the list to
 * all, unsolved or solved items, and a floating button hands over the team leader role. Launch
 * extras are read first, then the views are built with an empty pager, and loadHomeWork fills
 * homeWorks from the server, rebuilds one HomeWorkDetailFragment per item and updates the title
 * and empty view. filterState, totalCount, currentIndex and managerId are shared by the load
 * callback, the menu handlers, the broadcast receiver, onActivityResult and the fragments' refresh
 * callback, and each path that changes the filter or the manager ends in a reload.
 */
package com.edu.pbl.ui.homework.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.voice.VoiceMeetingState;
import com.edu.pbl.demo.DensityUtils;
import com.edu.pbl.request.PageRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.coursemanagement.CourseActions;
import com.edu.pbl.ui.homework.info.HomeWorkModel;
import com.edu.pbl.ui.preclass.ChangeManagerActivity;
import com.edu.pbl.ui.widget.DragFloatActionButton;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RequestHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeWorkActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, HomeWorkDetailFragment.RefreshListener {
    private ViewPager            pager;
    private HomeWorkPagerAdapter pagerAdapter;
    /**
     * Replaced wholesale on each successful load; the pager pages, the title count and the empty
     * view are all derived from it.
     */
    private List<HomeWorkModel>  homeWorks = new ArrayList<>();
    /**
     * Rebuilt as a new list on every load, one fragment per entry of homeWorks at the same index,
     * then handed to the pager adapter.
     */
    private List<HomeWorkDetailFragment> fragments;

    private ImageView                    addButton, screenButton, rightIcon;
    private DragFloatActionButton        leaderButton;
    private RelativeLayout               backgroundLayout;
    private PopupWindow                  menuPopup;
    private TextView                     allTitle, unsolvedTitle, solvedTitle;
    private ImageView                    allIcon, unsolvedIcon, solvedIcon;
    private LinearLayout                 allLayout, unsolvedLayout, resolvedLayout;
    /**
     * 1-based page number shown in the title; starts at 1 and is set from the pager's selection.
     */
    private int                          currentIndex = 1;
    /**
     * totalCount holds the item count of the last unfiltered load and is only written when a load
     * has no filter; it picks the wording of the empty text.
     */
    private int teamId, medicalClassId, caseScenarioId, classStatus, totalCount = 0;
    private LinearLayout emptyLayout;
    private TextView     emptyText;
    private ShareHelper  prefs;
    private String       managerId;
    /**
     * On a manager-change broadcast it takes the new managerId, reevaluates the leader button and
     * reloads with the filter cleared to all.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CourseActions.ACTION_CHANGE_MANAGER)) {
                managerId = intent.getStringExtra("managerId");
                updateAddButtonVisibility();
                filterState = null;
                loadHomeWork(false, filterState);
            }
        }
    };
    /**
     * Each fragment gets its item plus the current managerId, class id, team id and class status
     * as arguments, so these fields must be set before it runs; this activity is passed in as the
     * fragment's refresh listener.
     */
    private void buildFragments() {
        fragments = new ArrayList<>();
        fragments.clear();
        for (int i = 0; i < homeWorks.size(); i++) {
            HomeWorkModel     homeWork = homeWorks.get(i);
            HomeWorkDetailFragment detail   = new HomeWorkDetailFragment(HomeWorkActivity.this);
            Bundle            bundle   = new Bundle();
            bundle.putSerializable("homeWorkModel", homeWork);
            bundle.putString("managerId", managerId);
            bundle.putInt("medicalClassID", medicalClassId);
            bundle.putInt("teamId", teamId);
            bundle.putInt("medicalClassStatus", classStatus);
            detail.setArguments(bundle);
            fragments.add(detail);
        }
    }
    /**
     * Hands the current class id and team id to the add screen.
     */
    private void openAddHomework() {
        Intent data = new Intent();
        data.putExtra("medicalClassID", medicalClassId);
        data.putExtra("TEAM_ID", teamId);
        AddHomeWorkActivity.launch(activity, data);
    }
    /**
     * Toggles leaderButton: it shows only when the current user matches managerId and the class
     * status is not 2, and is hidden otherwise.
     */
    private void updateAddButtonVisibility() {
        if (AppUtils.matchesCurrentRole(managerId) && classStatus != 2)
            leaderButton.setVisibility(View.VISIBLE);
        else leaderButton.setVisibility(View.GONE);
    }
    private void showChangeLeaderDialog() {
        // Nothing is shown unless leaderButton.isClick() is true.
        if (!leaderButton.isClick()) {
            return;
        }
        // 弹窗显示
        DialogConfig dialogConfig = new DialogConfig(HomeWorkActivity.this, "确认转让组长身份？",
                                                     "请选择小组成员", "确 认", "取 消", 14, R.color.warmGrey);
        // On confirm it opens ChangeManagerActivity for a result with request code 1003; the reply
        // arrives in onActivityResult, which may carry a new managerId.
        DialogHelper.showConfirmDialog(dialogConfig, new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent data = new Intent(HomeWorkActivity.this, ChangeManagerActivity.class);
                data.putExtra("teamId", teamId);
                data.putExtra("medicalClassID", medicalClassId);
                data.putExtra("medicalCaseScenarioID", caseScenarioId);
                setTrackingType(1);
                startActivityForResult(data, 1003);
            }
        });

    }
    /**
     * Missing int extras default to 0 and a missing managerId stays null; these must be read
     * before initView, which uses managerId and classStatus.
     */
    private void readIntentExtras() {
        medicalClassId = getIntent().getIntExtra("medicalClassID", 0);
        managerId = getIntent().getStringExtra("managerId");
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        classStatus = getIntent().getIntExtra("medicalClassStatus", 0);
        caseScenarioId = getIntent().getIntExtra("medicalCaseScenarioID", 0);
    }
    /**
     * Fetches the team's homework for the class with state as the keyword: null for all, "0" for
     * unsolved, "1" for solved. A null state also resets totalCount to 0 up front so it is
     * recounted from the response, and isRefresh additionally sends the pager back to the first
     * page.
     */
    private void loadHomeWork(boolean isRefresh, String state) {
        if (state == null) {
            totalCount = 0;
        }
        PageRequest request = new PageRequest();
        request.setId("queryMyGroupHomeWork");
        // The team id and class id travel in the page-size and page fields of the request.
        request.setPageSize(teamId);
        request.setPage(medicalClassId);
        request.setKeyword(state);
        showProgressOfType(ProgressDialog.ProgressType.loading);
        RequestHelper.queryHomeWork(activity, request, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        // A failed request shows a no-network dialog when offline and a
                        // server-busy dialog otherwise, leaving the current list in place.
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, getString(R.string.no_net),
                                    getString(R.string.check_net), "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject resp = (JSONObject) result;
                        if (resp.getBoolean("success")) {
                            // Re-serializes the response and parses its "data" array into
                            // HomeWorkModel objects with fastjson.
                            List<HomeWorkModel> newWorks = JSON.parseArray(JSON.parseObject(resp.toString()).get("data").toString(), HomeWorkModel.class);
                            homeWorks.clear();
                            homeWorks.addAll(newWorks);
                            // Only an unfiltered load sets totalCount; e.g. 5 items loaded with
                            // state null gives 5, and a later "1" load returning no items keeps 5,
                            // so the empty text reports no solved homework.
                            if (state == null) {
                                totalCount = homeWorks.size();
                            }
                            updateEmptyView();
                            // Fragments are rebuilt from the new list before the adapter is given
                            // them.
                            buildFragments();
                            pagerAdapter.setFragments(fragments);
                            if (isRefresh)
                                pager.setCurrentItem(0);
                            updateTitle();
                        } else
                            ErrorDialogHelper.showRetryError(activity, resp);
                    }
                } catch (Exception ex) {
                    // Any cast or parse failure falls back to the server-busy dialog.
                    ex.printStackTrace();
                    Logger.error("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好"), null);
                }
                // Reached after the error branch, the success branch and the catch, closing the
                // loading dialog shown before the request.
                hideProgress();
            }
        });
    }
    /**
     * Builds the 150dp-wide filter popup once; its three rows send their clicks to onClick.
     */
    private void initPopupMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_homework_menu, null, false);
        menuPopup = new PopupWindow(view, DensityUtils.dp2px(this, 150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background with outside touch enabled lets a tap outside the popup dismiss
        // it.
        menuPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setTouchable(true);
        allLayout = (LinearLayout) view.findViewById(R.id.ll_popup_homework_all_bg);
        unsolvedLayout = (LinearLayout) view.findViewById(R.id.ll_popup_homework_unsolved_bg);
        resolvedLayout = (LinearLayout) view.findViewById(R.id.ll_popup_homework_resolved_bg);
        allLayout.setOnClickListener(this);
        unsolvedLayout.setOnClickListener(this);
        resolvedLayout.setOnClickListener(this);
        allIcon = (ImageView) view.findViewById(R.id.iv_popup_homework_all_icon);
        allTitle = (TextView) view.findViewById(R.id.tv_popup_homework_all_title);
        unsolvedIcon = (ImageView) view.findViewById(R.id.iv_popup_homework_unsolved_icon);
        unsolvedTitle = (TextView) view.findViewById(R.id.tv_popup_homework_unsolved_title);
        solvedIcon = (ImageView) view.findViewById(R.id.iv_popup_homework_solved_icon);
        solvedTitle = (TextView) view.findViewById(R.id.tv_popup_homework_solved_title);
        // Undoes the dimming from showFilterMenu by clearing the dim flag and restoring full
        // window alpha.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }
    /**
     * Shows page/count; e.g. with 3 items on the second page it reads 作业（2/3）, and with no items
     * currentIndex is ignored and it reads 作业（0/0）.
     */
    private void updateTitle() {
        int current = homeWorks != null && homeWorks.size() > 0 ? currentIndex : 0;
        titleView.setText("作业（" + current + '/' + homeWorks.size() + "）");
    }
    /**
     * Current filter, also sent as the keyword of each load.
     */
    private String filterState = null;// null-all 0-unsolved 1-solved
    /**
     * Requires readIntentExtras to have run. The pager starts with an adapter over fragments built
     * from the still-empty list, so the empty view shows until the first load returns.
     */
    private void initView() {
        activity = this;
        emptyLayout = findViewById(R.id.tvNullHomework);
        emptyText = findViewById(R.id.homework_tv_no_data);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightIcon.setVisibility(View.GONE);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_homework_background);
        addButton = (ImageView) findViewById(R.id.iv_homework_answer_add_homework);
        addButton.setOnClickListener(this);
        screenButton = (ImageView) findViewById(R.id.iv_homework_answer_screen_homework);
        screenButton.setOnClickListener(this);
        // In the student app the add button shows only for the user matching managerId, and in any
        // other app it shows; a class status of 2 hides it either way.
        addButton
                .setVisibility(AppUtils.isStudentApp(activity) && AppUtils.matchesCurrentRole(managerId) || !AppUtils
                        .isStudentApp(activity) ?
                               View.VISIBLE :
                               View.GONE);
        if (classStatus == 2)
            addButton.setVisibility(View.GONE);
        leaderButton = (DragFloatActionButton) findViewById(R.id.iv_homework_change_leader);
        leaderButton.setOnClickListener(this);
        updateAddButtonVisibility();
        pager = (ViewPager) findViewById(R.id.home_work_pager);
        buildFragments();
        pagerAdapter = new HomeWorkPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        updateEmptyView();
        initPopupMenu();
    }
    /**
     * Marks the active filter row with its red title and selected icon and resets the other two,
     * then drops the popup below the filter button and dims the window to half alpha.
     */
    private void showFilterMenu() {
        if ("0".equals(filterState)) {
            allIcon.setImageResource(R.drawable.icon_homework_all);
            allTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            unsolvedIcon.setImageResource(R.drawable.icon_homework_unsolved_self);
            unsolvedTitle.setTextColor(ContextCompat.getColor(this, R.color.reddish));
            solvedIcon.setImageResource(R.drawable.icon_homework_resolved);
            solvedTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else if ("1".equals(filterState)) {
            allIcon.setImageResource(R.drawable.icon_homework_all);
            allTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            unsolvedIcon.setImageResource(R.drawable.icon_homework_unsolved);
            unsolvedTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            solvedIcon.setImageResource(R.drawable.icon_homework_resolved_self);
            solvedTitle.setTextColor(ContextCompat.getColor(this, R.color.reddish));
        } else {
            allIcon.setImageResource(R.drawable.icon_homework_all_self);
            allTitle.setTextColor(ContextCompat.getColor(this, R.color.reddish));
            unsolvedIcon.setImageResource(R.drawable.icon_homework_unsolved);
            unsolvedTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            solvedIcon.setImageResource(R.drawable.icon_homework_resolved);
            solvedTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        menuPopup.showAsDropDown(screenButton);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
    }
    /**
     * Posted to the background layout so the guide is shown after layout; prefs is read when the
     * Runnable runs.
     */
    private void showGuide(final int resource) {
        backgroundLayout.post(new Runnable() {
            @Override
            public void run() {
                prefs.showGuidanceView(R.id.rl_homework_background, resource);
            }
        });
    }
    /**
     * Wording depends on the filter and totalCount: e.g. filter "0" with totalCount 4 says there
     * is no unsolved homework, while totalCount 0 under any filter says none has been added. The
     * pager and empty layout swap visibility on whether homeWorks has items.
     */
    private void updateEmptyView() {
        if ("0".equals(filterState) && totalCount > 0) {
            emptyText.setText("该小组暂无未解决作业");
        } else if ("1".equals(filterState) && totalCount > 0) {
            emptyText.setText("该小组暂无已解决作业");
        } else {
            emptyText.setText("该小组尚未添加作业");
        }

        emptyLayout.setVisibility(homeWorks.size() > 0 ? View.GONE : View.VISIBLE);
        pager.setVisibility(homeWorks.size() > 0 ? View.VISIBLE : View.GONE);
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_work_answer;
    }
    /**
     * Starts the screen with the caller's extras copied in; a null extras Intent starts it with
     * none.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, HomeWorkActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
    /**
     * Called back from the detail fragments; resets to the all filter and reloads without moving
     * the pager.
     */
    @Override
    public void onRefresh() {
        filterState = null;
        loadHomeWork(false, null);
    }
    @Override
    public void onPageScrollStateChanged(int i) {
    }
    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }
    /**
     * currentIndex stays unchanged while the list is empty; the title is refreshed either way.
     */
    @Override
    public void onPageSelected(int i) {
        if (homeWorks.size() > 0) {
            currentIndex = i + 1;
        }
        updateTitle();
    }
    /**
     * Handles any returned request: a non-empty managerId in the result replaces the current one,
     * and the list is reloaded under the current filter even when data is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String manager = data.getStringExtra("managerId");
            if (manager != null && !manager.isEmpty()) {
                managerId = manager;
            }
            updateAddButtonVisibility();
        }
        loadHomeWork(false, filterState);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_homework_answer_add_homework:
            openAddHomework();
            break;
        case R.id.iv_homework_answer_screen_homework:
            showFilterMenu();
            break;
        case R.id.iv_homework_change_leader:
            // Leader transfer is refused with a toast while a voice meeting is active.
            if (!VoiceMeetingState.isInMeeting()) {
                showChangeLeaderDialog();
            } else {
                Toast.makeText(this, "语音会议中禁止转让组长，请退出语音会议后重试。", Toast.LENGTH_SHORT).show();
            }
            break;
        // Each filter row stores its filter, reloads with the pager reset to the first page, and
        // closes the popup.
        case R.id.ll_popup_homework_all_bg:
            filterState = null;
            loadHomeWork(true, null);
            menuPopup.dismiss();
            break;
        case R.id.ll_popup_homework_unsolved_bg:
            filterState = "0";
            loadHomeWork(true, "0");
            menuPopup.dismiss();
            break;
        case R.id.ll_popup_homework_resolved_bg:
            filterState = "1";
            loadHomeWork(true, "1");
            menuPopup.dismiss();
            break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView()
                   .setSystemUiVisibility(
                           View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("white", "作业", true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CourseActions.ACTION_CHANGE_MANAGER);
        registerReceiver(receiver, intentFilter);
        // Extras must be read before initView, which uses managerId and classStatus.
        readIntentExtras();
        initView();
        prefs = new ShareHelper(this);
        // The guide appears once, since the "homework2.0" flag is cleared before it is shown.
        if (prefs.getBoolean("homework2.0")) {
            prefs.putBoolean("homework2.0", false);
            showGuide(R.drawable.homework);
        }
        // The screen opens on the unsolved filter, so totalCount stays 0 until an unfiltered load
        // happens.
        filterState = "0";
        loadHomeWork(true, "0");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Records a HOMEWORK analytics event each time the screen comes to the foreground.
        Analytics.trackEvent(this, "HOMEWORK");

    }
}
