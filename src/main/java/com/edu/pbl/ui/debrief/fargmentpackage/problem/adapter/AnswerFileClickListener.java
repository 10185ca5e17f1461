/*
 * Handles a tap on one answer attachment cell. For type "1" it rebuilds the image list from the
 * adapter's files through ProblemAdapter.filterImageFiles and opens PhotosActivity at the tapped
 * image; for any other type it asks FileDownloader to fetch the file under a name built from id,
 * md5 and extension.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.edu.pbl.request.RequestParams;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.utility.FileDownloader;

import java.util.ArrayList;

class AnswerFileClickListener implements View.OnClickListener {
    final AnswerFileAdapter fileAdapter;
    final QuestionAnswerFileBean bean;

    AnswerFileClickListener(AnswerFileAdapter fileAdapter, QuestionAnswerFileBean item) {
        this.fileAdapter = fileAdapter;
        this.bean = item;
    }

    @Override
    public void onClick(View v) {
        if (bean.getType().equals("1")) {
            ArrayList<QuestionAnswerFileBean> filters = fileAdapter.problemAdapter.filterImageFiles(fileAdapter.files);
            // Index of the tapped image in filters, matched by name; the loop never breaks, so
            // with duplicate names the last match wins, and with no match it stays 0.
            int item = 0;
            for (int i = 0; i < filters.size(); i++) {
                if (TextUtils.equals(bean.getName(), filters.get(i).getName())) {
                    item = i;
                }
            }
            // The adapter's context must be an Activity for this cast to succeed.
            PhotosActivity.launchForResult((Activity) fileAdapter.context, item, 2, filters);
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.setAction("queryQuestionAnswerFile");
            requestParams.setId(bean.getID());

            String fileName = bean.getName();
            // Extension after the last dot: report.pdf gives pdf, while a name without a dot gives
            // the whole name because lastIndexOf returns -1.
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);

            String md5;
            md5 = bean.getMd5();
            md5 = md5 != null ? md5 : "";
            fileName = "queryQuestionAnswerFile" + requestParams.getId() + "_" + md5 + "." + suffix;

            FileDownloader downloader = new FileDownloader(fileAdapter.context);
            downloader.downloadFile(fileName, requestParams);
        }
    }
}
