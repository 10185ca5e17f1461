package com.edu.pbl.ui.debrief;

import static com.edu.pbl.ui.debrief.RoomSupport.call;
import static com.edu.pbl.ui.debrief.RoomSupport.chat;
import static com.edu.pbl.ui.debrief.RoomSupport.login;
import static com.edu.pbl.ui.debrief.RoomSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.edu.pbl.Touch;
import com.edu.pbl.ui.debrief.fargmentpackage.detail.ChangeTeamNameActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.detail.CourseDetailInfoActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.FilePreviewActivity;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.ChangeManagerActivity;
import com.edu.pbl.ui.scan.ScanActivity;
import com.edu.pblstudent.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room in the student app, entered from the login by touch (team 1: leader S001, S002, S003). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DebriefNewActivityTest {
    /** A 64x48 PNG picture. */
    static final byte[] PICTURE = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAwCAIAAAAuKetIAAAAQ0lEQVR42u3P"
            + "QQkAAAgEsEtnMNMZywp+hcEKLNXzWgQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQErhbt0cEPM/iBOQAAAABJRU5ErkJggg==");

    @After
    public void tearDown() {
        RoomSupport.leave();
    }

    static String title(Activity room) {
        return ((TextView) room.findViewById(R.id.title)).getText().toString();
    }

    /** How many messages the server holds in the room. */
    static int count(String roomId) {
        try {
            return messages(roomId).length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void confirm() throws InterruptedException {
        Touch.tap(Touch.dialog().findViewById(R.id.btn_popup_confirm));
    }

    /** The leader moves the team on to scene 2 and writes there: the message is scene 2's, not scene 1's. */
    @Test
    public void leaderMovesToTheNextSceneAndWritesThere() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S001");
        assertEquals("场景一：急诊就诊", title(room));
        Touch.tap(room, R.id.btnNextSecne);
        confirm();
        Touch.waitUntil(() -> "场景二：辅助检查".equals(title(room)));
        RoomSupport.tab(room, "讨论");
        RoomSupport.send(room, "心电图下壁导联抬高");
        Touch.waitUntil(() -> count("1_1_2") == 1);
        assertEquals("心电图下壁导联抬高", messages("1_1_2").getJSONObject(0).getString("content"));
        assertEquals(0, messages("1_1_1").length());
        assertEquals(List.of("心电图下壁导联抬高"), RoomSupport.chat(room));
    }

    /** A member in the room follows the leader to scene 2, whose chat shows scene 2's messages only. */
    @Test
    public void memberFollowsTheLeaderToSceneTwosChat() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S002");
        RoomSupport.tab(room, "讨论");
        chat("S001", "1_1_1", "先看心电图");
        Touch.waitUntil(() -> RoomSupport.chat(room).equals(List.of("先看心电图")));
        call("MedicalClassGroup", "changeScenario", new JSONObject().put("medicalClassID", 1).put("medicalClassGroupID", 1)
                .put("medicalCaseScenarioID", 2).put("clientTime", "2030-01-01 10:00:00:000"), login("S001"));
        Touch.waitUntil(() -> "场景二：辅助检查".equals(title(room)));
        chat("S001", "1_1_2", "ST段抬高");
        RoomSupport.tab(room, "讨论");
        Touch.waitUntil(() -> RoomSupport.chat(room).equals(List.of("ST段抬高")));
    }

    /** A member who opens the room sees the messages written before. */
    @Test
    public void memberSeesTheEarlierMessagesOnEntry() throws Exception {
        RoomSupport.startServer();
        chat("S001", "1_1_1", "大家好");
        chat("S003", "1_1_1", "先看病史");
        DebriefNewActivity room = RoomSupport.enter("S002");
        RoomSupport.tab(room, "讨论");
        Touch.waitUntil(() -> RoomSupport.chat(room).equals(List.of("大家好", "先看病史")));
    }

    /** 相册 asks for storage; once allowed, 相册 opens the album and the picture chosen there is sent. */
    @Test
    public void albumPictureIsSentAfterAllowingStorage() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S001");
        RoomSupport.tab(room, "讨论");
        Touch.tap(room, R.id.discuss_tv_add_other);
        Touch.waitRunning(() -> room.findViewById(R.id.ll_photo).isShown()); // after the keyboard has closed
        Touch.tap(room, R.id.ll_photo);
        ShadowActivity.PermissionsRequest asked = shadowOf(room).getLastRequestedPermission();
        shadowOf(room.getApplication()).grantPermissions(asked.requestedPermissions);
        room.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(room).getNextStartedActivity(); // the system's permission screen
        assertEquals(null, shadowOf(room).getNextStartedActivity()); // no QR scanner

        Touch.tap(Touch.find(R.id.ll_photo));
        Intent album = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picture = new File(room.getCacheDir(), "心电图.png");
        Files.write(picture.toPath(), PICTURE);
        shadowOf(room).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Touch.waitRunning(() -> count("1_1_1") == 1); // the chat sends it 100 ms later
        assertEquals(1, messages("1_1_1").getJSONObject(0).getInt("type"));
    }

    /** Another member's picture shows as a thumbnail, and tapping it opens the picture from the server. */
    @Test
    public void memberSeesAPicturesThumbnailAndOpensIt() throws Exception {
        RoomSupport.startServer();
        chat("S001", "1_1_1", 1, new JSONObject().put("name", "心电图.png").put("ext", "png").put("size", PICTURE.length),
                PICTURE);
        DebriefNewActivity room = RoomSupport.enter("S002");
        RoomSupport.tab(room, "讨论");
        RecyclerView list = room.findViewById(R.id.discussionRecyclerView);
        Touch.waitUntil(() -> list.getChildCount() == 1);
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.chat_left_img_content);
        Touch.waitUntil(() -> thumbnail.getDrawable() != null);
        Touch.tap(thumbnail);
        ImageView large = (ImageView) Touch.find(R.id.imgBig);
        Touch.waitUntil(() -> large.getDrawable() != null);
    }

    /** After the class has ended the chat service refuses a message: it shows as failed, with the reason. */
    @Test
    public void refusedMessageShowsAsFailedWithItsToast() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S001");
        call("MedicalClass", "close", new JSONObject().put("ID", 1), login("T001"));
        RoomSupport.tab(room, "讨论");
        RoomSupport.send(room, "课程结束后的消息");
        Touch.waitUntil(() -> "该课程已经结束".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = room.findViewById(R.id.discussionRecyclerView);
        Touch.waitUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tvRightFail).isShown());
        assertEquals(0, messages("1_1_1").length());
    }

    /** The menu's 课程信息 renames the team. */
    @Test
    public void teamIsRenamedFromCourseInfo() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S001");
        RoomSupport.menu(room, R.id.course);
        CourseDetailInfoActivity info = Touch.next(room, CourseDetailInfoActivity.class);
        Touch.tap(info, R.id.rl_course_detail_info_team_name_bg);
        ChangeTeamNameActivity rename = Touch.next(info, ChangeTeamNameActivity.class);
        Touch.type(rename, R.id.etEmail, "胸痛小组");
        Touch.tap(rename, R.id.btn_bar);
        Touch.back(rename, info);
        assertEquals("胸痛小组", ((TextView) info.findViewById(R.id.tv_course_detail_info_team_name)).getText().toString());
        assertEquals("胸痛小组", call("MedicalClassGroup", "queryByID", new JSONObject().put("ID", 1), login("S003"))
                .getJSONArray("data").getJSONObject(0).getString("name"));
    }

    /** A member leaves the team from 课程信息 and is taken to choose a group. */
    @Test
    public void memberLeavesTheTeamFromCourseInfo() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S002");
        RoomSupport.menu(room, R.id.course);
        CourseDetailInfoActivity info = Touch.next(room, CourseDetailInfoActivity.class);
        Touch.tap(info, R.id.tv_course_detail_info_exit_team);
        confirm();
        Touch.next(info, GroupTeamActivity.class);
        assertEquals("退组成功", ShadowToast.getTextOfLatestToast());
        assertFalse(call("MedicalClassGroup", "queryByID", new JSONObject().put("ID", 1), login("S003"))
                .getJSONArray("data").getJSONObject(0).getJSONArray("member").toString().contains("S002"));
    }

    /** 课程信息 shares the course's QR code: the card with the code is saved to the album. */
    @Test
    public void courseQrIsSharedFromCourseInfo() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S001");
        RoomSupport.menu(room, R.id.course);
        CourseDetailInfoActivity info = Touch.next(room, CourseDetailInfoActivity.class);
        Touch.tap(info, R.id.rl_course_detail_info_share_bg);
        ImageView qr = (ImageView) Touch.find(R.id.iv_popup_course_detail_qr_code);
        Touch.waitUntil(() -> qr.getDrawable() != null);
        Touch.tap(Touch.find(R.id.ll_popup_course_detail_share_save_bg));
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
    }

    /** With the teacher's lock on, the server refuses the move and the leader is told so. */
    @Test
    public void lockedProgressRefusesTheNextScene() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S001");
        call("MedicalClassGroup", "lockProgress", new JSONObject().put("medicalClassID", 1).put("medicalClassGroupID", 1)
                .put("lockProgress", 1), login("T001"));
        Touch.tap(room, R.id.btnNextSecne);
        confirm();
        Touch.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_title) != null
                && "Oops!您进行的太快了".contentEquals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_popup_title)).getText()));
        assertEquals("场景一：急诊就诊", title(room));
    }

    /** On the last scene the leader's 完成 ends the team's discussion. */
    @Test
    public void leaderEndsTheDiscussionOnTheLastScene() throws Exception {
        RoomSupport.startServer();
        call("MedicalClassGroup", "changeScenario", new JSONObject().put("medicalClassID", 1).put("medicalClassGroupID", 1)
                .put("medicalCaseScenarioID", 3), login("T001"));
        DebriefNewActivity room = RoomSupport.enter("S001");
        TextView done = room.findViewById(R.id.btnNextSecne);
        assertEquals("完成", done.getText().toString());
        Touch.tap(done);
        confirm();
        Touch.waitUntil(room::isDiscussionCompleted);
        assertEquals(1, call("MedicalClassGroup", "queryByID", new JSONObject().put("ID", 1), login("S003"))
                .getJSONArray("data").getJSONObject(0).getInt("discussCompleteStatus"));
    }

    /** A member's room has no scene bar. */
    @Test
    public void memberHasNoSceneBar() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S002");
        assertFalse(room.findViewById(R.id.changeSceneBar).isShown());
    }

    /** Replying to a member's message sends an @-reply that names them and quotes their text. */
    @Test
    public void replyMentionsTheSenderAndQuotesTheMessage() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S002");
        RoomSupport.tab(room, "讨论");
        chat("S001", "1_1_1", "大家好");
        RecyclerView list = room.findViewById(R.id.discussionRecyclerView);
        Touch.waitUntil(() -> list.getChildCount() == 1);
        Touch.tap(list.getChildAt(0).findViewById(R.id.tvRemind));
        assertEquals("@张三 ", ((TextView) room.findViewById(R.id.inputMessage)).getText().toString());
        RoomSupport.send(room, "你好");
        Touch.waitUntil(() -> count("1_1_1") == 2);
        JSONObject reply = messages("1_1_1").getJSONObject(1);
        assertEquals("你好", reply.getString("content"));
        assertEquals("张三:大家好", reply.getString("replyee"));
        assertEquals("S001", reply.getJSONArray("remindUserIds").getString(0));
    }

    /** A message recalled by its sender leaves the other members' chat. */
    @Test
    public void recalledMessageLeavesTheChat() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S002");
        RoomSupport.tab(room, "讨论");
        chat("S001", "1_1_1", "发错了");
        Touch.waitUntil(() -> RoomSupport.chat(room).equals(List.of("发错了")));
        RoomSupport.recall("S001", "1_1_1", "m-发错了");
        Touch.waitRunning(() -> RoomSupport.chat(room).isEmpty()); // applied 300 ms after the room hears of it
    }

    /** Homework given to the team lights the menu's dot; 作业 opens the homework and marks it read. */
    @Test
    public void homeworkDotLightsAndOpensTheHomework() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S001");
        call("HomeWork", "add", new JSONObject().put("medicalClassID", 1).put("medicalClassGroupID", 1)
                .put("questionID", 0).put("question", "复习心电图"), login("T001"));
        Touch.waitUntil(() -> room.findViewById(R.id.view_title_homework_dot).isShown());
        RoomSupport.menu(room, R.id.task);
        Touch.next(room, HomeWorkActivity.class);
        assertFalse(room.findViewById(R.id.view_title_homework_dot).isShown());
    }

    /** Another member's file opens in the preview screen, whose 下载 downloads it from the chat service. */
    @Test
    public void chatFileOpensAndDownloads() throws Exception {
        RoomSupport.startServer();
        chat("S001", "1_1_1", 3, new JSONObject().put("name", "检查单.txt").put("ext", "txt").put("size", 6),
                "ECG ok".getBytes(StandardCharsets.UTF_8));
        DebriefNewActivity room = RoomSupport.enter("S002");
        RoomSupport.tab(room, "讨论");
        RecyclerView list = room.findViewById(R.id.discussionRecyclerView);
        Touch.waitUntil(() -> list.getChildCount() == 1);
        Touch.tap(list.getChildAt(0).findViewById(R.id.chat_left_file_rl));
        FilePreviewActivity preview = Touch.next(room, FilePreviewActivity.class);
        Touch.tap(preview, R.id.btn_file_downLoad);
        Touch.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("该文件下载路径为："));
        String path = ShadowToast.getTextOfLatestToast().substring("该文件下载路径为：".length());
        assertEquals("ECG ok", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** 扫一扫 from the menu reads a QR picture chosen in the album and sends its code with the class and team. */
    @Test
    public void qrScanSendsTheCode() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S001");
        RoomSupport.menu(room, R.id.qr_code);
        Touch.allow(room);
        ScanActivity scan = Touch.next(room, ScanActivity.class);
        Touch.tap(scan, R.id.btn_bar);
        Intent album = shadowOf(scan).getNextStartedActivity();
        BitMatrix code = new QRCodeWriter().encode("<PBL>mic-7</PBL>", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File picture = new File(scan.getCacheDir(), "qr.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Touch.back(scan, room);
        Touch.waitUntil(() -> "扫描成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The leader hands the team to 李四 from 课程信息; back in the room, the scene bar is gone. */
    @Test
    public void menuOpensCourseDetailAndTakesBackTheNewLeader() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S001");
        RoomSupport.menu(room, R.id.course);
        CourseDetailInfoActivity info = Touch.next(room, CourseDetailInfoActivity.class);
        Touch.tap(info, R.id.tv_course_detail_info_change_team_leader);
        confirm();
        ChangeManagerActivity change = Touch.next(info, ChangeManagerActivity.class);
        ListView members = change.findViewById(R.id.teamMemberList);
        Touch.waitUntil(() -> members.getChildCount() == 2);
        Touch.tap(members.getChildAt(0));
        confirm();
        Touch.back(change, info);
        Touch.tap(info, R.id.toolbar);
        Touch.back(info, room);
        Touch.waitUntil(() -> "S002".equals(room.getManagerId()));
        assertFalse(room.findViewById(R.id.changeSceneBar).isShown());
    }

    /** Signed in again on another device, the user comes back to the room: socket.io refuses it and a new sign-in is asked for. */
    @Test
    public void refusedSocketTokenAsksForANewSignIn() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S001");
        login("S001");
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(room); // the user leaves the app for a while and comes back
        Thread.sleep(1000);
        Touch.idleFor(1000);
        system.callActivityOnResume(room);
        Touch.waitUntil(() -> "身份验证失败，请尝试重新登录！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The scene tab shows the first scene's description and its picture. */
    @Test
    public void sceneTabShowsTheScenarioAndItsFiles() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S002");
        ListView scenes = room.findViewById(R.id.sceneList);
        Touch.waitUntil(() -> scenes.getChildCount() == 2);
        assertEquals("场景一：急诊就诊", ((TextView) scenes.getChildAt(0).findViewById(R.id.scene_name)).getText().toString());
        assertEquals("男，58岁，突发胸骨后压榨样疼痛2小时。",
                ((TextView) scenes.getChildAt(0).findViewById(R.id.scene_content)).getText().toString());
        ImageView picture = scenes.getChildAt(1).findViewById(R.id.scene_img);
        Touch.waitUntil(() -> picture.getDrawable() != null // the 64x48 picture, not the square placeholder
                && picture.getDrawable().getIntrinsicWidth() * 3 == picture.getDrawable().getIntrinsicHeight() * 4);
    }
}
