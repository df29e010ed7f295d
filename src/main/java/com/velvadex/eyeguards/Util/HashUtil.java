/*
 * Builds a short signature string: the secret, time and user id are concatenated in that order and
 * hashed with MD5. toHex turns the digest into uppercase hex, and the middle sixteen characters
 * are kept in lowercase.
 */
package com.velvadex.eyeguards.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static String computeSignature(String secret, String time, String userId) throws NoSuchAlgorithmException {
        // 将拼接字符串传入md5函数中进行运算
        String str = secret + time + userId;
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // getBytes() without a charset uses the platform default, so non-ASCII input can produce
        // different bytes, and a different hash, on different devices.
        md5.update(str.getBytes());
        // 截取十六进制串中有用的签名部分
        byte[] digest = md5.digest();
        // MD5 yields 16 bytes, which is 32 hex characters; characters 8 to 23 are kept, so the
        // result is always 16 characters long.
        String signature = toHex(digest).substring(8, 24).toLowerCase();

        return signature;
    }

    // 将字节数组转换为大写十六进制字符串，数组为空时返回null
    public static String toHex(byte buffer[]) {
        String s = null;
        if (buffer != null && buffer.length > 0) {
            // Each byte gives two digits, high nibble first; >> binds before & 15, so the sign
            // bits of a negative byte are masked off, and 0xAB gives 10 and 11, written 'A' and
            // 'B'.
            StringBuilder sb = new StringBuilder();
            // 遍历字节数组
            for (byte aBuffer : buffer) {
                // 高4位
                int aByte1 = aBuffer >> 4 & 15;
                // 低4位
                int aByte2 = aBuffer & 15;
                // 转换为十六进制字符
                char c = aByte1 > 9 ? (char) ((aByte1 - 10) + 65) : (char) (aByte1 + 48);
                sb.append(c);
                c = aByte2 > 9 ? (char) ((aByte2 - 10) + 65) : (char) (aByte2 + 48);
                sb.append(c);
            }
            s = sb.toString();
        }
        return s;
    }
}
