/*
 * Runs the teacher app under TeacherTestRunner against a stub server. setUp creates a new class
 * with four students and one teacher, scheduled for today, and the test groups that class from its
 * class screen into two groups. The class is then read back through ApiRequests.getClassDetails to
 * check the members per group and the number of groups. StubServer.stop in tearDown ends the
 * server that Start.startServer started.
 */
package com.edu.pbl.ui.groupteam;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.CourseIntroductionActivity;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pblstudent.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Teacher app: a new class of four students, not grouped yet, is grouped from its class screen. */
@RunWith(TeacherTestRunner.class)
public class GroupActivityTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
        JSONArray students = new JSONArray();
        for (String student : new String[]{"S001", "S002", "S003", "S004"}) {
            // Each student is added with role 2 and the teacher below with role 1, each as an
            // "add" action in the lists sent with MedicalClass add.
            students.put(new JSONObject().put("action", "add").put("role", 2).put("employeeID", student));
        }
        // The class is scheduled for today's date in the device's default time zone, 14:00 to
        // 16:00, and the test then looks for it by name on the teacher's landing screen.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        CourseTestSupport.fromPhone("T001", "MedicalClass", "add", new JSONObject().put("name", "PBL新课")
                .put("address", "教学楼302").put("medicalCaseID", 1).put("type", 1).put("biasType", 1).put("publicClassID", "0")
                .put("organizationUUID", "5e0c1d2f3a4b5c6d7e8f90a1b2c3d4e5").put("employeeID", "T001").put("student", students)
                .put("teacher", new JSONArray().put(new JSONObject().put("action", "add").put("role", 1).put("employeeID", "T001")))
                .put("time", new JSONArray().put(new JSONObject().put("action", "add").put("day", today)
                        .put("startTime", "14:00:00").put("endTime", "16:00:00"))));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void studentsAreCountedAndGrouped() throws Exception {
        LandingActivity landing = Touch.signIn("T001");
        View name = CourseTestSupport.text(landing.findViewById(R.id.lesson_listview), "PBL新课");
        while (name.findViewById(R.id.rl_lesson_item_bg) == null) {
            name = (View) name.getParent(); // up to the schedule row that holds the name
        }
        Touch.tap(name.findViewById(R.id.rl_lesson_item_bg));
        CourseIntroductionActivity course = CourseTestSupport.shown(Touch.next(landing, CourseIntroductionActivity.class));
        Touch.tap(Touch.find(R.id.imgGuidance)); // the first-time guide
        Touch.tap(course.findViewById(R.id.tvGroup));

        GroupActivity screen = Touch.next(course, GroupActivity.class);
        // The four students added in setUp give the count label 4.
        assertEquals("学员总数：4人", ((TextView) screen.findViewById(R.id.peopleNum)).getText().toString());
        Touch.tap(screen, R.id.rl_group_count_bg);
        RecyclerView counts = screen.findViewById(R.id.rv_group_content);
        // Choosing 2组 makes the label read 2. With four students, that is also the members per
        // group asserted at the end.
        Touch.tap(CourseTestSupport.text(counts, "2组"));
        assertEquals("2", ((TextView) screen.findViewById(R.id.groupPeople)).getText().toString());
        Touch.tap(screen, R.id.btnTeamNext);
        Touch.tap(Touch.find(R.id.btn_popup_confirm));
        Touch.waitUntil(screen::isFinishing);

        // The class is read as ID 2, the ID this test expects the stub server to give the class
        // added in setUp.
        JSONObject summary = CourseTestSupport.request(cb -> ApiRequests.getClassDetails(2, CourseTestSupport.context(), cb));
        JSONObject grouped = summary.getJSONArray("data").getJSONObject(0);
        assertEquals(2, grouped.getInt("membersPerGroup"));
        // Four students at two per group give two groups.
        assertEquals(2, grouped.getJSONArray("group").length());
    }
}
