/*
 * Checks the discussion room as teacher T001 sees it, after a shared setup in which a member
 * writes on scene 1, the leader S001 moves team 1 of class 1 to scene 2 by a direct server call,
 * and writes there. Each test enters the room only after this setup, so the room opens on scene 2,
 * the team's progress. The tests check that chat is kept per scene, that the scene video plays,
 * and that the teacher can step back without moving the team and filter scene 1's chat by member;
 * tearDown leaves the room after each.
 */
package com.edu.pbl.ui.debrief;

import static com.edu.pbl.ui.debrief.RoomSupport.call;
import static com.edu.pbl.ui.debrief.RoomSupport.chat;
import static com.edu.pbl.ui.debrief.RoomSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.ui.teachguidance.VideoPlayActivity;
import com.edu.pblstudent.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

/** The room in the teacher app, entered from the login by touch. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(TeacherTestRunner.class)
public class DebriefNewActivityTeacherTest {

    @After
    public void tearDown() {
        RoomSupport.leave();
    }

    /** The leader's device moves the team to scene 2 and writes there. */
    static void leaderWritesOnSceneTwo() throws Exception {
        // The setup starts the stub server itself, so every test calls it before entering the
        // room; chat room ids pair with scenes here as 1_1_1 for scene 1 and 1_1_2 for scene 2.
        RoomSupport.startServer();
        chat("S002", "1_1_1", "先看病史");
        // The move goes through the server API with the leader's login, so the team's progress is
        // scene 2 without any tap in the app.
        call("MedicalClassGroup", "changeScenario", new JSONObject().put("medicalClassID", 1).put("medicalClassGroupID", 1)
                .put("medicalCaseScenarioID", 2).put("clientTime", "2030-01-01 10:00:00:000"), login("S001"));
        chat("S001", "1_1_2", "ST段抬高");
    }

    /** The teacher sees the message written on scene 2 under scene 2, and scene 1's own under scene 1. */
    @Test
    public void teacherSeesEachScenesOwnChat() throws Exception {
        leaderWritesOnSceneTwo();
        // Entered after the move, the room opens on scene 2, whose title is checked first.
        DebriefNewActivity room = RoomSupport.enter("T001");
        assertEquals("场景二：辅助检查", DebriefNewActivityTest.title(room));
        RoomSupport.tab(room, "讨论");
        Touch.waitUntil(() -> RoomSupport.chat(room).equals(List.of("ST段抬高")));
        // Stepping back shows scene 1, whose chat must then hold only the message written there
        // before the move.
        Touch.tap(room, R.id.btnBackSecne);
        Touch.waitUntil(() -> "场景一：急诊就诊".equals(DebriefNewActivityTest.title(room)));
        RoomSupport.tab(room, "讨论");
        Touch.waitUntil(() -> RoomSupport.chat(room).equals(List.of("先看病史")));
    }

    /** Scene 2's video opens from the scene tab and plays. */
    @Test
    public void sceneVideoPlays() throws Exception {
        leaderWritesOnSceneTwo();
        DebriefNewActivity room = RoomSupport.enter("T001");
        // The video button is found on the scene tab shown on entry, which is scene 2's.
        Touch.tap(Touch.find(R.id.videoButton));
        VideoPlayActivity player = Touch.next(room, VideoPlayActivity.class);
        VideoView video = player.findViewById(R.id.vv_video_player);
        Touch.waitUntil(() -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START);
        // Only the download path is checked, so the stub server's host and port do not matter.
        assertEquals(true, shadowOf(video).getVideoURIString().contains("/Download?action=image&ID=upload/Video/1"));
    }

    /** The teacher goes back from the team's scene 2 without moving the team, and filters scene 1's chat by member. */
    @Test
    public void teacherBrowsesScenesUpToTheProgressAndFiltersTheChat() throws Exception {
        leaderWritesOnSceneTwo();
        // A second scene-1 message from another member, so the member filter below narrows two
        // messages to one.
        chat("S001", "1_1_1", "大家好");
        DebriefNewActivity room = RoomSupport.enter("T001");
        // On the team's current scene, the furthest reached, the next-scene button is not
        // clickable for the teacher.
        assertFalse(room.findViewById(R.id.btnNextSecne).isClickable());
        Touch.tap(room, R.id.btnBackSecne);
        Touch.waitUntil(() -> "场景一：急诊就诊".equals(DebriefNewActivityTest.title(room)));
        // Queried with another member's login after the teacher stepped back: the team's stored
        // scene must still be 2.
        assertEquals(2, call("MedicalClassGroup", "queryByID", new JSONObject().put("ID", 1), login("S003"))
                .getJSONArray("data").getJSONObject(0).getInt("medicalCaseScenarioID"));
        RoomSupport.tab(room, "讨论");
        Touch.waitUntil(() -> RoomSupport.chat(room).size() == 2);
        Touch.tap(room, R.id.btn_bar);
        RecyclerView members = (RecyclerView) Touch.find(R.id.listDiscussionMember);
        // Four members are counted on the adapter; the loop below looks only at the rows that are
        // drawn.
        assertEquals(4, members.getAdapter().getItemCount());
        for (int i = 0; i < members.getChildCount(); i++) {
            // Selects the member by display name; after the confirm, only that member's scene-1
            // message may remain.
            if ("李四".contentEquals(((TextView) members.getChildAt(i).findViewById(R.id.tvDiscussionName)).getText())) {
                Touch.tap(members.getChildAt(i).findViewById(R.id.layoutDiscussionItem));
            }
        }
        Touch.tap(Touch.find(R.id.tvConfirm));
        Touch.waitUntil(() -> RoomSupport.chat(room).equals(List.of("大家好")));
    }
}
