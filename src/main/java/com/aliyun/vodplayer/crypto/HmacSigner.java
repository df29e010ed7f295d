/*
 * Computes an HMAC-SHA1 over the UTF-8 bytes of data, keyed by the UTF-8 bytes of key, and returns
 * the digest Base64-encoded on a single line.
 */
package com.aliyun.vodplayer.crypto;

import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 签名，结果为 Base64
 */
public class HmacSigner {

    public static String sign(String data, String key) throws SignatureException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as an unavailable algorithm, an invalid key or a null argument, is
            // rethrown as SignatureException with the cause kept.
            throw new SignatureException(e);
        }
    }
}
