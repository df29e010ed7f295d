/*
 * Takes status from the player on whatever thread the player calls from and posts it unchanged to
 * DownloadManager's handler, so all handling runs in order on the main thread. It always returns
 * 0.
 */
package com.aliyun.vodplayer.download.internal;

import android.os.Message;

import com.alivc.player.IPlayingHandler;

class PlayingCallback implements IPlayingHandler {

    final DownloadManager owner;

    PlayingCallback(DownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public int onStatus(int what, int arg0, int arg1, String customData) {
        //把与播放器相关的所有状态，都序列化到ManagerHandler线程中
        Message message = owner.handler.obtainMessage(what, arg0, arg1, customData);
        owner.handler.sendMessage(message);
        return 0;
    }
}
