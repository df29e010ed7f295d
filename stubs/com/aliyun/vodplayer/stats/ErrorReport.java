// Stand-in for the player library's playback telemetry report (not rebuilt): keeps the fields the player
// fills, sends nothing.
package com.aliyun.vodplayer.stats;

import android.content.Context;

public class ErrorReport {
    public static class ErrorInfo {
        public int videoTime;
        public int errorCode;
        public String errorMessage;
    }

    public static void report(ErrorInfo info, Context context) {
    }
}
