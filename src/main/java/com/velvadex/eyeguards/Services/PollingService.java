/*
 * Answers a start command that carries its own action by sending one broadcast with that same
 * action from a new background thread. Start intents with any other action do nothing.
 */
package com.velvadex.eyeguards.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PollingService extends Service {

    class BroadcastThread extends Thread {

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setAction("com.velvadex.eyeguardsd.Services.PollingService");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent is null when the system restarts the service; a non-null intent with no
        // action would throw here.
        if (intent != null
                && intent.getAction().equals("com.velvadex.eyeguardsd.Services.PollingService")) {
            BroadcastThread broadcastThread = new BroadcastThread();
            broadcastThread.start();
        }
        // The default return value decides how the system treats the service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
