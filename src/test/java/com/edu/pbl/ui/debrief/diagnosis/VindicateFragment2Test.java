package com.edu.pbl.ui.debrief.diagnosis;

import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.call;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.enterRoom;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.finish;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.idleUntil;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.openTab;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.scope;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.EditVindicateActivity;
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
public class VindicateFragment2Test {
    private ActivityController<DebriefNewActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        finish();
    }

    /** The leader adds a diagnosis to the first VINDICATE category and likes it. */
    @Test
    public void leaderAddsADiagnosisToACategoryAndLikesIt() throws Exception {
        signIn("S001");
        controller = enterRoom(1, false);
        DebriefNewActivity room = controller.get();
        VindicateFragment2 tab = openTab(room, "VINDICATE", VindicateFragment2.class);
        ExpandableListView list = tab.getView().findViewById(R.id.vindicateList);
        idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 9);
        ExpandableListAdapter categories = list.getExpandableListAdapter();
        assertEquals(0, categories.getChildrenCount(0));

        categories.getGroupView(0, true, null, list).findViewById(R.id.tvVindicateAddIcon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(room).getNextStartedActivityForResult();
        EditVindicateActivity editor = Robolectric.buildActivity(EditVindicateActivity.class, started.intent).setup().get();
        idleUntil(() -> ((androidx.recyclerview.widget.RecyclerView) editor.findViewById(R.id.recyclerViewEditVindicate))
                .getAdapter() != null);
        ((EditText) editor.findViewById(R.id.vindicateAddEdit)).setText("主动脉夹层");
        editor.findViewById(R.id.btnSendVindicate).performClick();
        editor.findViewById(R.id.btn_bar).performClick();
        idleUntil(editor::isFinishing);
        shadowOf(room).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(0) == 1);

        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.layoutThumbUP).performClick();
        idleUntil(() -> {
            try {
                JSONObject diagnosis = call("VindicateDiagnosis", "queryMyGroupDiagnosis", scope(1))
                        .getJSONArray("data").getJSONObject(0);
                return "主动脉夹层".equals(diagnosis.getString("diagnosis"))
                        && diagnosis.getJSONArray("diagnosisLike").length() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
