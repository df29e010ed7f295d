/*
 * Schedules and cancels repeated starts of a service. Both methods build the same PendingIntent
 * from the class and action, which is how cancel finds the alarm that startRepeating set.
 */
package com.velvadex.eyeguards.d.keyboard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时启动服务：每 seconds 秒用 action 启动一次 cls
 */
public class AlarmHelper {

    public static void startRepeating(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first start is due at once, then one every seconds. The 1000L keeps the product a
        // long; 3,000,000 seconds times an int 1000 would overflow. ELAPSED_REALTIME does not wake
        // a sleeping device, so a start due during sleep waits for wake-up.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds * 1000L, pending(context, cls, action));
    }

    public static void cancel(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pending(context, cls, action));
    }

    private static PendingIntent pending(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
