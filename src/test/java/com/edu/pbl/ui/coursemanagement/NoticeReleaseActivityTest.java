/*
 * Signs in as T001 and fills a public-course notice: name, student limit, the one seeded case, and
 * a time slot added through the helper shared with CourseChangeActivityTest. The sign-up end time
 * is set through two dialogs confirmed with their preset values, and the notice is published. The
 * test then finds the notice in the own public-course tab with its model tag, and in the notice
 * list offered for making a course, where its details show the limit entered.
 */
package com.edu.pbl.ui.coursemanagement;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.organization.OrganizationTestSupport;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Teacher app, by touch from the login: a public course's notice published with its student count and course mode. */
@RunWith(TeacherTestRunner.class)
public class NoticeReleaseActivityTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void noticeIsPublishedWithItsStudentCount() throws Exception {
        LandingActivity landing = Touch.signIn("T001");
        Touch.tap(landing, R.id.tab_course);
        NoticeReleaseActivity release = CourseTestSupport.fromCreateMenu(landing, R.id.ll_create_public_course_notice_bg,
                NoticeReleaseActivity.class);
        Touch.type(release, R.id.et_notice_release_course_name, "公开课：腹痛");
        // This limit is the value read back from the notice's details at the end of the test.
        Touch.type(release, R.id.tv_notice_release_student_count, "20");
        Touch.tap(release, R.id.rl_notice_release_case_bg);
        MedicalCaseListActivity cases = Touch.next(release, MedicalCaseListActivity.class);
        RecyclerView caseList = cases.findViewById(R.id.MedicalCaseList);
        Touch.waitRunning(() -> caseList.getChildCount() == 1);
        Touch.tap(caseList.getChildAt(0).findViewById(R.id.layoutMedicalCaseItem));
        Touch.back(cases, release);
        // The shared time-slot helper is given the notice form's own add-button id in place of the
        // course form's.
        CourseChangeActivityTest.addTimeSlot(release, R.id.tv_notice_release_add_time);
        Touch.tap(release, R.id.rl_notice_release_end_time_bg); // the sign-up ends now: its date, then its time
        Touch.tap(((AlertDialog) Touch.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Touch.tap(((AlertDialog) Touch.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Touch.tap(release, R.id.btn_bar);
        // Publishing closes the form; the wait lets it finish before the landing screen is used
        // again.
        Touch.waitRunning(release::isFinishing);

        // the notice keeps the teacher's course mode: its row in 我的公开课 carries the tag that its detail names
        Touch.tap(landing, R.id.tv_course_manage_tab_self_public_course);
        // The row is looked up by course name rather than by position in the list.
        View course = OrganizationTestSupport.row(landing.findViewById(R.id.rv_course_manage_content), "公开课：腹痛");
        assertEquals("临床", ((TextView) course.findViewById(R.id.rtv_item_course_model_type)).getText().toString());

        // the notice is offered for a course, with its count
        NoticeListActivity notices = CourseTestSupport.fromCreateMenu(landing, R.id.ll_create_public_course_bg,
                NoticeListActivity.class);
        ListView list = notices.findViewById(R.id.classAnnounceListView);
        // Two rows: the seed's notice first and the new notice second, which is the row read
        // below.
        Touch.waitRunning(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("公开课：腹痛", ((TextView) row.findViewById(R.id.tvClassName)).getText().toString());
        // Opening the details shows the limit in a view found by id anywhere on screen, expected
        // to read the count typed above.
        Touch.tap(row.findViewById(R.id.layoutShowCaseDetails));
        assertEquals("20", ((TextView) Touch.find(R.id.tvLimitNumber)).getText().toString());
    }
}
