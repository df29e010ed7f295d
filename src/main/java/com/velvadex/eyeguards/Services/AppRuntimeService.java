/*
 * Tracks daily screen-on time and broadcasts a heartbeat on each Ticker tick. onCreate starts the
 * Ticker, resets the stored total and start stamp when the saved day differs from today, and then
 * registers for screen on/off broadcasts. Screen-on resumes the Ticker and stores a start stamp.
 * Screen-off pauses it and adds the time since that stamp to "run_sum". The preferences carry this
 * state between receiver calls and across service restarts.
 */
package com.velvadex.eyeguards.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velvadex.eyeguards.core.PreferenceHelper;

import java.text.DateFormat;
import java.util.Date;

public class AppRuntimeService extends Service implements Ticker.TickListener {
    private PreferenceHelper preferences;
    private Ticker usageTimer;

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (usageTimer != null) {
                    usageTimer.resume();
                }
                long current = System.currentTimeMillis();
                // Overwriting the stamp makes the next screen-off count only the span since this
                // screen-on.
                preferences.putLong("start_time",current);
            }else if (Intent.ACTION_SCREEN_OFF.equals(action)){
                if (usageTimer != null) {
                    usageTimer.pause();
                }
                long currentTime = System.currentTimeMillis();
                long sumTime = preferences.getLong("run_sum");
                long startTime = preferences.getLong("start_time");
                // Example: start_time 1000 and screen-off at 61000 add 60000 ms to the stored sum.
                sumTime+=currentTime-startTime;
                preferences.putLong("run_sum",sumTime);
            }
        }
    };

    @Override
    public void onTick() {
        Intent intent = new Intent();
        // Receivers listen on this action string, so it must stay in step with them.
        intent.setAction("com.velvadex.eyeguards.Services.AppRuntimeService");
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        usageTimer = new Ticker();
        usageTimer.setListener(this);
        usageTimer.start();
        preferences = new PreferenceHelper(getApplicationContext());
        String last = preferences.getString("day");
        // The day is compared as text in the default locale's date format, so a restart on the
        // same day keeps the running sum.
        if (TextUtils.isEmpty(last) || !(last.equals(DateFormat.getDateInstance().format(new Date())))){
            preferences.putString("day",DateFormat.getDateInstance().format(new Date()));
            preferences.putLong("run_sum",0);
            // The start stamp is reset with the day so the first screen-off measures from creation
            // and not from an earlier day.
            preferences.putLong("start_time",System.currentTimeMillis());
        }
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("app_runtime");
        iFilter.addAction(Intent.ACTION_SCREEN_ON);
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, iFilter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // The Ticker and the receiver were created in onCreate and are released here;
        // unregistering a receiver that was never registered throws.
        usageTimer.destroy();
        unregisterReceiver(screenReceiver);
    }
}
