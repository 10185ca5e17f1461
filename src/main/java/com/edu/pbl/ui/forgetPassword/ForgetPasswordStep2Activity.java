/*
 * Second step of password recovery. It reads userUUID from the launching intent, checks that the
 * trimmed new password is not empty and equals the trimmed confirmation, then calls
 * UserApi.setPassword. On success it opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, so an
 * existing login screen in the task is brought forward and the activities above it, including both
 * recovery steps, are finished. Server errors and failure responses show retry dialogs and leave
 * the user on this screen.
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
import com.edu.pbl.ui.login.LoginActivity;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import org.json.JSONObject;

public class ForgetPasswordStep2Activity extends BaseActivity {
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setupToolbarWithText("white", "设置新密码", true);
        newPasswordInput = findViewById(R.id.password1);
        confirmPasswordInput = findViewById(R.id.password2);
        Intent intent = getIntent();
        // Null if the activity was started without the extra. The click listener captures this
        // value once.
        String userUuid = intent.getStringExtra("userUUID");
        finishButton = findViewById(R.id.finishBtn);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a password of only spaces count as empty and drops leading and
                // trailing spaces from the saved password.
                String newPassword = newPasswordInput.getText().toString().trim();
                if (!newPassword.isEmpty()) {
                    String confirmPassword = confirmPasswordInput.getText().toString().trim();
                    // An exact, case-sensitive comparison. A mismatch only shows a toast and sends
                    // no request.
                    if (confirmPassword.equals(newPassword)) {
                        // Hidden again after the try/catch in the callback, so progress ends on
                        // success, failure and exception alike.
                        showProgress();
                        UserApi.setPassword(ForgetPasswordStep2Activity.this, userUuid, newPassword, new ResponseCallback() {
                            @Override
                            public void onResult(Object res, Exception exception) {
                                try {
                                    if (exception != null) {
                                        DialogHelper.showDialogNotCancelable(
                                                new DialogConfig(
                                                        ForgetPasswordStep2Activity.this,
                                                        "服务器繁忙",
                                                        "请重试", "好", "", 14, R.color.warmGrey), null);
                                        Log.d("Exception", "error: " + exception.getMessage());
                                    } else {
                                        JSONObject data = (JSONObject) res;
                                        if (data.getBoolean("success")) {
                                            Intent intent = new Intent(ForgetPasswordStep2Activity.this, LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            // Passing 0 for both animations makes the switch to
                                            // the login screen instant.
                                            overridePendingTransition(0, 0);
                                            // The toast is shown after startActivity, so it
                                            // appears over the login screen.
                                            showToast(getResources().getString(R.string.password_edit_success));
                                        } else {
                                            // A failure response is passed whole to
                                            // ErrorDialogHelper, which builds the retry message
                                            // from it.
                                            ErrorDialogHelper.showRetryError(ForgetPasswordStep2Activity.this, data);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                                    DialogHelper.showDialogNotCancelable(
                                            new DialogConfig(
                                                    ForgetPasswordStep2Activity.this,
                                                    "服务器繁忙",
                                                    "请重试", "好"), null);
                                }
                                hideProgress();
                            }
                        });
                    } else {
                        showToast(getResources().getString(R.string.toast_error_confirm_password));
                    }
                } else {
                    showToast("请输入新登录密码！");
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_password_step2;
    }
}
