package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Job 2, student app: a class the teacher closed shows in the review tab; its room opens in review mode. */
@RunWith(RobolectricTestRunner.class)
public class ReviewFragmentTest {

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.startServer();
        CourseTestSupport.signIn("T001");
        JSONObject closed = CourseTestSupport.request(cb -> ApiRequests.sendIdRequest(1, CourseTestSupport.context(), cb));
        assertTrue(closed.toString(), closed.getBoolean("success"));
        CourseTestSupport.signIn("S001");
    }

    @After
    public void tearDown() {
        CourseTestSupport.stopServer();
    }

    @Test
    public void closedClassOpensTheRoomInReview() throws Exception {
        LandingActivity landing = CourseTestSupport.landing(2);
        RecyclerView list = landing.findViewById(R.id.reviewRecyclerView);
        CourseTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        CourseTestSupport.clickRow(list, 0, R.id.debrief);

        CourseTestSupport.waitUntil(() -> shadowOf(landing).peekNextStartedActivity() != null);
        Intent room = shadowOf(landing).getNextStartedActivity();
        assertEquals(DebriefNewActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(2, room.getIntExtra("reviewcheck", 0));
        assertEquals(1, room.getIntExtra("TEAM_ID", 0));
        assertEquals(1, room.getIntExtra("medicalClassID", 0));
    }
}
