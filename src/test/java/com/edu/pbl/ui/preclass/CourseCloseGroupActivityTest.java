package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 2, teacher app: a closed class in the review tab lists its groups; a group opens its room with its scene numbers. */
@RunWith(TeacherTestRunner.class)
public class CourseCloseGroupActivityTest {

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.startServer();
        CourseTestSupport.signIn("T001");
        JSONObject closed = CourseTestSupport.request(cb -> ApiRequests.sendIdRequest(1, CourseTestSupport.context(), cb));
        assertTrue(closed.toString(), closed.getBoolean("success"));
    }

    @After
    public void tearDown() {
        CourseTestSupport.stopServer();
    }

    @Test
    public void reviewedGroupOpensItsRoom() throws Exception {
        LandingActivity landing = CourseTestSupport.landing(2);
        RecyclerView list = landing.findViewById(R.id.reviewRecyclerView);
        CourseTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        CourseTestSupport.clickRow(list, 0, R.id.debrief);

        CourseCloseGroupActivity groups = CourseTestSupport.follow(landing, CourseCloseGroupActivity.class);
        ListView teams = groups.findViewById(R.id.team_list);
        CourseTestSupport.waitUntil(() -> teams.getAdapter() != null && teams.getAdapter().getCount() == 1);
        teams.performItemClick(teams.getAdapter().getView(0, null, teams), 0, 0);

        Intent room = shadowOf(groups).getNextStartedActivity();
        assertEquals(DebriefNewActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(2, room.getIntExtra("reviewcheck", 0));
        assertEquals(1, room.getIntExtra("progress", 0));
        assertEquals(1, room.getIntExtra("medicalCaseScenarioID", 0));
    }
}
