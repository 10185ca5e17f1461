/*
 * Shows one organization's details and lets the user apply to join it. onCreate reads pageFlag and
 * organizationUuid from the launching Intent, binds the views, then starts two server requests.
 * loadApplyRecords keeps the user's applications whose applyStatus is "0", and
 * loadOrganizationDetails fills the screen and copies managerUuid into managerUuidRef. The apply
 * button shows a notice when any such record exists; otherwise it calls submitApplication, which
 * sends values that the details callback writes into the fields. Each request shows the progress
 * indicator before the call and hides it at the end of its callback, and back navigation goes to
 * LandingActivity when pageFlag is 1.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组织查询-组织详情页
 */
public class OrganizationDetailsActivity extends BaseActivity {

    /**
     * These display fields start as empty strings and are overwritten by the details callback;
     * organizationName is also sent by submitApplication.
     */
    private String organizationName = "";
    private String imageUrl = "";
    private String location = "";
    private String universityName = "";
    private String userCount = "";
    private String managerName = "";
    private String managerUuid = "";
    /**
     * Read from the "pageFlag" Intent extra, defaulting to 0; a value of 1 makes back navigation
     * open LandingActivity, and the value is forwarded to the submit screen after a successful
     * application.
     */
    private int pageFlag;
    private String parentUuid;
    private String level;
    private String status;
    private String createTime;
    /**
     * Chooses the certification badge in the details callback: 2 shows the certified icon, and 0,
     * 1 or 3 show the uncertified icon.
     */
    private int approveStatus;
    /**
     * Holds only applications with applyStatus "0"; the apply button checks whether it is empty.
     */
    private List<OrganizationDetailModel> applyRecords;
    /**
     * Copy of managerUuid made in the details callback; it is passed to the apply request as the
     * model's department.
     */
    private String managerUuidRef;
    /**
     * Target organization uuid from the launching Intent; it is used for the details request, the
     * membership check and the apply request.
     */
    private String organizationUuid;
    private Button applyButton;
    private TextView orgNameText;
    private TextView schoolNameText;
    private TextView regionText;
    private TextView memberCountText;
    private TextView managerText;
    private ImageView organizationImage;
    private ImageView certifiedImage;
    private TextView certifiedText;


    //应用申请
    private void submitApplication() {
        // The apply request is built from this activity's state: userName carries the organization
        // name, department carries the manager uuid, and userUuid carries the organization uuid.
        OrganizationDetailModel organizeionModel = new OrganizationDetailModel();
        organizeionModel.setUserName(organizationName);
        organizeionModel.setDepartment(managerUuidRef);//申明需要存uuid
        organizeionModel.setUserUuid(organizationUuid);

        //请求后台
        showProgress();

        OrganizationApiRequests.applyToOrganization(OrganizationDetailsActivity.this, organizeionModel, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        // A failed request shows the no-network dialog when the device is offline,
                        // and the server-busy dialog otherwise.
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationDetailsActivity.this,
                                    getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject data = (JSONObject) response;
                        // getBoolean throws if "success" is absent, and the catch block then shows
                        // the server-busy dialog.
                        boolean isSucceeded = data.getBoolean("success");

                        if (isSucceeded) {
                            //成功跳转申请组织列表
                            Intent intent = new Intent(OrganizationDetailsActivity.this, ApplyToJoinOrganizationSubmitActivity.class);
                            // Passes pageFlag on so the next screen receives the same flag this
                            // screen got.
                            intent.putExtra("pageFlag", pageFlag);
                            startActivity(intent);
                        } else {
                            ErrorDialogHelper.showRetryError(OrganizationDetailsActivity.this, data);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Placed after try/catch so the indicator is hidden on every path, including
                // errors and parse failures.
                hideProgress();
            }
        });
    }

    //申请列表
    private void loadApplyRecords() {
        // A fresh list is assigned before the request is sent, so the button handler never reads a
        // stale or null list while the response is pending.
        applyRecords = new LinkedList<>();
        showProgress();

        OrganizationApiRequests.getApplyInfo(OrganizationDetailsActivity.this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject data = (JSONObject) response;
                        boolean isSucceeded = data.getBoolean("success");

                        if (isSucceeded) {
                            JSONArray dataArray = data.getJSONArray("data");

                            // Every returned application is parsed, but only those with status "0"
                            // are kept below.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject obj = dataArray.getJSONObject(i);
                                String applyUuid = JsonUtils.getStringOrNull(obj, "uuid");
                                String applyUserUuid = JsonUtils.getStringOrNull(obj, "applyUserUuid");
                                String applyName = JsonUtils.getStringOrNull(obj, "applyName");
                                String roleName = JsonUtils.getStringOrNull(obj, "roleName");
                                String phone = JsonUtils.getStringOrNull(obj, "phone");
                                String belongedOrganizationTopUuid = JsonUtils.getStringOrNull(obj, "belongedOrganizationTopUuid");
                                String belongedOrganizationTopName = JsonUtils.getStringOrNull(obj, "belongedOrganizationTopName");
                                String applyOrganizationUuid = JsonUtils.getStringOrNull(obj, "organizationUuid");
                                String applyOrganizationName = JsonUtils.getStringOrNull(obj, "organizationName");
                                String applyOrganizationImgUrl = JsonUtils.getStringOrNull(obj, "organizationImgUrl");
                                String applyStatus = JsonUtils.getStringOrNull(obj, "applyStatus");
                                String applyTime = JsonUtils.getStringOrNull(obj, "applyTime");
                                String approveTime = JsonUtils.getStringOrNull(obj, "approveTime");
                                // The model is built from the nullable string fields plus a
                                // trailing constant 1.
                                OrganizationDetailModel oneItem = new OrganizationDetailModel(applyUuid, applyUserUuid, applyName, roleName, phone, belongedOrganizationTopUuid, belongedOrganizationTopName, applyOrganizationUuid, applyOrganizationName,
                                        applyOrganizationImgUrl, applyStatus, applyTime, approveTime,1);

                                //是否被拒绝过
                                if (applyStatus.equals("0")) {
                                    // Inserting at index 0 reverses server order: if the server
                                    // returns A then B, both with status "0", the list becomes [B,
                                    // A].
                                    applyRecords.add(0, oneItem);
                                }
                            }

                        } else {
                            // A response with success false shows the server's error through the
                            // retry dialog, and the list stays empty.
                            ErrorDialogHelper.showRetryError(OrganizationDetailsActivity.this, data);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }

    //详情
    private void loadOrganizationDetails(String uuid) {
        // Paired with the hideProgress call after the try/catch in the callback.
        showProgress();
        OrganizationApiRequests.getOrganizationInfo(OrganizationDetailsActivity.this, uuid, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject data = (JSONObject) response;
                        boolean isSucceeded = data.getBoolean("success");
                        if (isSucceeded) {
                            //解析部分
                            JSONArray dataArray = data.getJSONArray("data");
                            // Each array entry overwrites the same fields and views, so if several
                            // entries come back the last one is what stays on screen.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataDetail = dataArray.getJSONObject(i);

                                // Unlike the apply-list parsing, getString and getInt throw when a
                                // key is missing, which falls through to the catch block's
                                // server-busy dialog.
                                organizationName = dataDetail.getString("organizationName");
                                // The name is also published to the shared AppConfig so other
                                // screens can read it.
                                AppConfig.organizationName = organizationName;
                                imageUrl = dataDetail.getString("organizationImgUrl");
                                parentUuid = dataDetail.getString("organizationParentUuid");
                                level = dataDetail.getString("organizationLevel");
                                status = dataDetail.getString("organizationStatus");
                                createTime = dataDetail.getString("organizationCreatetime");
                                approveStatus = dataDetail.getInt("approveStatus");
                                location = dataDetail.getString("location");
                                universityName = dataDetail.getString("universityName");
                                userCount = dataDetail.getString("userCount");
                                managerName = dataDetail.getString("managerName");
                                managerUuid = dataDetail.getString("managerUuid");

                                //组织头像
                                GlideImageLoader.loadAvatar(activity, imageUrl, organizationImage);

                                if (approveStatus == 2) {
                                    certifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_certified));
                                    certifiedText.setText("已认证");
                                    // Only the certified case changes the text color; the
                                    // uncertified branches keep the layout's color.
                                    certifiedText.setTextColor(getResources().getColor(R.color.Orange));
                                } else if (approveStatus == 0) {
                                    certifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    certifiedText.setText("未认证");
                                } else if (approveStatus == 1) {
                                    certifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    certifiedText.setText("未认证");
                                } else if (approveStatus == 3) {
                                    certifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    certifiedText.setText("未认证");
                                }

                                //校区名称
                                schoolNameText.setText(universityName);
                                //学区
                                regionText.setText(location);
                                //组织名字
                                orgNameText.setText(organizationName);
                                // Setting managerUuidRef here means submitApplication only has a
                                // manager uuid after this callback has run.
                                managerUuidRef = managerUuid;
                                //成员数
                                memberCountText.setText(userCount + "人");
                                //委员名
                                managerText.setText(managerName);
                            }

                        } else {
                            ErrorDialogHelper.showRetryError(OrganizationDetailsActivity.this, data);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //pageFlag为1时返回首页
        if (pageFlag == 1) {
            Intent intent = new Intent(this, LandingActivity.class);
            setTrackingType(1);
            startActivity(intent);
        }

        // Called on both paths, so this screen is closed whether or not the landing screen was
        // started.
        finish();
    }

    @Override
    protected int getLayoutResId() {
        // Supplies the layout that the base activity inflates.
        return R.layout.activity_organization_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the toolbar with the title "详情" and white styling.
        setupToolbarWithText("white", "详情", true);

        //状态栏
        getWindow().getDecorView().setSystemUiVisibility(9216);

        // A missing extra gives 0, which means back navigation simply closes the screen.
        pageFlag = getIntent().getIntExtra("pageFlag", 0);

        // The views are bound before the loaders start because both callbacks write into them.
        applyButton = this.findViewById(R.id.btnApplyToJoin);
        organizationImage = this.findViewById(R.id.ivOrganizateImage);
        certifiedImage = this.findViewById(R.id.ivIsCertifiedImage);
        schoolNameText = this.findViewById(R.id.tvSchoolName);
        managerText = findViewById(R.id.tvManager);
        regionText = findViewById(R.id.tvRegion);
        certifiedText = findViewById(R.id.tvIsCertified);
        orgNameText = findViewById(R.id.tvOrgaName);
        memberCountText = findViewById(R.id.tvNumber);

        //加载申请列表
        loadApplyRecords();

        //应用申请
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已有申请记录时提示
                if (applyRecords.size() > 0) {
                    DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationDetailsActivity.this, getResources().getString(R.string.reject_organization_reinvite), "", getResources().getString(R.string.know), "", 14, R.color.warmGrey), null);
                } else {
                    // Runs only when no status "0" application was found.
                    submitApplication();
                }
            }
        });

        //已是该组织成员时禁用按钮
        organizationUuid = getIntent().getStringExtra("organizationUuid");
        // When the target organization matches the session's organization, the button is restyled,
        // relabeled and disabled, so neither click branch can run.
        if (organizationUuid.equals(UserSession.getOrganizationUUID())) {
            applyButton.setBackground(getResources().getDrawable(R.drawable.redopacitybutton));
            applyButton.setText("已是该组织成员");
            applyButton.setEnabled(false);
        }

        //详情
        loadOrganizationDetails(organizationUuid);

        //返回
        this.toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toolbar tap follows the same route as the system back button, including the
                // pageFlag check.
                onBackPressed();
            }
        });
    }
}
