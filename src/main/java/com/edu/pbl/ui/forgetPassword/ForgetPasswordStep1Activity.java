/*
 * First step of password recovery. The user enters a phone number, the account is looked up by
 * that number, and if one is found the resend timer starts, a random code is generated and the
 * server is asked to send it by SMS. Pressing Next compares the typed code and phone with the
 * stored verifyCode and verifiedPhone, and on a match passes the account's userUUID to
 * ForgetPasswordStep2Activity. Those fields are written by the lookup callback and read by the
 * Next handler, so Next only succeeds after a lookup has finished for the same phone.
 */
package com.edu.pbl.ui.forgetPassword;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResendCodeTimer;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

public class ForgetPasswordStep1Activity extends BaseActivity {
    EditText phoneInput;
    Button sendCodeButton;
    ResendCodeTimer sendCodeTimer;
    EditText codeInput;
    private Button nextButton;
    /**
     * Stays 0 until a code is generated. Before that, verifiedPhone is null, so Next fails even if
     * "0" is typed.
     */
    private int verifyCode = 0;
    private String userUuid = "";
    private String verifiedPhone;

    /**
     * Shows progress, then runs the account lookup and, inside its callback, the SMS request.
     */
    private void requestVerifyCode(String phone) {

        showProgress();
        UserApi.queryByPhone(this, phone, new ResponseCallback() {
            @Override
            public void onResult(Object res, Exception exception) {

                try {
                    if (exception != null) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(
                                        ForgetPasswordStep1Activity.this,
                                        "服务器繁忙",
                                        "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + exception.getMessage());
                    } else {
                        JSONObject data = (JSONObject) res;
                        // A false success flag is reported as an account that does not exist.
                        if (data.getBoolean("success")) {
                            JSONArray array = data.getJSONArray("data");
                            // If the data array is empty, nothing is sent and no message is shown.
                            // Only the progress is hidden.
                            if (array != null && array.length() > 0) {
                                // The phone is read again from the input and trimmed, rather than
                                // taken from the argument, so the stored value is the trimmed text
                                // at callback time.
                                verifiedPhone = phoneInput.getText().toString().trim();
                                // Only the first matching account is used. Its userUUID may be
                                // null if the key is absent.
                                userUuid = JsonUtils.getStringOrNull(array.getJSONObject(0), "userUUID");
                                JsonUtils.getIntOrDefault(array.getJSONObject(0), "role");
                                // The timer starts before the SMS result arrives, so the button
                                // stays throttled even if sending fails.
                                sendCodeTimer.start();
                                // nextInt(1000000) gives 0 to 999999 with no zero padding, so a
                                // code of 42 must be typed as "42" to match "" + verifyCode.
                                verifyCode = new SecureRandom().nextInt(1000000);
                                // A failure in this nested request shows a dialog but leaves the
                                // stored code, phone and running timer in place.
                                UserApi.sendSmsCode(activity, verifyCode, verifiedPhone, "secret", new ResponseCallback() {
                                    @Override
                                    public void onResult(Object res, Exception exception) {
                                        try {
                                            if (exception != null) {
                                                DialogHelper.showDialogNotCancelable(
                                                        new DialogConfig(
                                                                ForgetPasswordStep1Activity.this,
                                                                "服务器繁忙",
                                                                "请重试", "好", "", 14, R.color.warmGrey), null);
                                            } else {

                                                JSONObject data = (JSONObject) res;
                                                if (data.getBoolean("success")) {
                                                    showToast(getResources().getString(R.string.toast_verify_code_send));
                                                } else {
                                                    ErrorDialogHelper.showRetryError(ForgetPasswordStep1Activity.this, data);
                                                }
                                            }
                                        } catch (Exception e) {
                                            DialogHelper.showDialogNotCancelable(
                                                    new DialogConfig(
                                                            ForgetPasswordStep1Activity.this,
                                                            "服务器繁忙",
                                                            e.toString(), "好"), null);
                                        }
                                    }
                                });
                            }
                        } else {
                            showToast("账号不存在");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(
                                    ForgetPasswordStep1Activity.this,
                                    "服务器繁忙",
                                    "请重试", "好"), null);
                }
                // Placed after the try/catch so progress is hidden on every path of the lookup.
                // The nested SMS callback does not touch it.
                hideProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setupToolbarWithText("white", "手机找回密码", true);
        phoneInput = findViewById(R.id.etPhoneNum);
        codeInput = findViewById(R.id.etVerificationCode);
        nextButton = findViewById(R.id.btnNext);
        sendCodeButton = findViewById(R.id.btnPhoneVerify);
        // Runs for 60000 ms with a tick every 1000 ms, and is given the send button and phone
        // field to drive.
        sendCodeTimer = new ResendCodeTimer(60000L, 1000L, sendCodeButton, phoneInput, activity);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the untrimmed text, and the untrimmed text is what is looked up, while
                // the stored phone is trimmed.
                if (phoneInput.getText().toString().equals("") || !UserApi.isValidPhone(phoneInput.getText().toString())) {
                    showToast("手机号码格式不正确");
                    return;
                }
                requestVerifyCode(phoneInput.getText().toString());
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // Checked in order: phone format, then an empty code, then a match. Only the first
                // failure is reported.
                if (!UserApi.isValidPhone(phone)) {
                    showToast("手机号码格式不正确");
                } else if (code == null || code.isEmpty()) {
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(ForgetPasswordStep1Activity.this, "请输入验证码", "请重试", "好"), null);
                } else if (!code.equals("" + verifyCode) || !phone.equals(verifiedPhone)) {
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(ForgetPasswordStep1Activity.this, "输入验证码错误", "请重试", "好"), null);
                } else {
                    Intent intent = new Intent(ForgetPasswordStep1Activity.this, ForgetPasswordStep2Activity.class);
                    // The "userUUID" key must match the one ForgetPasswordStep2Activity reads.
                    intent.putExtra("userUUID", userUuid);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_password_step1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops ticking against this activity's views once the
        // activity is destroyed.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
    }
}
