// Stand-in for the player library's playback telemetry report (not rebuilt): keeps the fields the player
// fills, sends nothing.
package com.aliyun.vodplayer.stats;

import android.content.Context;

public class StallingReport {
    public enum StallingType { fixed }

    public static class StallingInfo {
        public StallingType type;
        public int videoTime;
        public long bufferDuration;
        public long stallDuration;
        public long bufferSize;
    }

    public static void report(StallingInfo info, Context context) {
    }
}
