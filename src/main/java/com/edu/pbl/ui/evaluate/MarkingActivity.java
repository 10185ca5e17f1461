/*
 * Lets a user view or submit scores on a list of marking items for one person in a class group.
 * onCreate reads the launching extras and loads the item list from the student or supervisor
 * rating endpoint into markingModels, which a MarkingAdapter wraps. Outside the student app, the
 * student path then fetches per-item grades and counts for that person and rebuilds the adapter.
 * The submit button runs one or two confirmation dialogs. It then copies the adapter's grades into
 * an EvaluateRequest whose list field depends on type, sends it, and returns the type and person
 * ID to the caller with RESULT_OK.
 */
package com.edu.pbl.ui.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.evaluate.marking.MarkingAdapter;
import com.edu.pbl.ui.evaluate.marking.MarkingModle;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RequestSender;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkingActivity extends BaseActivity {
    /**
     * Selects which request list carries the scores: 1 fills setEvaluationSelf, 2
     * setEvaluationStudent, 3 setEvaluationStudentTeacher, 4 setEvaluationTeacherStudent; any
     * other value sends the request with none of them set.
     */
    private int type;
    /**
     * Makes the adapter editable, and together with the app check in onCreate keeps the submit
     * button visible.
     */
    private boolean isSelfClass = false;
    private boolean isTeacher = false;
    private int teamId;
    /**
     * ID of the person being evaluated, read from the intent; it is also passed to the grade query
     * and returned as the "member" result extra.
     */
    private String employeeId;
    private int medicalClassId;

    private ListView listView;
    private TextView submitButton;

    /**
     * Kept so the anonymous callbacks below can pass the activity where a Context is needed.
     */
    private Context context = this;

    /**
     * Shared by both item loaders, loadMarkingGrades and the submit handler; loaders append to it,
     * and every adapter built here wraps this same list.
     */
    private List<MarkingModle> markingModels = new ArrayList<>();
    private MarkingAdapter adapter;

    /**
     * Evaluation records passed in by the caller; when non-null the submit button is hidden and
     * the adapter is given these records, otherwise it stays null.
     */
    private List<EvaluateRequest.EvaluationData> evaluations;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_marking;
    }

    /**
     * The type parameter is final because the callback copies it into the result intent.
     * hideProgress sits after the try block, so the progress indicator closes after success,
     * failure and exceptions alike.
     */
    private void sendEvaluation(EvaluateRequest request,final int type) {
        showProgressOfType(ProgressDialog.ProgressType.loading);
        RequestSender.submitEvaluate(request, type, context, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好"), null);
                    } else {
                        // A malformed response, such as one missing the "success" key, throws into
                        // the catch block and shows the same busy dialog as a network error.
                        JSONObject resp = (JSONObject) response;
                        if (resp.getBoolean("success")) {
                            showToast("提交成功");
                            // The caller gets the evaluation type and the evaluated person's ID;
                            // for type 1 this is still the intent's employeeId, not the signed-in
                            // user.
                            Intent data=new Intent();
                            data.putExtra("type",type);
                            //被评价对象
                            data.putExtra("member",employeeId);
                            setResult(RESULT_OK,data);
                            finish();
                        } else {
                            ErrorDialogHelper.showErrorMessage(context, resp, "评价失败");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.error("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好"), null);
                }
                hideProgress();
            }
        });
    }
    /**
     * Builds the update request from the IDs read in loadIntentExtras; if those extras were
     * absent, the IDs go out as "-1".
     */
    private void submitEvaluation() {
        EvaluateRequest request = new EvaluateRequest();
        request.setAction("updateEvaluation");
        request.setMedicalClassID(String.valueOf(medicalClassId));
        request.setMedicalClassGroupID(String.valueOf(teamId));
        request.setEmployeeID(UserSession.getEmployeeId());
        switch (type) {
            case 1:
                // Self-evaluation targets the signed-in user rather than the intent's employeeId.
                request.setEvaluationSelf(buildEvaluationData(UserSession.getEmployeeId()));
                break;
            case 2:
                request.setEvaluationStudent(buildEvaluationData(employeeId));
                break;
            case 3:
                request.setEvaluationStudentTeacher(buildEvaluationData(employeeId));
                break;
            case 4:
                request.setEvaluationTeacherStudent(buildEvaluationData(employeeId));
                break;
        }
        sendEvaluation(request,type);
    }

    /**
     * Must run before any loader, because the loaders, the button visibility check and the request
     * all read these fields. Missing extras give -1 for the IDs, type 1 and false for the flags;
     * "evaluate" stays null when absent, which keeps the submit button available and leaves the
     * adapter without records.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        isTeacher = intent.getBooleanExtra("isTeacher", false);
        teamId = intent.getIntExtra("teamId", -1);
        medicalClassId = intent.getIntExtra("medicalClassID", -1);
        type = intent.getIntExtra("type", 1);
        employeeId = intent.getStringExtra("employeeId");
        evaluations = (List<EvaluateRequest.EvaluationData>) intent.getSerializableExtra("evaluate");
        isSelfClass = intent.getBooleanExtra("isSelfClass", false);
    }

    /***
     * 向列表中增加数据
     *
     * @param employeeId
     */
    private List<EvaluateRequest.EvaluationData> buildEvaluationData(String employeeId) {
        List<EvaluateRequest.EvaluationData> evaluationData = new ArrayList<>();
        for (int i = 0; i < adapter.getMarkings().size(); i++) {
            EvaluateRequest.EvaluationData evaluation = new EvaluateRequest.EvaluationData();
            MarkingModle markingModle = adapter.getMarkings().get(i);
            evaluation.setEmployeeID(employeeId);
            evaluation.setEvaluationValue(String.valueOf(markingModle.getGrade()));
            evaluation.setEvaluationType(String.valueOf(markingModle.getId()));
            evaluation.setEvaluationEmployeeID(UserSession.getEmployeeId());
            evaluation.setAction("add");
            evaluationData.add(evaluation);
        }
        return evaluationData;
    }


    /**
     * Fetches the student rating items. Outside the student app the progress indicator stays up
     * and loadMarkingGrades hides it when it finishes, so every branch here hides it itself
     * instead of once at the end.
     */
    private void loadStudentMarkingItems() {
        showProgressOfType(ProgressDialog.ProgressType.loading);
        RequestSender.queryStudentRating(context, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        hideProgress();
                        DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject resp = (JSONObject) response;
                        if (resp.getBoolean("success")) {
                            JSONArray array = resp.getJSONArray("data");
                            Log.i("1---data---1", array.toString());
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    MarkingModle modle = new MarkingModle();
                                    modle.setId(JsonUtils.getIntOrDefault(array.getJSONObject(i), "ID"));
                                    modle.setContent(JsonUtils.getStringOrNull(array.getJSONObject(i), "name"));
                                    // Every item starts at grade 0, which the submit handler
                                    // treats as a row the user has not graded.
                                    modle.setGrade(0);
                                    markingModels.add(modle);
                                }
                                adapter = new MarkingAdapter(markingModels, MarkingActivity.this);
                                adapter.setEditable(isSelfClass);

                                if (evaluations != null) {
                                    adapter.setEvaluationList(evaluations);
                                }
                                listView.setAdapter(adapter);
                                // Only outside the student app are the evaluated person's existing
                                // grades and counts loaded into the rows.
                                if (!AppUtils.isStudentApp(context)) {
                                    loadMarkingGrades();
                                } else {
                                    hideProgress();
                                }
                            }
                        } else {
                            hideProgress();
                            ErrorDialogHelper.showRetryError(context, resp);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    hideProgress();
                }
            }
        });
    }

    /**
     * Parses items the same way as the student loader, but from the supervisor endpoint; it never
     * fetches grades and hides the progress indicator once, after every outcome.
     */
    private void loadTeacherMarkingItems() {
        RequestSender.querySupervisorRating(context, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject resp = (JSONObject) response;
                        if (resp.getBoolean("success")) {
                            JSONArray array = resp.getJSONArray("data");
                            Log.i("1---data---1", array.toString());
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    MarkingModle modle = new MarkingModle();
                                    modle.setId(JsonUtils.getIntOrDefault(array.getJSONObject(i), "ID"));
                                    modle.setContent(JsonUtils.getStringOrNull(array.getJSONObject(i), "name"));
                                    modle.setGrade(0);
                                    markingModels.add(modle);
                                }
                                adapter = new MarkingAdapter(markingModels, MarkingActivity.this);
                                adapter.setEditable(isSelfClass);
                                if (evaluations != null) {
                                    adapter.setEvaluationList(evaluations);
                                }
                                listView.setAdapter(adapter);
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(context, resp);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();

            }
        });
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.markingList);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.markingBar);
        Toolbar toolbar = (Toolbar) relativeLayout.findViewById(R.id.toolbar);
        submitButton = (TextView) relativeLayout.findViewById(R.id.btn_bar);
        submitButton.setText("提交");
        submitButton.setTextColor(getResources().getColorStateList(R.color.red_text));

    }

    /**
     * Fills the evaluated person's per-item scores into rows that are already loaded. Each data
     * element is an object keyed by item ID as a string, and each value holds "other", "myself"
     * and "count". A row matches when getId() equals the parsed key, so keys with no matching row
     * change nothing, while a non-numeric key throws and ends in the busy dialog.
     */
    private void loadMarkingGrades() {
        RequestSender.queryGroupStudentEvaluation(teamId,medicalClassId,employeeId, context, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好"), null);
                    } else {
                        JSONObject resp = (JSONObject) response;
                        if (resp.getBoolean("success")) {
                            JSONArray array = resp.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jonObject = array.getJSONObject(i);
                                Iterator<String> keys = jonObject.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    JSONObject data = jonObject.getJSONObject(key);
                                    for (int j = 0; j < markingModels.size(); j++) {
                                        if (markingModels.get(j).getId() == Integer.parseInt(key)) {
                                            markingModels.get(j).setOtherGrade(data.getString("other"));
                                            markingModels.get(j).setMyselfGrade(data.getString("myself"));
                                            markingModels.get(j).setKey(Integer.parseInt(key));
                                            // A null or empty count becomes 0; {"count":"5"} gives
                                            // 5.
                                            String count = data.isNull("count") ? null : data.getString("count");
                                            int countNum = 0;
                                            if (count != null && !count.isEmpty()) {
                                                countNum = Integer.valueOf(count).intValue();
                                            }
                                            markingModels.get(j).setCount(countNum);
                                        }
                                    }
                                    // The adapter is rebuilt after every key so the list shows the
                                    // updated rows; only the last one built stays attached.
                                    adapter = new MarkingAdapter(markingModels, MarkingActivity.this);
                                    adapter.setEditable(isSelfClass);
                                    if (evaluations != null) {
                                        adapter.setEvaluationList(evaluations);
                                    }
                                    listView.setAdapter(adapter);
                                }
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(context, resp);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.error("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好"), null);
                }
                hideProgress();
            }
        });
    }

    /**
     * With no rows, the click only shows a toast. If any grade is still 0, the user confirms
     * twice: first the alert_evaluate_null dialog, then the final submit dialog. With every row
     * graded, only the final dialog appears. In every case submitEvaluation runs only from a
     * confirm callback.
     */
    private void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markingModels.size() == 0) {
                    showToast("暂无评价项");
                } else if (adapter.getGrades().contains(0)) {
                    DialogHelper.showConfirmDialog(new DialogConfig(MarkingActivity.this, getResources().getString(R.string.alert_evaluate_confirm), getResources().getString(R.string.alert_evaluate_null), "确认提交", "我要修改", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            DialogHelper.showConfirmDialog(new DialogConfig(MarkingActivity.this, getResources().getString(R.string.alert_submit), getResources().getString(R.string.alert_evaluate_no_revert), MarkingActivity.this.getResources().getString(R.string.Confirm), MarkingActivity.this.getResources().getString(R.string.cancel), 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    //提交
                                    submitEvaluation();
                                }
                            });
                        }
                    });
                } else {
                    DialogHelper.showConfirmDialog(new DialogConfig(MarkingActivity.this, getResources().getString(R.string.alert_submit), getResources().getString(R.string.alert_evaluate_no_revert), MarkingActivity.this.getResources().getString(R.string.Confirm), MarkingActivity.this.getResources().getString(R.string.cancel), 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            //提交
                            submitEvaluation();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lays the content out behind the status bar and requests light-status-bar styling.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setupToolbarWithText("white", "评价", true);
        bindViews();
        loadIntentExtras();
        //查看已有评价或无权提交时隐藏提交按钮
        if (evaluations != null || !isSelfClass && !AppUtils.isStudentApp(this)) {
            submitButton.setVisibility(View.GONE);
        }
        // The caller's isTeacher flag picks which rating endpoint supplies the items.
        if (isTeacher) {
            loadTeacherMarkingItems();
        } else {
            loadStudentMarkingItems();
        }
        // Registered after loading starts; a click before the items arrive finds markingModels
        // empty and only shows the toast.
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only on creation, so returning to the screen counts again.
        Analytics.trackEvent(this, "VALUATION_VIEW");
    }
}
