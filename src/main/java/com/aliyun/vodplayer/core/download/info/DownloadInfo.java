package com.aliyun.vodplayer.core.download.info;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

/**
 * Plain holder for one download: stream key, url, circle count and the media info object. No field is
 * checked or defaulted, so unset strings stay null and circleCount stays 0.
 */
public class DownloadInfo {
    private AliyunDownloadMediaInfo mediaInfo;
    private String key;
    private String url;
    private int circleCount;

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public int getCircleCount() {
        return circleCount;
    }

    public AliyunDownloadMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public void setMediaInfo(AliyunDownloadMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
