package com.edu.pbl.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.User;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import org.json.JSONObject;

/*
 *激活账号的最后一步: 为已验证手机号的工号设置密码*/
public class SetPasswordActivity extends BaseActivity {

    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private User user;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "设置密码", true);
        user = (User) getIntent().getSerializableExtra("user");
        passwordInput = (EditText) findViewById(R.id.etPassword);
        passwordConfirmInput = (EditText) findViewById(R.id.etPasswordConfirm);
        Button nextButton = (Button) findViewById(R.id.btnSetPasswordNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("".equals(passwordInput.getText().toString())) {
                    showToast(getResources().getString(R.string.toast_password_null));
                } else if ("".equals(passwordConfirmInput.getText().toString())) {
                    showToast(getResources().getString(R.string.toast_confirm_password_null));
                } else if (!passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
                    showToast(getResources().getString(R.string.toast_error_confirm_password));
                } else {
                    user.password = passwordInput.getText().toString();
                    activate();
                }
            }
        });
    }

    private void activate() {
        showProgress();
        UserApi.saveUser(this, user, new ResponseCallback() {
            @Override
            public void onResult(Object obj, Exception ex) {
                hideProgress();
                try {
                    if (ex != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(
                                SetPasswordActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        return;
                    }
                    JSONObject result = (JSONObject) obj;
                    if (result.getBoolean("success")) {
                        showToast("激活成功！");
                        Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        ErrorDialogHelper.showRetryError(SetPasswordActivity.this, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
