package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.RemindTimeModel;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5, student app: after the teacher's grouping the leader enters the first scene from the class
 * screen; the room opens and the scene's reminder (30 minutes) is stored for the room to read.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterSceneTest {

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.startServer();
        CourseTestSupport.signIn("T001");
        assertTrue(CourseTestSupport.request(cb -> ApiRequests.sendIdRangeRequest(1, 2, 2, CourseTestSupport.context(), cb)).getBoolean("success"));
        CourseTestSupport.signIn("S001");
    }

    @After
    public void tearDown() {
        CourseTestSupport.stopServer();
    }

    @Test
    public void leaderEntersTheFirstScene() throws Exception {
        Intent intent = new Intent(CourseTestSupport.context(), CourseIntroductionActivity.class)
                .putExtra("ID", 1).putExtra("classStatus", 1).putExtra("modelType", false);
        CourseIntroductionActivity course = Robolectric.buildActivity(CourseIntroductionActivity.class, intent).setup().visible().get();
        CourseTestSupport.waitUntil(() -> course.findViewById(R.id.tvEnterScene).isShown());

        long before = System.currentTimeMillis();
        course.findViewById(R.id.tvEnterScene).performClick();
        CourseTestSupport.confirmDialog();
        CourseTestSupport.waitUntil(() -> shadowOf(course).peekNextStartedActivity() != null);

        Intent room = shadowOf(course).getNextStartedActivity();
        assertEquals(DebriefNewActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1, room.getIntExtra("medicalCaseScenarioID", 0));
        List<RemindTimeModel> reminders = JSON.parseArray(UserPrefs.getRemindTimeList(), RemindTimeModel.class);
        assertEquals(1, reminders.size());
        long due = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reminders.get(0).getRemindTime()).getTime();
        assertTrue(Math.abs(due - (before + 30 * 60_000L)) < 120_000L);
    }
}
