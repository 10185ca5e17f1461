package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.RemindTimeModel;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Student app: after the teacher's grouping the new leader opens the class from the schedule, is told of the
 * leadership, and enters the first scene; the room opens and the scene's reminder (30 minutes) is stored. A member of
 * the group then finds the room from the schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterSceneTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
        CourseTestSupport.regroup();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void leaderEntersTheFirstScene() throws Exception {
        CourseIntroductionActivity course = CourseTestSupport.openClassAsLeader("S001");
        long before = System.currentTimeMillis();
        Touch.tap(course.findViewById(R.id.tvEnterScene));
        Touch.tap(Touch.find(R.id.btn_popup_confirm));

        DebriefNewActivity room = Touch.next(course, DebriefNewActivity.class);
        assertEquals(1, room.getIntent().getIntExtra("medicalCaseScenarioID", 0));
        List<RemindTimeModel> reminders = JSON.parseArray(UserPrefs.getRemindTimeList(), RemindTimeModel.class);
        assertEquals(1, reminders.size());
        long due = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reminders.get(0).getRemindTime()).getTime();
        assertTrue(Math.abs(due - (before + 30 * 60_000L)) < 120_000L);

        // S002, of the same group, is sent from the schedule to the room with the group's progress, not the other group's.
        LandingActivity member = Touch.signIn("S002");
        Touch.tap(Touch.find(R.id.rl_lesson_item_bg));
        Touch.waitUntil(() -> shadowOf(member).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(member).getNextStartedActivity().getIntExtra("progress", 0));
    }
}
