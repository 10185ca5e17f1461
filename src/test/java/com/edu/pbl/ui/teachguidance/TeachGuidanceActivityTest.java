package com.edu.pbl.ui.teachguidance;

import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.call;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.context;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.finish;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.idleUntil;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.TeacherTestRunner;
import com.edu.pblstudent.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

@RunWith(TeacherTestRunner.class)
public class TeachGuidanceActivityTest {

    @After
    public void tearDown() throws Exception {
        finish();
    }

    /** The teacher reads the case's scenes and adds a question of his own to the second scene. */
    @Test
    public void teacherAddsAQuestionToAScene() throws Exception {
        signIn("T001");
        Intent intent = new Intent(context, TeachGuidanceActivity.class).putExtra("medicalCaseID", 1).putExtra("medicalClassID", 1);
        TeachGuidanceActivity guidance = Robolectric.buildActivity(TeachGuidanceActivity.class, intent).setup().visible().get();
        ListView scenes = guidance.findViewById(R.id.scene_list);
        idleUntil(() -> scenes.getAdapter() != null && scenes.getAdapter().getCount() > 3);
        int rows = scenes.getAdapter().getCount();

        guidance.findViewById(R.id.btn_bar).performClick();
        ShadowActivity.IntentForResult adding = shadowOf(guidance).getNextStartedActivityForResult();
        AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class, adding.intent).setup().get();
        add.findViewById(R.id.selectScene).performClick();
        ShadowActivity.IntentForResult choosing = shadowOf(add).getNextStartedActivityForResult();
        SelectSceneActivity select = Robolectric.buildActivity(SelectSceneActivity.class, choosing.intent).setup().visible().get();
        ListView sceneNames = select.findViewById(R.id.listScene);
        sceneNames.performItemClick(sceneNames.getAdapter().getView(1, null, sceneNames), 1, 1);
        assertEquals(1, shadowOf(select).getResultCode());
        shadowOf(add).receiveResult(choosing.intent, 1, shadowOf(select).getResultIntent());
        assertEquals("场景二：辅助检查", ((TextView) add.findViewById(R.id.tvScene)).getText().toString());

        ((EditText) add.findViewById(R.id.etQuestion)).setText("心肌酶何时开始升高？");
        ((EditText) add.findViewById(R.id.etSolution)).setText("肌钙蛋白发病3-4小时后升高。");
        add.findViewById(R.id.btn_bar).performClick();
        idleUntil(add::isFinishing);
        shadowOf(guidance).receiveResult(adding.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idleUntil(() -> scenes.getAdapter().getCount() == rows + 1);

        JSONArray mine = call("MedicalCaseScenarioQuestion", "queryMyQuestion", new JSONObject().put("medicalClassID", 1))
                .getJSONArray("data");
        assertEquals("心肌酶何时开始升高？", mine.getJSONObject(0).getString("question"));
        assertEquals(2, mine.getJSONObject(0).getInt("medicalCaseScenarioID"));
    }
}
