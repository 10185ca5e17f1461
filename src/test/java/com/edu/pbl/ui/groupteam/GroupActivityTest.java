package com.edu.pbl.ui.groupteam;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 6, teacher app: the grouping chosen on the screen is what the server keeps (/MedicalClass setGroup). */
@RunWith(TeacherTestRunner.class)
public class GroupActivityTest {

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
    public void groupingIsSaved() throws Exception {
        Intent intent = new Intent(CourseTestSupport.context(), GroupActivity.class)
                .putExtra("ID", 1).putExtra("studentsNum", 4);
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, intent).setup().visible().get();

        screen.findViewById(R.id.rl_group_count_bg).performClick();
        CourseTestSupport.clickRow(screen.findViewById(R.id.rv_group_content), 1, 0);
        ((EditText) screen.findViewById(R.id.groupPeople)).setText("2");
        screen.findViewById(R.id.btnTeamNext).performClick();
        CourseTestSupport.confirmDialog();
        CourseTestSupport.waitUntil(screen::isFinishing);

        JSONObject summary = CourseTestSupport.request(cb -> ApiRequests.sendIntRequestN(1, CourseTestSupport.context(), cb));
        JSONObject course = summary.getJSONArray("data").getJSONObject(0);
        assertEquals(2, course.getInt("membersPerGroup"));
        assertEquals(2, course.getJSONArray("group").length());
    }
}
