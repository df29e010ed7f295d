/*
 * Downloads one training video through the Aliyun download manager after fetching playback
 * credentials from the app's server. onStartCommand registers a download listener and, for a
 * "download_video" intent, stores the video and training ids before calling requestDownload.
 * NetHelper answers through onResult, which builds a data source from the reply's key fields and
 * the stored video id and asks the manager to prepare it. The listener's onPrepared then starts
 * the first prepared stream, while the other callbacks only log. videoId and trainingId are shared
 * between these steps, so a second start command sent before the reply arrives replaces the id the
 * reply will use.
 */
package com.velvadex.eyeguards.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service implements NetHelper.ResultListener{
    /**
     * Created in onCreate; requestDownload reads the user id from it.
     */
    private PreferenceHelper prefs;
    /**
     * Assigned in onStartCommand before any request is sent, so onResult always finds it set.
     */
    private AliyunDownloadManager downloadManager;
    /**
     * Filled from the intent's "o_id" extra and read later by onResult when the credentials
     * arrive.
     */
    private String videoId ="";
    /**
     * Filled from the intent's "id" extra and sent as "t_id".
     */
    private String trainingId = "";
    /**
     * Replaced on each requestDownload; it delivers its reply to this service's onResult.
     */
    private NetHelper request;
    /**
     * Sends the download request tagged "downloadTraining" so onResult can match the reply by its
     * echoed requestId.
     */
    private void requestDownload(){
        request = new NetHelper(getApplicationContext(),this);
        HashMap<String,String> params  = new HashMap<>();
        params.put("requestId","downloadTraining");
        params.put("a","downloadTraining");
        params.put("uid",prefs.getString("uid"));
        params.put("t_id",trainingId);
        request.fetch(params);
    }
    @Override
    public void onResult(String json) {
        // A null reply is treated as a network failure and only shows the net_error toast.
        if (json != null) {
            try {
                JSONObject reply = new JSONObject(json);
                // optInt yields 0 when "err" is absent, so a reply without that field is handled
                // as success.
                int code = reply.optInt("err");
                // A reply without "requestId" gets an empty id, falls to the default branch and is
                // ignored.
                String requestId = reply.optString("requestId");
                switch (requestId) {
                    case "downloadTraining":
                        if (code ==0){
                            //获取到之后的操作
                            String  accessKeyId=   reply.optString("app_id");
                            String  accessKeySecret=reply.optString("app_secret");
                            String  securityToken=  reply.optString("app_play_key");
                            System.out.println(accessKeyId);
                            System.out.println(videoId);
                            // Pairs the credentials from this reply with the videoId stored by the
                            // latest start command.
                            AliyunDataSource.AliyunDataSourceBuilder aliyunDataSourceBuilder = new AliyunDataSource.AliyunDataSourceBuilder(getApplicationContext());
                            aliyunDataSourceBuilder.setAccessKeyId(accessKeyId);
                            aliyunDataSourceBuilder.setAccessKeySecret(accessKeySecret);
                            aliyunDataSourceBuilder.setPlayKey(securityToken);
                            aliyunDataSourceBuilder.setVideoId(videoId);
                            AliyunDataSource dataSource = aliyunDataSourceBuilder.build();
                            // Prepares the media; the listener registered in onStartCommand starts
                            // the download and receives progress and results.
                            downloadManager.prepareDownloadMedia(dataSource);
                        }else {
                            // A non-zero err shows the server's own "msg" text instead of
                            // downloading.
                            Toast.makeText(this, reply.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; the user sees no message.
                e.printStackTrace();
            }
        }else {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls onCreate before the first onStartCommand, so prefs exists before
        // requestDownload reads it.
        prefs = new PreferenceHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadManager=AliyunDownloadManager.getInstance(this);
        // Each start command adds one more listener; only onPrepared acts, the other callbacks
        // only log.
        downloadManager.addDownloadInfoListener(new AliyunDownloadManager.AliyunDownloadInfoListener() {
            @Override
            public void onCompletion(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                System.out.println("阿里云视频下载准备5");
            }

            @Override
            public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int code, String msg) {
                System.out.println("阿里云视频下载准备6"+msg);
                System.out.println("阿里云视频下载准备66"+code);
            }

            @Override
            public void onPrepared(List<AliyunDownloadMediaInfo> list) {
                System.out.println("阿里云视频下载准备"+list);
                // Starts the first prepared stream, once even when several start commands added listeners.
                if (!list.isEmpty() && !downloadManager.getDownloadMediaInfos().contains(list.get(0))) {
                    downloadManager.startDownloadMedia(list.get(0));
                }
            }

            @Override
            public void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i) {
                System.out.println("阿里云视频下载准备3");
            }

            @Override
            public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                System.out.println("阿里云视频下载准备2");
            }

            @Override
            public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                System.out.println("阿里云视频下载准备4");
            }

            @Override
            public void onUnfinished(List<AliyunDownloadMediaInfo> list) {
                System.out.println("阿里云视频下载1"+list);
            }

            @Override
            public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                System.out.println("阿里云视频下载准备7");
            }
        });

        // A sticky restart delivers a null intent, and other actions arrive too; both register the
        // listener but send no request.
        if (intent!= null && "download_video".equals(intent.getAction())){
            videoId = intent.getStringExtra("o_id");
            trainingId =intent.getStringExtra("id");
            requestDownload();
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }
}
