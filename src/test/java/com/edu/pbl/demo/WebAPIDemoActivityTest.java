package com.edu.pbl.demo;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.LandingActivityTest;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebAPIDemoActivityTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Signed in, the demo lists the server's classes under their total. */
    @Test
    public void listsTheClassesOfTheServer() throws Exception {
        Start.startServer();
        LandingActivityTest.logInAsStudent();
        WebAPIDemoActivity demo = Robolectric.buildActivity(WebAPIDemoActivity.class).setup().visible().get();
        TextView response = demo.findViewById(R.id.tvResponse);

        demo.findViewById(R.id.btnGetAllClass).performClick();

        assertTrue(Start.idleUntil(() -> response.getText().toString().startsWith("Total Medical Classes: 1\n")));
        assertTrue(response.getText().toString().contains(" | PBL示范课 | 教学楼301 | "));
    }
}
