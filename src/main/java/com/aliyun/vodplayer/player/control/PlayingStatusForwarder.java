/*
 * Posts each player status, unchanged, to PlayerController's uiHandler so it is handled on that
 * handler's thread. While uiHandler is null the status is dropped, and the method always returns
 * 0.
 */
package com.aliyun.vodplayer.player.control;

import android.os.Message;

import com.alivc.player.IPlayingHandler;

/**
 * 播放器状态转发
 */
class PlayingStatusForwarder implements IPlayingHandler {
    final PlayerController owner;

    PlayingStatusForwarder(PlayerController owner) {
        this.owner = owner;
    }

    @Override
    public int onStatus(int what, int arg1, int arg2, String customData) {
        if (owner.uiHandler != null) {
            // 投递到消息处理线程
            Message message = owner.uiHandler.obtainMessage(what, arg1, arg2, customData);
            owner.uiHandler.sendMessage(message);
        }
        return 0;
    }
}
