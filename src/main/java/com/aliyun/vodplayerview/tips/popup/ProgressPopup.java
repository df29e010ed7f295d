/*
 * Displays a centred popup with a level bar and a "mm:ss / mm:ss" label while a seek gesture picks
 * a target in milliseconds. The total is fixed at construction. The caller clamps each target with
 * computeProgress, pushes it through setProgress, and on release reads the last pushed value back
 * from hideAndGetProgress.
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

import java.util.Locale;

/**
 * 滑动快进/快退时显示目标位置的弹出框（毫秒）
 */
public class ProgressPopup extends PopupWindow {

    private int duration;
    private int progress;
    private TextView textView;
    private ProgressBar bar;

    public ProgressPopup(Activity activity, int duration) {
        super(LayoutInflater.from(activity).inflate(R.layout.alivc_popup_level, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.duration = duration;
        textView = (TextView) getContentView().findViewById(R.id.alivc_popup_text);
        bar = (ProgressBar) getContentView().findViewById(R.id.alivc_popup_bar);
        // The floor of 1 keeps the bar's maximum positive when the duration is 0 or negative.
        bar.setMax(Math.max(duration, 1));
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        bar.setProgress(progress);
        textView.setText(formatTime(progress) + " / " + formatTime(duration));
    }

    /**
     * 目标位置限制在 0..duration 内
     */
    public int computeProgress(long currentPosition, long newPosition, long duration) {
        // Example: newPosition -500 gives 0, and newPosition 70000 with duration 60000 gives
        // 60000.
        return (int) Math.max(0, Math.min(newPosition, duration));
    }

    public int hideAndGetProgress() {
        // Only the content is made invisible; the window itself is not dismissed here.
        getContentView().setVisibility(View.INVISIBLE);
        return progress;
    }

    private static String formatTime(int ms) {
        // Minutes are not wrapped into hours: 3725000 ms is 3725 s and prints as "62:05".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
