/*
 * Edits a team's consensus answer to a homework question, using the question, text, attached files
 * and advice sources taken from a HomeWorkModel extra. Images from the gallery or camera are
 * compressed, then uploaded. Other files are uploaded as they are. Each successful upload is added
 * to both the displayed list and the new-file list. Deleting a file removes it from the displayed
 * list, and then either drops it from the new-file list or queues its ID for deletion. Submitting
 * checks the text, its length and the advice sources, then sends additions, deletions and
 * supporter IDs in one request. A counter of running uploads decides whether onResume may hide the
 * progress dialog.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.adapter.ImageGridAdapter;
import com.edu.pbl.callback.UploadCallback;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.AdviceAvatarAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.homework.homework.SelectSupporterActivity;
import com.edu.pbl.ui.homework.info.AdviceOriginInfo;
import com.edu.pbl.ui.homework.info.AllAnswerInfo;
import com.edu.pbl.ui.homework.info.HomeWorkModel;
import com.edu.pbl.ui.homework.info.MemberBean;
import com.edu.pbl.ui.widget.PhotoOptionPopup;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.SelectPicturePopup;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.KeyboardScrollHandler;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RequestHelper;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AllAnswerQuestionActivity extends BaseActivity implements View.OnClickListener, PhotoOptionPopup.FileActionListener, ImageGridAdapter.OnItemClickListener {
    private RecyclerView fileRecyclerView;
    private TextView questionTextView;
    private EditText answerEditText;
    private ImageGridAdapter fileAdapter;
    /**
     * Raised before each upload request and lowered in both the failure and success callbacks.
     * While it is above zero, onResume leaves the loading dialog showing.
     */
    private int pendingUploads;
    private SelectPicturePopup mediaPicker;
    // 采纳意见来源
    private List<AdviceOriginInfo> adviceOriginList;
    // 采纳意见来源适配器
    private AdviceAvatarAdapter supporterAdapter;
    private PermissionHelper permissionHelper;
    private IflyView voiceInputView;
    private ScrollView scrollView;
    // 查看文件
    private PhotoOptionPopup fileQueryTask;
    // 显示的图片/文件列表
    private List<QuestionAnswerFileBean> fileList;
    // 新增的图片/文件
    private List<QuestionAnswerFileBean> newFileList;
    // 删除的图片/文件
    private List<QuestionAnswerFileBean> deletedFileList;
    /**
     * Read once from the intent; submitAnswer sends its ID with the answer.
     */
    private HomeWorkModel homeWork;
    private LinearLayout supporterLayout;
    private RecyclerView supporterRecyclerView;
    /**
     * Defaults to 0 when the extra is missing. It is only forwarded to the advice-source selector.
     */
    private int teamID;
    // 复制模式：原有文件按新增提交
    private boolean copyMode = false;

    /**
     * Storage and camera are checked together before the picker opens. The same array goes back to
     * PermissionHelper when permission results arrive, so those results are matched against these
     * items.
     */
    private PermissionHelper.PermissionItem[] permissions = new PermissionHelper.PermissionItem[]{
            new PermissionHelper.PermissionItem(
                    "存储空间",
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据",
                    102
            ), new PermissionHelper.PermissionItem(
                    "拍照",
                    Manifest.permission.CAMERA,
                    "我们需要您的拍照权限",
                    105
            )
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("other", "作业共识", true);
        setRightButtonText("提交");
        setRightButtonTextColor(getResources().getColorStateList(R.color.red_text));
        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));
        // With this activity as listener, onClick sends R.id.btn_bar clicks to submitAnswer.
        actionButton.setOnClickListener(this);
        permissionHelper = new PermissionHelper(this);
        initView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_all_answer_question;
    }

    // 初始化控件
    private void initView() {
        homeWork = (HomeWorkModel) getIntent().getSerializableExtra("homeWorkModel");
        teamID = getIntent().getIntExtra("TEAM_ID", 0);
        copyMode = getIntent().getBooleanExtra("isCopy", false);
        // 得到控件
        fileRecyclerView = findViewById(R.id.rv_answer_question_file);
        questionTextView = findViewById(R.id.tv_answer_question);
        answerEditText = findViewById(R.id.et_answer_result);
        supporterRecyclerView = findViewById(R.id.rv_answer_question_supporter);

        supporterLayout = findViewById(R.id.ll_answer_question_supporter_bg);
        supporterLayout.setOnClickListener(this);
        voiceInputView = findViewById(R.id.ifv_video_input);
        scrollView = findViewById(R.id.sv_answer_question_bg);
        // One handler is shared by two sources: layout changes of the content container and action
        // events of the voice input view.
        KeyboardScrollHandler keyboardScrollHandler = new KeyboardScrollHandler(this, voiceInputView, scrollView);
        RelativeLayout rl = findViewById(R.id.rl_answer_question_content_bg);
        rl.addOnLayoutChangeListener(keyboardScrollHandler);
        voiceInputView.setOnIflyActionListener(keyboardScrollHandler);
        mediaPicker = new SelectPicturePopup(activity);

        // The three lists are created before the model is read, so they are non-null even when
        // there is no homeWork extra. The submit and delete paths both rely on them.
        fileList = new ArrayList<>();
        // 新增的图片/文件
        newFileList = new ArrayList<>();
        // 删除的图片/文件
        deletedFileList = new ArrayList<>();

        fileRecyclerView.setNestedScrollingEnabled(false);
        // Without a homeWork extra, the question stays blank and no adapters are attached.
        if (null != homeWork) {
            String question = homeWork.getQuestion();
            questionTextView.setText(question);

            AllAnswerInfo allAnswerObject = homeWork.getCommonViewObject();
            if (null != allAnswerObject) {
                String allAnswer = allAnswerObject.getCommonView();
                answerEditText.setText(AppUtils.nullToEmpty(allAnswer));
                List<QuestionAnswerFileBean> allAnswerFileList = allAnswerObject.getFileList();
                fileList.clear();
                // Each server file is copied into a new bean that carries its type, ID, md5 and
                // server file value.
                for (int i = 0; i < allAnswerFileList.size(); i++) {
                    QuestionAnswerFileBean file = new QuestionAnswerFileBean();
                    String fileName = allAnswerFileList.get(i).getName();
                    String filePathStr = allAnswerFileList.get(i).getFile();
                    String typeStr = allAnswerFileList.get(i).getType();
                    file.setType(typeStr);
                    String id = allAnswerFileList.get(i).getID();
                    file.setID(id);
                    String md5 = allAnswerFileList.get(i).getMd5();
                    file.setMd5(md5);
                    // Image entries get a local cache path built from the query kind, ID and md5.
                    // For example, ID "7" with md5 "ab" in normal mode gives
                    // "ImgqueryHomeworkCommonViewFile7_ab.png" under the images directory. A null
                    // md5 becomes "", which gives "…7_.png". Other files use their name as both
                    // name and path.
                    if (AppUtils.isFlagSet(typeStr)) {
                        if (md5 == null) {
                            md5 = "";
                        }
                        // Copy mode switches the cache-name prefix to the answer-file query kind.
                        String fileTypeStr = copyMode ? "queryHomeWorkAnswerFile" : "queryHomeworkCommonViewFile";
                        String dataName = "Img" + fileTypeStr + allAnswerFileList.get(i).getID() + "_" + md5 + ".png";
                        file.setPath(new StoragePaths().getImagesPath() + "/" + dataName);
                        file.setName(dataName);
                        file.setFile(filePathStr);
                    } else {
                        file.setName(fileName);
                        file.setPath(fileName);
                        file.setFile(filePathStr);
                    }
                    // In copy mode every loaded file is also placed in newFileList, so
                    // submitAnswer sends it as an "add" entry. Deleting such a file later only
                    // removes it from newFileList, and no deleteByID is queued.
                    if (copyMode) {
                        newFileList.add(file);
                    }
                    fileList.add(file);
                }

                // Deletions already carried by the model are queued, so they go out again with
                // this submit.
                List<QuestionAnswerFileBean> fileDelList = allAnswerObject.getFileDelList();
                if (fileDelList != null && fileDelList.size() > 0) {
                    deletedFileList.addAll(fileDelList);
                }

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                supporterRecyclerView.setLayoutManager(layoutManager);
                // The adapter holds this same list object. The 10002 result later refills it in
                // place.
                adviceOriginList = allAnswerObject.getAdviceOriginList();
                if (adviceOriginList == null) {
                    adviceOriginList = new ArrayList<>();
                }
                supporterAdapter = new AdviceAvatarAdapter(this, adviceOriginList);
                supporterRecyclerView.setAdapter(supporterAdapter);
            }
            // The file adapter is built whenever homeWork exists, even when there is no
            // common-view object, and then shows an empty list.
            fileAdapter = new ImageGridAdapter(activity, fileList, copyMode);
            fileAdapter.setOnItemClickListener(this);


            // Files are shown in a five-column grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
            gridLayoutManager.setAutoMeasureEnabled(true);
            fileRecyclerView.setLayoutManager(gridLayoutManager);
            fileRecyclerView.setAdapter(fileAdapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 11:
                // 从相册取图片
                Uri uri = data.getData();
                // Content URIs are resolved to a file path through
                // SelectPicturePopup.getPathFromIntent; any other URI uses its path directly.
                String imagePath = uri.toString().startsWith("content") ? SelectPicturePopup.getPathFromIntent(activity, data) : uri.getPath();
                compressAndUpload(new File(imagePath));
                break;
            case 10:
                // 拍照
                compressAndUpload(mediaPicker.getCameraFile());
                break;

            case 14:
                //文件夹获取的文件路径
                if (null == data) {
                    return;
                }
                String filePath = data.getStringExtra("filePath");
                // Files picked from folders skip compression. Their type code comes from the path
                // through AppUtils.getFileTypeCode.
                uploadFile(filePath, AppUtils.getFileTypeCode(filePath));
                break;
            case 10002:
                // 选择意见来源
                List<MemberBean> memberBeanList = (List<MemberBean>) data.getSerializableExtra("answers");
                if (adviceOriginList == null) {
                    adviceOriginList = new ArrayList<>();
                }
                adviceOriginList.clear();
                if (memberBeanList != null) {
                    for (int i = 0; i < memberBeanList.size(); i++) {
                        if (memberBeanList.get(i).isSelected()) {
                            AdviceOriginInfo adviceOrigin = new AdviceOriginInfo();
                            adviceOrigin.setAvatar(memberBeanList.get(i).getUserAvatar());
                            adviceOrigin.setEmployeeID(memberBeanList.get(i).getEmployeeID());
                            adviceOriginList.add(adviceOrigin);
                        }
                    }
                }
                supporterAdapter.setItems(adviceOriginList);
                supporterAdapter.notifyDataSetChanged();
                break;
            case 10003:
                // 图片详情中删除的图片
                if (null == data) {
                    return;
                }
                // Matches each removed photo back to entries in fileList. A photo with a non-empty
                // ID is matched by ID; a photo without one, such as a fresh upload, is matched by
                // its server file value. Matches are collected first and removed afterwards, so
                // fileList is not changed while it is being scanned.
                List<QuestionAnswerFileBean> photoList = (List<QuestionAnswerFileBean>) data.getSerializableExtra("photosDel");
                List<QuestionAnswerFileBean> selectFileList = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    QuestionAnswerFileBean photo = photoList.get(i);
                    String ID = photo.getID();
                    String file = photo.getFile();
                    for (int j = 0; j < fileList.size(); j++) {
                        QuestionAnswerFileBean questionAnswerFileBean = fileList.get(j);
                        if (null != ID && !ID.isEmpty()) {
                            if (ID.equals(questionAnswerFileBean.getID())) {
                                selectFileList.add(questionAnswerFileBean);
                            }
                        } else {
                            if (file.equals(questionAnswerFileBean.getFile())) {
                                selectFileList.add(questionAnswerFileBean);
                            }
                        }
                    }
                }
                // Uses the same bookkeeping as onDelete. An upload that was never submitted only
                // leaves newFileList; any other file is queued in deletedFileList for deleteByID.
                for (int i = 0; i < selectFileList.size(); i++) {
                    QuestionAnswerFileBean file = selectFileList.get(i);
                    if (newFileList.contains(file)) {
                        newFileList.remove(file);
                    } else {
                        deletedFileList.add(file);
                    }
                }

                fileList.removeAll(selectFileList);
                fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compresses an image and uploads it as type "1". A compression error shows a toast: no upload
     * starts and no progress dialog is open yet.
     */
    private void compressAndUpload(File file) {
        // Luban compresses the image in the background at THIRD_GEAR. Only onSuccess starts an
        // upload, using the compressed file's path and type "1".
        Luban.get(activity)
                .load(file)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后上传压缩后的图片文件
                        uploadFile(file.getPath(), "1");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        showToast("上传失败");
                    }
                }).launch();    //启动压缩
    }

    /**
     * Collects the entries whose type passes AppUtils.isFlagSet, keeping their order in fileList,
     * so the viewer popup can page through the images only.
     */
    private ArrayList<QuestionAnswerFileBean> getImageList() {
        ArrayList<QuestionAnswerFileBean> imageList = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            if (AppUtils.isFlagSet(fileList.get(i).getType())) {
                imageList.add(fileList.get(i));
            }
        }
        return imageList;
    }


    private void uploadFile(String filePath, final String type) {
        // Each upload shows the loading dialog, and each callback hides it. The counter lets
        // onResume tell whether any upload is still running.
        showProgressOfType(ProgressDialog.ProgressType.loading);
        pendingUploads++;
        RequestHelper.uploadFile(activity, filePath, type, new UploadCallback() {
            @Override
            public void onProgress(float progress) {
                Logger.error("uploadFile", "---" + progress);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                Logger.error("uploadFile", "---失败：" + e.toString());
                pendingUploads--;
                hideProgress();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Logger.error("uploadFile", "---成功：" + response);
                        // The "upload" field of the JSON reply holds the server path. The new bean
                        // keeps the local path, this server path and the type.
                        String serverPath = jsonObject.getString("upload");
                        QuestionAnswerFileBean file = new QuestionAnswerFileBean(filePath, serverPath, type);
                        // The name is the last path segment; for example, "/sdcard/a/b.jpg" gives
                        // "b.jpg".
                        file.setName(filePath.substring(filePath.lastIndexOf("/") + 1));
                        file.setAction("add");
                        // Adding the bean to both lists means it is displayed and is also sent as
                        // an "add" entry on submit.
                        newFileList.add(file);
                        fileList.add(file);
                        fileAdapter.notifyDataSetChanged();
                    } else {
                        showToast("上传失败");
                        Logger.error("uploadFile", "---失败：" + response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败");
                }
                // Reached after a success, a server refusal or a parse error alike, so the counter
                // always comes back down.
                pendingUploads--;
                hideProgress();
            }
        });
    }

    private void queryFile(QuestionAnswerFileBean file) {
        toggleKeyboard(false);
        // Opens the viewer for the tapped file together with the current image list. This activity
        // receives the viewer's onDelete callback.
        fileQueryTask = new PhotoOptionPopup(activity, "queryQuestionAnswerFile", file, this);
        fileQueryTask.setPhotoList(getImageList());
        fileQueryTask.showAtBottom(fileRecyclerView);
    }

    private void submitAnswer() {
        // The answer is trimmed first, so whitespace-only text counts as empty and is rejected
        // with a toast.
        String answerStr = answerEditText.getText().toString().trim();
        if (TextUtils.isEmpty(answerStr)) {
            showToast(getResources().getString(R.string.toast_answer_null));
            return;
        }
        // Text over 1000 units, as counted by UserApi.countTextUnits, shows a non-cancelable
        // dialog and nothing is sent.
        int numberOfUnits = UserApi.countTextUnits(answerStr);
        if (numberOfUnits > 1000) {
            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, getResources().getString(R.string.alert_reflect_content), getResources().getString(R.string.alert_reflect_submit), "好"), null);
            return;
        }
        if (adviceOriginList == null || adviceOriginList.size() == 0) {
            showToast("请选择意见来源！");
            return;
        }
        // fileArray lists all additions first and then all deletions. An "add" entry carries file,
        // type and name, while a "deleteByID" entry carries only the ID. For example, one new
        // image plus one removed server file gives two entries in that order. Supporters are sent
        // as objects of the form {"employeeID": …}.
        JSONArray suppoterEmployeeIdArray = new JSONArray();
        JSONArray fileArray = new JSONArray();
        try {
            for (int i = 0; i < newFileList.size(); i++) {
                QuestionAnswerFileBean file;
                file = newFileList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "add");
                jsonObject.put("file", file.getFile());
                jsonObject.put("type", file.getType());
                jsonObject.put("name", file.getName());
                fileArray.put(jsonObject);
            }
            for (int i = 0; i < deletedFileList.size(); i++) {
                QuestionAnswerFileBean file;
                file = deletedFileList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "deleteByID");
                jsonObject.put("ID", file.getID());
                fileArray.put(jsonObject);
            }
            for (int i = 0; i < adviceOriginList.size(); i++) {
                JSONObject supetEmp = new JSONObject();
                supetEmp.put("employeeID", adviceOriginList.get(i).getEmployeeID());
                suppoterEmployeeIdArray.put(supetEmp);
            }
        } catch (Exception ex) {
        }

        // Every branch of the callback ends at hideProgress, so the dialog closes whether the
        // request succeeds or fails.
        showProgress();
        RequestHelper.setCommonView(AllAnswerQuestionActivity.this, homeWork.getID(), answerStr, suppoterEmployeeIdArray, fileArray, new Callback2() {
            @Override
            public void onResult(Object result, Exception err) {
                try {
                    if (err != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject json = (JSONObject) result;
                        // Only a successful reply returns RESULT_OK and closes the screen. A
                        // refusal goes to ErrorDialogHelper.showRetryError. A transport error or
                        // an unreadable reply shows the "server busy" dialog. In both of these
                        // cases the screen stays open with the user's edits intact.
                        if (json.getBoolean("success")) {
                            showToast("提交成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ErrorDialogHelper.showRetryError(activity, json);
                        }
                    }
                } catch (Exception err2) {
                    err2.printStackTrace();
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    Logger.error("Exception", "Failed to handle WebAPI response: " + err2.getMessage());
                }
                hideProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar:
                submitAnswer();
                break;
            case R.id.ll_answer_question_supporter_bg:
                Intent intent = new Intent();
                intent.putExtra("TEAM_ID", teamID);
                // Sends the team ID and the current sources to SelectSupporterActivity.
                intent.putExtra("adviceOriginList", (Serializable) adviceOriginList);
                SelectSupporterActivity.start(AllAnswerQuestionActivity.this, intent);
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The same PermissionItem array that onItemClick checks is passed here.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this.permissions);
    }

    @Override
    public void onItemClick(int position) {
        // Positions below the file count open that file. Any position at or beyond the count is
        // treated as the add slot; with 3 files, position 3 opens the picker.
        if (position < fileList.size()) {
            queryFile(fileList.get(position));
            return;
        }
        toggleKeyboard(false);
        // The picker opens only when both permissions are already granted. Otherwise they are
        // requested and the picker stays closed.
        if (permissionHelper.hasPermissions(permissions)) {
            mediaPicker.showAt(fileRecyclerView);
            return;
        }
        permissionHelper.requestPermissions(permissions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any progress dialog still showing when the screen returns to the foreground,
        // unless an upload is still running.
        if (pendingUploads == 0) {
            hideProgress();
        }
    }

    @Override
    public void onDelete(QuestionAnswerFileBean file) {
        // The viewer is dismissed before the confirmation dialog appears. Cancelling that dialog
        // leaves all three lists unchanged.
        fileQueryTask.dismissWithAnimation();
        String msg = "确认要删除该文件吗？";
        if (AppUtils.isFlagSet(file.getType())) {
            msg = "确认要删除该图片吗？";
        }
        DialogHelper.showConfirmDialog(new DialogConfig(activity, "提示", msg, "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // A file uploaded in this session only leaves newFileList. A file loaded from the
                // server is queued in deletedFileList, so submitAnswer sends a deleteByID for it.
                // In copy mode every file starts in newFileList, so none is queued.
                fileList.remove(file);
                if (newFileList.contains(file)) {
                    newFileList.remove(file);
                } else {
                    deletedFileList.add(file);
                }
                fileAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
