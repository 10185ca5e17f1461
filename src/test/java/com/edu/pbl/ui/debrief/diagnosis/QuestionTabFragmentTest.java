/*
 * Drives the question tab of a basic class's room as leader S001, after member S002 has submitted
 * a keyword straight to the server, so the keyword chooser has something to offer. Each test
 * enters the room, submits 胸痛 as S002 and opens the question tab. It then goes through the
 * question editor, keyword chooser and answer screens, returning with Touch.back after each one.
 * Results are checked on the room's own views rather than on the server.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import static com.edu.pbl.ui.debrief.RoomSupport.call;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.call;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.scope;

import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pbl.Touch;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.RoomSupport;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.AnswerQuestionActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.KeywordChooseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.QuestionEditActivity;
import com.edu.pblstudent.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionTabFragmentTest {

    @After
    public void tearDown() {
        RoomSupport.leave();
    }

    /** A member submits the keyword from her phone. */
    private static void submitKeyword(String keyword) throws Exception {
        // Signs in S002 and keeps the returned value, so both requests are sent as that member and
        // the keyword is another member's, not the leader's.
        String member = RoomSupport.login("S002");
        // Of the two statically imported call methods, this four-argument call resolves to
        // RoomSupport.call. scope(1) carries class 1, group 1, scenario 1 and the employee id from
        // UserPrefs, and keywordList adds a single "add" action.
        call("MedicalClassKeyword", "updateKeyword", scope(1).put("keywordList",
                new JSONArray().put(new JSONObject().put("action", "add").put("keyword", keyword))), member);
        // The keyword is first sent with updateKeyword and then finished with finishSubmitKeyword,
        // always in that order.
        call("MedicalClassKeyword", "finishSubmitKeyword", scope(1), member);
    }

    /**
     * The leader adds a block (添加) with a keyword chosen through 选择关键词 and a question of the team's own, answers
     * it (作答) and reopens both editors.
     */
    @Test
    public void leaderAddsAndAnswersAGroupQuestion() throws Exception {
        DebriefNewActivity room = WorkTabs.enter("S001", true);
        // Submitted after entering the room, because WorkTabs.enter is what starts the server and
        // sets the class type.
        submitKeyword("胸痛");
        Touch.tap(WorkTabs.tab(room, "问题", R.id.tv_add_question));
        QuestionEditActivity editor = Touch.next(room, QuestionEditActivity.class);
        // With no keyword attached yet, the editor shows a tip, and tapping it opens the keyword
        // chooser.
        Touch.tap(editor, R.id.tv_add_question_no_keyword_tip);
        KeywordChooseActivity choose = Touch.next(editor, KeywordChooseActivity.class);
        Touch.tap(WorkTabs.seen(choose, R.id.tv_choose_keyword));
        Touch.tap(choose, R.id.btn_bar);
        Touch.back(choose, editor);
        ViewGroup chips = editor.findViewById(R.id.mgv_add_question_keyword);
        // The chosen keyword comes back as the first chip in the editor's keyword group, and
        // waiting on its text confirms the choice before the question is typed.
        Touch.waitUntil(() -> chips.isShown() && "胸痛".contentEquals(((TextView) chips.getChildAt(0)).getText()));
        Touch.type(editor, R.id.et_edit_question_add, "胸痛的危险分层有哪些指标？");
        // The IME action adds the question text to the block, and btn_bar then saves it.
        Touch.pressAction(editor.findViewById(R.id.et_edit_question_add));
        Touch.tap(editor, R.id.btn_bar);
        Touch.back(editor, room);

        Touch.tap(WorkTabs.seen(room, R.id.tv_question_add_answer));
        AnswerQuestionActivity answer = Touch.next(room, AnswerQuestionActivity.class);
        Touch.type(answer, R.id.et_answer_result, "心肌酶谱与心电图动态变化");
        Touch.tap(answer, R.id.btn_bar);
        Touch.back(answer, room);

        // Each edit icon opens its own editor from the room: the answer icon opens
        // AnswerQuestionActivity and the keyword icon opens QuestionEditActivity.
        Touch.tap(WorkTabs.seen(room, R.id.iv_question_answer_edit));
        Touch.next(room, AnswerQuestionActivity.class);
        Touch.tap(WorkTabs.seen(room, R.id.iv_question_keyword_edit));
        Touch.next(room, QuestionEditActivity.class);
    }

    /** A keyword the leader chooses for the case question's answer shows on the question after the list reloads. */
    @Test
    public void aCaseAnswersKeywordShowsAfterReloading() throws Exception {
        DebriefNewActivity room = WorkTabs.enter("S001", true);
        submitKeyword("胸痛");
        // Here the tab is reached through the case-question tab icon, so the answer belongs to the
        // case's own question rather than a block the team added.
        Touch.tap(WorkTabs.tab(room, "问题", R.id.iv_tab_case_question));
        Touch.tap(WorkTabs.seen(room, R.id.tv_question_add_answer));
        AnswerQuestionActivity answer = Touch.next(room, AnswerQuestionActivity.class);
        Touch.tap(answer, R.id.rl_keyword_choose_bg);
        KeywordChooseActivity choose = Touch.next(answer, KeywordChooseActivity.class);
        Touch.tap(WorkTabs.seen(choose, R.id.tv_choose_keyword));
        Touch.tap(choose, R.id.btn_bar);
        Touch.back(choose, answer);
        Touch.type(answer, R.id.et_answer_result, "急性冠脉综合征、主动脉夹层");
        Touch.tap(answer, R.id.btn_bar);
        Touch.back(answer, room);

        // seenNow is called again on every poll, so the chip group rebuilt by the reload is found
        // rather than one from before it.
        Touch.waitUntil(() -> WorkTabs.seenNow(room, R.id.mgv_question_answer_keyword) != null
                && "胸痛".contentEquals(((TextView) ((ViewGroup) WorkTabs.seenNow(room, R.id.mgv_question_answer_keyword))
                        .getChildAt(0)).getText()));
    }
}
