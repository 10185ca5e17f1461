/*
 * A two-tab picker for choosing the students and teachers of a class, identified by the
 * publicClassId extra. Each tab fetches members page by page, 20 at a time, through
 * ApiFacade.searchPage, filtered by the search box text. The results are shown in a RecyclerView
 * inside a SpringView that supports pull-to-refresh and load-more. Ticked members are kept in two
 * selection lists, seeded from the "selected" extra. Those lists survive tab switches and reloads,
 * and on save they are returned to the caller as one combined "selected" result. Both tabs share
 * loadMoreMode and the search box, so each refresh, search or tab switch resets these before
 * calling loadMembers.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.utility.ApiFacade;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles taps on the two tab labels; every other click target in the screen installs its own
 * anonymous listener.
 */
public class InnerClassMemberActivity extends BaseActivity implements View.OnClickListener{
    private TextView studentTab,teacherTab;
    private SpringView studentSpringView,teacherSpringView;
    private RecyclerView recyclerStudent,recyclerTeacher;
    private LinearLayout clearButton;
    private EditText searchInput;
    private TextView selectedCountText;
    /**
     * Current ticks, split by role; the adapters read these to draw checkboxes and the save button
     * concatenates them, students first.
     */
    private ArrayList<UserTokenModel> selectedTeachers = new ArrayList<>();
    private ArrayList<UserTokenModel> selectedStudents = new ArrayList<>();
    /**
     * 最终选择的学生老师用户
     */
    private ArrayList<UserTokenModel> resultMembers = new ArrayList<>();

    /**
     * Rows backing the adapters; the same instances are handed to setupAdapters, so clearing or
     * appending here plus notifyDataSetChanged is how the lists refresh.
     */
    private ArrayList<UserTokenModel> studentList = new ArrayList<>();
    private ArrayList<UserTokenModel> teacherList = new ArrayList<>();
    private BaseRecyclerAdapter<UserTokenModel> studentAdapter;
    private BaseRecyclerAdapter<UserTokenModel> teacherAdapter;
    /**
     * 0 means the student tab is visible, 1 the teacher tab; loadMembers uses the same encoding
     * for its tab argument.
     */
    private int currentTab = 0;
    /**
     * The page is the next page to request and starts at 1. The record count is the total matching
     * the current keyword and drives load-more. The totals count members with no keyword and feed
     * the "selected x/total" counter.
     */
    private int teacherPage = 1, totalTeachers = 0, teacherRecordCount = 0;
    private int studentPage = 1, totalStudents = 0, studentRecordCount = 0;
    /**
     * 0 makes the next response replace its tab's list, 1 appends to it; one flag serves both
     * tabs, so every entry point sets it right before loading.
     */
    private int loadMoreMode = 0;
    /**
     * Any fetched row whose employeeID equals this user's is marked selected and drawn as a fixed,
     * disabled checkbox.
     */
    private UserTokenModel teacherUser;
    /**
     * Refreshed from the search box at the start of every loadMembers call; an empty keyword is
     * what lets a response update the unfiltered totals.
     */
    private String keyword = "";
    private String publicClassId = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //浅色状态栏，布局延伸到状态栏下
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("white", "参与人员", true);
        actionButton = (TextView) findViewById(R.id.btn_bar);
        actionButton.setText("保存");
        actionButton.setTextColor(getResources().getColor(R.color.red_text));

        // The extra may be absent, giving null, which the check below skips.
        ArrayList<UserTokenModel> selectedArrylist = (ArrayList<UserTokenModel>) getIntent().getSerializableExtra("selected");
        /**
         * 传入的老师在列表中默认选中且不可取消
         */
        teacherUser = (UserTokenModel) getIntent().getSerializableExtra("teacher");
        // Forwarded unchanged to every search request so results are limited to this class.
        publicClassId = getIntent().getStringExtra("publicClassId");
        if(null != selectedArrylist){
            for(int i = 0;i<selectedArrylist.size();i++){
                UserTokenModel model = selectedArrylist.get(i);
                //角色:1-老师，2-学生，3-家长，4-管理员老师
                if("2".equals(model.getRole())){
                    selectedStudents.add(model);
                }else{
                    selectedTeachers.add(model);
                }
            }
        }

        studentTab = findViewById(R.id.tv_tab_student);
        studentTab.setOnClickListener(this);
        teacherTab = findViewById(R.id.tv_tab_teacher);
        teacherTab.setOnClickListener(this);
        studentSpringView= findViewById(R.id.sv_member_student_bg);
        studentSpringView.setHeader(new DefaultHeader(this));
        studentSpringView.setFooter(new DefaultFooter(this));
        studentSpringView.setListener(studentRefreshListener);
        teacherSpringView= findViewById(R.id.sv_member_teacher_bg);
        teacherSpringView.setHeader(new DefaultHeader(this));
        teacherSpringView.setFooter(new DefaultFooter(this));
        teacherSpringView.setListener(teacherRefreshListener);
        recyclerStudent = findViewById(R.id.rv_member_student);
        recyclerTeacher = findViewById(R.id.rv_member_teacher);

        // These three views are looked up but not used further in this class.
        LinearLayout searchLayout=(LinearLayout) findViewById(R.id.layoutSearchMember);

        LinearLayout MembersListNo=(LinearLayout) findViewById(R.id.MembersListNo);
        RelativeLayout layoutLimit = (RelativeLayout) findViewById(R.id.layoutLimit);
        clearButton =  findViewById(R.id.clearBtn);
        searchInput=(EditText) findViewById(R.id.etSearch);
        selectedCountText = (TextView)findViewById(R.id.tvSelNum);
        // 初始化适配器
        setupAdapters(studentList, teacherList);
        bindListeners();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends both selection lists into resultMembers and hands it back with RESULT_OK
                // under the same "selected" key the caller used for input.
                Intent result = new Intent();
                resultMembers.addAll(selectedStudents);
                resultMembers.addAll(selectedTeachers);
                result.putExtra("selected", resultMembers);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // Both tabs load at start even though only one is visible, so both totals in the
        // selected-count text are filled in; each response calls updateSelectedCount.
        loadMembers(1);
        loadMembers(0);
    }

    /**
     * Wires the search box and its clear button; the refresh listeners they reach are initialised
     * as fields before onCreate runs, so they are non-null here.
     */
    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (currentTab == 1 ? teacherRefreshListener : studentRefreshListener).onRefresh();
            }
        });

        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    searchInput.setCursorVisible(true);
                }
                // Returning false leaves the event to the EditText, so focus and cursor placement
                // still work after the cursor is shown.
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while there is text; the setText("") calls in
                // refresh and switchTab pass through here and hide it again.
                if (searchInput.getText().toString() != null && !searchInput.getText().toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP only, with true returned, runs one search per Enter press
                // instead of two (down and up) and keeps the key from reaching the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    searchInput.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //切换软键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // A new search always starts from page 1 of the visible tab, and loadMoreMode
                    // 0 makes the response replace the list.
                    if (currentTab == 1) { teacherPage = 1; } else { studentPage = 1; }
                    loadMoreMode = 0;
                    loadMembers(currentTab);
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Pull and load-more handling for the student list. Both callbacks load currentTab, which
     * matches this tab whenever its SpringView is the visible one.
     */
    private SpringView.OnFreshListener studentRefreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            //清空搜索框
            searchInput.setText("");
            studentPage=1;
            loadMoreMode = 0;
            loadMembers(currentTab);
        }

        @Override
        public void onLoadmore() {
            // The page is raised before the check. Example: with 20 rows shown and
            // studentRecordCount 45, page 2 is fetched; after page 3 all 45 rows are present and
            // the next pull only ends the footer animation.
            studentPage++;
            loadMoreMode=1;
            if (studentList.size() < studentRecordCount) {
                loadMembers(currentTab);
            } else {
                studentSpringView.onFinishFreshAndLoad();
            }
        }
    };
    /**
     * Mirrors the student listener with the teacher page, list, record count and SpringView.
     */
    private SpringView.OnFreshListener teacherRefreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            //清空搜索框
            searchInput.setText("");
            teacherPage=1;
            loadMoreMode = 0;
            loadMembers(currentTab);
        }

        @Override
        public void onLoadmore() {
            teacherPage++;
            loadMoreMode=1;
            if (teacherList.size() < teacherRecordCount) {
                loadMembers(currentTab);
            } else {
                teacherSpringView.onFinishFreshAndLoad();
            }
        }
    };
    /**
     * Builds HTML such as 3 of 40 students and 1 of 6 teachers, with the selected numbers
     * coloured. The denominators are the unfiltered totals, so a keyword search does not shrink
     * them.
     */
    private void updateSelectedCount(){
        int studentCount = selectedStudents.size();
        int teacherCount = selectedTeachers.size();
        String text = "已选学生<font color = '#FCAB53'>"+studentCount+"</font>/"+totalStudents+"&emsp;"+"已选教师<font color = '#FCAB53'>"+teacherCount+"</font>/"+totalTeachers;
        selectedCountText.setText(Html.fromHtml(text));
    }
    /**
     * Builds two adapters that differ only in which selection list they read and modify; each row
     * shows name, cached avatar and a three-state checkbox.
     */
    private void setupAdapters(ArrayList<UserTokenModel> studentList, ArrayList<UserTokenModel> teacherList) {

        studentAdapter = new BaseRecyclerAdapter<UserTokenModel>(this, R.layout.layout_transfer_team_member_item, studentList) {
            @Override
            protected void convert(BaseViewHolder helper, final UserTokenModel item, int position) {
                ImageView avatarImag = helper.findView(R.id.ivAvatar);
                ((TextView) helper.findView(R.id.name)).setText(item.getDescription(1));
                LinearLayout btnLayout = helper.findView(R.id.radioBtnLayout);
                final ImageView btnImg = helper.findView(R.id.radioBtnImg);

                // The avatar URL is read from the cache that loadMembers fills by employee ID
                // before adding the row, so it is present for freshly fetched rows.
                String cacheValue = AppUtils.getCachedValue(item.getEmployeeID());
                GlideImageLoader.loadAvatar(context, cacheValue, avatarImag);
                btnLayout.setVisibility(View.VISIBLE);
                //1. 默认人员状态
                final boolean selected = item.isSelected();
                if(selected){
                    btnImg.setImageResource(R.drawable.checkbox_dis);
                    helper.itemView.setClickable(false);
                }else{
                    helper.itemView.setClickable(true);
                    //区分选中与未选中状态
                    if(selectedStudents.contains(item)){
                        btnImg.setImageResource(R.drawable.checkbox_selt);
                    }else{
                        btnImg.setImageResource(R.drawable.checkbox_n);
                    }
                }
                // The listener is reattached on every bind because recycled views carry the
                // previous item's listener. It updates the icon directly instead of rebinding,
                // then refreshes the counter.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!selected) {
                            if(selectedStudents.contains(item)){
                                btnImg.setImageResource(R.drawable.checkbox_n);
                                //已选择 该项，则取消选择
                                selectedStudents.remove(item);
                                updateSelectedCount();
                            }else{
                                btnImg.setImageResource(R.drawable.checkbox_selt);
                                //未选择 该项
                                selectedStudents.add(item);
                                updateSelectedCount();
                            }
                        }
                    }
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        // Both lists use vertical linear layouts with nested scrolling turned off; the teacher
        // list below is configured identically.
        recyclerStudent.setHasFixedSize(true);
        recyclerStudent.setNestedScrollingEnabled(false);
        recyclerStudent.setLayoutManager(layoutManager);
        recyclerStudent.setAdapter(studentAdapter);
        // Same behaviour as the student adapter, but toggling against selectedTeachers.
        teacherAdapter = new BaseRecyclerAdapter<UserTokenModel>(this, R.layout.layout_transfer_team_member_item, teacherList) {
            @Override
            protected void convert(BaseViewHolder helper, final UserTokenModel item, int position) {
                ImageView avatarImag = helper.findView(R.id.ivAvatar);
                ((TextView) helper.findView(R.id.name)).setText(item.getDescription(1));
                LinearLayout btnLayout = helper.findView(R.id.radioBtnLayout);
                final ImageView btnImg = helper.findView(R.id.radioBtnImg);

                String cacheValue = AppUtils.getCachedValue(item.getEmployeeID());
                GlideImageLoader.loadAvatar(context, cacheValue, avatarImag);
                btnLayout.setVisibility(View.VISIBLE);
                //1. 默认人员状态
                final boolean selected = item.isSelected();
                if(selected){
                    btnImg.setImageResource(R.drawable.checkbox_dis);
                    helper.itemView.setClickable(false);
                }else{
                    helper.itemView.setClickable(true);
                    //区分选中与未选中状态
                    if(selectedTeachers.contains(item)){
                        btnImg.setImageResource(R.drawable.checkbox_selt);
                    }else{
                        btnImg.setImageResource(R.drawable.checkbox_n);
                    }
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!selected) {
                            if(selectedTeachers.contains(item)){
                                btnImg.setImageResource(R.drawable.checkbox_n);
                                //已选择 该项，则取消选择
                                selectedTeachers.remove(item);
                                updateSelectedCount();
                            }else{
                                btnImg.setImageResource(R.drawable.checkbox_selt);
                                //未选择 该项
                                selectedTeachers.add(item);
                                updateSelectedCount();
                            }
                        }
                    }
                });
            }
        };
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        layoutManager1.setSmoothScrollbarEnabled(true);
        layoutManager1.setAutoMeasureEnabled(true);
        recyclerTeacher.setHasFixedSize(true);
        recyclerTeacher.setNestedScrollingEnabled(false);
        recyclerTeacher.setLayoutManager(layoutManager1);
        recyclerTeacher.setAdapter(teacherAdapter);
    }
    /**
     * Requests one page for the given tab, using that tab's current page, and replaces or appends
     * the tab's list on success. Progress is shown before the request and hidden at the end of the
     * callback on every path.
     */
    private void loadMembers(final int tab) {
        keyword = searchInput.getText().toString().trim();
        String roleCode = "";
        int mpageIndex = 1;
        if(tab == 1){
            mpageIndex = teacherPage;
            //角色:1-老师，2-学生，3-家长，4-管理员老师
            roleCode = "1,4";
        }else{
            mpageIndex = studentPage;
            roleCode = "2";
        }

        // Kept so the failure path can tell whether the page counter was changed by another action
        // while the request was in flight.
        final int requestedPage = mpageIndex;
        showProgress();
        ApiFacade.searchPage(this, publicClassId, roleCode,keyword, "1", mpageIndex, 20, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                try {
                    if(null != e){
                        if(tab == 1){
                            // Undoes the load-more increment. Example: a failed page-2 request
                            // moves the page back to 1, so the next pull asks for page 2 again. If
                            // a refresh already reset the page to 1, the comparison fails and
                            // nothing is decremented.
                            if(requestedPage > 1 && teacherPage == requestedPage){
                                teacherPage--;
                            }
                            teacherSpringView.onFinishFreshAndLoad();
                        }else{
                            if(requestedPage > 1 && studentPage == requestedPage){
                                studentPage--;
                            }
                            studentSpringView.onFinishFreshAndLoad();
                        }
                        // The dialog text depends on connectivity: a no-network prompt when
                        // offline, otherwise a generic retry message.
                        if(!AppUtils.isNetworkConnected()){
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        }else{
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好"), null);

                        }
                    }else{
                        JSONObject jsonObject = (JSONObject) result;
                        // getBoolean, getJSONArray, getInt and the getString calls below throw
                        // when a key is missing; the catch below turns that into a retry dialog.
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            int totalRecord = jsonObject.getInt("recordCount");
                            // The list is cleared here, not at request time, so the old rows stay
                            // visible until the replacement arrives. loadMoreMode is read now, so
                            // the value from the latest entry point wins.
                            if(loadMoreMode == 0 && tab == 1){
                                teacherList.clear();
                            }
                            if(loadMoreMode == 0 && tab == 0){
                                studentList.clear();
                            }
                            ArrayList<UserTokenModel> mStudentMemberList = new ArrayList<>();
                            ArrayList<UserTokenModel> mTeacherMemberList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject user = jsonArray.getJSONObject(i);
                                UserTokenModel member = new UserTokenModel();
                                member.setName(user.getString("name"));
                                String employeeId = user.getString("employeeID");
                                member.setEmployeeID(employeeId);
                                member.setPhone(user.getString("phone"));
                                member.setImageUrl(user.getString("imageUrl"));
                                member.setRole(user.getString("role"));
                                //传入的老师默认为选中状态
                                if(teacherUser != null){
                                    if(teacherUser.getEmployeeID().equals(employeeId)){
                                        member.setSelected(true);
                                    }else{
                                        member.setSelected(false);
                                    }
                                }
                                // Fills the avatar cache that the adapters read during binding,
                                // keyed by employee ID.
                                AppUtils.cacheValue(member.getEmployeeID(), member.getImageUrl());
                                if (tab==1) {
                                    mTeacherMemberList.add(member);
                                } else {
                                    mStudentMemberList.add(member);
                                }

                            }
                            // Load-more compares the list size against the record count. The
                            // totals are updated only for unfiltered queries, so searching for a
                            // name leaves the counter's denominators unchanged.
                            if(tab==1){
                                teacherRecordCount = totalRecord;
                                if(keyword == null || keyword.isEmpty()){
                                    totalTeachers = totalRecord;
                                }
                                teacherList.addAll(mTeacherMemberList);
                                teacherAdapter.notifyDataSetChanged();
                                teacherSpringView.onFinishFreshAndLoad();
                            }else{
                                studentRecordCount=totalRecord;
                                if(keyword == null || keyword.isEmpty()){
                                    totalStudents = totalRecord;
                                }
                                studentList.addAll(mStudentMemberList);
                                studentAdapter.notifyDataSetChanged();
                                studentSpringView.onFinishFreshAndLoad();
                            }
                            // Recomputed on each success, since the totals may have changed.
                            updateSelectedCount();
                        } else {
                            // On a non-success response, the server payload is passed to the
                            // shared error helper and the lists are left unchanged.
                            ErrorDialogHelper.showRetryError(activity, jsonObject);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "",14,R.color.warmGrey), null);
                }
                // Reached after both success and failure, because the catch swallows exceptions
                // from parsing and UI updates.
                hideProgress();
            }
        });
    }
    /**
     * Restyles both tab labels, shows only the target tab's SpringView and reloads that tab from
     * page 1 with an empty keyword. The other tab's list and both selection lists are kept.
     */
    private void switchTab(boolean toTeacherTab) {
        // Clearing the text first makes loadMembers read an empty keyword, and through the text
        // watcher it also hides the clear button.
        searchInput.setText("");
        loadMoreMode = 0;
        if (toTeacherTab) {
            studentTab.setTextColor(ContextCompat.getColor(this, R.color.reddish));
            studentTab.setBackgroundResource(R.drawable.oval_white_left_bg);
            teacherTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            teacherTab.setBackgroundResource(R.drawable.oval_reddish_right_bg);
            studentSpringView.setVisibility(View.GONE);
            teacherSpringView.setVisibility(View.VISIBLE);
            currentTab=1;
            teacherPage=1;
        } else {
            studentTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            studentTab.setBackgroundResource(R.drawable.oval_reddish_left_bg);
            teacherTab.setTextColor(ContextCompat.getColor(this, R.color.reddish));
            teacherTab.setBackgroundResource(R.drawable.oval_white_right_bg);
            studentSpringView.setVisibility(View.VISIBLE);
            teacherSpringView.setVisibility(View.GONE);
            currentTab=0;
            studentPage=1;
        }
        // currentTab has just been set, so this loads the tab being switched to.
        loadMembers(currentTab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_student:
                switchTab(false);
                break;
            case R.id.tv_tab_teacher:
                switchTab(true);
                break;
            default:
                break;
        }
    }
    @Override
    protected int getLayoutResId() {
        // The layout holding the tabs, search bar, counter and both lists that onCreate looks up.
        return R.layout.layout_inner_course_member;
    }
}
