package com.edu.pbl.ui.debrief;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.database.MessageDatabaseManager;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.CourseIntroductionActivity;
import com.edu.pbl.ui.preclass.CourseTestSupport;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;
import com.google.android.material.tabs.TabLayout;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The debrief room entered as a user does, from the login by touch (seed: class 1, team 1 "第1组"
 * in scene 1, leader S001 with S002 and S003; teacher T001), and what other members' devices send.
 */
public final class RoomSupport {
    private static ActivityController<DebriefNewActivity> room;
    private static boolean serving;

    private RoomSupport() {
    }

    /** Starts a freshly seeded server (enter does it when the test hasn't, e.g. to have messages sent before). */
    public static void startServer() throws Exception {
        Start.startServer();
        serving = true;
    }

    /**
     * Starts a freshly seeded server unless the test did, signs in by touch and enters the room of class 1's team 1: a
     * student taps the class's row on the schedule (课程列表), which opens the room when the team is
     * in a scene, or the class screen, whose 进入场景 the leader taps and confirms; the teacher taps
     * the team under the class's row. Returns the room once its scene and tabs are shown.
     */
    public static DebriefNewActivity enter(String account) throws Exception {
        if (!serving) {
            startServer();
        }
        LandingActivity landing = Touch.signIn(account);
        Activity from = landing;
        if (AppUtils.isStudentApp(landing)) {
            Touch.tap(Touch.find(R.id.rl_lesson_item_bg));
            if (CourseIntroductionActivity.class.getName().equals(started(landing).getComponent().getClassName())) {
                from = CourseTestSupport.closeLeaderNotice(CourseTestSupport.shown(Touch.next(landing,
                        CourseIntroductionActivity.class)));
                Touch.tap(Touch.find(R.id.tvEnterScene));
                Touch.tap(Touch.dialog().findViewById(R.id.btn_popup_confirm));
            }
        } else {
            Touch.tap(Touch.find(R.id.tv_lesson_teams_name));
        }
        Intent intent = started(from);
        shadowOf(from).getNextStartedActivity();
        room = Robolectric.buildActivity(DebriefNewActivity.class, intent).setup().visible();
        DebriefNewActivity opened = room.get();
        Touch.waitUntil(() -> opened.getCurrentScenario() != null
                && ((TabLayout) opened.findViewById(R.id.debriefTabLayout)).getTabCount() > 3);
        Touch.idleFor(0);
        return opened;
    }

    /** Closes the room, its message store and the server (a test's @After). */
    public static void leave() {
        if (room != null) {
            room.pause().stop().destroy();
            room = null;
        }
        MessageDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
        StubServer.stop();
        serving = false;
    }

    /** Taps the room's tab with the given title (场景, 讨论, 问题, 诊断, 关键词, VINDICATE). */
    public static void tab(Activity room, String title) throws InterruptedException {
        TabLayout tabs = room.findViewById(R.id.debriefTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView text = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text);
            if (title.contentEquals(text.getText())) {
                Touch.tap(tabs.getTabAt(i).view);
                Touch.frames(tabs, 1000); // the pager's swipe to the page (at most 600 ms)
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Opens the room's menu with its toolbar button and taps one of its entries. */
    public static void menu(Activity room, int entry) throws InterruptedException {
        Touch.tap(room, R.id.btn_bar);
        Touch.tap(Touch.find(entry));
    }

    /** Types a message in the chat tab's input (after what it holds, e.g. a reply's @name) and presses the keyboard's send key. */
    public static void send(Activity room, String text) throws InterruptedException {
        EditText input = room.findViewById(R.id.inputMessage);
        Touch.tap(input);
        input.append(text);
        Touch.pressAction(input);
    }

    /** The texts of the chat rows on screen. */
    public static List<String> chat(Activity room) {
        RecyclerView list = room.findViewById(R.id.discussionRecyclerView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.chat_left_text_tv_content);
            if (text == null) {
                text = list.getChildAt(i).findViewById(R.id.chat_right_text_tv_content);
            }
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static Intent started(Activity from) throws InterruptedException {
        Touch.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity();
    }

    /** A seed user's token, signed in from another device. */
    public static String login(String employeeId) throws Exception {
        JSONObject data = new JSONObject().put("employeeID", employeeId).put("password", UserApi.md5Hex(UserApi.md5Hex("123456")));
        return call("User", "login", data, null).getJSONArray("data").getJSONObject(0).getString("token");
    }

    /** One JSON action on the server (data: an object or an array), as another device would send it. */
    public static JSONObject call(String endpoint, String action, Object data, String token) throws Exception {
        return post(UrlPrefs.getServiceUrl(RuntimeEnvironment.getApplication()) + "/" + endpoint, "application/json",
                new JSONObject().put("action", action).put("token", token).put("data", data).toString()
                        .getBytes(StandardCharsets.UTF_8), null);
    }

    /** A chat text from another member's device to /message/send (room: class_team_scene, e.g. "1_1_1"; its sender's id: "m-" + text). */
    public static JSONObject chat(String employeeId, String roomId, String text) throws Exception {
        return chat(employeeId, roomId, 0, new JSONObject(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A chat message of a type (1: a picture, 3: a file, named in notes) from another member's device. */
    public static JSONObject chat(String employeeId, String roomId, int type, JSONObject notes, byte[] body) throws Exception {
        String comment = new JSONObject().put("roomId", roomId).put("type", type)
                .put("senderMessId", "m-" + (type == 0 ? new String(body, StandardCharsets.UTF_8) : System.nanoTime()))
                .put("remindUserIds", new JSONArray()).put("notes", notes).toString();
        return post(UrlPrefs.getChatShortUrl(RuntimeEnvironment.getApplication()) + "/message/send", "text/plain", body,
                Map.of("Authorization", "Hermes  " + employeeId + "::" + login(employeeId),
                        "Message-Comment", Base64.getEncoder().encodeToString(comment.getBytes(StandardCharsets.UTF_8))));
    }

    /** The room's messages as the server holds them (read by S004, who is in no team). */
    public static JSONArray messages(String roomId) throws Exception {
        return post(UrlPrefs.getChatShortUrl(RuntimeEnvironment.getApplication()) + "/message/fetch", "application/json",
                new JSONObject().put("roomId", roomId).put("tagging", "0").toString().getBytes(StandardCharsets.UTF_8),
                Map.of("Authorization", "Hermes  S004::" + login("S004"))).getJSONArray("message");
    }

    /** A recall from the sender's device to /message/delete (messageId: the sender's id of the message). */
    public static JSONObject recall(String employeeId, String roomId, String messageId) throws Exception {
        return post(UrlPrefs.getChatShortUrl(RuntimeEnvironment.getApplication()) + "/message/delete", "application/json",
                new JSONObject().put("roomId", roomId).put("messageId", messageId).toString().getBytes(StandardCharsets.UTF_8),
                Map.of("Authorization", "Hermes  " + employeeId + "::" + login(employeeId)));
    }

    static JSONObject post(String url, String type, byte[] body, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (headers != null) {
            headers.forEach(c::setRequestProperty);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
