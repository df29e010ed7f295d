package com.velvadex.eyeguards.d.keyboard;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备标识
 */
public class DeviceUtils {

    /**
     * The phone's device id where READ_PHONE_STATE is granted, else the ANDROID_ID.
     */
    public static String getDeviceIdentity(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws without permission, and tm may be null on some devices; both fall
            // through to ANDROID_ID.
            id = tm.getDeviceId();
        } catch (Exception e) {
            // no permission, or no phone
        }
        // An empty id is treated like a missing one.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never null, possibly empty. NetHelper signs requests with this value.
        return id == null ? "" : id;
    }
}
