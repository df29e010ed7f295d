/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key and IV held in static fields and
 * passing ciphertext as Base64 text. The mode has no padding, so encrypt pads the UTF-8 bytes with
 * spaces to a 16-byte multiple and decrypt trims the result. Both methods log and return an empty
 * string on any failure.
 */
package com.velvadex.eyeguards.crypto;

import android.util.Base64;

import com.velvadex.eyeguards.d.keyboard.AppLog;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密工具
 *
 */
public class AesCipher {
    static Charset charset = Charset.forName("utf-8");
    private static String algorithm = "AES";
    /**
     * NoPadding means the cipher input must be a whole number of 16-byte blocks, which
     * padToBlockSize provides on the encrypt side.
     */
    private static String transformation = "AES/CBC/NoPadding";


    private static String key = "0000000000000000";
    private static String iv = "1111111111111111";

    public static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), algorithm);
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivSpec);
            byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
            // trim removes the pad spaces, but it also removes leading or trailing whitespace that
            // was in the original text, so that whitespace does not survive a round trip.
            return new String(cipher.doFinal(encrypted), charset).trim();
        } catch (Exception e) {
            AppLog.error(AesCipher.class, ">>>> Decrypt Wrong");
            e.printStackTrace();
        }
        return "";

    }

    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), algorithm);
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            String text = padToBlockSize(data);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivSpec);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(charset)), Base64.DEFAULT);
        } catch (Exception e) {
            AppLog.error(AesCipher.class, ">>>> Encrypt Wrong");
            e.printStackTrace();
        }
        return "";
    }

    private static String padToBlockSize(String input) {
        // NoPadding 模式下用空格补齐到 16 字节的整数倍
        int strLen = input.getBytes(charset).length;
        // Counts UTF-8 bytes, not chars: "abc" is 3 bytes and gets 13 spaces to reach 16, while a
        // 6-byte two-character Chinese string gets 10.
        while (strLen % 16 != 0) {
            input += " ";
            strLen++;
        }
        return input;
    }
}
