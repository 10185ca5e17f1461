/*
 * Verifies a phone number for a user passed in through the intent, then moves on to password
 * setup. The send button checks the number, starts a 60-second countdown, generates a random code
 * and asks UserApi to text it, and keeps the code and the target number in fields. The next button
 * succeeds only when the typed code and number both match those fields; it then stores the number
 * on the user and opens SetPasswordActivity. The text watcher and the countdown share the
 * sendBtnUse flag to pick the send button's color, and onDestroy cancels the countdown.
 */
package com.edu.pbl.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.User;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import org.json.JSONObject;

import java.security.SecureRandom;

public class PhoneVerifyActivity extends BaseActivity {
    private EditText etPhoneNum, etVerificationCode;
    private Button btnSendCode, btnPhoneVerifyNext;
    /**
     * Created once in onCreate with a 60 s span and 1 s ticks, started by each accepted send
     * click, and cancelled in onDestroy so that no tick touches views after the activity is gone.
     */
    private PhoneVerifyCountdown timer;
    /**
     * Last generated code, in 0..999999. It is compared as its decimal string, so a code of 4217
     * must be typed as "4217", not "004217". It stays 0 until a code is sent.
     */
    private int recCode;
    private User user;
    private TextView tvName;
    /**
     * Number the last code was sent to. It is null until the first send, so the next button cannot
     * succeed before a code is requested, and editing the number afterwards invalidates the code.
     */
    private String num;
    private Context context = this;
    /**
     * Steers only the button's color, not its clicks. Ticks set it false, so typing during a
     * countdown keeps the grey look.
     */
    private boolean sendBtnUse;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_phone_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进行toolbar的设置
        setupToolbarWithText("white", "手机号码", true);

        getWindow().getDecorView().setSystemUiVisibility(9216);
        btnPhoneVerifyNext = findViewById(R.id.btnPhoneVerifyNext);
        tvName = findViewById(R.id.tvName);
        sendBtnUse = true;
        btnPhoneVerifyNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Exactly one message is chosen, checked in this order: an empty code, then a code
                // or number that differs from what was sent, then an invalid number. Before any
                // send, num is null, so the mismatch dialog appears.
                if (!isInputValid(etPhoneNum.getText().toString(),
                        etVerificationCode.getText().toString())) {
                    if ("".equals(etVerificationCode.getText().toString())) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(PhoneVerifyActivity.this,
                                        "请输入验证码",
                                        "请重试",
                                        "好"),
                                null);
                    } else if (!etVerificationCode.getText().toString().equals(recCode + "") || !etPhoneNum.getText().toString().equals(num)) {
                        // Clears the rejected code so that it has to be typed again.
                        etVerificationCode.setText("");
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(PhoneVerifyActivity.this,
                                        "输入验证码错误",
                                        "请重试",
                                        "好"),
                                null);

                    } else if (!UserApi.isValidPhone(etPhoneNum.getText().toString())) {
                        // 手机号不合法时提示
                        showToast(getResources().getString(R.string.toast_error_phone));
                    }
                } else {
                    // 输入验证码正确且手机号与接收验证码的号码一致
                    user.setPhone(etPhoneNum.getText().toString());
                    // The same user object, now carrying the verified number, is handed on under
                    // the same "user" key it arrived with.
                    Intent setPasswordActivityIntent = new Intent(PhoneVerifyActivity.this, SetPasswordActivity.class);
                    setPasswordActivityIntent.putExtra("user", user);
                    startActivity(setPasswordActivityIntent);
                }
            }
        });

        etPhoneNum = findViewById(R.id.etPhoneNum);
        etVerificationCode = findViewById(R.id.etVerificationCode);

        // 调用方需要传入非空的user
        Intent inIntent = getIntent();
        user = (User) inIntent.getSerializableExtra("user");
        tvName.setText(user.getName());

        btnSendCode = findViewById(R.id.btnPhoneVerify);
        timer = new PhoneVerifyCountdown(60000, 1000);

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 校验手机号是否正确
                if (etPhoneNum.getText().toString().equals("") || !UserApi.isValidPhone(etPhoneNum.getText().toString())) {
                    // 手机号为空或手机号不合法，不能发验证码
                    showToast(getResources().getString(R.string.toast_error_phone));
                } else if (!etPhoneNum.getText().toString().equals("") && UserApi.isValidPhone(etPhoneNum.getText().toString())) {
                    // 手机号正确
                    num = etPhoneNum.getText().toString();
                    // The countdown starts before the request is made, so the resend lock runs its
                    // full minute even when sending fails.
                    timer.start();
                    // 发送验证码
                    recCode = new SecureRandom().nextInt(1000000);
                    // The code generated here is passed to the API along with the number. The
                    // callback only reports whether the send worked; the value to check against
                    // stays in recCode.
                    UserApi.sendSmsCode(context, recCode, etPhoneNum.getText().toString(), "secret", new ResponseCallback() {
                        @Override
                        public void onResult(Object result, Exception ex) {
                            try {
                                // A transport error shows the busy dialog and returns before the
                                // result is cast.
                                if (ex != null) {
                                    DialogHelper.showDialogNotCancelable(
                                            new DialogConfig(PhoneVerifyActivity.this,
                                                    "服务器繁忙",
                                                    "请重试",
                                                    "好",
                                                    "",
                                                    14,
                                                    R.color.warmGrey), null);
                                    return;
                                }

                                JSONObject jsonObj = (JSONObject) result;
                                // The result must be a JSONObject with a boolean "success". A
                                // wrong type or a missing key throws, and the catch then shows the
                                // exception text.
                                if (jsonObj.getBoolean("success")) {
                                    showToast(getResources().getString(R.string.toast_verify_code_send));
                                } else {
                                    ErrorDialogHelper.showRetryError(PhoneVerifyActivity.this, jsonObj);
                                }

                            } catch (Exception e) {
                                DialogHelper.showDialogNotCancelable(
                                        new DialogConfig(PhoneVerifyActivity.this,
                                                "服务器繁忙",
                                                e.toString(),
                                                "好"), null);
                            }
                        }
                    });
                }
            }
        });

        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Paints the button red only on the step to exactly one character while the flag
                // is set. It paints it grey whenever the field empties; other lengths leave the
                // color as it is.
                if (editable.length() == 1 && sendBtnUse) {
                    sendBtnUse = false;
                    btnSendCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    btnSendCode.setTextColor(ContextCompat.getColor(context, R.color.reddish));
                } else if (editable.length() == 0) {
                    sendBtnUse = true;
                    btnSendCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    btnSendCode.setTextColor(ContextCompat.getColor(context, R.color.warmGreyTwo50));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Every condition must hold: a non-empty valid number, a code equal to recCode as text, and a
     * number unchanged since the code was sent. The null checks come before the equals calls they
     * guard.
     */
    private boolean isInputValid(String phoneNum, String verifyCode) {
        return (phoneNum != null &&
                !phoneNum.equals("") &&
                verifyCode != null &&
                UserApi.isValidPhone(phoneNum) &&
                verifyCode.equals(recCode + "") &&
                phoneNum.equals(num));
    }


    public class PhoneVerifyCountdown extends CountDownTimer {

        public PhoneVerifyCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the time left to whole seconds and subtracts one. For example, 59,600 ms left
            // gives round(59.6) = 60 and shows (59); about 1,000 ms left shows (0).
            int second = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
            sendBtnUse = false;
            btnSendCode.setText("重新发送" + "(" + String.valueOf(second) + ")");
            // Disabling clicks on every tick is what blocks resending; onFinish turns clicks back
            // on.
            btnSendCode.setClickable(false);
            btnSendCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnSendCode.setTextColor(ContextCompat.getColor(context, R.color.warmGreyTwo50));
            btnSendCode.setTextSize(14);
        }

        @Override
        public void onFinish() {
            // Both branches reset the flag and re-enable the button with the same label. They
            // differ only in text color: red when the number field has text, grey when it is
            // empty.
            if (etPhoneNum.getText().toString().length() > 0) {
                sendBtnUse = true;
                btnSendCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
                btnSendCode.setTextColor(ContextCompat.getColor(context, R.color.reddish));
                btnSendCode.setTextSize(14);
                btnSendCode.setText("重新发送");
                btnSendCode.setClickable(true);
            } else {
                sendBtnUse = true;
                btnSendCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
                btnSendCode.setTextColor(ContextCompat.getColor(context, R.color.warmGreyTwo50));
                btnSendCode.setTextSize(14);
                btnSendCode.setText("重新发送");
                btnSendCode.setClickable(true);
            }
        }
    }
}
