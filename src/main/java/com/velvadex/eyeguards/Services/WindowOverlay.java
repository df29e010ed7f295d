/*
 * Shows a ColorTintView as a system overlay window and keeps its color flag and progress in
 * preferences. init builds the single instance once from a view, window manager and metrics; later
 * init calls are ignored, and getInstance returns null until the first one. The layout params are
 * computed once in the constructor, so the metrics are read only then. addOverlay and
 * removeOverlay attach and detach the view, the setters forward color and progress to the view,
 * and the save and read methods store those values separately through PreferencesHelper.
 */
package com.velvadex.eyeguards.Services;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;

import com.velvadex.eyeguards.Services.overlay.OverlayCallback;
import com.velvadex.eyeguards.View.ColorTintView;

public class WindowOverlay
        implements OverlayController {
    /**
     * Set once by init and never cleared here.
     */
    private static WindowOverlay instance;
    private WindowManager.LayoutParams layoutParams;
    private ColorTintView view;
    private WindowManager windowManager;

    private WindowOverlay(@NonNull ColorTintView view, @NonNull WindowManager windowManager, @NonNull OverlayCallback overlayMetrics) {
        this.view = view;
        this.windowManager = windowManager;
        this.layoutParams = createLayoutParams(overlayMetrics);
    }

    private WindowManager.LayoutParams createLayoutParams(OverlayCallback overlayMetrics) {
        // Full-width system overlay, shifted up by the metrics' top offset; it takes no touch
        // or focus, so the screen under it is used as usual.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, overlayMetrics.getOverlayHeight(), 0, -overlayMetrics.getTopOffset(), WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, PixelFormat.TRANSLUCENT);
        // TOP|START makes x=0 and y=-topOffset count from the top-left corner, so a top offset of
        // 24 places the window 24 pixels above the top edge.
        params.gravity = Gravity.TOP | Gravity.START;
        // Leaves button backlight brightness to the system.
        params.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        return params;
    }

    public static WindowOverlay getInstance() {
        return instance;
    }

    public static void init(@NonNull ColorTintView view, @NonNull WindowManager windowManager, @NonNull OverlayCallback overlayMetrics) {
        // Later calls with other arguments keep the first view, window manager and metrics.
        if (instance == null) {
            instance = new WindowOverlay(view, windowManager, overlayMetrics);
        }
    }

    @Override
    public void addOverlay() {
        try {
            // Adding a view that is already attached makes addView throw; the catch turns that
            // into a no-op.
            this.windowManager.addView(this.view, this.layoutParams);
            return;
        } catch (Exception e) {
        }
    }

    @Override
    public int getColor() {
        return this.view.getRgbColor();
    }

    @Override
    public int getColorFlag() {
        return this.view.getRgbColorFlag();
    }

    @Override
    public int getSavedColorFlag(Context context) {
        // Falls back to ColorTintView.DEFAULT_INDEX when no flag has been saved.
        return PreferencesHelper.getInt(context, PreferencesHelper.KEY_COLOR_FLAG, ColorTintView.DEFAULT_INDEX);
    }

    @Override
    public int getSavedProgress(Context context) {
        // Falls back to 50 when no progress has been saved.
        return PreferencesHelper.getInt(context, PreferencesHelper.KEY_PROGRESS, 50);
    }

    @Override
    public void removeOverlay() {
        // Only a view that addOverlay attached is removed; removing any other throws.
        if (this.view.getParent() != null) {
            this.windowManager.removeView(this.view);
        }
    }

    @Override
    public void saveColorFlag(int colorFlag, Context context) {
        PreferencesHelper.putInt(context, PreferencesHelper.KEY_COLOR_FLAG, colorFlag);
    }

    @Override
    public void saveProgress(int progress, Context context) {
        PreferencesHelper.putInt(context, PreferencesHelper.KEY_PROGRESS, progress);
    }

    @Override
    public void setColor(int colorFlag) {
        // Only changes the view; the flag is persisted only when saveColorFlag is called.
        this.view.selectColor(colorFlag);
    }

    @Override
    public void setProgress(int progress) {
        // Only changes the view; the value is persisted only when saveProgress is called.
        this.view.setProgress(progress);
    }
}
