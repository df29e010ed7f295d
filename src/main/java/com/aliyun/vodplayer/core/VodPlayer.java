/*
 * Implements the VOD player by turning a source into a BaseFlow, loading play info through it, and
 * then driving a PlayerController whose operations are posted asynchronously. A source setter
 * creates the flow, and prepareAsync starts loading it. VideoPlayInfoCallback then calls
 * prepareInternal, which builds the controller if needed, picks a PlayInfo by quality and posts
 * prepare. PreparedListener moves the state to Prepared. Start, pause, seek, stop and quality
 * changes each check PlayerStateMachine first and, except seek, set the new state right after
 * posting. A quality switch saves the position, drops the controller and reruns the flow, and the
 * prepared handler then resumes playback and seeks back.
 */
package com.aliyun.vodplayer.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.vodplayer.core.base.BaseFlow;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfo;
import com.aliyun.vodplayer.player.control.PlayerController;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.stats.PlayTrace;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.VcPlayerLog;

/**
 * 点播播放器
 */
public class VodPlayer implements IAliyunVodPlayer {

    final static String TAG = "VodPlayer";
    private Context context = null;

    /**
     * Null until initPlayers runs and again after release(). getPlayerState reports Idle while it
     * is null, and the control methods return silently.
     */
    private PlayerStateMachine stateMachine = null;
    /**
     * Created lazily by prepareInternal. It is set to null by changeQuality and release, and the
     * next prepareInternal then builds a new one.
     */
    private PlayerController mediaPlayer = null;

    private OnInfoListener infoListener = null;
    /**
     * Package-visible so that VideoPlayInfoCallback can report flow failures to the app.
     */
    OnErrorListener errorListener = null;
    private OnPreparedListener preparedListener = null;
    private OnCompletionListener completionListener = null;
    private OnSeekCompleteListener seekCompleteListener = null;
    private OnBufferingUpdateListener bufferingUpdateListener = null;
    private OnVideoSizeChangedListener videoSizeChangedListener = null;
    private OnLoadingListener loadingListener = null;
    private OnChangeQualityListener changeQualityListener = null;
    private OnFirstFrameStartListener firstFrameStartListener = null;

    /**
     * Read only by prepareInternal while the state is ChangeQuality. It keeps its last value after
     * the switch finishes.
     */
    private String changeQualityTarget = null;
    /**
     * Kept even while there is no controller, so that initPlayers can hand it to a controller
     * created later.
     */
    private Surface surface = null;
    /**
     * Replayed onto every new controller in initPlayers, so the setting survives quality switches
     * and re-preparation.
     */
    private boolean nativeLogEnabled = false;
    /**
     * Set from getCurrentPosition just before a switch, and reset to 0 once PreparedListener has
     * seeked back to it.
     */
    private long changeQualityPosition = 0;

    /**
     * These four fields are filled by VideoPlayInfoCallback.onSuccess before it calls
     * prepareInternal.
     */
    String defaultQuality;
    BaseFlow flow;
    PlayInfoSelector qualityManager;
    AliyunMediaInfo mediaInfo;

    public VodPlayer(Context context) {
        // Stores the application context rather than the one passed in. A null context throws
        // NullPointerException.
        this.context = context.getApplicationContext();
    }

    @Override
    public void changeQuality(String quality) {
        VcPlayerLog.w(TAG, "切换清晰度。。changeQuality。。。");
        // An empty target, or the quality already playing, returns without calling either the
        // success or the fail callback.
        if (TextUtils.isEmpty(quality) || quality.equals(getCurrentQuality())) {
            return;
        }

        if (mediaPlayer == null) {
            if (changeQualityListener != null) {
                changeQualityListener.onChangeQualityFail(1, "播放器未创建");
            }
            return;
        }

        if (stateMachine == null) {
            return;
        }
        if (!stateMachine.canPerform(PlayerStateMachine.Action.ChangeQuality)) {
            if (changeQualityListener != null) {
                changeQualityListener.onChangeQualityFail(2, "在此播放器状态下不能切换");
            }
            return;
        }

        // The position must be read now, because getCurrentPosition returns 0 once mediaPlayer is
        // null. From Paused, start() posts a start; from Started, the state machine refuses it and
        // only logs a warning.
        saveChangeQualityPosition();
        start();
        changeQualityTarget = quality;
        // Set before the controller is dropped. This makes initPlayers keep this state machine,
        // and ChangeQuality is a state in which prepareInternal's Prepare check passes.
        stateMachine.setState(PlayerState.ChangeQuality);
        if (mediaPlayer != null) {
            mediaPlayer.postRelease();
        }
        // Cleared so that prepareInternal builds a fresh controller for the new quality.
        mediaPlayer = null;
        // This restarts the source flow. On success it reaches prepareInternal, which picks
        // changeQualityTarget instead of defaultQuality.
        prepareAsync();
    }

    @Override public void disableNativeLog() {
        nativeLogEnabled = false;
        VcPlayerLog.disableLog();
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.disableNativeLog();
    }

    @Override public void enableNativeLog() {
        nativeLogEnabled = true;
        VcPlayerLog.enableLog();
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.enableNativeLog();
    }

    @Override
    public long getCurrentPosition() {
        // Without a controller, position, duration and video size all read as 0.
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public String getCurrentQuality() {
        return qualityManager != null ? qualityManager.getQuality() : null;
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override public AliyunMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public PlayerState getPlayerState() {
        return stateMachine == null ? PlayerState.Idle : stateMachine.getState();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVolume() {
        // The controller works with a 0 to 1 float, scaled here to an int from 0 to 100. For
        // example, 0.257 becomes 25.7, which the cast truncates to 25.
        return mediaPlayer == null ? 0 : (int) (mediaPlayer.getVolume() * 100);
    }

    @Override
    public boolean isPlaying() {
        PlayerState state = getPlayerState();
        return state == PlayerState.Started;
    }

    @Override
    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        if (stateMachine == null) {
            return;
        }
        if (!stateMachine.canPerform(PlayerStateMachine.Action.Pause)) {
            return;
        }
        mediaPlayer.postPause();
        // The state changes as soon as the pause is posted, without waiting for the controller to
        // act on it.
        stateMachine.setState(PlayerState.Paused);
    }

    @Override
    public void prepareAsync() {
        // With no valid flow, for example before any source setter has been called, the app gets
        // ERROR_NO_SOURCE with an extra value of 2 and nothing loads.
        if (!BaseFlow.isValid(flow)) {
            VcPlayerLog.w(TAG, "！！！！！BaseFlow.isValid");
            if (errorListener != null) {
                errorListener.onError(ErrorcodeUtils.ERROR_NO_SOURCE, 2, ErrorcodeUtils.getErrorTipDes(ErrorcodeUtils.ERROR_NO_SOURCE));
            }
            return;
        }
        // A new callback is attached on each call, so every load reports back to this player.
        flow.setCallback(new VideoPlayInfoCallback(this));
        flow.startLoading();
    }

    @Override
    public void release() {
        // releasePlayer posts the release and marks the state Released, then every reference is
        // dropped. A later source setter followed by prepareAsync builds a fresh controller and
        // state machine.
        releasePlayer();
        stateMachine = null;
        mediaPlayer = null;
        flow = null;
    }

    @Override
    public void reset() {

    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer == null) {
            return;
        }
        if (stateMachine == null) {
            return;
        }
        // Seek is allowed only from Started or Paused. The state is not changed, since a seek
        // keeps the current playback state.
        if (!stateMachine.canPerform(PlayerStateMachine.Action.Seek)) {
            return;
        }
        // Posted to the media thread like start and pause, so a seek right after start() keeps its order.
        mediaPlayer.postSeekTo(position);
    }

    @Override
    public void setAuthInfo(AliyunPlayAuth auth) {
        // Replaces the flow and returns an existing state machine to Idle, where Prepare is
        // allowed. The current controller is kept, and prepareInternal reuses it.
        flow = BaseFlow.create(auth);
        if (stateMachine != null) {
            stateMachine.setState(PlayerState.Idle);
        }
    }

    @Override
    public void setDataSource(AliyunDataSource dataSource) {
        flow = BaseFlow.create(dataSource);
        if (stateMachine != null) {
            stateMachine.setState(PlayerState.Idle);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        // Only the holder's Surface is used. A null holder throws NullPointerException.
        setSurface(surfaceHolder.getSurface());
    }

    @Override
    public void setLocalSource(AliyunLocalSource localSource) {
        flow = BaseFlow.create(localSource);
        if (stateMachine != null) {
            stateMachine.setState(PlayerState.Idle);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    @Override
    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        this.changeQualityListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        this.firstFrameStartListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void setOnLoadingListener(OnLoadingListener listener) {
        this.loadingListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    @Override
    public void setSurface(Surface surface) {
        // Stored before the null check, so that initPlayers can still apply it.
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setVideoSurface(surface);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (mediaPlayer == null) {
            return;
        }

        // Maps 0 to 100 onto the controller's float scale, for example 75 becomes 0.75. The range
        // is not checked here.
        mediaPlayer.setVolume(volume * 1.0f / 100f);
    }

    @Override
    public void start() {
        if (mediaPlayer == null) {
            return;
        }

        if (stateMachine == null) {
            return;
        }

        // Start is allowed from Prepared or Paused only.
        if (!stateMachine.canPerform(PlayerStateMachine.Action.Start)) {
            return;
        }

        mediaPlayer.postStart();

        stateMachine.setState(PlayerState.Started);
    }

    @Override
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        if (stateMachine == null) {
            return;
        }
        if (!stateMachine.canPerform(PlayerStateMachine.Action.Stop)) {
            return;
        }
        // Posts the stop message. The state becomes Stopped, which allows Prepare again.
        mediaPlayer.postStop();
        stateMachine.setState(PlayerState.Stopped);
    }

    @Override
    public void surfaceChanged() {
        if (mediaPlayer != null){
            mediaPlayer.setSurfaceChanged();
        }
    }

    /**
     * Maps the controller's info codes onto the app's first-frame and loading callbacks.
     */
    private class InfoListener implements OnInfoListener {
        @Override
        public void onInfo(int what,int extra) {
            VcPlayerLog.d(TAG, "InnerInfoListener $ onInfo == what = " + what + ", extra = " + extra);
            // 3: first frame rendered, 101/102: buffering start/end, 105: buffering progress
            if (3 == what){
                if (stateMachine != null && stateMachine.getState() == PlayerState.ChangeQuality) {
                    VcPlayerLog.d(TAG, "切换清晰度 $ 首帧播放");
                }
                if (firstFrameStartListener != null) {
                    firstFrameStartListener.onFirstFrameStart();
                }
            }else if (101 == what){
                VcPlayerLog.d(TAG, "开始缓冲");
                if (loadingListener != null) {
                    loadingListener.onLoadStart();
                }
            }else if (102 == what){
                VcPlayerLog.d(TAG, "缓冲结束");
                if (loadingListener != null) {
                    loadingListener.onLoadEnd();
                }
            }else if (105 == what){
                VcPlayerLog.d(TAG, "缓冲进度  " + extra + "%");
                if (loadingListener != null) {
                    loadingListener.onLoadProgress(extra);
                }
            }
            // Every code, including those handled above, is also forwarded to the general info
            // listener.
            if (infoListener != null) {
                infoListener.onInfo(what, extra);
            }
        }
    }

    /**
     * Forwards controller errors to the app unchanged. The state machine is left as it is.
     */
    private class ErrorListener implements OnErrorListener {
        @Override
        public void onError(int code, int extra, String msg) {
            VcPlayerLog.w(TAG, "InnerErrorListener $ onError == code = " + code + ", extra = " + extra);
            if (errorListener != null) {
                errorListener.onError(code, extra, msg);
            }
        }
    }

    /**
     * Finishes preparation, which happens either after a normal prepare or as the last step of a
     * quality switch.
     */
    private class PreparedListener implements OnPreparedListener {
        @Override
        public void onPrepared() {
            VcPlayerLog.d(TAG, "InnerPreparedListener $ onPrepared");
            // A null state machine means release() ran while prepare was pending, so the event is
            // dropped.
            if (stateMachine == null) {
                VcPlayerLog.w(TAG, "InnerPreparedListener $ onPrepared " + "released, return");
                return;
            }
            // A switch ends in three steps. Setting Prepared lets start() pass, start() moves the
            // state to Started, and that lets seekTo pass. For example, a switch made at 42000
            // seeks back to 42000. The app's prepared listener is not called for a switch.
            if (stateMachine.getState() == PlayerState.ChangeQuality) {
                VcPlayerLog.d(TAG, "切换清晰度 $ onPrepared");
                stateMachine.setState(PlayerState.Prepared);
                start();
                // The long position is narrowed to int for seekTo.
                seekTo((int) changeQualityPosition);
                changeQualityPosition = 0;
                if (changeQualityListener != null) {
                    changeQualityListener.onChangeQualitySuccess(getCurrentQuality());
                }
            } else {
                stateMachine.setState(PlayerState.Prepared);

                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        }
    }

    private class CompletionListener implements OnCompletionListener {
        @Override
        public void onCompletion() {
            VcPlayerLog.d(TAG, " InnerCompletionListener $ onCompletion");
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    }

    private class BufferingListener implements OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(int percent) {
            VcPlayerLog.d(TAG, "InnerBufferingUpdateListener $ onBufferingUpdate == percent = " + percent);
            if (bufferingUpdateListener != null) {
                bufferingUpdateListener.onBufferingUpdate(percent);
            }
        }
    }

    private class SeekCompleteListener implements OnSeekCompleteListener {
        @Override
        public void onSeekComplete() {
            VcPlayerLog.d(TAG, "InnerSeekCompleteListener $ onSeekComplete  ");
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        }
    }

    private class VideoSizeListener implements OnVideoSizeChangedListener {

        @Override public void onVideoSizeChanged(int width, int height) {
            VcPlayerLog.d(TAG, "InnerVideoSizeChangedListener $ onVideoSizeChanged  width = " + width + " , height = " + height);
            if (videoSizeChangedListener != null) {
                videoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        }
    }

    /**
     * Called by VideoPlayInfoCallback once play info has loaded.
     */
    final void prepareInternal() {
        VcPlayerLog.d(TAG, "prepareAsyncActual（）。。。。");
        // Runs before the state machine check because initPlayers is where the state machine is
        // created.
        if (mediaPlayer == null) {
            initPlayers();
        }

        if (stateMachine == null) {
            return;
        }

        // Prepare is allowed from Idle, Stopped or ChangeQuality, so a prepared or playing player
        // ignores a second load.
        if (!stateMachine.canPerform(PlayerStateMachine.Action.Prepare)) {
            return;
        }
        VcPlayerLog.d(TAG, "prepareAsync（）。。。。");
        PlayInfo playInfo = null;
        // During a switch the target quality is requested. Otherwise the flow's default quality,
        // stored in defaultQuality, is used.
        if (stateMachine.getState() == PlayerState.ChangeQuality) {
            playInfo = qualityManager.getPlayInfo(changeQualityTarget, flow.isForceQuality());
        } else {
            playInfo = qualityManager.getPlayInfo(defaultQuality, flow.isForceQuality());
        }
        // If no play info matches the requested quality, the app gets ERROR_NO_SOURCE and the
        // controller is left unprepared.
        if (playInfo == null) {
            if (errorListener != null) {
                errorListener.onError(ErrorcodeUtils.ERROR_NO_SOURCE, 2, ErrorcodeUtils.getErrorTipDes(ErrorcodeUtils.ERROR_NO_SOURCE));
            }
            return;
        }
        String url = playInfo.getUrl();
        // The URL and quality are recorded for tracing before the empty-URL check, so an empty URL
        // is traced as well.
        PlayTrace.setPlayUrl(url);
        PlayTrace.setDefinition(qualityManager.getQuality());
        VcPlayerLog.w(TAG, "prepareAsync  url  Definition = " + qualityManager.getQuality());
        VcPlayerLog.w(TAG, "prepareAsync  url  = " + url);
        if (TextUtils.isEmpty(url)) {
            if (errorListener != null) {
                errorListener.onError(ErrorcodeUtils.ERROR_NO_SOURCE, 2, ErrorcodeUtils.getErrorTipDes(ErrorcodeUtils.ERROR_NO_SOURCE));
            }
            return;
        }

        // The play info is set together with the selector's client rand, and only then is prepare
        // posted.
        mediaPlayer.setDataSource(playInfo, qualityManager.getClientRand());
        mediaPlayer.postPrepare();
    }

    /**
     * Builds a controller wired to the seven inner listeners, then applies the saved surface and
     * log setting.
     */
    private void initPlayers() {
        mediaPlayer = new PlayerController(context);
        mediaPlayer.setInfoListener(new InfoListener());
        mediaPlayer.setErrorListener(new ErrorListener());
        mediaPlayer.setPreparedListener(new PreparedListener());
        mediaPlayer.setCompletionListener(new CompletionListener());
        mediaPlayer.setSeekListener(new SeekCompleteListener());
        mediaPlayer.setBufferingListener(new BufferingListener());
        mediaPlayer.setVideoSizeListener(new VideoSizeListener());
        mediaPlayer.setVideoSurface(surface);

        if (nativeLogEnabled) {
            mediaPlayer.enableNativeLog();
        } else {
            mediaPlayer.disableNativeLog();
        }

        // During a switch the existing machine is kept so that its ChangeQuality state reaches
        // prepareInternal and PreparedListener. Otherwise a fresh machine starts at Idle.
        if (stateMachine == null || stateMachine.getState() != PlayerState.ChangeQuality) {
            stateMachine = new PlayerStateMachine();
            stateMachine.setState(PlayerState.Idle);
        }
    }

    /**
     * Release is allowed in every state, so only a missing controller or state machine stops this
     * method.
     */
    private void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        if (stateMachine == null) {
            return;
        }
        if (!stateMachine.canPerform(PlayerStateMachine.Action.Release)) {
            return;
        }
        mediaPlayer.postRelease();

        stateMachine.setState(PlayerState.Released);
    }

    /**
     * Must run while mediaPlayer still exists, because getCurrentPosition returns 0 without it.
     */
    private void saveChangeQualityPosition() {
        changeQualityPosition = getCurrentPosition();
        VcPlayerLog.d(TAG, "切换清晰度 ... changeQualityPosition = " + changeQualityPosition);
    }
}
