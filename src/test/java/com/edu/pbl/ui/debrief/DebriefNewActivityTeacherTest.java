package com.edu.pbl.ui.debrief;

import static com.edu.pbl.ui.debrief.RoomSupport.call;
import static com.edu.pbl.ui.debrief.RoomSupport.idleUntil;
import static com.edu.pbl.ui.debrief.RoomSupport.login;
import static com.edu.pbl.ui.debrief.RoomSupport.roomIntent;
import static com.edu.pbl.ui.debrief.RoomSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.database.MessageDatabaseManager;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The room in the teacher app. */
@RunWith(TeacherTestRunner.class)
public class DebriefNewActivityTeacherTest {
    private ActivityController<DebriefNewActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MessageDatabaseManager.getInstance(RoomSupport.context).closeDatabase();
        StubServer.stop();
    }

    /** Scene moves stay local and within the team's progress; the chat tab's menu is the member filter. */
    @Test
    public void teacherBrowsesScenesUpToTheProgressAndFiltersTheChat() throws Exception {
        signIn("T001");
        call("MedicalClassGroup", "changeScenario", new JSONObject().put("medicalClassID", 1)
                .put("medicalClassGroupID", 1).put("medicalCaseScenarioID", 2), login("S001"));
        controller = Robolectric.buildActivity(DebriefNewActivity.class,
                roomIntent(DebriefNewActivity.class, 2, false, 0)).setup();
        DebriefNewActivity room = controller.get();
        idleUntil(() -> room.getScenarioId() == 2 && DebriefNewActivityTest.tabTitles(room).size() == 4);
        assertFalse(room.findViewById(R.id.btnNextSecne).isClickable());

        room.findViewById(R.id.btnBackSecne).performClick();
        idleUntil(() -> room.getScenarioId() == 1);
        assertEquals("场景一：急诊就诊", DebriefNewActivityTest.title(room));
        assertEquals(2, DebriefNewActivityTest.team().getInt("medicalCaseScenarioID"));

        room.findViewById(R.id.btn_bar).performClick();
        PopupWindow menu = shadowOf(room.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.qr_code).getVisibility());
        menu.dismiss();

        room.getViewPager().setCurrentItem(1);
        room.findViewById(R.id.btn_bar).performClick();
        PopupWindow filter = shadowOf(room.getApplication()).getLatestPopupWindow();
        RecyclerView members = filter.getContentView().findViewById(R.id.listDiscussionMember);
        assertEquals(4, members.getAdapter().getItemCount());
    }
}
