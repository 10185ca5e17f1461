/*
 * Drives the teacher's 教学指导 flow end to end. It goes from the class screen to the guidance list,
 * then through AddQuestionActivity and SelectSceneActivity to add a question to the second scene.
 * It then returns to the question's row to edit it, mark it shared, reopen it and delete it. The
 * server is started inside the test and stopped in tearDown. Before each edit and the delete,
 * rowButton scrolls the scene list so the row's button can be tapped clear of the float button.
 */
package com.edu.pbl.ui.teachguidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.debrief.diagnosis.WorkTabs;
import com.edu.pbl.ui.preclass.CourseIntroductionActivity;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TeacherTestRunner.class)
public class TeachGuidanceActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Swipes the scenes up until the row's button is seen in the list's upper half (clear of the float button). */
    private static View rowButton(TeachGuidanceActivity guidance, ListView scenes, int id) throws InterruptedException {
        // Makes at most eight passes. Each pass takes the button if its window y is under half the
        // list's height, else swipes up 300 and tries again. For example, with a list 1000 high, a
        // button at y 480 is taken and one at y 620 causes a swipe.
        for (int i = 0; i < 8; i++) {
            View button = WorkTabs.seenNow(guidance, id);
            int[] at = new int[2];
            if (button != null) {
                button.getLocationInWindow(at);
            }
            if (button != null && at[1] < scenes.getHeight() / 2) {
                return button;
            }
            Touch.swipeUp(scenes, 300);
        }
        // After eight swipes it falls back on WorkTabs.seen, wherever the button then lies.
        return WorkTabs.seen(guidance, id);
    }

    /** The teacher opens 教学指导 from the class screen, adds a question to scene 2, then edits and deletes it from its row. */
    @Test
    public void teacherAddsAQuestionToAScene() throws Exception {
        Start.startServer();
        CourseIntroductionActivity course = CourseTestSupport.openClass("T001");
        Touch.tap(Touch.find(R.id.imgGuidance)); // the first-time guide
        Touch.tap(course, R.id.teachGuidance);
        TeachGuidanceActivity guidance = Touch.next(course, TeachGuidanceActivity.class);
        ListView scenes = guidance.findViewById(R.id.scene_list);
        Touch.waitRunning(() -> scenes.getChildCount() > 0); // the scenes shown before 添加 hands them on
        Touch.tap(guidance, R.id.btn_bar);
        AddQuestionActivity add = Touch.next(guidance, AddQuestionActivity.class);
        Touch.tap(add, R.id.selectScene);
        SelectSceneActivity select = Touch.next(add, SelectSceneActivity.class);
        ListView sceneRows = select.findViewById(R.id.listScene);
        // Row index 1 is the second scene as the server lists them, which the next assertion
        // expects to be 场景二：辅助检查.
        Touch.waitRunning(() -> sceneRows.getChildCount() > 1); // the scenes as the server lists them
        Touch.tap(sceneRows.getChildAt(1));
        Touch.back(select, add);
        assertEquals("场景二：辅助检查", ((TextView) add.findViewById(R.id.tvScene)).getText().toString());
        Touch.type(add, R.id.etQuestion, "心肌酶何时开始升高？");
        Touch.type(add, R.id.etSolution, "肌钙蛋白发病3-4小时后升高。");
        // Saves the new question, which the following back returns to the guidance list.
        Touch.tap(add, R.id.btn_bar);
        Touch.back(add, guidance);

        // The new question's row carries an edit button, scrolled into the list's upper half
        // before the tap.
        Touch.tap(rowButton(guidance, scenes, R.id.btnEdit));
        AddQuestionActivity edit = Touch.next(guidance, AddQuestionActivity.class);
        Touch.waitUntil(() -> ((TextView) edit.findViewById(R.id.etQuestion)).length() > 0);
        assertFalse(((Switch) edit.findViewById(R.id.switchShare)).isChecked()); // saved unshared, as left
        Touch.type(edit, R.id.etQuestion, "肌钙蛋白何时开始升高？");
        // Turns sharing on, so the editor reopened next must show the switch checked.
        Touch.tap(edit, R.id.switchShare);
        Touch.tap(edit, R.id.btn_bar);
        Touch.back(edit, guidance);
        Touch.tap(rowButton(guidance, scenes, R.id.btnEdit));
        AddQuestionActivity shared = Touch.next(guidance, AddQuestionActivity.class);
        Touch.waitUntil(() -> ((Switch) shared.findViewById(R.id.switchShare)).isChecked());
        // Saves the shared question unchanged before going back for the delete.
        Touch.tap(shared, R.id.btn_bar);
        Touch.back(shared, guidance);
        Touch.tap(rowButton(guidance, scenes, R.id.btnDelete));
        // The delete asks for confirmation in a dialog, whose confirm button is found through
        // Touch.dialog.
        Touch.tap(Touch.dialog().findViewById(R.id.btn_popup_confirm));
        // Passes once no edit button is found, or the one found is hidden, which holds when the
        // only question's row is gone.
        Touch.waitUntil(() -> guidance.findViewById(R.id.btnEdit) == null || !guidance.findViewById(R.id.btnEdit).isShown());
    }
}
