package com.edu.pbl.ui.debrief;

import static com.edu.pbl.ui.debrief.RoomSupport.call;
import static com.edu.pbl.ui.debrief.RoomSupport.idleUntil;
import static com.edu.pbl.ui.debrief.RoomSupport.login;
import static com.edu.pbl.ui.debrief.RoomSupport.roomIntent;
import static com.edu.pbl.ui.debrief.RoomSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.database.MessageDatabaseManager;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.debrief.fargmentpackage.detail.CourseDetailInfoActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.FilePreviewActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.scan.ScanActivity;
import com.edu.pbl.ui.widget.MessageAtEditText;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;
import com.google.android.material.tabs.TabLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebriefNewActivityTest {
    private ActivityController<DebriefNewActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MessageDatabaseManager.getInstance(RoomSupport.context).closeDatabase();
        StubServer.stop();
    }

    private DebriefNewActivity enter(int progress, boolean basic, int reviewCheck) throws Exception {
        controller = Robolectric.buildActivity(DebriefNewActivity.class,
                roomIntent(DebriefNewActivity.class, progress, basic, reviewCheck)).setup();
        DebriefNewActivity room = controller.get();
        idleUntil(() -> room.getCurrentScenario() != null && tabTitles(room).size() > 3);
        return room;
    }

    static List<String> tabTitles(Activity room) {
        TabLayout tabs = room.findViewById(R.id.debriefTabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    static String title(Activity room) {
        return ((TextView) room.findViewById(R.id.title)).getText().toString();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_confirm).performClick();
    }

    /** Opens the room's menu and taps one of its entries. */
    static void menu(Activity room, int entry) {
        room.findViewById(R.id.btn_bar).performClick();
        PopupWindow popup = shadowOf(room.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
    }

    static JSONObject team() throws Exception {
        return call("MedicalClassGroup", "queryByID", new JSONObject().put("ID", 1), login("S002"))
                .getJSONArray("data").getJSONObject(0);
    }

    /** The leader enters the clinical room on the first scene and moves the team on to the next. */
    @Test
    public void leaderEntersTheRoomAndMovesTheTeamToTheNextScene() throws Exception {
        signIn("S001");
        DebriefNewActivity room = enter(1, false, 0);
        assertEquals("场景一：急诊就诊", title(room));
        assertEquals(List.of("场景", "讨论", "VINDICATE", "问题", "诊断"), tabTitles(room));

        room.findViewById(R.id.btnNextSecne).performClick();
        confirm();
        idleUntil(() -> room.getScenarioId() == 2);
        assertEquals("场景二：辅助检查", title(room));
        assertEquals(List.of("场景", "讨论", "问题", "诊断"), tabTitles(room));
        assertEquals(2, team().getInt("medicalCaseScenarioID"));
    }

    /** With the teacher's lock on, the server refuses the move and the leader is told so. */
    @Test
    public void lockedProgressRefusesTheNextScene() throws Exception {
        signIn("S001");
        call("MedicalClassGroup", "lockProgress", new JSONObject().put("medicalClassID", 1).put("medicalClassGroupID", 1)
                .put("lockProgress", 1), login("T001"));
        DebriefNewActivity room = enter(1, false, 0);
        room.findViewById(R.id.btnNextSecne).performClick();
        confirm();
        idleUntil(() -> {
            // the latest dialog may still be the progress dialog, which has no title view
            TextView popupTitle = ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_title);
            return ShadowDialog.getLatestDialog().isShowing() && popupTitle != null
                    && "Oops!您进行的太快了".equals(popupTitle.getText().toString());
        });
        assertEquals(1, room.getScenarioId());
        assertEquals(1, team().getInt("medicalCaseScenarioID"));
    }

    /** On the last scene the leader's button ends the team's discussion. */
    @Test
    public void leaderEndsTheDiscussionOnTheLastScene() throws Exception {
        signIn("S001");
        call("MedicalClassGroup", "changeScenario", new JSONObject().put("medicalClassID", 1)
                .put("medicalClassGroupID", 1).put("medicalCaseScenarioID", 3), login("T001"));
        DebriefNewActivity room = enter(3, false, 0);
        TextView next = room.findViewById(R.id.btnNextSecne);
        assertEquals("完成", next.getText().toString());
        next.performClick();
        confirm();
        idleUntil(room::isDiscussionCompleted);
        assertEquals(1, team().getInt("discussCompleteStatus"));
    }

    /** In a class with reminders the leader is told the new scene's time, and the deadline is kept. */
    @Test
    public void leaderGetsTheNextScenesDiscussionTime() throws Exception {
        signIn("S001");
        Intent intent = roomIntent(DebriefNewActivity.class, 1, false, 0);
        MedicalClass medicalClass = (MedicalClass) intent.getSerializableExtra("medicalClass");
        medicalClass.isRemind = 1;
        controller = Robolectric.buildActivity(DebriefNewActivity.class, intent.putExtra("medicalClass", medicalClass)).setup();
        DebriefNewActivity room = controller.get();
        idleUntil(() -> room.getCurrentScenario() != null);
        room.findViewById(R.id.btnNextSecne).performClick();
        confirm();
        idleUntil(() -> room.getScenarioId() == 2);
        assertEquals("本场景建议讨论时长30分钟", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_popup_message)).getText().toString());
        assertTrue(UserPrefs.getRemindTimes().contains("\"medicalCaseScenarioID\":2"));
    }

    /** A basic-PBL room has the keyword tab and no diagnosis; a member gets no scene bar. */
    @Test
    public void memberEntersABasicRoomWithoutTheSceneBar() throws Exception {
        signIn("S002");
        DebriefNewActivity room = enter(1, true, 0);
        assertEquals(List.of("场景", "讨论", "关键词", "问题"), tabTitles(room));
        assertEquals(View.GONE, room.findViewById(R.id.changeSceneBar).getVisibility());
    }

    /** Review (reviewcheck 2) starts on the first scene, moves locally and leaves the server alone. */
    @Test
    public void reviewMovesLocallyWithoutTouchingTheTeam() throws Exception {
        signIn("S001");
        call("MedicalClassGroup", "changeScenario", new JSONObject().put("medicalClassID", 1)
                .put("medicalClassGroupID", 1).put("medicalCaseScenarioID", 3), login("T001"));
        DebriefNewActivity room = enter(3, false, 2);
        assertEquals("场景一：急诊就诊", title(room));
        assertEquals(View.GONE, room.findViewById(R.id.btn_bar).getVisibility());

        room.findViewById(R.id.btnNextSecne).performClick();
        idleUntil(() -> room.getScenarioId() == 2);
        assertEquals(3, team().getInt("medicalCaseScenarioID"));
    }

    /** The first scene's description and its file reach the scene tab. */
    @Test
    public void sceneTabShowsTheScenarioAndItsFiles() throws Exception {
        signIn("S001");
        DebriefNewActivity room = enter(1, false, 0);
        ListView scenes = room.findViewById(R.id.sceneList);
        assertEquals(2, scenes.getAdapter().getCount());
        View description = scenes.getAdapter().getView(0, null, scenes);
        assertEquals("场景一：急诊就诊", ((TextView) description.findViewById(R.id.scene_name)).getText().toString());
        assertEquals("男，58岁，突发胸骨后压榨样疼痛2小时。",
                ((TextView) description.findViewById(R.id.scene_content)).getText().toString());
    }

    /** A text typed in the chat is stored, sent, and comes back from the server with its server id. */
    @Test
    public void chatSendsATextMessage() throws Exception {
        signIn("S001");
        DebriefNewActivity room = enter(1, false, 0);
        room.getViewPager().setCurrentItem(1);
        MessageAtEditText input = room.findViewById(R.id.inputMessage);
        input.setText("先看心电图");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        idleUntil(() -> {
            List<MessageBean> stored = MessageDatabaseManager.getInstance(room).queryMessagesByRoomId("1_1_1", "S001");
            return stored.size() == 1 && stored.get(0).getServerMessId() > 0;
        });
        assertEquals("先看心电图", MessageDatabaseManager.getInstance(room)
                .queryMessagesByRoomId("1_1_1", "S001").get(0).getContent());
        RecyclerView list = room.findViewById(R.id.discussionRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Replying to a member's message sends an @-reply that names them and quotes their text. */
    @Test
    public void replyMentionsTheSenderAndQuotesTheMessage() throws Exception {
        signIn("S002");
        DebriefNewActivity room = enter(1, false, 0);
        room.getViewPager().setCurrentItem(1);
        RoomSupport.chat("S001", "1_1_1", "大家好");
        RecyclerView list = room.findViewById(R.id.discussionRecyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.tvRemind).performClick();
        MessageAtEditText input = room.findViewById(R.id.inputMessage);
        assertEquals("@张三 ", input.getText().toString());
        input.append("你好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        idleUntil(() -> {
            List<MessageBean> stored = MessageDatabaseManager.getInstance(room).queryMessagesByRoomId("1_1_1", "S002");
            return stored.size() == 2 && stored.get(1).getServerMessId() > 0;
        });
        JSONObject reply = RoomSupport.serverMessages("1_1_1").getJSONObject(1);
        assertEquals("你好", reply.getString("content"));
        assertEquals("张三:大家好", reply.getString("replyee"));
        assertEquals("S001", reply.getJSONArray("remindUserIds").getString(0));
    }

    /** A file sent to the chat opens in the preview screen, which downloads it from /message/file. */
    @Test
    public void chatFileOpensAndDownloads() throws Exception {
        signIn("S002");
        DebriefNewActivity room = enter(1, false, 0);
        room.getViewPager().setCurrentItem(1);
        RoomSupport.chat("S001", "1_1_1", 3, new JSONObject().put("name", "检查单.txt").put("ext", "txt").put("size", 5), "ECG ok");
        RecyclerView list = room.findViewById(R.id.discussionRecyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.chat_left_file_rl).performClick();
        Intent preview = shadowOf(room).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());

        FilePreviewActivity screen = Robolectric.buildActivity(FilePreviewActivity.class, preview).setup().get();
        screen.findViewById(R.id.btn_file_downLoad).performClick();
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("该文件下载路径为："));
        String path = ShadowToast.getTextOfLatestToast().substring("该文件下载路径为：".length());
        assertEquals("ECG ok", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** socket.io: another member's message and the leader's scene change reach a member's room. */
    @Test
    public void liveSyncBringsMessagesAndSceneChanges() throws Exception {
        signIn("S002");
        DebriefNewActivity room = enter(1, false, 0);
        RoomSupport.chat("S001", "1_1_1", "大家好");
        idleUntil(() -> MessageDatabaseManager.getInstance(room).queryMessagesByRoomId("1_1_1", "S002").size() == 1);
        TabLayout tabs = room.findViewById(R.id.debriefTabLayout);
        TextView badge = tabs.getTabAt(1).getCustomView().findViewById(R.id.tvNewMessage);
        idleUntil(() -> "1".equals(badge.getText().toString()));

        call("MedicalClassGroup", "changeScenario", new JSONObject().put("medicalClassID", 1).put("medicalClassGroupID", 1)
                .put("medicalCaseScenarioID", 2).put("clientTime", "2030-01-01 10:00:00:000"), login("S001"));
        idleUntil(() -> room.getScenarioId() == 2);
        assertEquals("场景二：辅助检查", title(room));
    }

    /** A message recalled by its sender leaves the other members' rooms. */
    @Test
    public void recalledMessageLeavesTheRoom() throws Exception {
        signIn("S002");
        DebriefNewActivity room = enter(1, false, 0);
        room.getViewPager().setCurrentItem(1);
        RoomSupport.chat("S001", "1_1_1", "发错了");
        RecyclerView list = room.findViewById(R.id.discussionRecyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);

        RoomSupport.recall("S001", "1_1_1", "m-发错了");
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(MessageDatabaseManager.getInstance(room).queryMessagesByRoomId("1_1_1", "S002").isEmpty());
    }

    /** A token the server no longer knows is refused by socket.io (401), and the user is told to sign in again. */
    @Test
    public void refusedSocketTokenAsksForANewSignIn() throws Exception {
        signIn("S001");
        login("S001");
        controller = Robolectric.buildActivity(DebriefNewActivity.class,
                roomIntent(DebriefNewActivity.class, 1, false, 0)).setup();
        idleUntil(() -> "身份验证失败，请尝试重新登录！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The menu opens the course detail screen, and its new leader comes back into the room. */
    @Test
    public void menuOpensCourseDetailAndTakesBackTheNewLeader() throws Exception {
        signIn("S001");
        DebriefNewActivity room = enter(1, false, 0);
        menu(room, R.id.course);
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(CourseDetailInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("第1组", started.getStringExtra("teamName"));
        assertEquals(3, started.getIntExtra("teamCount", 0));

        shadowOf(room).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("managerId", "S002").putExtra("TEAM_ID", 1).putExtra("teamName", "第1组"));
        idleUntil(() -> "S002".equals(room.getManagerId()) && room.getCurrentScenario() != null);
        assertEquals(View.GONE, room.findViewById(R.id.changeSceneBar).getVisibility());
    }

    /** A homework pushed to the team lights the dot; the menu opens it and marks it read. */
    @Test
    public void homeworkDotLightsAndOpensTheHomework() throws Exception {
        signIn("S001");
        DebriefNewActivity room = enter(1, false, 0);
        call("HomeWork", "add", new JSONObject().put("medicalClassID", 1).put("medicalClassGroupID", 1)
                .put("questionID", 0).put("question", "复习心电图"), login("T001"));
        View dot = room.findViewById(R.id.view_title_homework_dot);
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);

        menu(room, R.id.task);
        assertEquals(HomeWorkActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** The scanned <PBL>code</PBL> is sent with the class and team. */
    @Test
    public void qrScanSendsTheCode() throws Exception {
        signIn("S001");
        DebriefNewActivity room = enter(1, false, 0);
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        menu(room, R.id.qr_code);
        Intent scan = shadowOf(room).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(room).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "<PBL>mic-7</PBL>"));
        idleUntil(() -> "扫描成功!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
