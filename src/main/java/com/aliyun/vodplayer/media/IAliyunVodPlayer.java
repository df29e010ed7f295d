/*
 * Player contract: the caller supplies one of three sources (a play credential, an access-key data
 * source or a local source), prepares asynchronously, then drives playback, seeking, quality
 * changes, volume and the output surface. Events come back through small listener interfaces, each
 * with its own setter, and the current state is read as a PlayerState value.
 */
package com.aliyun.vodplayer.media;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * 点播播放器接口
 */
public interface IAliyunVodPlayer {

    void setAuthInfo(AliyunPlayAuth playAuth);

    void setDataSource(AliyunDataSource dataSource);

    void setLocalSource(AliyunLocalSource localSource);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int position);

    void changeQuality(String quality);

    String getCurrentQuality();

    long getCurrentPosition();

    long getDuration();

    AliyunMediaInfo getMediaInfo();

    PlayerState getPlayerState();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    void setVolume(int volume);

    int getVolume();

    /**
     * Output can be given either as a SurfaceHolder or as a bare Surface.
     */
    void setDisplay(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    void surfaceChanged();

    void enableNativeLog();

    void disableNativeLog();

    void setOnInfoListener(OnInfoListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnLoadingListener(OnLoadingListener listener);

    void setOnChangeQualityListener(OnChangeQualityListener listener);

    void setOnFirstFrameStartListener(OnFirstFrameStartListener listener);

    enum PlayerState {
        Idle, Prepared, Started, Paused, Stopped, Released, ChangeQuality, Error
    }

    interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    interface OnErrorListener {
        void onError(int code, int extra, String msg);
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Loading is reported as a start, progress percentages and an end.
     */
    interface OnLoadingListener {
        void onLoadStart();

        void onLoadEnd();

        void onLoadProgress(int percent);
    }

    /**
     * A quality switch ends in success with the quality or in failure with a code and message.
     */
    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String quality);

        void onChangeQualityFail(int code, String msg);
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }
}
