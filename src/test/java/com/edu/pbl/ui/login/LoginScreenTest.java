package com.edu.pbl.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.edu.pbl.Start;
import com.edu.pbl.utility.UserPrefs;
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
    public void agreementDialogStaysUntilAgreed() throws Exception {
        Activity login = Start.openLauncher();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertFalse(UserPrefs.isLicensed());

        agreement.findViewById(R.id.tv_license_agree).performClick();

        assertFalse(agreement.isShowing());
        assertTrue(UserPrefs.isLicensed());
        login.finish();
        ShadowDialog.reset();
        Start.openLauncher();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        UserPrefs.setLicense(true);
        Activity login = Start.openLauncher();
        ((EditText) login.findViewById(R.id.etEmployeeId)).setText("");
        login.findViewById(R.id.btnUserLogin).performClick();
        assertEquals(login.getString(R.string.toast_phone_null), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.etEmployeeId)).setText("S001");
        login.findViewById(R.id.btnUserLogin).performClick();
        assertEquals(login.getString(R.string.toast_password_null), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
