/*
 * Logs a stopped download and hands its url to the listener set through
 * DownloadManager.setStopListener. Info subtype 14 leads here, and with no listener set nothing
 * else happens.
 */
package com.aliyun.vodplayer.download.internal;

import com.aliyun.vodplayer.utils.VcPlayerLog;

class StopForwarder implements DownloadManager.StopListener {

    final DownloadManager owner;

    StopForwarder(DownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStop(String url) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadStopListener , url = " + url);
        if (owner.stopListener != null) {
            owner.stopListener.onDownloadStop(url);
        }
    }
}
