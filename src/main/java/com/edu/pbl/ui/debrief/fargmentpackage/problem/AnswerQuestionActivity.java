/*
 * Lets a student write or edit an answer to one question, attach images and files, and submit it.
 * onCreate must call initView, then readIntentExtras, then initFileGrid, because the grid is
 * prefilled only when the intent flags mark an edit and supply an existing answer. Each chosen
 * file is uploaded to the file server at once and shown in the grid. fileList holds what is shown,
 * while addedFiles and deletedFiles record only the changes made here. On submit, just those
 * changes, tagged "add" or "deleteByID", go to MixedRequests.saveQuestionAnswer with the answer
 * text, and success finishes the screen with RESULT_OK.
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
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.widget.MultipleGroupView;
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
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 作答
 */
public class AnswerQuestionActivity extends BaseActivity implements View.OnClickListener,
        PhotoOptionPopup.FileActionListener {

    private RecyclerView fileRecyclerView;
    private EditText questionInput;
    private EditText answerInput;
    private EditText sourceInput;
    private IflyView iflyView;
    private SelectPicturePopup photoPicker;
    //file
    private ImageGridAdapter fileAdapter;
    /**
     * Uploads still in flight: incremented in uploadFile before the request, and decremented in
     * both its success and failure callbacks, so onResume can tell whether a progress dialog is
     * still needed.
     */
    private int pendingUploads;
    /**
     * Entries shown in the grid. The adapter is built over this list, and every change to it is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<QuestionAnswerFileBean> fileList;
    /**
     * Files uploaded during this visit but not yet submitted. They are sent with action "add", and
     * removing one here just drops it, so the server never hears of it.
     */
    private ArrayList<QuestionAnswerFileBean> addedFiles;
    /**
     * Files already saved on the server that the user removed from the grid. They are sent with
     * action "deleteByID" on submit.
     */
    private ArrayList<QuestionAnswerFileBean> deletedFiles;
    private ImageView answerIcon;
    private PhotoOptionPopup filePopup;
    private TextView questionTypeView;
    private RelativeLayout keywordChooseBg;
    private TextView noKeywordTip;
    private MultipleGroupView keywordGroupView;
    /**
     * Together with basicModel, decides whether the keyword chooser is shown and whether the
     * question text can be edited.
     */
    private boolean caseQuestion;
    private int caseScenarioId;
    private int medicalClassId;
    private int medicalClassGroupId;
    /**
     * Read from the "question" extra. It supplies the question ID and keyword list on submit, and
     * is created if still null when a keyword result arrives.
     */
    private QuestionInfo questionInfo;
    /**
     * First entry of the question's answer list. It prefills the form when editing, and its ID
     * identifies the answer on update.
     */
    private QuestionAnswerInfo answerInfo;
    /**
     * Chooses "updateQuestionAnswer" instead of "addQuestionAnswer" on submit, and the edit branch
     * of buildFileParams.
     */
    private boolean editAnswer;
    private boolean basicModel;
    private ScrollView scrollView;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸模式
        View decorView = getWindow().getDecorView();
        // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LIGHT_STATUS_BAR gives it
        // dark icons over the white toolbar.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        setupToolbarWithText("white", "作答", true);
        setRightButtonText("提交");
        setRightButtonTextColor(getResources().getColorStateList(R.color.red_text));
        // Views must exist before readIntentExtras fills them, and the extras must be read before
        // initFileGrid checks editAnswer and answerInfo.
        initView();
        readIntentExtras();
        initFileGrid();
    }

    private void initView() {
        fileRecyclerView = (RecyclerView) findViewById(R.id.rv_answer_question_file);
        questionInput = (EditText) findViewById(R.id.et_answer_question);
        answerInput = (EditText) findViewById(R.id.et_answer_result);
        sourceInput = (EditText) findViewById(R.id.et_answer_source);
        answerIcon = (ImageView) findViewById(R.id.iv_answer_icon);
        questionTypeView = (TextView) findViewById(R.id.tv_question_type);
        keywordChooseBg = (RelativeLayout) findViewById(R.id.rl_keyword_choose_bg);
        keywordChooseBg.setOnClickListener(this);
        keywordGroupView = (MultipleGroupView) findViewById(R.id.mgv_question_keyword);
        noKeywordTip = (TextView) findViewById(R.id.tv_question_no_keyword_tip);
        iflyView = (IflyView) findViewById(R.id.ifv_video_input);
        scrollView = (ScrollView) findViewById(R.id.sv_answer_question_bg);
        // One handler gets both the root layout's size changes and the voice input view's actions,
        // and scrolls the ScrollView in response.
        KeyboardScrollHandler scrollHandler = new KeyboardScrollHandler(this, iflyView, scrollView);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_answer_question_content_bg);
        rootView.addOnLayoutChangeListener(scrollHandler);
        iflyView.setOnIflyActionListener(scrollHandler);

        // The source field is never used on this screen, so it is hidden, and the answer icon is
        // shown instead.
        sourceInput.setVisibility(View.GONE);
        answerIcon.setVisibility(View.VISIBLE);

        photoPicker = new SelectPicturePopup(activity);
        fileList = new ArrayList<>();
        addedFiles = new ArrayList<>();
        deletedFiles = new ArrayList<>();
        // Turned off so the grid does not scroll on its own inside the outer ScrollView, and moves
        // with the page.
        fileRecyclerView.setNestedScrollingEnabled(false);
        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));
        // Toolbar submit button. Its clicks reach onClick, where the btn_bar case starts the
        // submit.
        actionButton.setOnClickListener(this);

    }
    private void initFileGrid() {
        fileAdapter = new ImageGridAdapter(activity, fileList, false);
        fileAdapter.setOnItemClickListener(new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions at or past the end of fileList are the trailing add cell. With 3
                // files, positions 0 to 2 open a file and position 3 opens the picker.
                if (position < fileList.size()) {
                    //已经有文件了，点击看文件
                    showFilePopup(fileList.get(position));
                } else {
                    //点的默认图片选图片
                    toggleKeyboard(false);
                    photoPicker.showAt(fileRecyclerView);
                }
            }
        });
        // Five cells per row. Auto measure lets the grid size itself to its content inside the
        // ScrollView.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
        layoutManager.setAutoMeasureEnabled(true);
        fileRecyclerView.setLayoutManager(layoutManager);
        fileRecyclerView.setAdapter(fileAdapter);

        // Only an edit with a loaded answer prefills the answer text and the grid.
        if (editAnswer && answerInfo != null) {
            //添加图片
            answerInput.setText(AppUtils.nullToEmpty(answerInfo.getAnswer()));
            List<QuestionAnswerFileBean> temp = answerInfo.getMedicalCaseScenarioQuestionAnswerFile();
            fileList.clear();
            // Each server file is rebuilt into a new bean that keeps its type, ID and md5. These
            // beans enter fileList but not addedFiles, so removing one later records it in
            // deletedFiles.
            for (int i = 0; i < temp.size(); i++) {
                QuestionAnswerFileBean caseFile = new QuestionAnswerFileBean();
                String fileName = temp.get(i).getName();
                String fileType = temp.get(i).getType();
                caseFile.setType(fileType);
                caseFile.setID(temp.get(i).getID());
                caseFile.setMd5(temp.get(i).getMd5());

                if (AppUtils.isFlagSet(fileType)) {
                    //图片
                    String md5 = temp.get(i).getMd5();
                    if (md5 == null) {
                        md5 = "";
                    }

                    // Builds the local image name from ID and md5. ID 42 with md5 "ab" gives
                    // "ImgqueryQuestionAnswerFile42_ab.png", and a null md5 gives
                    // "ImgqueryQuestionAnswerFile42_.png".
                    String name = "ImgqueryQuestionAnswerFile" + temp.get(i).getID() + "_" + md5 + ".png";
                    String path = new StoragePaths().getImagesPath() + "/" + name;

                    caseFile.setPath(path);
                    caseFile.setName(name);
                } else {
                    // Non-image entries use the server-side name as both the name and the path.
                    String name = temp.get(i).getName();
                    String path = temp.get(i).getName();

                    caseFile.setName(name);
                    caseFile.setPath(path);
                }
                fileList.add(caseFile);
            }
            fileAdapter.notifyDataSetChanged();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        questionInfo = (QuestionInfo) intent.getSerializableExtra("question");
        // Missing IDs default to 0 and missing flags to false, which sends "0" as the class, group
        // or scenario ID on submit.
        medicalClassId = intent.getIntExtra("medicalClassID", 0);
        medicalClassGroupId = intent.getIntExtra("medicalClassGroupID", 0);
        caseScenarioId = intent.getIntExtra("medicalCaseScenarioID", 0);
        caseQuestion = intent.getBooleanExtra("isCaseQuestion", false);
        editAnswer = intent.getBooleanExtra("isEditAnswer", false);
        basicModel = intent.getBooleanExtra("isBasicModel", false);
        //获得问题
        if (questionInfo != null) {
            String des = questionInfo.getQuestion();
            List<QuestionAnswerInfo> questionAnswerInfos = questionInfo.getQuestionAnswer();
            // Only the first answer is used, and a null or empty list leaves answerInfo null.
            if (questionAnswerInfos != null && questionAnswerInfos.size() > 0) {
                answerInfo = questionAnswerInfos.get(0);
            }
            questionInput.setText(des);
            // 获取问题类别
            String questionType = questionInfo.getQuestionType();
            questionTypeView.setVisibility(View.VISIBLE);
            // "case" shows a blue 病例 badge and "teacher" an orange 教师 badge. Any other value,
            // including null, hides the badge.
            if ("case".equals(questionType)) {
                questionTypeView.setText("病例");
                questionTypeView.setBackgroundResource(R.drawable.blue_question_bg);
            } else if ("teacher".equals(questionType)) {
                questionTypeView.setText("教师");
                questionTypeView.setBackgroundResource(R.drawable.orange_question_bg);
            } else {
                questionTypeView.setVisibility(View.GONE);
            }

            //获取关键词
            List<KeywordInfo> keywordInfoList = questionInfo.getKeywordList();
            //设置关键词
            showKeywords(keywordInfoList);
        }

        // The keyword chooser appears only when both basicModel and caseQuestion are true. Any
        // other combination hides it.
        if (basicModel && caseQuestion) {
            //基础和病例问题允许选关键词
            keywordChooseBg.setVisibility(View.VISIBLE);
        } else {
            keywordChooseBg.setVisibility(View.GONE);
        }


        //不允许改类型为case的问题
        if (basicModel && !caseQuestion) {
            questionInput.setEnabled(true);
        } else {
            //病例问题不允许编辑
            questionInput.setEnabled(false);
        }
    }

    /**
     * A null or empty list hides the keyword group and shows the "no keyword" tip. Otherwise the
     * keyword strings fill the group and the tip is hidden.
     */
    private void showKeywords(List<KeywordInfo> list) {
        List<String> keywordsStr = new ArrayList<>();
        if (list == null || list.size() <= 0) {//没有关键词
            keywordGroupView.setVisibility(View.GONE);
            noKeywordTip.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < list.size(); i++) {
                keywordsStr.add(list.get(i).getKeyword());
            }
            keywordGroupView.setTextViews(keywordsStr);
            keywordGroupView.setVisibility(View.VISIBLE);
            noKeywordTip.setVisibility(View.GONE);
        }
    }

    /**
     * A new popup is built for each tap, given only the grid's image entries as its photo list,
     * and reports deletions back through onDelete.
     */
    private void showFilePopup(QuestionAnswerFileBean fileBean) {
        toggleKeyboard(false);
        filePopup = new PhotoOptionPopup(activity, "queryQuestionAnswerFile", fileBean, this);
        filePopup.setPhotoList(getImageFiles());
        filePopup.showAtBottom(fileRecyclerView);
    }

    @Override
    public void onDelete(QuestionAnswerFileBean photoBeanDelete) {
        // The popup is dismissed before the confirm dialog, so the two never overlap.
        filePopup.dismissWithAnimation();
        String message = AppUtils.isFlagSet(photoBeanDelete.getType()) ? "确认要删除该图片吗？" : "确认要删除该文件吗？";
        DialogHelper.showConfirmDialog(new DialogConfig(activity, "提示", message,
                        "确认", "取消", 14, R.color.warmGrey),
                new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        fileList.remove(photoBeanDelete);
                        // A file added in this visit is simply dropped, and one loaded from the
                        // server is queued as a deletion. The same rule is applied again in the
                        // 10003 result.
                        if (addedFiles.contains(photoBeanDelete)) {
                            //新选的但没提交成功
                            addedFiles.remove(photoBeanDelete);
                        } else {
                            deletedFiles.add(photoBeanDelete);
                        }
                        fileAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Keeps the grid's order and includes only entries whose type passes AppUtils.isFlagSet, the
     * same test that picks image handling elsewhere.
     */
    private ArrayList<QuestionAnswerFileBean> getImageFiles() {
        ArrayList<QuestionAnswerFileBean> imageFiles = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            if (AppUtils.isFlagSet(fileList.get(i).getType())) {
                imageFiles.add(fileList.get(i));
            }
        }
        return imageFiles;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bar:
                onSubmitClick();
                break;
            case R.id.rl_keyword_choose_bg:
                openKeywordChooser();
                break;
        }
    }

    private void onSubmitClick() {
        // The method name picked here also decides, inside submitAnswer, whether the answer ID is
        // attached.
        if (editAnswer) {
            submitAnswer("updateQuestionAnswer");
        } else {
            submitAnswer("addQuestionAnswer");
        }
    }

    private void submitAnswer(String method) {
        // Both the question and the answer are trimmed, so text made only of whitespace counts as
        // empty and stops the submit with a toast.
        String question = questionInput.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            showToast(getResources().getString(R.string.toast_problem_content_null));
            return;
        }
        String answer = answerInput.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            showToast(getResources().getString(R.string.toast_answer_null));
            return;
        }
        // The limit is on UserApi.countTextUnits, not on characters. A count of 1000 is accepted
        // and 1001 shows a dialog without sending anything.
        int wordCount = UserApi.countTextUnits(answer);
        if (wordCount > 1000) {
            DialogHelper.showDialogNotCancelable(new DialogConfig(activity,
                    getResources().getString(R.string.alert_reflect_content),
                    getResources().getString(R.string.alert_reflect_submit), "好"), null);
            return;
        }
        // 整合信息
        DebriefRequest request = new DebriefRequest();
        // 传递老师id
        request.setTeacherId(UserSession.getEmployeeId());
        // 传递问题答案
        request.setStudentId(answer);
        // 传递问题方法
        request.setEmployeeId(method);
        // 传递班级id
        request.setClassId(medicalClassId + "");
        // 组id
        request.setGroupId(medicalClassGroupId + "");
        // 问题的id
        request.setName(questionInfo.getID() + "");
        // 传递问题信息
        request.setSummary(question);
        // 病例脚本id
        request.setContent(caseScenarioId + "");
        // Only an update carries the existing answer's ID, taken from answerInfo.
        if ("updateQuestionAnswer".equals(method)) {
            //编辑答案
            request.setId(String.valueOf(answerInfo.getID()));
        }
        // Keywords come from questionInfo, which holds the chooser's latest result if the user
        // changed them.
        request.setKeywords(questionInfo.getKeywordList());

        List<AddAnswerRequest.AnswerFile> answerFiles = new ArrayList<>();
        // Only the changes are sent, deletions first and then additions, not the full grid.
        // Untouched server files are left out.
        List<QuestionAnswerFileBean> changedFiles = collectFileChanges();
        List<AddAnswerRequest.AnswerFile> fileUploadParams = buildFileParams(changedFiles);
        answerFiles.addAll(fileUploadParams);
        request.setAnswerFiles(answerFiles);

        // The progress dialog is shown here and hidden after the callback's try block, whether the
        // request failed, was rejected or threw.
        showProgressOfType(ProgressDialog.ProgressType.submitting);
        MixedRequests.saveQuestionAnswer(activity, request, new ResponseCallback() {
            @Override
            public void onResult(Object success, Exception e) {
                try {
                    if (e != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(activity,
                                        "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject responseJO = (JSONObject) success;

                        // Only a true "success" flag finishes the screen with RESULT_OK. A false
                        // flag shows the server's error through ErrorDialogHelper, and the form
                        // stays open.
                        if (responseJO.getBoolean("success")) {
                            showToast("提交成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ErrorDialogHelper.showRetryError(activity, responseJO);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity,
                                    "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    Logger.error("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                }
                hideProgress();
            }
        });
    }

    /**
     * Converts beans into request entries. If the list contains AppConfig.defaultFileBean, the
     * count drops by one and the last entry is skipped. Four entries including it yield three.
     */
    private List<AddAnswerRequest.AnswerFile> buildFileParams(List<QuestionAnswerFileBean> originalFiles) {
        List<AddAnswerRequest.AnswerFile> formattedFiles = new ArrayList<>();
        int size;
        if (!originalFiles.contains(AppConfig.defaultFileBean)) {
            size = originalFiles.size();
        } else {
            size = originalFiles.size() - 1;
        }

        for (int i = 0; i < size; i++) {
            AddAnswerRequest.AnswerFile answerFile = new AddAnswerRequest.AnswerFile();
            answerFile.setFile(originalFiles.get(i).getFile());
            answerFile.setType(originalFiles.get(i).getType());
            // For an edit, each entry keeps its name, ID and the action set by collectFileChanges.
            if (editAnswer) {
                answerFile.setName(originalFiles.get(i).getName());
                answerFile.setId(originalFiles.get(i).getID());
                answerFile.setAction(originalFiles.get(i).getAction());
            } else {
                //新增时用本地路径中的文件名
                String name;
                // For a new answer, the name is the text after the last '/'. "/sdcard/a/b.jpg"
                // gives "b.jpg", and a path with no '/' gives the whole string, since lastIndexOf
                // returns -1. No ID or action is set in this branch.
                String absPath = originalFiles.get(i).getPath().trim();
                name = absPath.substring(absPath.lastIndexOf("/") + 1);
                answerFile.setName(name);
            }
            formattedFiles.add(answerFile);
        }
        return formattedFiles;
    }

    private List<QuestionAnswerFileBean> collectFileChanges() {
        List<QuestionAnswerFileBean> changedFiles = new ArrayList<>();
        changedFiles.clear();

        //编辑的文件如果有增删，要记录action变化
        for (int i = 0; i < deletedFiles.size(); i++) {
            //删除的所有文件都添加到最终文件列表中并设置操作为删除
            QuestionAnswerFileBean photoBean = deletedFiles.get(i);
            // The action is written onto the shared bean itself, so the same object in
            // deletedFiles or addedFiles carries it afterwards.
            photoBean.setAction("deleteByID");
            changedFiles.add(photoBean);
        }

        for (int i = 0; i < addedFiles.size(); i++) {
            QuestionAnswerFileBean photoBean = addedFiles.get(i);
            photoBean.setAction("add");
            changedFiles.add(photoBean);
        }
        return changedFiles;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // A file picked elsewhere: its type code is derived from the returned path, and it is
            // uploaded without compression.
            case 14://调用文件服务器上传返回
                if (null == data) return;
                String remoteFileUrl = data.getStringExtra("filePath");
                String fileType = AppUtils.getFileTypeCode(remoteFileUrl);

                uploadFile(remoteFileUrl, fileType);
                break;
            // A camera shot is read from the file the picker created and is compressed before
            // upload.
            case 10:
                compressAndUpload(photoPicker.getCameraFile());
                break;
            case 11:
                //Android 4.4开始，返回的uri为content类型
                //4.4之前返回类似file://的真实路径
                Uri uri = data.getData();
                String path = uri.toString();
                // A content URI is resolved to a file path by the picker's helper, and any other
                // URI uses its own path.
                if (path.startsWith("content")) {
                    path = SelectPicturePopup.getPathFromIntent(activity, data);
                } else {
                    path = uri.getPath();
                }
                compressAndUpload(new File(path));
                break;
            // Removals made in the photo viewer. Each removed item is matched to grid entries by
            // ID when it has a non-empty one, and otherwise by its server file path.
            case 10003:
                if (data != null) {
                    List<QuestionAnswerFileBean> photos = (List<QuestionAnswerFileBean>)
                            data.getSerializableExtra("photosDel");
                    List<QuestionAnswerFileBean> deletedFileBeans = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        QuestionAnswerFileBean photoBeanDelete = photos.get(i);
                        String deletedID = photoBeanDelete.getID();
                        String deletedFile = photoBeanDelete.getFile();
                        for (int j = 0; j < fileList.size(); j++) {
                            QuestionAnswerFileBean originalBean = fileList.get(j);
                            //有ID时用ID匹配
                            //ID为空时用相对路径匹配
                            if (deletedID != null && !deletedID.isEmpty()) {
                                if (deletedID.equals(originalBean.getID())) {
                                    deletedFileBeans.add(originalBean);
                                }
                            } else {
                                if (deletedFile.equals(originalBean.getFile())) {
                                    deletedFileBeans.add(originalBean);
                                }
                            }
                        }
                    }
                    // Matched entries are split as in onDelete: ones added in this visit leave
                    // addedFiles, and the others are queued for deletion.
                    for (int i = 0; i < deletedFileBeans.size(); i++) {
                        QuestionAnswerFileBean photoBeanDeletedOnGrid = deletedFileBeans.get(i);

                        //区分：服务器已保存的文件，和新添加且未保存的文件
                        if (addedFiles.contains(photoBeanDeletedOnGrid)) {
                            addedFiles.remove(photoBeanDeletedOnGrid);
                        } else {
                            deletedFiles.add(photoBeanDeletedOnGrid);
                        }
                    }
                    // The grid is trimmed only after classification, so each match is checked
                    // against addedFiles before it disappears from the grid.
                    fileList.removeAll(deletedFileBeans);
                    fileAdapter.notifyDataSetChanged();
                }
                break;
            // Stores the chosen keywords on questionInfo, creating one if needed, so the next
            // submit sends them, and redraws the keyword group.
            case 10089:
                //关键词选择回调处理
                List<KeywordInfo> keywordList = (List<KeywordInfo>) data.getSerializableExtra("keywordList");
                if (questionInfo == null) {
                    questionInfo = new QuestionInfo();
                }
                questionInfo.setKeywordList(keywordList);
                //显示
                showKeywords(keywordList);
                break;
        }
    }

    /**
     * Sends the current class, group and scenario IDs and keywords, and uses request code 10089,
     * the one onActivityResult handles.
     */
    private void openKeywordChooser() {
        List<KeywordInfo> keywordList = questionInfo.getKeywordList();
        Intent intent = new Intent(this, KeywordChooseActivity.class);
        intent.putExtra("medicalClassID", medicalClassId);
        intent.putExtra("medicalClassGroupID", medicalClassGroupId);
        intent.putExtra("medicalCaseScenarioID", caseScenarioId);
        intent.putExtra("keywordList", (Serializable) keywordList);
        startActivityForResult(intent, 10089);
    }

    private void uploadFile(final String compressPath, final String fileType) {
        showProgressOfType(ProgressDialog.ProgressType.loading);
        // The counter rises before the request, so onResume keeps the progress dialog while this
        // upload runs.
        pendingUploads++;
        RequestHelper.uploadFile(activity, compressPath, fileType, new UploadCallback() {
            @Override
            public void onProgress(float progress) {
                Logger.error("uploadFile", "---" + progress);
            }

            // On failure no grid entry is added, and the counter and dialog are released.
            @Override
            public void onFailure(Call call, Exception e) {
                Logger.error("uploadFile", "---失败：" + e.toString());
                pendingUploads--;
                hideProgress();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject responseJO = new JSONObject(t);
                    if (responseJO.getBoolean("success")) {
                        Logger.error("uploadFile", "---成功：" + t);
                        //保存文件在服务器上的相对路径
                        String path = responseJO.getString("upload");
                        //本地
                        QuestionAnswerFileBean photoBean = new QuestionAnswerFileBean(compressPath, path, fileType);
                        photoBean.setName(compressPath.substring(compressPath.lastIndexOf("/") + 1));
                        // Added to both lists, so the file appears in the grid and is sent as
                        // "add" on the next submit.
                        addedFiles.add(photoBean);
                        fileList.add(photoBean);
                        fileAdapter.notifyDataSetChanged();
                    } else {
                        showToast("上传失败");
                        Logger.error("uploadFile", "---失败：" + t);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败");
                }
                // Runs after success, a rejected upload and a JSON error alike, so the counter
                // stays balanced.
                pendingUploads--;
                hideProgress();
            }
        });
    }

    // 压缩图片并上传图片的服务器
    private void compressAndUpload(File file) {
        // Compresses the image at Luban's third gear in the background. On success the compressed
        // file is uploaded with type code "1". On failure only a toast is shown, and no progress
        // or counter change takes place.
        Luban.get(activity)
                .load(file)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        String fileType = "1";
                        uploadFile(file.getPath(), fileType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("compressAndUpload", "---压缩失败：" + e.toString());
                        showToast("上传失败");
                    }
                }).launch();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_answer_question;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any progress still showing when the screen returns to the foreground, such as
        // after the picker or the chooser, unless an upload is still running.
        if (pendingUploads == 0) {
            hideProgress();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
