/*
 * Renders a file attachment inside a chat bubble. After the shared header is bound, it shows the
 * name, size and type icon, and shows a spinner while a right-side message has status "2". Tapping
 * opens the local copy or a preview screen. Listeners are reattached on every bind, so they
 * capture the message this recycled holder currently shows.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.ui.widget.SelectPicturePopup;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件消息
 */
public class FileMessageHolder extends ChatItemHolder {

    protected RelativeLayout fileLayout;   //item
    protected TextView fileNameView;       //文件名
    protected TextView fileSizeView;       //文件大小
    protected ImageView fileIconView;      //文件icon
    private AVLoadingIndicatorView loadingView;//发送加载状态


    public FileMessageHolder(Context context, ViewGroup parent, int viewType, ClickListener itemListener, LongClickListener longClickListener) {
        super(context, parent, viewType, itemListener, longClickListener);
    }

    @Override
    public void bind(Object data) {
        super.bind(data);

        Message message = (Message) data;
        // Any other message type leaves only the shared header bound.
        if (!(message instanceof DocumentMessage))
            return;

        //强制类型转换
        final DocumentMessage document = (DocumentMessage) message;
        final File file = new File(document.getLocalPath());

        // A name without a dot gets the extension appended, e.g. "report" with ext "pdf" becomes
        // "report.pdf".
        if (document.getFileName().contains(".")) {
            fileNameView.setText(document.getFileName());
        } else {
            fileNameView.setText(document.getFileName() + "." + document.getFileExt());
        }
        int fileSize = document.getFileSize();
        // Sizes under 1024 are shown as they are with a "kb" suffix. Larger ones are divided by
        // 1024 and shown with up to two decimals and "M", e.g. 1536 becomes "1.5M".
        if (fileSize < 1024) {
            fileSizeView.setText(fileSize + "kb");
        } else {
            DecimalFormat format = new DecimalFormat(".##");
            double size = (double) fileSize / 1024;
            fileSizeView.setText(format.format(size) + "M");
        }
        fileIconView.setImageResource(AppUtils.getFileIcon(document.getFileExt()));

        // Only the right layout has a loading view. Status "2" shows it and disables taps on the
        // file until a later bind sees another status.
        if (viewType == 1) {
            if (message.getSentStatus().equals("2")) {
                loadingView.setVisibility(View.VISIBLE);
                fileLayout.setEnabled(false);
            } else {
                loadingView.setVisibility(View.GONE);
                fileLayout.setEnabled(true);
            }
        }

        //点击事件
        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the local file when it exists. Otherwise it passes the displayed name and
                // size text, the extension and the file uri to FilePreviewActivity.
                if (file.exists()) {
                    SelectPicturePopup.openDocument(getContext(), document.getLocalPath());
                } else {
                    Intent intent = new Intent(getContext(), FilePreviewActivity.class);
                    intent.putExtra("fileName", fileNameView.getText().toString().trim());
                    intent.putExtra("fileSize", fileSizeView.getText().toString().trim());
                    intent.putExtra("fileExt", document.getFileExt());
                    intent.putExtra("fileUri", document.getFileUri());
                    getContext().startActivity(intent);
                }
            }
        });
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure marker hands this document message to the adapter's item
                // listener.
                itemListener.onItemClick(document);
            }
        });
        //长按事件
        fileLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only right-side items report long presses. Returning true consumes the press on
                // both sides, so no click follows it.
                if (viewType == 1) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(v, document);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        if (viewType == 0) {//左补局
            // Inflates the side-specific file layout into the content area, then looks views up
            // through itemView, which now contains that layout.
            contentLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_left_file, null));
            fileNameView = itemView.findViewById(R.id.chat_left_file_tvName);
            fileSizeView = itemView.findViewById(R.id.chat_left_file_tvSize);
            fileIconView = itemView.findViewById(R.id.chat_left_file_ivFile);
            fileLayout = itemView.findViewById(R.id.chat_left_file_rl);
        } else if (viewType == 1) {
            contentLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_right_file, null));
            fileNameView = itemView.findViewById(R.id.chat_right_file_tvName);
            fileSizeView = itemView.findViewById(R.id.chat_right_file_tvSize);
            fileIconView = itemView.findViewById(R.id.chat_right_file_ivFile);
            fileLayout = itemView.findViewById(R.id.chat_right_file_rl);
            loadingView = itemView.findViewById(R.id.loadingView);
            loadingView.setIndicatorColor(getContext().getResources().getColor(R.color.warmGrey));
        }
    }

}
