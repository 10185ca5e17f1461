/*
 * Lets a user set the password for the account named by the "userUUID" intent extra, then returns
 * to the login screen. onCreate wires the two password fields, their clear buttons and the submit
 * button. The submit handler validates both entries and calls registerAccount, which sends the
 * password through UserApi.setPassword and opens LoginActivity on success.
 */
package com.edu.pbl.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

public class PasswordActivity extends BaseActivity {

    private Button setPasswordNextButton;

    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private LinearLayout deletePasswordButton;
    private LinearLayout deleteConfirmButton;

    /**
     * Read from the intent in onCreate; null when the extra is absent, and passed on as is.
     */
    private String userUUID;


    /**
     * Shows progress, sends the request, and in the callback separates transport failure,
     * server-side failure and success.
     */
    protected void registerAccount(String uuid, String password) {

        showProgress();

        UserApi.setPassword(this, uuid, password, new ResponseCallback() {
            @Override
            public void onResult(Object obj, Exception ex) {
                try {
                    // Any transport failure gets the server-busy dialog; unlike the login screen,
                    // network state is not checked.
                    if (ex != null) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(
                                        PasswordActivity.this, "服务器繁忙", "请重试",
                                        "好", "", 14,R.color.warmGrey), null);
                    } else {
                        JSONObject result = (JSONObject) obj;

                        // A missing or non-boolean "success" throws and ends in the catch below
                        // with the same server-busy dialog.
                        boolean success = result.getBoolean("success");
                        if (success) {
                            showToast("注册成功！");
                            Intent intent = new Intent(PasswordActivity.this,LoginActivity.class);
                            // With CLEAR_TOP, if a LoginActivity is already in the task, the
                            // activities above it, including this one, are closed. This activity
                            // does not call finish itself.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                            startActivity(intent);
                        } else {
                            ErrorDialogHelper.showRetryError(PasswordActivity.this, result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(
                                    PasswordActivity.this, "服务器繁忙", "请重试",
                                    "好", "", 14,R.color.warmGrey), null);
                }
                // Runs after the try/catch, so the progress dialog closes on every path.
                hideProgress();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "设置密码",true);

        setPasswordNextButton = (Button) findViewById(R.id.btnSetPasswordNext);

        passwordInput = (EditText) findViewById(R.id.etPassword);
        passwordConfirmInput = (EditText) findViewById(R.id.etPasswordConfirm);
        deletePasswordButton = (LinearLayout)findViewById(R.id.btnSetPassworddelete);
        deleteConfirmButton = (LinearLayout)findViewById(R.id.btnSetPasswordConfirmdelete);
        //将状态栏更换成白色
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setPasswordNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: empty password, empty confirmation, then mismatch. The
                // comparison is untrimmed, so "abc " and "abc" count as different, and the
                // password is sent unchanged with no trimming or hashing here.
                if ("".equals(passwordInput.getText().toString())) {
                    showToast(getResources().getString(R.string.toast_password_null));
                } else if ("".equals(passwordConfirmInput.getText().toString())) {
                    showToast(getResources().getString(R.string.toast_confirm_password_null));
                } else if (!passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
                    showToast(getResources().getString(R.string.toast_error_confirm_password));
                } else {
                    registerAccount(userUUID, passwordInput.getText().toString());
                }
            }
        });
        // userUUID is read after the click listener is attached, which is safe because a click can
        // only arrive once onCreate has returned.
        Intent intent = getIntent();
        userUUID=intent.getStringExtra("userUUID");

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear button is visible only while the field has text; clearing it through the
            // button fires this watcher with length 0, which hides the button again.
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0){
                    deletePasswordButton.setVisibility(View.VISIBLE);
                }else{
                    deletePasswordButton.setVisibility(View.GONE);
                }

            }
        });

        passwordConfirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Mirrors the first watcher for the confirmation field and its own clear button.
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0){
                    deleteConfirmButton.setVisibility(View.VISIBLE);
                }else{
                    deleteConfirmButton.setVisibility(View.GONE);
                }

            }
        });

        // Clearing through setText("") also triggers the watcher above, so the button hides
        // itself.
        deletePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordInput.setText("");
            }
        });

        deleteConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordConfirmInput.setText("");
            }
        });
    }
}
