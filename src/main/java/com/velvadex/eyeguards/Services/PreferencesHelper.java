package com.velvadex.eyeguards.Services;

import android.content.Context;

/**
 * Static accessors for the single "eyeguards" shared preferences file. The keys are the constants
 * declared here.
 */
public class PreferencesHelper {
    public static final String KEY_COLOR_FLAG = "colorFlag";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_REFRESH_TIME_WEATHER = "refreshTime_weather";
    public static final String KEY_WEATHER = "weather";
    public static final String PREFS_NAME = "eyeguards";

    public static boolean getBoolean2(Context paramContext, String paramString, boolean paramBoolean) {
        // Mode 0 is MODE_PRIVATE, so the file is readable only by this app.
        return paramContext.getSharedPreferences("eyeguards", 0).getBoolean(paramString, paramBoolean);
    }

    public static int getInt2(Context paramContext, String paramString, int paramInt) {
        return paramContext.getSharedPreferences("eyeguards", 0).getInt(paramString, paramInt);
    }

    public static long getLong2(Context paramContext, String paramString, long paramLong) {
        return paramContext.getSharedPreferences("eyeguards", 0).getLong(paramString, paramLong);
    }

    public static String getString2(Context paramContext, String paramString1, String paramString2) {
        return paramContext.getSharedPreferences("eyeguards", 0).getString(paramString1, paramString2);
    }

    public static void putBoolean2(Context paramContext, String paramString, boolean paramBoolean) {
        // apply writes to disk asynchronously. A read made immediately afterwards in the same
        // process still sees the new value.
        paramContext.getSharedPreferences("eyeguards", 0).edit().putBoolean(paramString, paramBoolean).apply();
    }

    public static void putInt2(Context paramContext, String paramString, int paramInt) {
        paramContext.getSharedPreferences("eyeguards", 0).edit().putInt(paramString, paramInt).apply();
    }

    public static void putLong2(Context paramContext, String paramString, long paramLong) {
        paramContext.getSharedPreferences("eyeguards", 0).edit().putLong(paramString, paramLong).apply();
    }

    public static void putString2(Context paramContext, String paramString1, String paramString2) {
        paramContext.getSharedPreferences("eyeguards", 0).edit().putString(paramString1, paramString2).apply();
    }
}
