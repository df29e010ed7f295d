/*
 * Wraps the stream list given to the constructor and returns that same list object from its
 * getter.
 */
package com.aliyun.vodplayer.core.request.response.playinfo;

import java.util.List;

/**
 * 一个视频的全部播放流
 */
public class PlayInfoList {

    private List<PlayInfo> playInfos;

    public PlayInfoList(List<PlayInfo> playInfos) {
        this.playInfos = playInfos;
    }

    public List<PlayInfo> getPlayInfos() {
        return playInfos;
    }
}
