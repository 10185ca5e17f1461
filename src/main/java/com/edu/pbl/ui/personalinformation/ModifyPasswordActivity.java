/*
 * Lets the user set a new password by typing it twice and sending it through
 * UserApi.changePassword. The done button in the bar checks the input locally, shows a progress
 * dialog, and handles the asynchronous callback. On a success flag it stores the password through
 * UserPrefs and returns to AccountSecurityActivity; on a failure flag, a transport error or a bad
 * response it shows a dialog. Each input field has a text watcher that shows its clear button only
 * while the field holds text, and that button empties the field.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.User;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity{


    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private LinearLayout clearPasswordButton;
    private LinearLayout clearConfirmPasswordButton;
    private TextView doneButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("other","修改密码",true);
        View decor = this.getWindow().getDecorView();
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        decor.setSystemUiVisibility(ui);
        RelativeLayout modifyPasswordBar = (RelativeLayout) findViewById(R.id.modify_Password_bar);
        passwordInput=(EditText)findViewById(R.id.etPassword);
        confirmPasswordInput=(EditText)findViewById(R.id.etPasswordConfirm);
        // btn_bar is searched under modifyPasswordBar rather than the whole window, so the button
        // found is the one inside this bar.
        doneButton=(TextView)modifyPasswordBar.findViewById(R.id.btn_bar);
        clearPasswordButton=(LinearLayout)findViewById(R.id.layoutModifyPasswordDelete);
        clearConfirmPasswordButton=(LinearLayout)findViewById(R.id.layoutModifyConfirmPasswordDelete);


        //点击完成，提交新密码，成功后返回账户安全页面
        doneButton.setText("完成");
        doneButton.setTextColor(getResources().getColorStateList(R.color.reddishTwo40));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before any toast or dialog below appears.
                toggleKeyboard(false);
                // This text is the value that gets sent and then saved locally; the checks below
                // read both fields again.
                String password = passwordInput.getText().toString();

                // Checks run in order, and the first one that fails shows its toast and stops:
                // empty new password, then empty confirmation, then mismatch. For example, "abc"
                // and "" gives the confirmation-empty toast, and "abc" and "abd" gives the
                // mismatch toast.
                if(("").equals(passwordInput.getText().toString())){
                    showToast(getResources().getString(R.string.toast_new_password_null));
                    return;
                }
                if(("").equals(confirmPasswordInput.getText().toString())){
                    showToast(getResources().getString(R.string.toast_confirm_password_null));
                    return;
                }
                // An exact string comparison, so case and spaces count: "abc " and "abc" are
                // treated as different.
                if(!(passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString()))){
                    showToast(getResources().getString(R.string.toast_error_confirm_password));
                    return;
                }
                // Only the password is set on a freshly built User before it is passed to
                // changePassword.
                final User u = new User(
                );
                u.password = password;
                // The dialog stays up until hideProgress at the end of the callback, which runs
                // after both the try and the catch paths.
                showProgressOfType(ProgressDialog.ProgressType.submitting);
                UserApi.changePassword(ModifyPasswordActivity.this, u, new ResponseCallback() {
                    @Override
                    public void onResult(Object response, Exception error) {
                        try {
                            // A transport error shows a dialog the user cannot cancel, asking them
                            // to retry.
                            if (error != null) {
                                DialogConfig config = new DialogConfig(ModifyPasswordActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                                DialogHelper.showDialogNotCancelable(config, null);
                            } else {
                                // A response that is not a JSONObject, or one without a boolean
                                // "success", throws here and is handled by the catch block, which
                                // shows the same busy dialog.
                                JSONObject object = (JSONObject) response;
                                if (object.getBoolean("success")) {
                                    // The stored password changes only after the server reports
                                    // success.
                                    UserPrefs.setPassword(u.password);

                                    showToast(getResources().getString(R.string.toast_success_password));

                                    Intent intent =new Intent(ModifyPasswordActivity.this,AccountSecurityActivity.class);
                                    // With CLEAR_TOP, if AccountSecurityActivity is already in the
                                    // task it comes to the front and the activities above it,
                                    // including this one, are finished.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                else{
                                    // A response whose "success" is false is passed as is to the
                                    // error helper, which shows a retry error.
                                    ErrorDialogHelper.showRetryError(ModifyPasswordActivity.this, object);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());

                            DialogConfig config = new DialogConfig(ModifyPasswordActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                            DialogHelper.showDialogNotCancelable(config, null);
                        }
                        // Sits after the try/catch so the progress dialog closes on success, on a
                        // failure flag and on an exception alike.
                        hideProgress();
                    }
                });
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button is visible only while the field is non-empty; clearing it
                // through the button fires this watcher again and hides the button.
                if (s.length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same visibility rule as the new-password field, applied to the confirmation
                // field's own clear button.
                if (s.length() > 0) {
                    clearConfirmPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text triggers afterTextChanged above, which hides this button.
                passwordInput.setText("");
            }
        });

        clearConfirmPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This also triggers the confirmation watcher, which hides the button.
                confirmPasswordInput.setText("");
            }
        });
    }
}
