/*
 * Shows a paged, pull-to-refresh list of courses split across three tabs, each loaded by its own
 * ApiRequests call and drawn by one shared CourseAdapter. Tab state lives in tabType, paging in
 * pageIndex, loadType and recordCount, and the saved filter choices in a CourseViewState. Every
 * load goes through loadCourseList and ends in requestCallback, which parses the JSON into
 * courseList, stops the SpringView animation and hides the progress indicator. The filter popup is
 * rebuilt each time it opens: its option views are rebound to fields, seeded from the saved state,
 * and written back only on commit. Broadcasts can also switch tabs; the receiver is registered in
 * onCreateView and unregistered in onDestroy, and item taps open a course or notice detail screen
 * depending on tab and item status.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.PopupWindowUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click, refresh/load-more, item-click and editor-action listener, so
 * every handler below is dispatched by view id or by callback. The views of both popups it
 * inflates also report their clicks here.
 */
public class CourseManageFragment extends Fragment implements View.OnClickListener, SpringView.OnFreshListener, CourseAdapter.ItemClickListener, TextView.OnEditorActionListener {

    /**
     * Selects which loader, popup section, tab highlight and item-click branch apply. The switch
     * methods set it before calling onRefresh, and onItemClick treats any value other than 0 and 1
     * the same as 2.
     */
    private int tabType = 0;// 0 内部课程 1 他人公开 2 本人公开
    private PermissionHelper mPermissionHelper;

    /**
     * Tells requestCallback and parseCourseList whether a result replaces courseList (0) or is
     * appended to it (1). It also tells them whether a failed request must undo the pageIndex step
     * taken in onLoadmore.
     */
    private int loadType = 0; // 0 刷新 1 加载

    //标签
    private TextView courseTab;
    private TextView otherPublicCourseTab;
    private TextView selfPublicCourseTab;
    //内部课程
    private TextView innerAllTab;//全部
    private TextView innerNotStartTab;//未开始
    private TextView innerStartingTab;//进行中
    private TextView innerEndTab;//已结束
    //他人公开
    private TextView otherPublicAllTab;//全部
    private TextView otherPublicNotApplyTab;//未报名
    private TextView otherPublicApplyTab;//已报名
    /**
     * These option views, like every filter view field, stay null until showScreenPopup first
     * inflates the filter popup. They are rebound to the new popup's views each time it opens, so
     * the toggle methods and saveFilterSelection only work on the most recently built popup.
     */
    private TextView otherPublicNotQualificationTab;
    private TextView otherPublicQualificationTab;
    private TextView otherPublicEndTab;//已结束
    //本人公开
    private TextView selfPublicAllTab;//全部
    private TextView selfPublicNoticeTab;
    private TextView selfPublicNoticeEndTab;
    private TextView publicNotStartTab;//未开始
    private TextView publicStartingTab;//进行中
    private TextView publicEndTab;//已结束
    private TextView selfPublicEndTab;
    //老师
    private TextView teacherAllTab;
    private TextView teacherOnlySelfTab;
    private TextView teacherOtherTab;

    /**
     * A single instance shows both the create menu and the filter popup, and every dismiss path in
     * this class goes through it.
     */
    private PopupWindowUtils popupWindow;
    private EditText keywordInput;
    private ImageView screenButton;
    private SpringView springView;
    private RecyclerView recyclerView;
    /**
     * parseCourseList and the tab switches modify this list in place and then pass it to
     * updateData. onItemClick looks up tapped positions in it, so it must hold the same rows the
     * adapter was last given.
     */
    private ArrayList<CourseDetailsModel> courseList;
    private CourseAdapter courseAdapter;
    private ImageView addButton;
    private LinearLayout noDataLayout;

    /**
     * 1-based page number sent by the tab 0 and tab 1 loaders. onRefresh resets it to 1,
     * onLoadmore advances it, and requestCallback steps it back when a load-more request fails.
     */
    private int pageIndex = 1;
    /**
     * Total reported by the last successfully parsed response, which onLoadmore compares with
     * courseList.size() to decide whether another page exists. It starts at 0, so a load-more
     * before any successful response finds no further pages and disables the footer.
     */
    private int recordCount;
    /**
     * Saved filter choices. saveFilterSelection and the reset calls in the tab switches write it,
     * and the loaders read it to build the status and teacher filter strings.
     */
    private CourseViewState filter;
    /**
     * Cast from getActivity() in onCreateView. Its showProgress and hideProgress bracket every
     * request: showProgress is called in loadCourseList and hideProgress at the end of
     * requestCallback.
     */
    BaseActivity hostActivity;

    /**
     * Lets other screens select a tab by broadcast. The action picks the target tab; if that tab
     * is not current, a click on its tab view is simulated so the full switch in onClick runs,
     * otherwise the list is only reloaded.
     */
    private BroadcastReceiver tabChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CourseActions.ACTION_COURSE_TAB)) {
                if (tabType != 0){
                    courseTab.callOnClick();
                } else {
                    // Already on this tab: the switch method would skip its reload when the tab is
                    // unchanged, so onRefresh is called directly.
                    onRefresh();
                }
            } else if (intent.getAction().equals(CourseActions.ACTION_SELF_PUBLIC_TAB)) {
                if (tabType != 2){
                    selfPublicCourseTab.callOnClick();
                } else {
                    onRefresh();
                }

            } else if (intent.getAction().equals(CourseActions.ACTION_OTHER_PUBLIC_TAB)){
                if (tabType != 1){
                    otherPublicCourseTab.callOnClick();
                } else {
                    onRefresh();
                }
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load. It runs here rather than inside onCreateView because onRefresh and the
        // loaders use springView, keywordInput and hostActivity, which are only all assigned once
        // onCreateView has returned the root view.
        onRefresh();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to the helper that onItemClick used to request permissions;
        // the last argument is passed as null.
        mPermissionHelper.onPermissionResult(requestCode, permissions, grantResults, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the trackPage call passing false in onPause, so this page is reported from
        // resume to pause.
        Analytics.trackEvent(getActivity(), "COURSE_MANAGE_LIST");
        Analytics.trackPage("课程管理", true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        //注册广播 用于切换页签
        registerTabReceiver();
        popupWindow = new PopupWindowUtils(this.getActivity());
        View rootView = inflater.inflate(R.layout.fragment_course_manage, container, false);
        // The hosting activity must be a BaseActivity, otherwise this cast throws
        // ClassCastException.
        hostActivity = (BaseActivity) getActivity();
        // A new CourseViewState is made each time the view is created, so saved filter choices do
        // not outlive the view.
        filter = new CourseViewState();
        courseList = new ArrayList<>();
        //标签
        courseTab = rootView.findViewById(R.id.tv_course_manage_tab_course);
        courseTab.setOnClickListener(this);
        otherPublicCourseTab = rootView.findViewById(R.id.tv_course_manage_tab_other_public_course);
        otherPublicCourseTab.setOnClickListener(this);
        selfPublicCourseTab = rootView.findViewById(R.id.tv_course_manage_tab_self_public_course);
        selfPublicCourseTab.setOnClickListener(this);
        //搜索
        keywordInput = rootView.findViewById(R.id.et_course_manage_content_keyword);
        keywordInput.setOnEditorActionListener(this);
        screenButton = rootView.findViewById(R.id.iv_course_manage_content_screen);
        screenButton.setOnClickListener(this);
        //springview
        springView = rootView.findViewById(R.id.sv_course_manage_content);
        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
        springView.setListener(this);
        //recyclerview
        recyclerView = rootView.findViewById(R.id.rv_course_manage_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Built with the tabType value current at creation, 0 unless changed; later tab changes
        // reach the adapter through updateData.
        courseAdapter = new CourseAdapter(getActivity(), courseList, tabType);
        recyclerView.setAdapter(courseAdapter);
        courseAdapter.setItemClickListener(this);
        //Add
        addButton = rootView.findViewById(R.id.iv_course_manage_add);
        addButton.setOnClickListener(this);
        noDataLayout = rootView.findViewById(R.id.ll_course_manage_no_data);

        // Checked in onItemClick before any detail screen opens, and fed the permission results in
        // onRequestPermissionsResult.
        mPermissionHelper = new PermissionHelper(getActivity());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        if (tabChangeReceiver != null) {
            // Removes the receiver from the same activity it was registered on in
            // registerTabReceiver.
            getActivity().unregisterReceiver(tabChangeReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the fragment's own views and from both popups, whose views get this
        // fragment as listener when inflated. Ids not listed here are ignored.
        switch (v.getId()) {
            //标签切换
            case R.id.tv_course_manage_tab_course:
                switchToCourseTab();
                break;
            case R.id.tv_course_manage_tab_other_public_course:
                switchToOtherPublicTab();
                break;
            case R.id.tv_course_manage_tab_self_public_course:
                switchToSelfPublicTab();
                break;
            case R.id.iv_course_manage_content_screen:
                showScreenPopup();
                break;
            case R.id.iv_course_manage_add:
                showCreateCoursePopup();
                break;
            //新建菜单
            case R.id.ll_create_inner_course_bg:
                // These three ids belong to the create menu built by showCreateCoursePopup. Each
                // handler dismisses that popup before starting its activity.
                openCreateInnerCourse();
                break;
            case R.id.ll_create_public_course_bg:
                openNoticeList();
                break;
            case R.id.ll_create_public_course_notice_bg:
                openNoticeRelease();
                break;
            //筛选
            case R.id.tv_screen_course_inner_all:
                // Option ids from the filter popup only change view selection. Nothing is saved or
                // reloaded until the commit button reaches commitScreen.
                toggleInnerAll();
                break;
            case R.id.tv_screen_course_inner_not_start:
                toggleInnerNotStart();
                break;
            case R.id.tv_screen_course_inner_starting:
                toggleInnerStarting();
                break;
            case R.id.tv_screen_course_inner_end:
                toggleInnerEnd();
                break;
            case R.id.tv_screen_course_teacher_all:
                toggleTeacherAll();
                break;
            case R.id.tv_screen_course_teacher_other:
                toggleTeacherOther();
                break;
            case R.id.tv_screen_course_teacher_only_self:
                toggleTeacherOnlySelf();
                break;
            case R.id.tv_screen_course_other_public_all:
                toggleOtherPublicAll();
                break;
            case R.id.tv_screen_course_other_public_not_apply:
                toggleOtherPublicNotApply();
                break;
            case R.id.tv_screen_course_other_public_apply:
                toggleOtherPublicApply();
                break;
            case R.id.tv_screen_course_other_public_not_qualification:
                toggleOtherPublicNotQualification();
                break;
            case R.id.tv_screen_course_other_public_qualification:
                toggleOtherPublicQualification();
                break;
            case R.id.tv_screen_course_other_public_end:
                toggleOtherPublicEnd();
                break;
            case R.id.tv_screen_course_self_public_all:
                toggleSelfPublicAll();
                break;
            case R.id.tv_screen_course_self_public_notice:
                toggleSelfPublicNotice();
                break;
            case R.id.tv_screen_course_self_public_notice_end:
                toggleSelfPublicNoticeEnd();
                break;
            case R.id.tv_screen_course_public_not_start:
                togglePublicNotStart();
                break;
            case R.id.tv_screen_course_public_starting:
                togglePublicStarting();
                break;
            case R.id.tv_screen_course_public_end:
                togglePublicEnd();
                break;
            case R.id.tv_screen_course_self_public_end:
                toggleSelfPublicEnd();
                break;
            case R.id.btn_screen_course_commit:
                commitScreen();
                break;
            case R.id.tv_create_course_cancel:
            case R.id.btn_screen_course_cancel:
                // Both cancel buttons only close the popup, so filter keeps its previous choices
                // and the next showScreenPopup shows them again.
                dismissPopup();
                break;
        }
    }

    /**
     * 响应键盘中的搜索
     *
     * @param v        编辑框
     * @param actionId 动作id
     * @param event    事件
     * @return 是否处理
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action triggers a reload. Each loader reads the keyword from
        // keywordInput itself, so no text is passed along here.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onRefresh();
            return true;
        }
        return false;
    }

    /**
     * Item 点击事件 包含权限校验 权限校验失败 请求权限
     *
     * @param position 当前课程位置
     */
    @Override
    public void onItemClick(int position) {
        // When the helper reports missing permissions, nothing opens. The tap only triggers a
        // permission request, and the user has to tap again after granting.
        if (mPermissionHelper.checkPermission()) {
            // The position comes from the adapter and indexes courseList, which the adapter
            // receives on every updateData, so both describe the same rows.
            CourseDetailsModel courseItemModel = courseList.get(position);
            int itemStatus = courseItemModel.getStatus();
            Intent courseIntent;
            // Destination and extras depend on the tab and the item's status. Tab 0 always opens
            // CourseDetailActivity; tab 1 and any other tab value choose between course details
            // and notice details by status.
            switch (tabType) {
                case 0:
                    courseIntent = new Intent(getActivity(), CourseDetailActivity.class);
                    courseIntent.putExtra("id", courseItemModel.getID());
                    // Tab 0 passes type 1 and the raw status; the other branches open the same
                    // activity with type 0.
                    courseIntent.putExtra("type", 1);
                    courseIntent.putExtra("tabType", 0);
                    courseIntent.putExtra("teacherEmployeeID", courseItemModel.getEmployeeID());
                    courseIntent.putExtra("status", courseItemModel.getStatus());
                    startActivity(courseIntent);
                    break;

                case 1:
                    // For tab 1, only statuses 2 and 3 open the course detail. Any other status,
                    // such as 0 or 4, opens the notice detail keyed by publicClassID, which
                    // parseCourseList fills only for JSON rows that contained medicalClassID.
                    if (itemStatus == 2 || itemStatus == 3) {
                        courseIntent = new Intent(getActivity(), CourseDetailActivity.class);
                        courseIntent.putExtra("id", courseItemModel.getID());
                        courseIntent.putExtra("type", 0);
                        courseIntent.putExtra("tabType", 1);
                        courseIntent.putExtra("teacherEmployeeID", courseItemModel.getEmployeeID());
                        courseIntent.putExtra("status", courseItemModel.getStatus());
                        startActivity(courseIntent);
                    } else {
                        Intent noticeIntent = new Intent(getActivity(), NoticeDetailActivity.class);
                        //公开课程ID
                        noticeIntent.putExtra("publicClassId", courseItemModel.getPublicClassID());
                        startActivity(noticeIntent);
                    }
                    break;
                default:
                    // Statuses 0, 1 and 5 go to the notice detail. 2, 3, 4 and any other value go
                    // to the course detail with the status remapped below, so status 4 arrives
                    // there as 2.
                    if (itemStatus == 0 || itemStatus == 1 || itemStatus == 5) { //通知状态,进入通知详情
                        Intent noticeIntent = new Intent(getActivity(), NoticeDetailActivity.class);
                        //公开课程ID
                        noticeIntent.putExtra("publicClassId", courseItemModel.getPublicClassID());
                        startActivity(noticeIntent);
                    } else {
                        courseIntent = new Intent(getActivity(), CourseDetailActivity.class);
                        courseIntent.putExtra("id", courseItemModel.getID());
                        courseIntent.putExtra("type", 0);
                        courseIntent.putExtra("teacherEmployeeID", courseItemModel.getEmployeeID());
                        //2 -> 0
                        //3 -> 1
                        //其他 -> 2
                        if (itemStatus == 2) {
                            courseIntent.putExtra("status", 0);
                        } else if (itemStatus == 3) {
                            courseIntent.putExtra("status", 1);
                        } else {
                            courseIntent.putExtra("status", 2);
                        }
                        //分类标记
                        courseIntent.putExtra("tabType", 2);
                        startActivity(courseIntent);
                    }
                    break;
            }
        } else {
            mPermissionHelper.requestPermission();
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadmore() {
        // The tab 2 request takes no page parameters, so instead of requesting, the pending load
        // animation is finished and the footer turned off. The next onRefresh turns the footer
        // back on.
        if (tabType == 2) {
            //本人公开页面不支持上拉加载
            springView.onFinishFreshAndLoad();
            springView.setEnableFooter(false);
            return;
        }
        // Set before the check so that a failure reported to requestCallback knows to undo the
        // page step.
        loadType = 1;
        // Another page is fetched only while the server total exceeds the loaded rows. With
        // recordCount 45 and 40 rows after two pages of 20, pageIndex becomes 3 and the remaining
        // 5 rows are appended. At 45 rows the footer is disabled.
        if (recordCount > courseList.size()) {
            pageIndex++;
            loadCourseList();
        } else {
            springView.onFinishFreshAndLoad();
            springView.setEnableFooter(false);
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Each refresh re-enables the footer that onLoadmore may have disabled, then restarts at
        // page 1 in replace mode. parseCourseList clears courseList only for a successful
        // response, so a request error or an unsuccessful response keeps the old rows on screen.
        springView.setEnableFooter(true);
        loadType = 0;
        pageIndex = 1;
        loadCourseList();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.trackPage("课程管理", false);
    }

    /**
     * 创建课程菜单列表
     */
    private void showCreateCoursePopup() {
        // A fresh menu is inflated on each tap. Its listeners are attached after showPopupWindow,
        // and their clicks arrive in onClick under the ll_create_* and tv_create_course_cancel
        // ids.
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_create_course, null);
        LinearLayout createInnerCourseBg = view.findViewById(R.id.ll_create_inner_course_bg);
        LinearLayout createPublicCourseBg = view.findViewById(R.id.ll_create_public_course_bg);
        LinearLayout createPublicCourseNoticeBg = view.findViewById(R.id.ll_create_public_course_notice_bg);
        TextView cancel = view.findViewById(R.id.tv_create_course_cancel);

        popupWindow.showPopupWindow(view, PopupWindowUtils.Location.BOTTOM.ordinal());

        createInnerCourseBg.setOnClickListener(this);
        createPublicCourseBg.setOnClickListener(this);
        createPublicCourseNoticeBg.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * 切换到课程标签页
     */
    private void switchToCourseTab() {
        // The highlight, keyword clear and reload run only when the tab actually changes. Tapping
        // the current tab reloads nothing, which is why tabChangeReceiver calls onRefresh itself
        // in that case.
        if (tabType != 0) {
            // Cleared before onRefresh so the new tab's first request does not carry the previous
            // tab's search text.
            keywordInput.setText("");
            courseTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            courseTab.setBackgroundResource(R.drawable.stroke_red_left_bg);

            otherPublicCourseTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            otherPublicCourseTab.setBackgroundResource(R.drawable.stroke_white_center_bg);

            selfPublicCourseTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            selfPublicCourseTab.setBackgroundResource(R.drawable.stroke_white_right_bg);

            tabType = 0;

            // The old tab's rows are dropped and the adapter is given the new tabType before the
            // request goes out, so the previous tab's rows are not shown under the new tab while
            // loading.
            courseList.clear();
            courseAdapter.updateData(courseList, tabType);

            onRefresh();
        }

        // Runs even when the tab did not change. It calls the reset methods for the detail and
        // list groups, which only the tab 2 and tab 1 loaders read. The header and footer groups
        // that loadInnerCourses reads are left as they were.
        filter.resetDetailFlags();
        filter.resetListFlags();
    }

    /**
     * 切换到他人公开课程标签页
     */
    private void switchToOtherPublicTab() {
        if (tabType != 1) {
            keywordInput.setText("");
            courseTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            courseTab.setBackgroundResource(R.drawable.stroke_white_left_bg);

            otherPublicCourseTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            otherPublicCourseTab.setBackgroundResource(R.drawable.stroke_red_center_bg);

            selfPublicCourseTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            selfPublicCourseTab.setBackgroundResource(R.drawable.stroke_white_right_bg);

            tabType = 1;

            courseList.clear();
            courseAdapter.updateData(courseList, tabType);

            onRefresh();
        }

        // Same pattern: the header, footer and detail groups read by the tab 0 and tab 2 loaders
        // are reset. The list group that loadOtherPublicCourses reads is kept.
        filter.resetDetailFlags();
        filter.resetFooterFlags();
        filter.resetHeaderFlags();
    }

    /**
     * 切换到本人公开课程标签页
     */
    private void switchToSelfPublicTab() {
        if (tabType != 2) {
            keywordInput.setText("");
            courseTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            courseTab.setBackgroundResource(R.drawable.stroke_white_left_bg);

            otherPublicCourseTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            otherPublicCourseTab.setBackgroundResource(R.drawable.stroke_white_center_bg);

            selfPublicCourseTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            selfPublicCourseTab.setBackgroundResource(R.drawable.stroke_red_right_bg);

            tabType = 2;

            courseList.clear();
            courseAdapter.updateData(courseList, tabType);

            onRefresh();
        }

        // Keeps the detail group that loadSelfPublicCourses reads and resets the header, footer
        // and list groups belonging to the other tabs.
        filter.resetListFlags();
        filter.resetFooterFlags();
        filter.resetHeaderFlags();
    }

    /**
     * 添加内部课程
     */
    private void openCreateInnerCourse() {
        popupWindow.dismissPopupWindow();
        Intent intent = new Intent(getActivity(), CourseChangeActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("isEdit", false);
        CourseDetailsModel newCourseModel = new CourseDetailsModel();
        // The new course is pre-filled with the signed-in user from UserSession as teacher, type 1
        // and status 0. It is opened in CourseChangeActivity with isEdit false.
        newCourseModel.setTeacherModel(new UserTokenModel(UserSession.getEmployeeId(), String.valueOf(UserSession.getRole()), UserSession.getName()));
        newCourseModel.setType(1);
        newCourseModel.setStatus(0);
        intent.putExtra("model", newCourseModel);
        getActivity().startActivity(intent);
    }

    /**
     * 打开通知列表
     */
    private void openNoticeList() {
        popupWindow.dismissPopupWindow();
        // Unlike the other two create actions, this model carries no teacher. Type 2 is sent both
        // as an extra and inside the model.
        Intent noticeIntent = new Intent(getActivity(), NoticeListActivity.class);
        noticeIntent.putExtra("type", 2);
        CourseDetailsModel noticeModel = new CourseDetailsModel();
        noticeModel.setType(2);
        noticeModel.setStatus(0);
        noticeIntent.putExtra("model", noticeModel);
        getActivity().startActivity(noticeIntent);
    }

    /**
     * 添加公开课发布通知
     */
    private void openNoticeRelease() {
        popupWindow.dismissPopupWindow();
        // Uses the same UserSession teacher pre-fill as openCreateInnerCourse, but opens
        // NoticeReleaseActivity and sends no separate type extra.
        Intent noticeIntent = new Intent(getActivity(), NoticeReleaseActivity.class);
        CourseDetailsModel noticeModel = new CourseDetailsModel();
        noticeModel.setTeacherModel(new UserTokenModel(UserSession.getEmployeeId(), String.valueOf(UserSession.getRole()), UserSession.getName()));
        noticeModel.setType(1);
        noticeModel.setStatus(0);
        noticeIntent.putExtra("model", noticeModel);
        getActivity().startActivity(noticeIntent);
    }

    /**
     * 显示筛选弹出界面
     */
    private void showScreenPopup() {
        // Built from scratch on every opening; restoreFilterSelection copies the saved selections
        // onto it just before it is shown.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_screen_course, null);

        Button cancelButton = contentView.findViewById(R.id.btn_screen_course_cancel);
        cancelButton.setOnClickListener(this);
        Button commitButton = contentView.findViewById(R.id.btn_screen_course_commit);
        commitButton.setOnClickListener(this);

        LinearLayout innerCourseFilterBg = contentView.findViewById(R.id.ll_screen_course_inner_bg);
        LinearLayout otherPublicCourseFilterBg = contentView.findViewById(R.id.ll_screen_course_other_public_bg);
        LinearLayout selfPublicCourseFilterBg = contentView.findViewById(R.id.ll_screen_course_self_public_bg);
        LinearLayout teacherFilterBg = contentView.findViewById(R.id.ll_screen_course_teacher_bg);

        // Only the option sections the current tab's loader reads are visible. Tab 0 shows the
        // inner and teacher groups, tab 1 the other-public group, and any other value the
        // self-public group.
        if (tabType == 0) {
            //课程
            innerCourseFilterBg.setVisibility(View.VISIBLE);
            teacherFilterBg.setVisibility(View.VISIBLE);
            otherPublicCourseFilterBg.setVisibility(View.GONE);
            selfPublicCourseFilterBg.setVisibility(View.GONE);
        } else if (tabType == 1) {
            //他人公开
            innerCourseFilterBg.setVisibility(View.GONE);
            teacherFilterBg.setVisibility(View.GONE);
            otherPublicCourseFilterBg.setVisibility(View.VISIBLE);
            selfPublicCourseFilterBg.setVisibility(View.GONE);
        } else {
            //本人公开
            innerCourseFilterBg.setVisibility(View.GONE);
            teacherFilterBg.setVisibility(View.GONE);
            otherPublicCourseFilterBg.setVisibility(View.GONE);
            selfPublicCourseFilterBg.setVisibility(View.VISIBLE);
        }

        //内部课程过滤
        innerAllTab = contentView.findViewById(R.id.tv_screen_course_inner_all);
        innerAllTab.setOnClickListener(this);
        innerNotStartTab = contentView.findViewById(R.id.tv_screen_course_inner_not_start);
        innerNotStartTab.setOnClickListener(this);
        innerStartingTab = contentView.findViewById(R.id.tv_screen_course_inner_starting);
        innerStartingTab.setOnClickListener(this);
        innerEndTab = contentView.findViewById(R.id.tv_screen_course_inner_end);
        innerEndTab.setOnClickListener(this);

        //老师过滤
        teacherAllTab = contentView.findViewById(R.id.tv_screen_course_teacher_all);
        teacherAllTab.setOnClickListener(this);
        teacherOnlySelfTab = contentView.findViewById(R.id.tv_screen_course_teacher_only_self);
        teacherOnlySelfTab.setOnClickListener(this);
        teacherOtherTab = contentView.findViewById(R.id.tv_screen_course_teacher_other);
        teacherOtherTab.setOnClickListener(this);

        //他人公开过滤
        otherPublicAllTab = contentView.findViewById(R.id.tv_screen_course_other_public_all);
        otherPublicAllTab.setOnClickListener(this);
        otherPublicNotApplyTab = contentView.findViewById(R.id.tv_screen_course_other_public_not_apply);
        otherPublicNotApplyTab.setOnClickListener(this);
        otherPublicApplyTab = contentView.findViewById(R.id.tv_screen_course_other_public_apply);
        otherPublicApplyTab.setOnClickListener(this);
        otherPublicNotQualificationTab = contentView.findViewById(R.id.tv_screen_course_other_public_not_qualification);
        otherPublicNotQualificationTab.setOnClickListener(this);
        otherPublicQualificationTab = contentView.findViewById(R.id.tv_screen_course_other_public_qualification);
        otherPublicQualificationTab.setOnClickListener(this);
        otherPublicEndTab = contentView.findViewById(R.id.tv_screen_course_other_public_end);
        otherPublicEndTab.setOnClickListener(this);

        //本人公开过滤
        selfPublicAllTab = contentView.findViewById(R.id.tv_screen_course_self_public_all);
        selfPublicAllTab.setOnClickListener(this);
        selfPublicNoticeTab = contentView.findViewById(R.id.tv_screen_course_self_public_notice);
        selfPublicNoticeTab.setOnClickListener(this);
        selfPublicNoticeEndTab = contentView.findViewById(R.id.tv_screen_course_self_public_notice_end);
        selfPublicNoticeEndTab.setOnClickListener(this);
        publicNotStartTab = contentView.findViewById(R.id.tv_screen_course_public_not_start);
        publicNotStartTab.setOnClickListener(this);
        publicStartingTab = contentView.findViewById(R.id.tv_screen_course_public_starting);
        publicStartingTab.setOnClickListener(this);
        publicEndTab = contentView.findViewById(R.id.tv_screen_course_public_end);
        publicEndTab.setOnClickListener(this);
        selfPublicEndTab = contentView.findViewById(R.id.tv_screen_course_self_public_end);
        selfPublicEndTab.setOnClickListener(this);
        //恢复过滤信息
        restoreFilterSelection();
        //显示界面
        popupWindow.showPopupWindow(contentView, PopupWindowUtils.Location.RIGHT.ordinal());
    }

    /**
     * 提交筛选选择
     */
    private void commitScreen() {
        // Order matters: the flags must be saved before onRefresh, because the loaders read
        // filter, not the popup views.
        saveFilterSelection();
        onRefresh();
        popupWindow.dismissPopupWindow();
    }

    /**
     * 关闭弹出框
     */
    private void dismissPopup() {
        // Also used by both cancel buttons; the popup's selections are dropped with it.
        popupWindow.dismissPopupWindow();
    }

    /**
     * 内部课程全部
     */
    private void toggleInnerAll() {
        // Tapping a selected All clears it, but if no specific option is selected,
        // ensureInnerDefault sets it again, so All cannot be turned off directly. Selecting All
        // clears the three specific options.
        if (innerAllTab.isSelected()) {
            innerAllTab.setSelected(false);
        } else {
            innerEndTab.setSelected(false);
            innerStartingTab.setSelected(false);
            innerNotStartTab.setSelected(false);
            innerAllTab.setSelected(true);
        }

        ensureInnerDefault();
    }

    /**
     * 内部课程未开始
     */
    private void toggleInnerNotStart() {
        // Any specific option turns All off. If the tap leaves none of the three selected,
        // ensureInnerDefault turns All back on; for example, selecting only innerEndTab and
        // tapping it again returns to All.
        innerAllTab.setSelected(false);
        if (innerNotStartTab.isSelected()) {
            innerNotStartTab.setSelected(false);
        } else {
            innerNotStartTab.setSelected(true);
        }

        ensureInnerDefault();
    }

    /**
     * 内部课程进行中
     */
    private void toggleInnerStarting() {
        innerAllTab.setSelected(false);
        if (innerStartingTab.isSelected()) {
            innerStartingTab.setSelected(false);
        } else {
            innerStartingTab.setSelected(true);
        }

        ensureInnerDefault();
    }

    /**
     * 内部课程已结束
     */
    private void toggleInnerEnd() {
        innerAllTab.setSelected(false);
        if (innerEndTab.isSelected()) {
            innerEndTab.setSelected(false);
        } else {
            innerEndTab.setSelected(true);
        }

        ensureInnerDefault();
    }

    /**
     * 筛选教师全部
     */
    private void toggleTeacherAll() {
        // Same rule as the inner group: All and the specific teacher options exclude each other,
        // and a tap that would leave nothing selected reselects All.
        if (teacherAllTab.isSelected()) {
            teacherAllTab.setSelected(false);
        } else {
            teacherOtherTab.setSelected(false);
            teacherOnlySelfTab.setSelected(false);
            teacherAllTab.setSelected(true);
        }

        ensureTeacherDefault();
    }

    /**
     * 筛选教师本人
     */
    private void toggleTeacherOnlySelf() {
        // Deselects All, flips this option, then lets ensureTeacherDefault restore All if neither
        // specific option remains.
        teacherAllTab.setSelected(false);
        if (teacherOnlySelfTab.isSelected()) {
            teacherOnlySelfTab.setSelected(false);
        } else {
            teacherOnlySelfTab.setSelected(true);
        }

        ensureTeacherDefault();
    }

    /**
     * 筛选其他老师
     */
    private void toggleTeacherOther() {
        teacherAllTab.setSelected(false);
        if (teacherOtherTab.isSelected()) {
            teacherOtherTab.setSelected(false);
        } else {
            teacherOtherTab.setSelected(true);
        }

        ensureTeacherDefault();
    }

    /**
     * 他人公开全部 同时取消其他公开课程筛选选择
     */
    private void toggleOtherPublicAll() {
        // Selecting All clears all five specific other-public options. Deselecting it is undone by
        // ensureOtherPublicDefault when none of them is selected.
        if (otherPublicAllTab.isSelected()) {
            otherPublicAllTab.setSelected(false);
        } else {
            otherPublicNotApplyTab.setSelected(false);
            otherPublicApplyTab.setSelected(false);
            otherPublicNotQualificationTab.setSelected(false);
            otherPublicQualificationTab.setSelected(false);
            otherPublicEndTab.setSelected(false);
            otherPublicAllTab.setSelected(true);
        }

        ensureOtherPublicDefault();
    }

    /**
     * 筛选他人公开未报名 并取消全部
     */
    private void toggleOtherPublicNotApply() {
        // Each specific option deselects All first, then flips itself. ensureOtherPublicDefault
        // restores All if no specific option remains.
        otherPublicAllTab.setSelected(false);
        if (otherPublicNotApplyTab.isSelected()) {
            otherPublicNotApplyTab.setSelected(false);
        } else {
            otherPublicNotApplyTab.setSelected(true);
        }

        ensureOtherPublicDefault();
    }

    /**
     * 筛选他人公开已报名 并取消全部
     */
    private void toggleOtherPublicApply() {
        otherPublicAllTab.setSelected(false);
        if (otherPublicApplyTab.isSelected()) {
            otherPublicApplyTab.setSelected(false);
        } else {
            otherPublicApplyTab.setSelected(true);
        }
        ensureOtherPublicDefault();
    }

    /**
     * 筛选他人公开未资格 并取消全部
     */
    private void toggleOtherPublicNotQualification() {
        otherPublicAllTab.setSelected(false);
        if (otherPublicNotQualificationTab.isSelected()) {
            otherPublicNotQualificationTab.setSelected(false);
        } else {
            otherPublicNotQualificationTab.setSelected(true);
        }

        ensureOtherPublicDefault();
    }

    /**
     * 筛选他人公开已资格 并取消全部
     */
    private void toggleOtherPublicQualification() {
        otherPublicAllTab.setSelected(false);
        if (otherPublicQualificationTab.isSelected()) {
            otherPublicQualificationTab.setSelected(false);
        } else {
            otherPublicQualificationTab.setSelected(true);
        }

        ensureOtherPublicDefault();
    }

    /**
     * 筛选他人公开已结束 并取消全部
     */
    private void toggleOtherPublicEnd() {
        otherPublicAllTab.setSelected(false);
        if (otherPublicEndTab.isSelected()) {
            otherPublicEndTab.setSelected(false);
        } else {
            otherPublicEndTab.setSelected(true);
        }

        ensureOtherPublicDefault();
    }

    /**
     * 本人公开全部 同时取消其他公开课程筛选选择
     */
    private void toggleSelfPublicAll() {
        // Selecting All clears all six specific self-public options. Deselecting it is undone by
        // ensureSelfPublicDefault when none of them is selected.
        if (selfPublicAllTab.isSelected()) {
            selfPublicAllTab.setSelected(false);
        } else {
            selfPublicNoticeTab.setSelected(false);
            selfPublicNoticeEndTab.setSelected(false);
            publicNotStartTab.setSelected(false);
            publicStartingTab.setSelected(false);
            publicEndTab.setSelected(false);
            selfPublicEndTab.setSelected(false);
            selfPublicAllTab.setSelected(true);
        }

        ensureSelfPublicDefault();
    }

    /**
     * 筛选本人通知 并取消全部
     */
    private void toggleSelfPublicNotice() {
        // Same toggle pattern as the other groups, ending in ensureSelfPublicDefault.
        selfPublicAllTab.setSelected(false);
        if (selfPublicNoticeTab.isSelected()) {
            selfPublicNoticeTab.setSelected(false);
        } else {
            selfPublicNoticeTab.setSelected(true);
        }

        ensureSelfPublicDefault();
    }

    /**
     * 筛选本人通知已结束 并取消全部
     */
    private void toggleSelfPublicNoticeEnd() {
        selfPublicAllTab.setSelected(false);
        if (selfPublicNoticeEndTab.isSelected()) {
            selfPublicNoticeEndTab.setSelected(false);
        } else {
            selfPublicNoticeEndTab.setSelected(true);
        }

        ensureSelfPublicDefault();
    }

    /**
     * 筛选正式公开未开始 并取消全部
     */
    private void togglePublicNotStart() {
        selfPublicAllTab.setSelected(false);
        if (publicNotStartTab.isSelected()) {
            publicNotStartTab.setSelected(false);
        } else {
            publicNotStartTab.setSelected(true);
        }

        ensureSelfPublicDefault();
    }

    /**
     * 筛选正式公开进行中 并取消全部
     */
    private void togglePublicStarting() {
        selfPublicAllTab.setSelected(false);
        if (publicStartingTab.isSelected()) {
            publicStartingTab.setSelected(false);
        } else {
            publicStartingTab.setSelected(true);
        }

        ensureSelfPublicDefault();
    }

    /**
     * 筛选正式公开已结束 并取消全部
     */
    private void togglePublicEnd() {
        selfPublicAllTab.setSelected(false);
        if (publicEndTab.isSelected()) {
            publicEndTab.setSelected(false);
        } else {
            publicEndTab.setSelected(true);
        }

        ensureSelfPublicDefault();
    }

    /**
     * 筛选本人已结束 并取消全部
     */
    private void toggleSelfPublicEnd() {
        selfPublicAllTab.setSelected(false);
        if (selfPublicEndTab.isSelected()) {
            selfPublicEndTab.setSelected(false);
        } else {
            selfPublicEndTab.setSelected(true);
        }

        ensureSelfPublicDefault();
    }


    /**
     * 注册广播 用于选择对应的标签
     */
    private void registerTabReceiver() {
        // Registered on the host activity with the three actions that tabChangeReceiver
        // distinguishes; onDestroy unregisters it from the same activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CourseActions.ACTION_SELF_PUBLIC_TAB);
        intentFilter.addAction(CourseActions.ACTION_OTHER_PUBLIC_TAB);
        intentFilter.addAction(CourseActions.ACTION_COURSE_TAB);
        getActivity().registerReceiver(tabChangeReceiver, intentFilter);
    }

    /**
     * 加载课程列表
     */
    private void loadCourseList() {
        // Shows the progress indicator that requestCallback hides. tabType picks the request, and
        // all three requests report to the same requestCallback.
        hostActivity.showProgress();
        switch (tabType) {
            case 0:
                loadInnerCourses();
                break;
            case 1:
                loadOtherPublicCourses();
                break;
            case 2:
                loadSelfPublicCourses();
                break;
        }
    }

    /**
     * 加载内部课程
     */
    private void loadInnerCourses() {
        // Selected inner status options become codes: innerNotStartTab (header loading flag) gives
        // 0, innerStartingTab (header error flag) gives 1, and innerEndTab (header empty flag)
        // gives 2. The All option adds no code.
        ArrayList<String> statusFilter = new ArrayList<>();
        if (filter.isHeaderLoading()) {
            statusFilter.add("0");
        }
        if (filter.isHeaderError()) {
            statusFilter.add("1");
        }
        if (filter.isHeaderEmpty()) {
            statusFilter.add("2");
        }
        //状态筛选
        String filterString = statusFilter.toString();
        // ArrayList.toString produces a bracketed list with comma-space separators; stripping the
        // brackets and the spaces turns [0, 2] into 0,2.
        filterString = filterString.replace("]", "");
        filterString = filterString.replace("[", "");
        filterString = filterString.replace(", ", ",");
        //教师筛选
        ArrayList<String> employeeIDs = new ArrayList<>();
        // Teacher options map the same way through the footer flags: teacherOnlySelfTab gives 0
        // and teacherOtherTab gives 1.
        if (filter.isFooterLoading()) {
            employeeIDs.add("0");
        }
        if (filter.isFooterError()) {
            employeeIDs.add("1");
        }
        String employeeIDsFilterString = employeeIDs.toString();
        employeeIDsFilterString = employeeIDsFilterString.replace("]", "");
        employeeIDsFilterString = employeeIDsFilterString.replace("[", "");
        employeeIDsFilterString = employeeIDsFilterString.replace(", ", ",");
        String keyword = keywordInput.getText().toString().trim();
        // The page size is fixed at 20; together with recordCount, it is what lets onLoadmore
        // decide whether more pages exist.
        ApiRequests.queryMedicalClassPage(pageIndex, 20, filterString, employeeIDsFilterString, keyword, getActivity(), requestCallback);
    }

    /**
     * 加载他人公开课程
     */
    private void loadOtherPublicCourses() {
        // Other-public codes come from the list flags: otherPublicNotApplyTab gives 0,
        // otherPublicApplyTab 1, otherPublicQualificationTab 2, otherPublicNotQualificationTab 3
        // and otherPublicEndTab 4.
        ArrayList<String> statusFilter = new ArrayList<>();
        if (filter.isListLoading()) {
            statusFilter.add("0");
        }
        if (filter.isListError()) {
            statusFilter.add("1");
        }
        if (filter.isListRefreshing()) {
            statusFilter.add("2");
        }
        if (filter.isListEmpty()) {
            statusFilter.add("3");
        }
        if (filter.isListFull()) {
            statusFilter.add("4");
        }
        String filterString = statusFilter.toString();
        filterString = filterString.replace("]", "");
        filterString = filterString.replace("[", "");
        filterString = filterString.replace(", ", ",");
        String keyword = keywordInput.getText().toString().trim();
        ApiRequests.queryOtherPublicClasses(pageIndex, 20, filterString, keyword, getActivity(), requestCallback);
    }

    /**
     * 加载本人公开课程
     */
    private void loadSelfPublicCourses() {
        // Self-public codes come from the detail flags: selfPublicNoticeTab gives 0,
        // selfPublicNoticeEndTab 1, publicNotStartTab 2, publicStartingTab 3, publicEndTab 4 and
        // selfPublicEndTab 5.
        ArrayList<String> statusFilter = new ArrayList<>();
        if (filter.isDetailLoading()) {
            statusFilter.add("0");
        }
        if (filter.isDetailError()) {
            statusFilter.add("1");
        }
        if (filter.isDetailEmpty()) {
            statusFilter.add("2");
        }
        if (filter.isDetailRefreshing()) {
            statusFilter.add("3");
        }
        if (filter.isDetailSaving()) {
            statusFilter.add("4");
        }
        if (filter.isDetailDirty()) {
            statusFilter.add("5");
        }
        String filterString = statusFilter.toString();
        filterString = filterString.replace("]", "");
        filterString = filterString.replace("[", "");
        filterString = filterString.replace(", ", ",");
        String keyword = keywordInput.getText().toString().trim();
        // No page index or size is sent for this tab, which is why onLoadmore never requests more
        // on tab 2.
        ApiRequests.queryMyPublicClasses(filterString, keyword, getActivity(), requestCallback);

    }

    /**
     * 请求回调
     */
    ResponseCallback requestCallback = new ResponseCallback() {
        @Override
        public void onResult(Object response, Exception error) {
            // Every outcome, including an exception, falls through to the three calls after the
            // try block. So the SpringView animation stops, the empty view updates and the
            // progress indicator hides once per request.
            try {

                // A transport error leaves courseList untouched and shows the non-cancelable busy
                // dialog.
                if (error != null) {
                    if (loadType == 1) {
                        // Undoes the increment made by onLoadmore so that the next pull-up asks
                        // for the same page again.
                        pageIndex--;
                    }
                    //弹出重试提示
                    DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(),
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                } else {
                    JSONObject jsonObject = (JSONObject) response;
                    // A false success flag is handled like a failed load: nothing is parsed, and
                    // the server's JSON goes to the retry error dialog.
                    if (jsonObject.getBoolean("success")) {
                        parseCourseList(jsonObject);
                    } else {
                        if (loadType == 1) {
                            pageIndex--;
                        }
                        ErrorDialogHelper.showRetryError(getActivity(),jsonObject);
                    }
                }
            } catch (Exception ex) {
                // A parse failure on load-more also undoes the page step.
                if (loadType == 1) {
                    pageIndex--;
                }
                // On a refresh, parseCourseList may already have cleared courseList before
                // throwing, so the adapter is updated to match what the list now holds.
                courseAdapter.updateData(courseList, tabType);
                DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(),
                        "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
            }
            springView.onFinishFreshAndLoad();
            updateEmptyView();
            hostActivity.hideProgress();
        }
    };

    /**
     * 解析课程数据
     *
     * @param jsonObject 回调数据
     * @throws JSONException 数据格式错误
     */
    private void parseCourseList(JSONObject jsonObject) throws JSONException {
        // A refresh replaces the rows and a load-more appends. Clearing happens here, only after a
        // successful response, so a failed request keeps the old rows.
        if (loadType == 0) {
            courseList.clear();
        }
        // getInt and getJSONArray throw JSONException when recordCount or data is missing; the
        // callback's catch then shows the busy dialog.
        recordCount = jsonObject.getInt("recordCount");
        JSONArray courseArray = jsonObject.getJSONArray("data");
        // Rows are collected here and added in one step at the end, so an exception partway
        // through a page adds none of that page's rows.
        ArrayList<CourseDetailsModel> listData = new ArrayList<>();
        for (int i = 0; i < courseArray.length(); i++) {
            JSONObject courseJson = courseArray.getJSONObject(i);
            CourseDetailsModel itemModel = new CourseDetailsModel();
            String courseId;
            // Rows carrying medicalClassID use it as the course id and keep their own ID as the
            // public class id, which onItemClick sends to the notice detail. Other rows use ID as
            // the course id and leave publicClassID unset.
            if (courseJson.has("medicalClassID")) {
                courseId = courseJson.getString("medicalClassID");
                //公开课程ID
                itemModel.setPublicClassID(courseJson.getString("ID"));
            } else {
                courseId = courseJson.getString("ID");
            }
            itemModel.setID(courseId);
            itemModel.setName(courseJson.getString("name"));
            //默认为本人
            String employeeID = UserSession.getEmployeeId();
            if (courseJson.has("employeeID")) {
                employeeID = courseJson.getString("employeeID");
            }
            itemModel.setEmployeeID(employeeID);
            if (courseJson.has("biasType")){
                itemModel.setModelType(courseJson.getInt("biasType"));
            }

            UserTokenModel teacherModel = new UserTokenModel();
            String teacherName = UserSession.getName();
            if (courseJson.has("employeeName")) {
                teacherName = courseJson.getString("employeeName");
            }
            teacherModel.setName(teacherName);
            teacherModel.setEmployeeID(employeeID);
            itemModel.setTeacherModel(teacherModel);

            // name, medicalCaseID, medicalCaseName, status and time are read without has() checks,
            // so a row lacking any of them aborts the whole parse.
            itemModel.setMedicalCaseID(courseJson.getString("medicalCaseID"));
            itemModel.setMedicalCaseName(courseJson.getString("medicalCaseName"));
            itemModel.setStatus(courseJson.getInt("status"));
            if (courseJson.has("signUpNumber")) {
                //报名人数
                itemModel.setAppliedMembers(courseJson.getInt("signUpNumber"));
            }

            if (courseJson.has("signUpEmployeeList")) {
                //已报名人员列表
                ArrayList<UserTokenModel> studentModelArray = new ArrayList<>();
                JSONArray applyStudentArray = courseJson.getJSONArray("signUpEmployeeList");
                for (int i1 = 0; i1 < applyStudentArray.length(); i1++) {
                    UserTokenModel studentModel = new UserTokenModel();
                    JSONObject studentJSON = applyStudentArray.getJSONObject(i1);
                    studentModel.setEmployeeID(studentJSON.getString("employeeID"));
                    studentModel.setName(studentJSON.getString("employeeName"));
                    studentModel.setImageUrl(studentJSON.getString("avatar"));
                    studentModelArray.add(studentModel);
                }
                itemModel.setStudentModelArray(studentModelArray);
            }

            // Each slot combines the shared day field with startTime and endTime, so start and end
            // always fall on the same day.
            JSONArray dateTimeArray = courseJson.getJSONArray("time");
            ArrayList<DiscussDateTimeItemModel> datetimeArray = new ArrayList<>();
            for (int i1 = 0; i1 < dateTimeArray.length(); i1++) {
                JSONObject dateTimeJson = dateTimeArray.getJSONObject(i1);
                DiscussDateTimeItemModel itemModel1 = new DiscussDateTimeItemModel();
                String startDateDate = dateTimeJson.getString("day");
                String startDateTime = dateTimeJson.getString("startTime");
                String endDateDate = dateTimeJson.getString("day");
                String endDateTime = dateTimeJson.getString("endTime");
                String startTime = startDateDate + " " + startDateTime;
                String endTime = endDateDate + " " + endDateTime;
                // The combined strings must match yyyy-MM-dd HH:mm:ss, and a slot that fails to
                // parse is skipped. A missing slot ID still aborts the whole parse, because only
                // ParseException is caught here.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    itemModel1.setStart(formatter.parse(startTime));
                    itemModel1.setEnd(formatter.parse(endTime));
                    itemModel1.setID(dateTimeJson.getInt("ID"));
                    datetimeArray.add(itemModel1);
                } catch (ParseException e) {
                    //时间格式错误时忽略该条
                }
            }
            itemModel.setDatetimeArray(datetimeArray);
            // maxMembers is read as a string and converted with Integer.parseInt. A non-numeric
            // value throws NumberFormatException, which the callback's generic catch handles like
            // any other parse failure.
            if (courseJson.has("maxMembers")) {
                //最大报名人数
                itemModel.setMaxMembers(Integer.parseInt(courseJson.getString("maxMembers")));
            }
            if (courseJson.has("applyStartDatetime")) {
                itemModel.setApplyStartDatetime(courseJson.getString("applyStartDatetime"));
            }
            if (courseJson.has("applyEndDatetime")) {
                itemModel.setApplyEndDatetime(courseJson.getString("applyEndDatetime"));
            }
            if (courseJson.has("adviceTotalHour")) {
                itemModel.setAdviceTotalHour(courseJson.getString("adviceTotalHour"));
            }
            if (courseJson.has("adviceTotalPeriod")) {
                itemModel.setAdviceTotalPeriod(courseJson.getString("adviceTotalPeriod"));
            }

            listData.add(itemModel);
        }
        // updateData receives the whole accumulated list, not just the rows of this page.
        courseList.addAll(listData);
        courseAdapter.updateData(courseList, tabType);
    }

    /**
     * 弹出筛选框后 保存勾选状态
     */
    private void saveFilterSelection() {
        // Copies each option view's selection into its flag. The names differ, so this pairing
        // must match restoreFilterSelection and the code mapping in the three loaders; for
        // example, innerStartingTab goes to the header error flag, which loadInnerCourses sends as
        // 1.
        filter.setHeaderVisible(innerAllTab.isSelected());
        filter.setHeaderError(innerStartingTab.isSelected());
        filter.setHeaderLoading(innerNotStartTab.isSelected());
        filter.setHeaderEmpty(innerEndTab.isSelected());
        filter.setFooterVisible(teacherAllTab.isSelected());
        filter.setFooterError(teacherOtherTab.isSelected());
        filter.setFooterLoading(teacherOnlySelfTab.isSelected());
        filter.setListVisible(otherPublicAllTab.isSelected());
        filter.setListLoading(otherPublicNotApplyTab.isSelected());
        filter.setListError(otherPublicApplyTab.isSelected());
        filter.setListEmpty(otherPublicNotQualificationTab.isSelected());
        filter.setListRefreshing(otherPublicQualificationTab.isSelected());
        filter.setListFull(otherPublicEndTab.isSelected());
        filter.setDetailVisible(selfPublicAllTab.isSelected());
        filter.setDetailLoading(selfPublicNoticeTab.isSelected());
        filter.setDetailError(selfPublicNoticeEndTab.isSelected());
        filter.setDetailEmpty(publicNotStartTab.isSelected());
        filter.setDetailRefreshing(publicStartingTab.isSelected());
        filter.setDetailSaving(publicEndTab.isSelected());
        filter.setDetailDirty(selfPublicEndTab.isSelected());
    }

    /**
     * 恢复筛选弹出框勾选状态
     */
    private void restoreFilterSelection() {
        // Reverse of saveFilterSelection with the same pairing, applied to the views just inflated
        // by showScreenPopup. The ensure rules are not applied here, so the popup shows exactly
        // the saved flags.
        innerAllTab.setSelected(filter.isHeaderVisible());
        innerNotStartTab.setSelected(filter.isHeaderLoading());
        innerStartingTab.setSelected(filter.isHeaderError());
        innerEndTab.setSelected(filter.isHeaderEmpty());

        teacherAllTab.setSelected(filter.isFooterVisible());
        teacherOnlySelfTab.setSelected(filter.isFooterLoading());
        teacherOtherTab.setSelected(filter.isFooterError());

        otherPublicAllTab.setSelected(filter.isListVisible());
        otherPublicNotApplyTab.setSelected(filter.isListLoading());
        otherPublicApplyTab.setSelected(filter.isListError());
        otherPublicNotQualificationTab.setSelected(filter.isListEmpty());
        otherPublicQualificationTab.setSelected(filter.isListRefreshing());
        otherPublicEndTab.setSelected(filter.isListFull());

        selfPublicAllTab.setSelected(filter.isDetailVisible());
        selfPublicNoticeTab.setSelected(filter.isDetailLoading());
        selfPublicNoticeEndTab.setSelected(filter.isDetailError());
        publicNotStartTab.setSelected(filter.isDetailEmpty());
        publicStartingTab.setSelected(filter.isDetailRefreshing());
        publicEndTab.setSelected(filter.isDetailSaving());
        selfPublicEndTab.setSelected(filter.isDetailDirty());
    }

    /**
     * 更新空布局显示
     */
    private void updateEmptyView() {
        // The list area and the empty-state layout are never visible together: any rows hide the
        // empty layout, and an empty list hides springView.
        if (courseList != null && courseList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            springView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            springView.setVisibility(View.GONE);
        }
    }

    /**
     * 确保内部课程选项至少使用一个
     */
    private void ensureInnerDefault() {
        // Only the specific options are checked. When none of them is selected, All is forced on,
        // so every inner toggle leaves the group with a selection.
        if (!innerNotStartTab.isSelected() &&
                !innerStartingTab.isSelected() &&
                !innerEndTab.isSelected()) {
            innerAllTab.setSelected(true);
        }
    }

    /**
     * 确保老师选项至少使用一个
     */
    private void ensureTeacherDefault() {
        // Teacher counterpart: when neither teacherOtherTab nor teacherOnlySelfTab is selected,
        // teacherAllTab is selected.
        if (!teacherOtherTab.isSelected() &&
                !teacherOnlySelfTab.isSelected()) {
            teacherAllTab.setSelected(true);
        }
    }

    /**
     * 确保他人公开选项至少使用一个
     */
    private void ensureOtherPublicDefault() {
        // Checks all five specific other-public options before falling back to All.
        if (!otherPublicNotApplyTab.isSelected() &&
                !otherPublicApplyTab.isSelected() &&
                !otherPublicQualificationTab.isSelected() &&
                !otherPublicNotQualificationTab.isSelected() &&
                !otherPublicEndTab.isSelected()) {
            otherPublicAllTab.setSelected(true);
        }
    }

    /**
     * 确保本人公开课程至少选中一个
     */
    private void ensureSelfPublicDefault() {
        // Checks all six specific self-public options before falling back to All.
        if (!selfPublicNoticeTab.isSelected() &&
                !selfPublicNoticeEndTab.isSelected() &&
                !publicStartingTab.isSelected() &&
                !publicNotStartTab.isSelected() &&
                !publicEndTab.isSelected() &&
                !selfPublicEndTab.isSelected()) {
            selfPublicAllTab.setSelected(true);
        }
    }
}
