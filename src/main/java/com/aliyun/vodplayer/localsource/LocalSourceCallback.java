/*
 * Passes loader results back to a LocalMediaSource, storing the loaded info on the owner before
 * notifying it.
 */
package com.aliyun.vodplayer.localsource;

import com.aliyun.vodplayer.core.base.AsyncLoader;
import com.aliyun.vodplayer.core.flow.local.model.LocalMediaInfo;

/**
 * 本地视频信息加载回调
 */
class LocalSourceCallback implements AsyncLoader.Callback<LocalMediaInfo> {
    final LocalMediaSource owner;
    LocalSourceCallback(LocalMediaSource owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(LocalMediaInfo mediaInfo) {
        // Set before the owner's callback fires, so a callback that calls buildResult finds the
        // data; with no callback, it is still stored.
        owner.mediaInfo = mediaInfo;
        if(owner.callback != null){
            owner.callback.onSuccess();
        }
    }

    @Override
    public void onError(int code, String msg) {
        if(owner.callback != null){
            owner.callback.onError(code, msg);
        }
    }
}
