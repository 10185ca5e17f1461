package com.edu.pbl.ui.evaluate;

import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.call;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.confirm;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.context;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.finish;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.idleUntil;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.signIn;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.teacher;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    @After
    public void tearDown() throws Exception {
        finish();
    }

    /** From the room's menu a student rates a team mate; the rating reaches the mate's summary. */
    @Test
    public void studentRatesATeamMate() throws Exception {
        signIn("S001");
        Intent intent = new Intent(context, EvaluateActivity.class).putExtra("TEAM_ID", 1)
                .putExtra("medicalClassID", 1).putExtra("teacher", teacher());
        EvaluateActivity screen = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().visible().get();
        ListView members = screen.findViewById(R.id.listTeamMember);
        idleUntil(() -> members.getAdapter().getCount() == 2 && members.getChildCount() == 2);
        TextView mate = members.getChildAt(0).findViewById(R.id.tvName);
        assertEquals("李四", mate.getText().toString());
        assertEquals("评价", ((TextView) members.getChildAt(0).findViewById(R.id.tvEvaluate)).getText().toString());

        members.getChildAt(0).findViewById(R.id.tvEvaluate).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        MarkingActivity marking = Robolectric.buildActivity(MarkingActivity.class, started.intent).setup().visible().get();
        ListView items = marking.findViewById(R.id.markingList);
        idleUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 4);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // four stars on every criterion (a row's stars write its grade, twice the stars)
            ((RatingBar) items.getAdapter().getView(i, null, items).findViewById(R.id.star)).setStar(4);
        }
        marking.findViewById(R.id.btn_bar).performClick();
        confirm();
        idleUntil(marking::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(marking).getResultCode());

        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(marking).getResultIntent());
        idleUntil(() -> "查看评价".contentEquals(((TextView) members.getChildAt(0).findViewById(R.id.tvEvaluate)).getText()));

        // Opened again, the screen learns from the server whom the student has rated.
        EvaluateActivity again = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().visible().get();
        ListView list = again.findViewById(R.id.listTeamMember);
        idleUntil(() -> list.getChildCount() == 2
                && "查看评价".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tvEvaluate)).getText()));
        assertEquals("评价", ((TextView) list.getChildAt(1).findViewById(R.id.tvEvaluate)).getText().toString());
    }

    /** The student writes the self-check reflection from the same screen; it comes back as his reflection. */
    @Test
    public void studentWritesTheReflection() throws Exception {
        signIn("S002");
        Intent intent = new Intent(context, EvaluateActivity.class).putExtra("TEAM_ID", 1)
                .putExtra("medicalClassID", 1).putExtra("teacher", teacher());
        EvaluateActivity screen = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().visible().get();
        screen.findViewById(R.id.tvReflection).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(5, started.intent.getIntExtra("type", 0));
        ReflectionActivity reflection = Robolectric.buildActivity(ReflectionActivity.class, started.intent).setup().get();
        ((EditText) reflection.findViewById(R.id.et_reflection_content)).setText("本次讨论中鉴别诊断考虑不够全面");
        reflection.findViewById(R.id.btn_bar).performClick();
        idleUntil(reflection::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reflection).getResultCode());

        JSONObject mine = call("EvaluationSelfcheck", "queryMyEvaluationSelfcheck", new JSONObject().put("employeeID", "S002"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("本次讨论中鉴别诊断考虑不够全面", mine.getString("description"));
    }
}
