/*
 * Runs the settings screen, which offers three things: an account-security entry, logout after a
 * confirmation, and a choice of preferred course mode stored as a bias type (2 for the base
 * option, 1 for the clinical option, anything else drawn as no preference). onCreate binds the
 * views and sends every click to onClick. It also draws the stored bias type and, outside the
 * student app, shows a teacher guide once. Tapping an option's image or checkbox sends the value
 * through UserApi.setBias, and only a successful reply redraws both options and saves the value in
 * UserPrefs. Tapping the option's row background opens MedicalModelActivity instead. Logout runs
 * from the confirm dialog to submitLogout, then UserApi.logout, then UserSessionUtils.logout.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pbl.utility.UserSessionUtils;
import com.edu.pblstudent.R;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout accountSecurityBg;
    private LinearLayout modelBg;
    private TextView logoutView;

    //模式选择
    private int modelType = 0;
    /**
     * Each mode option is shown by an image, whose border marks it as chosen, and a checkbox,
     * whose icon does the same; onCreate and selectModel must keep both views of an option in
     * step.
     */
    private ImageView modelBaseImg, modelClinicalImg;
    private ImageView modelBaseChoose, modelClinicalChoose;
    private LinearLayout modelBaseBg, modelClinicalBg;
    /**
     * Holds the one-time guide flag and shows the guidance overlay; it is created in onCreate
     * before the flag check that uses it.
     */
    private ShareHelper guideHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    private void openAccountSecurity() {
        Intent intent = new Intent(this, AccountSecurityActivity.class);
        startActivity(intent);
    }

    /**
     * The result is cast to a JSONObject and read for a boolean "success"; a missing key or wrong
     * type throws inside the try and ends in the generic busy dialog.
     */
    private void submitLogout(String userId) {
        UserApi.logout(this, userId, new Callback2() {
            @Override
            public void onResult(Object result, Exception e) {
                try {
                    if (e != null) {
                        // Network or server errors, show retry dialog.
                            DialogHelper.showDialogNotCancelable(new DialogConfig(SettingActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + e.getMessage());
                        // Returning here keeps the null result from being cast.
                        return;
                    }

                    final JSONObject res = (JSONObject) result;
                    boolean isSuccess = res.getBoolean("success");

                    if (isSuccess) {
                        // Local session data is cleared only after the server confirms; on failure
                        // the user stays logged in and sees the retry error.
                        UserSessionUtils.logout(SettingActivity.this);
                    } else {
                        ErrorDialogHelper.showRetryError(SettingActivity.this, res);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + error.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(SettingActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });

    }

    private void confirmLogout() {
            DialogHelper.showConfirmDialog(new DialogConfig(this, "提示", "确认要退出吗？", "确认", "取消", 14, R.color.warmGrey),
                new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The id is read when the user confirms, not when the dialog opens.
                        String userId = UserPrefs.getEmployeeId();

                        SettingActivity.this.submitLogout(userId);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // For each option, the image and the checkbox submit the preference, while the row
        // background only opens the intro page; the base views map to 2 and the clinical views to
        // 1.
        switch (v.getId()) {
            case R.id.tv_setting_logout:
                confirmLogout();
                break;
            case R.id.rl_setting_account_security_bg:
                openAccountSecurity();
                break;
            case R.id.iv_setting_model_base_img:
            case R.id.iv_setting_model_base_choose://模拟选择
                selectModel(2);
                break;
            case R.id.ll_setting_model_base_bg:
                openMedicalModel(2);
                break;
            case R.id.iv_setting_model_clinical_img:
            case R.id.iv_setting_model_clinical_choose://临床选择
                selectModel(1);
                break;
            case R.id.ll_setting_model_clinical_bg:
                openMedicalModel(1);
                break;

        }
    }

    /**
     * 提交偏好模式设置
     */
    private void selectModel(final int _biasType) {
        // The progress indicator is shown before the request; hideProgress below sits outside the
        // try/catch, so it runs after success, failure and parse errors alike.
        showProgress();
        UserApi.setBias(SettingActivity.this, _biasType, new Callback2(){

            @Override
            public void onResult(Object result, Exception e) {
                try {
                    if (e != null) {
                        // Network or server errors, show retry dialog.
                        DialogHelper.showDialogNotCancelable(new DialogConfig(SettingActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + e.getMessage());
                    } else {
                        final JSONObject res = (JSONObject) result;
                        boolean isSuccess = res.getBoolean("success");

                        if (isSuccess) {
                            // Both options are redrawn so the old choice is cleared; for example,
                            // switching from 1 to 2 turns the clinical border grey and unchecks
                            // its box.
                            if(_biasType == 2){//模拟优先
                                modelBaseImg.setBackgroundResource(R.drawable.model_img_red_border);
                                modelBaseChoose.setImageResource(R.drawable.icon_checkbox_checked);
                                modelClinicalImg.setBackgroundResource(R.drawable.model_img_grey_border);
                                modelClinicalChoose.setImageResource(R.drawable.checkbox_n);
                            } else if (_biasType == 1) {//临床优先
                                modelClinicalImg.setBackgroundResource(R.drawable.model_img_red_border);
                                modelClinicalChoose.setImageResource(R.drawable.icon_checkbox_checked);
                                modelBaseImg.setBackgroundResource(R.drawable.model_img_grey_border);
                                modelBaseChoose.setImageResource(R.drawable.checkbox_n);
                            } else {//无偏好
                                modelBaseImg.setBackgroundResource(R.drawable.model_img_grey_border);
                                modelBaseChoose.setImageResource(R.drawable.checkbox_n);
                                modelClinicalImg.setBackgroundResource(R.drawable.model_img_grey_border);
                                modelClinicalChoose.setImageResource(R.drawable.checkbox_n);
                            }
                            // The value is saved only after a successful reply, so UserPrefs
                            // matches the server; on failure both the views and the prefs keep the
                            // old choice.
                            UserPrefs.setBiasType(_biasType);
                            showToast("偏好课程模式设置成功！");
                        } else {
                            ErrorDialogHelper.showRetryError(SettingActivity.this, res);
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + error.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(SettingActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
                hideProgress();
            }
        } );
    }

    /**
     * 进入模式设置介绍页
     */
    private void openMedicalModel(int currentModelType){
        // The extra "modelType" carries the mode of the row that was tapped, not the stored
        // preference.
        Intent intent = new Intent(this, MedicalModelActivity.class);
        intent.putExtra("modelType", currentModelType);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "设置", true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        guideHelper = new ShareHelper(this);
        accountSecurityBg = findViewById(R.id.rl_setting_account_security_bg);
        accountSecurityBg.setOnClickListener(this);

        modelBg = findViewById(R.id.ll_setting_model_bg);
        // The mode section is hidden in the student app, but its views are still bound and drawn
        // below.
        if (AppUtils.isStudentApp(this)){
            modelBg.setVisibility(View.GONE);
        } else {
            modelBg.setVisibility(View.VISIBLE);
        }

        logoutView = findViewById(R.id.tv_setting_logout);
        logoutView.setOnClickListener(this);

        //初始化偏好模式选择
        modelType = UserPrefs.getBiasType();

        modelBaseImg = findViewById(R.id.iv_setting_model_base_img);
        modelBaseImg.setOnClickListener(this);
        modelBaseBg = findViewById(R.id.ll_setting_model_base_bg);
        modelBaseBg.setOnClickListener(this);
        modelBaseChoose = findViewById(R.id.iv_setting_model_base_choose);
        modelBaseChoose.setOnClickListener(this);

        modelClinicalImg = findViewById(R.id.iv_setting_model_clinical_img);
        modelClinicalImg.setOnClickListener(this);
        modelClinicalBg = findViewById(R.id.ll_setting_model_clinical_bg);
        modelClinicalBg.setOnClickListener(this);
        modelClinicalChoose = findViewById(R.id.iv_setting_model_clinical_choose);
        modelClinicalChoose.setOnClickListener(this);
        // Unlike selectModel, only the chosen option is set here; the other keeps whatever the
        // layout defines.
        if(modelType == 2){//模拟优先
            modelBaseImg.setBackgroundResource(R.drawable.model_img_red_border);
            modelBaseChoose.setImageResource(R.drawable.icon_checkbox_checked);
        } else if(modelType == 1){//临床优先
            modelClinicalImg.setBackgroundResource(R.drawable.model_img_red_border);
            modelClinicalChoose.setImageResource(R.drawable.icon_checkbox_checked);
        } else {
            modelBaseImg.setBackgroundResource(R.drawable.model_img_grey_border);
            modelBaseChoose.setImageResource(R.drawable.checkbox_n);
            modelClinicalImg.setBackgroundResource(R.drawable.model_img_grey_border);
            modelClinicalChoose.setImageResource(R.drawable.checkbox_n);
        }


        // The flag is set to false before the guide is shown, so it appears once per stored flag,
        // and only outside the student app.
        if (guideHelper.getBoolean("Settting2.0") && !AppUtils.isStudentApp(context)) {
            guideHelper.putBoolean("Settting2.0", false);
            showTeacherGuide(R.drawable.teacher_setting);
        }
    }

    private void showTeacherGuide(int guideViewId) {
        final int guideId = guideViewId;

        // Posting defers the guide until the view has been laid out, so the overlay can find the
        // account-security row.
        accountSecurityBg.post(new Runnable() {
            public void run() {
                guideHelper.showGuidanceView(R.id.rl_setting_account_security_bg, guideId);
            }
        });

    }
}
