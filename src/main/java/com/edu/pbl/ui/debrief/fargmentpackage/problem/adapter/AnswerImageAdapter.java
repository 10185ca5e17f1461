/*
 * Shows a question's answer files in a RecyclerView, with idPrefix serving both as the request
 * action and as part of every cached or downloaded file name. Type "1" entries load a thumbnail
 * through ImageDownloadTask; other types show an icon and their name. A tap on an image builds a
 * list of image beans with local paths and opens PhotosActivity at that image, and a tap on
 * anything else downloads the file with FileDownloader.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.request.RequestParams;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.FileDownloader;
import com.edu.pbl.utility.ImageDownloadTask;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerImageAdapter extends RecyclerView.Adapter<AnswerImageAdapter.AnswerImageViewHolder> {

    private LayoutInflater inflater;
    private List<QuestionAnswerFileBean> files;
    private Context context;
    /**
     * Used as the request action and as the file name prefix, so files fetched with different
     * prefixes do not share names.
     */
    private String idPrefix;

    public AnswerImageAdapter(Context context, List<QuestionAnswerFileBean> files, String idPrefix) {
        this.inflater = LayoutInflater.from(context);
        this.files = files;
        this.context = context;
        this.idPrefix = idPrefix;
    }

    /**
     * Builds new beans for the entries isFlagSet accepts, copying only name and type and setting
     * path to the images folder plus the same Img name onBindViewHolder downloads under, so
     * PhotosActivity receives local paths in list order.
     */
    private ArrayList<QuestionAnswerFileBean> filterImageFiles(List<QuestionAnswerFileBean> files) {
        ArrayList<QuestionAnswerFileBean> image_files = new ArrayList<QuestionAnswerFileBean>();

        for (int i = 0; i < files.size(); i++) {
            if (!AppUtils.isFlagSet(files.get(i).getType())) {
                continue;
            }

            QuestionAnswerFileBean bean = new QuestionAnswerFileBean();
            String md5 = files.get(i).getMd5();
            md5 = md5 != null ? md5 : "";

            String fileName = "Img" + idPrefix + files.get(i).getID() + "_" + md5 + ".png";
            bean.setName(files.get(i).getName());
            bean.setType(files.get(i).getType());
            bean.setPath(new StoragePaths().getImagesPath() + "/" + fileName);
            image_files.add(bean);
        }

        return image_files;
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public void onBindViewHolder(AnswerImageViewHolder holder, final int position) {
        // bean is final so the click listener below reads the entry this row was bound to; each
        // bind replaces the previous listener.
        final QuestionAnswerFileBean bean = files.get(position);
        if (bean.getType().equals("1")) {
            String md5 = bean.getMd5();
            md5 = md5 != null ? md5 : "";

            // With idPrefix "q", ID 7 and md5 "ab" this gives Imgq7_ab.png, the same name
            // filterImageFiles uses for that entry's path.
            String fileName = "Img" + idPrefix + bean.getID() + "_" + md5 + ".png";
            RequestParams requestParams = new RequestParams();
            requestParams.setAction(idPrefix);
            requestParams.setId(bean.getID());

            // Cleared because a recycled holder may still show a previous file's name.
            holder.nameView.setText("");
            new ImageDownloadTask(context, holder.imageView).loadImage(fileName, requestParams, holder.imageView);
        } else {
            holder.imageView.setImageResource(AppUtils.getFileIconByType(bean.getType()));
            holder.nameView.setText(AppUtils.nullToEmpty(bean.getName()));
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean.getType().equals("1")) {
                    ArrayList<QuestionAnswerFileBean> filters = filterImageFiles(files);
                    // Stays -1 when no image has the tapped name; otherwise holds the last
                    // matching index because the loop does not break.
                    int item = -1;
                    for (int i = 0; i < filters.size(); i++) {
                        if (TextUtils.equals(bean.getName(), filters.get(i).getName())) {
                            item = i;
                        }
                    }
                    PhotosActivity.launchForResult((Activity) context, item, 2, filters);
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.setAction(idPrefix);
                    requestParams.setId(bean.getID());

                    String fileName = bean.getName();
                    // Extension after the last dot; a name with no dot yields the whole name
                    // because lastIndexOf returns -1 and the substring starts at 0.
                    String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);

                    String md5 = bean.getMd5();
                    md5 = md5 != null ? md5 : "";
                    // Unlike the thumbnail name this has no Img prefix and keeps the original
                    // extension, e.g. q7_ab.pdf.
                    fileName = idPrefix + requestParams.getId() + "_" + md5 + "." + suffix;

                    FileDownloader downloader = new FileDownloader(context);
                    downloader.downloadFile(fileName, requestParams);
                }
            }
        });
    }

    @Override
    public AnswerImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_homework_question_img,
                parent, false);
        AnswerImageViewHolder holdr = new AnswerImageViewHolder(v);

        return holdr;
    }

    public class AnswerImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameView;

        public AnswerImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.tvImgName);
        }
    }
}
