/*
 * Checks, in the teacher app, the path from the review tab to a closed class's group list, and
 * from its one group to that group's room. setUp starts the server and closes class 1 as T001
 * through CourseTestSupport.fromPhone before the app signs in, so the review tab has a closed
 * class to list. tearDown stops the server, so each test starts again from the seed.
 */
package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Teacher app: a closed class in the review tab lists its groups; a group opens its room in review with its scene. */
@RunWith(TeacherTestRunner.class)
public class CourseCloseGroupActivityTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
        CourseTestSupport.fromPhone("T001", "MedicalClass", "close", new JSONObject().put("ID", 1).put("employeeID", "T001"));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void reviewedGroupOpensItsRoom() throws Exception {
        LandingActivity landing = Touch.signIn("T001");
        Touch.tap(landing, R.id.tab_review);
        Touch.tap(Touch.find(R.id.debrief));

        CourseCloseGroupActivity groups = Touch.next(landing, CourseCloseGroupActivity.class);
        ListView teams = groups.findViewById(R.id.team_list);
        // Waits for the list to get an adapter and exactly one row, since the seeded class has a
        // single group.
        Touch.waitUntil(() -> teams.getAdapter() != null && teams.getCount() == 1);
        Touch.idleFor(100); // a frame lays the rows out
        Touch.tap(teams.getChildAt(0));

        DebriefNewActivity room = Touch.next(groups, DebriefNewActivity.class);
        // The room opens in review with reviewcheck 2, progress 1 and scenario 1 as intent extras;
        // each getIntExtra defaults to 0, so a missing extra fails the assert.
        assertEquals(2, room.getIntent().getIntExtra("reviewcheck", 0));
        assertEquals(1, room.getIntent().getIntExtra("progress", 0));
        assertEquals(1, room.getIntent().getIntExtra("medicalCaseScenarioID", 0));
    }
}
