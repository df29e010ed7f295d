/*
 * Bridges a play-info request back to its media source: a success stores the response on the owner
 * before telling the flow listener, and a failure is logged and passed on with its code and
 * message.
 */
package com.aliyun.vodplayer.playinfo;

import com.aliyun.vodplayer.core.base.BaseFlow.FlowCallback;
import com.aliyun.vodplayer.playinfo.request.PlayInfoRequest;
import com.aliyun.vodplayer.playinfo2.PlayInfoResponse;
import com.aliyun.vodplayer.utils.VcPlayerLog;

class PlayInfoCallbackAdapter implements PlayInfoRequest.PlayInfoCallback{
    final PlayInfoMediaSource owner;
    final FlowCallback listener;

    PlayInfoCallbackAdapter(PlayInfoMediaSource owner, FlowCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(PlayInfoResponse response) {
        // Stored before listener.onSuccess so the owner's getters already see the new response
        // when the flow continues.
        this.owner.playInfoResponse = response;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        VcPlayerLog.e(PlayInfoMediaSource.TAG, "VideoPlayInfoRequest fail : code = " + errorCode + ", msg = " + errorMsg);
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
    }
}
