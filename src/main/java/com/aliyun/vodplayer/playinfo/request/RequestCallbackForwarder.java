/*
 * Passes handler-delivered results on to the request's callback, dropping them when no callback
 * was given; the callback is read at delivery time, not at construction.
 */
package com.aliyun.vodplayer.playinfo.request;

import com.aliyun.vodplayer.playinfo2.PlayInfoResponse;

class RequestCallbackForwarder implements PlayInfoRequest.PlayInfoCallback{
    final PlayInfoRequest request;
    RequestCallbackForwarder(PlayInfoRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(PlayInfoResponse response) {
        if (request.callback != null) {
            request.callback.onSuccess(response);
        }
    }
    @Override
    public void onError(int errorCode, String errorMsg) {
        if (request.callback != null) {
            request.callback.onError(errorCode, errorMsg);
        }
    }
}
