package com.edu.pbl.ui.groupteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6, student app: a student without a group joins one; the server lists them in it and the caller gets the group back. */
@RunWith(RobolectricTestRunner.class)
public class GroupTeamActivityTest {

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.startServer();
        CourseTestSupport.signIn("S004");
    }

    @After
    public void tearDown() {
        CourseTestSupport.stopServer();
    }

    @Test
    public void studentJoinsAGroup() throws Exception {
        Intent intent = new Intent(CourseTestSupport.context(), GroupTeamActivity.class)
                .putExtra("ID", 1).putExtra("joinFrom", "outer").putExtra("isLeader", false);
        GroupTeamActivity screen = Robolectric.buildActivity(GroupTeamActivity.class, intent).setup().visible().get();
        ListView groups = screen.findViewById(R.id.groupList);
        CourseTestSupport.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);

        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        CourseTestSupport.confirmDialog();
        CourseTestSupport.waitUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("TEAM_ID", 0));
        JSONObject summary = CourseTestSupport.request(cb -> ApiRequests.sendIntRequestN(1, CourseTestSupport.context(), cb));
        assertTrue(summary.getJSONArray("data").getJSONObject(0).getJSONArray("group").getJSONObject(0)
                .getJSONArray("member").toString().contains("S004"));
    }
}
