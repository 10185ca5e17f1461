/*
 * Signs in as a student, opens 关于 from the 我的 tab, and checks the version shown and that each of
 * the two links opens its own screen.
 */
package com.edu.pbl.ui.personalinformation;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.license.LicenseActivity;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的 → 关于: the app's version and the links to the agreement and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aboutShowsTheVersionAndOpensAgreementAndPrivacy() throws Exception {
        Start.startServer();
        LandingActivity landing = Touch.signIn("S001");
        Touch.tap(landing, R.id.tab_mine);
        Touch.tap(landing, R.id.mine_system);
        PBLSystemActivity about = Touch.next(landing, PBLSystemActivity.class);
        // This is an exact match on the shown text, so a change to the app's version must change
        // this string too.
        assertEquals("4.007.0001", ((TextView) about.findViewById(R.id.tvVersionNum)).getText().toString());

        Touch.tap(about, R.id.tvAgreement);
        // Both links are started from the about screen, so Touch.next is asked of that screen each
        // time and the second tap happens on it as well.
        Touch.next(about, LicenseActivity.class);
        Touch.tap(about, R.id.privacyPolicy);
        Touch.next(about, PrivacyPolicyActivity.class);
    }
}
