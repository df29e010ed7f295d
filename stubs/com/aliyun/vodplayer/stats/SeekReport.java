// Stand-in for the player library's playback telemetry report (not rebuilt): keeps the fields the player
// fills, sends nothing.
package com.aliyun.vodplayer.stats;

import android.content.Context;

public class SeekReport {
    public static long seekStartTime = -1;

    public static class SeekInfo {
        public int videoTime;
        public int seekTime;
    }

    public static void report(SeekInfo info, Context context) {
        seekStartTime = System.currentTimeMillis();
    }
}
