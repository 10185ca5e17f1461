/*
 * Reports page starts and ends and named user events to the Umeng MobclickAgent analytics library
 * through static calls; trackPage's boolean picks start or end, and logEvent is the same as
 * trackEvent.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    public static void trackPage(String page, boolean isLaunch) {
        if (isLaunch) {
            MobclickAgent.onPageStart(page);
        } else {
            MobclickAgent.onPageEnd(page);
        }
    }

    public static void trackEvent(Context context, String eventName) {
        Map<String, String> params = new HashMap<>();
        params.put("eventId", eventName);
        MobclickAgent.onEvent(context, eventName, params);  // send user action
    }

    public static void logEvent(Context context, String eventName) { trackEvent(context, eventName); }
}
