/*
 * Flow for playback from a play-auth token. loadSource decodes the token from Base64 and parses
 * the JSON into a PlayAuthInfo, which then supplies the region, credentials, auth info, security
 * token, domain and customer id that PlayerBase needs for its request. After that request
 * succeeds, getMediaInfo merges the returned play list with the video metadata carried in the
 * token. Quality choices come straight from the AliyunPlayAuth given at construction.
 */
package com.aliyun.vodplayer.core.base.playauth;

import com.aliyun.vodplayer.core.MediaSourceConfig;
import com.aliyun.vodplayer.core.PlayInfoSelector;
import com.aliyun.vodplayer.core.base.PlayerBase;
import com.aliyun.vodplayer.playauth.model.PlayAuthInfo;
import com.aliyun.vodplayer.playauth.model.VideoMeta;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfo;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfoList;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.utils.EncodeUtils;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayAuthPlayer extends PlayerBase {

    private final static String TAG = "PlayAuthPlayer";

    private AliyunPlayAuth playAuth;
    /**
     * Null until loadSource parses the token; every credential getter below returns null until
     * then.
     */
    private PlayAuthInfo playAuthInfo;

    public PlayAuthPlayer(MediaSourceConfig config) {
        // Only the play auth is taken from the config; the parsed fields are filled in later by
        // loadSource.
        this.playAuth = config.getPlayAuth();
    }


    private VideoMeta getVideoMeta() {
        if (playAuthInfo != null) {
            return playAuthInfo.getVideoMeta();
        }

        return null;
    }

    @Override
    protected void loadSource(FlowCallback callback) {
        // the play auth is Base64-encoded JSON carrying access credentials
        String playAuthJson = EncodeUtils.getDecodeBase64(playAuth.getPlayAuth());
        VcPlayerLog.d("janedoe" + TAG , "playAuthJson decoded");
        try {
            // Text that is not valid JSON ends in the catch below and is reported as a data error
            // instead of a success.
            JSONObject json = new JSONObject(playAuthJson);
            playAuthInfo = PlayAuthInfo.fromJson(json);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(ErrorcodeUtils.ERROR_DATA_ERROR,
                        ErrorcodeUtils.getErrorTipDes(ErrorcodeUtils.ERROR_DATA_ERROR));
            }
        }
    }

    @Override
    public String getQuality() {
        if (playAuth != null)
            return playAuth.getQuality();
        return null;
    }

    @Override
    public AliyunMediaInfo getMediaInfo() {
        AliyunMediaInfo mediaInfo = new AliyunMediaInfo();

        PlayInfoList playInfoList = getPlayInfoList();
        if (playInfoList != null) {

            // Ends as the duration of the last entry: for entries with durations 60, 60 and 61 the
            // result is 61, and an empty or missing list leaves 0.
            int duration = 0;

            List<PlayInfo> list = playInfoList.getPlayInfos();

            if (list != null) {

                for (int i = 0; i < list.size(); i++) {
                    PlayInfo playInfo = list.get(i);
                    String quality = PlayInfoSelector.getQualityName(playInfo);
                    // Adds one quality name per entry, in list order.
                    mediaInfo.addQuality(quality);
                    duration = playInfo.getDuration();
                }

            }

            mediaInfo.setDuration(duration);

        }
        // Metadata fields are set only when the token carried metadata; otherwise they keep their
        // defaults.
        VideoMeta videoMeta = getVideoMeta();
        if (videoMeta != null) {
            mediaInfo.setTitle(videoMeta.getTitle());
            mediaInfo.setStatus(videoMeta.getStatus());
            mediaInfo.setVideoId(videoMeta.getVideoId());
            mediaInfo.setPostUrl(videoMeta.getCoverUrl());
        }

        return mediaInfo;
    }

    @Override
    public boolean isForceQuality() {
        return playAuth.isForceQuality();
    }

    @Override
    protected boolean isSourceValid() {
        // Checks only that a play auth was given; its content is parsed later, in loadSource.
        return playAuth != null;
    }

    @Override
    public String getVideoId() {
        // The token's metadata id wins over the one on AliyunPlayAuth; with no play auth and no
        // metadata the result is an empty string rather than null.
        String videoId = "";
        if (playAuth != null) {
            videoId = playAuth.getVideoId();
        }

        VideoMeta videoMeta = getVideoMeta();
        if (videoMeta != null) {
            videoId = videoMeta.getVideoId();
        }

        return videoId;
    }

    @Override
    protected String getCustomerId() {
        if (playAuthInfo != null) {
            return playAuthInfo.getCustomerId();
        }
        return null;
    }

    @Override
    protected String getRegion() {
        if (playAuthInfo != null) {
            return playAuthInfo.getRegion();
        }
        return null;
    }

    @Override
    protected String getAccessKeyId() {
        if (playAuthInfo != null) {
            return playAuthInfo.getAccessKeyId();
        }
        return null;
    }

    @Override
    protected String getAccessKeySecret() {
        if (playAuthInfo != null) {
            return playAuthInfo.getAccessKeySecret();
        }
        return null;
    }

    @Override
    protected String getAuthInfo() {
        if (playAuthInfo != null) {
            return playAuthInfo.getAuthInfo();
        }
        return null;
    }

    @Override
    protected String getSecurityToken() {
        if (playAuthInfo != null) {
            return playAuthInfo.getSecurityToken();
        }
        return null;
    }

    @Override
    protected String getPlayDomain() {
        if (playAuthInfo != null) {
            return playAuthInfo.getPlayDomain();
        }
        return null;
    }

}
