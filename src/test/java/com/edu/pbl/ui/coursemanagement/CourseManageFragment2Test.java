package com.edu.pbl.ui.coursemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.ContentApi;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4, student app: the open public course is listed; its notice takes the sign-up to the server. */
@RunWith(RobolectricTestRunner.class)
public class CourseManageFragment2Test {

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.startServer();
        CourseTestSupport.signIn("S004");
    }

    @After
    public void tearDown() {
        CourseTestSupport.stopServer();
    }

    @Test
    public void publicCourseSignUp() throws Exception {
        LandingActivity landing = CourseTestSupport.landing(1);
        RecyclerView list = landing.findViewById(R.id.rv_course_manage_content);
        CourseTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        CourseTestSupport.clickRow(list, 0, 0);
        NoticeDetailActivity notice = CourseTestSupport.follow(landing, NoticeDetailActivity.class);
        TextView name = notice.findViewById(R.id.tv_notice_detail_course_name);
        CourseTestSupport.waitUntil(() -> "公开课：急性胸痛".contentEquals(name.getText()));
        assertTrue(notice.findViewById(R.id.tv_notice_detail_registration).isShown());
        notice.findViewById(R.id.tv_notice_detail_registration).performClick();
        CourseTestSupport.confirmDialog();
        CourseTestSupport.waitUntil(notice::isFinishing);

        // the server kept the sign-up: a second one is refused
        JSONObject again = CourseTestSupport.request(cb -> ContentApi.fetchContent("1", CourseTestSupport.context(), cb));
        assertFalse(again.getBoolean("success"));
        assertEquals("您已报名", again.getString("message"));
    }
}
