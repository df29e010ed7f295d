package com.velvadex.eyeguards.Services.overlay;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Size of the filter overlay: the whole screen, the status bar included (the overlay is moved up
 * by the status bar's height and made that much taller).
 */
public class OverlayCallback {
    private Context context;
    private WindowManager windowManager;

    public OverlayCallback(Context context, WindowManager windowManager) {
        this.context = context;
        this.windowManager = windowManager;
    }

    public int getTopOffset() {
        // Reads the platform's status_bar_height dimen. The offset is 0 when the resource is not
        // found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public int getOverlayHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the full display, including areas covered by system bars.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // Example: 1920 + 72 gives an overlay 1992 tall.
        return metrics.heightPixels + getTopOffset();
    }
}
