/*
 * Signs in as T001, opens the inner-course form from the create menu, and from it the teacher
 * picker. The picker must list exactly the two seeded teachers, each with name and id, and the one
 * tapped must show by name alone in the form after going back.
 */
package com.edu.pbl.ui.coursemanagement;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Teacher app, by touch from the login: the organization's manager picks a new course's teacher among teachers only. */
@RunWith(TeacherTestRunner.class)
public class InnerClassTeacherActivityTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void managerPicksOnlyTeachers() throws Exception {
        LandingActivity landing = Touch.signIn("T001");
        Touch.tap(landing, R.id.tab_course);
        CourseChangeActivity change = CourseTestSupport.fromCreateMenu(landing, R.id.ll_create_inner_course_bg,
                CourseChangeActivity.class);

        Touch.tap(change, R.id.rl_course_change_teacher_bg);
        InnerClassTeacherActivity teachers = Touch.next(change, InnerClassTeacherActivity.class);
        ListView list = teachers.findViewById(R.id.lvTeacherList);
        // Exactly two rows are waited for, so any extra user listed by the picker would keep this
        // wait from succeeding.
        Touch.waitRunning(() -> list.getChildCount() == 2);
        assertEquals("王老师  （ T001 ）", ((TextView) list.getChildAt(0).findViewById(R.id.tvTeacherInfo)).getText().toString());
        assertEquals("李老师  （ T002 ）", ((TextView) list.getChildAt(1).findViewById(R.id.tvTeacherInfo)).getText().toString());
        // Row 1 is T002; after returning, the form must show that teacher's name without the id
        // that the picker row carries.
        Touch.tap(list.getChildAt(1));
        Touch.back(teachers, change);
        assertEquals("李老师", ((TextView) change.findViewById(R.id.tv_course_change_teacher_name)).getText().toString());
    }
}
