/*
 * Builds service addresses and makes blocking GET requests. The static baseUrl is shared by all
 * callers and, when set, replaces both the fixed VOD address and the region-based MTS address.
 * doHttpGet reads the whole body as UTF-8 and disconnects in finally on every path.
 */
package com.aliyun.vodplayer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 点播服务的 HTTP 访问。服务地址是一个设置：setBaseUrl 之后点播和转码请求都发往该地址。
 */
public class HttpClientUtil {

    private static String baseUrl = null;

    /**
     * 设置点播服务地址，如 "http://127.0.0.1:8080/"；null 表示使用云端地址
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getVodUrl() {
        return baseUrl != null ? baseUrl : "https://vod.cn-shanghai.aliyuncs.com/";
    }

    public static String getMtsUrl(String region) {
        // Without an override, the region is put between a fixed prefix and suffix; with an
        // override, the region is ignored.
        return baseUrl != null ? baseUrl : "https://mts." + region + ".aliyuncs.com/";
    }

    /**
     * 返回应答正文；服务返回错误状态时返回错误正文（其中带有 Code）
     */
    public static String doHttpGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each time out after 10 seconds, which surfaces as an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // For status 400 and above the error stream is read, so callers must look at the body
            // to tell failure from success.
            InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can return null when there is no body; the caller then gets null.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
