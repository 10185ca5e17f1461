/*
 * Screen for editing who takes part in a public class. It reads the current selection, the quota,
 * the class id and the teacher from the launching Intent, then loads the applicants and a record
 * count from the server. The selected students appear in a `CourseMemberAdapter` that shares the
 * `selectedStudents` list. The applicant row and the organisation row each open a picker under
 * `REQUEST_CODE_SELECT`, and whatever a picker returns replaces the selection in place.
 * `refreshCounts` splits the selection into applicants and others. Tapping Save returns the
 * selection with `RESULT_OK` and closes the screen.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiFacade;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicCourseMemberActivity extends BaseActivity implements CourseMemberAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Filled by `loadMembers` from the sign-up query; `refreshCounts` matches selected students
     * against it by employee ID.
     */
    private ArrayList<UserTokenModel> applyStudents;
    /**
     * The same list instance is handed to the adapter, so the code changes it in place (`clear`,
     * `addAll`, `remove`) rather than replacing it.
     */
    private ArrayList<UserTokenModel> selectedStudents;

    private RelativeLayout applyBg;
    private TextView applyCountText;
    private TextView applyTotalText;
    private RelativeLayout orgBg;
    private TextView orgCountText;
    private TextView orgTotalText;
    private TextView selectedCountText;
    private TextView selectedTipText;
    private RecyclerView selectedRecyclerView;

    private CourseMemberAdapter adapter;

    private String publicClassId;
    /**
     * Used only in the tip text; nothing on this screen limits the selection to this number.
     */
    private int maxNum;
    private UserTokenModel teacher;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_public_course_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // 内容延伸至状态栏下方，状态栏使用深色图标
        int systemUi = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(systemUi);

        setupToolbarWithText("other", "参与人员",true);
        // The toolbar action button acts as Save, and its clicks go to `onClick` together with
        // those of the two row backgrounds.
        actionButton.setText("保存");
        actionButton.setTextColor(getResources().getColor(R.color.red_text));
        actionButton.setOnClickListener(this);

        initView();

        applyStudents = new ArrayList<>();
        selectedStudents = new ArrayList<>();
        // Replaces the empty list created just above with the selection passed in under
        // "selected".
        selectedStudents = (ArrayList<UserTokenModel>) getIntent().getSerializableExtra("selected");
        maxNum = getIntent().getIntExtra("maxNum", 0);
        publicClassId = getIntent().getStringExtra("publicClassID");
        teacher = (UserTokenModel) getIntent().getSerializableExtra("teacher");

        selectedTipText.setText("课程名额"+maxNum+"人，超出人数仍可建课");
        // Both requests are asynchronous and finish after `onCreate` returns. Their callbacks
        // touch only the text views and `applyStudents`, not the adapter created below.
        loadMembers(publicClassId);
        loadApplyCount(publicClassId);

        // Receives the same `selectedStudents` instance, so removals made in `onItemClick` show up
        // after `notifyDataSetChanged`.
        adapter = new CourseMemberAdapter(this, selectedStudents);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        selectedRecyclerView.setLayoutManager(layoutManager);
        selectedRecyclerView.setNestedScrollingEnabled(false);//不可滑动
        selectedRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }

    private void initView() {
        applyBg = findViewById(R.id.rl_course_member_apply_bg);
        applyBg.setOnClickListener(this);

        applyCountText = findViewById(R.id.tv_course_member_apply_count);
        applyTotalText = findViewById(R.id.tv_course_member_apply_total);

        orgBg = findViewById(R.id.rl_course_member_org_bg);
        orgBg.setOnClickListener(this);
        orgCountText = findViewById(R.id.tv_course_member_org_count);
        orgTotalText = findViewById(R.id.tv_course_member_org_total);

        selectedCountText = findViewById(R.id.tv_course_member_selected_count);
        selectedTipText = findViewById(R.id.tv_course_member_selected_tip);

        selectedRecyclerView = findViewById(R.id.rv_course_member_selected_student);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current selection untouched.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == CourseActions.REQUEST_CODE_SELECT) {
            // Both pickers use the same request code, so this single branch takes either result.
            // The returned list is copied into the existing instance so that the adapter and later
            // extras keep referring to one list.
            ArrayList<UserTokenModel> users = (ArrayList<UserTokenModel>) data.getSerializableExtra("selected");
            selectedStudents.clear();
            selectedStudents.addAll(users);
            adapter.setMembers(selectedStudents);
            refreshCounts();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Removes the tapped row from the shared list, then updates the counters and redraws the
        // whole list.
        selectedStudents.remove(position);
        refreshCounts();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 打开申请列表
            case R.id.rl_course_member_apply_bg:
                openApplyList();
                break;
            case R.id.rl_course_member_org_bg:
                openOrgMembers();
                break;
            case R.id.btn_bar:
                saveAndFinish();
                break;
        }
    }

    private void openApplyList() {
        // Does nothing until `loadMembers` has filled at least one applicant, so a tap before the
        // response arrives, or with no sign-ups, is ignored.
        if (applyStudents != null && applyStudents.size() > 0) {
            Intent intent = new Intent();
            intent.setClass(activity, PublicCourseApplyActivity.class);
            intent.putExtra("applyStudents", applyStudents);
            intent.putExtra("selected", selectedStudents);
            startActivityForResult(intent, CourseActions.REQUEST_CODE_SELECT);
        }
    }

    /**
     * Unlike the applicant list, this opens in every case, passing the teacher and class id
     * together with the current selection.
     */
    private void openOrgMembers() {
        Intent intent = new Intent();
        intent.setClass(activity, InnerClassMemberActivity.class);
        intent.putExtra("teacher",teacher);
        intent.putExtra("selected", selectedStudents);
        intent.putExtra("publicClassId", publicClassId);
        startActivityForResult(intent, CourseActions.REQUEST_CODE_SELECT);
    }

    private void loadApplyCount(String publicClassId){
        // Only `recordCount` is read from this response; it becomes the denominator shown after
        // the organisation count.
        ApiFacade.searchPage(this, publicClassId, "1,2,4", "", "1", 1, 1, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        if (!AppUtils.isNetworkConnected()) {
                            // 无网络
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, getString(R.string.no_net),
                                    getString(R.string.check_net), "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity,
                                    "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        if (jsonObject.getBoolean("success")) {
                            int recordCount = jsonObject.getInt("recordCount");
                            // The closing bracket in these texts pairs with an opening bracket
                            // that is not set by this code.
                            orgTotalText.setText("/" + recordCount + "）");
                        } else {
                            ErrorDialogHelper.showRetryError(activity, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after every outcome, including errors, so the progress indicator started by
                // `loadMembers` is always dismissed.
                hideProgress();
            }
        });
    }

    private void loadMembers(String publicClassId) {
        showProgress();
        ApiFacade.queryPublicClassSignUp(activity, publicClassId, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        if (!AppUtils.isNetworkConnected()) {
                            // 无网络
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, getString(R.string.no_net),
                                    getString(R.string.check_net), "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity,
                                    "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        if (jsonObject.getBoolean("success")) {
                            JSONArray data = jsonObject.getJSONArray("data");

                            // Cleared before refilling so that a repeated load does not duplicate
                            // applicants.
                            applyStudents.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject user = data.getJSONObject(i);
                                UserTokenModel userTokenModel = new UserTokenModel();
                                // `getString` throws when a key is absent, which sends the whole
                                // load to the catch block below.
                                userTokenModel.setPhone(user.getString("phone"));
                                userTokenModel.setEmployeeID(user.getString("employeeID"));
                                userTokenModel.setName(user.getString("employeeName"));
                                userTokenModel.setImageUrl(user.getString("avatar"));
                                applyStudents.add(userTokenModel);
                            }
                            // Counters are recomputed only after the full applicant list is in
                            // place, because `refreshCounts` depends on it.
                            refreshCounts();
                        } else {
                            ErrorDialogHelper.showRetryError(activity, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }

    /**
     * Counts how many selected students also appear among the applicants by comparing every pair
     * of employee IDs. For example, with 3 selected students, 2 of whom match among 5 applicants,
     * it shows 2, "/5）" and 1 for the organisation count.
     */
    private void refreshCounts() {
        selectedCountText.setText(selectedStudents.size() + "人");
        int joined = 0;
        for (int i = 0 ; i < selectedStudents.size() ; i++) {
            String employeeId = selectedStudents.get(i).getEmployeeID();
            for (int j = 0 ; j < applyStudents.size() ; j++) {
                if (applyStudents.get(j).getEmployeeID().equals(employeeId)) {
                    joined++;
                }
            }
        }
        // The rest of the selection is treated as students added from the organisation list.
        int notApply = selectedStudents.size()-joined;
        applyCountText.setText(""+joined);
        applyTotalText.setText( "/"+applyStudents.size() + "）");
        orgCountText.setText(""+notApply);
    }

    private void saveAndFinish() {
        Intent intent = new Intent();
        // Hands the edited selection back to the caller, which reads it under the same "selected"
        // key that this screen was launched with.
        intent.putExtra("selected",selectedStudents);
        setResult(RESULT_OK,intent);
        finish();
    }
}
