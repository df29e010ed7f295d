/*
 * Relays a completion event from DownloadManager.handleInfo to the listener set through
 * setCompletionListener, after logging it. With no listener set, the event is only logged.
 */
package com.aliyun.vodplayer.download.internal;

import com.aliyun.vodplayer.utils.VcPlayerLog;

class CompletionForwarder implements DownloadManager.CompletionListener {

    final DownloadManager owner;

    CompletionForwarder(DownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadCompletion(String url) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadCompletionListener , url = " + url);
        if (owner.completionListener != null) {
            owner.completionListener.onDownloadCompletion(url);
        }
    }
}
