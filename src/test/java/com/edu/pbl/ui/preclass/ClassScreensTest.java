/*
 * Uses the teacher app: makes a team member leader from the team screen and checks the server's
 * class details. It also opens a teacher's page from the academic support entry in 我的. The server
 * is started before each test and stopped after it.
 */
package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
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

/** Teacher app: a team's member made leader from the class screen, and the academic support from 我的. */
@RunWith(TeacherTestRunner.class)
public class ClassScreensTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void teamMemberBecomesLeader() throws Exception {
        TeamPersonalInformationActivity team = CourseTestSupport.openTeam();
        GridView members = team.findViewById(R.id.teamGridview);
        // The member is found by the name shown in the team grid rather than by position.
        Touch.tap(CourseTestSupport.text(members, "李四"));

        TeamMembersActivity member = Touch.next(team, TeamMembersActivity.class);
        Touch.tap(member, R.id.layoutSettingManager);
        TextView leader = member.findViewById(R.id.tvTeamLeaderText);
        // The label changing to 小组组长 shows the screen has the server's answer, so the class
        // details are fetched only after that.
        Touch.waitUntil(() -> "小组组长".contentEquals(leader.getText()));
        JSONObject summary = CourseTestSupport.request(cb -> ApiRequests.getClassDetails(1, CourseTestSupport.context(), cb));
        // Same check as the student hand-over: the first group's manager becomes S002.
        assertEquals("S002", summary.getJSONArray("data").getJSONObject(0).getJSONArray("group").getJSONObject(0).getString("manager"));
    }

    @Test
    public void academicSupportOpensATeacher() throws Exception {
        LandingActivity landing = Touch.signIn("T001");
        Touch.tap(landing, R.id.tab_mine);
        Touch.tap(landing, R.id.mine_teacher);
        TeacherActivity screen = Touch.next(landing, TeacherActivity.class);
        ListView teachers = screen.findViewById(R.id.teacherList);
        // Waits for the adapter with its one teacher, then idles briefly so the row exists before
        // getChildAt(0).
        Touch.waitUntil(() -> teachers.getAdapter() != null && teachers.getCount() == 1);
        Touch.idleFor(100);
        Touch.tap(teachers.getChildAt(0));

        TeacherInfoActivity info = Touch.next(screen, TeacherInfoActivity.class);
        // The info screen shows the name of the teacher who was tapped.
        assertEquals("王老师", ((TextView) info.findViewById(R.id.tvName)).getText().toString());
    }
}
