/*
 * Receives the result of the play-info flow started in DownloadSession.startDownloadMedia. On
 * success it copies the flow's media info and play-info selector into the session before calling
 * the session callback, so getDownloadList already works inside that onSuccess. Errors are passed
 * through unchanged.
 */
package com.aliyun.vodplayer.download.internal;

import com.aliyun.vodplayer.core.base.BaseFlow;

class DownloadStatusCallback implements BaseFlow.FlowCallback {

    final DownloadSession session;

    DownloadStatusCallback(DownloadSession session){
        this.session = session;
    }

    /**
     * 视频信息获取成功
     */
    @Override
    public void onSuccess() {
        session.mediaInfo = session.flow.getMediaInfo();
        session.playInfoSelector = session.flow.buildResult();
        if(session.callback != null){
            session.callback.onSuccess();
        }
    }

    /**
     * 视频消息获取失败
     */
    @Override
    public void onError(int code, String msg) {
        if(session.callback != null){
            session.callback.onFail(code, msg);
        }
    }

}
