package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.Touch;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.utility.ApiClient;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared by the course tests (seed: class 1 "PBL示范课" of T001, started, with group 1 of S001 (leader), S002, S003;
 * S004 in no group; public class 1): the class opened by touch from the login and the schedule, what other users do
 * on their own phones (fromPhone, regroup), the server's answers read through the app's requests, and shown texts.
 * The older helpers (startServer, signIn with stored values, landing, follow, clickRow, confirmDialog) are kept for
 * the tests of other areas that still call them.
 */
public final class CourseTestSupport {
    private static int port;

    private CourseTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh server with the seeded data. The request client is a per-process singleton that keeps
     * the application context it was made with (and so the app's package: student or teacher); a
     * test is a fresh process, so it is made anew here.
     */
    public static void startServer() throws Exception {
        Field client = ApiClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        port = StubServer.start(port);
        UrlPrefs.putPreference(context(), "server", "http://127.0.0.1:" + port);
    }

    public static void stopServer() {
        StubServer.stop();
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs one request of the app and returns the server's reply. */
    public static JSONObject request(Consumer<ResponseCallback> call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        call.accept((r, e) -> {
            result.set(r);
            error.set(e);
        });
        waitUntil(() -> result.get() != null || error.get() != null);
        assertNull(error.get());
        return (JSONObject) result.get();
    }

    /** Signs a seeded user in (password 123456) and keeps the session as the login screen does. */
    public static void signIn(String employeeId) throws Exception {
        JSONObject reply = request(cb -> UserApi.pushRegistration(context(), employeeId,
                UserApi.md5Hex(UserApi.md5Hex("123456")), cb));
        assertTrue(reply.toString(), reply.getBoolean("success"));
        JSONObject user = reply.getJSONArray("data").getJSONObject(0);
        UserPrefs.setToken(user.getString("token"));
        UserPrefs.setEmployeeId(user.getString("employeeID"));
        UserPrefs.setUserUUID(user.getString("userUUID"));
        UserPrefs.setName(user.getString("name"));
        UserPrefs.setPhone(user.getString("phone"));
        UserPrefs.setRole(user.getInt("role"));
        UserPrefs.setOrganizationUUID(user.getString("organizationUUID"));
        // the agreement and the welcome popup were seen before
        UserPrefs.setLicense(true);
        UserPrefs.setVersion("2.2");
    }

    /** The home screen on the given tab (0 schedule, 1 courses, 2 review). */
    public static LandingActivity landing(int tab) throws Exception {
        AppConfig.selectedIndex = tab;
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return landing;
    }

    /** Starts the screen the given activity asked for, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(), screen.getName().equals(next.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(screen, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Binds row position of a list through its adapter and taps the view with the given id in it (0: the row). */
    public static void clickRow(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        (id == 0 ? holder.itemView : holder.itemView.findViewById(id)).performClick();
    }

    /**
     * One action on the server from another user's phone (signed in there with the seeded password), as the
     * other side of a job: the teacher's grouping, say, before a student opens the class.
     */
    public static JSONObject fromPhone(String employeeId, String endpoint, String action, JSONObject data) throws Exception {
        JSONObject reply = post(endpoint, action, data, phoneToken(employeeId));
        assertTrue(reply.toString(), reply.getBoolean("success"));
        return reply;
    }

    /** The session token of the user's signing in on another phone (seeded password). */
    public static String phoneToken(String employeeId) throws Exception {
        JSONObject login = new JSONObject().put("employeeID", employeeId)
                .put("password", UserApi.md5Hex(UserApi.md5Hex("123456")));
        return post("User", "login", login, "").getJSONArray("data").getJSONObject(0).getString("token");
    }

    private static JSONObject post(String endpoint, String action, JSONObject data, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(UrlPrefs.getServiceUrl(context()) + "/" + endpoint).openConnection();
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

    /** The teacher T001 groups class 1 anew from the teacher's phone: 2 groups of 2 (S001 leads S002, S003 leads S004). */
    public static void regroup() throws Exception {
        fromPhone("T001", "MedicalClass", "setGroup",
                new JSONObject().put("ID", 1).put("employeeID", "T001").put("membersPerGroup", 2).put("maxGroups", 2));
    }

    /** Signs the user in on the login screen and taps today's class on the schedule. */
    public static CourseIntroductionActivity openClass(String employeeId) throws Exception {
        LandingActivity landing = Touch.signIn(employeeId);
        Touch.tap(Touch.find(R.id.rl_lesson_item_bg));
        return Touch.next(landing, CourseIntroductionActivity.class);
    }

    /** A student who leads a group that is in no scene yet opens the class and closes what comes over it first. */
    public static CourseIntroductionActivity openClassAsLeader(String employeeId) throws Exception {
        CourseIntroductionActivity course = openClass(employeeId);
        Touch.tap(Touch.find(R.id.imgGuidance)); // the leader's first-time guide
        assertEquals("您已成为本小组组长", ((TextView) Touch.find(R.id.tv_popup_title)).getText().toString());
        Touch.tap(Touch.find(R.id.btn_popup_confirm));
        return course;
    }

    /** The shown text view in the view's tree that reads the text, once there is one. */
    public static View text(View root, String text) throws InterruptedException {
        View[] found = new View[1];
        Touch.waitUntil(() -> (found[0] = shownText(root, text)) != null);
        return found[0];
    }

    private static View shownText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the confirm button of the dialog on top. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(com.edu.pblstudent.R.id.btn_popup_confirm).performClick();
    }
}
