/*
 * Loads playback info in two stages. startLoading asks the subclass to load its source; on success
 * SourceLoadCallback records the customer id and calls loadPlayInfo, which sends a play-auth
 * request built from the subclass's region, credentials, auth info, token, domain and video id.
 * The response is kept in playAuthResponse and the outcome goes on to the flow's callback.
 * buildResult and the info getters read that response, so they return nulls until the request has
 * succeeded.
 */
package com.aliyun.vodplayer.core.base;

import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.core.PlayInfoSelector;
import com.aliyun.vodplayer.playauth.PlayAuthRequest;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayAuthResponse;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfoList;
import com.aliyun.vodplayer.stats.PlayTrace;
import com.aliyun.vodplayer.utils.VcPlayerLog;

public abstract class PlayerBase extends BaseFlow {

    final static String TAG = "PlayerBase";
    /**
     * Raw random value from the native player for the latest request; only its encrypted form is
     * sent, and the raw value is attached to the response.
     */
    String clientRand;
    PlayAuthResponse playAuthResponse;

    void traceCustomer() {
        PlayTrace.setCustomerId(getCustomerId());
    }

    void loadPlayInfo() {
        requestPlayAuth(new ForwardCallback(this));
    }

    protected abstract String getVideoId();

    protected abstract String getCustomerId();

    protected abstract String getRegion();

    protected abstract String getAccessKeyId();

    protected abstract String getAccessKeySecret();

    protected abstract String getAuthInfo();

    protected abstract String getSecurityToken();

    protected abstract String getPlayDomain();

    @Override
    public PlayInfoSelector buildResult() {
        PlayInfoList playInfoList = this.getPlayInfoList();
        String clientRand = this.getResponseClientRand();
        VcPlayerLog.w(TAG, "playInfoList = " + playInfoList + " , clientRand = "
                + clientRand);
        return new PlayInfoSelector(playInfoList, clientRand);
    }

    protected PlayInfoList getPlayInfoList() {
        VcPlayerLog.w(TAG, "mMediaListInfo = " + playAuthResponse);
        if (playAuthResponse != null) {
            return playAuthResponse.getPlayInfoList();
        }
        return null;
    }

    protected String getResponseClientRand() {
        VcPlayerLog.w(TAG, "mMediaListInfo = " + playAuthResponse);
        if (playAuthResponse != null) {
            return playAuthResponse.getClientRand();
        }
        return null;
    }

    /**
     * The credential getters are read here, after loadSource has succeeded, so subclasses may fill
     * them in during loading.
     */
    private void requestPlayAuth(final FlowCallback callback) {
        String regionId = getRegion();
        String accessKeyId = getAccessKeyId();
        String accessKeySecret = getAccessKeySecret();
        String authInfo = getAuthInfo();
        String stsToken = getSecurityToken();
        String playDomainHttp = getPlayDomain();

        String videoId = getVideoId();
        // A new value for each request; the success listener below reads this field when it fires.
        clientRand = TBMPlayer.getClientRand();
        String encryptedClientRand = TBMPlayer.getEncryptRand(clientRand);

        PlayAuthRequest request = new PlayAuthRequest(regionId, videoId, authInfo,
                accessKeyId, accessKeySecret, stsToken, playDomainHttp,
                encryptedClientRand,
                new PlayAuthRequest.Listener() {
                    @Override
                    public void onSuccess(PlayAuthResponse response) {
                        VcPlayerLog.e(TAG, "MediaInfoRequest onSuccess : mediaListInfo = " + response);
                        playAuthResponse = response;
                        // Stores the raw rand on the response so buildResult can pair it with the
                        // play list for PlayInfoSelector.
                        playAuthResponse.setClientRand(clientRand);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        VcPlayerLog.e(TAG, "MediaInfoRequest fail : code = " + errorCode + ", msg = "
                                + msg);
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }
                });
        request.start();
    }

    @Override
    public void startLoading() {
        // Starts stage one; stage two begins only if the subclass reports success to this
        // callback.
        this.loadSource(new SourceLoadCallback(this));
    }

    protected abstract void loadSource(FlowCallback callback);
}
