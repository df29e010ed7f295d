/*
 * Prepares the downloadable streams of one video. fetchDownloadInfo asks for the video's download
 * permission; AuthCallback then sets encryptionMode and calls startDownloadMedia, which loads
 * media and play info through a BaseFlow. DownloadStatusCallback stores mediaInfo and
 * playInfoSelector and then reports onSuccess. Only after that callback can getDownloadList build
 * entries, since it reads both stored fields. Failures at either step reach Callback.onFail.
 */
package com.aliyun.vodplayer.download.internal;

import android.content.Context;

import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.core.PlayInfoSelector;
import com.aliyun.vodplayer.core.download.info.DownloadInfo;
import com.aliyun.vodplayer.core.download.request.DownloadUrlLoader;
import com.aliyun.vodplayer.core.base.BaseFlow;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载会话
 * 每一个视频都有一个下载的大量的操作
 * 这个类型负责管理这些操作
 */
public class DownloadSession {

    private AliyunDataSource dataSource;//下载数据源
    AliyunMediaInfo mediaInfo;//视频信息
    PlayInfoSelector playInfoSelector;//播放信息
    /**
     * Defaults to EncryptionNormal. AuthCallback narrows it to normal-only or encryption-only
     * before play info is loaded.
     */
    PlayInfoSelector.EncryptionMode encryptionMode = PlayInfoSelector.EncryptionMode.EncryptionNormal;//加密模式
    BaseFlow flow;//播放信息获取流程
    /**
     * May be null; every use of it in this package checks for null first.
     */
    Callback callback;//回调处理

    /**
     * 构造方法
     * @param context 上下文
     * @param source 数据源
     */
    public DownloadSession(Context context, AliyunDataSource source){
        // The copy keeps only the source's quality, access key pair, play key and video id, and
        // turns force-quality on.
        AliyunDataSource.AliyunDataSourceBuilder dataSourceBuilder = new AliyunDataSource.AliyunDataSourceBuilder(context);
        dataSourceBuilder.setQuality(source.getQuality());
        dataSourceBuilder.setForceQuality(true);
        dataSourceBuilder.setAccessKeySecret(source.getAccessKeySecret());
        dataSourceBuilder.setPlayKey(source.getPlayKey());
        dataSourceBuilder.setVideoId(source.getVideoId());
        dataSourceBuilder.setAccessKeyId(source.getAccessKeyId());

        this.dataSource = dataSourceBuilder.build();
    }

    //获取播放信息
    final void startDownloadMedia(){
        // Each call builds a new flow and replaces the previous one, so DownloadStatusCallback
        // reads results from the latest flow.
        flow = BaseFlow.create(dataSource);
        flow.setCallback(new DownloadStatusCallback(this));
        flow.startLoading();
    }

    /**
     * 获取下载条目
     */
    public List<DownloadInfo> getDownloadList() {
        //有可能并不能获取到列表
        List<PlayInfo> playInfos = playInfoSelector.getPlayInfoList(encryptionMode);
        // Returns null rather than an empty list when the selector has no play info for the
        // current mode, so callers must handle null.
        if(playInfos == null || playInfos.isEmpty()) {
            return null;
        }else {
            List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
            for(PlayInfo playInfo : playInfos) {
                String keyId = playInfo.getKeyId();
                String keyData = playInfo.getKeyData();
                // All entries share the selector's client rand; only the key fields differ from
                // stream to stream.
                String clientRand = playInfoSelector.getClientRand();
                String playKeyData = playInfo.getPlayKeyData();
                // The download key and cycle count come from the client rand, the stream key id
                // and its key data or play key data.
                String sourceKey = TBMPlayer.getKey(clientRand, keyId, keyData);
                int circleCount = TBMPlayer.getCircleCount(clientRand, keyId, playKeyData);
                DownloadInfo downloadItem = new DownloadInfo();
                downloadItem.setCircleCount(circleCount);
                downloadItem.setKey(sourceKey);
                downloadItem.setUrl(playInfo.getUrl());

                AliyunDownloadMediaInfo aliyunDownloadMediaInfo = new AliyunDownloadMediaInfo();
                // Every entry starts as Prepare, with progress 0 and no save path. Quality,
                // format, duration and size come from the stream, while cover, title and video id
                // come from the shared mediaInfo.
                aliyunDownloadMediaInfo.setProgress(0);
                aliyunDownloadMediaInfo.setSavePath(null);
                aliyunDownloadMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
                aliyunDownloadMediaInfo.setQuality(PlayInfoSelector.getQualityName(playInfo));
                aliyunDownloadMediaInfo.setFormat(playInfo.getFormat());
                aliyunDownloadMediaInfo.setDuration(playInfo.getDuration());
                aliyunDownloadMediaInfo.setSize(playInfo.getSize());
                aliyunDownloadMediaInfo.setCoverUrl(mediaInfo.getPostUrl());
                aliyunDownloadMediaInfo.setTitle(mediaInfo.getTitle());
                aliyunDownloadMediaInfo.setVid(mediaInfo.getVideoId());

                downloadItem.setMediaInfo(aliyunDownloadMediaInfo);

                downloadInfoList.add(downloadItem);
            }
            return downloadInfoList;
        }
    }

    /**
     * 异步获取下载信息
     */
    public void fetchDownloadInfo(){
        // This returns at once. The outcome arrives later in AuthCallback, which may go on to call
        // startDownloadMedia.
        DownloadUrlLoader authRequest = new DownloadUrlLoader(
                dataSource.getAccessKeyId(), dataSource.getAccessKeySecret(),
                dataSource.getVideoId(), new AuthCallback(this)
        );
        authRequest.start();
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    /**
     * 下载操作回调
     */
    public interface Callback {
        void onSuccess();
        void onFail(int code, String msg);
    }

}
