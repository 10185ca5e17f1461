/*
 * Runs under TeacherTestRunner and checks the teacher's evaluate screen opened from the room. The
 * student-only rows are hidden, a process note typed in MarkingNoteActivity is saved for student
 * S001, and tvReflection opens the students' evaluation of the teacher instead. The note is read
 * back from the server as T001 once the note screen has finished.
 */
package com.edu.pbl.ui.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.RoomSupport;
import com.edu.pbl.ui.evaluate.teacherviewevaluate.StudentEvaluationDetailActivity;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TeacherTestRunner.class)
public class TeacherEvaluateActivityTest {

    @After
    public void tearDown() {
        RoomSupport.leave();
    }

    /** The teacher sees only the teacher's rows, writes a process note on a student and opens the students' view of him. */
    @Test
    public void teacherWritesAProcessNoteOnAStudent() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("T001");
        RoomSupport.menu(room, R.id.evaluate);
        EvaluateActivity evaluate = Touch.next(room, EvaluateActivity.class);
        Touch.tap(Touch.find(R.id.tvNote));
        // The hidden rows are checked right after the tap, before Touch.next takes the note editor
        // that the tap opened.
        assertFalse(evaluate.findViewById(R.id.tvEvaluate).isShown());
        assertFalse(evaluate.findViewById(R.id.tvTeacherEvaluate).isShown());
        MarkingNoteActivity note = Touch.next(evaluate, MarkingNoteActivity.class);
        Touch.type(note, R.id.et_marking_note_content, "积极提出鉴别诊断");
        Touch.tap(note, R.id.btn_bar);
        Touch.waitUntil(note::isFinishing);
        JSONObject saved = RoomSupport.call("ProcessNote", "queryProcessNote", new JSONObject().put("medicalClassID", 1)
                .put("medicalClassGroupID", 1).put("studentEmployeeID", "S001"), RoomSupport.login("T001"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("积极提出鉴别诊断", saved.getString("processNote"));

        // For the teacher, the same tvReflection row carries a different label and opens
        // StudentEvaluationDetailActivity instead of ReflectionActivity.
        assertEquals("查看小组学员对我的评价", ((TextView) evaluate.findViewById(R.id.tvReflection)).getText().toString());
        Touch.tap(evaluate, R.id.tvReflection);
        Touch.next(evaluate, StudentEvaluationDetailActivity.class);
    }
}
