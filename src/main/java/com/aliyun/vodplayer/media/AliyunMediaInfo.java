/*
 * Mutable description of a video for display, plus the list of qualities it can be played in.
 */
package com.aliyun.vodplayer.media;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频信息：标题、封面、时长、状态、视频id和可选的清晰度
 */
public class AliyunMediaInfo {

    private String videoId;
    private String title;
    private String status;
    private String postUrl;
    private int duration;
    private List<String> qualities = new ArrayList<String>();

    public void addQuality(String quality) {
        // Null and repeated qualities are ignored, so the list keeps first-seen order without
        // duplicates: adding "HD", "SD", "HD" leaves [HD, SD].
        if (quality != null && !qualities.contains(quality)) {
            qualities.add(quality);
        }
    }

    public List<String> getQualities() {
        // Returns the internal list, not a copy.
        return qualities;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }
}
