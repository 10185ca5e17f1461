package com.edu.pbl.ui.debrief.diagnosis;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.edu.pbl.config.AppContextHolder;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.RoomSupport;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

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

/**
 * The work tabs' tests: the room of class 1 entered by touch as a basic or a clinical class (S001 leads team 1 with S002
 * and S003; T001 teaches), and the server asked as another device would (signIn/call, also used by
 * LivenDegreeActivityTest).
 */
public final class WorkTabs {
    public static Context context;
    public static String token;

    private WorkTabs() {
    }

    public static void signIn(String employeeId) throws Exception {
        forgetClient();
        int port = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.context = context;
        UrlPrefs.putPreference(context, "server", "http://127.0.0.1:" + port);
        token = login(employeeId);
        UserPrefs.setToken(token);
        UserPrefs.setEmployeeId(employeeId);
        UserPrefs.setOrganizationUUID("5e0c1d2f3a4b5c6d7e8f90a1b2c3d4e5");
    }

    /** Stops the server and drops the app's request client, so the next test builds its own. */
    public static void finish() throws Exception {
        StubServer.stop();
        forgetClient();
    }

    /**
     * The app's request client is a process-wide singleton holding the Application of the test
     * that made it (and so that test's server setting).
     */
    static void forgetClient() throws Exception {
        java.lang.reflect.Field instance = com.edu.pbl.utility.ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static String login(String employeeId) throws Exception {
        JSONObject data = new JSONObject().put("employeeID", employeeId).put("password", md5(md5("123456")));
        return call("User", "login", data).getJSONArray("data").getJSONObject(0).getString("token");
    }

    /** One JSON action on the server with the signed-in user's token, to check what the app stored. */
    public static JSONObject call(String endpoint, String action, Object data) throws Exception {
        return call(endpoint, action, data, token);
    }

    /** The same as another signed-in user (login(employeeId) gives the token). */
    public static JSONObject call(String endpoint, String action, Object data, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(UrlPrefs.getServiceUrl(RuntimeEnvironment.getApplication()) + "/" + endpoint).openConnection();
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

    /** The team's discussion of one scenario, as the tabs send it. */
    public static JSONObject scope(int scenarioId) throws Exception {
        return new JSONObject().put("medicalClassID", 1).put("medicalClassGroupID", 1).put("medicalCaseScenarioID", scenarioId)
                .put("employeeID", UserPrefs.getEmployeeId());
    }

    /**
     * Enters class 1's room by touch (RoomSupport.enter) after the teacher's device made class 1 a basic class
     * (keywords and questions) or a clinical one (categories, questions and the diagnosis).
     */
    public static DebriefNewActivity enter(String account, boolean basic) throws Exception {
        RoomSupport.startServer();
        RoomSupport.call("MedicalClass", "update", new JSONObject().put("ID", 1).put("biasType", basic ? 0 : 1),
                RoomSupport.login("T001"));
        return RoomSupport.enter(account);
    }

    /**
     * Taps the room's tab with this title until the view with this id on its page is seen, and returns it: as
     * its scene and team load, the room rebuilds its pages on the first one, as a user sees it do.
     */
    public static View tab(DebriefNewActivity room, String title, int id) throws InterruptedException {
        for (int tries = 0; tries < 10; tries++) {
            RoomSupport.tab(room, title);
            for (int i = 0; i < 40; i++) {
                if (seenNow(room, id) != null) {
                    return seenNow(room, id);
                }
                RoomSupport.frames(room, 50);
                Thread.sleep(20);
            }
        }
        throw new AssertionError(room.getResources().getResourceEntryName(id) + " is not seen on " + title);
    }

    /**
     * The view with this id that the user sees on the screen, once there is one: the room rebuilds its pages as
     * its scene loads, and a tab's page slides in, so a page's view may exist and yet be out of the window.
     */
    public static View seen(Activity screen, int id) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        View found = seenNow(screen, id);
        while (found == null && System.currentTimeMillis() < deadline) {
            RoomSupport.frames(screen, 50);
            Thread.sleep(20);
            found = seenNow(screen, id);
        }
        assertNotNull(screen.getResources().getResourceEntryName(id) + " is not seen", found);
        return found;
    }

    /** The view with this id that the user sees on the screen now, or null. */
    public static View seenNow(Activity screen, int id) {
        return seen(screen.getWindow().getDecorView(), id);
    }

    private static View seen(View view, int id) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = seen(((ViewGroup) view).getChildAt(i), id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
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
