/*
 * Package-private holder that turns a video id, auth info, security token, play domain and random
 * value into the parameter map for a PlayInfo action.
 */
package com.aliyun.vodplayer.playauth;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取播放流列表接口的参数
 */
class RequestParams {

    private String videoId;
    private String authInfo;
    private String securityToken;
    private String playDomain;
    private String rand;

    RequestParams(String videoId, String authInfo, String securityToken, String playDomain, String rand) {
        this.videoId = videoId;
        this.authInfo = authInfo;
        this.securityToken = securityToken;
        this.playDomain = playDomain;
        this.rand = rand;
    }

    Map<String, String> buildParams() {
        // Each call makes a new HashMap, which accepts null values, so a null argument still
        // appears as a key mapped to null.
        Map<String, String> params = new HashMap<>();
        params.put("Action", "PlayInfo");
        params.put("MediaId", videoId);
        params.put("AuthInfo", authInfo);
        params.put("SecurityToken", securityToken);
        params.put("PlayDomain", playDomain);
        params.put("Rand", rand);
        return params;
    }
}
