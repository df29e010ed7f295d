/*
 * Passes the play-auth request outcome on to the player's callback, looked up when the result
 * arrives rather than when the request began, and does nothing if it is null.
 */
package com.aliyun.vodplayer.core.base;

class ForwardCallback implements BaseFlow.FlowCallback {
    final PlayerBase player;

    ForwardCallback(PlayerBase player) {
        this.player = player;
    }

    @Override
    public void onSuccess() {
        BaseFlow.FlowCallback cb = player.callback;
        if (cb != null) {
            cb.onSuccess();
        }
    }

    @Override
    public void onError(int code, String msg) {
        BaseFlow.FlowCallback cb = player.callback;
        if (cb != null) {
            cb.onError(code, msg);
        }
    }
}
