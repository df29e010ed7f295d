/*
 * Checks whether the app may draw overlay windows. On KitKat and later it asks AppOpsManager,
 * through reflection, about op code 24. Before KitKat it reads an application flag on devices
 * whose brand matches isXiaomi, and on other devices it assumes permission.
 */
package com.velvadex.eyeguards.d.keyboard;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

public class OverlayPermission {

    public static final String TAG = "OverlayPermission";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasOpPermission(Context context, int code) {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            Method checkOpMethod;
            try {
                // checkOp is looked up by reflection with an (int, int, String) signature; any
                // failure to find or call it is caught, and the method returns false.
                checkOpMethod = manager.getClass().getDeclaredMethod(
                        "checkOp", int.class, int.class, String.class);
                // Only a result of 0 counts as granted. Binder.getCallingUid gives the app's own
                // uid when it is not serving an incoming binder call.
                return ((Integer) checkOpMethod.invoke(manager, code,
                        Binder.getCallingUid(), context.getPackageName()) == 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean canDrawOverlays(Context context) {
        int version = Build.VERSION.SDK_INT;
        // Below KitKat only a brand match reaches the flag check; every other older device gets
        // true without checking.
        if (version >= Build.VERSION_CODES.KITKAT || isXiaomi()) {
            if (version >= Build.VERSION_CODES.KITKAT) {
                return hasOpPermission(context, 24);
            } else {
                ApplicationInfo appInfo;
                int FLAG_ALLOW_WINDOW = 134217728;
                appInfo = context.getApplicationInfo();
                // Returns true only when the FLAG_ALLOW_WINDOW bit is set in the application
                // flags.
                return ((appInfo.flags & FLAG_ALLOW_WINDOW) == FLAG_ALLOW_WINDOW);
            }
        } else {
            return true;
        }
    }

    public static boolean isXiaomi() {
        // Compares the device brand ignoring case, so differently cased brand values still match.
        return "Xiaomi".equalsIgnoreCase(android.os.Build.BRAND.toString());
    }


}
