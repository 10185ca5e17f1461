/*
 * Collects a free-text reason for a diagnosis change and submits the whole pending edit as one
 * JSON request. onCreate reads the edits prepared by earlier screens from the launching intent:
 * the reordered diagnosis list, deleted entries, analysis files to add or delete, and the
 * description. It also prefills the reason and wires the action button. The button checks the
 * length and that the reason is not empty, disables itself, and calls submitDiagnosis.
 * submitDiagnosis builds the payload through buildSubmitJson and its three builders and posts it
 * with AnswerApi.updateDiagnosis. On success the activity returns RESULT_OK and finishes; on every
 * failure path a dialog is shown and the button is re-enabled so the user can retry.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AnswerApi;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.KeyboardScrollHandler;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisCauseActivity extends BaseActivity implements View.OnClickListener {


    private int teamId;
    private int medicalClassId;
    private String description;
    private EditText reasonEdit;
    private ArrayList<QuestionAnswerFileBean> deleteList;
    private ArrayList<QuestionAnswerFileBean> addList;
    private List<EditDiagnosisModel> editList;
    /**
     * Starts empty, but onCreate overwrites it with the intent extra, which can be null;
     * buildContentJson checks for null before iterating.
     */
    private List<EditDiagnosisModel> deleteEditList = new ArrayList<>();
    private int medicalCaseScenarioId;
    /**
     * Only the first element is used, to prefill the reason field.
     */
    private ArrayList<String> onlyOneReasonList=new ArrayList<>();
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_diagnosis_cause;
    }

    private IflyView iflyView;

    private ScrollView scrollView;
    /**
     * Produces a one-element array holding an updateAnalysis action with the description and one
     * file-operation list: all deletions by ID come first, then all additions. deleteList and
     * addList are iterated without a null check, so both extras must be present.
     */
    private JSONArray buildAnalysisJson() throws JSONException {
        JSONArray analysisJson=new JSONArray();
        JSONObject jsonObject=new JSONObject();

        jsonObject.put("action", "updateAnalysis");
        jsonObject.put("description", description);

        JSONArray jsonArray = new JSONArray();
        for(int i=0;i<deleteList.size();i++){
            JSONObject item=new JSONObject();
            item.put("action","deleteByID");
            item.put("ID",deleteList.get(i).getID());
            jsonArray.put(item);
        }
        for(int i=0;i<addList.size();i++){
            JSONObject item=new JSONObject();
            item.put("action","add");
            item.put("showOrder","");
            item.put("file",addList.get(i).getFile());
            item.put("name",addList.get(i).getName());
            item.put("type",addList.get(i).getType());
            jsonArray.put(item);
        }
        jsonObject.put("diagnosisAnalysisFile",jsonArray);
        analysisJson.put(jsonObject);
        return analysisJson;
    }
    /**
     * Wraps the current text of the reason field in a single add entry; the click handler has
     * already ensured it is non-empty and within the length limit.
     */
    private JSONArray buildReasonJson() throws JSONException {
        JSONArray reasonJson=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("action","add");
        jsonObject.put("reason",reasonEdit.getText().toString());
        reasonJson.put(jsonObject);
        return reasonJson;
    }
    /**
     * Lists deletions first, then every remaining row in display order. A row with an empty id
     * becomes an add; any other id becomes an update carrying that ID. showOrder is the zero-based
     * index as a string. For example, editList [A(id ""), B(id "7")] gives {add, A, showOrder "0"}
     * and {update, ID "7", B, showOrder "1"}.
     */
    private JSONArray buildContentJson() throws JSONException {
        JSONArray contentJson=new JSONArray();
        if(deleteEditList!=null){
            for (int i = 0; i < deleteEditList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("action","deleteByID");
                object.put("ID",deleteEditList.get(i).getId());
                contentJson.put(object);
            }

        }
        if(editList!=null) {
            for (int i = 0; i < editList.size(); i++) {
                JSONObject object = new JSONObject();
                String id = editList.get(i).getId();
                if (id.equals("")) {
                    object.put("action", "add");
                } else {
                    object.put("action", "update");
                    object.put("ID", id);
                }
                object.put("vindicateDiagnosisID",editList.get(i).getVindicateDiagnosisID());
                object.put("name", editList.get(i).getName());
                object.put("showOrder", "" + i);
                contentJson.put(object);
            }
        }
        return contentJson;
    }
    /**
     * The three builders run before any field is put on the object, so a JSONException in any of
     * them returns an empty object, which is still submitted. The numeric ids are sent as strings
     * by appending "".
     */
    private JSONObject buildSubmitJson(){
        JSONObject object=new JSONObject();
        try {
            JSONArray diagnosisContentJson=buildContentJson();
            JSONArray analysisJson=buildAnalysisJson();
            JSONArray buildReasonJson=buildReasonJson();
            object.put("medicalClassID",medicalClassId+"");
            object.put("medicalClassGroupID",teamId+"");
            object.put("medicalCaseScenarioId",medicalCaseScenarioId+"");
            object.put("name","诊断名称");
            object.put("employeeID", UserPrefs.getEmployeeId());
            object.put("diagnosisContent",diagnosisContentJson);
            object.put("diagnosisAnalysis",analysisJson);
            object.put("diagnosisChangeReason",buildReasonJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    private void submitDiagnosis() {
        JSONObject submitJson = buildSubmitJson();
        // The progress indicator is shown only after the payload is built. hideProgress at the end
        // of the callback runs on every path, because it sits after the try/catch.
        showProgressOfType(ProgressDialog.ProgressType.submitting);
        AnswerApi.updateDiagnosis(submitJson, DiagnosisCauseActivity.this, new Callback2() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(DiagnosisCauseActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        // The click handler disabled the button before submitting, so every
                        // failure branch must re-enable it or the user cannot retry.
                        actionButton.setEnabled(true);
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // The result intent only carries RESULT_OK back to the caller.
                            // EditDiagnosisActivity, further up the chain, reacts to RESULT_OK on
                            // request code 3 by finishing too.
                            Intent intent = new Intent(DiagnosisCauseActivity.this, AnalysisProblemsActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();

                        } else {
                            ErrorDialogHelper.showRetryError(DiagnosisCauseActivity.this, jsonObject);
                            actionButton.setEnabled(true);
                        }
                    }

                } catch (Exception e) {
                    // Reached when the response is not a JSONObject or has no boolean "success"
                    // field. It also catches errors thrown while showing the dialogs above.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(DiagnosisCauseActivity.this, "服务器繁忙", "请重试", "好"), null);
                    actionButton.setEnabled(true);
                }


                hideProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white","诊断更改原因",true);
        // Missing int extras default to 0 and are still sent in the payload as "0".
        description=getIntent().getStringExtra("description");
        teamId=getIntent().getIntExtra("teamId",0);
        medicalClassId=getIntent().getIntExtra("medicalClassID",0);
        deleteList= (ArrayList<QuestionAnswerFileBean>) getIntent().getSerializableExtra("deleteList");
        addList= (ArrayList<QuestionAnswerFileBean>) getIntent().getSerializableExtra("addList");
        editList= (List<EditDiagnosisModel>) getIntent().getSerializableExtra("editList");
        deleteEditList= (List<EditDiagnosisModel>) getIntent().getSerializableExtra("deleteEditList");
        medicalCaseScenarioId=getIntent().getIntExtra("medicalCaseScenarioID",0);
        onlyOneReasonList=getIntent().getStringArrayListExtra("onlyOneReasonList");
        reasonEdit = (EditText) findViewById(R.id.editReason);
        // Prefills the reason from an earlier entry so the user can reuse it; the list may be null
        // when the extra is absent.
        if(onlyOneReasonList!=null&&onlyOneReasonList.size()>0){
            reasonEdit.setText(onlyOneReasonList.get(0));
        }
        actionButton.setText("完成");
        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString();
                // Length is checked before emptiness, so a too-long reason gets the dialog and an
                // empty one gets the toast. The limit of 1000 is in the units that
                // UserApi.countTextUnits returns, not necessarily Java chars.
                if (UserApi.countTextUnits(reason) <= 1000) {
                    if (!reason.equals("")) {
                    // Disabling before the request stops a second tap from submitting the same
                    // change twice while the first is in flight.
                    actionButton.setEnabled(false);
                submitDiagnosis();
            }else{
                showToast(getResources().getString(R.string.fill_reasons_diagnosis));
            }
        }else{
            DialogHelper.showDialogNotCancelable(new DialogConfig(DiagnosisCauseActivity.this, "Oops！您提交的内容太长了！", "请精简内容后提交", "好"), null);
        }
    }
});
        iflyView= (IflyView) findViewById(R.id.myIflyView);
        scrollView=(ScrollView) findViewById(R.id.svView);
        // One handler serves both as the root layout's change listener and as the IflyView action
        // listener, so the scroll view can react to both keyboard and voice-input events.
        KeyboardScrollHandler keyboardScrollHandler = new KeyboardScrollHandler(this, iflyView, scrollView);
        RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        rlRoot.addOnLayoutChangeListener(keyboardScrollHandler);
        iflyView.setOnIflyActionListener(keyboardScrollHandler);
    }

    /**
     * Required by the implemented interface; the action button uses its own listener, so nothing
     * happens here.
     */
    @Override
    public void onClick(View v) {

    }
}
