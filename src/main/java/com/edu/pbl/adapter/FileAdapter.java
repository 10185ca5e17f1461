/*
 * Binds a list of path strings to item_file rows. The icon comes from AppUtils.getFileIcon on the
 * full path, and the label comes from the last segment of that path.
 */
package com.edu.pbl.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.io.File;
import java.util.List;

/**
 * Rows of document paths: the file-type icon and the file name.
 */
public class FileAdapter extends BaseRecyclerAdapter<String> {

    public FileAdapter(Context context, List<String> data) {
        super(context, R.layout.item_file, data);
    }

    /**
     * File.getName only splits the string and never touches the disk. For example,
     * "/sdcard/docs/plan.pdf" shows "plan.pdf" even if that file no longer exists.
     */
    @Override
    protected void convert(BaseViewHolder holder, String path, int position) {
        ImageView icon = holder.findView(R.id.item_file_icon);
        icon.setImageResource(AppUtils.getFileIcon(path));
        holder.setText2(R.id.item_file_name, new File(path).getName());
    }
}
