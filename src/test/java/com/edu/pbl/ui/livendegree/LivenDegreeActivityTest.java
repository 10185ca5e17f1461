package com.edu.pbl.ui.livendegree;

import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.context;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.finish;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.idleUntil;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.login;
import static com.edu.pbl.ui.debrief.diagnosis.WorkTabs.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.edu.pbl.utility.UrlPrefs;
import com.edu.pblstudent.R;

import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivenDegreeActivityTest {

    @After
    public void tearDown() throws Exception {
        finish();
    }

    /** A text message in a scene's chat room, sent by another member's phone. */
    private static void say(String employeeId, String room, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(UrlPrefs.getChatShortUrl(context) + "/message/send").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Hermes  " + employeeId + "::" + login(employeeId));
        String comment = new JSONObject().put("roomId", room).put("type", 0).put("senderMessId", text).toString();
        c.setRequestProperty("Message-Comment", Base64.getEncoder().encodeToString(comment.getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = c.getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static HashMap<String, String> scenario(int id, String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("name", name);
        return map;
    }

    /** The team's members ranked by how much they said in the chat of each scene. */
    @Test
    public void membersAreRankedByWhatTheySaidInTheChat() throws Exception {
        signIn("S001");
        say("S002", "1_1_1", "先考虑急性冠脉综合征");
        say("S002", "1_1_2", "心电图提示下壁心梗");
        say("S003", "1_1_1", "需要排除主动脉夹层");
        List<HashMap<String, String>> scenarios = new ArrayList<>();
        scenarios.add(scenario(1, "场景一"));
        scenarios.add(scenario(2, "场景二"));
        Intent intent = new Intent(context, LivenDegreeActivity.class).putExtra("TEAM_ID", 1)
                .putExtra("medicalClassID", 1).putExtra("medicalCaseScenarioList", (Serializable) scenarios);
        LivenDegreeActivity screen = Robolectric.buildActivity(LivenDegreeActivity.class, intent).setup().visible().get();
        ExpandableListView list = screen.findViewById(R.id.listLivenDegree);
        idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);

        LivenDegreeAdapter adapter = (LivenDegreeAdapter) list.getExpandableListAdapter();
        assertEquals("李四", adapter.getGroup(0).getName());
        assertEquals(2, adapter.getGroup(0).getTotal());
        assertEquals("王五", adapter.getGroup(1).getName());
        assertEquals(1, adapter.getGroup(1).getTotal());
        assertEquals("张三", adapter.getGroup(2).getName());
        assertEquals(0, adapter.getGroup(2).getTotal());
        // the first member's chart: one message in each scene
        ChartData chart = adapter.getChild(0, 0);
        assertEquals(Integer.valueOf(1), chart.getDetails().get("场景一"));
        assertEquals(Integer.valueOf(1), chart.getDetails().get("场景二"));
    }
}
