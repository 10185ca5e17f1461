/*
 * Edits either the email (flag 0, the default) or the name (flag 1) on one screen. onCreate picks
 * the title and fills the field from UserPrefs. save checks the trimmed input and sends it with
 * changeUserMail or changeUserName, and on success writes it back to UserPrefs and finishes.
 */
package com.edu.pbl.ui.personalinformation;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.User;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.json.JSONObject;

/*
 *修改个人信息: flag 0 邮箱, 1 姓名*/
public class ChangePersonalInfoActivity extends BaseActivity {

    private EditText input;
    /**
     * Any value other than 0 is handled as the name for title, prefill, request and storage, but
     * the empty-name check in save runs only when it is exactly 1.
     */
    private int flag;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_personal_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getIntExtra("flag", 0);
        setupToolbarWithText("white", flag == 0 ? "修改邮箱" : "修改姓名", true);
        input = (EditText) findViewById(R.id.etPersonalInfo);
        input.setText(flag == 0 ? UserPrefs.getEmail() : UserPrefs.getName());
        findViewById(R.id.btnSavePersonalInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save(input.getText().toString().trim());
            }
        });
    }

    private void save(final String value) {
        // Email needs UserApi.isValidEmail; a name only needs to be non-empty after trim.
        if (flag == 0 && !UserApi.isValidEmail(value)) {
            showToast("请输入正确的邮箱");
            return;
        }
        if (flag == 1 && value.isEmpty()) {
            showToast(getString(R.string.toast_error_name));
            return;
        }
        User user = new User();
        // The value goes into both fields; which one the server reads depends on the call chosen
        // below.
        user.email = value;
        user.name = value;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResult(Object obj, Exception ex) {
                hideProgress();
                try {
                    if (ex != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(
                                ChangePersonalInfoActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        return;
                    }
                    JSONObject result = (JSONObject) obj;
                    if (result.getBoolean("success")) {
                        // UserPrefs changes only after the server reports success, so a failed
                        // request leaves the stored value as it was.
                        if (flag == 0) {
                            UserPrefs.setEmail(value);
                        } else {
                            UserPrefs.setName(value);
                        }
                        finish();
                    } else {
                        ErrorDialogHelper.showRetryError(ChangePersonalInfoActivity.this, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The progress dialog is shown before the call, and hideProgress runs first in the
        // callback on every outcome.
        showProgress();
        if (flag == 0) {
            UserApi.changeUserMail(this, user, callback);
        } else {
            UserApi.changeUserName(this, user, callback);
        }
    }
}
