package com.aliyun.vodplayer.download.internal;

import com.aliyun.vodplayer.utils.VcPlayerLog;

class ProgressForwarder implements DownloadManager.ProgressListener {

    final DownloadManager owner;

    ProgressForwarder(DownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadProgress(String url, int progress) {
        // The logged unit follows the ProgressListener docs, which call the value a rate in kb/s.
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadProgressListener , url = " + url + " , progress = " + progress + "kb/s");
        if (owner.progressListener != null) {
            owner.progressListener.onDownloadProgress(url, progress);
        }
    }
}
