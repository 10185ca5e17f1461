package com.edu.pbl.ui.debrief;

import static com.edu.pbl.ui.debrief.RoomSupport.call;
import static com.edu.pbl.ui.debrief.RoomSupport.idleUntil;
import static com.edu.pbl.ui.debrief.RoomSupport.roomIntent;
import static com.edu.pbl.ui.debrief.RoomSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.edu.pbl.stubserver.StubServer;
import com.edu.pblstudent.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DebriefNewActivityTest {
    private ActivityController<DebriefNewActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StubServer.stop();
    }

    private DebriefNewActivity enter(int progress, boolean basic, int reviewCheck) throws Exception {
        controller = Robolectric.buildActivity(DebriefNewActivity.class,
                roomIntent(DebriefNewActivity.class, progress, basic, reviewCheck)).setup();
        DebriefNewActivity room = controller.get();
        idleUntil(() -> room.getCurrentScenario() != null && tabTitles(room).size() > 3);
        return room;
    }

    static List<String> tabTitles(DebriefNewActivity room) {
        TabLayout tabs = room.findViewById(R.id.debriefTabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    static String title(DebriefNewActivity room) {
        return ((TextView) room.findViewById(R.id.title)).getText().toString();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_confirm).performClick();
    }

    /** The leader enters the clinical room on the first scene and moves the team on to the next. */
    @Test
    public void leaderEntersTheRoomAndMovesTheTeamToTheNextScene() throws Exception {
        signIn("S001");
        DebriefNewActivity room = enter(1, false, 0);
        assertEquals("场景一：急诊就诊", title(room));
        assertEquals(List.of("场景", "讨论", "VINDICATE", "问题", "诊断"), tabTitles(room));

        room.findViewById(R.id.btnNextSecne).performClick();
        confirm();
        idleUntil(() -> room.getScenarioId() == 2);
        assertEquals("场景二：辅助检查", title(room));
        assertEquals(List.of("场景", "讨论", "问题", "诊断"), tabTitles(room));
        JSONObject team = call("MedicalClassGroup", "queryByID", new JSONObject().put("ID", 1),
                RoomSupport.login("S002")).getJSONArray("data").getJSONObject(0);
        assertEquals(2, team.getInt("medicalCaseScenarioID"));
    }
}
