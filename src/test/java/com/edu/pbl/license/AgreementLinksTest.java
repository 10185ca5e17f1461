package com.edu.pbl.license;

import static com.edu.pbl.ui.login.AccountTestSupport.next;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.ui.personalinformation.PrivacyPolicyActivity;
import com.edu.pblstudent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The agreement dialog's two links and the login screen's links open the agreement screens. */
@RunWith(RobolectricTestRunner.class)
public class AgreementLinksTest {

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void dialogLinksCoverTheirWordsAndOpenTheirScreens() throws Exception {
        Activity login = Start.openLauncher();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_license_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] words = {"《用户协议》", "《隐私政策》"};
        Class<?>[] screens = {LicenseActivity.class, PrivacyPolicyActivity.class};
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            ClickableSpan link = links[i];
            assertEquals(words[i], text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            link.onClick(content);
            assertEquals(titles[i], title(next(login, screens[i].asSubclass(Activity.class))));
        }
    }

    @Test
    public void loginScreenLinksOpenAgreementAndPrivacy() throws Exception {
        Activity login = Start.openLauncher();
        login.findViewById(R.id.login_agreement).performClick();
        assertEquals("用户协议", title(next(login, LicenseActivity.class)));
        login.findViewById(R.id.privacyPolicy).performClick();
        assertEquals("隐私政策", title(next(login, PrivacyPolicyActivity.class)));
    }
}
