package com.edu.pbl.ui.debrief.fargmentpackage.problem;

import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.call;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.context;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.finish;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.idleUntil;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.scope;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.ui.homework.info.HomeWorkModel;
import com.edu.pbl.ui.homework.info.MemberBean;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AllAnswerQuestionActivityTest {

    @After
    public void tearDown() throws Exception {
        finish();
    }

    /** The leader writes the team's common answer to a homework, with a file and an advice source. */
    @Test
    public void leaderWritesTheTeamsCommonAnswer() throws Exception {
        signIn("S001");
        call("HomeWork", "add", scope(1).put("questionID", 1).put("question", "急性胸痛需要鉴别哪些疾病？"));
        // the homework as HomeWorkActivity reads it and HomeWorkDetailFragment hands it on
        JSONObject created = call("HomeWork", "queryMyGroupHomeWork", scope(1)).getJSONArray("data").getJSONObject(0);
        HomeWorkModel homework = JSON.parseObject(created.toString(), HomeWorkModel.class);
        Intent intent = new Intent(context, AllAnswerQuestionActivity.class).putExtra("homeWorkModel", homework)
                .putExtra("TEAM_ID", 1);
        AllAnswerQuestionActivity screen = Robolectric.buildActivity(AllAnswerQuestionActivity.class, intent).setup().get();

        // a document picked from the file list (request 14) is uploaded at once
        File document = new File(context.getCacheDir(), "检查报告.pdf");
        Files.write(document.toPath(), "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8));
        RecyclerView files = screen.findViewById(R.id.rv_answer_question_file);
        int before = files.getAdapter().getItemCount();
        shadowOf(screen).callOnActivityResult(14, Activity.RESULT_OK, new Intent().putExtra("filePath", document.getPath()));
        idleUntil(() -> files.getAdapter().getItemCount() == before + 1);

        screen.findViewById(R.id.ll_answer_question_supporter_bg).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        MemberBean mate = new MemberBean();
        mate.setEmployeeID("S002");
        mate.setSelected(true);
        List<MemberBean> chosen = new ArrayList<>();
        chosen.add(mate);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("answers", (Serializable) chosen));

        ((EditText) screen.findViewById(R.id.et_answer_result)).setText("需鉴别急性冠脉综合征、主动脉夹层和肺栓塞");
        screen.findViewById(R.id.btn_bar).performClick();
        idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject saved = call("HomeWork", "queryMyGroupHomeWork", scope(1)).getJSONArray("data").getJSONObject(0);
        JSONObject common = saved.getJSONObject("commonViewObject");
        assertEquals("需鉴别急性冠脉综合征、主动脉夹层和肺栓塞", common.getString("commonView"));
        assertEquals("S002", common.getJSONArray("adviceOriginList").getJSONObject(0).getString("employeeID"));
        assertEquals("检查报告.pdf", common.getJSONArray("fileList").getJSONObject(0).getString("name"));
    }
}
