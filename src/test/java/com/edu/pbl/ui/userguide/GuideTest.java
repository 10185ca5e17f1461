/*
 * Signs S001 in, opens 我的 and then the guide entry, and taps the first guide in the list. It
 * checks the detail screen's title and the URL loaded into its WebView. The URL puts the app's
 * asset pdf.js viewer in front of the guide file, here about:blank, so the test reads it from the
 * WebView's shadow instead of rendering a page.
 */
package com.edu.pbl.ui.userguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的 → 使用指南: the server's guide for the student app, opened in the document viewer. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void guideFromTheListOpensInTheViewer() throws Exception {
        Start.startServer();
        LandingActivity landing = Touch.signIn("S001");
        Touch.tap(landing, R.id.tab_mine);
        Touch.tap(landing, R.id.mine_guide);
        GuideListActivity list = Touch.next(landing, GuideListActivity.class);
        Touch.tap(Touch.find(R.id.layoutGuideItem));

        GuideDetailActivity detail = Touch.next(list, GuideDetailActivity.class);
        assertEquals("学生使用指南", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // getLastLoadedUrl gives the last URL passed to the WebView, so a later load would replace
        // the one checked.
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_guide_detail)).getLastLoadedUrl();
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=about:blank", url);
    }
}
