/*
 * A new row view is inflated per getView call from an OrganizationRecordModel whose generic fields
 * are reused as the class comment lists. The icon is bundled for one message type and loaded from
 * the logo url for all others. A tap marks the message read by its logUuid and then starts the
 * detail screen with extras read from the same reused fields. The list is kept by reference.
 */
package com.edu.pbl.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationRecordModel;
import com.edu.pbl.organization.ui.PersonalMessageDetailActivity;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.LinkedList;

/**
 * Rows of the user's personal messages. The record fields carry: recordUuid = Type, userUuid =
 * logUuid, userName = title, orgUuid = message, orgName = isReaded, time = organization uuid,
 * status = createdDatetime, remark = the organization's logo url. Tapping a row marks it read,
 * then opens PersonalMessageDetailActivity.
 */
public class PersonalMessageAdapter extends BaseAdapter {
    private LinkedList<OrganizationRecordModel> messages;
    private Context context;

    public PersonalMessageAdapter(LinkedList<OrganizationRecordModel> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_personal_message_item, parent, false);
        LinearLayout layoutMessageItem = view.findViewById(R.id.layoutMessageItem);
        ImageView ivLogoMessage = view.findViewById(R.id.ivLogoMessage);
        ImageView ivMessageNoRead = view.findViewById(R.id.ivMessageNoRead);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        TextView tvTime = view.findViewById(R.id.tvTime);

        final OrganizationRecordModel message = messages.get(position);
        // recordUuid holds the message type and must not be null. "publicclass" shows the bundled
        // icon, and any other type loads the logo url kept in remark.
        if (message.getRecordUuid().equals("publicclass")) {
            ivLogoMessage.setImageResource(R.mipmap.icon_publicclass);
        } else {
            GlideImageLoader.loadAvatar(context, message.getRemark(), ivLogoMessage);
        }
        // The title, body and time are shown as stored, with no formatting here; they come from
        // userName, orgUuid and status.
        tvTitle.setText(message.getUserName());
        tvMessage.setText(message.getOrgUuid());
        tvTime.setText(message.getStatus());
        // orgName holds the read flag: "0" shows the unread dot, and any other value hides it.
        ivMessageNoRead.setVisibility(message.getOrgName().equals("0") ? View.VISIBLE : View.GONE);
        layoutMessageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details open once the read mark is answered, whatever the answer, so the
                // list reloaded on return already shows the message as read.
                OrganizationApiRequests.markPersonMessageRead(context, message.getUserUuid(), new ResponseCallback() {
                    @Override
                    public void onResult(Object result, Exception e) {
                        Intent intent = new Intent(context, PersonalMessageDetailActivity.class);
                        // The extras map logUuid to userUuid, url to remark, message to orgUuid,
                        // type to recordUuid and createTime to status.
                        intent.putExtra("logUuid", message.getUserUuid());
                        intent.putExtra("url", message.getRemark());
                        intent.putExtra("message", message.getOrgUuid());
                        intent.putExtra("type", message.getRecordUuid());
                        intent.putExtra("createTime", message.getStatus());
                        context.startActivity(intent);
                    }
                });
            }
        });
        return view;
    }
}
