/*
 * Regroups the class before each test, then has the student signed in as leader hand the
 * leadership over. It then checks that the class details fetched from the server name the new
 * manager. The hand-over needs two confirmations: one before ChangeManagerActivity opens and one
 * for the chosen member.
 */
package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Student app: the group's new leader hands the leadership to the other member from the class screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangeManagerActivityTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
        // regroup runs after the server is up and before each test.
        CourseTestSupport.regroup();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void leaderHandsOver() throws Exception {
        CourseIntroductionActivity course = CourseTestSupport.openClassAsLeader("S001");
        Touch.tap(course.findViewById(R.id.tv_stu_change_team_manager));
        Touch.tap(Touch.find(R.id.btn_popup_confirm));

        ChangeManagerActivity screen = Touch.next(course, ChangeManagerActivity.class);
        ListView members = screen.findViewById(R.id.teamMemberList);
        // Waits until the member list has its adapter and exactly one row to pick.
        Touch.waitUntil(() -> members.getAdapter() != null && members.getCount() == 1);
        // getChildAt(0) returns null until a layout pass has created the row views, so a short
        // idle comes first.
        Touch.idleFor(100); // a frame lays the rows out
        Touch.tap(members.getChildAt(0));
        Touch.tap(Touch.find(R.id.btn_popup_confirm));
        // The screen finishing marks the hand-over as done, so the server is queried only
        // afterwards.
        Touch.waitUntil(screen::isFinishing);

        JSONObject summary = CourseTestSupport.request(cb -> ApiRequests.getClassDetails(1, CourseTestSupport.context(), cb));
        // The first group of the first class now has S002 as its manager.
        assertEquals("S002", summary.getJSONArray("data").getJSONObject(0).getJSONArray("group").getJSONObject(0).getString("manager"));
    }
}
