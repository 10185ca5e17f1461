package com.edu.pbl.ui.debrief.fargmentpackage.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Refresh helpers of MyExpandableListView: the time text under the header.
 */
public class RefreshUtils {

    public static String getRefreshTimeText() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    public static boolean isRefreshBlocked() {
        return false;
    }
}
