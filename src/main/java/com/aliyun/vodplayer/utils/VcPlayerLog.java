/*
 * Passes debug, verbose, warning and error messages to android.util.Log only while a static switch
 * is on. The switch starts on and is shared by the whole process, so disableLog silences every tag
 * until enableLog is called.
 */
package com.aliyun.vodplayer.utils;

import android.util.Log;

/**
 * 播放器日志，可整体打开或关闭
 */
public class VcPlayerLog {

    private static boolean enabled = true;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
