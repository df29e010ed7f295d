/*
 * Delivers worker-thread results on the given looper, unpacking each message for the request's
 * forwarder.
 */
package com.aliyun.vodplayer.playauth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.vodplayer.core.request.response.playinfo.PlayAuthResponse;

/**
 * 在主线程分发请求结果
 */
class MainThreadHandler extends Handler {
    static final int ERROR = 0;
    static final int SUCCESS = 1;
    final PlayAuthRequest request;

    MainThreadHandler(PlayAuthRequest playAuthRequest, Looper looper) {
        super(looper);
        request = playAuthRequest;
    }

    @Override
    public void handleMessage(Message msg) {
        // SUCCESS carries the response in obj; ERROR carries the code in arg1 and the text in obj;
        // any other what value is ignored.
        if (msg.what == SUCCESS) {
            PlayAuthResponse response = (PlayAuthResponse) msg.obj;
            request.forwarder.onSuccess(response);
        } else if (msg.what == ERROR) {
            int code = msg.arg1;
            String errorMsg = (String) msg.obj;
            request.forwarder.onError(code, errorMsg);
        }
    }
}
