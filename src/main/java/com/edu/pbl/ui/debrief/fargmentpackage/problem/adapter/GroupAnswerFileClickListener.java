/*
 * Handles a tap on one answer-file tile. A file of type "1" opens PhotosActivity over the image
 * files of the adapter's whole list, starting at the tapped one; any other file goes to
 * FileDownloader under a local name built from the request key, the md5 and the extension.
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

class GroupAnswerFileClickListener implements View.OnClickListener {
    final QuestionAnswerFileBean answerFile;
    final GroupAnswerFileAdapter groupAnswerFileAdapter;

    GroupAnswerFileClickListener(GroupAnswerFileAdapter gafa, QuestionAnswerFileBean bean) {
        this.groupAnswerFileAdapter = gafa;
        this.answerFile = bean;
    }

    // Images open in the photo viewer, other files are downloaded
    @Override
    public void onClick(View view) {
        if (answerFile.getType().equals("1")) {
            ArrayList<QuestionAnswerFileBean> images = groupAnswerFileAdapter.adapter.filterImageFiles(groupAnswerFileAdapter.answerFiles);
            // The search matches by name, so with equal names the last one wins, and with no match
            // the viewer opens at 0.
            int index = 0;
            for (int i = 0; i < images.size(); i++) {
                if (TextUtils.equals(answerFile.getName(), images.get(i).getName())) {
                    index = i;
                }
            }
            // The adapter's context must be an Activity or this cast throws.
            PhotosActivity.launchForResult((Activity) groupAnswerFileAdapter.context, index, 2, images);
        } else {
            RequestParams params = new RequestParams();
            params.setAction("queryQuestionAnswerFile");
            params.setId(answerFile.getID());

            String fileName = answerFile.getName();
            // Text after the last dot: "notes.pdf" gives "pdf"; a name with no dot gives the whole
            // name.
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
            String md5 = answerFile.getMd5();
            if (md5 == null) {
                md5 = "";
            }
            String localName = "queryQuestionAnswerFile" + params.getKey() + "_" + md5 + "." + suffix;
            FileDownloader loader = new FileDownloader(groupAnswerFileAdapter.context);
            loader.downloadFile(localName, params);
        }
    }
}
