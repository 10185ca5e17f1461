/*
 * Checks that a reflection written by S002 from the room's evaluate menu is saved on the server as
 * S002's own. The test goes from EvaluateActivity to ReflectionActivity and waits for the
 * reflection screen to finish. It then queries S002's self-check entries.
 */
package com.edu.pbl.ui.evaluate;

import static org.junit.Assert.assertEquals;

import com.edu.pbl.Touch;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.RoomSupport;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    @After
    public void tearDown() {
        RoomSupport.leave();
    }

    /** A student opens 评价 from the room's menu and writes his reflection; it comes back as his. */
    @Test
    public void studentWritesTheReflection() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S002");
        RoomSupport.menu(room, R.id.evaluate);
        EvaluateActivity evaluate = Touch.next(room, EvaluateActivity.class);
        // The student's evaluate screen is expected to show the teacher-evaluation row, which is
        // looked up without being tapped.
        Touch.find(R.id.tvTeacherEvaluate);
        Touch.tap(evaluate, R.id.tvReflection);
        ReflectionActivity reflection = Touch.next(evaluate, ReflectionActivity.class);
        Touch.type(reflection, R.id.et_reflection_content, "本次讨论中鉴别诊断考虑不够全面");
        Touch.tap(reflection, R.id.btn_bar);
        Touch.waitUntil(reflection::isFinishing);

        // The first self-check entry returned for S002 is expected to carry the text typed above.
        JSONObject mine = RoomSupport.call("EvaluationSelfcheck", "queryMyEvaluationSelfcheck",
                new JSONObject().put("employeeID", "S002"), RoomSupport.login("S002")).getJSONArray("data").getJSONObject(0);
        assertEquals("本次讨论中鉴别诊断考虑不够全面", mine.getString("description"));
    }
}
