package com.edu.pbl.redspot;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon (the push "RedSpot"). It is announced with the badge
 * broadcast that launchers supporting badges listen for.
 */
public class BadgeManager {
    private static final BadgeManager instance = new BadgeManager();

    public static BadgeManager getInstance() {
        return instance;
    }

    public void updateBadge(Context context, int count) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (launcher != null && launcher.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
