/*
 * Fetches the download play info for one video on the background thread that AsyncLoader provides.
 * load builds the common parameters, signs a GET URL with the key pair and the video request's
 * parameters, fetches it, and reports one outcome to the main-thread callback. An empty body or
 * unparsable JSON becomes a data error, a body holding a Code field becomes a request error, and
 * otherwise the parsed DownloadPlayInfo is the success result.
 */
package com.aliyun.vodplayer.core.download.request;

import android.text.TextUtils;

import com.aliyun.vodplayer.auth.CommonParamsBuilder;
import com.aliyun.vodplayer.auth.SignedUrlBuilder;
import com.aliyun.vodplayer.core.base.AsyncLoader;
import com.aliyun.vodplayer.core.download.info.DownloadPlayInfo;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.HttpClientUtil;
import com.aliyun.vodplayer.utils.JsonUtil;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUrlLoader extends AsyncLoader {

    private static final String TAG = "DownloadUrlLoader";
    private String accessKeyId = null;
    private String accessKeySecret = null;
    private String videoId = null;

    public DownloadUrlLoader(String accessKeyId, String accessKeySecret,
                             String videoId, AsyncLoader.Callback callback) {
        super(callback);
        this.videoId = videoId;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;

    }

    @Override
    public void load() {
        CommonParamsBuilder commonParams = new CommonParamsBuilder(accessKeyId,
                accessKeySecret);
        DownloadUrlRequest request = new DownloadUrlRequest(videoId);
        SignedUrlBuilder signedurl = new SignedUrlBuilder(accessKeyId, accessKeySecret);
        Map<String, String> params = commonParams.buildCommonParams();
        params.put("Version", "2017-03-21");
        // Version is added before this call so that it is part of the parameters handed to the
        // signer.
        String signed_url = signedurl.buildSignedUrl(
                HttpClientUtil.getVodUrl(), "GET", params,
                request.getParams());
        VcPlayerLog.d(TAG,
                "vod.cn-shanghai.aliyuncs.com download url = " + signed_url);
        try {
            String data = HttpClientUtil.doHttpGet(signed_url);
            VcPlayerLog.d(TAG, "vod.cn-shanghai.aliyuncs.com download url response = "
                    + data);
            if (TextUtils.isEmpty(data)) {
                this.sendError(ErrorcodeUtils.ERROR_DATA_ERROR,
                        ErrorcodeUtils.getErrorTipDes(ErrorcodeUtils.ERROR_DATA_ERROR));
                // Returning here keeps an empty body to a single posted result.
                return;
            }
            JSONObject object = new JSONObject(data);

            // A Code key marks an error response, and its value becomes the error message.
            if (object.has("Code")) {
                this.sendError(ErrorcodeUtils.ERROR_REQUEST_ERROR, JsonUtil.getString(object, "Code"));
            } else {
                DownloadPlayInfo playInfo = DownloadPlayInfo.fromJson(object);
                this.sendSuccess(playInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.sendError(ErrorcodeUtils.ERROR_DATA_ERROR,
                    "数据格式错误");
        } catch (Exception e) {
            e.printStackTrace();
            this.sendError(ErrorcodeUtils.ERROR_NO_RECEIVE,
                    e.getLocalizedMessage());
        }
    }

}
