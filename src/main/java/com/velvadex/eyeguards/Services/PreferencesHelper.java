/*
 * Static typed reads and writes of booleans, ints, longs and strings in one shared-preferences
 * file named by PREFS_NAME, plus the key names other classes store under. Every getter returns the
 * given default when the key is absent. Every setter commits with apply, which updates the
 * in-memory copy at once and writes to disk in the background, so a read right after a put already
 * sees the new value.
 */
package com.velvadex.eyeguards.Services;

import android.content.Context;

public class PreferencesHelper {
    /**
     * Keys under which WindowOverlay stores the tint's color flag and progress.
     */
    public static final String KEY_COLOR_FLAG = "colorFlag";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_REFRESH_TIME_WEATHER = "refreshTime_weather";
    public static final String KEY_WEATHER = "weather";
    public static final String PREFS_NAME = "eyeguards";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // MODE_PRIVATE: the file is readable only by this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException rather
     * than returning the default.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply returns before the disk write finishes and reports no failure to the caller.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
