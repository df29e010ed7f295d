/*
 * Receives the result of loading play info through a source flow and hands it to the player. On
 * success it copies the media info, the quality selector and the default quality from the flow,
 * then starts preparation. On failure it reports the code and message through the player's error
 * listener with an extra value of 2.
 */
package com.aliyun.vodplayer.core;

import com.aliyun.vodplayer.core.base.BaseFlow;
import com.aliyun.vodplayer.utils.VcPlayerLog;

class VideoPlayInfoCallback implements BaseFlow.FlowCallback {
    final VodPlayer player;

    VideoPlayInfoCallback(VodPlayer player) {
        this.player = player;
    }

    @Override
    public void onSuccess() {
        if(player.flow != null) {
            player.mediaInfo = player.flow.getMediaInfo();
            player.qualityManager = player.flow.buildResult();
            // prepareInternal uses the default quality as the key for the play info.
            player.defaultQuality = player.flow.getQuality();
            player.prepareInternal();
        }
    }

    @Override
    public void onError(int code, String msg) {
        VcPlayerLog.e(VodPlayer.TAG, "VideoPlayInfoRequest fail : code = " + code + ", msg = " + msg);
        if (player.errorListener != null) {
            player.errorListener.onError(code, 2, msg);
        }
    }
}
