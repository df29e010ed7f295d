/*
 * Request for playing a video by id with an access key pair and a play key, plus a preferred
 * quality and a flag to force it. It has no setters of its own; values go in through the nested
 * builder, which writes into the one instance it creates.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;

/**
 * 点播数据源：视频id + AccessKeyId/AccessKeySecret + playKey，以及想要的清晰度
 */
public class AliyunDataSource {

    private String videoId;
    private String accessKeyId;
    private String accessKeySecret;
    private String playKey;
    private String quality;
    private boolean forceQuality;

    private AliyunDataSource() {
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getPlayKey() {
        return playKey;
    }

    public String getQuality() {
        return quality;
    }

    public boolean isForceQuality() {
        return forceQuality;
    }

    public static class AliyunDataSourceBuilder {
        private AliyunDataSource source = new AliyunDataSource();

        public AliyunDataSourceBuilder(Context context) {
        }

        public void setVideoId(String videoId) {
            source.videoId = videoId;
        }

        public void setAccessKeyId(String accessKeyId) {
            source.accessKeyId = accessKeyId;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            source.accessKeySecret = accessKeySecret;
        }

        public void setPlayKey(String playKey) {
            source.playKey = playKey;
        }

        public void setQuality(String quality) {
            source.quality = quality;
        }

        public void setForceQuality(boolean forceQuality) {
            source.forceQuality = forceQuality;
        }

        /**
         * Returns the builder's single instance rather than a copy, so build gives the same object
         * each time, and setter calls after build still change it.
         */
        public AliyunDataSource build() {
            return source;
        }
    }
}
