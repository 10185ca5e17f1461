package com.edu.pbl.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * All URLs are stored as strings in one private SharedPreferences file. Getters return null for a
 * key that was never set.
 */
public class UrlPrefs {
    public static String getBaseUrl(Context context) {
        return getPreference(context, "baseUrl");
    }

    public static String getServiceUrl(Context context) {
        return getPreference(context, "serviceUrl");
    }

    public static String getChatShortUrl(Context context) {
        return getPreference(context, "chatShortUrl");
    }

    public static String getChatLongUrl(Context context) {
        return getPreference(context, "chatLongUrl");
    }

    /**
     * Only requests server info through ServerApi; this method writes no preference itself.
     */
    public static void saveSession(Context context, ResponseCallback callback) {
        ServerApi.getInstance(context).getServerInfo(callback);
    }

    public static String getPreference(Context context, String key) {
        // Reader and writer must use the same file name string, or stored values are not found.
        SharedPreferences preferences = context.getSharedPreferences("${applicationId}", Context.MODE_PRIVATE);
        String value = preferences.getString(key, null);
        return value;
    }

    public static boolean setBaseUrl(Context context, String baseUrl) {
        return putPreference(context, "baseUrl", baseUrl);
    }

    public static boolean setServiceUrl(Context context, String serviceUrl) {
        return putPreference(context, "serviceUrl", serviceUrl);
    }

    public static boolean setChatShortUrl(Context context, String chatUrl) {
        return putPreference(context, "chatShortUrl", chatUrl);
    }

    public static boolean setChatLongUrl(Context context, String chatUrl) {
        return putPreference(context, "chatLongUrl", chatUrl);
    }

    /**
     * commit() writes synchronously on the calling thread. The result is false only if an
     * exception was thrown.
     */
    public static boolean putPreference(Context context, String key, String value) {
        boolean checked = false;
        try {
            SharedPreferences preferences = context.getSharedPreferences("${applicationId}", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
            checked = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("setCheck(). ", " Error: " + e.getMessage().toString());
        }
        return checked;
    }
}
