/*
 * Builds the query parameters for a GetDownloadSetting call for one video id, returning a new map
 * with the Action and VideoId entries on each getParams call.
 */
package com.aliyun.vodplayer.core.download.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取下载权限接口的参数
 */
public class DownloadUrlRequest {

    private String videoId;

    public DownloadUrlRequest(String videoId) {
        this.videoId = videoId;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Action", "GetDownloadSetting");
        params.put("VideoId", videoId);
        return params;
    }
}
