/*
 * Adapts a local or direct media address to the flow interface. The constructor takes the source
 * from the config, and startLoading runs a metadata loader whose callback stores a LocalMediaInfo
 * in mediaInfo and then notifies the owner. buildResult and getMediaInfo both read that stored
 * info, so they belong after a success notification.
 */
package com.aliyun.vodplayer.localsource;

import com.aliyun.vodplayer.core.MediaSourceConfig;
import com.aliyun.vodplayer.core.PlayInfoSelector;
import com.aliyun.vodplayer.core.base.BaseFlow;
import com.aliyun.vodplayer.localsource.metadata.MetadataLoader;
import com.aliyun.vodplayer.core.flow.local.model.LocalMediaInfo;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfo;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfoList;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频地址类型
 */
public class LocalMediaSource extends BaseFlow {

    private AliyunLocalSource localSource;
    /**
     * Package-private so LocalSourceCallback can write it.
     */
    LocalMediaInfo mediaInfo;

    public LocalMediaSource(MediaSourceConfig mediaSourceConfig){
        this.localSource = mediaSourceConfig.getLocalSource();
    }

    /**
     * Assumes loading succeeded, since mediaInfo is null until LocalSourceCallback.onSuccess sets
     * it.
     */
    @Override
    public PlayInfoSelector buildResult() {
        // Only size, format, duration, url and width are copied; the stream stays unencrypted with
        // no key data, because PlayInfo has no setters for those.
        PlayInfo playInfo = new PlayInfo();
        playInfo.setSize(mediaInfo.size);
        playInfo.setFormat(mediaInfo.format);
        playInfo.setDuration(mediaInfo.duration);
        playInfo.setUrl(mediaInfo.url);
        playInfo.setWidth(mediaInfo.width);

        List<PlayInfo> playInfoList = new ArrayList<>();
        playInfoList.add(playInfo);
        PlayInfoList result = new PlayInfoList(playInfoList);

        // The list always holds exactly this one stream.
        return new PlayInfoSelector(result, "");
    }

    @Override
    protected boolean isSourceValid() {
        return localSource != null;
    }

    @Override
    public void startLoading() {
        // Results arrive asynchronously through LocalSourceCallback, which fills mediaInfo before
        // notifying callback.
        new MetadataLoader(localSource, new LocalSourceCallback(this)).start();
    }

    @Override
    public String getQuality() {
        return "OD";
    }

    /**
     * Not forced: a forced "OD" would need level 6, which a local entry (level from its width) never
     * has.
     */
    @Override
    public boolean isForceQuality() {
        return false;
    }

    @Override
    public AliyunMediaInfo getMediaInfo() {
        // Reports a single quality, the same "OD" that getQuality returns, and a fixed completed
        // status; duration, cover and title come from what the loader resolved.
        AliyunMediaInfo mediaInfo = new AliyunMediaInfo();
        mediaInfo.addQuality(getQuality());

        mediaInfo.setDuration(this.mediaInfo.duration);
        mediaInfo.setPostUrl(this.mediaInfo.coverPath);
        mediaInfo.setStatus("已完成");
        mediaInfo.setTitle(this.mediaInfo.title);

        return mediaInfo;
    }
}
