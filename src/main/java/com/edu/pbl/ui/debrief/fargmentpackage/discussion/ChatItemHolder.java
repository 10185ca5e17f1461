/*
 * Shared frame for every chat bubble. The view type picks a left, right or centered layout,
 * initViews looks up the common views, and bind fills in the name, avatar and failure marker
 * before subclasses render their own content. Subclasses override initViews to inflate their
 * content into contentLayout, and override bind, calling super first. Type 2 has no name, avatar
 * or failure views, so bind stops early there.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

public class ChatItemHolder extends BaseHolder {

    protected int viewType;                 //item类型：0左侧，1右侧，2居中
    protected LinearLayout contentLayout;   //中间内容填充部分
    protected TextView nameView;            //人名称
    protected TextView failView;            //发送失败
    protected ImageView avatarView;         //用户头像
    protected Message message;              //消息

    protected ClickListener itemListener;
    protected LongClickListener longClickListener;

    public ChatItemHolder(Context context, ViewGroup parent, int viewType,
                          ClickListener listener, LongClickListener longClickListener) {
        //get layout id by viewType
        super(context, parent, viewType == 0 ? R.layout.layout_chat_item_left
                : viewType == 1 ? R.layout.layout_chat_item_right : R.layout.layout_chat_item_center);

        // viewType must be stored before initViews runs, since every override branches on it.
        this.viewType = viewType;
        this.itemListener = listener;
        this.longClickListener = longClickListener;
        // This call runs while subclass constructors are still inside super(). Fields a subclass
        // assigns in initViews must therefore have no initializers, because Java applies those
        // after this call and would overwrite the values. Subclass constructor arguments are not
        // stored yet either.
        initViews();
    }

    @Override
    public void bind(Object data) {
        message = (Message) data;

        //中间提醒文字，不需要绑定数据
        if (viewType == 2) return;

        //设置名字
        nameView.setText(message.getUserName());
        //显示头像
        if (!(Integer.valueOf(message.getUserId()) > 0)) {
            avatarView.setImageResource(R.drawable.image_userdefaultheadimage);
        } else {
            String localObj = message.getEmployeeId();
            String localImg = AppUtils.getCachedValue(localObj);
            GlideImageLoader.loadAvatar(getContext(), localImg, avatarView);
        }

        // Status "1" shows the failure marker and any other value hides it, so a recycled holder
        // is reset either way.
        if (message.getSentStatus().equals("1")) {
            failView.setVisibility(View.VISIBLE);
        } else {
            failView.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        if (viewType == 0) {//左补局
            avatarView = itemView.findViewById(R.id.leftImgAvatar);
            nameView = itemView.findViewById(R.id.leftName);
            failView = itemView.findViewById(R.id.tvLeftFail);
            contentLayout = itemView.findViewById(R.id.leftContent);
        } else if (viewType == 1) {
            avatarView = itemView.findViewById(R.id.rightImgAvatar);
            nameView = itemView.findViewById(R.id.rightName);
            failView = itemView.findViewById(R.id.tvRightFail);
            contentLayout = itemView.findViewById(R.id.rightContent);
        } else {
            contentLayout = itemView.findViewById(R.id.centerContent);
        }
    }

    //点击事件listener
    public interface ClickListener {
        void onItemClick(Message message);
    }

    //长按事件listener
    public interface LongClickListener {
        void onItemLongClick(View view, Message message);
    }


}
