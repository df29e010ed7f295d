/*
 * Logs the start of a download and hands its url to the listener set through
 * DownloadManager.setStartListener. Info subtype 13 leads here, and with no listener the event is
 * only logged.
 */
package com.aliyun.vodplayer.download.internal;

import com.aliyun.vodplayer.utils.VcPlayerLog;

class StartListenerForwarder implements DownloadManager.StartListener {

    final DownloadManager owner;

    StartListenerForwarder(DownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadStartListener , url = " + url);
        if (owner.startListener != null) {
            owner.startListener.onDownloadStart(url);
        }
    }
}
