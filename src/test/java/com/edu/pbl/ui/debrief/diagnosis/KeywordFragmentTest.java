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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.KeywordEditActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KeywordFragmentTest {
    private ActivityController<DebriefNewActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        finish();
    }

    /** In a basic-mode room a student extracts a keyword, submits, and sees the team's merged list. */
    @Test
    public void studentExtractsAKeywordAndSubmits() throws Exception {
        signIn("S001");
        controller = enterRoom(1, true);
        DebriefNewActivity room = controller.get();
        KeywordFragment tab = openTab(room, "关键词", KeywordFragment.class);
        View buttons = tab.getView().findViewById(R.id.ll_keyword_btn_bg);
        idleUntil(() -> buttons.getVisibility() == View.VISIBLE);

        tab.getView().findViewById(R.id.tv_keyword_edit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(room).getNextStartedActivityForResult();
        KeywordEditActivity editor = Robolectric.buildActivity(KeywordEditActivity.class, started.intent).setup().get();
        EditText input = editor.findViewById(R.id.et_edit_keyword_add);
        input.setText("胸骨后疼痛");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        editor.findViewById(R.id.btn_bar).performClick();
        idleUntil(editor::isFinishing);
        shadowOf(room).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        RecyclerView keywords = tab.getView().findViewById(R.id.rv_keyword_list);
        idleUntil(() -> keywords.getAdapter().getItemCount() == 1);

        tab.getView().findViewById(R.id.tv_keyword_submit).performClick();
        confirm();
        idleUntil(() -> buttons.getVisibility() == View.GONE && keywords.findViewHolderForAdapterPosition(0) != null);
        assertEquals("胸骨后疼痛", ((TextView) keywords.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_all_keyword)).getText().toString());
        assertEquals(1, call("MedicalClassKeyword", "queryMySubmitStatus", scope(1))
                .getJSONArray("data").getJSONObject(0).getInt("submitStatus"));
    }
}
