package com.edu.pbl.ui.login;

import static com.edu.pbl.ui.login.AccountTestSupport.field;
import static com.edu.pbl.ui.login.AccountTestSupport.next;
import static com.edu.pbl.ui.login.AccountTestSupport.nextIntent;
import static com.edu.pbl.ui.login.AccountTestSupport.openLogin;
import static com.edu.pbl.ui.login.AccountTestSupport.signIn;
import static com.edu.pbl.ui.login.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.edu.pbl.Start;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.forgetPassword.ForgetPasswordStep1Activity;
import com.edu.pbl.ui.forgetPassword.ForgetPasswordStep2Activity;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Getting an account to sign in with: activation, registration by phone, a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest {

    @Before
    public void startServer() throws Exception {
        AccountTestSupport.startServer();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Sends the SMS code from the screen and types the code the phone made into the code field. */
    private static void verifyPhone(Activity screen, String codeField, int sendButton) throws Exception {
        screen.findViewById(sendButton).performClick();
        String sent = screen.getString(R.string.toast_verify_code_send);
        assertTrue(Start.idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast())));
        type(screen, R.id.etVerificationCode, String.valueOf(field(screen, codeField)));
    }

    @Test
    public void employeeAccountIsActivatedWithPhoneAndNewPassword() throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.btnRegistered).performClick();
        EmployeeVerifyActivity employee = next(login, EmployeeVerifyActivity.class);
        type(employee, R.id.etEmployeeId, "S002");
        employee.findViewById(R.id.btnEmployeeVerifyNext).performClick();

        PhoneVerifyActivity phone = next(employee, PhoneVerifyActivity.class);
        type(phone, R.id.etPhoneNum, "13900000022");
        verifyPhone(phone, "recCode", R.id.btnPhoneVerify);
        phone.findViewById(R.id.btnPhoneVerifyNext).performClick();

        SetPasswordActivity password = next(phone, SetPasswordActivity.class);
        type(password, R.id.etPassword, "654321");
        type(password, R.id.etPasswordConfirm, "654321");
        password.findViewById(R.id.btnSetPasswordNext).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent(password).getComponent().getClassName());

        signIn("S002", "654321");
        assertEquals("13900000022", UserPrefs.getPhone());
    }

    @Test
    public void phoneRegistrationMakesAStudentWhoCanSignIn() throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.btnPersonalRegistered).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.etName, "新同学");
        type(register, R.id.etPhoneNum, "13900000031");
        verifyPhone(register, "recCode", R.id.btnPhoneVerify);
        register.findViewById(R.id.btnPhoneVerifyNext).performClick();

        PasswordActivity password = next(register, PasswordActivity.class);
        type(password, R.id.etPassword, "abc123");
        type(password, R.id.etPasswordConfirm, "abc123");
        password.findViewById(R.id.btnSetPasswordNext).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent(password).getComponent().getClassName());

        signIn("13900000031", "abc123");
        assertEquals("新同学", UserPrefs.getName());
        assertEquals(2, UserPrefs.getRole());
    }

    @Test
    public void forgottenPasswordIsReplacedAfterTheSmsCode() throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.btnForgetPassword).performClick();
        ForgetPasswordStep1Activity step1 = next(login, ForgetPasswordStep1Activity.class);
        type(step1, R.id.etPhoneNum, "13800000011");
        verifyPhone(step1, "verifyCode", R.id.btnPhoneVerify);
        step1.findViewById(R.id.btnNext).performClick();

        ForgetPasswordStep2Activity step2 = next(step1, ForgetPasswordStep2Activity.class);
        type(step2, R.id.password1, "new-pw");
        type(step2, R.id.password2, "new-pw");
        step2.findViewById(R.id.finishBtn).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent(step2).getComponent().getClassName());

        signIn("S001", "new-pw");
    }
}
