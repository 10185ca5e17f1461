/*
 * Forwards a version-update request to the shared ApiClient instance, and the result reaches
 * callback2.
 */
package com.edu.pbl.update;

import android.content.Context;

import com.edu.pbl.utility.ApiClient;
import com.edu.pbl.utility.Callback2;

public class RequestHelper {
    public static void send(Context context, Callback2 callback2){
        ApiClient.getInstance(context).updateTerminalVersion(context, callback2);
    }
}
