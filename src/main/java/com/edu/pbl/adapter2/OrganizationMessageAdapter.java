/*
 * A new row view is inflated on every getView call, and the codes of each message decide its look.
 * Those codes are the log type, the apply status and the read flag, all compared as strings, so
 * none of them may be null. Agree calls the server directly and, on success, asks the screen to
 * reload through MessageActionListener.refresh. Reject goes to the same listener, so setListener
 * must be called before either button can work. The message list is kept by reference, so the
 * screen refills it and notifies the adapter.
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

import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationMessageModel;
import com.edu.pbl.organization.ui.OrganizationMessageDetailsAgreeActivity;
import com.edu.pbl.organization.ui.OrganizationMessageDetailsDisagreeActivity;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Rows of the manager's organization messages. A pending application (log type "0", apply status
 * "0") shows agree and reject; agree replies "1" at once, reject is handed to the screen, which
 * asks for a reason. Tapping a row marks it read, then opens the pending-application screen or,
 * for any other message, the details screen, with the message as the "model" extra.
 */
public class OrganizationMessageAdapter extends BaseAdapter {

    /**
     * refresh follows a successful agree so the screen can reload. onRejectClick receives the
     * row's apply-button layout and its position, and the screen takes the reject flow from there.
     */
    public interface MessageActionListener {
        void refresh();

        void onRejectClick(LinearLayout view, int position);
    }

    private LinkedList<OrganizationMessageModel> messages;
    private Context context;
    private MessageActionListener listener;

    public OrganizationMessageAdapter(LinkedList<OrganizationMessageModel> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_organization_message_item, parent, false);
        LinearLayout layoutMessageItem = view.findViewById(R.id.layoutMessageItem);
        ImageView ivUserImg = view.findViewById(R.id.ivUserImg);
        ImageView ivMessageNoRead = view.findViewById(R.id.ivMessageNoRead);
        TextView tvUserName = view.findViewById(R.id.tvUserName);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        TextView tvMessageTime = view.findViewById(R.id.tvMessageTime);
        ImageView ivMessageStatu = view.findViewById(R.id.ivMessageStatu);
        final LinearLayout layoutApply = view.findViewById(R.id.layoutApply);
        TextView tvAgree = view.findViewById(R.id.tvAgree);
        TextView tvReject = view.findViewById(R.id.tvReject);

        final OrganizationMessageModel message = messages.get(position);
        // pending is computed once per bind and captured by the click handlers. For example, log
        // "0" with status "0" is pending and opens the disagree screen, while log "0" with status
        // "3" is not pending and opens the agree screen.
        final boolean pending = message.getLogType().equals("0") && message.getApplyStatus().equals("0");
        // Only log type "1" with status "4" or "5" uses the built-in success or failure image.
        // Every other combination loads the image url through loadAvatar.
        if (message.getLogType().equals("1") && message.getApplyStatus().equals("4")) {
            ivUserImg.setImageResource(R.drawable.messagelist_iamge_authentication_success);
        } else if (message.getLogType().equals("1") && message.getApplyStatus().equals("5")) {
            ivUserImg.setImageResource(R.drawable.messagelist_iamge_authentication_fail);
        } else {
            GlideImageLoader.loadAvatar(context, message.getImageUrl(), ivUserImg);
        }
        tvUserName.setText(message.getUserName());
        // For log type "0", the text is built at bind time from AppConfig.organizationName and
        // reads "applies to join organization X". Other log types show the message's note as it
        // is.
        tvMessage.setText(message.getLogType().equals("0") ? "申请加入“" + AppConfig.organizationName + "”组织" : message.getNote());
        tvMessageTime.setText(message.getTimestamp());
        // An isRead value of "0" shows the unread dot, and any other value hides it.
        ivMessageNoRead.setVisibility(message.getIsRead().equals("0") ? View.VISIBLE : View.GONE);

        layoutApply.setVisibility(pending ? View.VISIBLE : View.GONE);
        // The badge is hidden first and shown only for log type "0" with status "1" (agreed), "2"
        // (overdue) or "3" (refused). Status "0" shows the buttons instead, and any other status
        // shows neither.
        ivMessageStatu.setVisibility(View.GONE);
        if (message.getLogType().equals("0")) {
            if (message.getApplyStatus().equals("1")) {
                ivMessageStatu.setImageResource(R.drawable.image_agree);
                ivMessageStatu.setVisibility(View.VISIBLE);
            } else if (message.getApplyStatus().equals("2")) {
                ivMessageStatu.setImageResource(R.drawable.image_overdue);
                ivMessageStatu.setVisibility(View.VISIBLE);
            } else if (message.getApplyStatus().equals("3")) {
                ivMessageStatu.setImageResource(R.drawable.image_refuse);
                ivMessageStatu.setVisibility(View.VISIBLE);
            }
        }

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree sends status "1" with an empty string as the argument after the
                // organization name. It needs no reason, unlike reject.
                OrganizationApiRequests.replyApply(context, message, AppConfig.organizationName, "", "1", new ResponseCallback() {
                    @Override
                    public void onResult(Object result, Exception e) {
                        // A transport error shows the non-cancelable "server busy, retry" dialog,
                        // and success true calls refresh. Success false hands the reply to
                        // ErrorDialogHelper.showRetryError. A reply that is not a JSONObject, or
                        // that has no "success" key, throws into the catch and shows the same busy
                        // dialog.
                        try {
                            if (e != null) {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好"), null);
                            } else if (((JSONObject) result).getBoolean("success")) {
                                listener.refresh();
                            } else {
                                ErrorDialogHelper.showRetryError(context, (JSONObject) result);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好"), null);
                        }
                    }
                });
            }
        });
        tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler passes the whole apply layout rather than the tapped button,
                // together with the position captured at bind time.
                listener.onRejectClick(layoutApply, position);
            }
        });
        layoutMessageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details open once the read mark is answered, whatever the answer, so the
                // list reloaded on return already shows the message as read.
                OrganizationApiRequests.markOrganizationMessageRead(message.getLogUuid(), message.getLogType(), context, new ResponseCallback() {
                    @Override
                    public void onResult(Object result, Exception e) {
                        Intent intent = new Intent(context, pending ? OrganizationMessageDetailsDisagreeActivity.class : OrganizationMessageDetailsAgreeActivity.class);
                        intent.putExtra("model", message);
                        context.startActivity(intent);
                    }
                });
            }
        });
        return view;
    }
}
