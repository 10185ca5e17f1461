/*
 * Shows a chat file described by intent extras, with its name, extension, size and icon, and lets
 * the user download or preview it. onCreate reads the extras before building the toolbar and
 * views, since both use fileBaseName. Both buttons end in downloadFile, which checks the target
 * stays inside the file folder, shows progress and asks RemoteApi for the file; saveResponseToFile
 * then copies the body to disk on a worker thread. The result returns through messageHandler as
 * message 275, whose type field decides between toasting the saved path (download) and opening the
 * document (preview).
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.annotation.SuppressLint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pbl.http.HttpCallback;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.SelectPicturePopup;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.MediaDownloader;
import com.edu.pbl.utility.RemoteApi;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

public class FilePreviewActivity extends BaseActivity implements View.OnClickListener {
    private String fileName, fileSize, fileUri, fileExt, fileBaseName;
    private ImageView fileIconView;
    private TextView fileNameView, fileExtView, fileSizeView;
    private Button downloadButton, previewButton;
    private StoragePaths pathHelper = new StoragePaths();
    /**
     * Built with the no-argument constructor on the main thread, where the activity is
     * constructed, so handleMessage runs there; codes other than 275 are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 275:
                    String filePath = msg.getData().getString("filePath");
                    int type = msg.getData().getInt("type");
                    if (type == 1) {
                        showToast("该文件下载路径为：" + filePath);
                    } else if (type == 2) {
                        SelectPicturePopup.openDocument(activity, filePath);
                    }
                    break;
            }


        }
    };

    /**
     * Copies in 2048-byte chunks, creating parent folders first. success is a one-element array
     * because the Runnable can only read final locals. Both streams are closed in finally, and the
     * path is scanned and the progress hidden whether or not the copy worked; on success message
     * 275 is posted, on failure a toast is shown and the partial file deleted.
     */
    private void saveResponseToFile(final Response response, final String filePath, final int type) {
        final boolean[] success = {false};
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = response.body().byteStream();
                File file = new File(filePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[2048];
                    int length;
                    while (-1 != (length = inputStream.read(buffer))) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    fileOutputStream.flush();
                    success[0] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    success[0] = false;
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                scanFile(file.getPath());
                hideProgress();
                if (success[0]) {
                    android.os.Message msg = new android.os.Message();
                    msg.what = 275;
                    Bundle bundle = new Bundle();
                    bundle.putString("filePath", filePath);
                    bundle.putInt("type", type);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);
                } else {
                    showToast("下载失败");
                    file.delete();
                }
            }
        });
    }

    //下载fileUri指向的文件，以传入的文件名保存到本地。
    private void downloadFile(final String filename, final int type) {
        // With filename "../x.pdf" the canonical path resolves above the file folder, so the check
        // fails and nothing is requested.
        final String localPath = pathHelper.getFilePath() + "/" + filename;
        if (!isInsideFolder(pathHelper.getFilePath(), localPath)) {
            showToast("下载失败");
            return;
        }
        // Type 1 comes from the download button and type 2 from preview; it travels unchanged to
        // saveResponseToFile and the handler.
        if (type == 1) {
            showProgressOfType(ProgressDialog.ProgressType.downloading);
        } else {
            showProgressOfType(ProgressDialog.ProgressType.loading);
        }
        RemoteApi.downloadMessageFile(fileUri, activity, new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                Logger.error("downLoadChatFile", "失败====" + e.getMessage());
                DialogHelper.showDialogNotCancelable(
                        new DialogConfig(activity,
                                "服务器繁忙", "请重试",
                                "好"
                        ), null);
                hideProgress();
            }

            @Override
            public void onResponse(Response response) {
                // Only a successful response with code 200 is saved; anything else shows the
                // server's message in a dialog.
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    Logger.error("downLoadChatFile", "response===" + response);
                    saveResponseToFile(response, localPath, type);
                } else {
                    Logger.error("downLoadChatFile", "response失败====" + response.message());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(activity,
                                    response.message(), "请重试",
                                    "好"
                            ), null);
                    hideProgress();
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." and links, and the trailing separator keeps a sibling such as
     * "files2/a" from passing as inside "files"; any IOException counts as outside.
     */
    private boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder + "/").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * fileName must be present, as lastIndexOf is called on it. A dot at index 0 does not count as
     * an extension, so ".gitignore" keeps its whole name as fileBaseName while "a.b.pdf" becomes
     * "a.b".
     */
    private void readIntentExtras() {
        fileName = getIntent().getStringExtra("fileName");
        fileSize = getIntent().getStringExtra("fileSize");
        fileUri = getIntent().getStringExtra("fileUri");
        fileExt = getIntent().getStringExtra("fileExt");
        if (fileName.lastIndexOf(".") > 0) {
            fileBaseName = fileName.substring(0, fileName.lastIndexOf("."));
        } else {
            fileBaseName = fileName;
        }
    }

    //文件已存在时依次尝试带序号的文件名，序号都被占用时改用时间戳命名。
    private void downloadWithUniqueName(String baseFileName, String fileType) {
        String downFile = "";
        int fileCacheCount = 0;
        // Indices run 1 to 50; after the 50th cached name the counter is 50, so the 49 threshold
        // is met and the name gets an underscore and a 14-digit yyyyMMddHHmmss local time.
        for (int i = 1; i < 51; i++) {
            downFile = baseFileName + "(" + i + ")" + "." + fileType;
            if (!MediaDownloader.isFileCached(downFile)) {
                downloadFile(downFile, 1);
                break;
            }
            fileCacheCount += 1;
            if (i == 50) {
                if (fileCacheCount >= 49) {
                    long currTime = System.currentTimeMillis();
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    String currTimeStr = format.format(new Date(currTime));
                    downFile = baseFileName + "_" + currTimeStr + "." + fileType;
                    downloadFile(downFile, 1);
                }
            }
        }
    }

    /**
     * Drops the extension as readIntentExtras does and cuts base names over 64 characters to their
     * first 60 plus "...", so a 70-character name becomes 63 characters.
     */
    private String shortenName(String name) {
        String fileName;
        if (name.lastIndexOf(".") > 0) {
            fileName = name.substring(0, name.lastIndexOf("."));
        } else {
            fileName = name;
        }
        if (fileName.length() > 64) {
            fileName = fileName.substring(0, 64 - 4);
            fileName += "...";
        }
        return fileName;
    }

    private void initView() {
        fileIconView = findViewById(R.id.iv_file);
        fileNameView = findViewById(R.id.tv_file_name);
        fileExtView = findViewById(R.id.tv_file_ext);
        fileSizeView = findViewById(R.id.tv_file_size);
        downloadButton = findViewById(R.id.btn_file_downLoad);
        previewButton = findViewById(R.id.btn_file_preview);
        // When UserApi.countTextUnits reports more than 40, only the first 20 characters are shown
        // with an ellipsis.
        int count = UserApi.countTextUnits(fileBaseName);
        if (count > 40) {
            fileNameView.setText(fileBaseName.substring(0, 20) + "...");
        } else {
            fileNameView.setText(fileBaseName);
        }
        fileExtView.setText("." + fileExt);
        fileSizeView.setText(fileSize);
        fileIconView.setImageResource(AppUtils.getFileIcon(fileExt));
        downloadButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        // actionButton is inherited and must already be assigned when initView runs; onClick
        // treats it as a close button.
        actionButton.setOnClickListener(this);
    }

    //判断文件是否有下载，有下载就直接打开，没有就下载再打开。
    public void openOrDownload(String url) {
        // The cache is checked under the given url string; a missing or broken copy is fetched
        // with type 2 so the handler opens it once saved, otherwise the existing file opens at
        // once.
        String filePath = new StoragePaths().getFilePath() + "/" + url;
        if (!MediaDownloader.isFileCached(url) || MediaDownloader.isFileBroken(url)) {
            downloadFile(fileUri, 2);
        } else {
            SelectPicturePopup.openDocument(activity, filePath);
        }
    }

    /**
     * Asks the media scanner to index the saved file and shows a long toast when it finishes; the
     * value 1 is Toast.LENGTH_LONG passed as a raw int, hence the lint suppression.
     */
    public void scanFile(String filePath) {

        MediaScannerConnection.scanFile(this, new String[]{filePath}, null, new
                MediaScannerConnection.OnScanCompletedListener() {

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // The scanner calls back on its own thread; a toast needs the main one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "onScanCompleted", 1).show();
                            }
                        });
                        Log.i("ygs", "onScanCompleted");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view == actionButton) {
            finish();
        } else if (view == downloadButton) {
            // Example: for "report.pdf" with extension pdf, an uncached "report.pdf" is downloaded
            // directly; if cached, downloadWithUniqueName tries "report(1).pdf" onward.
            String downFile = shortenName(fileName);
            if (!MediaDownloader.isFileCached(downFile + "." + fileExt)) {
                downloadFile(downFile + "." + fileExt, 1);
            } else {
                downloadWithUniqueName(downFile, fileExt);
            }
        } else if (view == previewButton) {
            openOrDownload(fileUri);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏使用深色图标，布局延伸到状态栏下方。
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        readIntentExtras();
        setupToolbarWithText("white", fileBaseName, true);
        initView();
    }

    /**
     * Supplies the preview layout to BaseActivity.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_file_preview;
    }

}
