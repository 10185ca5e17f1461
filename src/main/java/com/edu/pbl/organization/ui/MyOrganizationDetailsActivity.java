/*
 * Shows the details of the user's current organization and lets the user leave it. Each onResume
 * fetches the organization by the UUID stored in UserPrefs, copies the last record into the String
 * fields and fills the views. The member row and the leave dialogs read those same fields, so
 * before the first load succeeds they carry their empty defaults. Leaving follows one of two
 * paths: the student app asks for confirmation straight away, while the other app first asks the
 * server whether a manager must be assigned, may then list members, and only then offers the quit
 * request that resets stored organization state.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every server callback here follows the same pattern: a transport error or any exception while
 * parsing shows a non-cancelable "server busy, please retry" dialog, and a response with success
 * false goes to ErrorDialogHelper.showRetryError.
 */
public class MyOrganizationDetailsActivity extends BaseActivity {
    private LinearLayout memberLayout;
    private Button leaveButton;
    private ImageView organizationImageView;
    private ImageView certifiedIconView;
    private TextView infoTextView;
    private TextView certifiedTextView;
    private TextView schoolNameView;
    private TextView memberCountView;
    private TextView regionView;
    private TextView managerView;
    private TextView certifiedStateView;
    /**
     * These details start as empty strings and are overwritten on each successful load; the member
     * screen, the add-manager screen and the quit request all receive their current values.
     */
    private String organizationName = "";
    /**
     * Stays 0 until a load sets it; only 0, 1, 2 and 3 change the certification views.
     */
    private int approveStatus;
    private String organizationStatus;
    private String organizationImageUrl = "";
    private String location = "";
    private String universityName = "";
    private String userCount = "";
    private String managerName = "";
    private String managerUuid = "";
    /**
     * Created once in onCreate and refilled by checkManagerBeforeQuit; it holds only members whose
     * role is 1.
     */
    private ArrayList<OrganizationMemberModel> organizationMembers;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_organization_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "当前组织", true);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Lets the layout draw behind the status bar and asks for dark status bar icons, which
        // suits the light toolbar set up above.
        int options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(options);
        memberLayout = findViewById(R.id.layoutOrganizationMember);
        leaveButton = findViewById(R.id.btnLeaveOrganization);
        organizationImageView = findViewById(R.id.ivOrganizateImage);
        certifiedIconView = findViewById(R.id.ivIsCertifiedImage);
        infoTextView = findViewById(R.id.tvInfor);
        certifiedTextView = findViewById(R.id.tvIsCertified);
        schoolNameView = findViewById(R.id.tvSchoolName);
        memberCountView = findViewById(R.id.tvNumber);
        regionView = findViewById(R.id.tvRegions);
        managerView = findViewById(R.id.tvManager);
        certifiedStateView = findViewById(R.id.tvCertifiedState);
        organizationMembers = new ArrayList<>();
        // Opens the member list with the manager and organization values from the latest load; if
        // the load has not finished yet, the extras are the empty defaults.
        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyOrganizationDetailsActivity.this, OrganizationMembersActivity.class);
                intent.putExtra("managerUuid", managerUuid);
                intent.putExtra("managerName", managerName);
                intent.putExtra("organizationName", organizationName);
                intent.putExtra("organImgUrl", organizationImageUrl);
                startActivity(intent);
            }
        });
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside the student app the server decides whether leaving needs a manager
                // hand-over, so the check runs before any dialog appears.
                if (!AppUtils.isStudentApp(MyOrganizationDetailsActivity.this)) {
                    checkQuitPermission();
                } else {
                    // The student app skips that check and only asks the user to confirm that they
                    // will no longer receive the organization's courses.
                    DialogHelper.showConfirmDialog(new DialogConfig(MyOrganizationDetailsActivity.this,
                                    "退出组织后将无法接收组织内的课程，是否退出组织",
                                    "",
                                    getResources().getString(R.string.quit),
                                    getResources().getString(R.string.cancel),
                                    14, R.color.warmGrey),
                            new PopupAlertDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    quitOrganization(managerName, organizationName, managerUuid);
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume instead of onCreate refreshes the screen whenever the user comes
        // back from the member or add-manager screens.
        loadOrganizationDetails(UserPrefs.getOrganizationUUID());
    }

    /**
     * Sends the quit request with the manager and organization values taken from the latest load;
     * on success it rewrites locally stored organization state and returns to the organization
     * screen.
     */
    private void quitOrganization(String managerName, String organizationName, String managerUuid) {
        OrganizationApiRequests.backToVisitorOrganization(managerName, organizationName, managerUuid, this, new Callback2() {
                    @Override
                    public void onResult(Object obj, Exception e) {
                        try {
                            // A non-null exception means the request itself failed, so obj is not
                            // read.
                            if (e != null) {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(MyOrganizationDetailsActivity.this,
                                                "服务器繁忙", "请重试", "好",
                                                "", 14, R.color.warmGrey),
                                        null);
                                return;
                            }
                            // If obj is not a JSONObject, or "success" is missing, the exception
                            // is caught below and shows the same busy dialog.
                            JSONObject json = (JSONObject) obj;
                            if (json.getBoolean("success")) {
                                // Replaces the stored organization UUID with this fixed value, so
                                // the next loadOrganizationDetails call, here or in other screens
                                // reading UserPrefs, uses it instead of the organization just
                                // left.
                                UserPrefs.setOrganizationUUID("6331069728d54e4f86bd89b0337f8d50");
                                // Clears the shared organization name so other screens do not keep
                                // showing the old organization.
                                AppConfig.organizationName = "";
                                // The stored role is reset to 1 only when AppUtils reports an
                                // invalid user; other users keep their role.
                                if (AppUtils.isInvalidUser()) {
                                    UserPrefs.setRole(1);
                                }
                                Intent intent = new Intent(MyOrganizationDetailsActivity.this, MyOrganizationActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an
                                // existing MyOrganizationActivity in the task, this one included,
                                // instead of stacking a second copy on top.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                ErrorDialogHelper.showRetryError(MyOrganizationDetailsActivity.this, json);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                            DialogHelper.showDialogNotCancelable(new DialogConfig(MyOrganizationDetailsActivity.this,
                                            "服务器繁忙", "请重试", "好",
                                            "", 14, R.color.warmGrey),
                                    null);
                        }
                    }
                }
        );
    }

    /**
     * Fetches the organization by UUID and copies each record into the fields and views; every key
     * is read with a throwing getter, so one missing key aborts the update and shows the busy
     * dialog.
     */
    private void loadOrganizationDetails(String organizationUuid) {
        OrganizationApiRequests.getOrganizationInfo(this, organizationUuid,
                new Callback2() {
                    @Override
                    public void onResult(Object obj, Exception e) {
                        try {
                            if (e != null) {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(MyOrganizationDetailsActivity.this,
                                                "服务器繁忙", "请重试", "好",
                                                "", 14, R.color.warmGrey),
                                        null);
                                return;
                            }
                            JSONObject json = (JSONObject) obj;
                            if (json.getBoolean("success")) {
                                JSONArray data = json.getJSONArray("data");

                                // Each element overwrites the same fields and views, so with
                                // several records the last one is what stays on screen; an empty
                                // array changes nothing and leaves the previous values.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject room = data.getJSONObject(i);
                                    organizationName = room.getString("organizationName");
                                    organizationImageUrl = room.getString("organizationImgUrl");
                                    organizationStatus = room.getString("organizationStatus");
                                    approveStatus=room.getInt("approveStatus");
                                    location = room.getString("location");
                                    universityName = room.getString("universityName");
                                    userCount = room.getString("userCount");
                                    managerName = room.getString("managerName");
                                    managerUuid = room.getString("managerUuid");

                                    GlideImageLoader.loadAvatar(activity, organizationImageUrl, organizationImageView);
                                    infoTextView.setText(organizationName);
                                    // Status 2 is the only one shown as certified; 0, 1 and 3 all
                                    // show the uncertified icon and grey text, and any other value
                                    // leaves the views as a previous load set them.
                                    if(approveStatus==2) {
                                          certifiedIconView.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_certified));
                                          certifiedTextView.setText("已认证");
                                          certifiedTextView.setTextColor(getResources().getColor(R.color.Orange));
                                    }
                                    else if (approveStatus==1){
                                        certifiedIconView.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                        certifiedTextView.setText("未认证");
                                        certifiedTextView.setTextColor(getResources().getColor(R.color.warmGreyTwo50));

                                        // Only status 1 touches certifiedStateView: it is shown
                                        // for users AppUtils reports as invalid and hidden for
                                        // others, while the other statuses keep its current
                                        // visibility.
                                        if(AppUtils.isInvalidUser()){
                                            certifiedStateView.setVisibility(View.VISIBLE);
                                        }else{
                                            certifiedStateView.setVisibility(View.GONE);
                                        }
                                    }else if (approveStatus==0){
                                        certifiedIconView.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                        certifiedTextView.setText("未认证");
                                        certifiedTextView.setTextColor(getResources().getColor(R.color.warmGreyTwo50));
                                    }else if (approveStatus==3){
                                        certifiedIconView.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                        certifiedTextView.setText("未认证");
                                        certifiedTextView.setTextColor(getResources().getColor(R.color.warmGreyTwo50));
                                    }
                                    // The count is appended with the Chinese "people" suffix, so a
                                    // userCount of "12" is shown as "12人".
                                    memberCountView.setText(userCount+"人");
                                    schoolNameView.setText(universityName);
                                    regionView.setText(location);
                                    managerView.setText(managerName);
                                }
                            } else {
                                ErrorDialogHelper.showRetryError(MyOrganizationDetailsActivity.this, json);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                            DialogHelper.showDialogNotCancelable(new DialogConfig(MyOrganizationDetailsActivity.this,
                                            "服务器繁忙", "请重试", "好",
                                            "", 14, R.color.warmGrey),
                                    null);
                        }
                    }
                });
    }

    /**
     * Asks the server whether leaving requires assigning a manager; the answer decides between the
     * member check and a plain confirmation.
     */
    private void checkQuitPermission() {
        OrganizationApiRequests.isNeedAssignOrganizationManager(MyOrganizationDetailsActivity.this, new Callback2() {
            @Override
            public void onResult(Object obj, Exception e) {
                try {
                    if (e != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(MyOrganizationDetailsActivity.this,
                                        "服务器繁忙", "请重试", "好", "", 14,
                                        R.color.warmGrey),
                                null);
                        return;
                    }
                    JSONObject json = (JSONObject) obj;
                    if (json.getBoolean("success")) {
                        // Reads the flag from the first element of "data"; an empty array throws
                        // here and ends in the busy dialog instead of either branch.
                        boolean isNeeded = json.getJSONArray("data").getJSONObject(0).getBoolean("isNeeded");

                        if (isNeeded) {
                            // A required hand-over leads to the member check, which decides
                            // between sending the user to add a manager and warning before the
                            // quit.
                            checkManagerBeforeQuit();
                        } else {
                            // When no hand-over is needed, the same confirmation as in the student
                            // app is shown before quitting.
                            DialogHelper.showConfirmDialog(new DialogConfig(MyOrganizationDetailsActivity.this,
                                            "退出组织后将无法接收组织内的课程，是否退出组织",
                                            "",
                                            getResources().getString(R.string.quit),
                                            getResources().getString(R.string.cancel),
                                            14, R.color.warmGrey),
                                    new PopupAlertDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            quitOrganization(managerName, organizationName, managerUuid);
                                        }
                                    });
                        }
                    } else {
                        ErrorDialogHelper.showRetryError(MyOrganizationDetailsActivity.this, json);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(MyOrganizationDetailsActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * Fetches the organization's members, keeps those with role 1 and uses whether any were found
     * to choose between an add-manager prompt and a final quit warning.
     */
    private void checkManagerBeforeQuit() {
        OrganizationApiRequests.getOrganizationMember(this, new Callback2() {
            @Override
            public void onResult(Object obj, Exception e) {
                try {
                    if (e != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(MyOrganizationDetailsActivity.this,
                                        "服务器繁忙", "请重试", "好",
                                        "", 14, R.color.warmGrey),
                                null);
                        return;
                    }
                    JSONObject json = (JSONObject) obj;
                    // Cleared before the success check, so a failed or repeated request never
                    // leaves members from an earlier call in the list.
                    organizationMembers.clear();
                    if (json.getBoolean("success")) {
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject room = data.getJSONObject(i);
                            String userUuid;
                            int role;
                            // The lenient JsonUtils getters are used here so a member missing one
                            // field is still read instead of aborting the whole list.
                            String employeeID = JsonUtils.getStringOrNull(room, "employeeID");
                            String name = JsonUtils.getStringOrNull(room, "name");
                            role = JsonUtils.getIntOrDefault(room, "role");
                            String phone = JsonUtils.getStringOrNull(room, "phone");
                            String gender = JsonUtils.getStringOrNull(room, "gender");
                            userUuid = JsonUtils.getStringOrNull(room, "userUUID");
                            String imageUrl = JsonUtils.getStringOrNull(room, "imageUrl");
                            // Only members with role 1 are kept, and the list passed to the
                            // add-manager screen holds only them; for example with roles 1, 2 and
                            // 1 the list holds two members.
                            if (role == 1) {
                                OrganizationMemberModel organizationMemberModel = new OrganizationMemberModel(employeeID, name, role, phone, userUuid, imageUrl, gender);
                                organizationMembers.add(organizationMemberModel);
                            }
                        }
                        // Any role-1 member leads to the prompt that the user is the only manager
                        // and offers the add-manager screen; an empty list leads to the warning
                        // that the user is the only teacher and offers to quit anyway.
                        if (organizationMembers.size() > 0) {
                            DialogHelper.showConfirmDialog(new DialogConfig(MyOrganizationDetailsActivity.this,
                                            "您是当前组织的唯一管理员，请先添加组织管理员后再退出组织",
                                            "",
                                            getResources().getString(R.string.add_manager),
                                            getResources().getString(R.string.cancel),
                                            14, R.color.warmGrey),
                                    new PopupAlertDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(MyOrganizationDetailsActivity.this, AddOrganzationManagerActivity.class);
                                            intent.putExtra("organName", organizationName);
                                            intent.putExtra("managerName", managerName);
                                            intent.putExtra("managerUuid", managerUuid);
                                            // The filtered role-1 list is handed over under the
                                            // "mDatas" key together with the organization and
                                            // manager values from the latest load.
                                            intent.putExtra("mDatas", organizationMembers);
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            // With no role-1 members, confirming this warning sends the same quit
                            // request as the other paths.
                            DialogHelper.showConfirmDialog(new DialogConfig(MyOrganizationDetailsActivity.this,
                                            "您是组织内唯一老师，退出后组织内成员将无法正常上课，是否退出",
                                            "",
                                            getResources().getString(R.string.quit),
                                            getResources().getString(R.string.cancel),
                                            14, R.color.warmGrey),
                                    new PopupAlertDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            quitOrganization(managerName, organizationName, managerUuid);
                                        }
                                    });
                        }
                    } else {
                        // A failed response leaves organizationMembers empty because it was
                        // cleared above.
                        ErrorDialogHelper.showRetryError(MyOrganizationDetailsActivity.this, json);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(MyOrganizationDetailsActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }
}
