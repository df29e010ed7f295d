// Stand-in for the player library's playback telemetry report (not rebuilt): keeps the fields the player
// fills, sends nothing.
package com.aliyun.vodplayer.stats;

import android.content.Context;

public class BufferStartReport {
    public static long bufferStartTime = -1;

    public static class BufferStartInfo {
        public int videoTime;
        public String eventId;
        public String eventName;
    }

    public static void report(BufferStartInfo info, Context context) {
        bufferStartTime = System.currentTimeMillis();
    }
}
