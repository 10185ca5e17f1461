package com.edu.pbl.utility;

import android.content.Context;

/**
 * UserSessionUtils under the name DebriefActivity uses for an expired token.
 */
public class ReLoginHelper extends UserSessionUtils
{
    public static void toLogin(Context context)
    {
        logout(context);
    }
}
