/*
 * Wraps one private SharedPreferences file under a fixed name, with key constants for profile
 * data, eye-care settings and input height. Ints read back as -1 when absent, and longs as 1.
 * Strings pass through AesCipher: putString stores only the encrypted form, and getString decrypts
 * it. getString returns an empty string when the key is missing or empty, or when decryption
 * throws. A single Editor is created per instance and shared by every put and by clear.
 */
package com.velvadex.eyeguards.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvadex.eyeguards.crypto.AesCipher;

/**
 * SharedPreference 工具类
 *
 */
public class PreferenceHelper {

    /**
     * Values are looked up in the file with this name, so changing it leaves earlier saved values
     * out of reach.
     */
    private static final String PREF_NAME = "UserSharedPreference";
    private SharedPreferences preferences;
    /**
     * One shared editor means pending puts from one method are written by whichever commit on this
     * instance runs next.
     */
    private SharedPreferences.Editor editor;

    public static final String KEY_UID = "uid";
    public static final String KEY_NAME = "n";
    public static final String KEY_COIN = "coin";
    public static final String KEY_IC = "ic";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_IC_REVISE = "ic_revise";
    public static final String KEY_CELLPHONE = "cellphone";
    public static final String KEY_INVITER = "inviter";
    public static final String KEY_MASK_ALPHA = "mask_alpha";
    public static final String KEY_DAY = "day";
    public static final String KEY_RUN_SUM = "run_sum";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_READ_CONTENT = "read_content";
    public static final String KEY_INPUT_HEIGHT = "input_height";
    public static final String KEY_FIRST_IN = "first_in";

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public boolean clear() {
        editor.clear();
        return editor.commit();
    }

    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public long getLong(String key) {
        // A missing key reads as 1, not 0.
        return preferences.getLong(key, 1);
    }

    public String getString(String key) {
        try {
            // The raw stored text is checked first, so a missing or empty value returns "" without
            // calling decrypt.
            if (!TextUtils.isEmpty(preferences.getString(key, "")))
                return AesCipher.decrypt(preferences.getString(key, ""));
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public boolean putInt(String key, int value) {

        editor.putInt(key, value);
        return editor.commit();
    }

    public boolean putLong(String key, long value) {
        editor.putLong(key, value);
        try {
            // The commit runs on a new thread, so true is returned as soon as the thread starts.
            // The outcome of the write itself never reaches the caller.
            new Thread() {
                @Override
                public void run() {
                    editor.commit();
                }
            }.start();

            return true ;
        }catch (Exception e){
            return false ;
        }

    }

    /**
     * put the string by encrypt algorithm
     */

    public boolean putString(String key, String value) {
        String sensitiveValue ;

        try
        {
            // When encryption throws, nothing is put and false is returned, so the old stored
            // value stays.
            sensitiveValue =  AesCipher.encrypt(value) ;
        }catch (Exception e)
        {
            e.printStackTrace();
            return false ;
        }

        editor.putString(key, sensitiveValue);
        return editor.commit();
    }

}
