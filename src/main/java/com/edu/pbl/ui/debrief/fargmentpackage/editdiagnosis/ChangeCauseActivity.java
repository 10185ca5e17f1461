/*
 * Collects one diagnosis-change reason and saves it through AnswerApi.saveChangeReason for the
 * class, team and scenario ids taken from the intent. The first entry of onlyOneReasonList, if
 * any, prefills the field. The action button checks length and emptiness and disables itself while
 * the request runs. The screen finishes with RESULT_OK only when the server reports success, and
 * any other outcome shows a dialog and enables the button again.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AnswerApi;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.KeyboardScrollHandler;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChangeCauseActivity extends BaseActivity implements View.OnClickListener {

    private EditText reasonEdit;
    private ScrollView scrollView;
    private IflyView iflyView;
    private int teamId, medicalClassId, medicalCaseScenarioId;
    private ArrayList<String> onlyOneReasons = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_diagnosis_cause;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "诊断更改原因", true);
        teamId = getIntent().getIntExtra("teamId", 0);
        medicalClassId = getIntent().getIntExtra("medicalClassID", 0);
        medicalCaseScenarioId = getIntent().getIntExtra("medicalCaseScenarioID", 0);
        // getStringArrayListExtra returns null when the extra is absent, which is why the check
        // below tests for null.
        onlyOneReasons = getIntent().getStringArrayListExtra("onlyOneReasonList");
        reasonEdit = findViewById(R.id.editReason);
        // Only the first reason is used, and any further entries are ignored.
        if (onlyOneReasons != null && onlyOneReasons.size() > 0) {
            reasonEdit.setText(onlyOneReasons.get(0));
        }
        actionButton.setText("完成");
        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));
        actionButton.setOnClickListener(this);
        iflyView = findViewById(R.id.myIflyView);
        scrollView = findViewById(R.id.svView);
        KeyboardScrollHandler keyboardHandler = new KeyboardScrollHandler(this, iflyView, scrollView);
        ((RelativeLayout) findViewById(R.id.rlRoot)).addOnLayoutChangeListener(keyboardHandler);
        iflyView.setOnIflyActionListener(keyboardHandler);
    }

    @Override
    public void onClick(View view) {
        // The listener is registered only on actionButton, so no view check is made.
        String reason = reasonEdit.getText().toString();
        int unitCount = UserApi.countTextUnits(reason);
        // The limit here is 1000 units, half that of the analysis text.
        if (unitCount > 1000) {
            DialogHelper.showDialogNotCancelable(new DialogConfig(this, "Oops！您提交的内容太长了！", "请精简内容后提交", "好"), null);
            return;
        }
        // Only an exactly empty string is rejected, so text made only of spaces is still
        // submitted.
        if (!reason.equals("")) {
            actionButton.setEnabled(false);
            submitReason(reason);
        } else {
            showToast(getResources().getString(R.string.fill_reasons_diagnosis));
        }
    }

    private void submitReason(String reason) {
        showProgressOfType(ProgressDialog.ProgressType.submitting);
        AnswerApi.saveChangeReason(medicalClassId, teamId, medicalCaseScenarioId, reason, this, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(ChangeCauseActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        actionButton.setEnabled(true);
                    } else {
                        JSONObject response = (JSONObject) result;
                        if (response.getBoolean("success")) {
                            // No data intent is attached, and the caller only sees RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ErrorDialogHelper.showRetryError(ChangeCauseActivity.this, response);
                            actionButton.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(ChangeCauseActivity.this, "服务器繁忙", "请重试", "好"), null);
                    actionButton.setEnabled(true);
                }
                // Runs after the try/catch, so the progress dialog closes on every outcome.
                hideProgress();
            }
        });
    }
}
