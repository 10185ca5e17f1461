/*
 * Forwards an app-usage request to the ServerApi instance for this context.
 */
package com.edu.pbl.utility;

import android.content.Context;

public class SyncHelper {
    public static void getAppUsage(Context context, ResponseCallback callback) {
        ServerApi.getInstance(context).getAppUsage(context, callback);
    }
}
