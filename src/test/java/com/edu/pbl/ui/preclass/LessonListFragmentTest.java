/*
 * Signs S001 in on the seeded data, where the group is already in a scene, and taps the class on
 * the schedule. It checks that the started intent targets DebriefNewActivity for team 1 and
 * scenario 1.
 */
package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The student's schedule: a class whose group is in a scene opens the group's room. */
@RunWith(RobolectricTestRunner.class)
public class LessonListFragmentTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void classInTheScheduleOpensTheGroupsRoom() throws Exception {
        Start.startServer();
        LandingActivity landing = Touch.signIn("S001");
        Touch.tap(Touch.find(R.id.rl_lesson_item_bg));

        // Reads the started intent from the activity's shadow instead of launching the room. It
        // waits because the tap's request replies later.
        Touch.waitUntil(() -> shadowOf(landing).peekNextStartedActivity() != null);
        Intent room = shadowOf(landing).getNextStartedActivity();
        assertEquals(DebriefNewActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1, room.getIntExtra("TEAM_ID", 0));
        assertEquals(1, room.getIntExtra("medicalCaseScenarioID", 0));
    }
}
