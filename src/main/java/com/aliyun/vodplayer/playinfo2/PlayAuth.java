/*
 * Holds the values read from a PlayInfo JSON object: key pair, security token, auth info, region
 * and play domain. They are set only in parse and exposed read-only through getters.
 */
package com.aliyun.vodplayer.playinfo2;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 播放信息类
 */
public class PlayAuth {

	/**
	 * Instances come only from parse, so a PlayAuth always reflects one JSON object.
	 */
	private PlayAuth() {
	}

	private String accessKeyId;
	private String accessKeySecret;
	private String authInfo;
	private String region;
	private String securityToken;
	private String playDomain;
	/**
	 * A null object gives null rather than an empty instance, so callers must check. Each field
	 * takes whatever JsonUtil.getString returns for its key.
	 */
	public static PlayAuth parse(JSONObject playInfoJson) {
		if (playInfoJson == null) {
			return null;
		}
		PlayAuth playAuth = new PlayAuth();
		playAuth.accessKeyId = JsonUtil.getString(playInfoJson, "AccessKeyId");
		playAuth.accessKeySecret = JsonUtil.getString(playInfoJson, "AccessKeySecret");
		playAuth.authInfo = JsonUtil.getString(playInfoJson, "AuthInfo");
		playAuth.region = JsonUtil.getString(playInfoJson, "Region");
		playAuth.playDomain = JsonUtil.getString(playInfoJson, "PlayDomain");
		playAuth.securityToken = JsonUtil.getString(playInfoJson, "SecurityToken");

		return playAuth;
	}

	public String getAccessKeySecret() {
		return accessKeySecret;
	}

	public String getAuthInfo() {
		return authInfo;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public String getRegion() {
		return region;
	}

	public String getPlayDomain() {
		return playDomain;
	}

	public String getAccessKeyId() {
		return accessKeyId;
	}
}
