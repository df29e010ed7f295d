package com.velvadex.eyeguards;

import android.app.Application;

/**
 * 应用入口，提供全局 Context
 */
public class CustomApplication extends Application {

    private static CustomApplication instance;

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
