/*
 * Thin wrapper over JSONObject.optString for reading string fields.
 */
package com.aliyun.vodplayer.utils;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * 取字符串字段，缺少时为 ""
     */
    public static String getString(JSONObject json, String key) {
        return json.optString(key);
    }
}
