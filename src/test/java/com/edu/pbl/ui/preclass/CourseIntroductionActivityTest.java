package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 1 and 5, teacher app: the schedule opens the class screen, whose action button ends the class on the server. */
@RunWith(TeacherTestRunner.class)
public class CourseIntroductionActivityTest {

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.startServer();
        CourseTestSupport.signIn("T001");
    }

    @After
    public void tearDown() {
        CourseTestSupport.stopServer();
    }

    @Test
    public void teacherEndsTheClassFromTheSchedule() throws Exception {
        LandingActivity landing = CourseTestSupport.landing(0);
        ExpandableListView list = landing.findViewById(R.id.lesson_listview);
        CourseTestSupport.waitUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter days = list.getExpandableListAdapter();
        days.getChildView(0, 0, false, null, list).findViewById(R.id.rl_lesson_item_bg).performClick();

        CourseIntroductionActivity course = CourseTestSupport.follow(landing, CourseIntroductionActivity.class);
        TextView action = course.findViewById(R.id.btn_bar);
        CourseTestSupport.waitUntil(() -> "结束课程".contentEquals(action.getText()));
        action.performClick();
        CourseTestSupport.confirmDialog();

        CourseTestSupport.waitUntil(course::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(course).getResultCode());
        JSONObject summary = CourseTestSupport.request(cb -> ApiRequests.sendIntRequestN(1, CourseTestSupport.context(), cb));
        assertEquals(2, summary.getJSONArray("data").getJSONObject(0).getInt("status"));
    }
}
