/*
 * Relays loader results to the loader's callback as it stands at delivery time, and drops them
 * when that callback is null, so a loader can be built without one.
 */
package com.aliyun.vodplayer.core.base;

class CallbackForwarder implements AsyncLoader.Callback {
    final AsyncLoader loader;
    CallbackForwarder(AsyncLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(Object result) {
        if (loader.callback != null) {
            loader.callback.onSuccess(result);
        }
    }

    @Override
    public void onError(int errorcode, String msg) {
        if (loader.callback != null) {
            loader.callback.onError(errorcode, msg);
        }
    }
}
