package com.edu.pbl.ui.debrief;

import static com.edu.pbl.ui.debrief.RoomSupport.call;
import static com.edu.pbl.ui.debrief.RoomSupport.login;

import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The room in the teacher app, entered from the login by touch. */
@RunWith(TeacherTestRunner.class)
public class DebriefNewActivityTeacherTest {

    @After
    public void tearDown() {
        RoomSupport.leave();
    }

    /** The teacher goes back from the team's scene to an earlier one. */
    @Test
    public void teacherBrowsesBackToTheFirstScene() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("T001");
        call("MedicalClassGroup", "changeScenario", new JSONObject().put("medicalClassID", 1)
                .put("medicalClassGroupID", 1).put("medicalCaseScenarioID", 2)
                .put("clientTime", "2030-01-01 10:00:00:000"), login("S001"));
        Touch.waitUntil(() -> room.getProgress() == 2);
        Touch.tap(room, R.id.btnNextSecne);
        Touch.waitUntil(() -> "场景二：辅助检查".equals(DebriefNewActivityTest.title(room)));
        Touch.tap(room, R.id.btnBackSecne);
        Touch.waitUntil(() -> "场景一：急诊就诊".equals(DebriefNewActivityTest.title(room)));
    }
}
