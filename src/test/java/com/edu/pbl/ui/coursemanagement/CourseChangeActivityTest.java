package com.edu.pbl.ui.coursemanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Teacher app, by touch from the login: a new inner course with a case and a time slot, then edited. */
@RunWith(TeacherTestRunner.class)
public class CourseChangeActivityTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Adds the slot that the picker offers, from its time page, and saves the slots. */
    static void addTimeSlot(Activity change, int id) throws Exception {
        Touch.tap(change, id);
        DiscussDatetimeActivity picker = Touch.next(change, DiscussDatetimeActivity.class);
        picker.recreate(); // the phone is turned: the screen is built anew from its saved state
        Touch.idleFor(0);
        DiscussDatetimeActivity times = ((ActivityController<DiscussDatetimeActivity>) ReflectionHelpers.getField(
                shadowOf(picker), "controller")).get();
        Touch.tap(((TabLayout) times.findViewById(R.id.dateTimeTabLayout)).getTabAt(1).view);
        View pager = times.findViewById(R.id.datetimeViewPager);
        Touch.waitRunning(() -> {
            Touch.frames(pager, 16);
            return pager.getScrollX() == pager.getWidth();
        });
        // the time page's 添加 (the date page keeps its own, hidden, under the same id)
        Touch.tap(times.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.btnAdd));
        Touch.tap(times, R.id.btn_bar);
        Touch.back(times, change);
    }

    @Test
    public void newInnerCourseIsListedAndEdited() throws Exception {
        LandingActivity landing = Touch.signIn("T001");
        Touch.tap(landing, R.id.tab_course);
        RecyclerView list = landing.findViewById(R.id.rv_course_manage_content);
        Touch.waitRunning(() -> list.getChildCount() == 1);

        CourseChangeActivity change = CourseTestSupport.fromCreateMenu(landing, R.id.ll_create_inner_course_bg,
                CourseChangeActivity.class);
        Touch.type(change, R.id.et_course_change_name, "第二次PBL课");
        Touch.tap(change, R.id.rl_course_change_case_bg);
        MedicalCaseListActivity cases = Touch.next(change, MedicalCaseListActivity.class);
        RecyclerView caseList = cases.findViewById(R.id.MedicalCaseList);
        Touch.waitRunning(() -> caseList.getChildCount() == 1);
        Touch.tap(caseList.getChildAt(0).findViewById(R.id.layoutMedicalCaseItem));
        Touch.back(cases, change);
        addTimeSlot(change, R.id.tv_course_change_time_add);
        Touch.tap(change, R.id.btn_bar);
        Touch.waitRunning(change::isFinishing);
        Touch.waitRunning(() -> list.getChildCount() == 2);

        // the new course has not started: its teacher edits its name and slots from its detail
        Touch.tap(list.getChildAt(1));
        Touch.allow(landing); // the first tap on a course asks for storage and camera
        Touch.tap(list.getChildAt(1));
        CourseDetailActivity detail = Touch.next(landing, CourseDetailActivity.class);
        TextView name = detail.findViewById(R.id.name);
        Touch.waitRunning(() -> "第二次PBL课".contentEquals(name.getText()));
        Touch.tap(detail, R.id.editBtn);
        CourseChangeActivity edit = Touch.next(detail, CourseChangeActivity.class);
        Touch.type(edit, R.id.et_course_change_name, "第二次PBL课（改）");
        RecyclerView slots = edit.findViewById(R.id.rv_course_change_time);
        Touch.tap(slots.getChildAt(0).findViewById(R.id.btnDelete));
        assertEquals(0, slots.getAdapter().getItemCount());
        addTimeSlot(edit, R.id.tv_course_change_time_add);
        Touch.tap(edit, R.id.btn_bar);
        Touch.waitRunning(edit::isFinishing);
        Touch.back(edit, detail);
        Touch.waitRunning(() -> "第二次PBL课（改）".contentEquals(name.getText()));
        assertEquals(new DiscussDateTimeItemModel().getDescription().substring(0, 10),
                ((TextView) detail.findViewById(R.id.time)).getText().toString().substring(0, 10));
    }
}
