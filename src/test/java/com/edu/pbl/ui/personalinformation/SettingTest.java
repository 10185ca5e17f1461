/*
 * Signs in as a student and opens 设置 before each test. The tests then cover logout and the two
 * 账号安全 flows, each ending on the screen the flow returns to. The password and phone changes each
 * begin with a check of the current password, 123456. The phone change reads the code sent to the
 * new number through AccountTestSupport.sms.
 */
package com.edu.pbl.ui.personalinformation;

import static com.edu.pbl.Touch.openLogin;
import static com.edu.pbl.Touch.signInOn;
import static com.edu.pbl.ui.login.AccountTestSupport.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.login.LoginActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的 → 设置 of a signed-in student: logout, and the password and phone in 账号安全. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private SettingActivity setting;

    @Before
    public void signInAndOpen() throws Exception {
        Start.startServer();
        LandingActivity landing = Touch.signIn("S001");
        Touch.tap(landing, R.id.tab_mine);
        Touch.tap(landing, R.id.mine_setting);
        setting = Touch.next(landing, SettingActivity.class);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void logoutReturnsToTheLoginScreenAndNoCourseModeIsOffered() throws Exception {
        // For a student both course-mode choices are hidden, whereas the teacher app's settings
        // let them be tapped.
        assertFalse(setting.findViewById(R.id.iv_setting_model_base_choose).isShown());
        assertFalse(setting.findViewById(R.id.iv_setting_model_clinical_choose).isShown());
        Touch.tap(setting, R.id.tv_setting_logout);
        // Logout goes through a confirmation popup before LoginActivity opens.
        Touch.tap(Touch.find(R.id.btn_popup_confirm));

        Touch.next(setting, LoginActivity.class);
        // The token is cleared, and null or empty both pass, while the user name stays stored.
        assertTrue(UserPrefs.getToken() == null || UserPrefs.getToken().isEmpty());
        assertEquals("S001", UserPrefs.getUserName());
    }

    private AccountSecurityActivity openAccountSecurity() throws Exception {
        Touch.tap(setting, R.id.rl_setting_account_security_bg);
        return Touch.next(setting, AccountSecurityActivity.class);
    }

    @Test
    public void passwordIsChangedAfterTheOldOneIsChecked() throws Exception {
        AccountSecurityActivity security = openAccountSecurity();
        Touch.tap(security, R.id.rl_account_security_password);
        VerifyLoginPasswordActivity verify = Touch.next(security, VerifyLoginPasswordActivity.class);
        Touch.type(verify, R.id.etLoginPassword, "123456");
        Touch.tap(verify, R.id.btn_bar);
        ModifyPasswordActivity modify = Touch.next(verify, ModifyPasswordActivity.class);
        Touch.type(modify, R.id.etPassword, "654321");
        Touch.type(modify, R.id.etPasswordConfirm, "654321");
        Touch.tap(modify, R.id.btn_bar);
        // Saving returns to 账号安全, and signing in again with 654321 shows the server holds the new
        // password.
        Touch.next(modify, AccountSecurityActivity.class);

        signInOn(openLogin(), "S001", "654321");
    }

    @Test
    public void phoneIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        AccountSecurityActivity security = openAccountSecurity();
        Touch.tap(security, R.id.rl_account_security_phone);
        VerifyPasswordActivity verify = Touch.next(security, VerifyPasswordActivity.class);
        Touch.type(verify, R.id.etLoginPassword, "123456");
        Touch.tap(verify, R.id.btn_bar);
        NewPhoneActivity newPhone = Touch.next(verify, NewPhoneActivity.class);
        Touch.type(newPhone, R.id.etNewPhone, "13900000099");
        // The code is sent to the new number on moving to the code screen, so sms can read it once
        // that screen has opened.
        Touch.tap(newPhone, R.id.btnPhoneVerifyNext);
        SetVerificationCodeActivity code = Touch.next(newPhone, SetVerificationCodeActivity.class);
        Touch.type(code, R.id.etVerCode, sms("13900000099"));
        Touch.tap(code, R.id.btnSetPhone);

        AccountSecurityActivity shown = Touch.next(code, AccountSecurityActivity.class);
        // 账号安全 then shows the new number.
        assertEquals("13900000099", ((TextView) shown.findViewById(R.id.tv_account_security_phone)).getText().toString());
    }
}
