package com.aliyun.vodplayer.core.download.info;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

/**
 * Plain holder for one download: video id, format, quality and the media info object. No field is
 * checked or defaulted, so unset strings stay null and quality stays 0.
 */
public class DownloadInfo {
    private AliyunDownloadMediaInfo mediaInfo;
    private String videoId;
    private String format;
    private int quality;

    public String getVideoId() {
        return videoId;
    }

    public String getFormat() {
        return format;
    }

    public int getQuality() {
        return quality;
    }

    public AliyunDownloadMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setMediaInfo(AliyunDownloadMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
