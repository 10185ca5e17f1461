package com.edu.pbl.config;

import android.content.Context;

/**
 * The application context for code that has none at hand. PBLApplication sets it before any
 * activity starts.
 */
public class AppContextHolder {
    public static Context context;
}
