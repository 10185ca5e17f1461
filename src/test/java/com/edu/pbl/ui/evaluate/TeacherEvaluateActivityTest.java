package com.edu.pbl.ui.evaluate;

import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.call;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.context;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.finish;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.idleUntil;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.signIn;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.teacher;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.ui.evaluate.teacherviewevaluate.StudentEvaluationDetailActivity;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(TeacherTestRunner.class)
public class TeacherEvaluateActivityTest {

    @After
    public void tearDown() throws Exception {
        finish();
    }

    /** The class's teacher writes a process note on a student and opens the students' view of him. */
    @Test
    public void teacherWritesAProcessNoteOnAStudent() throws Exception {
        signIn("T001");
        Intent intent = new Intent(context, EvaluateActivity.class).putExtra("TEAM_ID", 1)
                .putExtra("medicalClassID", 1).putExtra("teacher", teacher());
        EvaluateActivity screen = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().visible().get();
        assertEquals(View.GONE, screen.findViewById(R.id.myEvaluate).getVisibility());
        ListView members = screen.findViewById(R.id.listTeamMember);
        idleUntil(() -> members.getChildCount() == 3);

        members.getChildAt(0).findViewById(R.id.tvNote).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("S001", started.getStringExtra("employeeId"));
        MarkingNoteActivity note = Robolectric.buildActivity(MarkingNoteActivity.class, started).setup().get();
        ((EditText) note.findViewById(R.id.et_marking_note_content)).setText("积极提出鉴别诊断");
        note.findViewById(R.id.btn_bar).performClick();
        idleUntil(note::isFinishing);
        JSONObject saved = call("ProcessNote", "queryProcessNote", new JSONObject().put("medicalClassID", 1)
                .put("medicalClassGroupID", 1).put("studentEmployeeID", "S001")).getJSONArray("data").getJSONObject(0);
        assertEquals("积极提出鉴别诊断", saved.getString("processNote"));

        screen.findViewById(R.id.tvReflection).performClick();
        assertEquals(StudentEvaluationDetailActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
