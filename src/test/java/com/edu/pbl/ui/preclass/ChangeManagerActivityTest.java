package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.edu.pbl.utility.ApiRequests;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5, student app: the group leader hands the leadership to another member. */
@RunWith(RobolectricTestRunner.class)
public class ChangeManagerActivityTest {

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.startServer();
        CourseTestSupport.signIn("S001");
    }

    @After
    public void tearDown() {
        CourseTestSupport.stopServer();
    }

    @Test
    public void leaderHandsOver() throws Exception {
        Intent intent = new Intent(CourseTestSupport.context(), ChangeManagerActivity.class)
                .putExtra("teamId", 1).putExtra("medicalClassID", 1).putExtra("medicalCaseScenarioID", 1);
        ChangeManagerActivity screen = Robolectric.buildActivity(ChangeManagerActivity.class, intent).setup().visible().get();
        ListView members = screen.findViewById(R.id.teamMemberList);
        CourseTestSupport.waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);

        members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
        CourseTestSupport.confirmDialog();
        CourseTestSupport.waitUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("S002", shadowOf(screen).getResultIntent().getStringExtra("managerId"));
        JSONObject summary = CourseTestSupport.request(cb -> ApiRequests.sendIntRequestN(1, CourseTestSupport.context(), cb));
        assertEquals("S002", summary.getJSONArray("data").getJSONObject(0).getJSONArray("group").getJSONObject(0).getString("manager"));
    }
}
