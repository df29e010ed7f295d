/*
 * Links the two loading stages: a source-load success traces the customer and starts the play-auth
 * request, while a failure goes straight to the player's callback, if one is set.
 */
package com.aliyun.vodplayer.core.base;

class SourceLoadCallback implements BaseFlow.FlowCallback {

    final PlayerBase player;

    SourceLoadCallback(PlayerBase player) {
        this.player = player;
    }

    @Override
    public void onSuccess() {
        player.traceCustomer();
        player.loadPlayInfo();
    }

    @Override
    public void onError(int code, String msg) {
        BaseFlow.FlowCallback cb = player.callback;
        if (cb != null) {
            cb.onError(code, msg);
        }
    }
}
