/*
 * Drives the student app against the stub server as S004, started before and stopped after the
 * test. The student opens the course tab, checks that the filter popup hides its teacher section,
 * then signs up for the one listed public course from its notice. A second visit to the same
 * notice checks that the sign-up was stored, because the registration control is hidden once the
 * reloaded notice has drawn its data.
 */
package com.edu.pbl.ui.coursemanagement;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Student app, by touch from the login: the open public course is listed and its notice takes the sign-up. */
@RunWith(RobolectricTestRunner.class)
public class CourseManageFragment2Test {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void publicCourseSignUp() throws Exception {
        // S004 sees exactly one course in the list, which every later tap takes as row 0.
        LandingActivity landing = Touch.signIn("S004");
        Touch.tap(landing, R.id.tab_course);
        RecyclerView list = landing.findViewById(R.id.rv_course_manage_content);
        Touch.waitRunning(() -> list.getChildCount() == 1);

        // the filter offers the student only the public courses' states
        Touch.tap(landing, R.id.iv_course_manage_content_screen);
        View commit = Touch.find(R.id.btn_screen_course_commit);
        // The popup is cancelled rather than committed, so no filter is applied before the row is
        // tapped below.
        assertFalse(commit.getRootView().findViewById(R.id.ll_screen_course_teacher_bg).isShown());
        Touch.tap(commit.getRootView().findViewById(R.id.btn_screen_course_cancel));

        Touch.tap(list.getChildAt(0));
        NoticeDetailActivity notice = Touch.next(landing, NoticeDetailActivity.class);
        TextView name = notice.findViewById(R.id.tv_notice_detail_course_name);
        // Waiting for the seeded course name means the notice's data has loaded before the sign-up
        // control is tapped.
        Touch.waitRunning(() -> "公开课：急性胸痛".contentEquals(name.getText()));
        Touch.tap(notice, R.id.tv_notice_detail_registration);
        // Confirming the popup sends the sign-up; the notice screen then closes on its own, which
        // the wait below relies on.
        Touch.tap(Touch.dialog().findViewById(R.id.btn_popup_confirm));
        Touch.waitRunning(notice::isFinishing);
        Touch.back(notice, landing);

        // the server kept the sign-up: the notice no longer offers it
        Touch.tap(list.getChildAt(0));
        NoticeDetailActivity again = Touch.next(landing, NoticeDetailActivity.class);
        // The share icon being shown marks the reloaded notice as drawn, so the
        // hidden-registration check is not made against a screen still loading.
        Touch.waitRunning(() -> again.findViewById(R.id.iv_notice_detail_share).isShown());
        assertFalse(again.findViewById(R.id.tv_notice_detail_registration).isShown());
    }
}
