/*
 * Registers a new account from a name and a phone number, which is confirmed by a code generated
 * on the device and sent by SMS. The send button trims and checks the number, starts a 60-second
 * countdown, generates a random code and asks UserApi to text it, keeping the code and the number
 * in fields. The next button checks the name, number and code against those fields and then calls
 * registerUser. registerUser creates the user with the role taken from the intent and opens
 * PasswordActivity with the returned user UUID. The canSend flag is shared by the text watcher and
 * the countdown to color the send button, and onDestroy cancels the countdown.
 */
package com.edu.pbl.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

public class RegisterActivity extends BaseActivity {
    /**
     * Steers only the send button's color. When true, the next edit that leaves one character
     * paints it red; ticks set it false, so typing during a countdown keeps it grey.
     */
    private boolean canSend;
    private EditText etName, etPhoneNum, etVerificationCode;
    /**
     * Trimmed number captured on the last send click, even when it then fails validation.
     * isFormValid requires the field text to equal it, which ties a code to the number it was sent
     * to.
     */
    private String phone;
    private Button btnSendCode, btnNext;
    private RegisterCountdown timer;
    /**
     * Last generated code, in 0..999999, compared as its decimal string; for example, 4217 must be
     * typed as "4217". It stays 0 until a code is sent.
     */
    private int recCode;
    private boolean isTeacher;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(9216);

        setupToolbarWithText("white", "手机号码注册", true);

        canSend = true;
        Intent inIntent = getIntent();
        // The "role" extra defaults to false when absent, and the value goes unchanged into
        // createUser.
        isTeacher = inIntent.getBooleanExtra("role", false);


        etName = findViewById(R.id.etName);
        etPhoneNum = findViewById(R.id.etPhoneNum);
        etVerificationCode = findViewById(R.id.etVerificationCode);

        btnSendCode = findViewById(R.id.btnPhoneVerify);
        btnNext = findViewById(R.id.btnPhoneVerifyNext);

        timer = new RegisterCountdown(60000, 1000);

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = etPhoneNum.getText().toString().trim();
                if (phone.equals("") || !UserApi.isValidPhone(phone)) {
                    // 手机号为空或手机号不合法，不能发验证码
                    showToast(getResources().getString(R.string.toast_error_phone));

                } else {
                    // The countdown starts before the request, so the resend lock lasts its full
                    // minute even when sending fails.
                    timer.start();
                    // 发送验证码
                    recCode = new SecureRandom().nextInt(1000000);
                    // This local shadows the field with the same trimmed value, so the request and
                    // the later match use the same number.
                    String phone = etPhoneNum.getText().toString().trim();
                    UserApi.sendSmsCode(activity, recCode, phone, "register", new ResponseCallback() {
                        @Override
                        public void onResult(Object result, Exception ex) {
                            try {
                                if (ex != null) {
                                    DialogHelper.showDialogNotCancelable(
                                            new DialogConfig(RegisterActivity.this,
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
                                    // Failures reported by the server go to the shared retry-error
                                    // helper along with the full response.
                                    ErrorDialogHelper.showRetryError(RegisterActivity.this, jsonObj);
                                }

                            } catch (Exception e) {
                                DialogHelper.showDialogNotCancelable(
                                        new DialogConfig(RegisterActivity.this,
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
                // Paints the button red only on the step to exactly one character while canSend is
                // true, and grey whenever the field empties; other lengths leave the color
                // unchanged.
                if (editable.length() == 1 && canSend) {
                    canSend = false;
                    btnSendCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    btnSendCode.setTextColor(ContextCompat.getColor(activity, R.color.reddish));

                } else if (editable.length() == 0) {
                    canSend = true;
                    btnSendCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    btnSendCode.setTextColor(ContextCompat.getColor(activity, R.color.warmGreyTwo50));
                }

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The else-if chain shows one message, for the first failing check in this order:
                // empty code, a code or number that differs from what was sent, an invalid number,
                // then an empty name. The number handed to registerUser is the field text as
                // typed, which isFormValid has just required to equal the stored number.
                if (isFormValid(etName.getText().toString(),
                        etPhoneNum.getText().toString(),
                        etVerificationCode.getText().toString())) {
                    registerUser(etName.getText().toString(), etPhoneNum.getText().toString(), isTeacher);

                } else if ("".equals(etVerificationCode.getText().toString())) {
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(RegisterActivity.this,
                                    "请输入验证码",
                                    "请重试",
                                    "好"),
                            null);

                } else if (!etVerificationCode.getText().toString().equals(recCode + "") || !etPhoneNum.getText().toString().equals(phone)) {

                    // Clears the rejected code so that it has to be typed again.
                    etVerificationCode.setText("");
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(RegisterActivity.this,
                                    "输入验证码错误",
                                    "请重试",
                                    "好"),
                            null);

                } else if (!UserApi.isValidPhone(etPhoneNum.getText().toString())) {
                    // 手机号不合法时提示
                    showToast(getResources().getString(R.string.toast_error_phone));

                } else if (etName.getText().toString() == null || etName.getText().toString().equals("")) {
                    // 姓名不能为空
                    showToast(getResources().getString(R.string.toast_error_name));
                }
            }
        });
    }

    /**
     * Drives the resend lock: each tick disables the button and shows the seconds left, and
     * finishing re-enables it.
     */
    public class RegisterCountdown extends CountDownTimer {
        public RegisterCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Both branches set canSend and re-enable the button with the same label. They differ
            // only in text color: red when the number field has text, grey when it is empty.
            if (etPhoneNum.getText().toString().length() > 0) {
                canSend = true;
                btnSendCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
                btnSendCode.setTextColor(ContextCompat.getColor(activity, R.color.reddish));
                btnSendCode.setTextSize(14);
                btnSendCode.setText("重新发送");
                btnSendCode.setClickable(true);
            } else {
                canSend = true;
                btnSendCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
                btnSendCode.setTextColor(ContextCompat.getColor(activity, R.color.warmGreyTwo50));
                btnSendCode.setTextSize(14);
                btnSendCode.setText("重新发送");
                btnSendCode.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, minus one. For example, 59,600 ms rounds to 60 and shows (59),
            // and about 1,000 ms left shows (0).
            int second = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
            canSend = false;
            btnSendCode.setText("重新发送" + "(" + String.valueOf(second) + ")");
            btnSendCode.setClickable(false);
            btnSendCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnSendCode.setTextColor(ContextCompat.getColor(activity, R.color.warmGreyTwo50));
            btnSendCode.setTextSize(14);
        }
    }

    /**
     * Shows progress and sends the creation request. On success it starts PasswordActivity once
     * for each element of the returned "data" array, passing that element's "userUUID".
     */
    private void registerUser(String name, String phone, boolean isTeacher) {

        showProgress();
        UserApi.createUser(this, name, phone, isTeacher, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception ex) {
                try {
                    if (ex != null) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(RegisterActivity.this,
                                        "服务器繁忙",
                                        "请重试",
                                        "好",
                                        "",
                                        14,
                                        R.color.warmGrey), null);
                        // The transport error is also logged. The else branch is skipped, so
                        // nothing is parsed.
                        Log.d("Exception", "error: " + ex.getMessage());
                    } else {
                        JSONObject jsonObj = (JSONObject) result;
                        if (jsonObj.getBoolean("success")) {


                            // getJSONArray throws if "data" is missing or is not an array, which
                            // sends control to the catch.
                            JSONArray data = jsonObj.getJSONArray("data");
                            Log.i("1---data---1", data.toString());


                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    //遍历jsonArray数组，取出每个对象中的userUUID
                                    String uuid = JsonUtils.getStringOrNull(data.getJSONObject(i), "userUUID");

                                    Intent mainIntent = new Intent(RegisterActivity.this,  PasswordActivity.class);
                                    mainIntent.putExtra("userUUID",uuid);
                                    startActivity(mainIntent);


                                }
                            }

                        } else {
                            ErrorDialogHelper.showRetryError(RegisterActivity.this, jsonObj);
                        }
                    }
                } catch (Exception e) {
                    // Any parsing or cast failure is logged and reported with the generic busy
                    // dialog, not the exception text.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(RegisterActivity.this,
                                    "服务器繁忙",
                                    "请重试",
                                    "好"), null);
                }
                // This sits outside the try, so the progress indicator is hidden after success,
                // server error, transport error and parse failure alike.
                hideProgress();
            }
        });
    }

    /**
     * All checks must pass: a non-empty name and number, a valid number, a code equal to recCode
     * as text, and a number equal to the one the code was sent to. The null checks come before the
     * equals calls.
     */
    private boolean isFormValid(String name, String phoneNum, String verifyCode) {
        return (name != null &&
                !name.equals("") &&
                phoneNum != null &&
                !phoneNum.equals("") &&
                verifyCode != null &&
                UserApi.isValidPhone(phoneNum) &&
                verifyCode.equals(recCode + "") &&
                phoneNum.equals(phone));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the countdown keeps its ticks from updating the button after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
