/*
 * Draws one tile per answer file, each an image view and a caption. A file whose type passes
 * AppUtils.isFlagSet gets a thumbnail fetched by ImageDownloadTask and an empty caption; any other
 * file gets an icon picked by its type and its name as caption. Every tile's image gets a
 * GroupAnswerFileClickListener, which reads this adapter's context, its file list and the
 * QuestionGroupAdapter it was built with.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.ImageDownloadTask;
import com.edu.pbl.request.RequestParams;
import com.edu.pblstudent.R;

import java.util.List;

class GroupAnswerFileAdapter extends BaseRecyclerAdapter<QuestionAnswerFileBean> {
    final List answerFiles;
    final QuestionGroupAdapter adapter;

    GroupAnswerFileAdapter(QuestionGroupAdapter qca, Context context, int layoutId, List data, List answerFiles) {
        super(context, layoutId, data);
        this.answerFiles = answerFiles;
        this.adapter = qca;
    }

    @Override
    protected void convert(BaseViewHolder holder, QuestionAnswerFileBean bean, int position) {
        ImageView img = (ImageView) holder.findView(R.id.img);
        TextView name = (TextView) holder.findView(R.id.tvImgName);
        if (AppUtils.isFlagSet(bean.getType())) {
            name.setText("");
            String md5 = bean.getMd5();
            if (md5 == null) {
                md5 = "";
            }
            // Same name that QuestionGroupAdapter.filterImageFiles puts into the photo viewer's
            // paths; a null md5 becomes empty, so ID 7 gives ImgqueryQuestionAnswerFile7_.png.
            String imgName = "ImgqueryQuestionAnswerFile" + bean.getID() + "_" + md5 + ".png";
            RequestParams params = new RequestParams();
            params.setAction("queryQuestionAnswerFile");
            params.setId(bean.getID());
            new ImageDownloadTask(context, img).loadImage(imgName, params, img);
        } else {
            img.setImageResource(AppUtils.getFileIconByType(bean.getType()));
            name.setText(AppUtils.nullToEmpty(bean.getName()));
        }
        img.setOnClickListener(new GroupAnswerFileClickListener(this, bean));
    }
}
