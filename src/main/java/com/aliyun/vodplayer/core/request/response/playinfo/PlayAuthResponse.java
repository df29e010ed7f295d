/*
 * Turns a playback-stream response into PlayInfo items wrapped in a PlayInfoList. parse reads
 * PlayInfoList.PlayInfo as an array and converts each element in order through PlayInfo.parse.
 * Parsing does not set clientRand; it has to be supplied afterwards with setClientRand.
 */
package com.aliyun.vodplayer.core.request.response.playinfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体转码服务返回的播放流列表：{"PlayInfoList":{"PlayInfo":[...]}}
 */
public class PlayAuthResponse {

    private PlayInfoList playInfoList;
    private String clientRand;

    public static PlayAuthResponse parse(JSONObject json) throws JSONException {
        // getJSONObject and getJSONArray throw JSONException when either key is missing, so a
        // response without both levels fails instead of giving an empty list.
        JSONArray array = json.getJSONObject("PlayInfoList").getJSONArray("PlayInfo");
        List<PlayInfo> playInfos = new ArrayList<PlayInfo>();
        for (int i = 0; i < array.length(); i++) {
            playInfos.add(PlayInfo.parse(array.getJSONObject(i)));
        }
        PlayAuthResponse response = new PlayAuthResponse();
        response.playInfoList = new PlayInfoList(playInfos);
        return response;
    }

    public PlayInfoList getPlayInfoList() {
        return playInfoList;
    }

    public String getClientRand() {
        return clientRand;
    }

    public void setClientRand(String clientRand) {
        this.clientRand = clientRand;
    }
}
