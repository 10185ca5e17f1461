/*
 * Drives the keyword tab of a basic class's room as team leader S001: a keyword is written and
 * submitted, renamed with 调整, and the list is checked again after switching between the per-member
 * and all views. WorkTabs.enter prepares the room, and WorkTabs.tab and WorkTabs.seen wait for
 * views the user can actually see. RoomSupport.leave in tearDown ends each test's session. The
 * steps must run in this order, because the test expects 调整 only once a keyword has been
 * submitted.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.Touch;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.RoomSupport;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.KeywordEditActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeywordFragmentTest {

    @After
    public void tearDown() {
        RoomSupport.leave();
    }

    /** The leader extracts 胸痛, submits, renames it to 急性胸痛 with 调整, sees it once, and goes to 每人 and back to 全部. */
    @Test
    public void leaderSubmitsAndAdjustsAKeyword() throws Exception {
        DebriefNewActivity room = WorkTabs.enter("S001", true);
        Touch.tap(WorkTabs.tab(room, "关键词", R.id.tv_keyword_edit));
        KeywordEditActivity editor = Touch.next(room, KeywordEditActivity.class);
        Touch.type(editor, R.id.et_edit_keyword_add, "胸痛");
        // The IME action adds the typed text to the editor's keyword list, and btn_bar then saves
        // that list.
        Touch.pressAction(editor.findViewById(R.id.et_edit_keyword_add));
        Touch.tap(editor, R.id.btn_bar);
        Touch.back(editor, room);
        WorkTabs.seen(room, R.id.tv_my_keyword);
        Touch.tap(WorkTabs.seen(room, R.id.tv_keyword_submit));
        // Submitting asks for confirmation in a dialog, and this tap accepts it before the test
        // looks for 调整.
        Touch.tap(Touch.dialog().findViewById(R.id.btn_popup_confirm));

        Touch.tap(WorkTabs.seen(room, R.id.tv_keyword_update));
        KeywordEditActivity adjust = Touch.next(room, KeywordEditActivity.class);
        Touch.type(WorkTabs.seen(adjust, R.id.et_edit_keyword), "急性胸痛");
        Touch.tap(adjust, R.id.et_edit_keyword_add);
        Touch.tap(adjust, R.id.btn_bar);
        Touch.back(adjust, room);
        Touch.tap(WorkTabs.seen(room, R.id.tv_keyword_order));

        RecyclerView keywords = (RecyclerView) WorkTabs.seen(room, R.id.rv_keyword_list);
        // Waits until the renamed keyword is the single row, then idles 500 ms, so that a late
        // reload adding a second row would change the adapter count asserted next.
        Touch.waitUntil(() -> keywords.getChildCount() == 1
                && "急性胸痛".contentEquals(((TextView) keywords.getChildAt(0).findViewById(R.id.tv_all_keyword)).getText()));
        Touch.idleFor(500);
        assertEquals(1, keywords.getAdapter().getItemCount());

        Touch.tap(room, R.id.iv_submit_every_keyword);
        Touch.tap(Touch.find(R.id.imgGuidance)); // the first-time guide
        // Per-member view hides the shared keyword list, so the list being hidden shows that the
        // switch happened before the test goes back to 全部.
        Touch.waitUntil(() -> !keywords.isShown());
        Touch.tap(room, R.id.iv_submit_all_keyword);
        Touch.waitUntil(() -> keywords.isShown() && keywords.getChildCount() == 1);
        Touch.idleFor(500);
        // Switching views must only change the list: a started activity here would mean one of the
        // taps opened the keyword editor.
        assertNull("an editor opened", shadowOf(room).peekNextStartedActivity());
    }
}
