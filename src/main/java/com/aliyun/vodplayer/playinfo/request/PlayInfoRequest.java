/*
 * Holds one play-info request. The constructor copies the video id, keys and play key from the
 * data source and binds a handler to the main looper. start runs RequestTask on a new thread, and
 * results come back through the handler to forwarder and then to callback.
 */
package com.aliyun.vodplayer.playinfo.request;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.vodplayer.playinfo2.PlayInfoResponse;
import com.aliyun.vodplayer.media.AliyunDataSource;

public class PlayInfoRequest {
    static final String TAG = "PlayInfoRequest";

    public interface PlayInfoCallback{

        void onSuccess(PlayInfoResponse response);

        void onError(int errorCode, String errorMsg);
    }

    Handler handler;
    PlayInfoCallback callback;
    PlayInfoCallback forwarder = new RequestCallbackForwarder(this);

    String videoId = "";
    String accessKeyId = "";
    String accessKeySecret = "";
    String playKey = "";

    public PlayInfoRequest(AliyunDataSource dataSource, PlayInfoCallback callback){
        this.handler = new MainThreadHandler(this, Looper.getMainLooper());
        this.callback = callback;
        // A null data source leaves all four values as empty strings, and the request still runs.
        if(dataSource != null) {
            videoId = dataSource.getVideoId();
            accessKeyId = dataSource.getAccessKeyId();
            accessKeySecret = dataSource.getAccessKeySecret();
            playKey = dataSource.getPlayKey();
        }
    }

    public void start(){
        new Thread(new RequestTask(this)).start();
    }
}
