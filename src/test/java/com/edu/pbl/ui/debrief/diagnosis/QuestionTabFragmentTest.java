package com.edu.pbl.ui.debrief.diagnosis;

import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.call;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.confirm;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.enterRoom;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.finish;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.idleUntil;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.openTab;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.scope;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.AnswerQuestionActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.QuestionEditActivity;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QuestionTabFragmentTest {
    private ActivityController<DebriefNewActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        finish();
    }

    private static JSONObject caseQuestion() throws Exception {
        return call("MedicalClassKeyword", "queryTeacherQuestion", scope(1)).getJSONArray("data").getJSONObject(0);
    }

    private static View row(RecyclerView list) {
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The leader sees the case's question, moves it to homework and answers it. */
    @Test
    public void leaderMovesTheCaseQuestionToHomeworkAndAnswersIt() throws Exception {
        signIn("S001");
        controller = enterRoom(1, false);
        DebriefNewActivity room = controller.get();
        QuestionTabFragment tab = openTab(room, "问题", QuestionTabFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_case_question);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("急性胸痛需要鉴别哪些疾病？", ((TextView) row(list).findViewById(R.id.tv_case_question)).getText().toString());

        row(list).findViewById(R.id.iv_case_question_set_homework).performClick();
        confirm();
        idleUntil(() -> {
            try {
                return caseQuestion().getInt("isTransferredHomework") == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        row(list).findViewById(R.id.tv_question_add_answer).performClick();
        Intent intent = shadowOf(room).getNextStartedActivityForResult().intent;
        AnswerQuestionActivity answer = Robolectric.buildActivity(AnswerQuestionActivity.class, intent).setup().get();
        ((EditText) answer.findViewById(R.id.et_answer_result)).setText("急性冠脉综合征与主动脉夹层");
        answer.findViewById(R.id.btn_bar).performClick();
        idleUntil(answer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
        assertEquals("急性冠脉综合征与主动脉夹层",
                caseQuestion().getJSONArray("questionAnswer").getJSONObject(0).getString("answer"));
    }

    /** In basic mode the leader starts on the group tab and adds a block of questions of the team's own. */
    @Test
    public void leaderAddsAGroupQuestionBlockInBasicMode() throws Exception {
        signIn("S001");
        controller = enterRoom(1, true);
        DebriefNewActivity room = controller.get();
        QuestionTabFragment tab = openTab(room, "问题", QuestionTabFragment.class);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_add_question_bg).getVisibility());

        tab.getView().findViewById(R.id.tv_add_question).performClick();
        ShadowActivity.IntentForResult started = shadowOf(room).getNextStartedActivityForResult();
        QuestionEditActivity editor = Robolectric.buildActivity(QuestionEditActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_edit_question_add)).setText("胸痛的危险分层有哪些指标？");
        editor.findViewById(R.id.btn_bar).performClick();
        idleUntil(editor::isFinishing);
        shadowOf(room).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        RecyclerView blocks = tab.getView().findViewById(R.id.rv_group_question);
        idleUntil(() -> blocks.getAdapter().getItemCount() == 1);
        JSONObject block = call("MedicalClassKeyword", "queryGroupQuestion", scope(1)).getJSONArray("data").getJSONObject(0);
        assertEquals("胸痛的危险分层有哪些指标？", block.getJSONArray("questionList").getJSONObject(0).getString("question"));
    }
}
