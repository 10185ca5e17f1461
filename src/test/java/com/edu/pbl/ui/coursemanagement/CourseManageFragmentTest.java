package com.edu.pbl.ui.coursemanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Job 3, teacher app: the inner-course tab lists the organization's class; a tap opens its detail from the server. */
@RunWith(TeacherTestRunner.class)
public class CourseManageFragmentTest {

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.startServer();
        CourseTestSupport.signIn("T001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        CourseTestSupport.stopServer();
    }

    @Test
    public void innerCourseOpensItsDetail() throws Exception {
        LandingActivity landing = CourseTestSupport.landing(1);
        RecyclerView list = landing.findViewById(R.id.rv_course_manage_content);
        CourseTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        CourseTestSupport.clickRow(list, 0, 0);

        CourseDetailActivity detail = CourseTestSupport.follow(landing, CourseDetailActivity.class);
        CourseTestSupport.waitUntil(() -> "PBL示范课".contentEquals(((TextView) detail.findViewById(R.id.name)).getText()));
        assertEquals("急性胸痛", ((TextView) detail.findViewById(R.id.bingLi)).getText().toString());
    }
}
