/*
 * Robolectric tests of the debrief room's diagnosis tab, driven by touch as the seeded team's
 * leader S001 or as member S002, with results checked on screen and, where it matters, on the stub
 * server. Each test enters the room of class 1's team 1 through WorkTabs.enter, opens the tab,
 * walks into the editing screens and backs out in the reverse order of opening. tearDown has
 * RoomSupport.leave close the room, its message store and the server, so the next enter starts a
 * freshly seeded server.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import static com.edu.pbl.ui.debrief.RoomSupport.call;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.call;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.Touch;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.RoomSupport;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.AddDiagnosisActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.AnalysisProblemsActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.ChangeCauseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.DiagnosisCauseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.EditDiagnosisActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.SelectVindicateActivity;
import com.edu.pbl.ui.homework.answer.FileListActivity;
import com.edu.pblstudent.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisFragment2Test {

    /**
     * Runs after every test, pass or fail; leave also clears the serving flag, without which the
     * next test would reuse this test's server data.
     */
    @After
    public void tearDown() {
        RoomSupport.leave();
    }

    /** The leader ranks a diagnosis picked from the categories, writes the analysis and the reason. */
    @Test
    public void leaderRanksADiagnosisPickedFromTheCategories() throws Exception {
        DebriefNewActivity room = enter("S001", false);
        // S002 adds the diagnosis from another device before the leader opens the ranking, so it
        // is already in the category list there; the returned record's ID is what the ranking must
        // point to later.
        JSONObject picked = call("VindicateDiagnosis", "updateDiagnosis", new JSONArray().put(new JSONObject()
                .put("action", "add").put("vindicateID", 1).put("medicalClassID", 1).put("medicalClassGroupID", 1)
                .put("diagnosis", "主动脉夹层").put("employeeID", "S002")), RoomSupport.login("S002"))
                .getJSONArray("data").getJSONObject(0);
        Touch.tap(WorkTabs.tab(room, "诊断", R.id.diagnosisNext));
        EditDiagnosisActivity ranking = Touch.next(room, EditDiagnosisActivity.class);
        Touch.tap(ranking, R.id.selectVindicate);
        SelectVindicateActivity select = Touch.next(ranking, SelectVindicateActivity.class);
        // Picks the diagnosis in the category list; the toolbar button then confirms the choice
        // and the back step returns to the ranking screen.
        Touch.tap(WorkTabs.seen(select, R.id.layoutSelectVindicate));
        Touch.tap(select, R.id.btn_bar);
        Touch.back(select, ranking);

        Touch.tap(ranking, R.id.btn_bar);
        AnalysisProblemsActivity analysis = Touch.next(ranking, AnalysisProblemsActivity.class);
        Touch.type(analysis, R.id.editAnalysis, "胸痛向背部放射");
        // Taps the first slot of the analysis's picture grid, whose popup offers a file, and the
        // test goes on only once the file list is started.
        Touch.tap(((RecyclerView) analysis.findViewById(R.id.analysisProblemsImg)).getChildAt(0));
        Touch.tap(Touch.find(R.id.mBtFile));
        Touch.next(analysis, FileListActivity.class);
        Touch.tap(analysis, R.id.btn_bar);
        DiagnosisCauseActivity cause = Touch.next(analysis, DiagnosisCauseActivity.class);
        Touch.type(cause, R.id.editReason, "双上肢血压不等");
        Touch.tap(cause, R.id.btn_bar);
        // Backs out cause, analysis, then ranking, so each screen returns to the one that opened
        // it.
        Touch.back(cause, analysis);
        Touch.back(analysis, ranking);
        Touch.back(ranking, room);

        assertEquals("主动脉夹层", ((TextView) WorkTabs.seen(room, R.id.diagnosisText)).getText().toString());
        // Reads the team's record for class 1, team 1, scene 1 as the leader, the same class, team
        // and scene as the room entered.
        JSONObject ranked = call("DiagnosisRecord", "queryDiagnosisContentRecordByApp", new JSONObject()
                .put("medicalClassId", 1).put("medicalClassGroupId", 1).put("medicalCaseScenarioId", 1), RoomSupport.login("S001"))
                .getJSONArray("data").getJSONObject(0).getJSONArray("diagnosisContent").getJSONObject(0);
        // Equal IDs show that the ranking refers to S002's server record itself rather than
        // holding only its text.
        assertEquals(picked.getString("ID"), ranked.getString("vindicateDiagnosisId"));
    }

    /** The leader adds a diagnosis of the team's own to the ranking, choosing its category. */
    @Test
    public void leaderAddsADiagnosisWithItsCategory() throws Exception {
        DebriefNewActivity room = enter("S001", false);
        Touch.tap(WorkTabs.tab(room, "诊断", R.id.diagnosisNext));
        EditDiagnosisActivity ranking = Touch.next(room, EditDiagnosisActivity.class);
        Touch.tap(WorkTabs.seen(ranking, R.id.diagnosisEdit));
        AddDiagnosisActivity add = Touch.next(ranking, AddDiagnosisActivity.class);
        Touch.tap(add, R.id.ll_add_diagnosis_choose_vindicate_bg);
        Touch.tap(WorkTabs.seen(add, R.id.tv_vindicate_title));
        Touch.type(add, R.id.et_add_diagnosis_input, "急性下壁心肌梗死");
        Touch.tap(add, R.id.btn_bar);
        Touch.back(add, ranking);
        // Waits because the ranking's field shows the new diagnosis only after the add screen has
        // closed and the data has come back.
        Touch.waitUntil(() -> "急性下壁心肌梗死".contentEquals(((TextView) ranking.findViewById(R.id.diagnosisEdit)).getText()));
    }

    /** A reason for changing the diagnosis written after an earlier one is the one the tab shows; the analysis opens. */
    @Test
    public void theLatestChangeReasonShows() throws Exception {
        DebriefNewActivity room = enter("S001", false);
        WorkTabs.tab(room, "诊断", R.id.ll_diagnose_reason_bg);
        // Writes two reasons in turn; only the second one should be left on the tab.
        for (String reason : new String[] {"心电图提示下壁心梗", "增强CT见主动脉内膜片"}) {
            Touch.tap(WorkTabs.seen(room, R.id.ll_diagnose_reason_bg));
            ChangeCauseActivity change = Touch.next(room, ChangeCauseActivity.class);
            Touch.type(change, R.id.editReason, reason);
            Touch.tap(change, R.id.btn_bar);
            Touch.back(change, room);
        }
        // Exactly one row holding the later reason shows that a new reason replaces the earlier
        // one rather than being added after it.
        Touch.waitUntil(() -> WorkTabs.seenNow(room, R.id.changesDiagnoseList) != null
                && ((RecyclerView) WorkTabs.seenNow(room, R.id.changesDiagnoseList)).getChildCount() == 1
                && "增强CT见主动脉内膜片".contentEquals(((TextView) ((RecyclerView) WorkTabs.seenNow(room, R.id.changesDiagnoseList))
                        .getChildAt(0).findViewById(R.id.changesDiagnoseText)).getText()));
        Touch.tap(WorkTabs.seen(room, R.id.analysisProblemsNext));
        Touch.next(room, AnalysisProblemsActivity.class);
    }

    /** A member who isn't the leader sees the team's diagnosis but no entry to edit it. */
    @Test
    public void onlyTheLeaderEditsTheDiagnosis() throws Exception {
        DebriefNewActivity room = enter("S002", false);
        // Waits on the ranking text, which a member sees; the three edit entries checked below
        // stay hidden for S002.
        WorkTabs.tab(room, "诊断", R.id.sortDiagnosticText);
        // S002 is not the leader, so the next-step, analysis and change-reason entries are in the
        // layout but not shown.
        assertFalse(room.findViewById(R.id.diagnosisNext).isShown());
        assertFalse(room.findViewById(R.id.analysisProblemsNext).isShown());
        assertFalse(room.findViewById(R.id.ll_diagnose_reason_bg).isShown());
    }
}
