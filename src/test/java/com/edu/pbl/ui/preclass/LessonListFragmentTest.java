package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 1, student app: the schedule groups the seeded class by its two days; a class whose group is in a scene opens the room. */
@RunWith(RobolectricTestRunner.class)
public class LessonListFragmentTest {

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
    public void scheduleByDayOpensTheGroupsRoom() throws Exception {
        LandingActivity landing = CourseTestSupport.landing(0);
        ExpandableListView list = landing.findViewById(R.id.lesson_listview);
        CourseTestSupport.waitUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter days = list.getExpandableListAdapter();
        assertEquals(2, days.getGroupCount());
        assertEquals(1, days.getChildrenCount(0));

        days.getChildView(0, 0, false, null, list).findViewById(R.id.rl_lesson_item_bg).performClick();

        CourseTestSupport.waitUntil(() -> shadowOf(landing).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult room = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(DebriefNewActivity.class.getName(), room.intent.getComponent().getClassName());
        assertEquals(1000, room.requestCode);
        assertEquals(1, room.intent.getIntExtra("TEAM_ID", 0));
        assertEquals(1, room.intent.getIntExtra("medicalCaseScenarioID", 0));
        assertEquals("S001", room.intent.getStringExtra("managerId"));
    }
}
