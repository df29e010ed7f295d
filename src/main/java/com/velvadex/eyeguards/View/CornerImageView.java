/*
 * Rounds the two top corners of an image. The image is drawn into an offscreen bitmap, and at each
 * top corner the area outside a quarter-ellipse is erased with a DST_OUT paint. The bitmap is then
 * copied onto the real canvas. The corner size comes from the topCornerRadius attribute, with a
 * fallback of 8 px.
 */
package com.velvadex.eyeguards.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.velvadex.eyeguards.R;

/**
 * 上圆角
 */
public class CornerImageView extends AppCompatImageView {

    // 左上角高度
    private int cornerHeight = 8;

    // 左上角宽度
    private int cornerWidth = 8;

    /**
     * With DST_OUT this paint erases instead of painting; only the path's alpha matters, so white
     * serves just as an opaque color.
     */
    private Paint cornerPaint;

    private Paint maskPaint;

    public CornerImageView(Context context) {
        super(context);
        // With no attributes and style 0 there is no value to read, so both sizes fall back to 8
        // px.
        initAttributes(context, null, 0);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, R.attr.topRadiusImageViewStyle);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        maskPaint = new Paint();
        maskPaint.setXfermode(null);

        // The default style supplies values the XML leaves out; dimensions resolve to pixels and
        // lose any fraction in the int casts below, so 8.5 becomes 8.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView, defStyle, 0);
        // Both sizes read topCornerRadius, so width and height always come out equal. The
        // fallback value is 8 px.
        cornerHeight = (int) typedArray.getDimension(R.styleable.CornerImageView_topCornerRadius, 8);
        cornerWidth = (int) typedArray.getDimension(R.styleable.CornerImageView_topCornerRadius, 8);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A bitmap the size of the view is made on every draw and recycled at the end, so the
        // erase clears only the image's own pixels, leaving them transparent before they reach the
        // screen.
        final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        // 运用bitmap去生成画布
        final Canvas drawCanvas = new Canvas(bitmap);
        // 让ImageView先自己绘制
        super.onDraw(drawCanvas);
        // Erasing must come after super.onDraw; otherwise the image would paint over the corners
        // again.
        drawTopLeftCorner(drawCanvas);
        drawTopRightCorner(drawCanvas);
        /**
         * 最后将bitmap显示出来，把它放到原始画布里，并加上画笔
         */
        canvas.drawBitmap(bitmap, 0, 0, maskPaint);

        bitmap.recycle();
    }


    //左下角
    private void drawBottomLeftCorner(Canvas drawCanvas) {
        Path path = new Path();
        // 左边触点
        path.moveTo(0, getHeight() - cornerHeight);
        // 左下角触点
        path.lineTo(0, getHeight());
        // 下边触点
        path.lineTo(cornerWidth, getHeight());
        // 画弧
        path.arcTo(new RectF(0, getHeight() - cornerHeight * 2, 0
                        + cornerWidth * 2, getHeight()), 90,
                90);
        path.close();
        drawCanvas.drawPath(path, cornerPaint);
    }

    //左上角

    private void drawTopLeftCorner(Canvas drawCanvas) {
        // Traced for radius 8: the path starts at (0, 8), goes to the corner (0, 0) and along the
        // top to (8, 0). It then arcs counter-clockwise on the 16 by 16 oval back to (0, 8). The
        // closed shape is the sliver outside the rounded corner.
        Path path = new Path();
        // 左边触点
        path.moveTo(0, cornerHeight);
        // 左上角触点
        path.lineTo(0, 0);
        // 上边触点
        path.lineTo(cornerWidth, 0);
        // 画弧
        path.arcTo(new RectF(0, 0, cornerWidth * 2,
                cornerHeight * 2), -90, -90);
        path.close();
        drawCanvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas drawCanvas) {

        Path path = new Path();
        // 右边的触点
        path.moveTo(getWidth() - cornerWidth, getHeight());
        // 右下角的触点
        path.lineTo(getWidth(), getHeight());
        // 下面的触点
        path.lineTo(getWidth(), getHeight() - cornerHeight);
        // 画弧
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, getHeight()
                - cornerHeight * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        drawCanvas.drawPath(path, cornerPaint);
    }

    //右上角
    private void drawTopRightCorner(Canvas drawCanvas) {
        // Mirrors the top-left path at the right edge: from (width, 8) to (width, 0) to (width -
        // 8, 0), then a clockwise 90-degree arc down to (width, 8).
        Path path = new Path();
        // 右边的触点
        path.moveTo(getWidth(), cornerHeight);
        // 右上角的触点
        path.lineTo(getWidth(), 0);
        // 上面的触点
        path.lineTo(getWidth() - cornerWidth, 0);
        //画弧
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(), 0
                + cornerHeight * 2), -90, 90);
        path.close();
        drawCanvas.drawPath(path, cornerPaint);

    }
}
