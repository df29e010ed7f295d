/*
 * One downloadable stream of a video plus its download state, with static helpers that turn a list
 * of entries into a JSON array string and back for saving to disk. Both helpers use the same ten
 * keys and write status as the enum name, so a saved list loads back with the same values as new
 * objects.
 */
package com.aliyun.vodplayer.downloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个下载条目（某视频的某一路流）的信息和状态，可与 JSON 互转
 */
public class AliyunDownloadMediaInfo {

    /**
     * Prepare until first started, Wait while queued, Start once the downloader reports it, then
     * Stop, Complete or Error.
     */
    public enum Status {
        Prepare, Wait, Start, Stop, Complete, Error
    }

    private String vid;
    private String quality;
    private String format;
    private String title;
    private String coverUrl;
    private String savePath;
    private int duration;
    private long size;
    private int progress;
    private Status status = Status.Prepare;

    /**
     * Fields are read directly. A null string field leaves its key out, which optString with a
     * null fallback reads back as null.
     */
    public static String getJsonFromInfos(List<AliyunDownloadMediaInfo> infos) {
        JSONArray array = new JSONArray();
        try {
            for (AliyunDownloadMediaInfo info : infos) {
                JSONObject json = new JSONObject();
                json.put("vid", info.vid);
                json.put("quality", info.quality);
                json.put("format", info.format);
                json.put("title", info.title);
                json.put("coverUrl", info.coverUrl);
                json.put("savePath", info.savePath);
                json.put("duration", info.duration);
                json.put("size", info.size);
                json.put("progress", info.progress);
                json.put("status", info.status.name());
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * 空文本得到空列表
     */
    public static List<AliyunDownloadMediaInfo> getInfosFromJson(String text) {
        List<AliyunDownloadMediaInfo> infos = new ArrayList<AliyunDownloadMediaInfo>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                info.vid = json.optString("vid", null);
                info.quality = json.optString("quality", null);
                info.format = json.optString("format", null);
                info.title = json.optString("title", null);
                info.coverUrl = json.optString("coverUrl", null);
                info.savePath = json.optString("savePath", null);
                // Numbers missing from the JSON read as 0.
                info.duration = json.optInt("duration");
                info.size = json.optLong("size");
                info.progress = json.optInt("progress");
                // Status is stored by enum name; a missing status reads as Prepare.
                info.status = Status.valueOf(json.optString("status", "Prepare"));
                // Each entry is added as soon as it is built, so a parse error part-way through
                // keeps the entries read before it.
                infos.add(info);
            }
        } catch (JSONException e) {
            // 空文本或损坏的文件：按没有记录处理
        }
        return infos;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
