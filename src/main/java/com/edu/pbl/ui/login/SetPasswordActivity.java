/*
 * Final step of account activation. PasswordActivity collects the password and calls
 * registerAccount, which puts it on the User passed in as the user extra and registers through
 * UserApi.registerUser. On success it shows a toast and opens LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP; a failed response shows a retry dialog, and a network error a busy
 * dialog.
 */
package com.edu.pbl.ui.login;

import android.content.Intent;
import android.os.Bundle;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.User;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import org.json.JSONObject;

/*
 *激活账号的最后一步: 为已验证手机号的工号设置密码*/
public class SetPasswordActivity extends PasswordActivity {

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching Intent must carry a User under "user"; without it user is null and
        // registerAccount cannot set the password.
        user = (User) getIntent().getSerializableExtra("user");
    }

    @Override
    protected void registerAccount(String uuid, String password) {
        user.password = password;
        showProgress();
        UserApi.registerUser(this, user, new ResponseCallback() {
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
                        // CLEAR_TOP closes the activities above an existing LoginActivity in the
                        // task, so going back does not return to the activation screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        ErrorDialogHelper.showRetryError(SetPasswordActivity.this, result);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; no dialog is shown for them.
                    e.printStackTrace();
                }
            }
        });
    }
}
