/*
 * Renders a text message. After the shared header it sets the text, and on left items it wires a
 * reply view that reports the text, user name and employee id to the TextClickListener.
 * Failure-marker taps go to the item listener, and long presses on the text reach the long-click
 * listener for right items only.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pblstudent.R;

/**
 * 文字消息
 */
public class TextMessageHolder extends ChatItemHolder {

    //content
    protected TextView textView;
    protected TextView remindView;

    private TextClickListener clickListener;
    /**
     * The adapter's chat mode; 2 hides the reply view on left items.
     */
    private int mode;

    public TextMessageHolder(Context context, ViewGroup parent, int viewType, TextClickListener clickListener, int mode,
                             ClickListener listener, LongClickListener longClickListener) {
        super(context, parent, viewType, listener, longClickListener);
        this.clickListener = clickListener;
        this.mode = mode;
    }

    @Override
    public void bind(Object data) {
        super.bind(data);

        Message message = (Message) data;
        // A non-text message leaves only the shared header bound.
        if (!(message instanceof TextMessage))
            return;

        //强制类型转换
        final TextMessage textMessage = (TextMessage) message;
        //设置文字内容
        textView.setText(textMessage.getText());
        // The reply view exists only in the left layout, so it is used only when viewType is 0.
        if (viewType == 0) {
            if (mode == 2) remindView.setVisibility(View.GONE);
            remindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onTextAction(textMessage.getText(), textMessage.getUserName(), textMessage.getEmployeeId());
                }
            });
        }
        //点击事件
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击发送那一条信息
                itemListener.onItemClick(textMessage);
            }
        });
        //长按事件
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press on both sides, so no click follows it.
                if (viewType == 1) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(v, textMessage);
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
            // Inflates the side-specific text layout, then finds views through itemView, which now
            // contains that layout.
            contentLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_left_text, null));
            textView = itemView.findViewById(R.id.chat_left_text_tv_content);
            remindView = itemView.findViewById(R.id.tvRemind);
        } else if (viewType == 1) {
            contentLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_right_text, null));
            textView = itemView.findViewById(R.id.chat_right_text_tv_content);
        }
    }

    /**
     * Implemented by the adapter: left items forward to its MentionListener, and right items get
     * an empty listener.
     */
    public interface TextClickListener {
        void onTextAction(String text, String userName, String employeeId);
    }

}
