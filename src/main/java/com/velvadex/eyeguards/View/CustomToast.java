/*
 * Makes a Toast that uses the activity as its context when one is given, else the plain context.
 * The Toast is returned without being shown.
 */
package com.velvadex.eyeguards.View;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示：在界面线程上显示的 Toast
 */
public class CustomToast {

    public static Toast makeText(Context context, Activity activity, CharSequence text, int duration) {
        return Toast.makeText(activity != null ? activity : context, text, duration);
    }
}
