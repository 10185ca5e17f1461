package com.edu.pbl.ui.debrief;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.config.AppContextHolder;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserPrefs;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The replacement server, a signed-in user and the extras the course screens send to the room. */
final class RoomSupport {
    static Context context;

    /** Starts a fresh server and signs in (seed: T001 teacher, S001 leader of team 1, S002 member). */
    static void signIn(String employeeId) throws Exception {
        int port = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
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
        HttpURLConnection c = (HttpURLConnection) new URL(UrlPrefs.getServiceUrl(context) + "/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("action", action).put("token", token).put("data", data).toString()
                    .getBytes(StandardCharsets.UTF_8));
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
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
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
