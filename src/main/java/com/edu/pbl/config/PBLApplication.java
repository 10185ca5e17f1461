package com.edu.pbl.config;

import android.app.Application;

/**
 * The application: hands its context to AppContextHolder before any screen, TemplatePrefs or
 * Logger reads it.
 */
public class PBLApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.context = getApplicationContext();
    }
}
