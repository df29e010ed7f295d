/*
 * Stand-in for the Umeng share SDK (not on Maven Central; a share service is not rebuilt here): written from
 * the app's calls, it hands the share to Android's ACTION_SEND chooser and reports to the listener.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
