package com.edu.pbl.ui.personalinformation;

import static com.edu.pbl.ui.login.AccountTestSupport.next;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.edu.pbl.license.LicenseActivity;
import com.edu.pblstudent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The About screen: the app's version and the links to the agreement and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsTheVersionAndOpensAgreementAndPrivacy() throws Exception {
        PBLSystemActivity about = Robolectric.buildActivity(PBLSystemActivity.class).setup().visible().get();
        assertEquals("4.007.0001", ((TextView) about.findViewById(R.id.tvVersionNum)).getText().toString());

        about.findViewById(R.id.tvAgreement).performClick();
        next(about, LicenseActivity.class);
        about.findViewById(R.id.privacyPolicy).performClick();
        next(about, PrivacyPolicyActivity.class);
    }
}
