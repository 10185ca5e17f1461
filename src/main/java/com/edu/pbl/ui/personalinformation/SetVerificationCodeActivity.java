/*
 * Confirms a new phone number with an SMS code before the number is changed on the server. The new
 * number and the first expected code arrive as intent extras. When the typed code matches, the
 * change is sent through UserApi, the number is stored in UserSession and the user returns to
 * AccountSecurityActivity. A 60-second VerificationCountDownTimer starts on open and keeps the
 * resend button disabled behind a seconds label. Once it finishes, the button can request a fresh
 * random code, which replaces the expected one and is sent by SMS to the new number.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.User;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import org.json.JSONObject;

import java.security.SecureRandom;

/*
 *设置修改手机号验证码页面*/
public class SetVerificationCodeActivity extends BaseActivity {

    private Context context = this;
    private VerificationCountDownTimer countDownTimer;
    private Button resendButton, confirmButton;
    private EditText codeInput;
    private String newPhone;
    /**
     * The code the input must equal: first set from the "num" extra, then replaced on each resend.
     */
    private String expectedCode;
    private TextView newPhoneView;
    /**
     * Numeric form of the code sent to the SMS API; expectedCode holds its decimal string.
     */
    private int generatedCode;

    /**
     * Returns true only for a non-null, non-empty input that equals expectedCode.
     */
    private boolean checkCode(String newPhone, String code) {
        boolean isSuccess = false;
        if (code == null || code.equals("")) {
            isSuccess = false;
        } else if (code.equals(expectedCode)) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "填写验证码", true);
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        newPhoneView = findViewById(R.id.tvNewPhone);
        codeInput = findViewById(R.id.etVerCode);
        confirmButton = findViewById(R.id.btnSetPhone);
        resendButton = findViewById(R.id.btnSetVerify);
        // 60 000 ms in total with 1 000 ms ticks gives one label update per second; starting it
        // here keeps resend disabled for the first minute.
        countDownTimer = new VerificationCountDownTimer(60 * 1000, 1000);
        countDownTimer.start();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean success = checkCode(newPhone, codeInput.getText().toString());
                // A mismatch shows the error toast and keeps the typed text; the phone change is
                // requested only when the input equals expectedCode.
                if (!codeInput.getText().toString().equals(expectedCode)) {

                    showToast(getResources().getString(R.string.tips_error_verify_code));

                } else {
                    if (success) {

                        final User user = new User();
                        user.phone = newPhone;
                        // The progress dialog is hidden after the callback's try/catch, so it
                        // closes on success, error and exception alike.
                        showProgressOfType(ProgressDialog.ProgressType.submitting);
                        UserApi.changeUserPhone(SetVerificationCodeActivity.this, user, new ResponseCallback() {
                            @Override
                            public void onResult(Object response, Exception error) {

                                try {
                                    if (error != null) {

                                        DialogHelper.showDialogNotCancelable(new DialogConfig(SetVerificationCodeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);

                                    } else {

                                        JSONObject responseObject = (JSONObject) response;
                                        if (responseObject.getBoolean("success")) {

                                            UserSession.setPhone(user.phone);
                                            showToast("手机号码更换成功");
                                            Intent intent = new Intent(SetVerificationCodeActivity.this, AccountSecurityActivity.class);
                                            // If an AccountSecurityActivity is already in the
                                            // task, FLAG_ACTIVITY_CLEAR_TOP brings it back and
                                            // closes the activities above it, this one included.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            SetVerificationCodeActivity.this.startActivity(intent);

                                        } else {

                                            ErrorDialogHelper.showRetryError(SetVerificationCodeActivity.this, responseObject);

                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                                    DialogHelper.showDialogNotCancelable(new DialogConfig(SetVerificationCodeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                }
                                hideProgress();
                            }
                        });

                    } else {
                        codeInput.setText("");
                        showToast(getResources().getString(R.string.tips_error_verify_code));
                    }
                }
            }
        });
        // Read after the listeners are attached, which is still before any click, since clicks are
        // only handled after onCreate returns.
        newPhone = getIntent().getStringExtra("NEW_PHONE");
        expectedCode = getIntent().getStringExtra("num");

        newPhoneView.setText(newPhone);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarting the timer makes the ticks disable the button again for another 60
                // seconds.
                countDownTimer.start();
                // code in the range 0..999999
                generatedCode = new SecureRandom().nextInt(1000000);
                // The string has no zero padding: a draw of 4207 expects "4207" and a draw of 42
                // expects "42".
                expectedCode = "" + generatedCode;

                // The expected code is replaced before the reply arrives, so an earlier code stops
                // matching even if the send fails.
                UserApi.sendSmsCode(context, generatedCode, newPhone, "invite", new ResponseCallback() {
                    @Override
                    public void onResult(Object response, Exception error) {
                        try {
                            if (error != null) {

                                DialogHelper.showDialogNotCancelable(new DialogConfig(SetVerificationCodeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);

                            } else {

                                JSONObject responseObject = (JSONObject) response;
                                if (responseObject.getBoolean("success")) {

                                    showToast(getResources().getString(R.string.toast_verify_code_send));

                                } else {

                                    ErrorDialogHelper.showRetryError(SetVerificationCodeActivity.this, responseObject);

                                }
                            }
                        } catch (Exception ex) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(SetVerificationCodeActivity.this, "服务器繁忙", ex.toString(), "好"), null);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no tick touches the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_verification_code;
    }

    /**
     * Drives the resend button: each tick disables it and shows the seconds left, and finishing
     * enables it again with the resend label in the reddish colour.
     */
    public class VerificationCountDownTimer extends CountDownTimer {
        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
            resendButton.setTextColor(ContextCompat.getColor(SetVerificationCodeActivity.this.context, R.color.reddish));
            resendButton.setTextSize(14);
            resendButton.setText("重新发送");
            resendButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds to whole seconds and subtracts one: with 59 998 ms left the label shows 59,
            // and with 1 000 ms left it shows 0.
            int second = (int) (Math.round(Double.valueOf(millisUntilFinished) / 1000) - 1);
            resendButton.setText("重新发送" + "(" + String.valueOf(second) + ")");
            resendButton.setClickable(false);
            resendButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
            resendButton.setTextColor(ContextCompat.getColor(SetVerificationCodeActivity.this.context, R.color.warmGreyTwo50));
            resendButton.setTextSize(14);
        }
    }
}
