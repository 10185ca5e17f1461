/*
 * Shows the details of one organization message, received in the launching intent under "model",
 * and lets the user delete it. onCreate reads the model once, formats its timestamp, and picks the
 * avatar image, status image and bold HTML text from the message's log type and apply status. The
 * toolbar button leads through a confirmation dialog into deleteMessage, which calls the
 * organization API and closes the screen only when the server reports success.
 * OrganizationMessageDetailsDisagreeActivity also opens this screen after a reply, passing the
 * model with its apply status already rewritten.
 */
package com.edu.pbl.organization.ui;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationMessageModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OrganizationMessageDetailsAgreeActivity extends BaseActivity {

    private TextView userInfo;
    private TextView messageText;
    private TextView messageTime;
    private TextView barButton;
    private ImageView userImage;
    private ImageView statusImage;
    /**
     * Every later step in onCreate and the delete handler calls methods on this model, so the
     * launching intent must carry the "model" extra.
     */
    private OrganizationMessageModel message;
    String userName = "";
    String timestamp = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_organization_message_details;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "消息详情", true);
        // A light status bar draws dark icons over the white toolbar, and LAYOUT_FULLSCREEN lets
        // the content extend under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        barButton = (TextView) findViewById(R.id.btn_bar);
        // The toolbar button becomes the delete trigger; its click handler is attached further
        // down, after the model is read.
        barButton.setBackground(getResources().getDrawable(R.drawable.common_icon_delt_n));
        statusImage = (ImageView) findViewById(R.id.ivMessageStatu);
        userImage = (ImageView) findViewById(R.id.ivUserImage);
        userInfo = (TextView) findViewById(R.id.tvUserInfo);
        messageText = (TextView) findViewById(R.id.tvMessage);
        messageTime = (TextView) findViewById(R.id.tvMessageTime);

        message = (OrganizationMessageModel) getIntent().getSerializableExtra("model");

        // A missing user name becomes an empty string, so userName is never null.
        userName = message.getUserName() == null ? "" : message.getUserName();
        timestamp = message.getTimestamp();
        // The timestamp must match "yyyy-MM-dd HH:mm:ss" and is shown again through
        // AppConfig.minuteFormat. On a ParseException the time view keeps its layout text and the
        // rest of onCreate still runs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(timestamp);
            messageTime.setText(AppConfig.minuteFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        userInfo.setText(userName);
        barButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion starts only from the dialog's confirm callback; cancelling leaves the
                // message untouched.
                DialogHelper.showConfirmDialog(new DialogConfig(activity, "确认删除消息？", "",
                        "删除", "取消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteMessage(message.getLogUuid(), message.getLogType());
                    }
                });
            }
        });
        // Only log type "1" with apply status "4" or "5" puts a fixed drawable in the avatar slot;
        // every other combination loads the message's image URL through Glide. Both getters must
        // return non-null here, because equals is called on them.
        if (message.getLogType().equals("1") && message.getApplyStatus().equals("4")) {
            userImage.setBackground(getResources().getDrawable(R.drawable.messagelist_iamge_authentication_success));
        } else if (message.getLogType().equals("1") && message.getApplyStatus().equals("5")) {
            userImage.setBackground(getResources().getDrawable(R.drawable.messagelist_iamge_authentication_fail));
        } else {
            GlideImageLoader.loadAvatar(activity, message.getImageUrl(), userImage);
        }
        // The apply status chooses the text. "0" always hides the status image. For "1", "2" and
        // "3", log type "0" keeps the status image and shows the pending-review sentence, while
        // any other log type hides the image and shows a sentence for that outcome; for example,
        // status "3" with log type "0" shows the image_refuse drawable. "4" and "5" leave the
        // status image as laid out. "7" and unknown statuses build the text from the note, and
        // only "7" hides the image.
        switch (message.getApplyStatus()) {
            case "0":
                statusImage.setVisibility(View.GONE);
                // AppConfig.organizationName is shown in bold as the organization name, so it has to be
                // set before this screen opens.
                messageText.setText(Html.fromHtml("申请加入<b>“" + AppConfig.organizationName + "”</b>组织,请对申请进行审核。"));
                break;
            case "1":
                if (message.getLogType().equals("0")) {
                    statusImage.setBackground(getResources().getDrawable(R.drawable.image_agree));
                    messageText.setText(Html.fromHtml("申请加入<b>“" + AppConfig.organizationName + "”</b>组织,请对申请进行审核。"));
                } else {
                    statusImage.setVisibility(View.GONE);
                    messageText.setText(Html.fromHtml("加入了<b>“" + AppConfig.organizationName + "”</b>组织，已经成为了组织成员"));
                }
                break;
            case "2":
                if (message.getLogType().equals("0")) {
                    statusImage.setBackground(getResources().getDrawable(R.drawable.image_overdue));
                    messageText.setText(Html.fromHtml("申请加入<b>“" + AppConfig.organizationName + "”</b>组织,请对申请进行审核。"));
                } else {
                    statusImage.setVisibility(View.GONE);
                    messageText.setText(Html.fromHtml("<b>“" + AppConfig.organizationName + "”</b>组织，邀请已失效。"));
                }
                break;
            case "3":
                if (message.getLogType().equals("0")) {
                    statusImage.setBackground(getResources().getDrawable(R.drawable.image_refuse));
                    messageText.setText(Html.fromHtml("申请加入<b>“" + AppConfig.organizationName + "”</b>组织,请对申请进行审核。"));
                } else {
                    statusImage.setVisibility(View.GONE);
                    messageText.setText(Html.fromHtml("拒绝了<b>“" + AppConfig.organizationName + "”</b>组织加入邀请。"));
                }
                break;

            case "4":
                messageText.setText(Html.fromHtml("您提交了<b>“" + AppConfig.organizationName + "”</b>组织认证申请，已经通过审核，并且获得了加“V”认证标识，可以去”我的组织”查看。"));
                break;
            case "5":
                messageText.setText(Html.fromHtml("您提交了<b>“" + AppConfig.organizationName + "”</b>组织认证申请，未通过审核，请核对所提交的信息是否正确。"));
                break;
            case "7":
                statusImage.setVisibility(View.GONE);
                messageText.setText(Html.fromHtml(message.getNote() + "<b>“" + AppConfig.organizationName + "”</b>。"));
                break;
            default:
                messageText.setText(Html.fromHtml(message.getNote() + "<b>“" + AppConfig.organizationName + "”</b>。"));
                break;

        }
    }

    /**
     * 删除消息
     */

    private void deleteMessage(String logUuid, String loggType) {
        // hideProgress sits after the try/catch in the callback, so the spinner is cleared on
        // every path: transport error, server failure, success or a thrown exception.
        showProgress();
        OrganizationApiRequests.deleteOrganizationMessage(logUuid, loggType, this, new Callback2() {
            @Override
            public void onResult(Object o, Exception e) {
                try {
                    // A transport error is split by current connectivity: no network shows the
                    // no-network strings, otherwise a generic server-busy dialog. Neither path
                    // retries on its own.
                    if (e != null) {
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageDetailsAgreeActivity.this, getString(R.string.no_net), getString(R.string.check_net),
                                    "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageDetailsAgreeActivity.this, "服务器繁忙", "请重试",
                                    "好"), null);
                        }
                    } else {
                        // The result is expected to be a JSONObject with a boolean "success". A
                        // wrong type or a missing key throws, and the catch below handles it.
                        JSONObject jsonObject = (JSONObject) o;
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // The screen closes only when the server reports success; a false
                            // result hands the whole JSON to ErrorDialogHelper and keeps the
                            // screen open.
                            finish();
                            showToast("删除消息成功");
                        } else {
                            ErrorDialogHelper.showRetryError(OrganizationMessageDetailsAgreeActivity.this, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while handling the response is logged and shown as the same
                    // server-busy dialog used for transport errors.
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageDetailsAgreeActivity.this, "服务器繁忙", "请重试",
                            "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();

            }
        });
    }
}
