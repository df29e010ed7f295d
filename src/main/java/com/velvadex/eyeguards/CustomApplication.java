package com.velvadex.eyeguards;

import android.app.Application;
import android.content.Intent;

import com.velvadex.eyeguards.Services.AppRuntimeService;
import com.velvadex.eyeguards.Services.ScreenFilterService;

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
        // getInstance returns null until this line has run.
        instance = this;
        // The home tab drives the screen filter and shows the screen-on time that these count; the filter
        // must exist before the home tab is made.
        startService(new Intent(this, ScreenFilterService.class));
        startService(new Intent(this, AppRuntimeService.class));
    }
}
