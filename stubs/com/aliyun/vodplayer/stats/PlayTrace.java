// Stand-in for the player library's telemetry context (not rebuilt): holds the play url, definition
// and customer id that the reports would carry; sends nothing.
package com.aliyun.vodplayer.stats;

public class PlayTrace {
    private static String playUrl;
    private static String definition;
    private static String customerId;

    public static void begin() {
    }

    public static void setPlayUrl(String url) {
        playUrl = url;
    }

    public static void setDefinition(String quality) {
        definition = quality;
    }

    public static void setCustomerId(String id) {
        customerId = id;
    }
}
