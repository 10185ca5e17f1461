/*
 * Shows one organization the user has a pending request to join and lets them withdraw that
 * request. onCreate reads the invite uuid, organization uuid, name and image url from the
 * launching intent, shows the name and image, and wires the button to a confirmation dialog. Only
 * the dialog's confirm action calls cancelApplication. That sends the three identifiers to
 * OrganizationApiRequests.revokeApplication and closes the screen when the response reports
 * success. Otherwise the screen stays open and the failure is reported through DialogHelper or
 * ErrorDialogHelper.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pblstudent.R;

import org.json.JSONObject;

public class ApplyToJoinProcessActivity extends BaseActivity {
    private Button backButton;
    private TextView infoText;
    private ImageView organizationImage;
    /**
     * These start empty, but onCreate overwrites them with getStringExtra, which returns null for
     * any extra the intent lacks.
     */
    String inviteUuid ="";
    String organizationUuid ="";
    String organizationName ="";
    String organizationImgUrl ="";

    private void cancelApplication()
    {
        // The request reuses OrganizationDetailModel: its user name, user uuid and category fields
        // carry the organization name, organization uuid and invite uuid read in onCreate.
        OrganizationDetailModel model = new OrganizationDetailModel();
        model.setUserName(organizationName);
        model.setUserUuid(organizationUuid);
        model.setCategory(inviteUuid);

        // The progress shown here is hidden at the end of the callback, after both the success and
        // the failure paths.
        showProgress();
        OrganizationApiRequests.revokeApplication(this, model, new Callback2() {
            @Override
            public void onResult(Object result, Exception err) {
                try {
                    // A transport error picks its dialog by connectivity: the no-network strings
                    // when the device is offline, a generic retry message otherwise.
                    if (err != null) {
                        if(!AppUtils.isNetworkConnected())
                        {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(ApplyToJoinProcessActivity.this, ApplyToJoinProcessActivity.this.getString(R.string.no_net), getString(R.string.check_net), "好" ), null);
                        }
                        else
                        {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(ApplyToJoinProcessActivity.this, "服务器繁忙", "请重试", "好" ), null);
                        }
                    } else {
                        JSONObject json = (JSONObject)result;

                        // getBoolean throws if the key is missing or not a boolean, and a result
                        // that is not a JSONObject fails the cast above; both cases land in the
                        // catch below.
                        boolean b = json.getBoolean("success");
                        if(b) {
                            // The screen closes only once the server confirms the withdrawal.
                            finish();
                        } else {
                            ErrorDialogHelper.showRetryError(ApplyToJoinProcessActivity.this, json);
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(ApplyToJoinProcessActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }

                hideProgress();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_apply_to_join_process;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "申请加入中的组织", true);
        // Lets the layout extend under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        backButton = (Button) findViewById(R.id.btnBackMyOrganization);
        infoText = (TextView) findViewById(R.id.tvInfo);
        organizationImage = (ImageView) findViewById(R.id.ivOrganizateImage);

        Intent intent = getIntent();
        inviteUuid = intent.getStringExtra("inviteUuid");
        organizationUuid = intent.getStringExtra("organizationUuid");
        organizationName = intent.getStringExtra("organizationName");
        organizationImgUrl = intent.getStringExtra("organizationImgUrl");

        infoText.setText(organizationName);
        GlideImageLoader.loadAvatar(activity, organizationImgUrl,organizationImage);

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The button does not navigate back; it asks for confirmation, and the request is
                // sent only from onConfirm.
                DialogHelper.showConfirmDialog(
                        new DialogConfig(ApplyToJoinProcessActivity.this,"确定终止加入" + organizationName + "组织的申请", "", "终止申请", getResources().getString(R.string.cancel), 14, R.color.warmGrey),
                        new PopupAlertDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                cancelApplication();
                            }
                        });
            }
        });
    }
}
