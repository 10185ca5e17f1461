/*
 * Lets a student write an answer to a case-scenario question, attach photos and other files, and
 * submit it. It either creates a new answer or edits an existing one when the intent's flag is 1.
 * onCreate reads the intent, binds the views and creates the file lists, and only then fills the
 * five-column grid, so initView must run before initAdapter. Each file is uploaded as soon as it
 * is picked. answerFiles holds what the grid shows, while addedFiles and deletedFiles record the
 * changes made since the screen opened, and on submit those two lists become the file actions sent
 * with the answer text.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.adapter.ImageGridAdapter;
import com.edu.pbl.callback.UploadCallback;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.request.AddAnswerRequest;
import com.edu.pbl.request.DebriefRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.widget.PhotoOptionPopup;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.SelectPicturePopup;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.KeyboardScrollHandler;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.MixedRequests;
import com.edu.pbl.utility.RequestHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AnswerProblemActivity extends BaseActivity implements View.OnClickListener, PhotoOptionPopup.FileActionListener {
    private RecyclerView recyclerView;
    private EditText resultEdit, sourceEdit;
    private TextView questionView;
    private ImageView iconView;
    private ScrollView scrollView;

    private SelectPicturePopup photoPicker;
    private ImageGridAdapter adapter;

    /**
     * Files currently shown in the grid; the adapter is built over this list, so every change to
     * it is followed by notifyDataSetChanged.
     */
    private ArrayList<QuestionAnswerFileBean> answerFiles;
    /**
     * Files uploaded on this screen but not yet submitted; on submit they are sent with action
     * "add".
     */
    private ArrayList<QuestionAnswerFileBean> addedFiles;
    /**
     * Files that were loaded from the saved answer and then removed here; on submit they are sent
     * with action "deleteByID".
     */
    private ArrayList<QuestionAnswerFileBean> deletedFiles;
    private QuestionAnswerInfo answerInfo;
    private String question;
    /**
     * 1 means editing a saved answer; when the extra is absent it is -1, which is treated as a new
     * answer.
     */
    private int flag;
    private String medicalClassId;
    private String medicalClassGroupId;
    private String medicalCaseScenarioQuestionId;
    private PhotoOptionPopup fileQueryHelper;
    private IflyView iflyView;
    /**
     * Counts uploads started but not yet answered, so onResume does not hide a progress dialog
     * that an upload still needs.
     */
    private int pendingUploads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏样式
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("white", "作答", true);
        setRightButtonText("提交");
        setRightButtonTextColor(getResources().getColorStateList(R.color.red_text));
        // Order matters: initView creates answerFiles and binds resultEdit, both of which
        // initAdapter uses.
        initIntentData();
        initView();
        initListeners();
        initAdapter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_answer_homework;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the camera or gallery resumes the activity while an upload may still be
        // running; the dialog is left up until that upload's callback hides it.
        if (pendingUploads == 0) {
            hideProgress();
        }
    }

    private void initIntentData() {
        question = getIntent().getStringExtra("question");
        String answerBean = getIntent().getStringExtra("answerBean");
        // A missing "answerBean" extra gives a null JSON string, so Gson returns null and
        // initAdapter skips pre-filling.
        answerInfo = new Gson().fromJson(answerBean,QuestionAnswerInfo.class);
        flag = getIntent().getIntExtra("flag",-1);
        medicalClassId = getIntent().getStringExtra("medicalClassID");
        medicalClassGroupId = getIntent().getStringExtra("medicalClassGroupID");
        medicalCaseScenarioQuestionId = getIntent().getStringExtra("medicalCaseScenarioQuestionID");
        String technologySmartClassHomeworkID = getIntent().getStringExtra("ID");
    }

    private void initAdapter() {
        adapter = new ImageGridAdapter(context, answerFiles, false);
        adapter.setOnItemClickListener(new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions below the file count open that file's options; any later cell, past
                // the last file, opens the picture picker instead.
                if (position < answerFiles.size()) {
                    openFileQuery(answerFiles.get(position));
                } else {
                    toggleKeyboard(false);
                    photoPicker.showAt(recyclerView);
                }
            }
        });
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Edit mode pre-fills the answer text and rebuilds answerFiles from the saved answer;
        // these beans are not in addedFiles, so removing one later records a deletion.
        if(1 == flag) {
            if (answerInfo != null) {
                resultEdit.setText(AppUtils.nullToEmpty(answerInfo.getAnswer()));
                List<QuestionAnswerFileBean> answerFileInfo = answerInfo.getMedicalCaseScenarioQuestionAnswerFile();
                answerFiles.clear();
                for (int i = 0; i < answerFileInfo.size(); i++) {
                    QuestionAnswerFileBean bean = new QuestionAnswerFileBean();
                    answerFileInfo.get(i).getName();
                    String type = answerFileInfo.get(i).getType();
                    bean.setType(type);
                    bean.setID(answerFileInfo.get(i).getID());
                    bean.setMd5(answerFileInfo.get(i).getMd5());
                    if (AppUtils.isFlagSet(type)) {
                        String md5 = answerFileInfo.get(i).getMd5();
                        if (md5 == null) md5 = "";
                        // Saved images map to a local cached name built from ID and md5, e.g. ID
                        // 42 with md5 "ab" gives "ImgqueryQuestionAnswerFile42_ab.png", and a null
                        // md5 gives "ImgqueryQuestionAnswerFile42_.png".
                        String path = "ImgqueryQuestionAnswerFile" + answerFileInfo.get(i).getID() + "_" + md5 + ".png";
                        bean.setPath((new StoragePaths()).getImagesPath() + "/" + path);
                        bean.setName(path);
                    } else {
                        // Non-image files keep the server-side name as both path and display name.
                        bean.setPath(answerFileInfo.get(i).getName());
                        bean.setName(answerFileInfo.get(i).getName());
                    }
                    answerFiles.add(bean);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initListeners(){
        actionButton.setOnClickListener(this);
    }

    private void openFileQuery(QuestionAnswerFileBean item) {
        toggleKeyboard(false);
        // A new popup is created for each tap, and onDelete dismisses the latest one through this
        // field.
        fileQueryHelper = new PhotoOptionPopup(context, "queryQuestionAnswerFile", item,this);
        fileQueryHelper.setPhotoList(getImageFiles());
        fileQueryHelper.showAtBottom(recyclerView);
    }

    /**
     * The argument is the action name, "addQuestionAnswer" or "updateQuestionAnswer", not an
     * employee ID. Empty text only shows a toast, and text over 1000 units shows a dialog that
     * cannot be cancelled; in both cases nothing is sent.
     */
    private void submitAnswer(final String employeeID) {
        String result = resultEdit.getText().toString().trim();
        if (TextUtils.isEmpty(result)) {
            showToast(getResources().getString(R.string.toast_answer_null));
        }
        else if (UserApi.countTextUnits(result) > 1000) {
            DialogHelper.showDialogNotCancelable(
                    new DialogConfig(
                            context,
                            getResources().getString(R.string.alert_reflect_content),
                            getResources().getString(R.string.alert_reflect_submit),
                            "好"
                    ),
                    null
            );
        }
        else {
            // The fields are filled as the request expects them here: the trimmed answer text goes
            // in the student-id field, the action name in the employee-id field and the question
            // ID in the name field.
            DebriefRequest requestData = new DebriefRequest();
            requestData.setTeacherId(UserPrefs.getEmployeeId());
            requestData.setStudentId(result); //answer
            requestData.setEmployeeId(employeeID);
            requestData.setClassId(medicalClassId);
            requestData.setGroupId(medicalClassGroupId);
            requestData.setName(medicalCaseScenarioQuestionId);
            if ("updateQuestionAnswer".equals(employeeID)) {
                // Only an update carries the saved answer's ID.
                requestData.setId(String.valueOf(answerInfo.getID()));
            }
            List<AddAnswerRequest.AnswerFile> files = new ArrayList<>();
            // Only changes are sent, deletions first and then additions; files that were unchanged
            // in edit mode are not listed.
            List<QuestionAnswerFileBean> uploadFiles = collectFileChanges();
            files.addAll(buildRequestFiles(uploadFiles));
            requestData.setAnswerFiles(files);
            showProgressOfType(ProgressDialog.ProgressType.submitting);
            MixedRequests.saveQuestionAnswer(context, requestData, new ResponseCallback() {
                @Override
                public void onResult(Object data, Exception err) {
                    // Any exception while reading the response, such as a missing "success" key or
                    // a non-JSON result, shows the same busy dialog as a network error.
                    try {
                        if (err != null) {
                            DialogHelper.showDialogNotCancelable(
                                    new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                    null
                            );
                        } else {
                            JSONObject resData = (JSONObject) data;
                            if (resData.getBoolean("success")) {
                                showToast("提交成功");
                                // RESULT_OK tells the calling screen the answer was saved before
                                // this one closes.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ErrorDialogHelper.showRetryError(context, resData);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                null
                        );
                        Logger.error("Exception","Failed to handle WebAPI response: "+ex.getMessage());
                    }
                    // Runs on every outcome, so the submitting dialog never stays up after a
                    // response.
                    hideProgress();
                }
            });
        }
    }

    private List<AddAnswerRequest.AnswerFile> buildRequestFiles(List<QuestionAnswerFileBean> mediaFiles) {
        List<AddAnswerRequest.AnswerFile> files = new ArrayList<>();

        // When AppConfig.defaultFileBean is in the list, the last element is left out; e.g. 3
        // entries that include it send only the first 2. This relies on that entry being last.
        int size = mediaFiles.size();
        if (!mediaFiles.contains(AppConfig.defaultFileBean))
            size = mediaFiles.size();
        else
            size = mediaFiles.size() - 1;

        for (int i = 0; i < size; i++) {
            AddAnswerRequest.AnswerFile file = new AddAnswerRequest.AnswerFile();
            file.setFile(mediaFiles.get(i).getFile());
            file.setType(mediaFiles.get(i).getType());
            //编辑状态下
            if (1 == flag) {
                file.setName(mediaFiles.get(i).getName());
                file.setId(mediaFiles.get(i).getID());
                file.setAction(mediaFiles.get(i).getAction());
            }
            else {
                // In add mode the name is the part of the local path after the last slash, e.g.
                // "/sdcard/pics/a.png" gives "a.png"; no ID or action is set.
                String s = mediaFiles.get(i).getPath().trim();
                s = s.substring(s.lastIndexOf("/") + 1);
                file.setName(s);
            }
            files.add(file);
        }
        return files;
    }

    /**
     * Sets the action on the shared bean objects themselves, so the same beans in answerFiles
     * carry the action too.
     */
    private List<QuestionAnswerFileBean> collectFileChanges() {
        List<QuestionAnswerFileBean> uploadFiles = new ArrayList<>();
        uploadFiles.clear();
        for (int j = 0; j < deletedFiles.size(); j++) {
            QuestionAnswerFileBean fileBean = deletedFiles.get(j);
            fileBean.setAction("deleteByID");
            uploadFiles.add(fileBean);
        }
        for (int i = 0; i < addedFiles.size(); i++) {
            QuestionAnswerFileBean fileBean = addedFiles.get(i);
            fileBean.setAction("add");
            uploadFiles.add(fileBean);
        }
        return uploadFiles;
    }

    private void initView(){
        recyclerView = findViewById(R.id.answer_rcv);
        questionView = findViewById(R.id.answer_tv_question);
        resultEdit = findViewById(R.id.answer_edt_result);
        sourceEdit = findViewById(R.id.answer_edt_source);
        iconView = findViewById(R.id.answer_iv_icon);
        iflyView = findViewById(R.id.myIflyView);
        scrollView = findViewById(R.id.svView);

        // One handler both listens for root layout changes and receives IflyView actions,
        // scrolling the ScrollView to make room when the keyboard appears.
        KeyboardScrollHandler scrollHandler = new KeyboardScrollHandler(this, iflyView, scrollView);
        RelativeLayout root = findViewById(R.id.rlRoot);
        root.addOnLayoutChangeListener(scrollHandler);
        iflyView.setOnIflyActionListener(scrollHandler);

        // The source field is hidden on this screen; only the answer text and the files are
        // collected.
        sourceEdit.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        questionView.setText(AppUtils.nullToEmpty(question));
        photoPicker = new SelectPicturePopup(context);
        answerFiles = new ArrayList<>();
        addedFiles = new ArrayList<>();
        deletedFiles = new ArrayList<>();
        recyclerView.setNestedScrollingEnabled(false);
        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));
    }

    @Override
    public void onClick(View view) {
        if (view == actionButton) {
            if (1 == flag) {//编辑作答
                submitAnswer("updateQuestionAnswer");
            } else {
                submitAnswer("addQuestionAnswer");
            }
        }
    }

    @Override
    public void onDelete(QuestionAnswerFileBean item) {
        fileQueryHelper.dismissWithAnimation();
        // The prompt depends on whether the type marks an image or another file.
        String alertTip = AppUtils.isFlagSet(item.getType()) ? "确认要删除该图片吗？" : "确认要删除该文件吗？";
        DialogHelper.showConfirmDialog(
                new DialogConfig(
                        context,
                        "提示",
                        alertTip,
                        "确认",
                        "取消",
                        14,
                        R.color.warmGrey),
                new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // A file uploaded on this screen is just forgotten, because no saved
                        // answer refers to it yet; a file from the saved answer must be recorded
                        // so that submit deletes it.
                        answerFiles.remove(item);
                        if (addedFiles.contains(item)) {
                            addedFiles.remove(item);
                        } else {
                            deletedFiles.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery, file or viewer result changes nothing.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            //拍照
            case 10:
                // The camera writes to the file that photoPicker created before launching it; the
                // photo is compressed before upload.
                File camera = photoPicker.getCameraFile();
                compressAndUpload(camera);
                break;
            //相册
            case 11:
                Uri selectedImage = data.getData();
                // Content URIs have no direct file path and must be resolved through the picker
                // helper, while file URIs already carry the path.
                String pickPath = selectedImage.toString().startsWith("content")
                        ? SelectPicturePopup.getPathFromIntent(context, data)
                        : selectedImage.getPath();
                File galleryFile = new File(pickPath);
                compressAndUpload(galleryFile);
                break;
            case 14: {
                if (data == null) return;
                // Files from this picker are uploaded as they are, with a type code derived from
                // the path and no compression.
                String filePath = data.getStringExtra("filePath");
                String fileType = AppUtils.getFileTypeCode(filePath);
                uploadFile(filePath, fileType);
                break;
            }
            case 10003:
                if (data == null) {
                    return;
                }
                // The image viewer returns the images removed there; saved images are matched by
                // ID, and images uploaded on this screen, which have no ID, are matched by their
                // file value.
                List<QuestionAnswerFileBean> photosDel = (List<QuestionAnswerFileBean>) data.getSerializableExtra("photosDel");
                List<QuestionAnswerFileBean> temp = new ArrayList<>();
                //将当前浏览的图片删除
                for (int a = 0; a < photosDel.size(); a++) {
                    QuestionAnswerFileBean bean = photosDel.get(a);
                    String id = bean.getID();
                    String file = bean.getFile();
                    for (int i = 0; i < answerFiles.size(); i++) {
                        QuestionAnswerFileBean homeworkResFileBean = answerFiles.get(i);
                        if ((id == null || id.isEmpty())) {
                            if (file.equals(homeworkResFileBean.getFile())) {
                                temp.add(homeworkResFileBean);
                            }
                        } else {
                            if (id.equals(homeworkResFileBean.getID())) {
                                temp.add(homeworkResFileBean);
                            }
                        }
                    }
                }
                // Matches are gathered into temp first so answerFiles is not changed while it is
                // being scanned; each match then goes through the same add-or-delete rule as
                // onDelete.
                for (int i = 0; i < temp.size(); i++) {
                    QuestionAnswerFileBean bean = temp.get(i);
                    if (addedFiles.contains(bean)) {
                        addedFiles.remove(bean);
                    } else {
                        deletedFiles.add(bean);
                    }
                }
                answerFiles.removeAll(temp);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Only image-type entries are given to the options popup, so it can page through the photos
     * alone.
     */
    private ArrayList<QuestionAnswerFileBean> getImageFiles() {
        ArrayList<QuestionAnswerFileBean> images = new ArrayList<>();
        for (int i = 0; i < answerFiles.size(); i++) {
            QuestionAnswerFileBean homeworkResFileBean = answerFiles.get(i);
            String type = answerFiles.get(i).getType();
            if (AppUtils.isFlagSet(type)) {
                images.add(homeworkResFileBean);
            }
        }
        return images;
    }

    private void compressAndUpload(File file) {
        Luban l = Luban.get(context);
        // Luban's third gear compresses the photo, and only the compressed copy is uploaded,
        // always with type code "1". A compression error only shows a toast and starts no upload.
        l.load(file)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onSuccess(File file) {
                        String path = file.getPath();
                        uploadFile(path, "1");
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("上传失败");
                    }
                }).launch();
    }

    private void uploadFile(final String localPath, final String type) {
        showProgressOfType(ProgressDialog.ProgressType.loading);
        // Raised before the request, and lowered in both callbacks, so onResume sees the upload as
        // pending until it finishes.
        pendingUploads++;
        RequestHelper.uploadFile(context, localPath, type, new UploadCallback() {
            @Override
            public void onProgress(float v) {
                Logger.error("uploadFile", "---" + v);
            }

            @Override
            public void onFailure(Call call, Exception ex) {
                Logger.error("uploadFile", "---失败：" + ex.toString());
                pendingUploads--;
                hideProgress();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject o = new JSONObject(result);
                    if (o.getBoolean("success")) {
                        Logger.error("uploadFile", "---成功：" + result);
                        // The server's "upload" value is kept as the file's md5, and the display
                        // name is the part of the local path after the last slash.
                        String md5 = o.getString("upload");
                        QuestionAnswerFileBean item = new QuestionAnswerFileBean(localPath, md5, type);
                        item.setName(localPath.substring(localPath
                                .lastIndexOf("/") + 1));
                        // The file goes into both lists: addedFiles so submit sends it as "add",
                        // and answerFiles so the grid shows it.
                        addedFiles.add(item);
                        answerFiles.add(item);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast("上传失败");
                        Logger.error("uploadFile", "---失败：" + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败");
                }
                // Also reached after a JSON parse error, which adds no file.
                pendingUploads--;
                hideProgress();
            }
        });
    }
}
