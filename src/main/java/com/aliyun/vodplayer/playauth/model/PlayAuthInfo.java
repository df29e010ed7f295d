/*
 * Builds a read-only holder of playback credentials and video metadata from a JSON object. Each
 * string field is read by its capitalized key, and the nested "VideoMeta" object is handed to
 * VideoMeta.fromJson. The getters only return what was parsed.
 */
package com.aliyun.vodplayer.playauth.model;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明 播放鉴权配置信息，从 JSON 解析得到
 */
public class PlayAuthInfo {
	private String accessKeyId;
	private String accessKeySecret;
	private String authInfo;
	private String region;
	private String securityToken;
	private String playDomain;
	private String customerId;
	private VideoMeta videoMeta;

	/**
	 * Never returns null: a null input yields an instance whose fields are all null, and a
	 * JSONException stops parsing midway but still returns the partly filled instance.
	 */
	public static PlayAuthInfo fromJson(JSONObject json) {
		PlayAuthInfo aliyunVodAuthInfo = new PlayAuthInfo();
		if (json == null) {
			return aliyunVodAuthInfo;
		}
		try {
			aliyunVodAuthInfo.accessKeyId = JsonUtil.getString(json, "AccessKeyId");
			aliyunVodAuthInfo.accessKeySecret = JsonUtil.getString(json, "AccessKeySecret");
			aliyunVodAuthInfo.authInfo = JsonUtil.getString(json, "AuthInfo");
			aliyunVodAuthInfo.region = JsonUtil.getString(json, "Region");
			aliyunVodAuthInfo.securityToken = JsonUtil.getString(json, "SecurityToken");
			aliyunVodAuthInfo.playDomain = JsonUtil.getString(json, "PlayDomain");
			aliyunVodAuthInfo.customerId = JsonUtil.getString(json, "CustomerId");
			aliyunVodAuthInfo.securityToken = JsonUtil.getString(json, "SecurityToken");
			// Read last because getJSONObject throws when "VideoMeta" is absent or not an object;
			// the string fields above are then already set and videoMeta stays null.
			aliyunVodAuthInfo.videoMeta = VideoMeta.fromJson(json.getJSONObject("VideoMeta"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return aliyunVodAuthInfo;
	}

	public String getAccessKeySecret() {
		return accessKeySecret;
	}

	public String getAuthInfo() {
		return authInfo;
	}

	public String getRegion() {
		return region;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public String getPlayDomain() {
		return playDomain;
	}

	public String getCustomerId() {
		return customerId;
	}

	public VideoMeta getVideoMeta() {
		return videoMeta;
	}

	public String getAccessKeyId() {
		return accessKeyId;
	}

}
