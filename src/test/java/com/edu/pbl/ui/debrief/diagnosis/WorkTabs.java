package com.edu.pbl.ui.debrief.diagnosis;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.edu.pbl.Touch;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.RoomSupport;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.json.JSONObject;

/**
 * The work tabs' tests: the room of class 1 entered by touch as a basic or a clinical class (S001 leads team 1 with S002
 * and S003; T001 teaches), and the server asked as another device would (call).
 */
public final class WorkTabs {
    private WorkTabs() {
    }

    /** One JSON action on the server without a sign-in, to check what the app stored. */
    public static JSONObject call(String endpoint, String action, Object data) throws Exception {
        return RoomSupport.call(endpoint, action, data, null);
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
                Touch.frames(room.getWindow().getDecorView(), 50);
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
            Touch.frames(screen.getWindow().getDecorView(), 50);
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
}
