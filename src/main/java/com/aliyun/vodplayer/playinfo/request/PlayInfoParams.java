/*
 * Package-private holder that builds the GetPlayInfo parameter map from a video id and play key,
 * creating a new map on every call.
 */
package com.aliyun.vodplayer.playinfo.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取播放凭证和视频信息接口的参数
 */
class PlayInfoParams {

    private String videoId;
    private String playKey;

    PlayInfoParams(String videoId, String playKey) {
        this.videoId = videoId;
        this.playKey = playKey;
    }

    Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Action", "GetPlayInfo");
        params.put("VideoId", videoId);
        params.put("PlayKey", playKey);
        return params;
    }
}
