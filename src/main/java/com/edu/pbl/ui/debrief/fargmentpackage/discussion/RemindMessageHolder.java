/*
 * Renders a remind message. After the shared header, it shows the sender-prefixed comment and the
 * quoted remind text. On left items it offers a reply view that reports the comment, user name and
 * employee id to the RemindClickListener. Failure-marker taps go to the item listener, and long
 * presses on the comment go to the long-click listener for right items only.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pblstudent.R;

/**
 * 提醒消息
 */
public class RemindMessageHolder extends ChatItemHolder {
    protected TextView remindView;      //提醒，编辑
    protected TextView remindTitleView; //提醒文字
    protected TextView contentView;     //个人评论信息
    private RemindClickListener remindListener;
    /**
     * The adapter's chat mode; 2 hides the reply view on left items.
     */
    private int remindMode;

    public RemindMessageHolder(Context context, ViewGroup parent, int viewType, RemindClickListener remindListener, int remindMode,
                               ClickListener listener, LongClickListener longClickListener) {
        super(context, parent, viewType, listener, longClickListener);
        this.remindListener = remindListener;
        this.remindMode = remindMode;
    }

    @Override
    public void bind(Object data) {
        // super.bind fills in the name, avatar and failure marker first; a non-remind message
        // stops after that.
        super.bind(data);

        Message message = (Message) data;
        if (!(message instanceof RemindMessage))
            return;

        //强制类型转换
        final RemindMessage remind = (RemindMessage) message;
        // For example, sender "A" and content "ok" give "@A ok". The remind text is wrapped in
        // corner brackets.
        contentView.setText("@" + remind.getSenderName() + " " + remind.getContent());
        remindTitleView.setText("「" + remind.getRemindContent() + "」");

        // Only the left layout has a reply view, so it is touched only for viewType 0.
        if (viewType == 0) {
            if (remindMode == 2) remindView.setVisibility(View.GONE);
            remindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindListener.onRemindAction(remind.getContent(), remind.getUserName(), remind.getEmployeeId());
                }
            });
        }

        //点击事件
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击发送那一条信息
                itemListener.onItemClick(remind);
            }
        });
        //长按事件
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only right-side items report long presses. Returning true consumes the press
                // either way.
                if (viewType == 1) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(v, remind);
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
            // Inflates the side-specific remind layout. Only the left one has the reply view
            // tvRemind.
            contentLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_left_remind, null));
            remindTitleView = itemView.findViewById(R.id.chat_left_text_tv_remind);
            contentView = itemView.findViewById(R.id.chat_left_text_tv_content);
            remindView = itemView.findViewById(R.id.tvRemind);
        } else if (viewType == 1) {
            contentLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_right_remind, null));
            remindTitleView = itemView.findViewById(R.id.chat_right_text_tv_remind);
            contentView = itemView.findViewById(R.id.chat_right_text_tv_content);
        }
    }

    public interface RemindClickListener {
        void onRemindAction(String text, String userName, String employeeId);
    }
}
