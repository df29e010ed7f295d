/*
 * Fills the whole view with one precomputed ARGB color. That color is a palette entry given alpha
 * progress × 0.75, blended with black at alpha progress × 0.5. updateOverlay recomputes it
 * whenever the progress or the palette choice changes, and onDraw only paints the stored value.
 */
package com.velvadex.eyeguards.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Full-screen view that draws a translucent color overlay, blended with black,
 * whose strength follows the current progress.
 */
public class ColorTintView extends View {
    private static final float ALPHA_WEIGHT = 0.75F;
    private static final float BLACK_WEIGHT = 0.5F;
    private static final float OVERLAY_WEIGHT = 0.5F;
    public static final int DEFAULT_PROGRESS = 50;
    public static final int DEFAULT_INDEX = 0;

    private static final int COLOR_LIME = Color.rgb(160, 200, 50);
    private static final int COLOR_TEAL = Color.rgb(50, 200, 150);
    private static final int COLOR_PINK = Color.rgb(180, 80, 150);
    private static final int COLOR_BLACK = Color.rgb(0, 0, 0);

    /**
     * Keys 0 to 2 hold lime, teal and pink, and selectColor wraps its index onto these keys.
     */
    private SparseIntArray palette;// 颜色组
    /**
     * Starts at 0.5 (50 / 100.0), the same value setProgress(DEFAULT_PROGRESS) would give.
     */
    private float progress = (float) (DEFAULT_PROGRESS / 100.0);
    private int rgbColor = COLOR_LIME;// 默认
    private int rgbColorFlag = DEFAULT_INDEX;// 默认
    /**
     * Result of buildOverlayColor; it must be refreshed through updateOverlay after any change to
     * progress or rgbColor, or onDraw keeps painting the old color.
     */
    private int overlayColor;

    public ColorTintView(Context context) {
        super(context);
        palette = new SparseIntArray();
        palette.put(0, COLOR_LIME);
        palette.put(1, COLOR_TEAL);
        palette.put(2, COLOR_PINK);
        updateOverlay();
    }

    private int blendColors(int overlay, int color) {
        float srcAlpha = channelToFloat(Color.alpha(overlay));
        float dstAlpha = channelToFloat(Color.alpha(color));
        float srcRed = channelToFloat(Color.red(overlay));
        float dstRed = channelToFloat(Color.red(color));
        float srcGreen = channelToFloat(Color.green(overlay));
        float dstGreen = channelToFloat(Color.green(color));
        float srcBlue = channelToFloat(Color.blue(overlay));
        float dstBlue = channelToFloat(Color.blue(color));

        float outAlpha = 0.75F * dstAlpha + (0.5F - 0.75F * dstAlpha) * srcAlpha;
        float alpha1 = srcAlpha * 0.5F;
        float alpha2 = dstAlpha * 0.5F;
        // Each channel is the half-weighted overlay composited over half-weighted black, then
        // divided by outAlpha. Black adds nothing, so at the defaults (lime at alpha 95, black at
        // alpha 63) outAlpha is about 0.3025. The result comes out near argb(77, 98, 123, 30).
        float outRed = (srcRed * alpha1 + dstRed * alpha2 * (1.0F - alpha1)) / outAlpha;// 红
        float outGreen = (srcGreen * alpha1 + dstGreen * alpha2 * (1.0F - alpha1)) / outAlpha;// 绿
        float outBlue = (srcBlue * alpha1 + dstBlue * alpha2 * (1.0F - alpha1)) / outAlpha;// 蓝


        // At progress 0 both alphas are 0 and the divisions give NaN; the int cast turns NaN into
        // 0, so the overlay is fully transparent.
        return Color.argb(floatToChannel(outAlpha),
                floatToChannel(outRed),
                floatToChannel(outGreen),
                floatToChannel(outBlue));
    }

    private int buildOverlayColor(float progress, int rgbColor) {
        // The cast truncates: progress 0.5 gives alpha (int)(0.375 × 255) = 95 and black alpha
        // (int)(0.25 × 255) = 63.
        int alpha = floatToChannel(ALPHA_WEIGHT * progress);
        int blackAlpha = floatToChannel(progress * BLACK_WEIGHT);

        int rgbColorReal = Color.argb(alpha, Color.red(rgbColor), Color.green(rgbColor), Color.blue(rgbColor));

        return blendColors(rgbColorReal, Color.argb(blackAlpha, Color.red(COLOR_BLACK), Color.green(COLOR_BLACK), Color.blue(COLOR_BLACK)));
    }

    private static float channelToFloat(int c) {
        return c / 255.0F;
    }

    private static int floatToChannel(float f) {
        return (int) (f * 255);
    }

    private void updateOverlay() {
        overlayColor = buildOverlayColor(progress, rgbColor);
    }

    /**
     * 选择颜色
     */
    public void selectColor(int index) {
        rgbColorFlag = index;
        // rgbColorFlag keeps the raw index while the color wraps, so selectColor(4) stores flag 4
        // but picks teal at key 1.
        index %= palette.size();

        rgbColor = palette.get(index);
        invalidate();

        updateOverlay();
    }

    /**
     * 当前是什么颜色
     */
    public int getRgbColor() {
        return rgbColor;
    }

    /**
     * 获取当前状态
     */
    public int getRgbColorFlag() {
        return rgbColorFlag;
    }

    /**
     * 画笔画色
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(overlayColor);
    }

    public void setProgress(int progress) {
        // Progress is treated as a percentage, so 100 gives full weight: overlay alpha 191 and
        // black alpha 127 before blending.
        this.progress = progress / 100.0F;
        invalidate();
        updateOverlay();
    }
}
