/*
 * Common base for the ways a video is prepared for playback. The static factories wrap a data
 * source, play auth or local source in a MediaSourceConfig and return the matching concrete flow.
 * A caller sets a FlowCallback, calls startLoading, and reads buildResult, getMediaInfo and the
 * quality settings once onSuccess arrives. Subclasses report the outcome through the public
 * callback field.
 */
package com.aliyun.vodplayer.core.base;

import com.aliyun.vodplayer.core.MediaSourceConfig;
import com.aliyun.vodplayer.core.PlayInfoSelector;
import com.aliyun.vodplayer.localsource.LocalMediaSource;
import com.aliyun.vodplayer.core.base.playauth.PlayAuthPlayer;
import com.aliyun.vodplayer.playinfo.PlayInfoMediaSource;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;

public abstract class BaseFlow {

    private static final String TAG = "BaseFlow";
    /**
     * May be null; the shown code that fires it checks for null first.
     */
    public FlowCallback callback;

    protected BaseFlow() {
    }

    public static BaseFlow create(AliyunDataSource source) {
        MediaSourceConfig config = new MediaSourceConfig();
        config.setDataSource(source);
        return new PlayInfoMediaSource(config);
    }

    public static BaseFlow create(AliyunPlayAuth playAuth) {
        MediaSourceConfig mediaSourceConfig = new MediaSourceConfig();
        mediaSourceConfig.setPlayAuth(playAuth);
        return new PlayAuthPlayer(mediaSourceConfig);
    }

    public static BaseFlow create(AliyunLocalSource source) {
        MediaSourceConfig mediaSourceConfig = new MediaSourceConfig();
        mediaSourceConfig.setLocalSource(source);
        return new LocalMediaSource(mediaSourceConfig);
    }

    /**
     * Null-safe: a null flow counts as invalid without asking any subclass.
     */
    public static boolean isValid(BaseFlow source) {
        return source != null && source.isSourceValid();
    }

    protected abstract boolean isSourceValid();

    public abstract void startLoading();

    public abstract PlayInfoSelector buildResult();

    public abstract boolean isForceQuality();

    public abstract String getQuality();

    public void setCallback(FlowCallback callback) {
        this.callback = callback;
    }

    public abstract AliyunMediaInfo getMediaInfo();

    public interface FlowCallback {
        void onSuccess();

        void onError(int code, String message);
    }
}
