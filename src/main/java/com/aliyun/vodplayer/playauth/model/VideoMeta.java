/*
 * Parses the title, status, video id and cover URL of a video from a JSON object into a read-only
 * value object.
 */
package com.aliyun.vodplayer.playauth.model;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

public class VideoMeta {

    /**
     * A null object returns an instance whose four fields keep their empty-string defaults, so the
     * getters return no null in that case.
     */
    public static VideoMeta fromJson(JSONObject jsonObject) {
        VideoMeta videoMeta = new VideoMeta();
        if (jsonObject == null) {
            return videoMeta;
        }
        videoMeta.status = JsonUtil.getString(jsonObject, "Status");
        videoMeta.videoId = JsonUtil.getString(jsonObject, "VideoId");
        videoMeta.title = JsonUtil.getString(jsonObject, "Title");
        videoMeta.coverUrl = JsonUtil.getString(jsonObject, "CoverURL");
        return videoMeta;
    }

    private String title = "";
    private String status = "";
    private String videoId = "";
    private String coverUrl = "";


    public String getStatus() {
        return status;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

}
