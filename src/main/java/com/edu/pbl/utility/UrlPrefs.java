/*
 * Resolves server URLs at call time from SharedPreferences with no caching, so a stored value
 * takes effect on the next get. Each getter reads its own key and, when that key is absent, builds
 * its default from getServer. getServerUrl and getSocketUrl are aliases for getBaseUrl and
 * getChatLongUrl. Setters write one key each through putPreference, and the getters read them back
 * from the same preferences file.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * All URLs are stored as strings in one private SharedPreferences file. A key that was never set
 * falls back to the one server setting, SERVER (itself overridable under the key "server").
 */
public class UrlPrefs {
    /** The app's server: JSON endpoints under SERVER + "/pbl", chat and socket.io at SERVER. */
    public static final String SERVER = "http://127.0.0.1:8080";

    public static String getServer(Context context) {
        String server = getPreference(context, "server");
        return server != null ? server : SERVER;
    }

    /**
     * Example: with only "server" stored as S, this returns S + "/pbl"; with nothing stored, it
     * returns SERVER + "/pbl".
     */
    public static String getBaseUrl(Context context) {
        String url = getPreference(context, "baseUrl");
        return url != null ? url : getServer(context) + "/pbl";
    }

    public static String getServerUrl(Context context) {
        return getBaseUrl(context);
    }

    public static String getServiceUrl(Context context) {
        String url = getPreference(context, "serviceUrl");
        return url != null ? url : getServer(context) + "/pbl";
    }

    public static String getChatShortUrl(Context context) {
        String url = getPreference(context, "chatShortUrl");
        return url != null ? url : getServer(context);
    }

    public static String getChatLongUrl(Context context) {
        String url = getPreference(context, "chatLongUrl");
        return url != null ? url : getServer(context);
    }

    public static String getSocketUrl(Context context) {
        return getChatLongUrl(context);
    }

    /**
     * Only hands the callback to ServerApi.getServerInfo; this method writes nothing to
     * preferences.
     */
    public static void saveSession(Context context, ResponseCallback callback) {
        ServerApi.getInstance(context).getServerInfo(callback);
    }

    /**
     * A missing key yields null, which is what selects every fallback above; a stored empty string
     * is returned as is and does not fall back.
     */
    public static String getPreference(Context context, String key) {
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

    public static boolean putPreference(Context context, String key, String value) {
        boolean checked = false;
        try {
            SharedPreferences preferences = context.getSharedPreferences("${applicationId}", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit() writes synchronously, but its boolean result is not consulted, so true here
            // means only that no exception was thrown.
            editor.commit();
            checked = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("setCheck(). ", " Error: " + e.getMessage().toString());
        }
        return checked;
    }
}
