/*
 * Shows a colour-tint view as a window overlay. onCreate builds the tint view, initialises the
 * WindowOverlay singleton with that view, the window manager and an OverlayCallback, and then
 * keeps the instance. Each start command adds the overlay, and destroying the service removes it.
 */
package com.velvadex.eyeguards.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import com.velvadex.eyeguards.Services.overlay.OverlayCallback;
import com.velvadex.eyeguards.View.ColorTintView;

/**
 * 屏幕滤镜服务
 */
public class ScreenFilterService extends Service {

    private WindowOverlay filterController;

    @Override
    public void onCreate() {
        super.onCreate();

        ColorTintView filter = new ColorTintView(this);
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        OverlayCallback callback = new OverlayCallback(this, wm);
        // init must run before getInstance so the returned singleton holds this view and window
        // manager.
        WindowOverlay.init(filter, wm, callback);
        filterController = WindowOverlay.getInstance();
    }

    @Override
    public void onDestroy() {
        filterController.removeOverlay();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on every start call, not only the first.
        filterController.addOverlay();
        // NOT_STICKY: if the process is killed, the system does not recreate the service, so the
        // overlay stays gone until it is started again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
