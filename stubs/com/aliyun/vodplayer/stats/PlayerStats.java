// Stand-in for the player library's playback telemetry report (not rebuilt): keeps the fields the player
// fills, sends nothing.
package com.aliyun.vodplayer.stats;

import android.content.Context;

public class PlayerStats {
    public static class Data {
        public long renderingStart;
        public long bufferingCount;
    }

    public static void report(Data data, Context context) {
    }
}
