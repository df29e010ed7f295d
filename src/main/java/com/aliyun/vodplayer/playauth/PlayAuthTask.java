/*
 * Runs on the worker thread. It signs a GET request to the region's endpoint with the request's
 * key pair, fetches it, and turns the outcome into a message for the request's handler. Inside the
 * fetch block each path sends exactly one message: data error, request error, success or
 * no-receive error.
 */
package com.aliyun.vodplayer.playauth;

import android.os.Message;
import android.text.TextUtils;

import com.aliyun.vodplayer.auth.CommonParamsBuilder;
import com.aliyun.vodplayer.auth.SignedUrlBuilder;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayAuthResponse;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.HttpClientUtil;
import com.aliyun.vodplayer.utils.JsonUtil;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台线程中请求并解析结果
 */
class PlayAuthTask implements Runnable {
    final PlayAuthRequest request;

    PlayAuthTask(PlayAuthRequest playAuthRequest) {
        this.request = playAuthRequest;
    }

    @Override
    public void run() {
        // Common parameters come from the key pair; the request parameters carry the video id,
        // auth info, token, domain and random value. The signer uses the same key pair.
        CommonParamsBuilder cpb = new CommonParamsBuilder(request.accessKeyId,
                request.accessKeySecret);
        RequestParams rp = new RequestParams(request.videoId, request.authInfo,
                request.securityToken, request.playDomain, request.rand);
        // The cloud host is built from the region, so region must be a valid service region name.
        String uri = HttpClientUtil.getMtsUrl(request.region);
        String signedUrl = new SignedUrlBuilder(request.accessKeyId,
                request.accessKeySecret).buildSignedUrl(uri, "GET",
                cpb.buildCommonParams(), rp.buildParams());
        // 签名地址中带有凭证参数，日志只记录接口地址
        VcPlayerLog.d(PlayAuthRequest.logTag, "mts url = " + uri);

        try {
            String json = HttpClientUtil.doHttpGet(signedUrl);
            VcPlayerLog.d(PlayAuthRequest.logTag, "mts response : " + json);
            Message message;
            // An empty body becomes a data error with the standard description for that code.
            if (TextUtils.isEmpty(json)) {
                message = request.handler.obtainMessage();
                message.what = MainThreadHandler.ERROR;
                message.arg1 = ErrorcodeUtils.ERROR_DATA_ERROR;
                message.obj = ErrorcodeUtils
                        .getErrorTipDes(ErrorcodeUtils.ERROR_DATA_ERROR);
                request.handler.sendMessage(message);
            } else {
                JSONObject jsonObj = new JSONObject(json);
                // A "Code" key marks a service error; its text becomes the message under the
                // request-error number.
                if (jsonObj.has("Code")) {
                    message = request.handler.obtainMessage();
                    message.what = MainThreadHandler.ERROR;
                    message.arg1 = ErrorcodeUtils.ERROR_REQUEST_ERROR;
                    message.obj = JsonUtil.getString(jsonObj, "Code");
                    request.handler.sendMessage(message);
                } else {
                    // Any other object counts as success and is parsed into a PlayAuthResponse for
                    // the main thread.
                    PlayAuthResponse response = PlayAuthResponse.parse(jsonObj);
                    message = request.handler.obtainMessage();
                    message.what = MainThreadHandler.SUCCESS;
                    message.obj = response;
                    request.handler.sendMessage(message);
                }
            }
        } catch (JSONException e) {
            // JSONException must be caught before Exception because it is a subtype; malformed
            // JSON becomes a data error with a fixed message.
            e.printStackTrace();
            Message message = request.handler.obtainMessage();
            message.what = MainThreadHandler.ERROR;
            message.arg1 = ErrorcodeUtils.ERROR_DATA_ERROR;
            message.obj = "数据格式错误";
            request.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            // Anything else, such as a failed HTTP call, becomes a no-receive error whose message
            // is the exception's text, which may be null.
            Message message = request.handler.obtainMessage();
            message.what = MainThreadHandler.ERROR;
            message.arg1 = ErrorcodeUtils.ERROR_NO_RECEIVE;
            message.obj = e.getLocalizedMessage();
            request.handler.sendMessage(message);
        }
    }
}
