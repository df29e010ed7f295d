/*
 * Logs a download error and passes its url, code and message to the listener set through
 * DownloadManager.setErrorListener. The codes are the ones chosen in DownloadManager.handleError.
 * With no listener set, the error is only logged.
 */
package com.aliyun.vodplayer.download.internal;

import com.aliyun.vodplayer.utils.VcPlayerLog;

class ErrorForwarder implements DownloadManager.ErrorListener {

    final DownloadManager owner;

    ErrorForwarder(DownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadError(String url, int code, String msg) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadErrorListener , url = " + url +", code = " + code +", msg = " + msg);
        if (owner.errorListener != null) {
            owner.errorListener.onDownloadError(url, code, msg);
        }
    }
}
