/*
 * Edits the analysis text and attached files of a diagnosis. It then either submits the whole
 * diagnosis update or passes the pending changes on to DiagnosisCauseActivity. analysisFiles holds
 * what the grid shows. Uploads made here go into addList, and removals of files that were already
 * saved go into deleteList, so the two lists hold the net change since the screen opened. checkNum
 * and the "check" extra decide whether the action button reads 完成 (submit here) or 下一步 (go on).
 * onActivityResult sends camera, gallery, document and viewer results to upload or removal, and a
 * successful result from the next screen (request 4) closes this one as well.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.adapter.ImageGridAdapter;
import com.edu.pbl.callback.UploadCallback;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.widget.PhotoOptionPopup;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.SelectPicturePopup;
import com.edu.pbl.utility.AnswerApi;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.KeyboardScrollHandler;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RequestHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements PhotoOptionPopup.FileActionListener so that the file popup opened in openFile can
 * call back into onDelete.
 */
public class AnalysisProblemsActivity extends BaseActivity implements View.OnClickListener, PhotoOptionPopup.FileActionListener {

    private EditText analysisEdit;
    /**
     * Files shown in the grid. The code changes this list in place and calls
     * adapter.notifyDataSetChanged() after each change.
     */
    private ArrayList<QuestionAnswerFileBean> analysisFiles;
    private RecyclerView analysisImageList;
    private String description;
    /**
     * checkNum 0 and 11 are the only values the code branches on, both for the button label and
     * for how diagnosisContent is built.
     */
    private int teamId, medicalClassId, checkNum, medicalCaseScenarioId;
    private ScrollView scrollView;
    private IflyView iflyView;
    private boolean checkMode;
    private SelectPicturePopup photoPicker;
    private PhotoOptionPopup filePopup;
    private ImageGridAdapter adapter;
    /**
     * Diagnosis entries and deleted diagnosis entries taken from the intent. buildContentJson
     * reads them only when checkNum is 11, and 下一步 forwards them unchanged.
     */
    private List<EditDiagnosisModel> editList, deleteEditList = new ArrayList<>();
    /**
     * A file sits in at most one of these lists. Removing a file that is in addList drops it from
     * addList instead of recording a deletion, so a file uploaded and then removed never reaches
     * the server.
     */
    private ArrayList<QuestionAnswerFileBean> addList = new ArrayList<>(), deleteList = new ArrayList<>();
    /**
     * Only read from the intent and forwarded to the next screen, never used here.
     */
    private ArrayList<String> onlyOneReasons = new ArrayList<>();


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_analysis_problems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "机制分析及问题", true);
        analysisImageList = findViewById(R.id.analysisProblemsImg);
        analysisEdit = findViewById(R.id.editAnalysis);
        description = getIntent().getStringExtra("description");
        teamId = getIntent().getIntExtra("teamId", 0);
        checkNum = getIntent().getIntExtra("checkNum", 0);
        medicalClassId = getIntent().getIntExtra("medicalClassID", 0);
        medicalCaseScenarioId = getIntent().getIntExtra("medicalCaseScenarioID", 0);
        // Replaces the empty default. getStringArrayListExtra returns null when the extra is
        // absent, and the value is forwarded as it is.
        onlyOneReasons = getIntent().getStringArrayListExtra("onlyOneReasonList");
        iflyView = findViewById(R.id.myIflyView);
        scrollView = findViewById(R.id.svView);
        // The same handler is registered as the root layout's change listener and as the voice
        // input view's action listener, so both feed one scroll adjustment.
        KeyboardScrollHandler keyboardHandler = new KeyboardScrollHandler(this, iflyView, scrollView);
        ((RelativeLayout) findViewById(R.id.rlRoot)).addOnLayoutChangeListener(keyboardHandler);
        iflyView.setOnIflyActionListener(keyboardHandler);

        analysisFiles = (ArrayList<QuestionAnswerFileBean>) getIntent().getSerializableExtra("analysisList");
        editList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra("editList");
        deleteEditList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra("deleteEditList");
        checkMode = getIntent().getBooleanExtra("check", false);
        analysisEdit.setText(description);
        // With no "analysisList" extra, the screen falls back to an empty list so that the adapter
        // and the size checks below can work.
        if (analysisFiles == null) {
            analysisFiles = new ArrayList<>();
        }
        photoPicker = new SelectPicturePopup(activity);
        // Must run after analysisFiles is non-null, because the adapter is built over that list.
        initList();

        // onClick compares the exact button text, so these labels choose the action: checkNum 0
        // with check true or checkNum 11 gives 完成 (submit), and checkNum 0 with check false gives
        // 下一步 (next screen).
        if (checkNum == 0) {
            if (checkMode) {
                actionButton.setText("完成");
            } else {
                actionButton.setText("下一步");
            }
        } else if (checkNum == 11) {
            actionButton.setText("完成");
        }

        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));
        actionButton.setOnClickListener(this);
        // Lets the grid lay out at full height inside the ScrollView instead of scrolling on its
        // own.
        analysisImageList.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initList() {
        adapter = new ImageGridAdapter(activity, analysisFiles, false);
        adapter.setOnItemClickListener(new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any position at or past the file count is treated as the add tile. For example,
                // with 3 files, position 3 opens the picture picker.
                if (position < analysisFiles.size()) {
                    openFile(analysisFiles.get(position));
                } else {
                    // The keyboard is hidden first so the popup is not covered.
                    setKeyboardShown(false);
                    photoPicker.showAt(analysisImageList);
                }
            }
        });

        // Five files per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 5);
        layoutManager.setAutoMeasureEnabled(true);
        analysisImageList.setLayoutManager(layoutManager);
        analysisImageList.setAdapter(adapter);
    }

    private void openFile(QuestionAnswerFileBean file) {
        setKeyboardShown(false);
        // A new popup is made for each tap. The field keeps it so that onDelete can dismiss it,
        // and only the image files are passed for the viewer's list.
        filePopup = new PhotoOptionPopup(activity, "queryDiagnosisAnalysisFile", file, this);
        filePopup.setPhotoList(getImageFiles());
        filePopup.showAtBottom(analysisImageList);
    }

    @Override
    public void onClick(View view) {
        if (view == actionButton) {
            String action = actionButton.getText().toString();
            // Both actions are blocked when the text exceeds 2000 units as counted by
            // UserApi.countTextUnits.
            int unitCount = UserApi.countTextUnits(analysisEdit.getText().toString());
            if (unitCount > 2000) {
                DialogHelper.showDialogNotCancelable(new DialogConfig(this, "Oops！您提交的内容太长了！", "请精简内容后提交", "好"), null);
                return;
            }
            if (action.equals("完成")) {
                // Disabled to stop a second submit while the request runs. Every failure path in
                // submit enables it again.
                actionButton.setEnabled(false);
                submit();
            } else if (action.equals("下一步")) {
                // Nothing is uploaded or deleted here. The pending add and delete lists travel to
                // the next screen together with the text.
                HashMap<String, List<QuestionAnswerFileBean>> m = getChangeMap();
                List<QuestionAnswerFileBean> delete = m.get("deleteList");
                List<QuestionAnswerFileBean> add = m.get("addList");
                Intent intent = new Intent(this, DiagnosisCauseActivity.class);
                intent.putExtra("description", analysisEdit.getText().toString());
                intent.putExtra("teamId", teamId);
                intent.putExtra("medicalClassID", medicalClassId);
                intent.putExtra("editList", (Serializable) editList);
                intent.putExtra("deleteList", (Serializable) delete);
                intent.putExtra("deleteEditList", (Serializable) deleteEditList);
                intent.putExtra("addList", (Serializable) add);
                intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioId);
                intent.putExtra("onlyOneReasonList", onlyOneReasons);
                // Request code 4 is matched in onActivityResult, which then closes this screen
                // too.
                startActivityForResult(intent, 4);
            }
        }
    }

    private void submit() {
        JSONObject object = buildSubmitJson();
        showProgressOfType(ProgressDialog.ProgressType.submitting);
        // Success closes the screen with RESULT_OK. A network error, a false "success" flag or any
        // exception while reading the response (such as a missing "success" key) shows a dialog
        // and enables the button again. hideProgress runs after every path.
        AnswerApi.updateDiagnosis(object, this, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(AnalysisProblemsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        actionButton.setEnabled(true);
                    } else {
                        JSONObject response = (JSONObject) result;
                        if (response.getBoolean("success")) {
                            Intent intent = new Intent(AnalysisProblemsActivity.this, EditDiagnosisActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ErrorDialogHelper.showRetryError(AnalysisProblemsActivity.this, response);
                            actionButton.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    actionButton.setEnabled(true);
                    DialogHelper.showDialogNotCancelable(new DialogConfig(AnalysisProblemsActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
                hideProgress();
            }
        });

    }

    /**
     * diagnosisContent is the full list of diagnosis actions when checkNum is 11, and an empty
     * array when it is 0. The ids are sent as strings through "" + concatenation.
     * diagnosisChangeReason is always an empty array from this screen. A JSONException is only
     * printed, and the object is returned as far as it was built.
     */
    private JSONObject buildSubmitJson() {
        JSONObject assembly = new JSONObject();
        JSONArray jsonArray = null;
        try {
            if (checkNum == 11) {
                jsonArray = buildContentJson();
            } else if (checkNum == 0) {
                jsonArray = new JSONArray();
            }
            JSONArray analysisArray = buildAnalysisJson();
            JSONArray reasonsArray = new JSONArray();
            assembly.put("medicalClassID", "" + medicalClassId);
            assembly.put("medicalClassGroupID", "" + teamId);
            assembly.put("medicalCaseScenarioId", "" + medicalCaseScenarioId);
            assembly.put("name", "诊断名称");
            assembly.put("employeeID", UserSession.getEmployeeId());
            assembly.put("diagnosisContent", jsonArray);
            assembly.put("diagnosisAnalysis", analysisArray);
            assembly.put("diagnosisChangeReason", reasonsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return assembly;
    }

    /**
     * Builds a one-element array holding the updateAnalysis entry with the current text. Its
     * diagnosisAnalysisFile lists every deletion first and then every addition. For example, one
     * removed saved file and one new upload give [{deleteByID}, {add}].
     */
    private JSONArray buildAnalysisJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject textObject = new JSONObject();
        textObject.put("action", "updateAnalysis");
        textObject.put("description", analysisEdit.getText().toString());
        JSONArray fileArray = new JSONArray();

        HashMap<String, List<QuestionAnswerFileBean>> m = getChangeMap();

        List<QuestionAnswerFileBean> delete = m.get("deleteList");
        List<QuestionAnswerFileBean> add = m.get("addList");
        for (int i = 0; i < delete.size(); i++) {
            JSONObject json = new JSONObject();
            json.put("action", "deleteByID");
            json.put("ID", delete.get(i).getID());
            fileArray.put(json);
        }
        for (int i = 0; i < add.size(); i++) {
            JSONObject json = new JSONObject();
            json.put("action", "add");
            json.put("showOrder", "");
            json.put("file", add.get(i).getFile());
            json.put("name", add.get(i).getName());
            json.put("type", add.get(i).getType());
            fileArray.put(json);
        }
        textObject.put("diagnosisAnalysisFile", fileArray);
        jsonArray.put(textObject);
        return jsonArray;
    }

    /**
     * Deletions come first. Then each entry of editList becomes "add" when its id is empty, or
     * "update" with its ID otherwise. showOrder is the list index as a string, for example A (id
     * "") gives add with showOrder "0" and B (id "7") gives update with showOrder "1".
     */
    private JSONArray buildContentJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < deleteEditList.size(); i++) {
            JSONObject json = new JSONObject();
            json.put("action", "deleteByID");
            json.put("ID", deleteEditList.get(i).getId());
            jsonArray.put(json);
        }
        for (int i = 0; i < editList.size(); i++) {
            JSONObject vindicateDiagnosis = new JSONObject();
            String id = editList.get(i).getId();
            if (id.equals("")) {
                vindicateDiagnosis.put("action", "add");
            } else {
                vindicateDiagnosis.put("action", "update");
                vindicateDiagnosis.put("ID", id);
            }
            vindicateDiagnosis.put("vindicateDiagnosisID", editList.get(i).getVindicateDiagnosisID());
            vindicateDiagnosis.put("name", editList.get(i).getName());
            vindicateDiagnosis.put("showOrder", "" + i);
            jsonArray.put(vindicateDiagnosis);
        }
        return jsonArray;
    }


    /**
     * Returns the live addList and deleteList rather than copies, so callers see later changes as
     * well.
     */
    private HashMap<String, List<QuestionAnswerFileBean>> getChangeMap() {
        HashMap<String, List<QuestionAnswerFileBean>> m = new HashMap<>();
        m.put("deleteList", deleteList);
        m.put("addList", addList);
        return m;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including a cancelled return from the next
        // screen.
        if (RESULT_OK != resultCode) return;
        switch (requestCode) {
            // Request 10 is a camera shot, read back from the file the picker created.
            case 10: {
                File file = photoPicker.getCameraFile();
                compressAndUpload(file);
                break;
            }
            // Request 11 is a gallery pick. A content URI is resolved to a file path through the
            // picker, and any other URI uses its own path.
            case 11: {
                Uri u = data.getData();
                String uri = u.toString();
                String path;
                if (uri.startsWith("content")) {
                    path = SelectPicturePopup.getPathFromIntent(activity, data);
                } else {
                    path = u.getPath();
                }
                File file = new File(path);
                compressAndUpload(file);
                break;
            }
            // Request code 14 is a document chosen in the file list (the picker's 文件), uploaded
            // with the type its name gives, as the answer screens do.
            case 14: {
                String path = data.getStringExtra("filePath");
                uploadFile(path, AppUtils.getFileTypeCode(path));
                break;
            }
            // Request 10003 returns files removed in the viewer. Entries without an ID are matched
            // to grid files by file path and the rest by ID. Each match then follows the same
            // add/delete net-change rule as onDelete.
            case 10003: {
                if (data != null) {
                    List<QuestionAnswerFileBean> del = (List<QuestionAnswerFileBean>) data.getSerializableExtra("photosDel");
                    List<QuestionAnswerFileBean> delList = new ArrayList<>();
                    for (int i = 0; i < del.size(); i++) {
                        QuestionAnswerFileBean one = del.get(i);
                        String id = one.getID();
                        String path = one.getFile();
                        for (int j = 0; j < analysisFiles.size(); j++) {
                            QuestionAnswerFileBean model = analysisFiles.get(j);
                            if (id == null || id.isEmpty()) {
                                if (path.equals(model.getFile())) {
                                    delList.add(model);
                                }
                            } else {
                                if (id.equals(model.getID())) {
                                    delList.add(model);
                                }
                            }
                        }
                    }
                    for (int j = 0; j < delList.size(); j++) {
                        QuestionAnswerFileBean a = delList.get(j);
                        // For example, a viewer deletion of a file uploaded this session only
                        // leaves addList. A deletion of a saved file is added to deleteList.
                        if (addList.contains(a)) {
                            addList.remove(a);
                        } else {
                            deleteList.add(a);
                        }
                    }
                    analysisFiles.removeAll(delList);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            // The next screen finished with RESULT_OK (checked above), so this screen also reports
            // RESULT_OK and closes.
            case 4: {
                setResult(RESULT_OK, new Intent(this, EditDiagnosisActivity.class));
                finish();
                break;
            }
        }
    }

    /**
     * Keeps only the files whose type passes AppUtils.isFlagSet. onDelete uses the same test to
     * word the prompt as a picture.
     */
    private ArrayList<QuestionAnswerFileBean> getImageFiles() {
        ArrayList<QuestionAnswerFileBean> imageFiles = new ArrayList<>();
        for (int i = 0; i < analysisFiles.size(); i++) {
            if (AppUtils.isFlagSet(analysisFiles.get(i).getType())) {
                imageFiles.add(analysisFiles.get(i));
            }
        }
        return imageFiles;
    }

    /**
     * Only the compressed copy is uploaded. If compression fails, nothing is uploaded and a
     * toast says so.
     */
    private void compressAndUpload(File file) {
        // Compression runs asynchronously at THIRD_GEAR, and the listener below receives the
        // result.
        Luban.get(activity)
                .load(file)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // A picture is sent with type "1" (a document with its own, case 14).
                        uploadFile(file.getPath(), "1");
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("上传失败");
                    }
                })
                .launch();
    }

    /**
     * On success the server's "upload" value is wrapped in a bean and appended to both addList and
     * analysisFiles, so it is shown and also sent at the next submit. Transport failure only logs
     * and hides progress, with no toast. A false "success" flag or bad JSON shows 上传失败.
     */
    private void uploadFile(final String path, final String showOrder) {
        showProgressOfType(ProgressDialog.ProgressType.loading);
        RequestHelper.uploadFile(activity, path, showOrder, new UploadCallback() {

            @Override
            public void onProgress(float progress) {
                Logger.error("uploadFile", "---" + progress);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                Logger.error("uploadFile", "---失败：" + e.toString());
                hideProgress();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("success")) {
                        Logger.error("uploadFile", "---成功：" + response);
                        String upload = obj.getString("upload");
                        QuestionAnswerFileBean bean = new QuestionAnswerFileBean(path, upload, showOrder);
                        // The name is the text after the last '/', for example "/sdcard/a/b.jpg"
                        // gives "b.jpg". With no '/' the whole path is used.
                        bean.setName(path.substring(path.lastIndexOf("/") + 1));
                        addList.add(bean);
                        analysisFiles.add(bean);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast("上传失败");
                        Logger.error("uploadFile", "---失败：" + response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败");
                }
                hideProgress();
            }

        });

    }

    @Override
    public void onDelete(QuestionAnswerFileBean file) {
        filePopup.dismissWithAnimation();
        String typeText = "确认要删除该文件吗？";
        if (AppUtils.isFlagSet(file.getType())) {
            typeText = "确认要删除该图片吗？";
        }
        DialogHelper.showConfirmDialog(new DialogConfig(activity, "提示", typeText, "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                analysisFiles.remove(file);
                if (addList.contains(file)) {
                    addList.remove(file);
                } else {
                    deleteList.add(file);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
