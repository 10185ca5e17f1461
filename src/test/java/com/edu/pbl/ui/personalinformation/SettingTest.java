package com.edu.pbl.ui.personalinformation;

import static com.edu.pbl.ui.login.AccountTestSupport.next;
import static com.edu.pbl.ui.login.AccountTestSupport.nextIntent;
import static com.edu.pbl.ui.login.AccountTestSupport.signIn;
import static com.edu.pbl.ui.login.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.login.AccountTestSupport;
import com.edu.pbl.ui.login.LoginActivity;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings of a signed-in student: logout and the account security screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private SettingActivity setting;

    @Before
    public void signInAndOpen() throws Exception {
        AccountTestSupport.startServer();
        signIn("S001", "123456");
        setting = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void logoutKeepsOnlyTheListedKeys() throws Exception {
        setting.findViewById(R.id.tv_setting_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_confirm).performClick();

        Intent login = nextIntent(setting);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", UserPrefs.getToken() == null ? "" : UserPrefs.getToken());
        assertEquals("", UserPrefs.getName() == null ? "" : UserPrefs.getName());
        assertEquals("S001", UserPrefs.getEmployeeId());
        assertEquals("13800000011", UserPrefs.getPhone());
        assertEquals("S001", UserPrefs.getUserName());
        assertTrue(UserPrefs.isLicensed());
    }

    private AccountSecurityActivity openAccountSecurity() throws Exception {
        setting.findViewById(R.id.rl_setting_account_security_bg).performClick();
        return next(setting, AccountSecurityActivity.class);
    }

    @Test
    public void passwordIsChangedAfterTheOldOneIsChecked() throws Exception {
        AccountSecurityActivity security = openAccountSecurity();
        security.findViewById(R.id.rl_account_security_password).performClick();
        VerifyLoginPasswordActivity verify = next(security, VerifyLoginPasswordActivity.class);
        type(verify, R.id.etLoginPassword, "123456");
        verify.findViewById(R.id.verify_login_password_bar).findViewById(R.id.btn_bar).performClick();

        ModifyPasswordActivity modify = next(verify, ModifyPasswordActivity.class);
        type(modify, R.id.etPassword, "654321");
        type(modify, R.id.etPasswordConfirm, "654321");
        modify.findViewById(R.id.modify_Password_bar).findViewById(R.id.btn_bar).performClick();
        assertEquals(AccountSecurityActivity.class.getName(), nextIntent(modify).getComponent().getClassName());
        assertEquals("654321", UserPrefs.getPassword());

        signIn("S001", "654321");
    }

    @Test
    public void phoneIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        AccountSecurityActivity security = openAccountSecurity();
        security.findViewById(R.id.rl_account_security_phone).performClick();
        VerifyPasswordActivity verify = next(security, VerifyPasswordActivity.class);
        type(verify, R.id.etLoginPassword, "123456");
        verify.findViewById(R.id.verify_password_bar).findViewById(R.id.btn_bar).performClick();

        NewPhoneActivity newPhone = next(verify, NewPhoneActivity.class);
        type(newPhone, R.id.etNewPhone, "13900000099");
        newPhone.findViewById(R.id.btnPhoneVerifyNext).performClick();

        SetVerificationCodeActivity code = next(newPhone, SetVerificationCodeActivity.class);
        type(code, R.id.etVerCode, code.getIntent().getStringExtra("num"));
        code.findViewById(R.id.btnSetPhone).performClick();
        Intent back = nextIntent(code);
        assertEquals(AccountSecurityActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("13900000099", UserPrefs.getPhone());
        AccountSecurityActivity shown = Robolectric.buildActivity(AccountSecurityActivity.class, back).setup().get();
        assertEquals("13900000099", ((TextView) shown.findViewById(R.id.tv_account_security_phone)).getText().toString());
    }
}
