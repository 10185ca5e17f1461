/*
 * Runs the student app against a stub server that is started fresh for each test and stopped
 * afterwards, opening class 1's screen through CourseTestSupport. The join test checks the prompt
 * and hidden controls, then taps the one listed group and confirms. The leave test regroups first
 * and has S002 leave. Each test reads the result back with ApiRequests.getClassDetails.
 */
package com.edu.pbl.ui.groupteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.CourseIntroductionActivity;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Student app, the started class's groups from its class screen: S004, in no group, sees nothing of a group's or a
 * teacher's, is asked to join and joins; a member who isn't the leader waits for the leader and leaves the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTeamActivityTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void studentWithoutAGroupJoinsOne() throws Exception {
        CourseIntroductionActivity course = CourseTestSupport.openClass("S004");
        assertEquals("请选择一个小组加入", ((TextView) Touch.find(R.id.tv_popup_message)).getText().toString());
        // Each assertion is labelled with the view's resource entry name, so a failure names the
        // control that was visible.
        for (int id : new int[]{R.id.tvEnterScene, R.id.tvTransfer, R.id.tv_stu_change_team_manager, R.id.imgLeader,
                R.id.tv_stu_exit_team, R.id.teachGuidance, R.id.teachGuidanceTop, R.id.tvGroup, R.id.team_list}) {
            assertFalse(course.getResources().getResourceEntryName(id), course.findViewById(id).isShown());
        }
        Touch.tap(Touch.find(R.id.btn_popup_confirm));

        GroupTeamActivity groups = Touch.next(course, GroupTeamActivity.class);
        ListView list = groups.findViewById(R.id.groupList);
        // Waits for the adapter and for exactly one group before tapping, because the rows exist
        // only once the adapter is set.
        Touch.waitUntil(() -> list.getAdapter() != null && list.getCount() == 1);
        Touch.idleFor(100); // a frame lays the rows out
        Touch.tap(list.getChildAt(0));
        Touch.tap(Touch.find(R.id.btn_popup_confirm));
        // The join is confirmed through a popup, and the screen finishing marks the join as sent
        // before the server is asked.
        Touch.waitUntil(groups::isFinishing);

        JSONObject summary = CourseTestSupport.request(cb -> ApiRequests.getClassDetails(1, CourseTestSupport.context(), cb));
        // The first group's member list is checked as JSON text for S004, without parsing each
        // member.
        assertTrue(summary.getJSONArray("data").getJSONObject(0).getJSONArray("group").getJSONObject(0)
                .getJSONArray("member").toString().contains("S004"));
    }

    @Test
    public void memberLeavesTheGroup() throws Exception {
        CourseTestSupport.regroup(); // S001 leads S002
        CourseIntroductionActivity course = CourseTestSupport.openClass("S002");
        // waitingEnter showing marks the loaded screen of a member who is not the leader, and only
        // then are the hidden controls checked.
        Touch.waitUntil(() -> course.findViewById(R.id.waitingEnter).isShown());
        for (int id : new int[]{R.id.tvEnterScene, R.id.tv_stu_change_team_manager, R.id.imgLeader, R.id.tvGroup}) {
            assertFalse(course.getResources().getResourceEntryName(id), course.findViewById(id).isShown());
        }
        Touch.tap(course.findViewById(R.id.tv_stu_exit_team));
        Touch.tap(Touch.find(R.id.btn_popup_confirm));

        // After leaving, the class screen is expected to open the group list.
        Touch.next(course, GroupTeamActivity.class);
        JSONObject summary = CourseTestSupport.request(cb -> ApiRequests.getClassDetails(1, CourseTestSupport.context(), cb));
        // The same text check on the first group now shows that S002 is absent.
        assertFalse(summary.getJSONArray("data").getJSONObject(0).getJSONArray("group").getJSONObject(0)
                .getJSONArray("member").toString().contains("S002"));
    }
}
