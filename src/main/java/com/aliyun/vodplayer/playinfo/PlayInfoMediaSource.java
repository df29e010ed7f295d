/*
 * Loads playback info for one data source and turns the response into the values the player base
 * asks for. loadSource starts a PlayInfoRequest whose adapter stores the PlayInfoResponse in
 * playInfoResponse and then signals the flow listener. The auth getters read the response's
 * PlayAuth, and the metadata getters read its VideoInfo. Quality, force-quality and the requested
 * video id come straight from the data source captured at construction.
 */
package com.aliyun.vodplayer.playinfo;

import com.aliyun.vodplayer.core.MediaSourceConfig;
import com.aliyun.vodplayer.core.PlayInfoSelector;
import com.aliyun.vodplayer.core.base.BaseFlow.FlowCallback;
import com.aliyun.vodplayer.playinfo.request.PlayInfoRequest;
import com.aliyun.vodplayer.playinfo2.PlayInfoResponse;
import com.aliyun.vodplayer.playinfo2.PlayAuth;
import com.aliyun.vodplayer.playinfo2.VideoInfo;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfo;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfoList;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;

import java.util.List;

/**
 * Exposes auth and metadata from the last PlayInfoResponse; every getter returns null until
 * loadSource has succeeded.
 */
public class PlayInfoMediaSource extends com.aliyun.vodplayer.core.base.PlayerBase {
    static final String TAG = "PlayInfoMediaSource";

    /**
     * Package-private so PlayInfoCallbackAdapter can write it; null until a request succeeds, and
     * replaced on each later success.
     */
    PlayInfoResponse playInfoResponse;
    private AliyunDataSource dataSource;

    public PlayInfoMediaSource(MediaSourceConfig config){
        this.dataSource = config.getDataSource();
    }

    private PlayAuth getPlayAuth() {
        if (playInfoResponse != null) {
            return playInfoResponse.getPlayAuth();
        }
        return null;
    }

    private VideoInfo getVideoMetaInfo() {
        if (playInfoResponse != null) {
            return playInfoResponse.getVideoInfo();
        }
        return null;
    }

    @Override
    protected void loadSource(final FlowCallback listener){
        // Returns at once; the request runs on its own thread, and the adapter is called back
        // later on the main looper.
        new PlayInfoRequest(dataSource, new PlayInfoCallbackAdapter(this, listener)).start();
    }

    @Override
    public String getQuality() {
        // Comes from the data source, not the response, so it reflects the requested quality and
        // is available before loading.
        if(dataSource != null){
            return dataSource.getQuality();
        }
        return null;
    }

    @Override
    public AliyunMediaInfo getMediaInfo() {
        // Returns a new object on each call; parts whose source data is missing are left unset.
        AliyunMediaInfo mediaInfo = new AliyunMediaInfo();
        //clarity
        PlayInfoList playInfoList = getPlayInfoList();
        if(playInfoList != null){
            List<PlayInfo> list = playInfoList.getPlayInfos();
            // Overwritten on each entry, so the last entry's duration wins: entries of 30 and 31
            // give 31; an empty or null list gives 0.
            int duration = 0;
            if(list != null){
                for(PlayInfo info : list){
                    // One quality name is added per entry, in list order.
                    mediaInfo.addQuality(PlayInfoSelector.getQualityName(info));
                    duration = info.getDuration();
                }
            }
            mediaInfo.setDuration(duration);
        }

        //title
        VideoInfo videoMetaInfo = getVideoMetaInfo();
        if(videoMetaInfo != null){
            mediaInfo.setTitle(videoMetaInfo.getTitle());
            mediaInfo.setStatus(videoMetaInfo.getStatus());
            mediaInfo.setVideoId(videoMetaInfo.getVideoId());
            mediaInfo.setPostUrl(videoMetaInfo.getCoverUrl());
        }
        return mediaInfo;
    }

    @Override
    protected boolean isSourceValid() {
        // Only checks that a data source was given; it says nothing about whether its credentials
        // are usable.
        return dataSource != null;
    }

    @Override
    public String getVideoId(){
        // Falls back to the requested video id only while no response has arrived; once video info
        // exists its video id is returned instead.
        String videoId = dataSource != null ? dataSource.getVideoId() : "";
        if(null != playInfoResponse){
            VideoInfo videoInfo = getVideoMetaInfo();
            if(videoInfo != null){
                videoId = videoInfo.getVideoId();
            }
        }
        return videoId;
    }

    @Override
    protected String getCustomerId() {
        // The customer id comes from the video info, not from the PlayAuth part.
        VideoInfo videoInfo = getVideoMetaInfo();
        if(videoInfo != null){
            return videoInfo.getCustomerId();
        }
        return null;
    }

    @Override
    protected String getSecurityToken() {
        // This and the following auth getters return null until a response with a PlayAuth has
        // been stored.
        PlayAuth playAuth = getPlayAuth();
        if(playAuth != null){
            return playAuth.getSecurityToken();
        }
        return null;
    }

    @Override
    protected String getAccessKeyId() {
        PlayAuth playAuth = getPlayAuth();
        if(playAuth != null){
            return playAuth.getAccessKeyId();
        }
        return null;
    }

    @Override
    protected String getAccessKeySecret() {
        PlayAuth playAuth = getPlayAuth();
        if(playAuth != null){
            return playAuth.getAccessKeySecret();
        }
        return null;
    }

    @Override
    protected String getAuthInfo() {
        PlayAuth playAuth = getPlayAuth();
        if(playAuth != null){
            return playAuth.getAuthInfo();
        }
        return null;
    }

    @Override
    protected String getRegion() {
        PlayAuth playAuth = getPlayAuth();
        if(playAuth != null){
            return playAuth.getRegion();
        }
        return null;
    }

    @Override
    protected String getPlayDomain() {
        PlayAuth playAuth = getPlayAuth();
        if(playAuth != null){
            return playAuth.getPlayDomain();
        }
        return null;
    }

    @Override
    public boolean isForceQuality() {
        return dataSource.isForceQuality();
    }
}
