// Stand-in for the player library's playback telemetry report (not rebuilt): keeps the fields the player
// fills, sends nothing.
package com.aliyun.vodplayer.stats;

import android.content.Context;

public class SwitchStartReport {
    public static long switchStartTime = -1;

    public static void report(int videoTime, Context context) {
        switchStartTime = System.currentTimeMillis();
    }
}
