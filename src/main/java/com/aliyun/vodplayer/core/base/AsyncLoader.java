/*
 * Runs a subclass's load() on a new background thread and delivers its outcome on the main thread.
 * load() calls sendSuccess or sendError, which post a message to a main-looper handler that passes
 * it through a forwarder to the callback.
 */
package com.aliyun.vodplayer.core.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class AsyncLoader {
    Callback callback = null;
    Callback forwarder = new CallbackForwarder(this);

    /**
     * Bound to the main looper, so results reach the callback on the UI thread whichever thread
     * posts them.
     */
    private Handler handler = new MainThreadHandler(this, Looper.getMainLooper());

    public AsyncLoader(Callback callback) {
        this.callback = callback;
    }

    public abstract void load();

    public void sendSuccess(Object result) {
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = result;
        handler.sendMessage(message);
    }

    public void start() {
        new Thread(new LoaderRunnable(this)).start();
    }

    public void sendError(int errorcode, String msg) {
        Message message = handler.obtainMessage();
        message.what = 0;
        message.arg1 = errorcode;
        message.obj = msg;
        handler.sendMessage(message);
    }

    public interface Callback<T> {

        void onSuccess(T result);

        void onError(int errorcode, String msg);

    }
}
