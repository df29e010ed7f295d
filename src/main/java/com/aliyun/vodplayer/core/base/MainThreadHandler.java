/*
 * Turns loader messages on the main looper back into callback calls: what 1 carries the result in
 * obj, what 0 carries the error code in arg1 and the text in obj, and any other code is ignored.
 */
package com.aliyun.vodplayer.core.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainThreadHandler extends Handler {
    final AsyncLoader loader;

    MainThreadHandler(AsyncLoader loader, Looper mainLooper) {
        super(mainLooper);
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            loader.forwarder.onSuccess(msg.obj);
        } else if (msg.what == 0) {
            loader.forwarder.onError(msg.arg1, (String) msg.obj);
        }
    }
}
