/*
 * Process-wide singleton that drives downloads through one TBMPlayer and turns its status
 * callbacks into typed listener events. The player reports to PlayingCallback, which posts each
 * status to ManagerHandler on the main looper. The handler calls handleProgress, handleInfo or
 * handleError here, and these pass results through the forwarder objects to whichever listeners
 * the caller has set. A listener left null makes its event log-only.
 */
package com.aliyun.vodplayer.download.internal;

import android.os.Handler;
import android.os.Looper;

import com.alivc.player.IPlayingHandler;
import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {

    static final String TAG = "DownloadManager";

    private static DownloadManager instance;

    /**
     * Highest progress seen since the last startDownload. It is shared by all downloads, because
     * the whole manager has only this one field.
     */
    private int lastProgress=0;

    /**
     * Declared before playingCallback, so the handler already exists when the constructor builds
     * the player with that callback.
     */
    Handler handler = new ManagerHandler(this, Looper.getMainLooper());

    private IPlayingHandler playingCallback = new PlayingCallback(this) ;

    private StartListenerForwarder startForwarder = new StartListenerForwarder(this);
    private ProgressForwarder progressForwarder = new ProgressForwarder(this);
    private ErrorForwarder errorForwarder = new ErrorForwarder(this);
    private StopForwarder stopForwarder = new StopForwarder(this);
    private CompletionForwarder completionForwarder = new CompletionForwarder(this);

    StartListener startListener = null;
    ProgressListener progressListener = null;
    ErrorListener errorListener = null;
    StopListener stopListener = null;
    CompletionListener completionListener = null;

    private TBMPlayer player;

    private DownloadManager(){
        player = new TBMPlayer(null, playingCallback);
    }

    final void handleProgress(int type, String customData) {
        try {
            JSONObject json = new JSONObject(customData);
            String url = json.getString("url");
            int progress = json.getInt("progress");
            // Progress only moves up: if the player reports 40 and then 35, listeners get 40 both
            // times.
            if(progress > lastProgress){
                lastProgress = progress;
            }
            progressForwarder.onDownloadProgress(url, lastProgress);

        } catch(JSONException e) {
            // A payload that is not JSON, or that lacks url or progress, is printed and dropped
            // with no event.
            e.printStackTrace();
        }
    }

    final void handleInfo(int type, String customData) {
        // Info subtypes 12, 13 and 14 map to completion, start and stop. For these, the whole
        // payload string is passed on as the url.
        if (type == 12) {
            completionForwarder.onDownloadCompletion(customData);
        } else if (type == 13) {
            startForwarder.onDownloadStart(customData);
        } else if (type == 14) {
            stopForwarder.onDownloadStop(customData);
        }else{
            VcPlayerLog.w(TAG, "没有处理的Info消息：: errorType = " + type);
        }
    }

    final void handleError(int type, String customData) {
        // Each handled error subtype becomes a fixed code and message for the error listener, with
        // the payload string as the url; for example, subtype 15 is sent as code 8002. Unlisted
        // subtypes are only logged.
        if (type == 10) {
            errorForwarder.onDownloadError(customData, 8007, "磁盘空间已满");
        } else if (type ==11 ) {
            errorForwarder.onDownloadError(customData, 8008, "保存路径不正确");
        } else if (type ==15 ) {
            errorForwarder.onDownloadError(customData, 8002, "网络超时");
        } else if (type == 1) {
            errorForwarder.onDownloadError(customData, 8001, "网络不可用");
        } else if (type == 2) {
            errorForwarder.onDownloadError(customData, 8003, "流无效/地址过期");
        } else{
            VcPlayerLog.w(TAG, "没有处理的Error消息：: errorType = " + type);
        }
    }

    public void setDownloadPath(String path){
        VcPlayerLog.d(TAG , "setDownloadPath = " + path  );
        player.setDownloadPath(path);
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * null test inside it stops two threads from each building one.
     */
    public static DownloadManager getInstance(){
        if(instance == null){
            synchronized (DownloadManager.class){
                if(instance == null){
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void setDownloadPassword(String password){
        player.setDownloadPwd(password);
    }

    /**
     开始下载指定的视频
     */
    public void startDownload(String sourceUrl, String sourceKey, int sourceCycleCount, String destFilePath){
        // Resetting here lets a new download report from 0 instead of being held at the previous
        // download's maximum.
        lastProgress = 0;//再次开始清0
        VcPlayerLog.d(TAG , "sourceUrl = " + sourceUrl + " , sourceKey = " + sourceKey + " , sourceCycleCount = " + sourceCycleCount + " , destFilePath = " + destFilePath );
        player.startDownloadMedia(sourceUrl, sourceKey, sourceCycleCount, destFilePath);
    }

    /**
     停止下载
     */
    public void stopDownload(String sourceUrl){
        player.stopDownloadMedia(sourceUrl);
    }

    //====================对外接口====================//
    public void setStartListener(StartListener listener) {
        this.startListener = listener;
    }
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }
    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }
    public void setStopListener(StopListener listener) {
        this.stopListener = listener;
    }
    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    public interface StartListener{
        /**
         * 开始下载时的回调。
         * @param url ： 要下载的视频地址
         */
        void onDownloadStart(String url);
    }

    public interface ProgressListener{
        /**
         * 下载进度
         * @param url ： 要下载的视频地址
         * @param progress ： 下载进度：百分比（0-100）
         */
        void onDownloadProgress(String url, int progress);
    }

    public interface ErrorListener {
        void onDownloadError(String url, int code, String msg);
    }

    public interface StopListener {
        void onDownloadStop(String url);
    }

    public interface CompletionListener {
        void onDownloadCompletion(String url);
    }

}
