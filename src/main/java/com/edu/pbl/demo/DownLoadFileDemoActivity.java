/*
 * Demo screen with one button that starts a homework file download: the click builds request
 * parameters and passes them, with a file name, to MediaDownloader.
 */
package com.edu.pbl.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;

import com.edu.pbl.request.RequestParams;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.MediaDownloader;
import com.edu.pblstudent.R;

public class DownLoadFileDemoActivity extends BaseActivity {
    private Button downloadButton;
    /**
     * Convenience launcher: the caller's context starts this activity with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DownLoadFileDemoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a thread policy that permits every operation before the button is wired up.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        downloadButton= findViewById(R.id.btnGetAllClass);
        downloadButton.setText("点击下载");
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadHomeworkFile();
            }
        });
    }

    /**
     * 下载作业文件
     */
    private void downloadHomeworkFile() {
        RequestParams params = new RequestParams();
        params.setMethodName("queryHomeWorkAnswerFile");
        params.setServiceType("7");

        // The saved name has the form homeWorkFile_<fileId>.doc, taking the id from the params
        // object just built.
        String title = "homeWorkFile_" + params.getFileId() + ".doc";
        MediaDownloader.downloadFile(title, activity, params);
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_apidemo;
    }
}
