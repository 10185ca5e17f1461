/*
 * Drives the teacher app from sign-in as T002, whose inner-course list starts with one course that
 * is T001's. The private filter helper opens the side popup, taps the given chips and commits
 * them, and the first test checks that the list empties or refills accordingly before opening the
 * remaining course's detail to check its labels and that editing is hidden. The second test
 * narrows the same list through the search field and the keyboard's action key instead of the
 * popup.
 */
package com.edu.pbl.ui.coursemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Teacher app, by touch from the login: the inner-course filter follows the server's teachers; a course opens its detail. */
@RunWith(TeacherTestRunner.class)
public class CourseManageFragmentTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Taps the filter chips in the side popup (each tap turns one on or off) and commits them. */
    private static void filter(LandingActivity landing, int... chips) throws Exception {
        Touch.tap(landing, R.id.iv_course_manage_content_screen);
        View commit = Touch.find(R.id.btn_screen_course_commit);
        // The other-public section must stay hidden while the inner-course list is shown, and this
        // is checked on each opening of the popup.
        assertFalse(commit.getRootView().findViewById(R.id.ll_screen_course_other_public_bg).isShown());
        // Each chip id is tapped once, in the order given; with no chips the popup is committed as
        // it stands.
        for (int chip : chips) {
            Touch.tap(Touch.find(chip));
        }
        Touch.tap(commit);
    }

    @Test
    public void otherTeachersCourseIsFilteredAndOpens() throws Exception {
        LandingActivity landing = Touch.signIn("T002");
        Touch.tap(landing, R.id.tab_course);
        RecyclerView list = landing.findViewById(R.id.rv_course_manage_content);
        Touch.waitRunning(() -> list.getChildCount() == 1); // 全部: T001's class

        // Own courses only: T002 has none in the seed, so the empty-data view must appear.
        filter(landing, R.id.tv_screen_course_teacher_only_self);
        Touch.waitRunning(() -> landing.findViewById(R.id.ll_course_manage_no_data).isShown());
        // The own-courses chip is tapped again together with the other-teachers chip; the wait
        // expects the list shown again with T001's course as its single row.
        filter(landing, R.id.tv_screen_course_teacher_only_self, R.id.tv_screen_course_teacher_other);
        Touch.waitRunning(() -> list.isShown() && list.getChildCount() == 1);
        // The row carries the short model tag whose full form the detail shows below.
        assertEquals("临床", ((TextView) list.getChildAt(0).findViewById(R.id.rtv_item_course_model_type)).getText().toString());

        // The first tap only raises the permission request that allow answers; the second tap is
        // the one that opens the detail.
        Touch.tap(list.getChildAt(0));
        Touch.allow(landing);
        Touch.tap(list.getChildAt(0));
        CourseDetailActivity detail = Touch.next(landing, CourseDetailActivity.class);
        Touch.waitRunning(() -> "PBL示范课".contentEquals(((TextView) detail.findViewById(R.id.name)).getText()));
        assertEquals("内部课程", ((TextView) detail.findViewById(R.id.tvClassType)).getText().toString());
        assertEquals("临床PBL", ((TextView) detail.findViewById(R.id.tvModelType)).getText().toString());
        assertFalse(detail.findViewById(R.id.editBtn).isShown()); // started, and not his
        assertTrue(detail.findViewById(R.id.time).isShown());
    }

    /** A name typed in the search field and sent with the keyboard's search key leaves only the courses it names. */
    @Test
    public void keyboardSearchListsOnlyTheNamedCourse() throws Exception {
        LandingActivity landing = Touch.signIn("T002");
        Touch.tap(landing, R.id.tab_course);
        RecyclerView list = landing.findViewById(R.id.rv_course_manage_content);
        Touch.waitRunning(() -> list.getChildCount() == 1);
        TextView search = landing.findViewById(R.id.et_course_manage_content_keyword);

        // A keyword no seeded course contains: after the search action the list gives way to the
        // empty-data view.
        Touch.type(search, "外科");
        Touch.pressAction(search);
        Touch.waitRunning(() -> landing.findViewById(R.id.ll_course_manage_no_data).isShown());
        // A keyword from the seeded course's name brings that course back as the only row.
        Touch.type(search, "示范");
        Touch.pressAction(search);
        Touch.waitRunning(() -> list.isShown() && list.getChildCount() == 1);
        assertEquals("PBL示范课", ((TextView) list.getChildAt(0).findViewById(R.id.tv_course_name)).getText().toString());
    }
}
