/*
 * Writes info and error log lines tagged with the given class's simple name, e.g. VideoActivity.
 */
package com.velvadex.eyeguards.d.keyboard;

import android.util.Log;

/**
 * 日志工具，以调用类名为 tag
 */
public class AppLog {

    public static void info(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), msg);
    }

    public static void error(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), msg);
    }
}
