/*
 * First step of changing the phone number: the user types a new number, and the next button asks
 * UserApi.sendSmsCode to send a generated code to it. When the response carries a success flag,
 * the number and the code, as text, go to SetVerificationCodeActivity as intent extras. Errors and
 * failure flags show a dialog instead. The code is kept in a field that the asynchronous callback
 * reads when it runs, so it sees the code from the most recent tap. A text watcher shows the clear
 * button only while the field holds text.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import org.json.JSONObject;

import java.security.SecureRandom;

public class NewPhoneActivity extends BaseActivity {

    private EditText phoneInput;
    private Button nextButton;
    private LinearLayout clearPhoneButton;

    /**
     * Written on each tap that passes the phone check and read later by the callback when it
     * builds the next screen's extras.
     */
    private int verificationCode = 0;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("other", "输入新号码", true);
        View decor = this.getWindow().getDecorView();
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        decor.setSystemUiVisibility(ui);
        phoneInput = (EditText)findViewById(R.id.etNewPhone);
        nextButton = (Button)findViewById(R.id.btnPhoneVerifyNext);
        clearPhoneButton = (LinearLayout)findViewById(R.id.btnPhoneDelete);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A number rejected by UserApi.isValidPhone shows a toast and stops here, so the
                // code below runs only for accepted numbers.
                if(!UserApi.isValidPhone(phoneInput.getText().toString())){
                    showToast(getResources().getString(R.string.toast_error_phone));
                    return;
                }
                if (UserApi.isValidPhone(phoneInput.getText().toString())) {
                    // 六位以内的随机验证码
                    verificationCode = new SecureRandom().nextInt(1000000);
                    // The code drawn just before this call is 0 to 999999, and the same int is
                    // sent to the server with the literal type "invite". The extra built later
                    // uses "" + verificationCode, so a draw of 4821 is passed as "4821" with no
                    // leading zeros.
                    UserApi.sendSmsCode(activity,
                            verificationCode, phoneInput.getText().toString(), "invite", new ResponseCallback() {
                                @Override
                                public void onResult(final Object response, final Exception error) {
                                    try {
                                        // A transport error shows a dialog the user cannot cancel;
                                        // no new screen is opened.
                                        if (error != null) {
                                            DialogConfig config = new DialogConfig(NewPhoneActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                                            DialogHelper.showDialogNotCancelable(config, null);
                                        } else {
                                            // A cast failure or a missing "success" key throws and
                                            // ends in the catch block below.
                                            JSONObject object = (JSONObject) response;
                                            if (object.getBoolean("success")) {
                                                showToast(getResources().getString(R.string.toast_verify_code_send));
                                                Intent intent = new Intent(NewPhoneActivity.this, SetVerificationCodeActivity.class);
                                                // The phone number is read from the field when the
                                                // callback runs, so any edit made while the request
                                                // was in progress is what gets passed.
                                                intent.putExtra("NEW_PHONE", phoneInput.getText().toString());
                                                intent.putExtra("num", "" + verificationCode);
                                                startActivity(intent);
                                            } else {
                                                // A response whose "success" is false is passed to
                                                // the error helper for a retry message.
                                                ErrorDialogHelper.showRetryError(NewPhoneActivity.this, object);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Unlike the error branch above, this dialog shows the
                                        // exception's own text as its message.
                                        DialogHelper.showDialogNotCancelable(new DialogConfig(NewPhoneActivity.this, "服务器繁忙", e.toString(), "好"), null);
                                    }
                                }
                            });
                } else {
                    DialogHelper.showDialogNotCancelable(new DialogConfig(NewPhoneActivity.this, "手机号错误", "请输入正确的手机号", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button is visible only while the field is non-empty.
                if (s.length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });

        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text triggers the watcher above, which hides this button.
                phoneInput.setText("");
            }
        });
    }
}
