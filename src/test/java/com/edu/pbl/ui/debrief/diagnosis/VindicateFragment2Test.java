/*
 * Drives the VINDICATE tab of a clinical class's room as leader S001: a diagnosis is added in the
 * category editor, shown in the room, voted up and then down, and a category is picked from the
 * floating button. The up and down counts are read with seenNow inside waitUntil, so each poll
 * finds the view currently on screen.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.enter;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.Touch;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.RoomSupport;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.EditVindicateActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VindicateFragment2Test {

    @After
    public void tearDown() {
        RoomSupport.leave();
    }

    /** The leader adds a diagnosis under the first category, likes it, then dislikes it, and jumps to a category from the list. */
    @Test
    public void leaderAddsADiagnosisToACategoryAndLikesIt() throws Exception {
        DebriefNewActivity room = enter("S001", false);
        Touch.tap(WorkTabs.tab(room, "VINDICATE", R.id.tvVindicateAddIcon));
        EditVindicateActivity editor = Touch.next(room, EditVindicateActivity.class);
        RecyclerView listed = editor.findViewById(R.id.recyclerViewEditVindicate);
        Touch.waitUntil(() -> listed.getAdapter() != null); // the category's diagnoses (none yet) that a new one joins
        Touch.type(editor, R.id.vindicateAddEdit, "主动脉夹层");
        // btnSendVindicate adds the typed diagnosis to the editor's list, and btn_bar then saves
        // it.
        Touch.tap(editor, R.id.btnSendVindicate);
        Touch.tap(editor, R.id.btn_bar);
        Touch.back(editor, room);

        assertEquals("主动脉夹层", ((TextView) WorkTabs.seen(room, R.id.tvDiagnose)).getText().toString());
        Touch.tap(WorkTabs.seen(room, R.id.layoutThumbUP));
        Touch.waitUntil(() -> WorkTabs.seenNow(room, R.id.upNum) != null
                && "1".contentEquals(((TextView) WorkTabs.seenNow(room, R.id.upNum)).getText()));
        Touch.tap(WorkTabs.seen(room, R.id.layoutThumbDown));
        Touch.waitUntil(() -> WorkTabs.seenNow(room, R.id.downNum) != null
                && "1".contentEquals(((TextView) WorkTabs.seenNow(room, R.id.downNum)).getText()));

        Touch.tap(WorkTabs.seen(room, R.id.btnFloatVindicate));
        // The floating button shows a category selector. After groupSelect is chosen, finding
        // btnFloatVindicate again confirms the room is still the visible screen.
        Touch.tap(Touch.find(R.id.groupSelect));
        WorkTabs.seen(room, R.id.btnFloatVindicate);
    }
}
