/*
 * Builds the common request parameters that go with each signed request: response format, API
 * version, access key id, signature method and version, a UTC timestamp and a random nonce. Each
 * call returns a new mutable map with its own timestamp and nonce, so callers can add
 * request-specific entries to it.
 */
package com.aliyun.vodplayer.auth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 公共参数封装
 */

public class CommonParamsBuilder {
    private String accessKeyId;
    private String accessKeySecret;

    public CommonParamsBuilder(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    /**
     * 生成随机数
     */
    private static String generateNonce() {
        return UUID.randomUUID().toString();
    }


    /**
     * 时间戳（UTC）
     */
    private static String formatTimestamp() {
        Date dt = new Date(System.currentTimeMillis());
        // A new SimpleDateFormat is built on each call, so no instance is shared across threads.
        // Pinning it to UTC keeps the literal Z suffix correct whatever the device time zone is.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(dt);
    }

    public Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Format", "JSON");
        params.put("Version", "2014-06-18");
        params.put("AccessKeyId", accessKeyId);
        params.put("SignatureMethod", "HMAC-SHA1");
        params.put("Timestamp", formatTimestamp());
        params.put("SignatureVersion", "1.0");
        params.put("SignatureNonce", generateNonce());
        return params;
    }
}
