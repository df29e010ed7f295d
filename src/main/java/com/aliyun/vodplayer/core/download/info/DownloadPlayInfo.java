/*
 * Holds one value read from a JSON response: fromJson copies the "DownloadSetting" string into a
 * new object, which then exposes it only through a getter.
 */
package com.aliyun.vodplayer.core.download.info;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 视频的下载权限：off、on-normal 或 on-encryption
 */
public class DownloadPlayInfo {

    private String downloadSetting;

    public static DownloadPlayInfo fromJson(JSONObject json) {
        DownloadPlayInfo info = new DownloadPlayInfo();
        // JsonUtil.getString gives an empty string, not null, when the key is absent.
        info.downloadSetting = JsonUtil.getString(json, "DownloadSetting");
        return info;
    }

    public String getDownloadSetting() {
        return downloadSetting;
    }
}
