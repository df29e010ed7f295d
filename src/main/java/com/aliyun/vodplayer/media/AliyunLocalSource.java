/*
 * Describes a video to play from a path or address, with optional title and cover path. Values are
 * set through the nested builder, and build returns its one instance, so setters called after
 * build still change it.
 */
package com.aliyun.vodplayer.media;

/**
 * 本地视频数据源：文件路径或地址，可选标题和封面
 */
public class AliyunLocalSource {

    private String source;
    private String title;
    private String coverPath;

    private AliyunLocalSource() {
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public static class AliyunLocalSourceBuilder {
        private AliyunLocalSource localSource = new AliyunLocalSource();

        public void setSource(String source) {
            localSource.source = source;
        }

        public void setTitle(String title) {
            localSource.title = title;
        }

        public void setCoverPath(String coverPath) {
            localSource.coverPath = coverPath;
        }

        public AliyunLocalSource build() {
            return localSource;
        }
    }
}
