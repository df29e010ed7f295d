/*
 * Drives one TBMPlayer from two threads: public post* calls queue numbered messages to a
 * PlayerMessageHandler on a private HandlerThread, while uiHandler, a PlayerHandler on the main
 * looper, runs listener callbacks and a one-second buffer-progress tick. The native player is
 * built lazily at the first prepare from the stored surface and native-log setting, and prepare
 * reads the URL, key and circle count, so setDataSource and setVideoSurface belong before
 * postPrepare. state is 0 while healthy; notifyError stores the error code in it, and from then on
 * prepare, play, pause, stop and seek leave the player alone. innerDestroy clears listeners and
 * handlers so that later posts are dropped.
 */
package com.aliyun.vodplayer.player.control;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.alivc.player.IPlayingHandler;
import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfo;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.stats.BufferEndReport;
import com.aliyun.vodplayer.stats.BufferStartReport;
import com.aliyun.vodplayer.stats.ErrorReport;
import com.aliyun.vodplayer.stats.PlayTrace;
import com.aliyun.vodplayer.stats.SeekCompleteReport;
import com.aliyun.vodplayer.stats.SeekReport;
import com.aliyun.vodplayer.stats.StallingReport;
import com.aliyun.vodplayer.stats.StopReport;
import com.aliyun.vodplayer.stats.SwitchEndReport;
import com.aliyun.vodplayer.stats.SwitchStartReport;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.Map;

public class PlayerController {
    static final String TAG = "PlayerController";

    private Context context = null;
    private VolumeController volumeController = null;

    private HandlerThread mediaThread = null;
    private Handler controlHandler = null;

    private StatsReporter statsReporter = null;

    /**
     * Created lazily by innerPrepare and nulled by innerDestroy; each method here that touches it
     * checks for null or creates it first.
     */
    TBMPlayer player = null;
    private int prepareMode = 1;
    /**
     * playUrl, decryptKey and circleCount are set by setDataSource and read by the next
     * innerPrepare; decryptKey stays null and circleCount 10 for plain streams.
     */
    private String playUrl = null;
    private String decryptKey = null;
    private int circleCount = 10;

    private Surface surface = null;

    IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeListener = null;
    IAliyunVodPlayer.OnBufferingUpdateListener bufferingListener = null;
    IAliyunVodPlayer.OnSeekCompleteListener seekListener = null;
    IAliyunVodPlayer.OnCompletionListener completionListener = null;
    IAliyunVodPlayer.OnPreparedListener preparedListener = null;
    private IAliyunVodPlayer.OnErrorListener errorListener = null;
    IAliyunVodPlayer.OnInfoListener infoListener = null;
    PlaybackCallback playbackCallback = null;

    /**
     * 0 means no error; any other value is the last code passed to notifyError, and nothing in
     * this class sets it back to 0.
     */
    private int state = 0;

    /**
     * Built on the main looper at construction, so PlayerHandler callbacks and the buffer tick run
     * on the UI thread; innerDestroy nulls it.
     */
    Handler uiHandler = new PlayerHandler(this, Looper.getMainLooper());
    private IPlayingHandler playingHandler;
    /**
     * Remembered so that a player created later gets the same setting.
     */
    private boolean nativeLogEnabled = false;

    public PlayerController(Context context) {
        this.context = context;

        initVolumeController(context);
        initMediaThread();
        initStatsReporter();
    }

    /**
     * The trace begins even when an earlier error blocks the prepare, and the prepare result is
     * only logged, never returned or acted on.
     */
    final void innerPrepare() {
        PlayTrace.begin();
        if (getState() != 0) {
            return;
        }

        // The first prepare creates the player, picking up whatever surface and native-log flag
        // were set before it.
        if (player == null) {
            initTBMPlayer();
        }

        VcPlayerLog.d(TAG, "innerPrepare， hasKey = " + (decryptKey != null));

        int prepareResult = player.prepare(playUrl, 0, prepareMode, decryptKey, circleCount);

        VcPlayerLog.d(TAG, " prepareResult  = " + prepareResult);
    }

    private void initStatsReporter() {
        statsReporter = new PositionReporter(this, context);
    }

    private void initTBMPlayer() {
        VcPlayerLog.d(TAG, "initTBMPlayer surface = " + surface);
        playingHandler = new PlayingStatusForwarder(this);


        player = new TBMPlayer(surface, playingHandler);

        if (nativeLogEnabled) {
            player.enableNativeLog();
        } else {
            player.disableNativeLog();
        }
    }

    /**
     * post* methods send their message codes to this handler. The codes are 1 prepare, 2 start, 3
     * resume, 4 pause, 5 release, 6 seek and 9 stop.
     */
    private void initMediaThread() {
        mediaThread = new HandlerThread("media_thread");
        // This name replaces the "media_thread" given to the constructor, so the thread runs as
        // media_control_1.
        mediaThread.setName("media_control_1");
        mediaThread.start();
        controlHandler = new PlayerMessageHandler(this, mediaThread.getLooper());
    }

    /**
     * Removes any pending tick before sending a new one, so at most one message 100 is queued;
     * PlayerHandler calls this again after each tick, which gives one update per second until
     * cancelBufferUpdate. After innerDestroy nulls uiHandler this does nothing.
     */
    final void scheduleBufferUpdate() {
        cancelBufferUpdate();
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(100, 1000L);
        }
    }

    private void cancelBufferUpdate() {
        if (uiHandler != null) {
            uiHandler.removeMessages(100);
        }
    }

    /**
     * Listeners are cleared first so no callback reaches the app during teardown. Without a player
     * it returns right after that, leaving the handlers and reporter in place.
     */
    final void innerDestroy() {
        videoSizeListener = null;
        bufferingListener = null;
        seekListener = null;
        completionListener = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        playbackCallback = null;

        if (player == null) {
            return;
        }
        VcPlayerLog.w(TAG, "innerDestroy start");

        player.releaseVideoSurface();
        // innerStop calls statsReporter, so it has to run before the reporter is nulled below.
        innerStop();
        player.release();

        cancelBufferUpdate();
        if (statsReporter != null) {
            statsReporter.stopReporting();
        }
        statsReporter = null;

        // With controlHandler and uiHandler null, later post* calls and buffer ticks become
        // no-ops.
        volumeController = null;
        uiHandler = null;
        playingHandler = null;
        controlHandler = null;
        player = null;
        VcPlayerLog.w(TAG, "innerDestroy end");
    }

    /**
     * Buffer ticks and position reporting stop and the trace URL is cleared even in error state or
     * with no player; only the native stop is skipped then.
     */
    final void innerStop() {
        cancelBufferUpdate();
        statsReporter.stopReporting();
        PlayTrace.setPlayUrl(null);

        if (getState() != 0) {
            return;
        }
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerStop");

        VcPlayerLog.d(TAG, "innerStop ret = " + player.stop());

    }

    /**
     * As in innerStop, reporting stops before the state check, so it stops even when the native
     * pause is skipped.
     */
    final void innerPause() {
        cancelBufferUpdate();
        statsReporter.stopReporting();

        if (getState() != 0) {
            return;
        }
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerPause");

        player.pause(30000);
    }

    /**
     * One play command serves both a fresh start and continuing after a pause, chosen by whether
     * the player reports itself paused. The tick and reporting start before the state check, so
     * they run even if the player call is skipped.
     */
    final void innerPlay() {
        PlayTrace.setPlayUrl(playUrl);
        scheduleBufferUpdate();
        statsReporter.startReporting();
        if (getState() != 0) {
            return;
        }
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerPlay");

        if (player.paused()) {
            player.resume();
        } else {
            player.start();
        }
    }

    /**
     * Unlike innerPlay, this always calls resume and never start.
     */
    final void innerResume() {
        PlayTrace.setPlayUrl(playUrl);
        scheduleBufferUpdate();
        statsReporter.startReporting();
        if (getState() != 0) {
            return;
        }
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerResume");

        player.resume();
    }

    private void setState(int state) {
        this.state = state;
    }

    private int getState() {
        return state;
    }

    /**
     * Message 2 to the media thread; dropped once innerDestroy has nulled controlHandler.
     */
    public void postStart() {
        if (controlHandler != null) {
            Message message = controlHandler.obtainMessage(2);
            controlHandler.sendMessage(message);
        }
    }

    /**
     * Stop (message 9).
     */
    public void postStop() {
        if (controlHandler != null) {
            Message message = controlHandler.obtainMessage(9);
            controlHandler.sendMessage(message);
        }
    }

    public void postRelease() {
        if (controlHandler != null) {
            Message message = controlHandler.obtainMessage(5);
            controlHandler.sendMessage(message);
        }
    }

    public float getVolume() {
        return volumeController.getVolume();
    }

    /**
     * This and the getters below return 0 when there is no player.
     */
    public int getVideoWidth() {
        if (player == null)
            return 0;
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        if (player == null)
            return 0;
        return player.getVideoHeight();
    }

    public int getCurrentPosition() {
        if (player == null)
            return 0;
        return player.getCurrentPosition();
    }

    public int getDuration() {
        if (player == null)
            return 0;
        return player.getTotalDuration();
    }

    public int getBufferPosition() {
        if (player == null)
            return 0;
        return player.getBufferPosition();
    }

    public void setSurfaceChanged() {
        if (player == null)
            return;
        player.setSurfaceChanged();
    }

    public void enableNativeLog() {
        nativeLogEnabled = true;
        if (player == null)
            return;
        player.enableNativeLog();
    }

    public void disableNativeLog() {
        nativeLogEnabled = false;
        if (player == null)
            return;
        player.disableNativeLog();
    }

    /**
     * Without a player this returns 0, not defValue.
     */
    public long getPropertyLong(int key, long defValue) {
        if (player != null) {
            return player.getPropertyLong(key, defValue);
        }
        return 0;
    }


    /**
     * Pause (message 4).
     */
    public void postPause() {
        if (controlHandler != null) {
            Message message = controlHandler.obtainMessage(4);
            controlHandler.sendMessage(message);
        }
    }

    /**
     * Reads infoType and videoTime as decimal integers from the map PlayerHandler builds; types of
     * 0 or below, and types above 8, produce no report. Type 2 also reads seekTime. Types 3, 5 and
     * 8 take the cost as now minus a start time held in a static field of the matching start
     * report, then set that field to -1.
     */
    public void handleInfo(Map<String, String> hashMap) {
        int infoType = Integer.parseInt(hashMap.get("infoType"));
        int videoTime = Integer.parseInt(hashMap.get("videoTime"));

        if (infoType <= 0) {
            return;
        }

        switch (infoType) {
            case 1:
                StallingReport.StallingInfo stallingInfo = new StallingReport.StallingInfo();
                stallingInfo.type = StallingReport.StallingType.fixed;
                stallingInfo.videoTime = videoTime;
                stallingInfo.bufferDuration = getPropertyLong(18001, 0);
                // Difference of two player properties: readings of 5200 for 18004 and 5000 for
                // 18003 report 200.
                stallingInfo.stallDuration = getPropertyLong(18004, 0) - getPropertyLong(18003, 0);
                stallingInfo.bufferSize = getPropertyLong(18002, 0);
                StallingReport.report(stallingInfo, context);
                break;
            case 2:
                int seekTime = Integer.parseInt(hashMap.get("seekTime"));
                SeekReport.SeekInfo seekInfo = new SeekReport.SeekInfo();
                seekInfo.videoTime = videoTime;
                seekInfo.seekTime = seekTime;
                SeekReport.report(seekInfo, context);
                break;
            case 3:
                SeekCompleteReport.SeekCompleteInfo seekCompleteInfo = new SeekCompleteReport.SeekCompleteInfo();
                seekCompleteInfo.videoTime = videoTime;
                seekCompleteInfo.costTime = System.currentTimeMillis() - SeekReport.seekStartTime;
                SeekCompleteReport.report(seekCompleteInfo, context);
                SeekReport.seekStartTime = -1;
                break;
            case 4:
                SwitchStartReport.report(videoTime, context);
                break;
            case 5:
                SwitchEndReport.SwitchEndInfo switchEndInfo = new SwitchEndReport.SwitchEndInfo();
                switchEndInfo.videoTime = videoTime;
                switchEndInfo.costTime = System.currentTimeMillis() - SwitchStartReport.switchStartTime;
                SwitchEndReport.report(switchEndInfo, context);
                SwitchStartReport.switchStartTime = -1;

                break;
            case 6:
                // Null-checked because innerDestroy clears the reporter.
                if (statsReporter != null) {
                    statsReporter.stopReporting();
                }
                StopReport.report(videoTime, context);
                break;

            case 7:
                BufferStartReport.BufferStartInfo bufferStartInfo = new BufferStartReport.BufferStartInfo();
                bufferStartInfo.videoTime = videoTime;
                bufferStartInfo.eventId = "7";
                bufferStartInfo.eventName = "BUFFERING_START";
                BufferStartReport.report(bufferStartInfo, context);
                break;
            case 8:
                BufferEndReport.BufferEndInfo bufferEndInfo = new BufferEndReport.BufferEndInfo();
                bufferEndInfo.videoTime = videoTime;
                bufferEndInfo.costTime = System.currentTimeMillis() - BufferStartReport.bufferStartTime;
                BufferEndReport.report(bufferEndInfo, context);
                BufferStartReport.bufferStartTime = -1;
                break;
        }
    }

    /**
     * Runs on the caller's thread, unlike postSeekTo, which queues message 6; skipped in error
     * state or when there is no player.
     */
    public void seekTo(int msec) {
        if (getState() != 0) {
            return;
        }
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerSeekTo " + msec);
        player.seek_to(msec);
    }

    /**
     * The code becomes the state, so any nonzero code blocks later player commands; the report
     * reads the code back from state, and the listener gets code, extra and message as passed.
     */
    final void notifyError(int errorCode, int extra, String message) {
        setState(errorCode);

        ErrorReport.ErrorInfo errorInfo = new ErrorReport.ErrorInfo();
        errorInfo.videoTime = getCurrentPosition();
        errorInfo.errorCode = getState();
        errorInfo.errorMessage = message;
        ErrorReport.report(errorInfo, context);

        if (errorListener != null) {
            errorListener.onError(errorCode, extra, message);
        }
    }

    private void initVolumeController(Context context) {
        volumeController = new VolumeController(context);
    }

    /**
     * Stored so that a player created later uses it, and forwarded at once if a player already
     * exists.
     */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "setVideoSurface " + "surface = " + surface);
        player.setVideoSurface(surface);
    }

    /**
     * Only stores values, which take effect at the next innerPrepare. An encrypted source derives
     * the key and circle count from clientRand and the entry's key fields; a plain source resets
     * them to null and 10, so nothing carries over from an earlier encrypted source.
     */
    public void setDataSource(PlayInfo playInfo, String clientRand) {
        playUrl = playInfo.getUrl();

        if (playInfo.isEncrypted()) {
            String keyId = playInfo.getKeyId();
            String keyData = playInfo.getKeyData();
            String playKeyData = playInfo.getPlayKeyData();
            decryptKey = TBMPlayer.getKey(clientRand, keyId, keyData);
            circleCount = TBMPlayer.getCircleCount(clientRand, keyId, playKeyData);
        } else {
            decryptKey = null;
            circleCount = 10;
        }
    }

    public void postPrepare() {
        if (controlHandler != null) {
            Message message = controlHandler.obtainMessage(1);
            controlHandler.sendMessage(message);
        }

    }

    /**
     * Seek (message 6) on the media thread.
     */
    public void postSeekTo(int msec) {
        if (controlHandler != null) {
            Message message = controlHandler.obtainMessage(6);
            message.arg1 = msec;
            controlHandler.sendMessage(message);
        }
    }

    public void setVolume(float volume) {
        volumeController.setVolume(volume);
    }

    public void setInfoListener(IAliyunVodPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setErrorListener(IAliyunVodPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPreparedListener(IAliyunVodPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setCompletionListener(IAliyunVodPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setSeekListener(IAliyunVodPlayer.OnSeekCompleteListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setBufferingListener(IAliyunVodPlayer.OnBufferingUpdateListener bufferingListener) {
        this.bufferingListener = bufferingListener;
    }

    public void setVideoSizeListener(IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    /**
     * Invoked by PlayerHandler when a message arrives with what 2 and arg1 16.
     */
    public interface PlaybackCallback {
        void postPrepare();
    }
}
