// Stand-in for the player library's playback telemetry report (not rebuilt): keeps the fields the player
// fills, sends nothing.
package com.aliyun.vodplayer.stats;

import android.content.Context;

public class SeekCompleteReport {
    public static class SeekCompleteInfo {
        public int videoTime;
        public long costTime;
    }

    public static void report(SeekCompleteInfo info, Context context) {
    }
}
