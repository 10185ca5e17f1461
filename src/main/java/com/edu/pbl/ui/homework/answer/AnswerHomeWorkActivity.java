/*
 * Lets the user write or edit a homework answer with attached files and submit it. Intent extras
 * passed through launchForResult pick the mode: flag 1 with a parsed answer bean prefills the text
 * and files and later submits an update, anything else submits an add. Files returned by pickers
 * are uploaded, with pictures from request codes 10 and 11 compressed first, and kept in files,
 * the list the grid adapter shows. addedFiles and deletedFiles record changes made on this screen,
 * and only those changes are sent on submit; success returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.edu.pbl.ui.homework.answer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.homework.info.AnswerBean;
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

public class AnswerHomeWorkActivity extends BaseActivity implements View.OnClickListener, PhotoOptionPopup.FileActionListener, View.OnTouchListener {
    private RecyclerView recyclerView;
    private EditText resultEdit;
    private EditText sourceEdit;
    private TextView questionView;
    private ImageGridAdapter fileAdapter;
    /**
     * The list shown by the grid adapter, shared by reference, so every change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<QuestionAnswerFileBean> files;
    /**
     * Files that came with the saved answer and were removed here; submit sends them with action
     * deleteByID.
     */
    private ArrayList<QuestionAnswerFileBean> deletedFiles;
    /**
     * Files uploaded on this screen; removing one just drops it from this list, so it is neither
     * added nor deleted on submit.
     */
    private ArrayList<QuestionAnswerFileBean> addedFiles;
    private SelectPicturePopup cameraHelper;
    private PhotoOptionPopup filePopup;
    private String homeWorkId;
    private String question;
    private AnswerBean answerBean;
    /**
     * From the intent extra "flag", -1 when absent; the value 1 selects edit behavior in
     * setupFileGrid, buildFileParams and onClick.
     */
    private int flag;
    private String answerId;
    private IflyView iflyView;
    private ScrollView scrollView;
    /**
     * True while an upload request runs; onResume checks it so the upload's progress dialog stays
     * up.
     */
    private boolean uploading;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_answer_homework;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 内容延伸到状态栏下方，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        setupToolbarWithText("white", "作答", true);
        setRightButtonText("提交");
        setRightButtonTextColor(getResources().getColorStateList(R.color.red_text));
        // Runs before initView, which shows the question text, and before setupFileGrid, which
        // reads flag and answerBean.
        readIntentExtras();
        initView();
        bindListeners();
        // Runs last because it needs files and recyclerView from initView and the listeners
        // already bound.
        setupFileGrid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog still shown when the screen returns to the front, unless an
        // upload is still running.
        if (!this.uploading) {
            hideProgress();
        }
    }

    @Override // com.edu.pbl.ui.BaseActivity
    protected void onStart() {
        super.onStart();
    }


    private void initView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.answer_rcv);
        this.questionView = (TextView) findViewById(R.id.answer_tv_question);
        this.resultEdit = (EditText) findViewById(R.id.answer_edt_result);
        this.sourceEdit = (EditText) findViewById(R.id.answer_edt_source);
        this.questionView.setText(AppUtils.nullToEmpty(this.question));
        this.questionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.iflyView = (IflyView) findViewById(R.id.myIflyView);
        this.scrollView = (ScrollView) findViewById(R.id.svView);
        // The same KeyboardScrollHandler receives both the root layout's size changes and the
        // IflyView's action events.
        KeyboardScrollHandler handler = new KeyboardScrollHandler(this, iflyView, scrollView);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        rootLayout.addOnLayoutChangeListener(handler);
        iflyView.setOnIflyActionListener(handler);

        this.cameraHelper = new SelectPicturePopup(this.activity);
        // Created here so the adapter built later in setupFileGrid wraps this same list instance.
        this.files = new ArrayList<>();
        this.addedFiles = new ArrayList<>();
        this.deletedFiles = new ArrayList<>();
        this.recyclerView.setNestedScrollingEnabled(false);
        this.actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));

    }


    @Override // androidx.fragment.app.FragmentActivity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // Only RESULT_OK (-1) is handled; a canceled picker leaves the file lists unchanged.
        if (-1 != resultCode) {
            return;
        }
        // Request code 10 compresses and uploads the camera helper's file, 11 resolves the
        // returned URI to a path and does the same, 14 uploads the "filePath" extra with a type
        // derived from that path, and 10003 applies a list of removed files.
        if (requestCode != 10) {
            if (requestCode != 11) {
                if (requestCode != 14) {
                    if (requestCode == 10003 && data != null) {
                        List<QuestionAnswerFileBean> photosDel = (List) data.getSerializableExtra("photosDel");
                        List<QuestionAnswerFileBean> removedImages = new ArrayList<>();
                        // Each removed entry is matched against the shown files by ID when it has
                        // one, otherwise by file path.
                        for (int i = 0; i < photosDel.size(); i++) {
                            String fileID = photosDel.get(i).getID();
                            String filePath = photosDel.get(i).getFile();
                            for (int j = 0; j < this.files.size(); j++) {
                                QuestionAnswerFileBean anc = this.files.get(j);
                                if (fileID == null || fileID.isEmpty()) {
                                    if (filePath.equals(anc.getFile())) {
                                        removedImages.add(anc);
                                    }
                                } else if (fileID.equals(anc.getID())) {
                                    removedImages.add(anc);
                                }
                            }
                        }
                        // Files uploaded on this screen are just forgotten; files from the saved
                        // answer are queued for deletion. Removing one new upload and one saved
                        // file leaves addedFiles one shorter and deletedFiles one longer.
                        for (int i2 = 0; i2 < removedImages.size(); i2++) {
                            QuestionAnswerFileBean qab = removedImages.get(i2);
                            if (this.addedFiles.contains(qab)) {
                                this.addedFiles.remove(qab);
                            } else {
                                this.deletedFiles.add(qab);
                            }
                        }
                        this.files.removeAll(removedImages);
                        this.fileAdapter.notifyDataSetChanged();
                    }
                } else if (data == null) {
                    return;
                } else {
                    String localPath = data.getStringExtra("filePath");
                    uploadFile(localPath, AppUtils.getFileTypeCode(localPath));
                }
            } else {
                Uri uri2 = data.getData();
                // Content URIs need a resolver lookup to get a file path; other URIs carry the
                // path directly.
                if (uri2.toString().startsWith("content")) {
                    path = SelectPicturePopup.getPathFromIntent(this.activity, data);
                } else {
                    path = uri2.getPath();
                }
                compressAndUpload(new File(path));
            }
        } else if (this.cameraHelper.getCameraFile() != null) {
            compressAndUpload(this.cameraHelper.getCameraFile());
        }
    }


    private void uploadFile(final String filePath, final String type) {
        // Set before the request so onResume keeps the progress dialog; each callback that ends
        // the upload clears it again.
        this.uploading = true;
        showProgressOfType(ProgressDialog.ProgressType.loading);
        RequestHelper.uploadFile(this.activity, filePath, type, new UploadCallback() {

            @Override // com.edu.pbl.callback.UploadCallback
            public void onProgress(float percent) {
                Logger.error("uploadFile", "---" + percent);
            }

            @Override // com.edu.pbl.callback.UploadCallback
            public void onFailure(Call call, Exception e) {
                AnswerHomeWorkActivity.this.showToast("上传失败，请重试！");
                Logger.error("uploadFile", "---失败：" + e.toString() + "===" + e.getMessage());
                AnswerHomeWorkActivity.this.uploading = false;
                AnswerHomeWorkActivity.this.hideProgress();
            }

            @Override // com.edu.pbl.callback.UploadCallback
            public void onSuccess(String jsonData) {
                try {
                    JSONObject json = new JSONObject(jsonData);
                    if (json.getBoolean("success")) {
                        Logger.error("uploadFile", "---成功：" + jsonData);
                        // The server's "upload" value becomes the file's ID, and the name is the
                        // last path segment, so "/a/b/photo.jpg" gives "photo.jpg".
                        String fid = json.getString("upload");
                        QuestionAnswerFileBean qab = new QuestionAnswerFileBean(filePath, fid, type);
                        qab.setName(filePath.substring(filePath.lastIndexOf("/") + 1));
                        // Added to both lists: files for display, addedFiles so submit sends it
                        // with action add.
                        AnswerHomeWorkActivity.this.addedFiles.add(qab);
                        AnswerHomeWorkActivity.this.files.add(qab);
                        AnswerHomeWorkActivity.this.fileAdapter.notifyDataSetChanged();
                    } else {
                        ErrorDialogHelper.showRetryError(AnswerHomeWorkActivity.this.activity, json);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    AnswerHomeWorkActivity.this.showToast("上传失败，请重试！");
                }
                // Runs after success, a server-reported failure and a JSON error alike, so each
                // outcome of onSuccess closes the dialog.
                AnswerHomeWorkActivity.this.uploading = false;
                AnswerHomeWorkActivity.this.hideProgress();
            }
        });
    }


    /**
     * Measures how far the text can scroll: laid-out text height minus the view's inner height.
     * Text 400 px tall in a 300 px view with 10 px top and bottom padding gives 400 - 280 = 120,
     * so at scroll 0 it reports true. A range of 0 reports false, and so does a range of 1 or
     * less, including a negative one when the text fits, at scroll position 0.
     */
    private boolean isScrollable(EditText edittext) {
        int scrolly = edittext.getScrollY();
        int scrollRange = edittext.getLayout().getHeight() - ((edittext.getHeight() - edittext.getCompoundPaddingTop()) - edittext.getCompoundPaddingBottom());
        boolean scrollable = true;
        if (scrollRange == 0) {
            return false;
        }
        if (scrolly <= 0 && scrolly >= scrollRange - 1) {
            scrollable = false;
        }
        return scrollable;
    }


    /**
     * Compresses the picture with Luban at gear 3 and uploads the result as type "1"; a
     * compression error only shows a toast, and uploading is not set until uploadFile starts.
     */
    private void compressAndUpload(File file) {
        Luban.get(this.activity).load(file).putGear(3).setCompressListener(new OnCompressListener() {

            @Override // top.zibin.luban.OnCompressListener
            public void onStart() {
            }

            @Override // top.zibin.luban.OnCompressListener
            public void onSuccess(File file) {
                AnswerHomeWorkActivity.this.uploadFile(file.getPath(), "1");
            }

            @Override // top.zibin.luban.OnCompressListener
            public void onError(Throwable e) {
                AnswerHomeWorkActivity.this.showToast("上传失败，请重试！");
                Logger.error("compressAndUpload", "---失败：" + e);
            }
        }).launch();
    }

    /**
     * The answer bean arrives as a JSON string and is parsed with Gson; flag falls back to -1 when
     * missing.
     */
    private void readIntentExtras() {
        this.homeWorkId = getIntent().getStringExtra("homeWorkId");
        this.question = getIntent().getStringExtra("question");

        String answer = getIntent().getStringExtra("answerBean");
        Gson gson = new Gson();
        this.answerBean = gson.fromJson(answer, AnswerBean.class);
        this.flag = getIntent().getIntExtra("flag", -1);
        this.answerId = getIntent().getStringExtra("ID");
    }


    /**
     * Collects the files whose type passes AppUtils.isFlagSet, the same test onDelete uses for its
     * picture wording; the options popup gets this list alongside the tapped file.
     */
    private ArrayList<QuestionAnswerFileBean> getImageFiles() {
        ArrayList<QuestionAnswerFileBean> imageFiles = new ArrayList<>();
        for (int i = 0; i < this.files.size(); i++) {
            if (AppUtils.isFlagSet(this.files.get(i).getType())) {
                imageFiles.add(this.files.get(i));
            }
        }
        return imageFiles;
    }


    /**
     * Turns file beans into request entries. With flag 1 it copies name, ID and action so the
     * server gets each change's kind; otherwise the name is the last segment of the trimmed local
     * path.
     */
    private List<AddAnswerRequest.AnswerFile> buildFileParams(List<QuestionAnswerFileBean> files) {
        List<AddAnswerRequest.AnswerFile> fileList = new ArrayList<>();
        int size = files.size();
        // If the list holds AppConfig.defaultFileBean the loop stops one item early, leaving out
        // the final entry.
        if (files.contains(AppConfig.defaultFileBean)) {
            size = files.size() - 1;
        }
        for (int i = 0; i < size; i++) {
            AddAnswerRequest.AnswerFile file = new AddAnswerRequest.AnswerFile();
            file.setFile(files.get(i).getFile());
            file.setType(files.get(i).getType());
            if (1 == this.flag) {
                file.setName(files.get(i).getName());
                file.setId(files.get(i).getID());
                file.setAction(files.get(i).getAction());
            } else {
                String tempPath = files.get(i).getPath().trim();
                file.setName(tempPath.substring(tempPath.lastIndexOf("/") + 1));
            }
            fileList.add(file);
        }
        return fileList;
    }


    /**
     * Builds the change list sent on submit: all deletions first, tagged deleteByID, then all
     * additions, tagged add. The action is written onto the beans themselves, so they keep it
     * afterwards.
     */
    private List<QuestionAnswerFileBean> collectFileChanges() {
        List<QuestionAnswerFileBean> deleteData = new ArrayList<>();
        for (int i = 0; i < this.deletedFiles.size(); i++) {
            QuestionAnswerFileBean qab = this.deletedFiles.get(i);
            qab.setAction("deleteByID");
            deleteData.add(qab);
        }
        for (int j = 0; j < this.addedFiles.size(); j++) {
            QuestionAnswerFileBean qab2 = this.addedFiles.get(j);
            qab2.setAction("add");
            deleteData.add(qab2);
        }
        return deleteData;
    }


    private void setupFileGrid() {
        this.fileAdapter = new ImageGridAdapter(this.activity, this.files, false);
        this.fileAdapter.setOnItemClickListener(new ImageGridAdapter.OnItemClickListener() {

            @Override // com.edu.pbl.adapter.ImageGridAdapter.OnItemClickListener
            public void onItemClick(int position) {
                // Positions inside the file list open the options popup for that file; any later
                // position hides the keyboard and opens the picture picker under the grid.
                if (position < AnswerHomeWorkActivity.this.files.size()) {
                    AnswerHomeWorkActivity.this.showFilePopup((QuestionAnswerFileBean) AnswerHomeWorkActivity.this.files.get(position));
                    return;
                }
                AnswerHomeWorkActivity.this.toggleKeyboard(false);
                AnswerHomeWorkActivity.this.cameraHelper.showAt(AnswerHomeWorkActivity.this.recyclerView);
            }
        });
        // Five columns; auto-measure lets the grid take the height of its content, which with
        // nested scrolling disabled leaves scrolling to the outer ScrollView.
        GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 5);
        layoutManager.setAutoMeasureEnabled(true);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.fileAdapter);
        // Edit mode prefills both text fields and rebuilds files from the saved answer. These
        // entries go into neither addedFiles nor deletedFiles, so removing one later records a
        // deletion.
        if (1 == this.flag && this.answerBean != null) {
            this.resultEdit.setText(AppUtils.nullToEmpty(this.answerBean.getAnswer()));
            this.sourceEdit.setText(AppUtils.nullToEmpty(this.answerBean.getDocumentSource()));
            List<QuestionAnswerFileBean> fileList = this.answerBean.getAnswerFile();
            this.files.clear();
            for (int i = 0; i < fileList.size(); i++) {
                QuestionAnswerFileBean file = new QuestionAnswerFileBean();
                String name = fileList.get(i).getName();
                String ftype = fileList.get(i).getType();
                file.setType(ftype);
                file.setID(fileList.get(i).getID());
                file.setMd5(fileList.get(i).getMd5());
                // These files get a local path under the images directory built from ID and md5;
                // ID 42 with no md5 gives ImgqueryHomeWorkAnswerFile42_.png. Other files use the
                // server name as both name and path.
                if (AppUtils.isFlagSet(ftype)) {
                    String md5 = fileList.get(i).getMd5();
                    if (md5 == null) {
                        md5 = "";
                    }
                    String name2 = "ImgqueryHomeWorkAnswerFile" + fileList.get(i).getID() + "_" + md5 + ".png";
                    file.setPath(new StoragePaths().getImagesPath() + "/" + name2);
                    file.setName(name2);
                } else {
                    file.setName(fileList.get(i).getName());
                    file.setPath(fileList.get(i).getName());
                }
                this.files.add(file);
            }
            this.fileAdapter.notifyDataSetChanged();
        }
    }


    private void bindListeners() {
        this.actionButton.setOnClickListener(this);
        this.resultEdit.setOnTouchListener(this);
        this.sourceEdit.setOnTouchListener(this);
    }


    /**
     * Starts this screen with the caller's extras copied over and request code 10004; the caller
     * receives RESULT_OK after a successful submit.
     */
    public static void launchForResult(Activity activity2, Intent intent) {
        Intent intent2 = new Intent(activity2, AnswerHomeWorkActivity.class);
        if (intent != null) {
            intent2.putExtras(intent);
        }
        activity2.startActivityForResult(intent2, 10004);
    }


    /**
     * Hides the keyboard, then shows the file options popup with this activity as its listener, so
     * a delete chosen there comes back through onDelete.
     */
    private void showFilePopup(QuestionAnswerFileBean file) {
        toggleKeyboard(false);
        this.filePopup = new PhotoOptionPopup(this.activity, "queryHomeWorkAnswerFile", file, this);
        this.filePopup.setPhotoList(getImageFiles());
        this.filePopup.showAtBottom(this.recyclerView);
    }


    /**
     * Validates the answer text, then sends it with only this screen's file changes. An empty
     * answer after trimming shows a toast; more than 1000 units by UserApi.countTextUnits shows a
     * dialog and sends nothing.
     */
    private void submitAnswer(String type) {
        String result = this.resultEdit.getText().toString().trim();
        String source = this.sourceEdit.getText().toString().trim();
        if (TextUtils.isEmpty(result)) {
            showToast(getResources().getString(R.string.toast_answer_null));
        } else if (UserApi.countTextUnits(result) > 1000) {
            DialogHelper.showDialogNotCancelable(new DialogConfig(this.activity, getResources().getString(R.string.alert_reflect_content), getResources().getString(R.string.alert_reflect_submit), "好"), null);
        } else {
            final AddAnswerRequest request = new AddAnswerRequest();
            request.setEmployeeId(UserPrefs.getEmployeeId());
            request.setAnswer(result);
            request.setType(type);
            request.setDocumentSource(source);
            request.setHomeWorkId(this.homeWorkId);
            // For an update, the request's action carries the answer ID read from the "ID" extra.
            if ("update".equals(type)) {
                request.setAction(this.answerId);
            }
            List<AddAnswerRequest.AnswerFile> files2 = new ArrayList<>();
            files2.addAll(buildFileParams(collectFileChanges()));
            request.setAnswerFiles(files2);
            showProgressOfType(ProgressDialog.ProgressType.submitting);
            RequestHelper.submitHomeWorkAnswer(this.activity, request, new Callback2() {

                @Override // com.edu.pbl.utility.Callback2
                public void onResult(Object result, Exception e) {
                    try {
                        // A transport error shows a no-network dialog when offline and a
                        // server-busy dialog otherwise.
                        if (e != null) {
                            if (!AppUtils.isNetworkConnected()) {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(AnswerHomeWorkActivity.this.activity, AnswerHomeWorkActivity.this.getString(R.string.no_net), AnswerHomeWorkActivity.this.getString(R.string.check_net), "好"), null);
                            } else {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(AnswerHomeWorkActivity.this.activity, "服务器繁忙", "请重试", "好"), null);
                            }
                        } else {
                            JSONObject jsonData = (JSONObject) result;
                            if (jsonData.getBoolean("success")) {
                                AnswerHomeWorkActivity.this.showToast("提交成功");
                                // RESULT_OK (-1) tells the screen that called launchForResult that
                                // the answer was saved.
                                AnswerHomeWorkActivity.this.setResult(-1);
                                AnswerHomeWorkActivity.this.finish();
                            } else {
                                ErrorDialogHelper.showRetryError(AnswerHomeWorkActivity.this.activity, jsonData);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        DialogHelper.showDialogNotCancelable(new DialogConfig(AnswerHomeWorkActivity.this.activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Logger.error("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    }
                    // Reached on each path through onResult, so the submitting dialog is closed
                    // whatever the outcome.
                    AnswerHomeWorkActivity.this.hideProgress();
                }
            });
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v == this.actionButton) {
            // Uses the same test as the edit-mode prefill in setupFileGrid, so a prefilled screen
            // submits an update.
            if (1 == this.flag && this.answerBean != null) {
                submitAnswer("update");
            } else {
                submitAnswer("add");
            }
        }
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        // While a scrollable text field is touched, the parent is asked not to intercept, so a
        // drag scrolls the text instead of the page; on ACTION_UP (1) interception is allowed
        // again. Returning false lets the EditText handle the event as usual.
        if ((v.getId() == R.id.answer_edt_result && isScrollable(this.resultEdit)) || (v.getId() == R.id.answer_edt_source && isScrollable(this.sourceEdit))) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == 1) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }


    @Override // com.edu.pbl.ui.widget.PhotoOptionPopup.FileActionListener
    public void onDelete(final QuestionAnswerFileBean file) {
        this.filePopup.dismissWithAnimation();
        String info = "确认要删除该文件吗？";
        if (AppUtils.isFlagSet(file.getType())) {
            info = "确认要删除该图片吗？";
        }
        DialogHelper.showConfirmDialog(new DialogConfig(this.activity, "提示", info, "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {

            @Override // com.edu.pbl.ui.PopupAlertDialog.ConfirmListener
            public void onConfirm() {
                AnswerHomeWorkActivity.this.files.remove(file);
                if (AnswerHomeWorkActivity.this.addedFiles.contains(file)) {
                    AnswerHomeWorkActivity.this.addedFiles.remove(file);
                } else {
                    AnswerHomeWorkActivity.this.deletedFiles.add(file);
                }
                AnswerHomeWorkActivity.this.fileAdapter.notifyDataSetChanged();
            }
        });
    }
}
