/*
 * Signs in with a student account on the teacher app and expects a refusal popup and no next
 * screen. contains searches the popup's whole view tree depth-first for a TextView with exactly
 * the given text, so the check holds wherever in the popup the message sits.
 */
package com.edu.pbl.ui.login;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The login screen of the teacher app against the replacement server. */
@RunWith(TeacherTestRunner.class)
public class TeacherLoginTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void studentAccountIsRefusedByTheTeacherApp() throws Exception {
        Start.startServer();
        Activity login = Touch.openLogin();
        Touch.type(login, R.id.etEmployeeId, "S001");
        Touch.type(login, R.id.etPassword, "123456");
        Touch.tap(login, R.id.btnUserLogin);

        // Waits for the server's answer: a showing dialog whose text says student accounts cannot
        // sign in to the teacher app.
        Touch.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "学生账号不能登录教师端"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static boolean contains(View view, String text) {
        // contentEquals compares the whole CharSequence from getText, spanned or not, so a partial
        // match doesn't count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // A ViewGroup is searched child by child and stops at the first match; any other view that
        // isn't a matching TextView gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
