/*
 * Handles the reply to the download-permission request started by
 * DownloadSession.fetchDownloadInfo. The setting string picks the session's encryption mode, and
 * then the session starts loading play info. A refused or failed request goes to the session
 * callback's onFail instead.
 */
package com.aliyun.vodplayer.download.internal;

import com.aliyun.vodplayer.core.PlayInfoSelector;
import com.aliyun.vodplayer.core.download.info.DownloadPlayInfo;
import com.aliyun.vodplayer.core.base.AsyncLoader;

/**
 * 权限获取回调处理
 */
class AuthCallback implements AsyncLoader.Callback<DownloadPlayInfo> {

    final DownloadSession session;

    AuthCallback(DownloadSession session){
        this.session = session;
    }

    /**
     * 获取授权信息成功
     */
    @Override
    public void onSuccess(DownloadPlayInfo authInfo) {
        // Only the three exact values are handled, and they are matched case-sensitively. Any
        // other value ends here with no callback and no download started.
        String downloadSetting = authInfo.getDownloadSetting();
        if (downloadSetting.equals("off")) {//下载权限关闭了，直接返回下载的错误。
            if(session.callback != null){
                session.callback.onFail(8009, "无下载权限");
            }
        } else if (downloadSetting.equals("on-normal")) {
            // The mode must be set before startDownloadMedia, because
            // DownloadSession.getDownloadList later filters play info by it.
            session.encryptionMode = PlayInfoSelector.EncryptionMode.NormalOnly;
            session.startDownloadMedia();
        } else if (downloadSetting.equals("on-encryption")) {
            session.encryptionMode = PlayInfoSelector.EncryptionMode.EncryptionOnly;
            session.startDownloadMedia();
        }
    }

    /**
     * 获取授权失败
     */
    @Override
    public void onError(int code, String msg) {
        //获取授权信息失败
        if(session.callback != null) {
            session.callback.onFail(code, msg);
        }
    }

}
