/*
 * Drives the student app's homework screen from the class screen as leader S001, after setUp
 * starts the stub server and regroups class 1. openHomework holds the shared path: open the class
 * as leader, tap 作业, take HomeWorkActivity and dismiss the first-time guide. One test adds a
 * question through AddHomeWorkActivity and watches the pager gain a page. The other puts a
 * question on the server first, then answers, edits and deletes the answer by its icons.
 */
package com.edu.pbl.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.homework.answer.AnswerHomeWorkActivity;
import com.edu.pbl.ui.homework.homework.AddHomeWorkActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.CourseIntroductionActivity;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pblstudent.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Student app, after the teacher's grouping (S001 leads S002): the group's homework from the class screen's 作业. */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkActivityTest {

    @Before
    public void setUp() throws Exception {
        Start.startServer();
        CourseTestSupport.regroup();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static HomeWorkActivity openHomework() throws Exception {
        CourseIntroductionActivity course = CourseTestSupport.openClassAsLeader("S001");
        Touch.tap(course.findViewById(R.id.tvHomework));
        HomeWorkActivity homework = Touch.next(course, HomeWorkActivity.class);
        Touch.tap(Touch.find(R.id.imgGuidance)); // the first-time guide
        return homework;
    }

    @Test
    public void leaderAddsAQuestion() throws Exception {
        HomeWorkActivity homework = openHomework();
        ViewPager pager = homework.findViewById(R.id.home_work_pager);
        // Finding the empty-state view first shows that the screen starts with no homework, so the
        // single page counted later comes from the add.
        Touch.find(R.id.homework_tv_no_data);

        Touch.tap(homework.findViewById(R.id.iv_homework_answer_add_homework));
        AddHomeWorkActivity add = Touch.next(homework, AddHomeWorkActivity.class);
        Touch.type(add, R.id.activity_add_edt_problem, "胸痛的鉴别诊断有哪些？");
        Touch.tap(add, R.id.btn_bar);
        Touch.back(add, homework);

        // Pages are counted through the pager's adapter, one page per question, and polled until
        // the added question shows.
        Touch.waitUntil(() -> pager.getAdapter().getCount() == 1);
        assertFalse(homework.findViewById(R.id.homework_tv_no_data).isShown());
    }

    @Test
    public void answerIsEditedAndDeletedFromItsIcons() throws Exception {
        JSONObject summary = CourseTestSupport.fromPhone("S001", "MedicalClass", "querySummary",
                new JSONObject().put("ID", 1).put("employeeID", "S001"));
        // The group's ID is read from the class summary rather than written in, because the
        // question must name the group that regroup formed.
        int group = summary.getJSONArray("data").getJSONObject(0).getJSONArray("group").getJSONObject(0).getInt("ID");
        // S001 is the only member listed, which makes the leader the question's assigned answerer,
        // as the empty-answer text at the end states.
        CourseTestSupport.fromPhone("S001", "HomeWork", "add", new JSONObject().put("question", "胸痛的鉴别诊断有哪些？")
                .put("medicalClassID", 1).put("medicalClassGroupID", group).put("employeeID", "S001")
                .put("member", new JSONArray().put(new JSONObject().put("action", "add").put("employeeID", "S001"))));
        HomeWorkActivity homework = openHomework();

        Touch.tap(Touch.find(R.id.tv_new_homework_question_answer));
        AnswerHomeWorkActivity answer = Touch.next(homework, AnswerHomeWorkActivity.class);
        Touch.type(answer, R.id.answer_edt_result, "急性冠脉综合征。");
        Touch.tap(answer, R.id.btn_bar);
        Touch.back(answer, homework);
        TextView text = (TextView) Touch.find(R.id.tvAnswer);
        assertEquals("急性冠脉综合征。", text.getText().toString());

        Touch.tap(Touch.find(R.id.item_answer_iv_edit));
        AnswerHomeWorkActivity edit = Touch.next(homework, AnswerHomeWorkActivity.class);
        Touch.type(edit, R.id.answer_edt_result, "急性冠脉综合征、主动脉夹层。");
        Touch.tap(edit, R.id.btn_bar);
        Touch.back(edit, homework);
        // The text is polled on the screen's current tvAnswer, not on the earlier reference, so
        // the list shown after the edit is the one that is read.
        Touch.waitUntil(() -> "急性冠脉综合征、主动脉夹层。".equals(((TextView) homework.findViewById(R.id.tvAnswer)).getText().toString()));

        Touch.tap(Touch.find(R.id.item_answer_iv_delete));
        Touch.tap(Touch.find(R.id.btn_popup_confirm));
        // Once the answer is deleted, the empty-answer text tells the leader that he is the
        // assigned answerer.
        assertEquals("您是该作业的指定作答人员", ((TextView) Touch.find(R.id.tv_new_homework_answer_no_data)).getText().toString());
    }
}
