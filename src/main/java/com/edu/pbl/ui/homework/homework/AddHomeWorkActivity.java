/*
 * Screen for creating or editing a homework question and choosing the team members who must answer
 * it. onCreate reads the launch extras, builds the views and wires the click handlers, in that
 * order. In edit mode (flag 1) the members come from the intent; otherwise they are fetched from
 * the server. Three lists are shared across the methods: answers is the full member list with
 * per-member actions and is what gets sent, selectedAnswers is the same list without members
 * flagged "deleteByID" and drives the avatar row, and oldAnswers is passed to and from the member
 * picker. Submit and delete both set RESULT_OK and finish on success, so the caller can refresh.
 */
package com.edu.pbl.ui.homework.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.request.AddHomeWorkRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.homework.info.MemberBean;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.KeyboardScrollHandler;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RequestHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class AddHomeWorkActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout addRootLayout;
    private TextView answerNameView;
    private EditText problemEdit;
    private RecyclerView headRecycler;
    private RelativeLayout bottomLayout;
    private Button bottomButton;
    private ImageView arrowView;

    private String homeWorkId;
    private String question;
    /**
     * Only the value 1 (edit) changes behaviour; 0, the default when the "flag" extra is absent,
     * means adding a new homework.
     */
    private int mode;
    private BaseRecyclerAdapter<MemberBean> headAdapter;

    /**
     * Entries may carry an action string such as "deleteByID", which decides whether they are
     * shown and sent.
     */
    private List<MemberBean> answers = new ArrayList<>();
    private List<MemberBean> selectedAnswers = new ArrayList<>();
    private List<MemberBean> oldAnswers = new ArrayList<>();
    /**
     * Read from the TEAM_ID extra; passed to getTeamInfo as the class id and sent as the group id
     * of the request.
     */
    private int teamId;

    private int medicalClassId;

    private IflyView iflyView;
    private ScrollView scrollView;

    /**
     * 删除作业
     */
    private void deleteHomeWork(String id) {
        // The progress spinner is hidden after the try/catch, so it is dismissed on every path,
        // including when "success" is missing or data is not a JSONObject.
        showProgressOfType(ProgressDialog.ProgressType.deleting);
        RequestHelper.deleteHomeWork(activity, id, new ResponseCallback() {
            @Override
            public void onResult(Object data, Exception ex) {
                try {
                    if (ex != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(AddHomeWorkActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {

                        JSONObject responseObject = (JSONObject) data;
                        boolean isSuccess = responseObject.getBoolean("success");
                        if (isSuccess) {
                            showToast("删除成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ErrorDialogHelper.showErrorMessage(AddHomeWorkActivity.this, responseObject, "发布失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    Logger.error("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
                hideProgress();
            }
        });
    }

    /**
     * Must run before initView, which reads mode, question and answers from these fields.
     */
    private void readIntentExtras() {
        question = getIntent().getStringExtra("question");
        mode = getIntent().getIntExtra("flag", 0);
        medicalClassId = getIntent().getIntExtra("medicalClassID", 0);
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        if (1 == mode) {
            answers = (List<MemberBean>) getIntent().getSerializableExtra("answers");
            // Copies the member references, not the members, so oldAnswers starts as a separate
            // list holding the same objects.
            oldAnswers.addAll(answers);
            homeWorkId = getIntent().getStringExtra("ID");
            setupToolbarWithText("other", "编辑作业", true);
        } else {
            setupToolbarWithText("other", "添加作业", true);
        }
    }

    /**
     * The response "data" holds one object per group, each with a "member" array; all members are
     * appended to answers.
     */
    private void loadMembers(int classID) {
        showProgressOfType(ProgressDialog.ProgressType.loading);

        ApiRequests.getTeamInfo(classID, AddHomeWorkActivity.this, new ResponseCallback() {
            @Override
            public void onResult(Object data, Exception ex) {
                try {
                    if (ex != null)  // Web API failed
                    {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject responseObject = (JSONObject) data;
                        boolean isSuccess = responseObject.getBoolean("success");
                        if (isSuccess) {
                            JSONArray jsonArray = responseObject.getJSONArray("data");
                            Log.i("1---data---1", jsonArray.toString());
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONArray memberArray = jsonArray.getJSONObject(i).getJSONArray("member");
                                    // The clear runs once per group, so oldAnswers ends with only
                                    // the last group's members: with groups of 3 and 2 members,
                                    // answers gets 5 entries and oldAnswers 2.
                                    oldAnswers.clear();
                                    for (int j = 0; j < memberArray.length(); j++) {
                                        // Each field is copied from the JSON key of the same name;
                                        // no action is set, so every loaded member passes
                                        // filterDeletedMembers.
                                        MemberBean member = new MemberBean();
                                        member.setID(JsonUtils.getStringOrNull(memberArray.getJSONObject(j), "ID"));
                                        member.setEmployeeID(JsonUtils.getStringOrNull(memberArray.getJSONObject(j), "employeeID"));
                                        member.setUserID(JsonUtils.getStringOrNull(memberArray.getJSONObject(j), "userID"));
                                        member.setEmployeeName(JsonUtils.getStringOrNull(memberArray.getJSONObject(j), "employeeName"));
                                        member.setUserAvatar(JsonUtils.getStringOrNull(memberArray.getJSONObject(j), "userAvatar"));
                                        member.setUserAvatarVersion(JsonUtils.getStringOrNull(memberArray.getJSONObject(j), "userAvatarVersion"));

                                        answers.add(member);
                                        oldAnswers.add(member);
                                    }
                                }
                                // selectedAnswers is replaced by a new list, so the adapter must
                                // be rebuilt to show it.
                                selectedAnswers = filterDeletedMembers(answers);
                                setupHeadList();
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(activity, responseObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }

                hideProgress();
            }
        });
    }

    /**
     * 过滤掉标记为删除的成员
     */
    private List<MemberBean> filterDeletedMembers(List<MemberBean> comments) {
        List<MemberBean> filteredCommentsList = new ArrayList<>();
        MemberBean comment;

        for (int i = 0; i < comments.size(); i++) {

            comment = comments.get(i);
            if (!"deleteByID".equals(comment.getAction())) {
                filteredCommentsList.add(comment);
            }
        }

        return filteredCommentsList;
    }

    private void setupHeadList() {
        // A new adapter is created on each call and bound to the current selectedAnswers object;
        // because that field is reassigned rather than mutated elsewhere, calling this again is
        // how the row refreshes.
        headAdapter = new BaseRecyclerAdapter<MemberBean>(this, R.layout.item_activity_head, selectedAnswers) {
            @Override
            protected void convert(BaseViewHolder holder, MemberBean item, int position) {

                ImageView iv_head = (ImageView) holder.findView(R.id.item_iv_head);
                // The avatar path is looked up in the app cache by employee ID; the member's own
                // userAvatar field is not used here.
                String path = AppUtils.getCachedValue(item.getEmployeeID());
                GlideImageLoader.loadAvatar(context, path, iv_head);
            }
        };

        LinearLayoutManager headLinearLayoutManager = new LinearLayoutManager(this);
        headLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headRecycler.setLayoutManager(headLinearLayoutManager);
        headRecycler.setAdapter(headAdapter);
    }

    private void bindListeners() {
        arrowView.setOnClickListener(this);
        addRootLayout.setOnClickListener(this);
        // actionButton is the toolbar button that onCreate labels "发布" (publish).
        actionButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);

        // Forwards a finger lift on the avatar row to the root layout's click, so tapping the
        // avatars also opens the member picker; returning false keeps the row's own scrolling.
        headRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    addRootLayout.performClick();
                }
                return false;
            }
        });
    }

    /**
     * Copies all extras from the given intent and starts the screen with request code 10005, so
     * the caller receives the RESULT_OK set after a submit or delete.
     */
    public static void launch(Activity activity, Intent intent) {
        Intent mIntent = new Intent(activity, AddHomeWorkActivity.class);
        if (intent != null) {
            mIntent.putExtras(intent);
        }
        activity.startActivityForResult(mIntent, 10005);
    }

    /**
     * 提交数据
     */
    private void submitHomeWork(String action) {
        // Checks run in order: empty text, more than 1000 units as counted by
        // UserApi.countTextUnits, then no visible members; the first failure shows a message and
        // nothing is sent.
        String problemString = problemEdit.getText().toString().trim();
        // Check content
        if (TextUtils.isEmpty(problemString)) {
            showToast(this.getResources().getString(R.string.toast_problem_content_null));
            return;
        } else if (UserApi.countTextUnits(problemString) > 1000) {
            DialogConfig config = new DialogConfig(activity, this.getResources().getString(R.string.alert_reflect_content),
                    this.getResources().getString(R.string.alert_reflect_submit), "好");
            DialogHelper.showDialogNotCancelable(config, null);
            return;
        }
        // The check uses the filtered list, so a homework whose members are all flagged
        // "deleteByID" is rejected even though answers is not empty.
        if (0 == selectedAnswers.size()) {
            showToast(this.getResources().getString(R.string.toast_answers_null));
            return;
        }

        AddHomeWorkRequest request = new AddHomeWorkRequest();
        request.setQuestion(problemString);
        request.setMedicalClassId(String.valueOf(medicalClassId));
        request.setMedicalClassGroupId(String.valueOf(teamId));
        request.setEmployeeId(String.valueOf(UserSession.getEmployeeId()));
        request.setAction(action);

        // Only an update carries the homework ID read from the launch intent.
        if (action.equals("update")) {
            request.setId(homeWorkId);
        }

        // For an update only members with a non-empty action are sent; for an add every member not
        // flagged "deleteByID" is sent with its action forced to "add". With actions [null, "add",
        // "deleteByID"], update sends 2 members with "add" and "deleteByID", add sends 2 members
        // both marked "add".
        List<AddHomeWorkRequest.HomeWorkMember> members = new ArrayList<>();
        for (int i = 0; i < answers.size(); i++) {
            AddHomeWorkRequest.HomeWorkMember member = new AddHomeWorkRequest.HomeWorkMember();
            MemberBean temMem = answers.get(i);
            member.setEmployeeId(temMem.getEmployeeID());
            member.setHomeWorkId(temMem.getHomeWorkID());
            member.setId(temMem.getID());
            String action2 = temMem.getAction();
            member.setAction(action2);
            if ("update".equals(action)) {
                if (action2 != null && !action2.isEmpty()) {
                    members.add(member);
                }
            } else {
                if (!"deleteByID".equals(action2)) {
                    member.setAction("add");
                    members.add(member);
                }
            }
        }
        request.setMembers(members);
        showProgressOfType(ProgressDialog.ProgressType.submitting);
        RequestHelper.submitHomeWork(activity, request, new ResponseCallback() {
            @Override
            public void onResult(Object data, Exception ex) {
                try {
                    if (ex != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(AddHomeWorkActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {

                        JSONObject responseObject = (JSONObject) data;
                        boolean isSuccess = responseObject.getBoolean("success");
                        // A successful publish finishes the screen with RESULT_OK; a failure keeps
                        // the text and members so the user can retry.
                        if (isSuccess) {
                            showToast("发布成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ErrorDialogHelper.showRetryError(AddHomeWorkActivity.this, responseObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    Logger.error("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
                hideProgress();
            }
        });
    }


    private void initView() {
        addRootLayout = (RelativeLayout) findViewById(R.id.activity_add_rl);
        answerNameView = (TextView) findViewById(R.id.add_home_tv_answer_name);
        problemEdit = (EditText) findViewById(R.id.activity_add_edt_problem);
        headRecycler = (RecyclerView) findViewById(R.id.activity_add_rcv_head);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        bottomButton = (Button) findViewById(R.id.item_btn_bottom);
        arrowView = (ImageView) findViewById(R.id.activity_add_iv_arrow);

        // The delete button is shown only when editing an existing homework.
        bottomLayout.setVisibility(1 == mode ? View.VISIBLE : View.GONE);

        // In edit mode the members come from the intent; in add mode they are fetched, and the
        // avatar row is filled when loadMembers returns.
        if (1 == mode) {
            problemEdit.setText(AppUtils.nullToEmpty(question));
            if (answers != null) {
                selectedAnswers = filterDeletedMembers(answers);
                if (selectedAnswers.size() > 0) {
                    headRecycler.setVisibility(View.VISIBLE);
                    answerNameView.setVisibility(View.GONE);
                    setupHeadList();
                } else {
                    headRecycler.setVisibility(View.GONE);
                    answerNameView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            loadMembers(teamId);
        }

        iflyView = (IflyView) findViewById(R.id.myIflyView);
        scrollView = (ScrollView) findViewById(R.id.svView);

        // One handler receives both layout changes of the root view and the voice input view's
        // actions to adjust scrolling; in edit mode it is also given the bottom delete bar.
        KeyboardScrollHandler keyboardScrollHandler = new KeyboardScrollHandler(this, iflyView, scrollView);
        ((RelativeLayout) findViewById(R.id.rlRoot)).addOnLayoutChangeListener(keyboardScrollHandler);
        iflyView.setOnIflyActionListener(keyboardScrollHandler);
        if (1 == mode) {
            keyboardScrollHandler.setPendingView(bottomLayout);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from any child screen leave the current members unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }

        // Only request code 10002 is handled; its result replaces answers and oldAnswers with the
        // lists returned in the data.
        if (10002 == requestCode) {
            if (null == data) {
                return;
            }
            // The old list is emptied before the field is pointed at the returned list.
            answers.clear();
            answers = (List<MemberBean>) data.getSerializableExtra("answers");
            oldAnswers = (List<MemberBean>) data.getSerializableExtra("old_answers");
            // A missing "answers" extra becomes an empty list, so the filter below does not fail
            // and the placeholder text is shown instead of the avatar row.
            if (answers == null) {
                answers = new ArrayList<>();
            }
            selectedAnswers = filterDeletedMembers(answers);
            if (selectedAnswers != null && selectedAnswers.size() > 0) {
                headRecycler.setVisibility(View.VISIBLE);
                answerNameView.setVisibility(View.GONE);
                setupHeadList();
            } else {
                headRecycler.setVisibility(View.GONE);
                answerNameView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The picker receives the filtered list under "answers", so members already flagged
        // "deleteByID" are not part of what it is given.
        if (v == arrowView || v == addRootLayout) { // 转到编辑执行人
            Intent intent = new Intent();
            intent.putExtra("answers", (Serializable) selectedAnswers);
            intent.putExtra("old_answers", (Serializable) oldAnswers);
            intent.putExtra("TEAM_ID", teamId);
            SelectAnswersActivity.start(this, intent);
        } else if (v == actionButton) { // 发送
            // The mode decides the request action: edit mode sends "update" with the homework ID,
            // any other mode sends "add".
            if (1 == mode) {
                submitHomeWork("update");
            } else {
                submitHomeWork("add");
            }
        } else if (v == bottomButton) {//删除作业
            // The delete request is sent only after the user confirms; cancelling does nothing.
            DialogConfig alertcofig = new DialogConfig(activity, "提示", getResources().getString(R.string.alert_delete_homework), "确认", "取消", 14, R.color.warmGrey);
            DialogHelper.showConfirmDialog(alertcofig, new PopupAlertDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteHomeWork(homeWorkId);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out behind the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setRightButtonText("发布");
        setRightButtonTextColor(getResources().getColorStateList(R.color.red_text));

        // Extras first, then views (which use the extras), then listeners (which need the views).
        readIntentExtras();
        initView();
        bindListeners();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_homework;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees Glide's in-memory image cache, which holds the avatar images loaded on this
        // screen.
        Glide.get(this).clearMemory();
    }
}
