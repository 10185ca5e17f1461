package com.edu.pbl.ui.debrief;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.config.AppContextHolder;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.utility.ApiClient;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserPrefs;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The replacement server, a signed-in user and the extras the course screens send to the room. */
final class RoomSupport {
    static Context context;

    /** Starts a fresh server and signs in (seed: T001 teacher, S001 leader of team 1, S002 member). */
    static void signIn(String employeeId) throws Exception {
        int port = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // The request client is a process-wide singleton holding the first test's Application (and
        // its stored server URL); each test has a new Application, so the singleton is dropped.
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppContextHolder.context = context;
        UrlPrefs.putPreference(context, "server", "http://127.0.0.1:" + port);
        UserPrefs.setToken(login(employeeId));
        UserPrefs.setEmployeeId(employeeId);
        UserPrefs.setOrganizationUUID("5e0c1d2f3a4b5c6d7e8f90a1b2c3d4e5");
    }

    static String login(String employeeId) throws Exception {
        JSONObject data = new JSONObject().put("employeeID", employeeId).put("password", md5(md5("123456")));
        return call("User", "login", data, null).getJSONArray("data").getJSONObject(0).getString("token");
    }

    /** One JSON action on the server, as another device would send it. */
    static JSONObject call(String endpoint, String action, JSONObject data, String token) throws Exception {
        return post(UrlPrefs.getServiceUrl(context) + "/" + endpoint, "application/json",
                new JSONObject().put("action", action).put("token", token).put("data", data).toString(), null);
    }

    /** A chat text from another member's device to /message/send. */
    static JSONObject chat(String employeeId, String roomId, String text) throws Exception {
        return chat(employeeId, roomId, 0, new JSONObject(), text);
    }

    /** A chat message of the given type (3: a file named in notes, whose bytes are the body). */
    static JSONObject chat(String employeeId, String roomId, int type, JSONObject notes, String body) throws Exception {
        String comment = new JSONObject().put("roomId", roomId).put("type", type).put("senderMessId", "m-" + body)
                .put("remindUserIds", new JSONArray()).put("notes", notes).toString();
        return post(UrlPrefs.getChatShortUrl(context) + "/message/send", "text/plain", body,
                Map.of("Authorization", "Hermes  " + employeeId + "::" + login(employeeId),
                        "Message-Comment", Base64.getEncoder().encodeToString(comment.getBytes(StandardCharsets.UTF_8))));
    }

    /** A recall from the sender's device to /message/delete (messageId: the sender's message id). */
    static JSONObject recall(String employeeId, String roomId, String messageId) throws Exception {
        return post(UrlPrefs.getChatShortUrl(context) + "/message/delete", "application/json",
                new JSONObject().put("roomId", roomId).put("messageId", messageId).toString(),
                Map.of("Authorization", "Hermes  " + employeeId + "::" + login(employeeId)));
    }

    /** The room's messages as the server holds them, read by another member (S003). */
    static JSONArray serverMessages(String roomId) throws Exception {
        return post(UrlPrefs.getChatShortUrl(context) + "/message/fetch", "application/json",
                new JSONObject().put("roomId", roomId).put("tagging", "0").toString(),
                Map.of("Authorization", "Hermes  S003::" + login("S003"))).getJSONArray("message");
    }

    static JSONObject post(String url, String type, String body, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (headers != null) {
            headers.forEach(c::setRequestProperty);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The extras CourseIntroductionActivity sends for class 1, team 1 (leader S001), scenario reached. */
    static Intent roomIntent(Class<?> room, int progress, boolean basic, int reviewCheck) {
        MedicalClass medicalClass = new MedicalClass();
        medicalClass.id = 1;
        medicalClass.status = 1;
        medicalClass.medicalCaseID = 1;
        MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
        teacher.employeeID = "T001";
        teacher.employeeName = "王老师";
        return new Intent(context, room).putExtra("TEAM_ID", 1).putExtra("teacher", teacher)
                .putExtra("progress", progress).putExtra("managerId", "S001").putExtra("medicalClassID", 1)
                .putExtra("medicalCaseID", 1).putExtra("medicalCaseScenarioID", progress)
                .putExtra("medicalClass", medicalClass).putExtra("courseTime", "[]").putExtra("isLock", 0)
                .putExtra("showPop", 1).putExtra("modelType", basic).putExtra("reviewcheck", reviewCheck);
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
