/*
 * Checks the student login screen without starting the server: the agreement popup shown at launch
 * until it is agreed to, and the empty-field checks made before sign-in.
 */
package com.edu.pbl.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pblstudent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen of the student app, opened as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void agreementIsAskedUntilAgreed() throws Exception {
        Activity login = Start.openLauncher();
        // Right after launch, the latest dialog is the agreement.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        Touch.tap(agreement.findViewById(R.id.tv_license_agree));

        assertFalse(agreement.isShowing());
        // The screen is finished and ShadowDialog's record reset before the second launch, so a
        // null latest dialog means no agreement was shown this time and isn't a leftover from the
        // first launch.
        login.finish();
        ShadowDialog.reset();
        Start.openLauncher();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        Activity login = Touch.openLogin();
        // With both fields empty, the phone check is the one that answers first.
        Touch.tap(login, R.id.btnUserLogin);
        assertEquals(login.getString(R.string.toast_phone_null), ShadowToast.getTextOfLatestToast());

        Touch.type(login, R.id.etEmployeeId, "S001");
        Touch.tap(login, R.id.btnUserLogin);
        assertEquals(login.getString(R.string.toast_password_null), ShadowToast.getTextOfLatestToast());
        // No started activity shows the checks kept sign-in on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
