/*
 * Drives the teacher app from sign-in through the schedule to the class screen of seeded class 1,
 * then checks two paths from there: opening the one group, and ending the class. openClass signs
 * T001 in through CourseTestSupport and closes the first-time guide, which otherwise lies over the
 * screen and takes the taps. Each test starts the server fresh in setUp and stops it in tearDown,
 * so a class ended by one test is started again for the next.
 */
package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Teacher app: the schedule opens the class screen (seed: class 1 started, group 1 of S001, S002, S003). */
@RunWith(TeacherTestRunner.class)
public class CourseIntroductionActivityTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** T001 opens today's class and closes the first-time guide over the class screen. */
    private static CourseIntroductionActivity openClass() throws Exception {
        CourseIntroductionActivity course = CourseTestSupport.openClass("T001");
        Touch.tap(Touch.find(R.id.imgGuidance));
        return course;
    }

    @Test
    public void teacherOpensATeamFromTheClassScreen() throws Exception {
        CourseIntroductionActivity course = openClass();
        ListView teams = course.findViewById(R.id.team_list);
        // Waits until the list is shown and holds one row, group 1.
        Touch.waitUntil(() -> teams.isShown() && teams.getCount() == 1);
        Touch.idleFor(100); // a frame lays the rows out
        // The teacher sees the group heading and the teachGuidance button, but no student card.
        assertTrue(course.findViewById(R.id.tvGroup).isShown());
        assertTrue(course.findViewById(R.id.teachGuidance).isShown());
        assertFalse(course.findViewById(R.id.studentCard).isShown());

        Touch.tap(teams.getChildAt(0));
        TeamPersonalInformationActivity team = Touch.next(course, TeamPersonalInformationActivity.class);
        assertEquals(1, team.getIntent().getIntExtra("TEAM_ID", 0));
    }

    @Test
    public void teacherEndsTheClass() throws Exception {
        CourseIntroductionActivity course = openClass();
        TextView action = course.findViewById(R.id.btn_bar);
        // Waits until the bottom bar reads 结束课程, then taps it and confirms the popup.
        Touch.waitUntil(() -> "结束课程".contentEquals(action.getText()));
        Touch.tap(action);
        Touch.tap(Touch.find(R.id.btn_popup_confirm));

        Touch.waitUntil(course::isFinishing);
        // Ending finishes the screen with RESULT_OK. The server, asked through the app's own
        // getClassDetails request, then reports status 2 for class 1.
        assertEquals(Activity.RESULT_OK, shadowOf(course).getResultCode());
        JSONObject summary = CourseTestSupport.request(cb -> ApiRequests.getClassDetails(1, CourseTestSupport.context(), cb));
        assertEquals(2, summary.getJSONArray("data").getJSONObject(0).getInt("status"));
    }
}
