// Stand-in for the player library's playback telemetry report (not rebuilt): keeps the fields the player
// fills, sends nothing.
package com.aliyun.vodplayer.stats;

import android.content.Context;

public class PositionStats {
    public static class Data {
        public int interval;
        public int currentPosition;
    }

    public static void report(Data data, Context context) {
    }
}
