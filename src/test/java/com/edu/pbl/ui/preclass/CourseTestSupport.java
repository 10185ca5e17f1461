package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.Touch;
import com.edu.pbl.ui.debrief.RoomSupport;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the course tests (seed: class 1 "PBL示范课" of T001, started, with group 1 of S001 (leader), S002, S003;
 * S004 in no group; public class 1): the class opened by touch from the login and the schedule, what other users do
 * on their own phones (fromPhone, regroup), the server's answers read through the app's requests, and shown texts.
 */
public final class CourseTestSupport {
    private CourseTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs one request of the app and returns the server's reply. */
    public static JSONObject request(Consumer<ResponseCallback> call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        call.accept((r, e) -> {
            result.set(r);
            error.set(e);
        });
        Touch.waitUntil(() -> result.get() != null || error.get() != null);
        assertNull(error.get());
        return (JSONObject) result.get();
    }

    /**
     * One action on the server from another user's phone (signed in there with the seeded password), as the
     * other side of a job: the teacher's grouping, say, before a student opens the class.
     */
    public static JSONObject fromPhone(String employeeId, String endpoint, String action, JSONObject data) throws Exception {
        JSONObject reply = RoomSupport.call(endpoint, action, data, RoomSupport.login(employeeId));
        assertTrue(reply.toString(), reply.getBoolean("success"));
        return reply;
    }

    /** The teacher T001 groups class 1 anew from the teacher's phone: 2 groups of 2 (S001 leads S002, S003 leads S004). */
    public static void regroup() throws Exception {
        fromPhone("T001", "MedicalClass", "setGroup",
                new JSONObject().put("ID", 1).put("employeeID", "T001").put("membersPerGroup", 2).put("maxGroups", 2));
    }

    /** On the 课程 tab, taps + and the create menu's row with the id, and opens the screen that the row starts. */
    public static <T extends Activity> T fromCreateMenu(LandingActivity landing, int row, Class<T> screen)
            throws InterruptedException {
        Touch.tap(landing, R.id.iv_course_manage_add);
        Touch.tap(Touch.find(row));
        return Touch.next(landing, screen);
    }

    /** Signs the user in on the login screen, taps today's class on the schedule and waits for the class to show. */
    public static CourseIntroductionActivity openClass(String employeeId) throws Exception {
        LandingActivity landing = Touch.signIn(employeeId);
        Touch.tap(Touch.find(R.id.rl_lesson_item_bg));
        return shown(Touch.next(landing, CourseIntroductionActivity.class));
    }

    /** The class screen once the server's class shows on it (its case named), which its buttons hand on. */
    public static CourseIntroductionActivity shown(CourseIntroductionActivity course) throws InterruptedException {
        TextView caseName = course.findViewById(R.id.txtDescription);
        Touch.waitUntil(() -> caseName.length() > 0);
        return course;
    }

    /** A student who leads a group that is in no scene yet opens the class and closes what comes over it first. */
    public static CourseIntroductionActivity openClassAsLeader(String employeeId) throws Exception {
        return closeLeaderNotice(openClass(employeeId));
    }

    /** On the class screen of a group's new leader: closes the first-time guide, then the leader's notice with 好. */
    public static CourseIntroductionActivity closeLeaderNotice(CourseIntroductionActivity course) throws Exception {
        Touch.tap(Touch.find(R.id.imgGuidance)); // the leader's first-time guide
        assertEquals("您已成为本小组组长", ((TextView) Touch.find(R.id.tv_popup_title)).getText().toString());
        Touch.tap(Touch.find(R.id.btn_popup_confirm));
        return course;
    }

    /**
     * T001 opens today's class, closes its first-time guide and opens the first team from the team list, once the
     * team's three members and its scenes (which its buttons hand on) show.
     */
    public static TeamPersonalInformationActivity openTeam() throws Exception {
        CourseIntroductionActivity course = openClass("T001");
        Touch.tap(Touch.find(R.id.imgGuidance));
        ListView teams = course.findViewById(R.id.team_list);
        Touch.waitUntil(() -> teams.isShown() && teams.getCount() == 1);
        Touch.idleFor(100); // a frame lays the rows out
        Touch.tap(teams.getChildAt(0));
        TeamPersonalInformationActivity team = Touch.next(course, TeamPersonalInformationActivity.class);
        GridView members = team.findViewById(R.id.teamGridview);
        ListView scenes = team.findViewById(R.id.sceneProgresList);
        Touch.waitUntil(() -> members.getAdapter() != null && members.getCount() == 3
                && scenes.getAdapter() != null && scenes.getCount() > 0);
        Touch.idleFor(100); // a frame lays them out
        return team;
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
}
