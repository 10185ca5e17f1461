package com.edu.pbl.ui.coursemanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 3, teacher app: a new inner course made from the "+" menu, with a case picked from the server, lands in the list. */
@RunWith(TeacherTestRunner.class)
public class CourseChangeActivityTest {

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
    public void newInnerCourseIsListed() throws Exception {
        LandingActivity landing = CourseTestSupport.landing(1);
        RecyclerView list = landing.findViewById(R.id.rv_course_manage_content);
        CourseTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        landing.findViewById(R.id.iv_course_manage_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_create_inner_course_bg).performClick();
        CourseChangeActivity change = CourseTestSupport.follow(landing, CourseChangeActivity.class);
        ((EditText) change.findViewById(R.id.et_course_change_name)).setText("第二次PBL课");

        change.findViewById(R.id.rl_course_change_case_bg).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(change).getNextStartedActivityForResult();
        MedicalCaseListActivity cases = Robolectric.buildActivity(MedicalCaseListActivity.class, pick.intent).setup().visible().get();
        RecyclerView caseList = cases.findViewById(R.id.MedicalCaseList);
        CourseTestSupport.waitUntil(() -> caseList.getAdapter() != null && caseList.getAdapter().getItemCount() == 1);
        CourseTestSupport.clickRow(caseList, 0, R.id.layoutMedicalCaseItem);
        shadowOf(change).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cases).getResultIntent());

        change.findViewById(R.id.tv_course_change_time_add).performClick();
        ShadowActivity.IntentForResult times = shadowOf(change).getNextStartedActivityForResult();
        assertEquals(DiscussDatetimeActivity.class.getName(), times.intent.getComponent().getClassName());
        // what the time picker hands back: one slot tomorrow 09:00-11:00
        DiscussDateTimeItemModel slot = new DiscussDateTimeItemModel();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 2);
        slot.setStart(start.getTime());
        slot.setEnd(end.getTime());
        ArrayList<DiscussDateTimeItemModel> slots = new ArrayList<>();
        slots.add(slot);
        shadowOf(change).receiveResult(times.intent, Activity.RESULT_OK,
                new Intent().putExtra("datetimes", slots));

        change.findViewById(R.id.btn_bar).performClick();
        CourseTestSupport.waitUntil(change::isFinishing);
        CourseTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }
}
