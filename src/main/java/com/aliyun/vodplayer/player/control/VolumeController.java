/*
 * Reads and sets the music stream volume as a fraction of the stream's maximum, which is read once
 * at construction.
 */
package com.aliyun.vodplayer.player.control;

import android.content.Context;
import android.media.AudioManager;

/**
 * Description: 播放器音量控制
 */
public class VolumeController {
    private int maxVolume = 0;
    private Context context = null;
    private AudioManager audioManager;

    public VolumeController(Context context) {
        this.context = context;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置音量，0.0-1.0
     */
    public void setVolume(float volume) {
        // The product is truncated: with a maximum of 15, volume 0.5 gives 7.5 and sets 7.
        int streamVolume = (int) (maxVolume * volume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
    }

    /**
     * 获取当前的音量，0.0-1.0
     */
    public float getVolume() {
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // With a maximum of 15, a stream volume of 7 gives about 0.467.
        return streamVolume * 1.0f / maxVolume;
    }
}
