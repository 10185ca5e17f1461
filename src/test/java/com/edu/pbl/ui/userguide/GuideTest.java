package com.edu.pbl.ui.userguide;

import static com.edu.pbl.ui.login.AccountTestSupport.next;
import static com.edu.pbl.ui.login.AccountTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.login.AccountTestSupport;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user guide: the server's list for the student app, and a guide opened in the document viewer. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void guideFromTheListOpensInTheViewer() throws Exception {
        AccountTestSupport.startServer();
        signIn("S001", "123456");
        GuideListActivity list = Robolectric.buildActivity(GuideListActivity.class).setup().visible().get();
        ListView guides = list.findViewById(R.id.guideList);
        assertTrue(Start.idleUntil(() -> guides.getAdapter() != null && guides.getAdapter().getCount() == 1));

        guides.getAdapter().getView(0, null, guides).findViewById(R.id.layoutGuideItem).performClick();
        GuideDetailActivity detail = next(list, GuideDetailActivity.class);
        assertEquals("学生使用指南", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_guide_detail)).getLastLoadedUrl();
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=about:blank", url);
    }
}
