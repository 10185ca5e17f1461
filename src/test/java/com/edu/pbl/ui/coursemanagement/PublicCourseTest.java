/*
 * Signs in as T001, opens the seeded notice from the public-course notice list and turns it into a
 * course on the course form, which arrives holding the notice's one time slot. A second slot is
 * added with the shared helper before saving. The course is then found in the own public-course
 * tab, where its detail shows both slots and no students, and an address saved from the detail's
 * edit form must appear on the detail after going back.
 */
package com.edu.pbl.ui.coursemanagement;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** Teacher app, by touch from the login: a public course made from its notice with one more time slot, then edited. */
@RunWith(TeacherTestRunner.class)
public class PublicCourseTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void publicCourseIsMadeFromItsNoticeAndEdited() throws Exception {
        LandingActivity landing = Touch.signIn("T001");
        Touch.tap(landing, R.id.tab_course);
        NoticeListActivity notices = CourseTestSupport.fromCreateMenu(landing, R.id.ll_create_public_course_bg,
                NoticeListActivity.class);
        ListView list = notices.findViewById(R.id.classAnnounceListView);
        // The seed holds exactly one notice of T001's, which is tapped as row 0.
        Touch.waitRunning(() -> list.getChildCount() == 1);
        Touch.tap(list.getChildAt(0).findViewById(R.id.layoutCaseDetails));
        CourseChangeActivity change = Touch.next(notices, CourseChangeActivity.class);
        RecyclerView slots = change.findViewById(R.id.rv_course_change_time);
        assertEquals(1, slots.getAdapter().getItemCount()); // the notice's slot
        CourseChangeActivityTest.addTimeSlot(change, R.id.tv_course_change_time_add);
        // The helper adds to the notice's slot rather than replacing it: 1 slot becomes 2.
        assertEquals(2, slots.getAdapter().getItemCount());
        Touch.tap(change, R.id.btn_bar);
        Touch.waitRunning(change::isFinishing);

        Touch.tap(landing, R.id.tv_course_manage_tab_self_public_course);
        RecyclerView courses = landing.findViewById(R.id.rv_course_manage_content);
        Touch.waitRunning(() -> courses.getChildCount() == 1);
        Touch.tap(courses.getChildAt(0));
        // The first tap raises the permission request; allow answers it and the second tap opens
        // the detail.
        Touch.allow(landing);
        Touch.tap(courses.getChildAt(0));
        CourseDetailActivity detail = Touch.next(landing, CourseDetailActivity.class);
        TextView time = detail.findViewById(R.id.time);
        // The time view lists the slots one per line, so two lines mean both saved slots; the wait
        // also covers the detail's data loading.
        Touch.waitRunning(() -> time.getText().toString().split("\n").length == 2);
        assertEquals("", ((TextView) detail.findViewById(R.id.student)).getText().toString()); // nobody picked
        Touch.tap(detail, R.id.editBtn);
        CourseChangeActivity edit = Touch.next(detail, CourseChangeActivity.class);
        Touch.type(edit, R.id.et_course_change_address, "教学楼302");
        Touch.tap(edit, R.id.btn_bar);
        Touch.waitRunning(edit::isFinishing);
        // The detail must show the new address after the edit form closes, without being reopened.
        Touch.back(edit, detail);
        Touch.waitRunning(() -> "教学楼302".contentEquals(((TextView) detail.findViewById(R.id.address)).getText()));
    }
}
