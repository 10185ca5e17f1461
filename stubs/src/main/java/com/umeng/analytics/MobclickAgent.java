// Stand-in for the Umeng analytics SDK (analytics service; not served by any registry): nothing is
// sent anywhere; page and event calls are only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event: " + eventId + " " + attributes);
    }
}
