/*
 * Centered popup that shows a brightness level as a bar and text, with static helpers that read
 * and write the current window's brightness on a 0..100 scale. getBrightness prefers the window's
 * own setting and otherwise scales the system setting. computeLevel adds a change to that value
 * and clamps it, and setBrightness writes a level back as a fraction.
 */
package com.aliyun.vodplayerview.tips.popup;

import android.app.Activity;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvadex.eyeguards.R;

/**
 * 滑动调整亮度（0..100，作用于当前窗口）时的弹出框
 */
public class BrightnessPopup extends PopupWindow {

    private TextView textView;
    private ProgressBar bar;

    public BrightnessPopup(Activity activity, int level) {
        super(LayoutInflater.from(activity).inflate(R.layout.alivc_popup_level, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView = (TextView) getContentView().findViewById(R.id.alivc_popup_text);
        bar = (ProgressBar) getContentView().findViewById(R.id.alivc_popup_bar);
    }

    /**
     * 窗口亮度；窗口未设置时取系统亮度（0..255）
     */
    public static int getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative screenBrightness means the window has no override of its own; otherwise 0.5
        // becomes 50.
        if (brightness >= 0) {
            return (int) (brightness * 100);
        }
        int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // Falls back to 128 when the setting is missing, then scales to 0..100 with integer
        // division, so 128 gives 12800 / 255 = 50.
        return system * 100 / 255;
    }

    public static void setBrightness(Activity activity, int level) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Level 50 becomes 0.5f, and only this window's brightness changes.
        params.screenBrightness = level / 100f;
        activity.getWindow().setAttributes(params);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setLevel(int level) {
        bar.setProgress(level);
        textView.setText(getContentView().getContext().getString(R.string.alivc_popup_brightness, level));
    }

    /**
     * y 为亮度的变化量，结果限制在 0..100 内
     */
    public int computeLevel(Activity activity, int y) {
        // With a current level of 90, a change of +20 gives 100; with 10, a change of -30 gives 0.
        return Math.max(0, Math.min(100, getBrightness(activity) + y));
    }
}
