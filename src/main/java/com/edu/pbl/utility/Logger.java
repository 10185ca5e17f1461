/*
 * Wraps android.util.Log behind a static enabled flag. The default tag is read from the app_name
 * string through AppContextHolder.context when the class initializes, so that context must be set
 * before Logger is first used; only errorWithTag uses it, while the other methods take the
 * caller's tag.
 */
package com.edu.pbl.utility;

import android.util.Log;

import com.edu.pbl.config.AppContextHolder;
import com.edu.pblstudent.R;

public class Logger
{
    private static boolean enabled = true;
    private static String tag = AppContextHolder.context.getString(R.string.app_name);

    public static void debug(String tag, String msg)
    {
        if (enabled)
        {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg)
    {
        if (enabled)
        {
            Log.i(tag, msg);
        }
    }

    public static void errorWithTag(String msg)
    {
        if (enabled)
        {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg)
    {
        if (enabled)
        {
            Log.e(tag, msg);
        }
    }
}
