package com.edu.pbl.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.edu.pbl.request.AddHomeWorkRequest;
import com.edu.pbl.ui.homework.answer.AnswerHomeWorkActivity;
import com.edu.pbl.ui.homework.homework.AddHomeWorkActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.utility.RequestHelper;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 7, student app: the leader adds a homework question (a new page); a member answers it and the answer is liked. */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkActivityTest {

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.startServer();
        CourseTestSupport.signIn("S001");
    }

    @After
    public void tearDown() {
        CourseTestSupport.stopServer();
    }

    @Test
    public void addedQuestionBecomesAPage() throws Exception {
        Intent intent = new Intent(CourseTestSupport.context(), HomeWorkActivity.class)
                .putExtra("TEAM_ID", 1).putExtra("managerId", "S001").putExtra("medicalClassID", 1)
                .putExtra("medicalClassStatus", 1).putExtra("medicalCaseScenarioID", 1);
        HomeWorkActivity homework = Robolectric.buildActivity(HomeWorkActivity.class, intent).setup().visible().get();
        ViewPager pager = homework.findViewById(R.id.home_work_pager);
        CourseTestSupport.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(0, pager.getAdapter().getCount());

        homework.findViewById(R.id.iv_homework_answer_add_homework).performClick();
        ShadowActivity.IntentForResult add = shadowOf(homework).getNextStartedActivityForResult();
        AddHomeWorkActivity question = Robolectric.buildActivity(AddHomeWorkActivity.class, add.intent).setup().visible().get();
        CourseTestSupport.waitUntil(() -> ((androidx.recyclerview.widget.RecyclerView) question.findViewById(R.id.activity_add_rcv_head)).getAdapter() != null);
        ((EditText) question.findViewById(R.id.activity_add_edt_problem)).setText("胸痛的鉴别诊断有哪些？");
        question.findViewById(R.id.btn_bar).performClick();
        CourseTestSupport.waitUntil(question::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());

        shadowOf(homework).receiveResult(add.intent, Activity.RESULT_OK, null);
        CourseTestSupport.waitUntil(() -> pager.getAdapter().getCount() == 1);
    }

    @Test
    public void memberAnswersAndTheAnswerIsListedAndLiked() throws Exception {
        AddHomeWorkRequest request = new AddHomeWorkRequest();
        request.setQuestion("胸痛的鉴别诊断有哪些？");
        request.setMedicalClassId("1");
        request.setMedicalClassGroupId("1");
        request.setEmployeeId("S001");
        request.setAction("add");
        List<AddHomeWorkRequest.HomeWorkMember> members = new ArrayList<>();
        for (String employee : new String[]{"S001", "S002", "S003"}) {
            AddHomeWorkRequest.HomeWorkMember member = new AddHomeWorkRequest.HomeWorkMember();
            member.setEmployeeId(employee);
            member.setAction("add");
            members.add(member);
        }
        request.setMembers(members);
        assertTrue(CourseTestSupport.request(cb -> RequestHelper.submitHomeWork(CourseTestSupport.context(), request, cb)).getBoolean("success"));

        Intent intent = new Intent(CourseTestSupport.context(), HomeWorkActivity.class)
                .putExtra("TEAM_ID", 1).putExtra("managerId", "S001").putExtra("medicalClassID", 1)
                .putExtra("medicalClassStatus", 1).putExtra("medicalCaseScenarioID", 1);
        HomeWorkActivity homework = Robolectric.buildActivity(HomeWorkActivity.class, intent).setup().visible().get();
        CourseTestSupport.waitUntil(() -> homework.findViewById(R.id.tv_new_homework_question_answer) != null
                && homework.findViewById(R.id.tv_new_homework_question_answer).isShown());
        homework.findViewById(R.id.tv_new_homework_question_answer).performClick();

        ShadowActivity.IntentForResult answerIntent = shadowOf(homework).getNextStartedActivityForResult();
        AnswerHomeWorkActivity answer = Robolectric.buildActivity(AnswerHomeWorkActivity.class, answerIntent.intent).setup().visible().get();
        ((EditText) answer.findViewById(R.id.answer_edt_result)).setText("急性冠脉综合征、主动脉夹层、肺栓塞。");
        answer.findViewById(R.id.btn_bar).performClick();
        CourseTestSupport.waitUntil(answer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());

        shadowOf(homework).receiveResult(answerIntent.intent, Activity.RESULT_OK, null);
        CourseTestSupport.waitUntil(() -> {
            RecyclerView answers = homework.findViewById(R.id.tv_new_homework_stu_answer);
            return answers != null && answers.getAdapter() != null && answers.getAdapter().getItemCount() == 1;
        });
        RecyclerView answers = homework.findViewById(R.id.tv_new_homework_stu_answer);
        RecyclerView.ViewHolder row = answers.getAdapter().createViewHolder(answers, answers.getAdapter().getItemViewType(0));
        answers.getAdapter().bindViewHolder(row, 0);
        assertEquals("急性冠脉综合征、主动脉夹层、肺栓塞。", ((TextView) row.itemView.findViewById(R.id.tvAnswer)).getText().toString());
        row.itemView.findViewById(R.id.item_ll_like).performClick();
        CourseTestSupport.waitUntil(() -> {
            answers.getAdapter().bindViewHolder(row, 0);
            return "1".contentEquals(((TextView) row.itemView.findViewById(R.id.item_tv_like_num)).getText());
        });
    }
}
