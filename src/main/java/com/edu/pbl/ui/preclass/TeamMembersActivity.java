/*
 * Shows one team member's profile and lets the viewer hand team leadership to that member. It
 * reads the member's id, the leader's id and the class, team and scenario ids from the launching
 * Intent, then binds the views. It loads the cached avatar and requests the member's details,
 * which fill the text fields and the gender icon when the response arrives. If the member is
 * already the leader, the leader badge is shown; otherwise the settings row turns red and sends a
 * timestamped transfer request. The ability area opens the personal growth screen.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.UserSession;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pblstudent.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamMembersActivity extends BaseActivity implements View.OnClickListener {

    private ImageView personalImage, teamLeaderIcon, genderImage;
    private TextView nameText, numberText, departmentText, phoneText, emailText;
    private TextView teamLeaderText, settingManagerText;
    /**
     * employeeId is the member being shown; managerId is the team's current leader, and comparing
     * the two decides which state the screen starts in.
     */
    private String employeeId, managerId;
    private LinearLayout abilityLayout, settingManagerLayout;
    /**
     * Each of these ids defaults to 0 when the Intent lacks the extra, and each is passed
     * unchanged to the transfer request.
     */
    private int classId, teamId, scenarioId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 浅色状态栏，布局延伸到状态栏下方
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        setupToolbarWithText("white", "详细资料", true);
        initData();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_team_members;
    }

    private void initData() {

        employeeId = getIntent().getStringExtra("employeeID");
        managerId = getIntent().getStringExtra("managerId");
        Log.i("employeeID", employeeId);

        abilityLayout = (LinearLayout) findViewById(R.id.ability);
        settingManagerLayout = (LinearLayout) findViewById(R.id.layoutSettingManager);

        personalImage = (ImageView) findViewById(R.id.img_personal);
        teamLeaderIcon = (ImageView) findViewById(R.id.imgTeamLeaderIcon);
        genderImage = (ImageView) findViewById(R.id.imgGender);

        departmentText = (TextView) findViewById(R.id.departmentInformation);
        phoneText = (TextView) findViewById(R.id.phoneNumber);
        emailText = (TextView) findViewById(R.id.email);
        nameText = (TextView) findViewById(R.id.txtName);
        numberText = (TextView) findViewById(R.id.txtNumber);

        teamLeaderText = (TextView) findViewById(R.id.tvTeamLeaderText);
        settingManagerText = (TextView) findViewById(R.id.tvSettingManager);

        // The request is asynchronous, so the ids read just below are still set before any click
        // can use them; the click listener reads these fields at click time, not now.
        loadMemberInfo(employeeId);

        classId = getIntent().getIntExtra("medicalClassID", 0);
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        scenarioId = getIntent().getIntExtra("medicalCaseScenarioID", 0);

        // The avatar comes from a local cache keyed by employee id, not from the details request,
        // so it can appear before the other fields.
        String imagePath = AppUtils.getCachedValue(employeeId);
        GlideImageLoader.loadAvatar(this.activity, imagePath, this.personalImage);

        abilityLayout.setOnClickListener(this);
        // A null managerId takes the else branch, so the member is treated as not the leader and
        // the transfer action is offered.
        if (managerId != null && managerId.equals(employeeId)) {
            teamLeaderText.setText("小组组长");
            teamLeaderIcon.setBackground(getResources().getDrawable(R.drawable.icon_leader));
        } else {
            settingManagerText.setTextColor(getResources().getColor(R.color.reddishtwo));
            settingManagerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    transferLeader(classId, teamId, employeeId, scenarioId);
                }
            });
        }
    }

    /**
     * 根据学号获得用户的信息
     */
    private void loadMemberInfo(String text) {

        // The spinner started here is hidden on every path, including errors and exceptions,
        // because hideProgress runs after the try/catch.
        showProgress();
        UserApi.queryUserByEmployeeId(this, text, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(TeamMembersActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject json = (JSONObject) result;
                        // When success is false, the helper shows the server's message with a
                        // retry prompt and no views are changed.
                        if (json.getBoolean("success")) {
                            JSONArray res = json.getJSONArray("data");
                            Log.i("1---data---1", res.toString());
                            if (res != null) {
                                // Every record writes into the same views, so with several records
                                // the last one is what remains shown; an empty array leaves the
                                // layout's defaults.
                                for (int i = 0; i < res.length(); i++) {
                                    String jobDescriptionId = JsonUtils.getStringOrNull(res.getJSONObject(i), "jobDescription");
                                    String phoneNumber = JsonUtils.getStringOrNull(res.getJSONObject(i), "phone");
                                    String emailAddress = JsonUtils.getStringOrNull(res.getJSONObject(i), "mail");
                                    String name = JsonUtils.getStringOrNull(res.getJSONObject(i), "name");
                                    // This local shadows the field, so the number view shows the
                                    // server's id while the field keeps the id from the Intent.
                                    String employeeId = JsonUtils.getStringOrNull(res.getJSONObject(i), "employeeID");
                                    String gender = JsonUtils.getStringOrNull(res.getJSONObject(i), "gender");
                                    departmentText.setText(jobDescriptionId);
                                    phoneText.setText("" + phoneNumber);
                                    emailText.setText(emailAddress);
                                    nameText.setText(name);
                                    numberText.setText(employeeId);
                                    // Only "1" and "0" pick an icon; null or any other value
                                    // leaves the gender image as the layout set it.
                                    if ("1".equals(gender)) {
                                        genderImage.setBackground(activity.getResources().getDrawable(R.drawable.icon_man));
                                    } else if ("0".equals(gender)) {
                                        genderImage.setBackground(activity.getResources().getDrawable(R.drawable.icon_woman));
                                    }
                                }
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(TeamMembersActivity.this, json);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(TeamMembersActivity.this, "服务器繁忙", "请重试", "好"), null);
                }

                hideProgress();
            }
        });
    }


    /**
     * 转让组长
     */
    private void transferLeader(int classId, int teamId, String employeeId, int scenarioId) {

        showProgress();
        Date currentDate = new Date();
        // The pattern puts milliseconds after a colon, so a time of 9:05:03.007 becomes
        // "09:05:03:007"; the time zone is the device default.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String currentTime = simpleDateFormat.format(currentDate);
        // The transfer goes from the logged-in user, taken from UserSession, to the member shown
        // on this screen.
        ApiRequests.changeMedicalClassManager(classId, teamId, UserSession.getEmployeeId(), employeeId, scenarioId, currentTime,
                this, new ResponseCallback() {
                    @Override
                    public void onResult(Object result, Exception error) {
                        try {
                            if (error != null) {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(TeamMembersActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                            } else {
                                JSONObject json = (JSONObject) result;
                                if (json.getBoolean("success")) {
                                    showToast(getResources().getString(R.string.toast_transfer_team_success));
                                    // On success the screen switches to the same leader state that
                                    // initData shows when managerId already matches.
                                    teamLeaderIcon.setBackground(getResources().getDrawable(R.drawable.icon_leader));
                                    teamLeaderText.setText("小组组长");
                                    settingManagerText.setTextColor(getResources().getColor(R.color.warmGreyTwo));
                                    // Turning off clicks stops a second transfer request from this
                                    // screen; the grey text marks the row as inactive.
                                    settingManagerLayout.setClickable(false);

                                } else {
                                    ErrorDialogHelper.showErrorMessage(TeamMembersActivity.this, json, "转让组长失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            DialogHelper.showDialogNotCancelable(new DialogConfig(TeamMembersActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        }

                        // As in loadMemberInfo, the spinner is hidden on every outcome because
                        // this runs after the try/catch.
                        hideProgress();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Only the ability area routes here; the settings row has its own listener set in
        // initData.
        switch (v.getId()) {
            case R.id.ability:
                Intent it = new Intent(TeamMembersActivity.this, PersonalGrowthNewActivity.class);
                it.putExtra("employeeID", employeeId);
                // The name is read from the shown text, so tapping before the details arrive
                // passes whatever the layout shows, trimmed.
                it.putExtra("name",nameText.getText().toString().trim());
                startActivity(it);
                break;
        }
    }
}
