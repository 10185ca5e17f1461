/*
 * Closes seeded class 1 from the teacher's side, then signs S001 in on the review tab and checks
 * where each button of the closed class's row leads. Every test reads the intent the landing
 * screen started rather than opening the screen. opened waits for such an intent and peeks at its
 * class without taking it.
 */
package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The student's 课程回顾 tab: a closed class's row opens its room in review, its authors and its other screens. */
@RunWith(RobolectricTestRunner.class)
public class ReviewFragmentTest {

    /**
     * Set in setUp for each test; opened and the tests read its started intents.
     */
    private LandingActivity landing;

    /** The seeded class closed by its teacher's 结束课程 on the teacher's phone; S001 on the review tab. */
    @Before
    public void signInToTheReviewTab() throws Exception {
        Start.startServer();
        // Only the class ID is sent with close here, unlike the teacher test, which also sends
        // employeeID.
        CourseTestSupport.fromPhone("T001", "MedicalClass", "close", new JSONObject().put("ID", 1));
        landing = Touch.signIn("S001");
        Touch.tap(landing, R.id.tab_review);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /**
     * Only peeks, so the intent stays queued. A test that taps again must first take it with
     * getNextStartedActivity, or the next peek returns the old one.
     */
    private String opened() throws Exception {
        Touch.waitUntil(() -> shadowOf(landing).peekNextStartedActivity() != null);
        return shadowOf(landing).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void debriefOpensTheRoomInReview() throws Exception {
        Touch.tap(Touch.find(R.id.debrief));
        assertEquals(DebriefNewActivity.class.getName(), opened());
        // Takes the intent that opened just peeked at, to read its extras.
        Intent room = shadowOf(landing).getNextStartedActivity();
        assertEquals(2, room.getIntExtra("reviewcheck", 0));
        assertEquals(1, room.getIntExtra("TEAM_ID", 0));
    }

    @Test
    public void authorsOpen() throws Exception {
        Touch.tap(Touch.find(R.id.imgPeople));
        assertEquals(AuthorListInformationActivity.class.getName(), opened());
    }

    @Test
    public void taskAbilityAndEvaluateOpenTheirScreens() throws Exception {
        Touch.tap(Touch.find(R.id.task));
        assertEquals(HomeWorkActivity.class.getName(), opened());
        // Takes the HomeWorkActivity intent off the queue so that opened sees the screen of the
        // next tap.
        shadowOf(landing).getNextStartedActivity();
        Touch.tap(Touch.find(R.id.ability));
        assertEquals(PersonalAbilityActivity.class.getName(), opened());
        shadowOf(landing).getNextStartedActivity();
        Touch.tap(Touch.find(R.id.evaluate));
        assertEquals(EvaluateActivity.class.getName(), opened());
    }
}
