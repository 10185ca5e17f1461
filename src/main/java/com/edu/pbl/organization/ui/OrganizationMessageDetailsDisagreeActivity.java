/*
 * Shows a request to join the organization and lets the user accept it, reject it with a typed
 * reason, or delete the message. onCreate reads the "model" extra, fills in the header, and wires
 * the agree button, the toolbar delete button and, through initRejectPopup, the reject popup.
 * Accepting and rejecting both go through replyInvitation with action code "1" or "3". On success
 * it rewrites the model's apply status to match that code, passes the model to
 * OrganizationMessageDetailsAgreeActivity and closes this screen. deleteMessage follows the same
 * request and dialog pattern as the agree screen.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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

public class OrganizationMessageDetailsDisagreeActivity extends BaseActivity {
    private TextView userInfo;
    private TextView messageText;
    private TextView messageTime;
    private Button agreeButton, rejectButton;
    private OrganizationMessageModel message;
    private TextView barButton;
    private ImageView userImage;
    /**
     * The popup and its view are built once in onCreate and reused on every reject tap. The reason
     * field is never cleared, so it keeps its earlier text between openings.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TextView sureText, backText;
    private EditText rejectReasonInput;
    /**
     * Stays null until the popup's confirm button is tapped. The agree button sends whatever this
     * holds: null before any rejection attempt, otherwise the last typed text.
     */
    private String rejectReason = null;

    String userName = "";
    String timestamp = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_organization_message_details_disagree;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "消息详情", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        barButton = (TextView) findViewById(R.id.btn_bar);
        barButton.setBackground(getResources().getDrawable(R.drawable.common_icon_delt_n));
        agreeButton = (Button) findViewById(R.id.btnAgreeInvitation);
        rejectButton = (Button) findViewById(R.id.btnRejectInvitation);
        userImage = (ImageView) findViewById(R.id.ivUserImg);
        // Inflated without a parent because it becomes the PopupWindow's content; it must exist
        // before initRejectPopup runs.
        popupView = getLayoutInflater().inflate(R.layout.layout_pop_textview, null);
        userInfo = (TextView) findViewById(R.id.tvUserInfo);
        messageText = (TextView) findViewById(R.id.tvMessage);
        messageTime = (TextView) findViewById(R.id.tvMessageTime);

        message = (OrganizationMessageModel) getIntent().getSerializableExtra("model");

        userName = message.getUserName() == null ? "" : message.getUserName();
        timestamp = message.getTimestamp();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(timestamp);
            messageTime.setText(AppConfig.minuteFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        userInfo.setText(userName);
        // Unlike the agree screen, the text here is always the pending-review sentence, whatever
        // the apply status.
        messageText.setText(Html.fromHtml("申请加入<b>“" + AppConfig.organizationName +
                "”</b>组织,请对申请进行审核。"));
        // initRejectPopup reads popupView and rejectButton, so both must be assigned above this
        // call.
        initRejectPopup();
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code "1" is the acceptance; on success replyInvitation sets the apply status to
                // "1" before moving to the agree screen.
                replyInvitation(message, AppConfig.organizationName, rejectReason, "1");
            }
        });
        barButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showConfirmDialog(new DialogConfig(activity, "确认删除消息？", "",
                        "删除", "取消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteMessage(message.getLogUuid(), message.getLogType());
                    }
                });
            }
        });
        // The avatar always comes from the image URL; this screen has no status-specific
        // drawables.
        GlideImageLoader.loadAvatar(activity, message.getImageUrl(), userImage);
    }

    /**
     * 被邀请者回复邀请
     */
    private void replyInvitation(OrganizationMessageModel model, String organizationName, String rejectReason, String logType) {
        // The progress shown here is hidden at the end of the callback on every path, including
        // the catch.
        showProgress();
        // replyApply receives the whole model together with the organization name, the reason and
        // the action code. The callback gets either an exception or the JSON response.
        OrganizationApiRequests.replyApply(this, model, organizationName, rejectReason, logType, new Callback2() {
            @Override
            public void onResult(Object o, Exception e) {
                try {
                    if (e != null) {
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageDetailsDisagreeActivity.this, getString(R.string.no_net), getString(R.string.check_net),
                                    "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageDetailsDisagreeActivity.this, "服务器繁忙", "请重试",
                                    "好"), null);
                        }
                    } else {
                        JSONObject jsonObject = (JSONObject) o;
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // Only codes "1" and "3" lead anywhere; on success any other code just
                            // hides the progress. Each branch changes the shared model before
                            // handing it on, so the agree screen takes its "1" or "3" case. For
                            // example, rejecting a message with log type "0" gives apply status
                            // "3", and the agree screen shows the image_refuse drawable with the
                            // pending-review text.
                            if (logType.equals("1")) {
                                Intent toMessageDetails = new Intent(OrganizationMessageDetailsDisagreeActivity.this, OrganizationMessageDetailsAgreeActivity.class);
                                message.setApplyStatus("1");
                                toMessageDetails.putExtra("model", message);
                                startActivity(toMessageDetails);
                                finish();
                            }
                            if (logType.equals("3")) {
                                Intent toMessageDetails = new Intent(OrganizationMessageDetailsDisagreeActivity.this, OrganizationMessageDetailsAgreeActivity.class);
                                message.setApplyStatus("3");
                                toMessageDetails.putExtra("model", message);
                                startActivity(toMessageDetails);
                                finish();
                            }
                        } else {
                            // A server-side failure leaves the model unchanged and the screen
                            // open, so the user can try the same action again.
                            ErrorDialogHelper.showRetryError(OrganizationMessageDetailsDisagreeActivity.this, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    // A non-JSONObject result or a missing "success" key ends up here and shows
                    // the server-busy dialog.
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageDetailsDisagreeActivity.this, "服务器繁忙", "请重试",
                            "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }

    /**
     * 初始化拒绝弹框
     */
    private void initRejectPopup() {
        // Both dimensions are MATCH_PARENT and the constructor's focusable flag is true, so the
        // popup covers the screen and its EditText can take keyboard input.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT, true);
        backText = (TextView) popupView.findViewById(R.id.tvBack);
        sureText = (TextView) popupView.findViewById(R.id.tvSure);
        rejectReasonInput = (EditText) popupView.findViewById(R.id.etRejectReason);
        // A non-null background together with setOutsideTouchable lets a touch outside the content
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the popup appears. The reject button only provides
                // the window token; Gravity.CENTER with zero offsets centres the popup on screen.
                toggleKeyboard(false);
                popupWindow.showAtLocation((View) findViewById(R.id.btnRejectInvitation), Gravity.CENTER,
                        0, 0);
                // The activity window is dimmed to half alpha while the popup is open; the dismiss
                // listener below restores the alpha.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is read before dismissal and may be an empty string; no length check
                // is made before the rejection with code "3" is sent.
                rejectReason = rejectReasonInput.getText().toString();
                popupWindow.dismiss();
                replyInvitation(message, AppConfig.organizationName, rejectReason, "3");
            }
        });
        // Every way of closing the popup ends here, whether through the back text, the confirm
        // text or an outside touch, so the window alpha returns to 1 in each case.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 删除消息
     */

    private void deleteMessage(String logUuid, String loggType) {
        // The progress is hidden after the try/catch, so it clears whether the deletion succeeds,
        // fails or throws.
        showProgress();
        OrganizationApiRequests.deleteOrganizationMessage(logUuid, loggType, this, new Callback2() {
            @Override
            public void onResult(Object o, Exception e) {
                try {
                    if (e != null) {
                        // Transport errors are split by connectivity into a no-network dialog or a
                        // server-busy dialog, as on the agree screen.
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageDetailsDisagreeActivity.this, getString(R.string.no_net), getString(R.string.check_net),
                                    "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageDetailsDisagreeActivity.this, "服务器繁忙", "请重试",
                                    "好"), null);
                        }
                    } else {
                        JSONObject jsonObject = (JSONObject) o;
                        boolean success = jsonObject.getBoolean("success");
                        // Only a true "success" closes the screen and shows the toast; a false
                        // result goes to ErrorDialogHelper with the full JSON.
                        if (success) {
                            finish();
                            showToast("删除消息成功");
                        } else {
                            ErrorDialogHelper.showRetryError(OrganizationMessageDetailsDisagreeActivity.this, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    // Cast or JSON errors while reading the response are logged and reported with
                    // the generic server-busy dialog.
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageDetailsDisagreeActivity.this, "服务器繁忙", "请重试",
                            "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();

            }
        });
    }
}
