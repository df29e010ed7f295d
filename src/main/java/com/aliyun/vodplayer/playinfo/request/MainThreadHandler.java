/*
 * Delivers request outcomes on the looper it is given, which PlayInfoRequest sets to the main
 * looper, so callbacks run on the main thread rather than on the request thread.
 */
package com.aliyun.vodplayer.playinfo.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.vodplayer.playinfo2.PlayInfoResponse;

class MainThreadHandler extends Handler{
    final PlayInfoRequest request;

    MainThreadHandler(PlayInfoRequest request, Looper looper) {
        super(looper);
        this.request = request;
    }

    @Override
    public void handleMessage(Message msg) {
        // what == 1: request succeeded, what == 0: request failed
        switch (msg.what) {
            case 1:
                PlayInfoResponse response = (PlayInfoResponse) msg.obj;
                this.request.forwarder.onSuccess(response);
                break;
            case 0:
                // For failures, the error code travels in arg1 and the message text in obj.
                this.request.forwarder.onError(msg.arg1, (String) msg.obj);
                break;
        }
    }
}
