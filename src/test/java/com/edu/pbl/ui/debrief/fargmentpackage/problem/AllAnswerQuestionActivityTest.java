/*
 * Checks that the leader's common answer to a homework question, written from the room's task
 * menu, is stored with its text and at least one source member. The homework is added through
 * RoomSupport.call as S001 before the room is entered. The screens are then driven by touch, and
 * the result is read back from the server with queryMyGroupHomeWork.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.edu.pbl.Touch;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.RoomSupport;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.homework.homework.SelectSupporterActivity;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AllAnswerQuestionActivityTest {

    @After
    public void tearDown() {
        RoomSupport.leave();
    }

    /** The leader writes the team's common answer to a homework question, naming a member as its source (意见来源). */
    @Test
    public void leaderWritesTheTeamsCommonAnswer() throws Exception {
        RoomSupport.startServer(); // the leader's other device adds the homework before this one signs in
        // The member list holds a single "add" action for S001, so the leader is named on the
        // question added here.
        RoomSupport.call("HomeWork", "add", new JSONObject().put("question", "急性胸痛需要鉴别哪些疾病？")
                .put("medicalClassID", 1).put("medicalClassGroupID", 1).put("employeeID", "S001")
                .put("member", new JSONArray().put(new JSONObject().put("action", "add").put("employeeID", "S001"))),
                RoomSupport.login("S001"));
        DebriefNewActivity room = RoomSupport.enter("S001");
        RoomSupport.menu(room, R.id.task);
        HomeWorkActivity homework = Touch.next(room, HomeWorkActivity.class);
        // Runs 500 ms of frames so that a first-time guide has time to appear before the windows
        // are checked.
        Touch.frames(homework.getWindow().getDecorView(), 500);
        // The guide may sit in a window of its own, so every root view in WindowManagerGlobal's
        // private mViews list is scanned. The list is copied first because tapping the guide can
        // remove its window while the loop is still running.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : new ArrayList<>(windows)) {
            if (window.findViewById(R.id.imgGuidance) != null && window.findViewById(R.id.imgGuidance).isShown()) {
                Touch.tap(window.findViewById(R.id.imgGuidance)); // the first-time guide, when it shows
            }
        }
        Touch.tap(Touch.find(R.id.tv_new_homework_question_all_answer_add));
        AllAnswerQuestionActivity answer = Touch.next(homework, AllAnswerQuestionActivity.class);
        Touch.type(answer, R.id.et_answer_result, "需鉴别急性冠脉综合征、主动脉夹层和肺栓塞");
        Touch.tap(answer, R.id.ll_answer_question_supporter_bg);
        SelectSupporterActivity supporters = Touch.next(answer, SelectSupporterActivity.class);
        // Choosing all members gives the answer at least one source, which the last assertion
        // requires.
        Touch.tap(Touch.find(R.id.activity_select_ll_all));
        Touch.tap(supporters, R.id.btn_bar);
        Touch.back(supporters, answer);
        Touch.tap(answer, R.id.btn_bar);
        // The answer screen finishing marks the save as done before the server is queried.
        Touch.waitUntil(answer::isFinishing);

        // Reads the first homework returned for class 1, group 1, scenario 1, which the test
        // expects to be the question added above, and takes its commonViewObject.
        JSONObject common = RoomSupport.call("HomeWork", "queryMyGroupHomeWork", new JSONObject().put("medicalClassID", 1)
                .put("medicalClassGroupID", 1).put("medicalCaseScenarioID", 1).put("employeeID", "S001"), RoomSupport.login("S001"))
                .getJSONArray("data").getJSONObject(0).getJSONObject("commonViewObject");
        assertEquals("需鉴别急性冠脉综合征、主动脉夹层和肺栓塞", common.getString("commonView"));
        assertTrue(common.getJSONArray("adviceOriginList").length() > 0);
    }
}
