package com.edu.pbl.utility;

import android.content.Context;

/**
 * UserSessionUtils under the name some screens use: toLogin clears the session and opens login.
 */
public class ReLoginHelper extends UserSessionUtils {
    public static void toLogin(Context context) { logout(context); }
}
