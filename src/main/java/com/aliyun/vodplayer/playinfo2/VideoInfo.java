/*
 * Holds the basic description of a video read from a VideoInfo JSON object: customer and video
 * ids, title, status and cover URL, read-only once parsed.
 */
package com.aliyun.vodplayer.playinfo2;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 视频基本信息类
 */
public class VideoInfo {

	private VideoInfo() {
	}

	/**
	 * These empty defaults hold only until parse, which overwrites every field with
	 * JsonUtil.getString's result for its key.
	 */
	private String customerId = "";
	private String videoId = "";
	private String status = "";
	private String title = "";
	private String coverUrl = "";

	public static VideoInfo parse(JSONObject videoInfoJson) {
		// A null object gives null, not an instance with empty fields.
		if (videoInfoJson == null) {
			return null;
		}
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.customerId = JsonUtil.getString(videoInfoJson, "CustomerId");
		videoInfo.videoId = JsonUtil.getString(videoInfoJson, "VideoId");
		videoInfo.title = JsonUtil.getString(videoInfoJson, "Title");
		videoInfo.status = JsonUtil.getString(videoInfoJson, "Status");
		videoInfo.coverUrl = JsonUtil.getString(videoInfoJson, "CoverURL");

		return videoInfo;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getVideoId() {
		return videoId;
	}
}
