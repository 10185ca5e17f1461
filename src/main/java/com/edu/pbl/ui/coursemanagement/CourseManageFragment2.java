/*
 * Shows a paged list of public classes fetched from the server, narrowed by status codes picked in
 * a slide-in filter popup and by a typed keyword. onRefresh and onLoadmore set pageIndex and
 * loadMore, and then reloadCourses shows progress and calls requestCourseList. requestCourseList
 * turns filterState into a status string and hands the server result to requestCallback.
 * requestCallback uses parseCourseList to replace or extend courseList, then settles springView,
 * toggles the empty view and hides progress. The popup's tabs are copied from filterState when it
 * opens (restoreFilterTabs) and back into it on confirm (syncFilterState). Broadcast actions, the
 * search key and returning from the notice screen all trigger a reload from page 1.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.PopupWindowUtils;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the screen button and popup views, for springView pull and
 * load gestures, for adapter row taps and for the keyboard search action, so every user route runs
 * through the methods below.
 */
public class CourseManageFragment2
        extends Fragment
        implements View.OnClickListener, SpringView.OnFreshListener, CourseAdapter.ItemClickListener, TextView.OnEditorActionListener {
    /**
     * Cast from the host in onCreateView and used only to show and hide the progress indicator
     * around each request.
     */
    BaseActivity activity;

    private ImageView screenButton;
    private TextView innerAllTab, innerNotStartTab, innerStartingTab, innerEndTab;
    private TextView selfPublicAllTab, selfPublicNoticeTab, selfPublicNoticeEndTab, publicNotStartTab, publicStartingTab, publicEndTab, selfPublicEndTab;
    private TextView teacherAllTab, teacherOnlySelfTab, teacherOtherTab;
    private TextView otherPublicAllTab, otherPublicNotApplyTab, otherPublicApplyTab, otherPublicNotQualificationTab, otherPublicQualificationTab, otherPublicEndTab;
    private SpringView springView;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private CourseAdapter adapter;
    private EditText keywordInput;
    /**
     * The committed filter selection, which outlives any one popup; tab states are written into it
     * only when the user confirms.
     */
    private CourseViewState filterState;
    /**
     * The page to request, counted from 1: onRefresh resets it to 1, onLoadmore increments it, and
     * a failed load-more decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Set to 1 during a load-more request and 0 during a refresh; parseCourseList appends when it
     * is 1 and replaces when it is 0, and the callback undoes the page increment only when it is
     * 1.
     */
    private int loadMore = 0;

    /**
     * Total across all pages, read from "recordCount"; onLoadmore compares it with courseList's
     * size to decide whether another page exists.
     */
    private int totalRecordCount;
    /**
     * The same list object is given to the adapter in onCreateView; parseCourseList clears or
     * appends to it and then passes it to updateData.
     */
    private ArrayList<CourseDetailsModel> courseList;
    private PopupWindowUtils popupWindow;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any of the three actions reloads from page 1, so appended pages are dropped and the
            // current filter and keyword are applied again.
            if (action.equals(CourseActions.UPDATE_ACTION) || action.equals(CourseActions.REFRESH_ACTION) || action.equals(CourseActions.RELOAD_ACTION)) {
                onRefresh();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each resume logs the list event and starts page tracking, which onPause ends with the
        // matching false call.
        Analytics.trackEvent(getActivity(), "COURSE_MANAGE_LIST");
        Analytics.trackPage("课程管理", true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load happens here, because onRefresh and requestCourseList use springView, the
        // adapter and keywordInput, and onCreateView has already bound all three.
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the request code onItemClick uses for the notice screen; the result code is not
        // checked, so coming back from that screen always reloads.
        if (requestCode == 10001) {
            onRefresh();
            return;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on each view creation and unregistered in onDestroyView, so registrations
        // stay one per live view.
        registerRefreshReceiver();

        popupWindow = new PopupWindowUtils(getActivity());

        View view = inflater.inflate(R.layout.fragment_public_course, container, false);
        activity = (BaseActivity) getActivity();
        filterState = new CourseViewState();
        courseList = new ArrayList<>();

        keywordInput = view.findViewById(R.id.et_course_manage_content_keyword);
        keywordInput.setOnEditorActionListener(this);

        screenButton = view.findViewById(R.id.iv_course_manage_content_screen);
        screenButton.setOnClickListener(this);

        springView = view.findViewById(R.id.sv_course_manage_content);
        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
        springView.setListener(this);

        recyclerView = view.findViewById(R.id.rv_course_manage_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The 1 passed here is the same type value given to every later updateData call.
        adapter = new CourseAdapter(getActivity(), courseList, 1);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        emptyView = view.findViewById(R.id.ll_course_manage_no_data);
        return view;
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CourseActions.REFRESH_ACTION);
        filter.addAction(CourseActions.RELOAD_ACTION);
        filter.addAction(CourseActions.UPDATE_ACTION);
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The screen button lives in the fragment layout and is checked first; the switch covers
        // popup views, and the inner, teacher and self-public tabs that also use this listener
        // fall to default and change nothing.
        if (id == R.id.iv_course_manage_content_screen) {
            showFilterPopup();
            return;
        }

        switch (id) {
            case R.id.btn_screen_course_cancel:
                dismissFilterPopup();
                return;
            case R.id.btn_screen_course_commit:
                confirmFilter();
                return;
            case R.id.tv_screen_course_other_public_apply:
                onOtherPublicApplyClick();
                return;
            case R.id.tv_screen_course_other_public_end:
                onOtherPublicEndClick();
                return;
            case R.id.tv_screen_course_other_public_all:
                onOtherPublicAllClick();
                return;
            case R.id.tv_screen_course_other_public_not_apply:
                onOtherPublicNotApplyClick();
                return;
            case R.id.tv_screen_course_other_public_qualification:
                onOtherPublicQualificationClick();
                return;
            case R.id.tv_screen_course_other_public_not_qualification:
                onOtherPublicNotQualificationClick();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The search key reloads page 1 with the trimmed keyword, and returning true consumes the
        // action; any other action returns false and gets default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onRefresh();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(int position) {
        CourseDetailsModel model = courseList.get(position);
        int itemStatus = model.getStatus();

        // Status 2 or 3 opens the detail screen with the course ID, teacher ID and status. Any
        // other status opens the notice screen by publicClassID, which parseCourseList sets only
        // for items that carry medicalClassID. The notice screen is opened for a result so that
        // coming back reloads the list.
        if (itemStatus == 2
                || itemStatus == 3) {
            Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
            intent.putExtra("id", model.getID());
            intent.putExtra("type", 0);
            intent.putExtra("tabType", 1);
            intent.putExtra("teacherEmployeeID", model.getEmployeeID());
            intent.putExtra("status", model.getStatus());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
            intent.putExtra("tabType", 1);
            intent.putExtra("publicClassId", model.getPublicClassID());
            startActivityForResult(intent, 10001);
        }
    }

    @Override
    public void onLoadmore() {
        // The flag is set before the check, so the callback knows to append and to roll back on
        // failure.
        loadMore = 1;
        // With pages of 20, after two pages 40 rows are loaded; if recordCount is 45, 45 > 40, so
        // pageIndex goes from 2 to 3 and the last 5 rows are fetched.
        if (totalRecordCount > courseList.size()) {
            pageIndex++;
            reloadCourses();
        } else {
            // Everything is loaded, so the spinner is settled and the footer disabled; onRefresh
            // turns the footer back on.
            springView.onFinishFreshAndLoad();
            springView.setEnableFooter(false);
        }
    }

    @Override
    public void onRefresh() {
        // The footer is re-enabled because an earlier load-more may have switched it off once all
        // rows were loaded.
        springView.setEnableFooter(true);
        loadMore = 0;
        pageIndex = 1;
        reloadCourses();
    }

    /**
     * Reads every popup tab field, and those fields are assigned only in showFilterPopup, so this
     * runs only from the popup's confirm button. For the other-public group: not-apply goes to
     * listError, apply to listEmpty, not-qualification to listFull, qualification to listLoading
     * and end to listRefreshing. restoreFilterTabs uses the same pairs in reverse.
     */
    private void syncFilterState() {
        filterState.setHeaderVisible(innerAllTab.isSelected());
        filterState.setHeaderError(innerStartingTab.isSelected());
        filterState.setHeaderLoading(innerNotStartTab.isSelected());
        filterState.setHeaderEmpty(innerEndTab.isSelected());
        filterState.setFooterVisible(teacherAllTab.isSelected());
        filterState.setFooterError(teacherOtherTab.isSelected());
        filterState.setFooterLoading(teacherOnlySelfTab.isSelected());
        filterState.setListVisible(otherPublicAllTab.isSelected());
        filterState.setListError(otherPublicNotApplyTab.isSelected());
        filterState.setListEmpty(otherPublicApplyTab.isSelected());
        filterState.setListFull(otherPublicNotQualificationTab.isSelected());
        filterState.setListLoading(otherPublicQualificationTab.isSelected());
        filterState.setListRefreshing(otherPublicEndTab.isSelected());
        filterState.setDetailVisible(selfPublicAllTab.isSelected());
        filterState.setDetailLoading(selfPublicNoticeTab.isSelected());
        filterState.setDetailError(selfPublicNoticeEndTab.isSelected());
        filterState.setDetailEmpty(publicNotStartTab.isSelected());
        filterState.setDetailRefreshing(publicStartingTab.isSelected());
        filterState.setDetailSaving(publicEndTab.isSelected());
        filterState.setDetailDirty(selfPublicEndTab.isSelected());
    }

    private void reloadCourses() {
        // The progress shown here is hidden at the end of requestCallback on every path.
        activity.showProgress();
        requestCourseList();
    }

    /**
     * Every outcome ends the same way: springView is settled, the empty view is updated and the
     * progress indicator is hidden. Exceptions end in the catch, which shows the busy dialog, so
     * those last three lines always run.
     */
    Callback2 requestCallback = new Callback2() {
        @Override
        public void onResult(Object result, Exception e) {
            JSONObject resultObject;
            try {
                if (e != null) {
                    // The load-more increment is undone so the next load-more asks for the same
                    // page again; a refresh stays on page 1.
                    if (loadMore == 1) {
                        pageIndex--;
                    }

                    DialogConfig config = new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config, null);

                } else {
                    resultObject = (JSONObject) result;
                    Boolean isSuccess = resultObject.getBoolean("success");
                    // Only a true "success" is parsed; otherwise the whole response goes to the
                    // retry error helper and the list is left unchanged.
                    if (isSuccess) {
                        parseCourseList(resultObject);
                    } else {
                        if (loadMore == 1) {
                            pageIndex--;
                        }
                        ErrorDialogHelper.showRetryError(getActivity(), resultObject);
                    }
                }
            } catch (Exception ex) {
                if (loadMore == 1) {
                    pageIndex--;
                }
                // On a refresh, parseCourseList clears courseList before reading items, so a
                // failure while parsing can leave it empty; pushing the list to the adapter keeps
                // the rows in step with it.
                adapter.updateData(courseList, 1);
                DialogConfig config = new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                DialogHelper.showDialogNotCancelable(config, null);
            }
            // These run after the try/catch on every path, so the spinner settles, the empty view
            // matches the list and progress hides.
            springView.onFinishFreshAndLoad();
            updateEmptyState();
            activity.hideProgress();
        }
    };

    /**
     * Builds the request from the committed filterState rather than from the popup tabs, so
     * unconfirmed tab changes have no effect on it.
     */
    public void requestCourseList() {
        ArrayList<String> listStatusArray = new ArrayList<>();
        // Codes are added in order 0 to 4. For example, not-apply plus qualification gives [0, 2],
        // whose toString "[0, 2]" becomes "0,2"; with nothing selected, "[]" becomes an empty
        // string.
        if (filterState.isListError()) {
            listStatusArray.add("0");
        }
        if (filterState.isListEmpty()) {
            listStatusArray.add("1");
        }
        if (filterState.isListLoading()) {
            listStatusArray.add("2");
        }
        if (filterState.isListFull()) {
            listStatusArray.add("3");
        }
        if (filterState.isListRefreshing()) {
            listStatusArray.add("4");
        }

        // Selected status codes as a comma-separated list, e.g. "0,2"
        String listStatusString = listStatusArray.toString().replace("]", "").replace("[", "").replace(", ", ",");

        String keywordString = keywordInput.getText().toString().trim();
        // Pages are a fixed 20 rows at the current pageIndex, and the keyword is trimmed; the
        // result goes to requestCallback.
        ApiRequests.queryOtherPublicClasses(pageIndex, 20, listStatusString, keywordString, getActivity(), requestCallback);
    }

    private void parseCourseList(JSONObject resultObject) throws JSONException {
        // A refresh replaces the list and a load-more appends to it.
        if (loadMore == 0) {
            courseList.clear();
        }

        totalRecordCount = resultObject.getInt("recordCount");
        JSONArray data = resultObject.getJSONArray("data");
        // Items are collected here and added to courseList only after the whole page parses, so an
        // exception on any item adds none of that page.
        ArrayList<CourseDetailsModel> tempModelArray = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject itemObject = data.getJSONObject(i);
            CourseDetailsModel model = new CourseDetailsModel();
            String ID;
            // When medicalClassID is present it becomes the model ID, and the item's own ID is
            // kept as publicClassID for the notice screen.
            if (itemObject.has("medicalClassID")) {
                ID = itemObject.getString("medicalClassID");
                model.setPublicClassID(itemObject.getString("ID"));
            } else {
                ID = itemObject.getString("ID");
            }
            model.setID(ID);
            model.setName(itemObject.getString("name"));
            // Missing teacher fields fall back to the signed-in user's stored employee ID and
            // name; the same ID goes to both the model and its teacherModel.
            String teacherIDString = UserPrefs.getEmployeeId();
            if (itemObject.has("employeeID")) {
                teacherIDString = itemObject.getString("employeeID");
            }
            model.setEmployeeID(teacherIDString);
            if (itemObject.has("biasType")) {
                model.setModelType(itemObject.getInt("biasType"));
            }
            UserTokenModel teacherModel = new UserTokenModel();
            String teacherNameString = UserPrefs.getName();
            if (itemObject.has("employeeName")) {
                teacherNameString = itemObject.getString("employeeName");
            }
            teacherModel.setName(teacherNameString);
            teacherModel.setEmployeeID(teacherIDString);
            model.setTeacherModel(teacherModel);

            // These keys, plus "name", "ID" and "time", are read without a has() check; if one is
            // missing, a JSONException ends the parse in the callback's catch.
            model.setMedicalCaseID(itemObject.getString("medicalCaseID"));
            model.setMedicalCaseName(itemObject.getString("medicalCaseName"));
            model.setStatus(itemObject.getInt("status"));

            if (itemObject.has("signUpNumber")) {
                model.setAppliedMembers(itemObject.getInt("signUpNumber"));
            }
            if (itemObject.has("signUpEmployeeList")) {
                ArrayList<UserTokenModel> studentsArray = new ArrayList<>();
                JSONArray studentData = itemObject.getJSONArray("signUpEmployeeList");
                for (int j = 0; j < studentData.length(); j++) {
                    UserTokenModel studentModel = new UserTokenModel();
                    JSONObject studentObject = studentData.getJSONObject(j);
                    studentModel.setEmployeeID(studentObject.getString("employeeID"));
                    studentModel.setName(studentObject.getString("employeeName"));
                    studentModel.setImageUrl(studentObject.getString("avatar"));
                    studentsArray.add(studentModel);
                }
                model.setStudentModelArray(studentsArray);
            }

            // Each entry's "day" is joined with a space to both its startTime and its endTime, so
            // start and end share one calendar day.
            JSONArray timesArray = itemObject.getJSONArray("time");
            ArrayList<DiscussDateTimeItemModel> modelArray = new ArrayList<>();
            for (int j = 0; j < timesArray.length(); j++) {
                JSONObject timeObject = timesArray.getJSONObject(j);
                DiscussDateTimeItemModel timeModel = new DiscussDateTimeItemModel();
                String startDateString = timeObject.getString("day");
                String startTimeString = timeObject.getString("startTime");
                String endTimeString = timeObject.getString("endTime");
                String startString = startDateString + " " + startTimeString;
                String endString = startDateString + " " + endTimeString;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // If either string fails to parse, the ParseException skips the add and the
                    // entry is silently dropped. A missing "ID" throws a JSONException instead,
                    // which this catch does not handle.
                    Date startDate = dateFormat.parse(startString);
                    Date endDate = dateFormat.parse(endString);
                    timeModel.setStart(startDate);
                    timeModel.setEnd(endDate);

                    timeModel.setID(timeObject.getInt("ID"));

                    modelArray.add(timeModel);
                } catch (ParseException e) {
                }
            }
            model.setDatetimeArray(modelArray);

            if (itemObject.has("maxMembers")) {
                // maxMembers is read as a string and parsed; a non-numeric value throws
                // NumberFormatException, which the callback's catch handles like any other
                // failure.
                model.setMaxMembers(Integer.parseInt(itemObject.getString("maxMembers")));
            }
            if (itemObject.has("applyStartDatetime")) {
                model.setApplyStartDatetime(itemObject.getString("applyStartDatetime"));
            }
            if (itemObject.has("applyEndDatetime")) {
                model.setApplyEndDatetime(itemObject.getString("applyEndDatetime"));
            }
            if (itemObject.has("adviceTotalHour")) {
                model.setAdviceTotalHour(itemObject.getString("adviceTotalHour"));
            }
            if (itemObject.has("adviceTotalPeriod")) {
                model.setAdviceTotalPeriod(itemObject.getString("adviceTotalPeriod"));
            }
            tempModelArray.add(model);
        }
        courseList.addAll(tempModelArray);

        // Matches the type value passed to the adapter in onCreateView.
        int currentType = 1;
        adapter.updateData(courseList, currentType);

    }

    private void updateEmptyState() {
        // When the list is empty, springView is hidden along with its pull gestures, so a reload
        // has to come from another path.
        if (courseList == null || courseList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            springView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            springView.setVisibility(View.VISIBLE);
        }
    }

    private void showFilterPopup() {
        // A fresh popup view is inflated on each opening, and every tab field is rebound to its
        // new views.
        View viewContent = getActivity().getLayoutInflater().inflate(R.layout.popup_screen_course, null);

        Button filterCancelButton = viewContent.findViewById(R.id.btn_screen_course_cancel);
        filterCancelButton.setOnClickListener(this);
        Button filterConfirmButton = viewContent.findViewById(R.id.btn_screen_course_commit);
        filterConfirmButton.setOnClickListener(this);

        LinearLayout innerBG = viewContent.findViewById(R.id.ll_screen_course_inner_bg);
        LinearLayout otherPublicBG = viewContent.findViewById(R.id.ll_screen_course_other_public_bg);
        LinearLayout selfPublicBG = viewContent.findViewById(R.id.ll_screen_course_self_public_bg);
        LinearLayout teacherBG = viewContent.findViewById(R.id.ll_screen_course_teacher_bg);

        // Only the other-public group is visible, but all groups are still bound and restored so
        // syncFilterState can read every field.
        innerBG.setVisibility(View.GONE);
        teacherBG.setVisibility(View.GONE);
        otherPublicBG.setVisibility(View.VISIBLE);
        selfPublicBG.setVisibility(View.GONE);

        innerAllTab = viewContent.findViewById(R.id.tv_screen_course_inner_all);
        innerAllTab.setOnClickListener(this);
        innerNotStartTab = viewContent.findViewById(R.id.tv_screen_course_inner_not_start);
        innerNotStartTab.setOnClickListener(this);
        innerStartingTab = viewContent.findViewById(R.id.tv_screen_course_inner_starting);
        innerStartingTab.setOnClickListener(this);
        innerEndTab = viewContent.findViewById(R.id.tv_screen_course_inner_end);
        innerEndTab.setOnClickListener(this);

        teacherAllTab = viewContent.findViewById(R.id.tv_screen_course_teacher_all);
        teacherAllTab.setOnClickListener(this);
        teacherOnlySelfTab = viewContent.findViewById(R.id.tv_screen_course_teacher_only_self);
        teacherOnlySelfTab.setOnClickListener(this);
        teacherOtherTab = viewContent.findViewById(R.id.tv_screen_course_teacher_other);
        teacherOtherTab.setOnClickListener(this);

        otherPublicAllTab = viewContent.findViewById(R.id.tv_screen_course_other_public_all);
        otherPublicAllTab.setOnClickListener(this);
        otherPublicNotApplyTab = viewContent.findViewById(R.id.tv_screen_course_other_public_not_apply);
        otherPublicNotApplyTab.setOnClickListener(this);
        otherPublicApplyTab = viewContent.findViewById(R.id.tv_screen_course_other_public_apply);
        otherPublicApplyTab.setOnClickListener(this);
        otherPublicNotQualificationTab = viewContent.findViewById(R.id.tv_screen_course_other_public_not_qualification);
        otherPublicNotQualificationTab.setOnClickListener(this);
        otherPublicQualificationTab = viewContent.findViewById(R.id.tv_screen_course_other_public_qualification);
        otherPublicQualificationTab.setOnClickListener(this);
        otherPublicEndTab = viewContent.findViewById(R.id.tv_screen_course_other_public_end);
        otherPublicEndTab.setOnClickListener(this);

        selfPublicAllTab = viewContent.findViewById(R.id.tv_screen_course_self_public_all);
        selfPublicAllTab.setOnClickListener(this);
        selfPublicNoticeTab = viewContent.findViewById(R.id.tv_screen_course_self_public_notice);
        selfPublicNoticeTab.setOnClickListener(this);
        selfPublicNoticeEndTab = viewContent.findViewById(R.id.tv_screen_course_self_public_notice_end);
        selfPublicNoticeEndTab.setOnClickListener(this);

        publicNotStartTab = viewContent.findViewById(R.id.tv_screen_course_public_not_start);
        publicNotStartTab.setOnClickListener(this);
        publicStartingTab = viewContent.findViewById(R.id.tv_screen_course_public_starting);
        publicStartingTab.setOnClickListener(this);
        publicEndTab = viewContent.findViewById(R.id.tv_screen_course_public_end);
        publicEndTab.setOnClickListener(this);
        selfPublicEndTab = viewContent.findViewById(R.id.tv_screen_course_self_public_end);
        selfPublicEndTab.setOnClickListener(this);

        // Tabs start from filterState, so changes made in a popup closed with cancel (which skips
        // syncFilterState) are discarded.
        restoreFilterTabs();
        popupWindow.showPopupWindow(viewContent, PopupWindowUtils.Location.RIGHT.ordinal());
    }

    private void dismissFilterPopup() {
        popupWindow.dismissPopupWindow();
    }

    private void confirmFilter() {
        // State is synced before onRefresh so the new request reads the confirmed selection.
        syncFilterState();
        onRefresh();
        popupWindow.dismissPopupWindow();
    }

    /**
     * "All" excludes the five specific tabs: selecting it clears them. Clicking it while selected
     * with the others clear unselects it, then updateOtherPublicAllTab finds nothing selected and
     * selects it again, so the click has no net effect.
     */
    private void onOtherPublicAllClick() {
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
        updateOtherPublicAllTab();
    }

    private void onOtherPublicApplyClick() {
        // A specific tab clears "All" and toggles itself. If "apply" was the only tab selected,
        // clicking it leaves none selected, and updateOtherPublicAllTab falls back to "All".
        otherPublicAllTab.setSelected(false);
        if (otherPublicApplyTab.isSelected()) {
            otherPublicApplyTab.setSelected(false);
        } else {
            otherPublicApplyTab.setSelected(true);
        }
        updateOtherPublicAllTab();
    }

    private void onOtherPublicNotApplyClick() {
        otherPublicAllTab.setSelected(false);
        if (otherPublicNotApplyTab.isSelected()) {
            otherPublicNotApplyTab.setSelected(false);
        } else {
            otherPublicNotApplyTab.setSelected(true);
        }
        updateOtherPublicAllTab();
    }

    private void onOtherPublicQualificationClick() {
        otherPublicAllTab.setSelected(false);
        if (otherPublicQualificationTab.isSelected()) {
            otherPublicQualificationTab.setSelected(false);
        } else {
            otherPublicQualificationTab.setSelected(true);
        }
        updateOtherPublicAllTab();
    }

    private void onOtherPublicNotQualificationClick() {
        otherPublicAllTab.setSelected(false);
        if (otherPublicNotQualificationTab.isSelected()) {
            otherPublicNotQualificationTab.setSelected(false);
        } else {
            otherPublicNotQualificationTab.setSelected(true);
        }
        updateOtherPublicAllTab();
    }

    private void onOtherPublicEndClick() {
        otherPublicAllTab.setSelected(false);
        if (otherPublicEndTab.isSelected()) {
            otherPublicEndTab.setSelected(false);
        } else {
            otherPublicEndTab.setSelected(true);
        }
        updateOtherPublicAllTab();
    }

    /**
     * After any tab click in this group, at least one tab stays selected.
     */
    private void updateOtherPublicAllTab() {
        if (!otherPublicNotApplyTab.isSelected()
                && !otherPublicApplyTab.isSelected()
                && !otherPublicQualificationTab.isSelected()
                && !otherPublicNotQualificationTab.isSelected()
                && !otherPublicEndTab.isSelected()) {
            otherPublicAllTab.setSelected(true);
        }
    }

    /**
     * The inverse of syncFilterState, using the same tab-to-flag pairs.
     */
    private void restoreFilterTabs() {
        innerAllTab.setSelected(filterState.isHeaderVisible());
        innerNotStartTab.setSelected(filterState.isHeaderLoading());
        innerStartingTab.setSelected(filterState.isHeaderError());
        innerEndTab.setSelected(filterState.isHeaderEmpty());
        teacherAllTab.setSelected(filterState.isFooterVisible());
        teacherOnlySelfTab.setSelected(filterState.isFooterLoading());
        teacherOtherTab.setSelected(filterState.isFooterError());
        otherPublicAllTab.setSelected(filterState.isListVisible());
        otherPublicNotApplyTab.setSelected(filterState.isListError());
        otherPublicApplyTab.setSelected(filterState.isListEmpty());
        otherPublicNotQualificationTab.setSelected(filterState.isListFull());
        otherPublicQualificationTab.setSelected(filterState.isListLoading());
        otherPublicEndTab.setSelected(filterState.isListRefreshing());
        selfPublicAllTab.setSelected(filterState.isDetailVisible());
        selfPublicNoticeTab.setSelected(filterState.isDetailLoading());
        selfPublicNoticeEndTab.setSelected(filterState.isDetailError());
        publicNotStartTab.setSelected(filterState.isDetailEmpty());
        publicStartingTab.setSelected(filterState.isDetailRefreshing());
        publicEndTab.setSelected(filterState.isDetailSaving());
        selfPublicEndTab.setSelected(filterState.isDetailDirty());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking that onResume started.
        Analytics.trackPage("课程管理", false);
    }
}
