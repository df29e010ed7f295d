/*
 * Holds one playable stream, either read from a JSON object or filled through the setters by code
 * that builds a stream itself. Only parse can set the encryption flag and key fields, so
 * setter-built instances keep encrypted false and the three key strings null.
 */
package com.aliyun.vodplayer.core.request.response.playinfo;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 一路播放流：地址、格式、宽度、时长（毫秒）、大小，加密流另带密钥信息
 */
public class PlayInfo {

    private String url;
    private String format;
    private int width;
    private int duration;
    private long size;
    private boolean encrypted;
    private String keyId;
    private String keyData;
    private String playKeyData;

    /**
     * json must be non-null, because optInt and optLong are called on it directly. Numeric keys
     * that are absent or not numbers read as 0 through the opt* defaults.
     */
    public static PlayInfo parse(JSONObject json) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.url = JsonUtil.getString(json, "Url");
        playInfo.format = JsonUtil.getString(json, "Format");
        playInfo.width = json.optInt("Width");
        playInfo.duration = json.optInt("Duration");
        playInfo.size = json.optLong("Size");
        // Only an Encrypt value of exactly 1 marks the stream encrypted; a missing key reads as 0
        // and so as plain.
        playInfo.encrypted = json.optInt("Encrypt") == 1;
        playInfo.keyId = JsonUtil.getString(json, "KeyId");
        playInfo.keyData = JsonUtil.getString(json, "KeyData");
        playInfo.playKeyData = JsonUtil.getString(json, "PlayKeyData");
        return playInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getKeyData() {
        return keyData;
    }

    public String getPlayKeyData() {
        return playKeyData;
    }
}
