/*
 * Renders a centered system notice. The adapter creates it with viewType 2, so the shared bind
 * skips the header and only the notice text is set.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pblstudent.R;

/**
 * 系统提醒消息
 */
public class SystemMessageHolder extends ChatItemHolder {

    protected TextView contentView;     //系统提醒文字

    public SystemMessageHolder(Context context, ViewGroup parent, int viewType, ClickListener listener, LongClickListener longClickListener) {
        super(context, parent, viewType, listener, longClickListener);
    }

    @Override
    public void bind(Object data) {
        super.bind(data);

        Message message = (Message) data;
        if (!(message instanceof SystemMessage))
            return;

        //强制类型转换
        final SystemMessage systemMessage = (SystemMessage) message;
        contentView.setText(systemMessage.getText());
    }

    @Override
    public void initViews() {
        super.initViews();
        // Inflated into contentLayout, which for viewType 2 is the centered content area. Other
        // view types would get the left or right area instead.
        contentLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_center_text, null));
        contentView = itemView.findViewById(R.id.chat_center_text_tv_content);
    }

}
