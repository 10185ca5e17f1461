/*
 * Signs a student in and checks the home screen. The schedule tab is selected and lists the seeded
 * class, and a pushed red-spot count makes the 我的 message dots appear. shows walks a view tree
 * depth first; the first test uses it to poll the schedule's list for the class name.
 */
package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen reached from the login: its schedule tab and the badge of 我的. */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Before
    public void startServer() throws Exception {
        Start.startServer();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /**
     * True when the view, or any shown descendant, is a TextView reading the text. A null or
     * hidden view ends the walk for its whole subtree, so a hidden list gives false even if it
     * holds the text.
     */
    static boolean shows(View view, String text) {
        if (view == null || !view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void loginLandsOnTheScheduleShowingTheSeededClass() throws Exception {
        LandingActivity landing = Touch.signIn("S001");
        assertTrue(landing.findViewById(R.id.tab_lesson).isSelected());
        Touch.waitUntil(() -> shows(landing.findViewById(R.id.lesson_listview), "PBL示范课"));
        // The 我的 page stays hidden while the schedule tab is selected.
        assertFalse(landing.findViewById(R.id.landing_mine).isShown());
    }

    @Test
    public void pushedRedSpotCountReachesTheMessageDot() throws Exception {
        LandingActivity landing = Touch.signIn("S001");
        Touch.tap(landing, R.id.tab_mine);
        // The dot starts hidden, so the later wait proves that the broadcast turned it on.
        assertFalse(landing.findViewById(R.id.mine_message_dot).isShown());

        // what the push service hands the app's receiver (utility.MyReceiver, declared in the manifest)
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to the app's own package. The extra carries the JSON with a
        // count of 3.
        context.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"RedSpot\":3}"));

        // The dot on the tab is checked as well as the one on the 我的 page.
        Touch.waitUntil(() -> landing.findViewById(R.id.mine_message_dot).isShown());
        assertTrue(landing.findViewById(R.id.tab_mine_dot).isShown());
    }
}
