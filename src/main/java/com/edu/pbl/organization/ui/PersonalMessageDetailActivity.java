/*
 * Displays one message passed in through Intent extras (logUuid, url, message, type and
 * createTime) and lets the user delete it. The toolbar action button becomes a delete icon wired
 * to DeleteClickListener, which confirms through a dialog and then calls deleteMessage. A
 * successful delete closes this screen. Messages of type publicclass show a bundled icon, and all
 * others load the url extra as an avatar.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PersonalMessageDetailActivity extends BaseActivity {

    private ImageView logoImage;
    private TextView messageText;
    private TextView timeText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal_message_detail;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "消息详情", true);
        Window w = getWindow();
        w.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        // Looks up btn_bar and gives it a delete icon as background, so the toolbar's action
        // button serves as the delete control.
        actionButton = (TextView) findViewById(R.id.btn_bar);
        actionButton.setBackground(getResources().getDrawable(R.drawable.common_icon_delt_n));
        logoImage = (ImageView) findViewById(R.id.ivLogoMessage);
        messageText = (TextView) findViewById(R.id.tvPersonMessages);
        timeText = (TextView) findViewById(R.id.tvTime);
        Intent intent = getIntent();
        String logUuid = intent.getStringExtra("logUuid");
        String url = intent.getStringExtra("url");
        String message = intent.getStringExtra("message");
        String Type=intent.getStringExtra("type");
        // Each % becomes a line break, so "a%b" shows as "a" and "b" on two lines.
        message = message.replace("%", "\n");
        String createTime = intent.getStringExtra("createTime");
        // createTime must match yyyy-MM-dd HH:mm:ss; it is then shown again through
        // AppConfig.minuteFormat.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(createTime);
            timeText.setText(AppConfig.minuteFormat.format(date));
        } catch (ParseException e) {
            // On a parse failure only the stack trace is printed, and the time view keeps its
            // layout default.
            e.printStackTrace();
        }
        messageText.setText(message);
        // logUuid is captured here, so the delete targets the message this screen was opened for.
        actionButton.setOnClickListener(new DeleteClickListener(this, logUuid));
        // Only the exact lowercase type publicclass uses the bundled icon; any other type loads
        // the url extra through Glide.
        if(Type.equals("publicclass")){
            logoImage.setImageResource(R.mipmap.icon_publicclass);
        }else{
            GlideImageLoader.loadAvatar(activity, url, logoImage);
        }


    }

    /**
     * Package-private so DeleteConfirmListener can call it. Progress is shown here and hidden at
     * the end of the callback, after whichever branch ran.
     */
    final void deleteMessage(String logUuid) {
        showProgress();
        OrganizationApiRequests.deletePersonMessage(this, logUuid, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception ex) {
                try {
                    if (ex != null) {
                        // A request error is split by connectivity: with no network the no_net and
                        // check_net strings are shown, otherwise a server-busy dialog.
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(PersonalMessageDetailActivity.this, PersonalMessageDetailActivity.this.getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(
                                    new DialogConfig(PersonalMessageDetailActivity.this, "服务器繁忙", "请重试",
                                            "好"), null);
                        }
                    } else {
                        JSONObject responseJson = (JSONObject) result;
                        boolean success = responseJson.getBoolean("success");
                        if (success == true) {
                            // finish() only schedules the close, so the toast is still shown as
                            // the screen goes away.
                            finish();
                            showToast("删除消息成功");
                        } else {
                            ErrorDialogHelper.showRetryError(PersonalMessageDetailActivity.this, responseJson);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(PersonalMessageDetailActivity.this, "服务器繁忙", "请重试",
                                    "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }
}
