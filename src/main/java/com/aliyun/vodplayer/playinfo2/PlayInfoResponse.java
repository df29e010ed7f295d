/*
 * Splits a service response into the PlayAuth read from its PlayInfo object and the VideoInfo read
 * from its VideoInfo object, keeping the request id as well.
 */
package com.aliyun.vodplayer.playinfo2;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放信息返回结果
 */
public class PlayInfoResponse {
	private PlayInfoResponse() {
	}

	private String requestId = "";
	private PlayAuth playAuth;
	private VideoInfo videoInfo;

	public PlayAuth getPlayAuth() {
		return playAuth;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	/**
	 * Never returns null: a null input or any JSONException yields an empty response whose
	 * playAuth and videoInfo are null.
	 */
	public static PlayInfoResponse parse(JSONObject responseJson) {
		if (responseJson == null) {
			return new PlayInfoResponse();
		}
		PlayInfoResponse playInfoResponse = new PlayInfoResponse();
		try {
			// getJSONObject throws when the key is absent or is not an object, so both PlayInfo
			// and VideoInfo must be present; otherwise any partly parsed result is discarded.
			JSONObject playInfoJson = responseJson.getJSONObject("PlayInfo");
			playInfoResponse.playAuth = PlayAuth.parse(playInfoJson);

			playInfoResponse.requestId = JsonUtil.getString(responseJson,
					"RequestId");

			JSONObject videoInfoJson = responseJson.getJSONObject("VideoInfo");
			playInfoResponse.videoInfo = VideoInfo.parse(videoInfoJson);
		} catch (JSONException e) {
			e.printStackTrace();
			return new PlayInfoResponse();
		}

		return playInfoResponse;
	}
}
