/*
 * Asks the package manager for the package's info. A NameNotFoundException means the package is
 * not installed, and the method returns false.
 */
package com.velvadex.eyeguards.d.keyboard;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
