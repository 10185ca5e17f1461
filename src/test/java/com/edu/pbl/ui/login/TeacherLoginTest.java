package com.edu.pbl.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.utility.UserPrefs;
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
        UserPrefs.setLicense(true);
        Activity login = Start.openLauncher();
        ((EditText) login.findViewById(R.id.etEmployeeId)).setText("S001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btnUserLogin).performClick();

        assertTrue(Start.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "学生账号不能登录教师端")));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("com.edu.pblteacher", login.getPackageName());
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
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
