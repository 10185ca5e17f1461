/*
 * Lets a student write or edit a reflection and submit it. onCreate reads medicalClassID, teamId
 * and type from the launching Intent, fills the text box with any description passed in, and wires
 * the toolbar's right button to submitReflection. submitReflection builds an updateEvaluation
 * request that carries one self-check entry with action add, shows a loading dialog and sends it
 * through RequestSender.submitEvaluate. On a success response the screen returns RESULT_OK with
 * the type extra and finishes; on any other outcome it shows a dialog and stays open.
 */
package com.edu.pbl.ui.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.RequestSender;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学员自查反思：从 EvaluateActivity 打开（medicalClassID、teamId、type 5、已有的 description），
 * 提交为 /Evaluation 的 evaluationSelfcheck，成功后带 type 返回。
 */
public class ReflectionActivity extends BaseActivity {
    private EditText contentEdit;
    private int medicalClassId;
    private int teamId;
    /**
     * Defaults to 5 when the Intent has no type. It is passed to submitEvaluate and echoed back in
     * the result Intent, so the caller can tell which evaluation was submitted.
     */
    private int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reflection;
    }

    private void submitReflection() {
        String description = contentEdit.getText().toString().trim();
        // Input made only of whitespace is empty after trim, so nothing is sent.
        if (description.length() == 0) {
            showToast("请输入反思内容");
            return;
        }
        EvaluateRequest request = new EvaluateRequest();
        request.setAction("updateEvaluation");
        // Both ids are sent as strings, so an id missing from the Intent goes out as "-1".
        request.setMedicalClassID(String.valueOf(medicalClassId));
        request.setMedicalClassGroupID(String.valueOf(teamId));
        request.setEmployeeID(UserSession.getEmployeeId());
        EvaluateRequest.EvaluationSelfCheck selfCheck = new EvaluateRequest.EvaluationSelfCheck();
        // The employee id is set both on the outer request and on the self-check entry.
        selfCheck.setEmployeeID(UserSession.getEmployeeId());
        selfCheck.setDescription(description);
        selfCheck.setAction("add");
        List<EvaluateRequest.EvaluationSelfCheck> selfChecks = new ArrayList<>();
        selfChecks.add(selfCheck);
        request.setEvaluationSelfcheck(selfChecks);
        showProgressOfType(ProgressDialog.ProgressType.loading);
        RequestSender.submitEvaluate(request, type, this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                // The progress dialog is hidden first, so it closes on every outcome, including
                // the catch branch.
                hideProgress();
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(ReflectionActivity.this, "服务器繁忙", "请重试", "好"), null);
                    } else {
                        // A response that is not a JSONObject, or that lacks a boolean success
                        // key, throws here and reaches the catch, which shows the same busy dialog
                        // as a network error.
                        JSONObject resp = (JSONObject) response;
                        if (resp.getBoolean("success")) {
                            showToast("提交成功");
                            Intent data = new Intent();
                            data.putExtra("type", type);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ErrorDialogHelper.showErrorMessage(ReflectionActivity.this, resp, "提交失败");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DialogHelper.showDialogNotCancelable(new DialogConfig(ReflectionActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "反思", true);
        medicalClassId = getIntent().getIntExtra("medicalClassID", -1);
        teamId = getIntent().getIntExtra("teamId", -1);
        type = getIntent().getIntExtra("type", 5);
        contentEdit = findViewById(R.id.et_reflection_content);
        String description = getIntent().getStringExtra("description");
        // A null description leaves the box with its layout default, so a new reflection starts
        // empty.
        if (description != null) {
            contentEdit.setText(description);
        }
        setRightButtonText("提交");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReflection();
            }
        });
    }
}
