/*
 * Replacement for ezy.assist.compat.SettingsCompat (settingscompat, not on Maven Central), written from the
 * app's calls: it hands on to android.provider.Settings.
 */
package ezy.assist.compat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class SettingsCompat {

    /** Whether the app may write system settings (always before Android 6). */
    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
    }

    /** Opens the system screen where the user grants writing system settings. */
    public static void manageWriteSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
