package com.edu.pbl.ui.coursemanagement;

import android.widget.ListView;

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

/** Teacher app, by touch from the login: a teacher is offered no other teacher's notice to make a course of. */
@RunWith(TeacherTestRunner.class)
public class NoticeListActivityTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void otherTeachersNoticeIsNotOffered() throws Exception {
        LandingActivity landing = Touch.signIn("T002");
        Touch.tap(landing, R.id.tab_course);
        NoticeListActivity notices = CourseTestSupport.fromCreateMenu(landing, R.id.ll_create_public_course_bg,
                NoticeListActivity.class);
        ListView list = notices.findViewById(R.id.classAnnounceListView);
        Touch.waitRunning(() -> !list.isShown()); // the seed's notice is T001's
    }
}
