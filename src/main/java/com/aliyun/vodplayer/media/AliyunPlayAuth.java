/*
 * Request for playing a video by id with a play credential string, plus a preferred quality and a
 * flag to force it. It has no setters; values go in through the nested builder.
 */
package com.aliyun.vodplayer.media;

/**
 * 点播凭证数据源：视频id + playAuth（Base64 的 JSON 凭证），以及想要的清晰度
 */
public class AliyunPlayAuth {

    private String videoId;
    private String playAuth;
    private String quality;
    private boolean forceQuality;

    private AliyunPlayAuth() {
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public String getQuality() {
        return quality;
    }

    public boolean isForceQuality() {
        return forceQuality;
    }

    public static class AliyunPlayAuthBuilder {
        private AliyunPlayAuth auth = new AliyunPlayAuth();

        public void setVid(String videoId) {
            auth.videoId = videoId;
        }

        public void setPlayAuth(String playAuth) {
            auth.playAuth = playAuth;
        }

        public void setQuality(String quality) {
            auth.quality = quality;
        }

        public void setForceQuality(boolean forceQuality) {
            auth.forceQuality = forceQuality;
        }

        /**
         * Returns the same instance on every call, not a copy, so setter calls after build still
         * reach it.
         */
        public AliyunPlayAuth build() {
            return auth;
        }
    }
}
