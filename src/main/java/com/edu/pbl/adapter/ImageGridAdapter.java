/*
 * Feeds a RecyclerView grid of attached files and adds one trailing add-image cell while there are
 * fewer than ten files. Flagged image entries either download from the server through
 * ImageDownloadTask or load from a local path with Glide, depending on the editable flag and the
 * entry's action. Other types show a type icon. A tap on any cell, including the add cell, reports
 * its position to the optional OnItemClickListener.
 */
package com.edu.pbl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.request.RequestParams;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.ImageDownloadTask;
import com.edu.pblstudent.R;

import java.io.File;
import java.util.List;

/**
 * 图片集适配器
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    private List<QuestionAnswerFileBean> files;
    private Context context;
    /**
     * Set from the constructor's appearance argument; bindImage uses it to choose between a server
     * download and a local file.
     */
    private boolean editable = false;

    public ImageGridAdapter(Context ct, List<QuestionAnswerFileBean> data, boolean appearance) {
        this.files = data;
        this.context = ct;
        this.editable = appearance;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_image);
        }

    }

    private void bindImage(ImageViewHolder vh, QuestionAnswerFileBean data) {
        if (AppUtils.isFlagSet(data.getType())) {
            if (editable && !"add".equals(data.getAction())) {//新添加的文件添加的action
                // A null md5 becomes empty, so ID "5" with no md5 downloads under
                // "ImgqueryHomeWorkAnswerFile5_.png".
                String md5Str = data.getMd5();
                if (md5Str == null) {
                    md5Str = "";
                }
                String fileName = "Img" + "queryHomeWorkAnswerFile" + data.getID() + "_" + md5Str + ".png";
                RequestParams param = new RequestParams();
                param.setMethodName("queryHomeWorkAnswerFile");
                param.setId(data.getID());
                ImageDownloadTask task = new ImageDownloadTask(context, vh.image);
                task.loadImage(fileName, param, vh.image);
            } else {
                // Newly added files, and every image when not editable, load from getPath; a null
                // path makes the File constructor throw NullPointerException.
                File file = new File(data.getPath());
                GlideImageLoader.loadFile(context, file, vh.image);
            }
        } else {
            vh.image.setImageResource(AppUtils.getFileIconByType(data.getType()));
        }
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // Any position at or past the file count is the add cell, which shows the add-image
        // drawable.
        if (position < files.size()) {
            bindImage(holder, files.get(position));
        } else {
            holder.image.setImageResource(R.drawable.btn_addimage_n);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so a listener set after binding still
                // receives clicks. The add cell reports files.size() as its position.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int which);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Three files give four cells, the last being the add cell. Ten or more files give exactly
        // that many cells and no add cell.
        return files.size() < 10 ? files.size() + 1 : files.size();
    }
}
