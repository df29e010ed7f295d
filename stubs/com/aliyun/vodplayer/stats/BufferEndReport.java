// Stand-in for the player library's playback telemetry report (not rebuilt): keeps the fields the player
// fills, sends nothing.
package com.aliyun.vodplayer.stats;

import android.content.Context;

public class BufferEndReport {
    public static class BufferEndInfo {
        public int videoTime;
        public long costTime;
    }

    public static void report(BufferEndInfo info, Context context) {
    }
}
