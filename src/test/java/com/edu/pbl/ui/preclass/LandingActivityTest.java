package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.personalinformation.SettingActivity;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen reached through the start: login against the replacement server, its tabs, "mine" and the badge. */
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

    /** The launcher screen, the agreement accepted, a seeded student signed in: the home screen it starts. */
    public static LandingActivity logInAsStudent() throws Exception {
        Activity login = Start.openLauncher();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_license_agree).performClick();
        ((EditText) login.findViewById(R.id.etEmployeeId)).setText("S001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btnUserLogin).performClick();
        assertTrue("no screen started after the login", Start.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().visible().get();
        Start.idleUntil(() -> shows(landing.findViewById(R.id.lesson_listview), "PBL示范课"));
        return landing;
    }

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
    public void loginLandsOnTheScheduleTabShowingTheSeededClass() throws Exception {
        LandingActivity landing = logInAsStudent();

        // the login reply parsed into the stored user
        assertEquals("张三", UserPrefs.getName());
        assertEquals(2, UserPrefs.getRole());
        assertTrue(landing.findViewById(R.id.tab_lesson).isSelected());
        assertTrue(shows(landing.findViewById(R.id.lesson_listview), "PBL示范课"));
        assertFalse(landing.findViewById(R.id.landing_mine).isShown());
    }

    @Test
    public void mineEntryOpensItsScreen() throws Exception {
        LandingActivity landing = logInAsStudent();

        landing.findViewById(R.id.tab_mine).performClick();
        assertTrue(landing.findViewById(R.id.landing_mine).isShown());
        landing.findViewById(R.id.mine_setting).performClick();

        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().visible().get();
        assertEquals("设置", ((TextView) setting.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void pushedRedSpotCountReachesTheMessageDot() throws Exception {
        LandingActivity landing = logInAsStudent();
        landing.findViewById(R.id.tab_mine).performClick();
        assertFalse(landing.findViewById(R.id.mine_message_dot).isShown());

        // what the push service hands the app's receiver (utility.MyReceiver, declared in the manifest)
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"RedSpot\":3}"));

        assertTrue(Start.idleUntil(() -> landing.findViewById(R.id.mine_message_dot).isShown()));
        assertTrue(landing.findViewById(R.id.tab_mine_dot).isShown());
    }
}
