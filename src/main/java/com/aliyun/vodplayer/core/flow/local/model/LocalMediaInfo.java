/*
 * Plain mutable record of a local video's dimensions, duration, byte size, title, cover path,
 * address and format.
 */
package com.aliyun.vodplayer.core.flow.local.model;

/**
 * 本地视频的信息
 */
public class LocalMediaInfo {
    public int duration;
    public int height;
    public int width;
    public long size;
    public String title;
    public String coverPath;
    public String url;
    public String format;
}
