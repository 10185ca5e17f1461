/*
 * Shows a PBL team's evaluation screen: the logged-in user's own evaluation row, a row for the
 * group's teacher, and a list of the other group members, each flagged when an evaluation of them
 * exists. onCreate decides isTeacher by comparing the passed teacher's employee ID with the
 * logged-in one. It then runs initViews and the adapter setup, then loadTeamMembers, whose success
 * callback rebuilds the member rows and chains into loadEvaluations. The progress dialog opened by
 * loadTeamMembers is hidden only when the evaluations callback finishes. Evaluations are fetched
 * again on every resume and after each successful return from a launched screen. The non-student
 * app hides the own and teacher rows and queries by the teacher's ID instead of the user's.
 */
package com.edu.pbl.ui.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.evaluate.TeamMember.TeamMemberAdapter;
import com.edu.pbl.ui.evaluate.TeamMember.TeamMemberModle;
import com.edu.pbl.ui.evaluate.teacherviewevaluate.StudentEvaluationDetailActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RequestSender;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity {
    /**
     * Activity reference used as the Context for requests, dialogs, image loading and the adapter.
     */
    private Context context = this;
    /**
     * Read from the intent in initViews, teamId defaulting to 0 and medicalClassId to -1;
     * loadEvaluations adds either to the request only when it is above zero.
     */
    private int teamId;
    private int medicalClassId;

    private ListView memberListView;
    private LinearLayout myEvaluateLayout;
    private LinearLayout teacherEvaluateLayout;
    private ImageView memberImage;
    private TextView memberName;
    private TextView evaluateButton;
    private ImageView teacherImage;
    private TextView teacherName;
    private TextView teacherEvaluateButton;
    private TextView reflectionView;
    private TextView studentEvaluateView;
    private ScrollView scrollView;

    private TeamMemberAdapter memberAdapter;
    /**
     * Rows handed to the adapter; buildMemberModels rebuilds them from teamMembers, and the list
     * is cleared and refilled in place, never reassigned.
     */
    private List<TeamMemberModle> memberModels = new ArrayList<>();
    /**
     * Group members parsed from the team response, excluding the logged-in user; also passed whole
     * to the teacher-side detail screen.
     */
    private List<MedicalClassTeamMembers> teamMembers = new ArrayList<>();
    /**
     * Replaced in onCreate by the intent's "teacher" extra; its name and cached avatar fill the
     * teacher row.
     */
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
    private String currentEmployeeId;
    /**
     * Description of the first self-check record, passed to the reflection screen; stays empty
     * until a self-check arrives.
     */
    private String selfDescription = "";
    /**
     * Parsed evaluation query result; only element 0 is read, and each read sits behind a size
     * check.
     */
    private List<EvaluateModel> evaluateModels = new ArrayList<>();

    /**
     * True when the teacher passed in is the logged-in user; it must be set before initViews,
     * because the adapter and the reflection label read it there.
     */
    private boolean isTeacher = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_evaluate;
    }

    /**
     * 根据id去重返回队员id
     *
     * @param evaluations 评价数据
     * @return id 集合
     */
    private List<String> getEvaluatedEmployeeIds(List<EvaluateRequest.EvaluationData> evaluations) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < evaluations.size(); i++) {
            String id = evaluations.get(i).getEmployeeID();
            if (!result.contains(id)) {
                result.add(id);
            }
        }
        return result;
    }

    private void loadTeamMembers(int teamId){
        // On success the dialog stays up; the loadEvaluations callback hides it after the second
        // request.
        showProgressOfType(ProgressDialog.ProgressType.loading);
        ApiRequests.getTeamInfo(teamId, true, context, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                try {
                    // Transport failure: hide progress and show a non-cancelable busy dialog,
                    // leaving the member list as it was.
                    if (e != null) {
                        hideProgress();
                        DialogConfig dconfig = new DialogConfig(context, "服务器繁忙", "请重试", "好");
                        DialogHelper.showDialogNotCancelable(dconfig, null);
                        return;
                    }
                    JSONObject o = (JSONObject) result;
                    if (o.getBoolean("success")) {
                        // Cleared before parsing so a repeated load replaces the members rather
                        // than appending to them.
                        teamMembers.clear();
                        JSONArray data = o.getJSONArray("data");
                        Log.i("1---data---1", data.toString());
                        if (data != null) {
                            // The data array holds groups, each with a "member" array; members
                            // from all groups land in one flat list.
                            for (int i = 0; i < data.length(); i++) {
                                JSONArray members = data.getJSONObject(i).getJSONArray("member");
                                for (int j = 0; j < members.length(); j++) {
                                    MedicalClassTeamMembers teamMember = new MedicalClassTeamMembers();
                                    teamMember.id = JsonUtils.getIntOrDefault(members.getJSONObject(j), "ID");
                                    teamMember.employeeID = JsonUtils.getStringOrNull(members.getJSONObject(j), "employeeID");
                                    teamMember.userID = JsonUtils.getIntOrDefault(members.getJSONObject(j), "userID");
                                    teamMember.employeeName = JsonUtils.getStringOrNull(members.getJSONObject(j), "employeeName");
                                    teamMember.userAvatar = JsonUtils.getStringOrNull(members.getJSONObject(j), "userAvatar");
                                    teamMember.userAvatarVersion = JsonUtils.getIntOrDefault(members.getJSONObject(j), "userAvatarVersion");
                                    // 列表中不显示当前登录用户
                                    if(!UserPrefs.getEmployeeId().equals(teamMember.employeeID)){
                                        teamMembers.add(teamMember);
                                    }
                                }
                            }
                        }
                        // Member rows must exist before loadEvaluations marks them, so the list is
                        // rebuilt first and the second request is chained from here.
                        refreshMemberList();
                        loadEvaluations();
                    } else {
                        // Server reported failure: hide progress and offer a retry dialog instead
                        // of loading evaluations.
                        hideProgress();
                        ErrorDialogHelper.showRetryError(context, o);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    // Any parse error, such as a missing key or a wrong type, lands here; progress
                    // is hidden after the dialog is shown.
                    DialogConfig dconfig = new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(dconfig, null);
                    hideProgress();
                }
            }
        });
    }

    private void initViews() {
        // Missing extras fall back to 0 for the team and -1 for the class.
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        medicalClassId = getIntent().getIntExtra("medicalClassID", -1);

        memberListView = findViewById(R.id.listTeamMember);
        myEvaluateLayout = findViewById(R.id.myEvaluate);
        teacherEvaluateLayout = findViewById(R.id.teacherEvaluate);
        memberImage = findViewById(R.id.imgMember);
        memberName = findViewById(R.id.tvName);
        evaluateButton = findViewById(R.id.tvEvaluate);
        teacherImage = findViewById(R.id.imgTeacher);
        teacherName = findViewById(R.id.tvTeacherName);
        teacherEvaluateButton = findViewById(R.id.tvTeacherEvaluate);
        reflectionView = findViewById(R.id.tvReflection);
        studentEvaluateView = findViewById(R.id.evaluate_tv_student);
        // teacher was already replaced from the intent in onCreate before this runs.
        teacherName.setText(teacher.employeeName);
        // 实例化SrollView控件
        scrollView = findViewById(R.id.scrollView);
        loadCurrentUserInfo();
        // initAdapter needs memberListView bound and isTeacher known, which fixes its position
        // here.
        initAdapter();
        // The teacher's avatar comes from a cache keyed by the teacher's employee ID.
        String memberafterEncode = AppUtils.getCachedValue(teacher.getEmployeeID());
        GlideImageLoader.loadAvatar(context, memberafterEncode, teacherImage);
        // Outside the student app the own and teacher rows are hidden, and the reflection entry
        // becomes a link to the students' evaluations, worded for the group's own teacher or for
        // another viewer.
        if (!AppUtils.isStudentApp(context)) {
            //不是学生端的查看评价跳转
            if (isTeacher) {
                reflectionView.setText("查看小组学员对我的评价");
            } else {
                reflectionView.setText("查看小组学员对授课教师的评价");
            }
            myEvaluateLayout.setVisibility(View.GONE);
            teacherEvaluateLayout.setVisibility(View.GONE);
            setupToolbarWithText("white", "评价", true);
        } else
            setupToolbarWithText("white", "评价反思", true);
    }

    /**
     * The adapter receives the class ID, team ID and isTeacher only here, so they must already
     * hold their final values when this runs.
     */
    private void initAdapter() {
        memberAdapter = new TeamMemberAdapter(memberModels, context);
        memberAdapter.setMedicalClassId(medicalClassId);
        memberAdapter.setTeamId(teamId);
        memberAdapter.setIsTeacher(isTeacher);
        memberListView.setAdapter(memberAdapter);
    }

    /**
     * 标记被评价的小组成员
     *
     * @param evaluations 被他人评价数据
     */
    private void markEvaluatedMembers(List<EvaluateRequest.EvaluationData> evaluations) {
        // A null list is treated as empty, so only the "first" flags get cleared.
        if (evaluations == null) {
            evaluations = new ArrayList<>();
        }
        for (int j = 0; j < memberModels.size(); j++) {
            memberModels.get(j).setFirst(false);
            // Recomputed for every row; the result is the same each time.
            List<String> ids = getEvaluatedEmployeeIds(evaluations);
            for (String itemId : ids) {
                if (memberModels.get(j).getEmployeeId().equals(itemId)) {
                    memberModels.get(j).setEvaluate(true);
                    if (AppUtils.isStudentApp(context)) {
                        // 小组评语
                        memberAdapter.setEvaluationData(evaluateModels.get(0).getEvaluationStudent());
                    } else {
                        // 教师端使用老师对学生的评价
                        memberAdapter.setEvaluationData(evaluateModels.get(0).getEvaluationTeacherStudent());
                    }
                }
            }
            // The refresh and the scroll to the top run once per row.
            memberAdapter.notifyDataSetChanged();
            scrollView.scrollTo(0, 0);
        }
    }

    private void loadEvaluations() {
        // Asks for the user's group evaluations; the response's data array is parsed into
        // EvaluateModel objects.
        EvaluateRequest request = new EvaluateRequest();
        request.setAction("queryMyGroupEvaluation");

        // The teacher-side app queries on behalf of the group's teacher, and the student app on
        // behalf of the logged-in student.
        if (!AppUtils.isStudentApp(this)) {
            /**
             * 教师端
             */
            request.setEmployeeID(teacher.getEmployeeID());
        } else {
            //学生账号
            request.setEmployeeID(UserPrefs.getEmployeeId());
        }
        // These guards leave out the defaults 0 and -1 set in initViews.
        if (teamId > 0) {
            request.setMedicalClassGroupID(String.valueOf(teamId));
        }
        if (medicalClassId > 0) {
            request.setMedicalClassID(String.valueOf(medicalClassId));
        }
        RequestSender.submitEvaluate(request, context, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                try {
                    // A transport error leaves evaluateModels, the buttons and the row flags as
                    // they were.
                    if (e != null) {
                        DialogConfig dconfig = new DialogConfig(context, "服务器繁忙", "请重试", "好");
                        DialogHelper.showDialogNotCancelable(dconfig, null);
                    } else {
                        JSONObject r = (JSONObject) result;
                        if (r.getBoolean("success")) {
                            // Re-parses the org.json response text with fastjson to map data into
                            // EvaluateModel; if the data key is missing, the toString call throws
                            // and the catch below handles it.
                            List<EvaluateModel> items = JSON.parseArray(JSON.parseObject(r.toString()).get("data").toString(), EvaluateModel.class);
                            // Replaced in place, so the click handlers see the latest lists.
                            evaluateModels.clear();
                            evaluateModels.addAll(items);
                            if (evaluateModels.size() > 0) {
                                // On the teacher side only the member flags change, using
                                // teacher-to-student records, and nothing is marked when that list
                                // is null.
                                if (!AppUtils.isStudentApp(context)) {
                                    //判断是否存在相应的数据
                                    if (evaluateModels.get(0).getEvaluationTeacherStudent() != null) {
                                        markEvaluatedMembers(evaluateModels.get(0).getEvaluationTeacherStudent());
                                    }
                                } else {
                                    List<EvaluateRequest.EvaluationData> self = evaluateModels.get(0).getEvaluationSelf();
                                    if (self == null) {
                                        self = new ArrayList<>();
                                    }
                                    // One or more self-evaluations switch the own button to 查看评价,
                                    // and none leaves it at 评价.
                                    updateEvaluateButton(evaluateButton, self.size());
                                    List<EvaluateRequest.EvaluationData> evaluationStudentTeacher = evaluateModels.get(0).getEvaluationStudentTeacher();
                                    if (evaluationStudentTeacher == null) {
                                        evaluationStudentTeacher = new ArrayList<>();
                                    }
                                    updateEvaluateButton(teacherEvaluateButton, evaluationStudentTeacher.size());
                                    // Members are marked from student-to-student records.
                                    markEvaluatedMembers(evaluateModels.get(0).getEvaluationStudent());

                                    List<EvaluateRequest.EvaluationSelfCheck> evaluationSelfCheckList = evaluateModels.get(0).getEvaluationSelfcheck();
                                    if (evaluationSelfCheckList == null) {
                                        evaluationSelfCheckList = new ArrayList<>();
                                    }
                                    // Only the first self-check's description is kept; with none,
                                    // the previous description remains.
                                    if (evaluationSelfCheckList.size() > 0) {
                                        selfDescription = evaluateModels.get(0).getEvaluationSelfcheck().get(0).getDescription();
                                    }
                                }
                            } else {
                                //重置按钮
                                updateEvaluateButton(evaluateButton, 0);
                                updateEvaluateButton(teacherEvaluateButton, 0);
                                // No records: both buttons go back to the evaluate state, and
                                // rebuilding the rows drops any evaluated flags set earlier.
                                buildMemberModels(false);
                                memberAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Shows the server's message from the response, with a fallback text.
                            ErrorDialogHelper.showErrorMessage(context, r, "请求失败");
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.error("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogConfig dconfig = new DialogConfig(context, "服务器繁忙", "请重试", "好");
                    DialogHelper.showDialogNotCancelable(dconfig, null);
                }
                // Runs after success, failure and exceptions alike, and this is where the dialog
                // from loadTeamMembers is finally dismissed.
                scrollView.scrollTo(0, 0);
                hideProgress();

            }
        });

    }

    /**
     * 构建视图数据
     *
     * @param hasEvaluated 是否已经评过价
     */
    private void buildMemberModels(boolean hasEvaluated) {
        memberModels.clear();
        for (int i = 0; i < teamMembers.size(); i++) {
            MedicalClassTeamMembers item = teamMembers.get(i);
            memberModels.add(new TeamMemberModle(
                    item.userAvatar,
                    item.userAvatarVersion,
                    item.userID,
                    item.employeeName,
                    item.employeeID,
                    false,
                    hasEvaluated));
        }
    }

    private void refreshMemberList() {
        // The student-evaluation heading is hidden when the group has no one besides the current
        // user.
        studentEvaluateView.setVisibility(teamMembers.size() > 0 ? View.VISIBLE : View.GONE);
        buildMemberModels(false);
        // The height is set after the rows exist, so it covers all of them.
        setListViewHeight(memberListView);
        memberAdapter.notifyDataSetChanged();
    }

    private void loadCurrentUserInfo() {
        String memberafterEncode = AppUtils.getCachedValue(UserPrefs.getEmployeeId());
        GlideImageLoader.loadAvatar(context, memberafterEncode, memberImage);
        memberName.setText(UserPrefs.getName());
    }

    /**
     * Chooses text, border and colour from the record count: a positive count gives the view state
     * with a black border, and zero gives the evaluate state with the red selector.
     */
    private void updateEvaluateButton(TextView target, int size) {
        target.setClickable(true);
        target.setText(size > 0 ? "查看评价" : "评价");
        target.setBackground(getResources().getDrawable(size > 0 ? R.drawable.black_border : R.drawable.red_border_selector));
        target.setTextColor(size > 0 ? getResources().getColorStateList(R.color.black) : context.getResources().getColorStateList(R.color.text_redtowhite));
    }

    /**
     * Sums each row's measured height plus one divider between neighbours and fixes the ListView
     * at that height, so every row is laid out at once. Example: three 120px rows with 2px
     * dividers give 360 + 2*2 = 364. Math.max keeps an empty adapter at height 0 instead of minus
     * one divider.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is created fresh, with no recycled view, and measured with unspecified size,
        // since 0 is MeasureSpec.UNSPECIFIED.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns that carry this screen's request code and a data intent are
        // handled.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 10007 is the one request code used by every launch from this screen.
        if (10007 == requestCode) {
            if (data != null) {
                //重新获取数据
                loadEvaluations();
                // The reload above is asynchronous, so the switch below updates the UI at once
                // from the returned type; other types, such as 5 from the reflection screen, get
                // only the reload.
                int type = data.getIntExtra("type", -1);
                switch (type) {
                    // Type 1: the own evaluation was saved, so the own button switches to the view
                    // state.
                    case 1:
                        //自己评价
                        evaluateButton.setClickable(true);
                        evaluateButton.setText("查看评价");
                        evaluateButton.setBackground(getResources().getDrawable(R.drawable.black_border));
                        evaluateButton.setTextColor(context.getResources().getColorStateList(R.color.black));
                        break;
                    // Types 2 and 4 both mark the row whose employee ID equals the "member" extra.
                    case 2:
                        // 同组学员评价
                        for (int i = 0; i < memberModels.size(); i++) {
                            if (memberModels.get(i).getEmployeeId().equals(data.getStringExtra("member"))) {
                                memberModels.get(i).setEvaluate(true);
                                memberAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    // Type 3: the teacher was evaluated, so the teacher button switches to the
                    // view state.
                    case 3:
                        //评价教师
                        teacherEvaluateButton.setClickable(true);
                        teacherEvaluateButton.setText("查看评价");
                        teacherEvaluateButton.setBackground(context.getResources().getDrawable(R.drawable.black_border));
                        teacherEvaluateButton.setTextColor(context.getResources().getColorStateList(R.color.black));
                        break;
                    case 4:
                        for (int i = 0; i < memberModels.size(); i++) {
                            if (memberModels.get(i).getEmployeeId().equals(data.getStringExtra("member"))) {
                                memberModels.get(i).setEvaluate(true);
                                memberAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The caller must supply a "teacher" extra, because its employee ID is dereferenced right
        // away.
        teacher = (MedicalClassTeamMembers) getIntent().getSerializableExtra("teacher");
        //記錄是否是教師
        currentEmployeeId = UserPrefs.getEmployeeId();
        if (teacher.getEmployeeID().equals(currentEmployeeId)) {
            isTeacher = true;
        } else {
            isTeacher = false;
        }
        initViews();
        // Called after initViews, which read teamId from the intent.
        loadTeamMembers(teamId);
        evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Own evaluation opens with type 1; existing self-evaluation records are attached
                // only when the list is non-empty.
                Intent intent = new Intent(context, MarkingActivity.class);
                intent.putExtra("isTeacher", false);
                intent.putExtra("medicalClassID", medicalClassId);
                intent.putExtra("teamId", teamId);
                intent.putExtra("member", UserPrefs.getName());
                intent.putExtra("type", 1);
                if (evaluateModels.size() > 0 && evaluateModels.get(0).getEvaluationSelf() != null && evaluateModels.get(0).getEvaluationSelf().size() > 0) {
                    // 跳转到评价自己
                    intent.putExtra("evaluate", (Serializable) evaluateModels.get(0).getEvaluationSelf());
                }
                startActivityForResult(intent, 10007);
            }
        });
        teacherEvaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teacher evaluation opens with type 3 and the teacher's name and employee ID;
                // existing student-to-teacher records are attached only when the list is
                // non-empty.
                Intent intent = new Intent(context, MarkingActivity.class);
                intent.putExtra("isTeacher", true);
                intent.putExtra("medicalClassID", medicalClassId);
                intent.putExtra("teamId", teamId);

                intent.putExtra("member", teacher.employeeName);
                intent.putExtra("employeeId", teacher.employeeID);
                intent.putExtra("type", 3);
                if (evaluateModels != null && evaluateModels.size() > 0 && evaluateModels.get(0).getEvaluationStudentTeacher() != null && evaluateModels.get(0).getEvaluationStudentTeacher().size() > 0) {
                    // 跳转到评价老师 学员评价教师
                    intent.putExtra("evaluate", (Serializable) evaluateModels.get(0).getEvaluationStudentTeacher());
                }
                startActivityForResult(intent, 10007);
            }
        });
        reflectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The teacher side opens the detail screen with the member list and expects no
                // result. The student side opens the reflection screen as type 5 with the saved
                // self-check description, and its return triggers a reload.
                if (!AppUtils.isStudentApp(context)) {
                    //教师端
                    Intent teacherIntent = new Intent(context, StudentEvaluationDetailActivity.class);
                    teacherIntent.putExtra("medicalClassID", medicalClassId);
                    teacherIntent.putExtra("teamId", teamId);
                    teacherIntent.putExtra("employeeID", teacher.getEmployeeID());
                    teacherIntent.putExtra("memberList", (Serializable) teamMembers);
                    startActivity(teacherIntent);
                } else {
                    //学生端
                    Intent intent = new Intent(context, ReflectionActivity.class);
                    intent.putExtra("medicalClassID", medicalClassId);
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("type", 5);
                    intent.putExtra("description", selfDescription);
                    startActivityForResult(intent, 10007);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first display issues this query in addition to
        // the one chained from loadTeamMembers.
        loadEvaluations();
        memberAdapter.notifyDataSetChanged();
        scrollView.scrollTo(0, 0);
    }

}
