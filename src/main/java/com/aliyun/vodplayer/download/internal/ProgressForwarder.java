/*
 * Logs a progress value, which DownloadManager.handleProgress has already kept from going down,
 * and passes it with its url to the listener set through setProgressListener. Without a listener,
 * it is only logged.
 */
package com.aliyun.vodplayer.download.internal;

import com.aliyun.vodplayer.utils.VcPlayerLog;

class ProgressForwarder implements DownloadManager.ProgressListener {

    final DownloadManager owner;

    ProgressForwarder(DownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadProgress(String url, int progress) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadProgressListener , url = " + url + " , progress = " + progress + "%");
        if (owner.progressListener != null) {
            owner.progressListener.onDownloadProgress(url, progress);
        }
    }
}
