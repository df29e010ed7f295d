/*
 * Stand-in for the Umeng share SDK (not on Maven Central; a share service is not rebuilt here): written from
 * the app's calls, it hands the share to Android's ACTION_SEND chooser and reports to the listener.
 */
package com.umeng.socialize.media;

import android.content.Context;

/** A share thumbnail from a drawable resource. */
public class UMImage {

    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
