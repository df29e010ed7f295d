package com.velvadex.eyeguards.Services;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.velvadex.eyeguards.Services.overlay.OverlayCallback;
import com.velvadex.eyeguards.View.ColorTintView;

/**
 * Process-wide singleton. getInstance returns null until init has been called.
 */
public class WindowOverlay
        implements OverlayController {
    private static WindowOverlay instance;
    private WindowManager.LayoutParams layoutParams;
    private ColorTintView view;
    private WindowManager windowManager;

    private WindowOverlay(@NonNull ColorTintView paramColorTintView, @NonNull WindowManager paramWindowManager, @NonNull OverlayCallback paramOverlayCallback) {
        this.view = paramColorTintView;
        this.windowManager = paramWindowManager;
        this.layoutParams = createLayoutParams(paramOverlayCallback);
    }

    private WindowManager.LayoutParams createLayoutParams(OverlayCallback paramOverlayCallback) {
        // Full-width system overlay, shifted up by the callback's top offset; it takes no touch
        // or focus, so the screen under it is used as usual.
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(-1, paramOverlayCallback.getOverlayHeight(), 0, -paramOverlayCallback.getTopOffset(), 2006,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, -3);
        // Places the overlay at the top-left corner.
        localLayoutParams.gravity = 8388659;
        // Leaves button brightness to follow the system setting.
        localLayoutParams.buttonBrightness = -1.0F;
        return localLayoutParams;
    }

    public static WindowOverlay getInstance() {
        return instance;
    }

    /**
     * Arguments passed after the first successful call are ignored.
     */
    public static void init(@NonNull ColorTintView paramColorTintView, @NonNull WindowManager paramWindowManager, @NonNull OverlayCallback paramOverlayCallback) {
        if (instance == null) {
            instance = new WindowOverlay(paramColorTintView, paramWindowManager, paramOverlayCallback);
        }
    }

    @Override
    public void addOverlay() {
        // Failures when adding, such as a missing overlay permission or the view already being
        // attached, are swallowed silently.
        try {
            this.windowManager.addView(this.view, this.layoutParams);
            return;
        } catch (Exception localException) {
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
    public int getSavedColorFlag(Context paramContext) {
        return PreferencesHelper.getInt2(paramContext, "colorFlag", 0);
    }

    @Override
    public int getSavedProgress(Context paramContext) {
        // The default of 50 applies when no progress has been saved yet.
        return PreferencesHelper.getInt2(paramContext, "progress", 50);
    }

    @Override
    public void removeOverlay() {
        // Only a view that addOverlay attached is removed; removing any other throws.
        if (this.view.getParent() != null) {
            this.windowManager.removeView(this.view);
        }
    }

    @Override
    public void saveColorFlag(int paramInt, Context paramContext) {
        PreferencesHelper.putInt2(paramContext, "colorFlag", paramInt);
    }

    @Override
    public void saveProgress(int paramInt, Context paramContext) {
        PreferencesHelper.putInt2(paramContext, "progress", paramInt);
    }

    @Override
    public void setColor(int paramInt) {
        this.view.selectColor(paramInt);
    }

    @Override
    public void setProgress(int paramInt) {
        this.view.setProgress(paramInt);
    }
}
