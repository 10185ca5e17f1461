/*
 * Walks each way of getting an account from the login screen through to a real sign-in against the
 * server that Start.startServer brings up, and stops that server after each test. verifyPhone is
 * the shared step: it requests an SMS code, waits for the sent toast, then reads the code back
 * with AccountTestSupport.sms, so it must run while the server is up and before the screen's next
 * button. Each flow ends with signInOn on the LoginActivity that the last screen opens, and then
 * checks what UserPrefs holds.
 */
package com.edu.pbl.ui.login;

import static com.edu.pbl.Touch.openLogin;
import static com.edu.pbl.Touch.signInOn;
import static com.edu.pbl.ui.login.AccountTestSupport.sms;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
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

/** Getting an account to sign in with, from the login screen: activation, registration by phone, a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest {

    @Before
    public void startServer() throws Exception {
        Start.startServer();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Types the phone, asks for the SMS code and types the code that the phone got. */
    private static void verifyPhone(Activity screen, String phone) throws Exception {
        Touch.type(screen, R.id.etPhoneNum, phone);
        Touch.tap(screen, R.id.btnPhoneVerify);
        // Waiting for the sent toast means the code request has come back before sms(phone)
        // searches the stored SMS rows; searched earlier, sms would find no row for the phone and
        // return null.
        String sent = screen.getString(R.string.toast_verify_code_send);
        Touch.waitUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        Touch.type(screen, R.id.etVerificationCode, sms(phone));
    }

    @Test
    public void employeeAccountIsActivatedWithPhoneAndPassword() throws Exception {
        Activity login = openLogin();
        Touch.tap(login, R.id.btnRegistered);
        EmployeeVerifyActivity employee = Touch.next(login, EmployeeVerifyActivity.class);
        Touch.type(employee, R.id.etEmployeeId, "S002");
        Touch.tap(employee, R.id.btnEmployeeVerifyNext);
        PhoneVerifyActivity phone = Touch.next(employee, PhoneVerifyActivity.class);
        verifyPhone(phone, "13900000022");
        Touch.tap(phone, R.id.btnPhoneVerifyNext);
        SetPasswordActivity password = Touch.next(phone, SetPasswordActivity.class);
        Touch.type(password, R.id.etPassword, "654321");
        Touch.type(password, R.id.etPasswordConfirm, "654321");
        Touch.tap(password, R.id.btnSetPasswordNext);

        // Signing in with the new password proves it was stored, and UserPrefs then holds the
        // phone verified during activation.
        signInOn(Touch.next(password, LoginActivity.class), "S002", "654321");
        assertEquals("13900000022", UserPrefs.getPhone());
    }

    @Test
    public void phoneRegistrationMakesAStudentWhoSignsIn() throws Exception {
        Activity login = openLogin();
        Touch.tap(login, R.id.btnPersonalRegistered);
        RegisterActivity register = Touch.next(login, RegisterActivity.class);
        Touch.type(register, R.id.etName, "新同学");
        verifyPhone(register, "13900000031");
        Touch.tap(register, R.id.btnPhoneVerifyNext);
        PasswordActivity password = Touch.next(register, PasswordActivity.class);
        Touch.type(password, R.id.etPassword, "abc123");
        Touch.type(password, R.id.etPasswordConfirm, "abc123");
        Touch.tap(password, R.id.btnSetPasswordNext);

        signInOn(Touch.next(password, LoginActivity.class), "13900000031", "abc123");
        assertEquals("新同学", UserPrefs.getName());
        // The role stored at sign-in for an account made by phone registration is 2.
        assertEquals(2, UserPrefs.getRole());
    }

    @Test
    public void forgottenPasswordIsReplacedAfterTheSmsCode() throws Exception {
        Activity login = openLogin();
        Touch.tap(login, R.id.btnForgetPassword);
        ForgetPasswordStep1Activity step1 = Touch.next(login, ForgetPasswordStep1Activity.class);
        verifyPhone(step1, "13800000011");
        Touch.tap(step1, R.id.btnNext);
        ForgetPasswordStep2Activity step2 = Touch.next(step1, ForgetPasswordStep2Activity.class);
        Touch.type(step2, R.id.password1, "new-pw");
        Touch.type(step2, R.id.password2, "new-pw");
        Touch.tap(step2, R.id.finishBtn);

        // The employee id S001 signs in with the new password, so the reset reached the account
        // behind the verified phone.
        signInOn(Touch.next(step2, LoginActivity.class), "S001", "new-pw");
    }

    /** A code typed before any was sent is refused, and a code can be asked for again after the phone was cleared during the countdown. */
    @Test
    public void forgottenPasswordCodeIsCheckedAndAskedForAgain() throws Exception {
        Activity login = openLogin();
        Touch.tap(login, R.id.btnForgetPassword);
        ForgetPasswordStep1Activity step1 = Touch.next(login, ForgetPasswordStep1Activity.class);
        Touch.type(step1, R.id.etPhoneNum, "13800000011");
        // Typing a code that was never requested and pressing next must be refused with a popup
        // instead of moving on.
        Touch.type(step1, R.id.etVerificationCode, "0");
        Touch.tap(step1, R.id.btnNext);
        assertEquals("输入验证码错误", ((TextView) Touch.dialog().findViewById(R.id.tv_popup_title)).getText().toString());
        // Confirming closes the popup so the following taps reach the screen again.
        Touch.tap(Touch.dialog().findViewById(R.id.btn_popup_confirm));

        verifyPhone(step1, "13800000011");
        // The phone is cleared while the first request's countdown runs, then 61000 ms pass so
        // that countdown has run out before the number is typed back.
        Touch.type(step1, R.id.etPhoneNum, "");
        Touch.idleFor(61000);
        Touch.type(step1, R.id.etPhoneNum, "13800000011");
        // The latest toast already reads as sent from the first request, so only a rise in the
        // toast count proves that the second request went out.
        int toasts = ShadowToast.shownToastCount();
        Touch.tap(step1, R.id.btnPhoneVerify);
        Touch.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(step1.getString(R.string.toast_verify_code_send), ShadowToast.getTextOfLatestToast());
    }
}
