/*
 * Drives the teacher app from a seeded chat to the liveness ranking, then checks the order, totals
 * and per-scene counts that the ranking adapter holds. The server is started before each test and
 * stopped after it. RoomSupport.chat posts the messages, CourseTestSupport.openTeam opens the team
 * screen, and a tap on its activity button starts LivenDegreeActivity. The ExpandableListView's
 * adapter is read only once it holds every member.
 */
package com.edu.pbl.ui.livendegree;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.debrief.RoomSupport;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.ui.preclass.TeamPersonalInformationActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Teacher app: a team's liveness, opened from the class screen's team, ranks the members by what they said in each scene's chat. */
@RunWith(TeacherTestRunner.class)
public class LivenDegreeActivityTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void membersAreRankedByWhatTheySaidInTheChat() throws Exception {
        // The first sender posts once in each of two scenes and the second posts once, while the
        // third member posts nothing, so the ranking below expects totals of 2, 1 and 0, highest
        // first.
        RoomSupport.chat("S002", "1_1_1", "先考虑急性冠脉综合征");
        RoomSupport.chat("S002", "1_1_2", "心电图提示下壁心梗");
        RoomSupport.chat("S003", "1_1_1", "需要排除主动脉夹层");
        TeamPersonalInformationActivity team = CourseTestSupport.openTeam();
        Touch.tap(team, R.id.btnActivity);

        LivenDegreeActivity screen = Touch.next(team, LivenDegreeActivity.class);
        ExpandableListView list = screen.findViewById(R.id.listLivenDegree);
        // Polls until the adapter exists and holds three groups, so the cast and the indexed reads
        // below don't run before the ranking has loaded.
        Touch.waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
        LivenDegreeAdapter ranking = (LivenDegreeAdapter) list.getExpandableListAdapter();
        assertEquals("李四", ranking.getGroup(0).getName());
        assertEquals(2, ranking.getGroup(0).getTotal());
        assertEquals("王五", ranking.getGroup(1).getName());
        assertEquals(1, ranking.getGroup(1).getTotal());
        assertEquals("张三", ranking.getGroup(2).getName());
        assertEquals(0, ranking.getGroup(2).getTotal());
        ChartData chart = ranking.getChild(0, 0); // the first member's chart: one message in each scene
        // Each scene title is a key in the details map, and a scene with no messages still maps to
        // 0 rather than being absent.
        assertEquals(Integer.valueOf(1), chart.getDetails().get("场景一：急诊就诊"));
        assertEquals(Integer.valueOf(1), chart.getDetails().get("场景二：辅助检查"));
        assertEquals(Integer.valueOf(0), chart.getDetails().get("场景三：治疗与转归"));
    }
}
