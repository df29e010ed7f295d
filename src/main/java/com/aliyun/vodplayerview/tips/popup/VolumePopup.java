/*
 * Shows a centred popup with a bar and a formatted volume label. computeVolume works from the last
 * value passed to setVolume or to the constructor, so the caller should push each computed value
 * back through setVolume before computing the next.
 */
package com.aliyun.vodplayerview.tips.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvadex.eyeguards.R;

/**
 * 滑动调整音量（0..100）时的弹出框
 */
public class VolumePopup extends PopupWindow {

    private int volume;
    private TextView textView;
    private ProgressBar bar;

    public VolumePopup(Activity activity, int volume) {
        super(LayoutInflater.from(activity).inflate(R.layout.alivc_popup_level, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.volume = volume;
        textView = (TextView) getContentView().findViewById(R.id.alivc_popup_text);
        bar = (ProgressBar) getContentView().findViewById(R.id.alivc_popup_bar);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setVolume(int volume) {
        this.volume = volume;
        // No maximum is set on the bar, so it relies on ProgressBar's default of 100 to match the
        // 0..100 range.
        bar.setProgress(volume);
        textView.setText(getContentView().getContext().getString(R.string.alivc_popup_volume, volume));
    }

    /**
     * delta 为音量的变化量，结果限制在 0..100 内
     */
    public int computeVolume(int delta) {
        // Example: volume 95 with delta 10 gives 100, and volume 3 with delta -8 gives 0.
        return Math.max(0, Math.min(100, volume + delta));
    }
}
