/*
 * Holds the three kinds of media source a player can be given: a local source, a play-auth
 * credential and a data source, each as a plain mutable field. Nothing here checks or clears the
 * other fields, so any combination can be set at once, including none.
 */
package com.aliyun.vodplayer.core;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;

public class MediaSourceConfig {

    private AliyunLocalSource localSource;

    private AliyunPlayAuth playAuth;

    private AliyunDataSource dataSource;

    public AliyunPlayAuth getPlayAuth() {
        return playAuth;
    }

    public AliyunLocalSource getLocalSource() {
        return localSource;
    }

    public void setPlayAuth(AliyunPlayAuth playAuth) {
        this.playAuth = playAuth;
    }

    public void setLocalSource(AliyunLocalSource localSource) {
        this.localSource = localSource;
    }

    public AliyunDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(AliyunDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
