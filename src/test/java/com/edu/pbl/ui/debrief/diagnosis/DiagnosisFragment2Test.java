package com.edu.pbl.ui.debrief.diagnosis;

import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.call;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.enterRoom;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.finish;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.idleUntil;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.openTab;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.AddDiagnosisActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.AnalysisProblemsActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.DiagnosisCauseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.EditDiagnosisActivity;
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
public class DiagnosisFragment2Test {
    private ActivityController<DebriefNewActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        finish();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().visible().get();
    }

    private static void back(Activity from, Activity to) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** The leader ranks a first diagnosis, writes the analysis and the reason, and the record keeps them. */
    @Test
    public void leaderRecordsTheTeamsDiagnosis() throws Exception {
        signIn("S001");
        controller = enterRoom(1, false);
        DebriefNewActivity room = controller.get();
        DiagnosisFragment2 tab = openTab(room, "诊断", DiagnosisFragment2.class);
        idleUntil(() -> tab.getView().findViewById(R.id.diagnosisNext).hasOnClickListeners());
        tab.getView().findViewById(R.id.diagnosisNext).performClick();

        EditDiagnosisActivity ranking = open(room, EditDiagnosisActivity.class);
        RecyclerView rows = ranking.findViewById(R.id.editDiagnosisList);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.diagnosisEdit).performClick();

        AddDiagnosisActivity add = open(ranking, AddDiagnosisActivity.class);
        RecyclerView types = add.findViewById(R.id.rv_add_diagnosis_choose_vindicate);
        add.findViewById(R.id.ll_add_diagnosis_choose_vindicate_bg).performClick();
        idleUntil(() -> types.findViewHolderForAdapterPosition(0) != null);
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) add.findViewById(R.id.et_add_diagnosis_input)).setText("急性下壁心肌梗死");
        add.findViewById(R.id.btn_bar).performClick();
        idleUntil(add::isFinishing);
        back(ranking, add);

        ranking.findViewById(R.id.btn_bar).performClick();
        AnalysisProblemsActivity analysis = open(ranking, AnalysisProblemsActivity.class);
        ((EditText) analysis.findViewById(R.id.editAnalysis)).setText("胸痛伴下壁导联ST段抬高");
        analysis.findViewById(R.id.btn_bar).performClick();
        DiagnosisCauseActivity cause = open(analysis, DiagnosisCauseActivity.class);
        ((EditText) cause.findViewById(R.id.editReason)).setText("心电图支持下壁心梗");
        cause.findViewById(R.id.btn_bar).performClick();
        idleUntil(cause::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cause).getResultCode());

        JSONObject record = call("DiagnosisRecord", "queryDiagnosisContentRecordByApp", new JSONObject()
                .put("medicalClassId", 1).put("medicalClassGroupId", 1).put("medicalCaseScenarioId", 1))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("急性下壁心肌梗死", record.getJSONArray("diagnosisContent").getJSONObject(0).getString("name"));
        assertEquals("胸痛伴下壁导联ST段抬高", record.getJSONArray("diagnosisAnalysis").getJSONObject(0).getString("description"));
        assertEquals("心电图支持下壁心梗", record.getJSONArray("diagnosisChangeReason").getJSONObject(0).getString("reason"));
    }
}
