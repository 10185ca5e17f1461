/*
 * Binds one answer's attachments into grid cells. Entries AppUtils.isFlagSet rejects get a type
 * icon and their name; the others get a thumbnail fetched through ImageDownloadTask with a
 * queryQuestionAnswerFile request. Every cell's image gets an AnswerFileClickListener, which reads
 * problemAdapter and files from this adapter to open the image viewer or start a download.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.request.RequestParams;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.ImageDownloadTask;
import com.edu.pblstudent.R;

import java.util.List;

class AnswerFileAdapter extends BaseRecyclerAdapter<QuestionAnswerFileBean> {

    final ProblemAdapter problemAdapter;
    /**
     * The whole attachment list, read by the click listener to build the viewer's image list;
     * ProblemAdapter passes the same list here as the bound items.
     */
    final List files;

    AnswerFileAdapter(ProblemAdapter problemAdapter, Context context, int layoutId, List<QuestionAnswerFileBean> questionAnswerFileBeans,
                      List files) {
        super(context, layoutId, questionAnswerFileBeans);
        this.problemAdapter = problemAdapter;
        this.files = files;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionAnswerFileBean item, int position) {

        ImageView imageView = (ImageView) helper.findView(R.id.img);
        TextView nameView = (TextView) helper.findView(R.id.tvImgName);

        if (!AppUtils.isFlagSet(item.getType())) {
            imageView.setImageResource(AppUtils.getFileIconByType(item.getType()));
            nameView.setText(AppUtils.nullToEmpty(item.getName()));
        } else {
            // Clears the name because recycled cells may still show a previous entry's text.
            nameView.setText("");
            String md5 = item.getMd5();
            md5 = md5 != null ? md5 : "";

            // This name must stay identical to the one ProblemAdapter.filterImageFiles puts into
            // each viewer path, so the thumbnail and the viewer use the same file; e.g. ID 42 with
            // a null md5 gives ImgqueryQuestionAnswerFile42_.png.
            String fileName = "Img" + "queryQuestionAnswerFile" + item.getID() + "_" + md5 + ".png";

            RequestParams requestParams = new RequestParams();
            requestParams.setAction("queryQuestionAnswerFile");
            requestParams.setId(item.getID());
            new ImageDownloadTask(context, imageView).loadImage(fileName, requestParams, imageView);
        }

        imageView.setOnClickListener(new AnswerFileClickListener(this, item));
    }
}
