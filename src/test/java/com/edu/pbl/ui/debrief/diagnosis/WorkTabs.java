package com.edu.pbl.ui.debrief.diagnosis;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.config.AppContextHolder;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;
import com.google.android.material.tabs.TabLayout;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The work tabs' tests: the replacement server with a signed-in seed user (T001 teacher; S001 leads
 * team 1 of class 1 with S002 and S003), the room entered with the extras the course screens send.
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
    public static JSONObject call(String endpoint, String action, JSONObject data) throws Exception {
        return call(endpoint, action, data, token);
    }

    /** The same as another signed-in user (login(employeeId) gives the token). */
    public static JSONObject call(String endpoint, String action, JSONObject data, String token) throws Exception {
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

    /** The team's discussion of one scenario, as the tabs send it. */
    public static JSONObject scope(int scenarioId) throws Exception {
        return new JSONObject().put("medicalClassID", 1).put("medicalClassGroupID", 1).put("medicalCaseScenarioID", scenarioId)
                .put("employeeID", UserPrefs.getEmployeeId());
    }

    public static MedicalClassTeamMembers teacher() {
        MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
        teacher.employeeID = "T001";
        teacher.employeeName = "王老师";
        return teacher;
    }

    /** The extras CourseIntroductionActivity sends for class 1, team 1 (leader S001). */
    public static Intent roomIntent(int progress, boolean basic) {
        MedicalClass medicalClass = new MedicalClass();
        medicalClass.id = 1;
        medicalClass.status = 1;
        medicalClass.medicalCaseID = 1;
        return new Intent(context, DebriefNewActivity.class).putExtra("TEAM_ID", 1).putExtra("teacher", teacher())
                .putExtra("progress", progress).putExtra("managerId", "S001").putExtra("medicalClassID", 1)
                .putExtra("medicalCaseID", 1).putExtra("medicalCaseScenarioID", progress)
                .putExtra("medicalClass", medicalClass).putExtra("courseTime", "[]").putExtra("isLock", 0)
                .putExtra("showPop", 1).putExtra("modelType", basic).putExtra("reviewcheck", 0);
    }

    public static ActivityController<DebriefNewActivity> enterRoom(int progress, boolean basic) throws Exception {
        ActivityController<DebriefNewActivity> controller =
                Robolectric.buildActivity(DebriefNewActivity.class, roomIntent(progress, basic)).setup().visible();
        DebriefNewActivity room = controller.get();
        idleUntil(() -> room.getCurrentScenario() != null && tabs(room).getTabCount() > 3);
        return controller;
    }

    static TabLayout tabs(DebriefNewActivity room) {
        return room.findViewById(R.id.debriefTabLayout);
    }

    /** Selects the tab with this title and returns its fragment once its view exists. */
    public static <T extends Fragment> T openTab(DebriefNewActivity room, String title, Class<T> type) throws Exception {
        TabLayout tabs = tabs(room);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                room.getViewPager().setCurrentItem(i);
            }
        }
        idleUntil(() -> find(room, type) != null && find(room, type).getView() != null);
        return find(room, type);
    }

    static <T extends Fragment> T find(DebriefNewActivity room, Class<T> type) {
        for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Presses the confirm button of the dialog on top (PopupAlertDialog). */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_confirm).performClick();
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
