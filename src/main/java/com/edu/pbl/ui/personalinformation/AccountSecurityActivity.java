/*
 * Account security menu: one row opens VerifyLoginPasswordActivity to change the password, the
 * other opens VerifyPasswordActivity to change the phone number, and the saved phone number is
 * shown on that row.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

/*
 *账号安全: 修改密码, 更换手机号*/
public class AccountSecurityActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "账号安全", true);
        findViewById(R.id.rl_account_security_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountSecurityActivity.this, VerifyLoginPasswordActivity.class));
            }
        });
        findViewById(R.id.rl_account_security_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountSecurityActivity.this, VerifyPasswordActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        // The phone number is read in onResume, not onCreate, so a number changed in the phone
        // flow is shown on return to this screen.
        super.onResume();
        ((TextView) findViewById(R.id.tv_account_security_phone)).setText(UserPrefs.getPhone());
    }
}
