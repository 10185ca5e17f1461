package com.edu.pbl.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens: BaseActivity adds each one in onCreate and removes it in onDestroy, so a
 * logout can close them all.
 */
public class AppActivityTracker {
    private static final AppActivityTracker instance = new AppActivityTracker();
    private final List<Activity> activities = new ArrayList<>();

    public static AppActivityTracker getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
