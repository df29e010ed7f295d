/*
 * Builds a request signature: it sorts the device, time, request id and a fixed salt, joins them
 * and returns the SHA-1 digest as lowercase hex.
 */
package com.velvadex.eyeguards.crypto;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * 签名工具
 *
 */
public class SignUtil {
    private static String salt = "222222222222";

    private static String toHex(byte[] buffer) {
        StringBuffer sb = new StringBuffer();
        String s;
        for (int i = 0; i < buffer.length; i++) {
            // & 0xFF turns the signed byte into 0–255, so -1 becomes ff, and a single-digit value
            // gets a leading zero, so each byte gives exactly two characters.
            s = Integer.toHexString(buffer[i] & 0xFF);
            if (s.length() == 1) {
                sb.append("0");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public static String sign(String device, String curTime, String reqId) {
        String[] array = new String[]{device, curTime, salt, reqId};
        // Sorting makes the result depend only on the values, not their positions, so swapping
        // device and reqId gives the same signature; a null argument makes the sort throw.
        Arrays.sort(array);
        String params = "";
        for (String param : array) {
            params += param;
        }
        return sha1(params);
    }

    private static String sha1(String input) {
        String ret = "";
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(input.getBytes("UTF-8"));
            byte[] digest = sha.digest();
            ret = toHex(digest);
        } catch (Exception e) {
        }
        return ret;
    }
}
