/*
 * Robolectric tests that each agreement link opens a screen whose title bar names that agreement.
 * The first test taps the two bracketed link texts in the license dialog that shows when the
 * launcher opens. The second test taps the two link views on the login screen. Both tests read the
 * opened screen through Touch.next and check its title text.
 */
package com.edu.pbl.license;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.ui.personalinformation.PrivacyPolicyActivity;
import com.edu.pblstudent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The agreement dialog's two links and the login screen's links open the agreement screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so a tap finds the link's words where they are drawn
public class AgreementLinksTest {

    /**
     * Reads the title bar text of an opened agreement screen.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void dialogLinksOpenTheirScreens() throws Exception {
        // Opening the launcher shows the license dialog, which is the latest dialog read on the
        // next line.
        Activity login = Start.openLauncher();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_license_content);
        // tapText taps where these words are drawn, which needs the native graphics mode set on
        // the class.
        Touch.tapText(content, "《用户协议》");
        assertEquals("用户协议", title(Touch.next(login, LicenseActivity.class)));
        // The same dialog view is tapped again, so the first link must not have dismissed it.
        Touch.tapText(content, "《隐私政策》");
        assertEquals("隐私政策", title(Touch.next(login, PrivacyPolicyActivity.class)));
    }

    @Test
    public void loginScreenLinksOpenAgreementAndPrivacy() throws Exception {
        Activity login = Touch.openLogin();
        // A view tap, not a text tap, because the login screen's links are their own views.
        Touch.tap(login, R.id.login_agreement);
        assertEquals("用户协议", title(Touch.next(login, LicenseActivity.class)));
        Touch.tap(login, R.id.privacyPolicy);
        assertEquals("隐私政策", title(Touch.next(login, PrivacyPolicyActivity.class)));
    }
}
