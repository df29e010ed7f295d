/*
 * Decodes a Base64 string with Android's default flags and reads the bytes as UTF-8 text.
 */
package com.aliyun.vodplayer.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class EncodeUtils {

    public static String getDecodeBase64(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
