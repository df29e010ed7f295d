/*
 * Runs on a worker thread: it signs a GET request for the video's play info, fetches it, and posts
 * a message to the request's handler describing success or one of three error kinds.
 */
package com.aliyun.vodplayer.playinfo.request;

import android.os.Message;
import android.text.TextUtils;

import com.aliyun.vodplayer.auth.CommonParamsBuilder;
import com.aliyun.vodplayer.auth.SignedUrlBuilder;
import com.aliyun.vodplayer.playinfo2.PlayInfoResponse;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.HttpClientUtil;
import com.aliyun.vodplayer.utils.JsonUtil;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RequestTask implements Runnable{
    final PlayInfoRequest request;
    RequestTask(PlayInfoRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        CommonParamsBuilder commonParams = new CommonParamsBuilder(request.accessKeyId, request.accessKeySecret);
        PlayInfoParams params = new PlayInfoParams(request.videoId, request.playKey);
        SignedUrlBuilder builder = new SignedUrlBuilder(request.accessKeyId, request.accessKeySecret);
        Map<String, String> commonParamsMap = commonParams.buildCommonParams();
        // Added before signing so the version is part of the signed parameter set; adding it after
        // buildSignedUrl would leave it out of the URL.
        commonParamsMap.put("Version", "2017-03-21");
        String requestUrl = builder.buildSignedUrl(HttpClientUtil.getVodUrl(), "GET",
                commonParamsMap,
                params.getParams());
        // Logs the full signed URL; the response log below records only its length.
        VcPlayerLog.d(PlayInfoRequest.TAG, "vod.cn-shanghai url = " + requestUrl);

        try {
            String responseStr = HttpClientUtil.doHttpGet(requestUrl);
            VcPlayerLog.d(PlayInfoRequest.TAG, "vod.cn-shanghai responseStr length = " + (responseStr == null ? 0 : responseStr.length()));
            // isEmpty covers both a null and a zero-length body; either is reported as
            // ERROR_DATA_ERROR with its tip text.
            if (TextUtils.isEmpty(responseStr)) {
                String errorDes = ErrorcodeUtils.getErrorTipDes(ErrorcodeUtils.ERROR_DATA_ERROR);
                Message msg = request.handler.obtainMessage();
                msg.what = 0;
                msg.arg1 = ErrorcodeUtils.ERROR_DATA_ERROR;
                msg.obj = errorDes;
                request.handler.sendMessage(msg);
            } else {
                JSONObject info;
                info = new JSONObject(responseStr);
                // A body carrying a "Code" key is treated as a service error: the code string
                // itself becomes the message, under ERROR_REQUEST_ERROR.
                if (info.has("Code")) {
                    String errorMsg = JsonUtil.getString(info, "Code");
                    Message msg = request.handler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = ErrorcodeUtils.ERROR_REQUEST_ERROR;
                    msg.obj = errorMsg;
                    request.handler.sendMessage(msg);
                } else {
                    // Only bodies without "Code" reach parsing; the parsed response is handed over
                    // in obj with what set to 1.
                    PlayInfoResponse response = PlayInfoResponse.parse(info);
                    Message msg = request.handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    request.handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is reported the same way as an empty body, as ERROR_DATA_ERROR.
            e.printStackTrace();
            String errorDes = ErrorcodeUtils.getErrorTipDes(ErrorcodeUtils.ERROR_DATA_ERROR);
            Message msg = request.handler.obtainMessage();
            msg.what = 0;
            msg.arg1 = ErrorcodeUtils.ERROR_DATA_ERROR;
            msg.obj = errorDes;
            request.handler.sendMessage(msg);
        } catch (Exception e) {
            // Any other exception, such as one thrown by doHttpGet, maps to ERROR_NO_RECEIVE.
            e.printStackTrace();
            String errorDes = ErrorcodeUtils.getErrorTipDes(ErrorcodeUtils.ERROR_NO_RECEIVE);
            Message msg = request.handler.obtainMessage();
            msg.what = 0;
            msg.arg1 = ErrorcodeUtils.ERROR_NO_RECEIVE;
            msg.obj = errorDes;
            request.handler.sendMessage(msg);
        }
    }
}
