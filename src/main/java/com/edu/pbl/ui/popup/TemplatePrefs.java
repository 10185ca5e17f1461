/*
 * Static helpers over one private SharedPreferences file, named from the app type plus a fixed
 * suffix. The file is opened through AppContextHolder.context on every call, so that context must
 * be set first. Typed reads fall back to -1 for ints and null for strings; single puts use commit,
 * while clearAll goes through EditorCompat.
 */
package com.edu.pbl.ui.popup;

import android.content.Context;
import android.content.SharedPreferences;

import com.edu.pbl.config.AppContextHolder;
import com.edu.pbl.utility.AppUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TemplatePrefs {

	/**
	 * Computed once when the class loads.
	 */
	protected static final String prefsName = AppUtils.getAppType() + "_share_templete";

    public static void clearAll(){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }

    protected static boolean getBoolean(String key, boolean defualt){
        return getPrefs().getBoolean(key, defualt);
    }

    protected static int getInt(String key){
        // A stored -1 cannot be told apart from a missing key.
        return getPrefs().getInt(key, -1);
    }
    static SharedPreferences getPrefs(){
        return AppContextHolder.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
    protected static String getString(String key){
        return getPrefs().getString(key, null);
    }

    protected static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    protected static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    protected static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static class EditorCompat {
        /**
         * Looked up once; null when Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * Calls apply reflectively when it was found. If it is missing, or the call throws one of
         * the caught reflection errors, falls back to commit.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                Method method = applyMethod;
                if (method != null) {
                    method.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {

            } catch (IllegalAccessException unused2) {

            } catch (InvocationTargetException unused3) {

            }
            editor.commit();
        }
    }
}
