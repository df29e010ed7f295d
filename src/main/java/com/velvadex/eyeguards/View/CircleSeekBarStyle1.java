/*
 * Draws a circular seek bar with an outer ring, a dashed inner track, a filled progress arc and a
 * draggable thumb, and turns touches on the ring into a value between 0 and sumProgress. A touch
 * point becomes an angle in touchAngle and then a progress in angleToProgress. updateProgress
 * turns that into the thumb's canvas angle (progressAngle) and the arc length (progressSweep),
 * notifies the listener and moves the thumb. onMeasure sets the centre, radius and rings that both
 * the touch math and onDraw read. setProgress feeds an outside value back through the same path.
 */
package com.velvadex.eyeguards.View;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvadex.eyeguards.R;

public class CircleSeekBarStyle1 extends View {
    private Drawable thumb;

    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();

    private Paint innerPaint;
    private Paint outerPaint;
    private Paint sweepPaint;
    private final int startAngle = -180;
    /**
     * angleOffset, sweepRange and rotation shape both drawing and touch math: the arc starts at
     * angleOffset - 180 + rotation degrees, which is -90 (twelve o'clock) with the defaults, and
     * spans sweepRange degrees; rotation can be replaced by the csbRotation attribute.
     */
    private int   angleOffset = 0;
    private int sweepRange = 360;
    private int rotation = 90;
    /**
     * After updateProgress this holds the thumb's angle in Canvas degrees, clockwise from three
     * o'clock; handleTouch also uses it briefly to hold the raw progress before passing it on.
     */
    private int progressAngle = 0;
    /**
     * Length in degrees of the filled progress arc, from 0 to 359.
     */
    private float progressSweep = 0;

    private boolean enabled = true;

    /**
     * Offsets of the thumb from the centre, subtracted in onDraw, so thumbX = -radius places the
     * thumb on the right edge.
     */
    private int thumbX;
    private int thumbY;

    private int radius;//圆的半径

    private int innerColor;

    private int sweepColor;
    /**
     * Touches closer to the centre than this are ignored, so the middle of the dial does not move
     * the thumb; set in onMeasure.
     */
    private float centerRadius;

    private int innerSize;

    //起始点角度
    private final int initialAngle = 90;

    /**
     * Sentinel from angleToProgress for angles outside 0..maxValue; updateProgress discards it.
     */
    private static int INVALID_PROGRESS = -1;

    private boolean clockwise = true;

    /**
     * strokeWidth, innerStrokeWidth and padding start in dp and are multiplied by the display
     * density in initAttributes.
     */
    private int strokeWidth = 2;
    private int outerColor;

    private boolean roundCap = true;
    private int innerStrokeWidth = 20;

    private int padding = 2;
    private int maxValue = 360;

    private OnCircleSeekBarStyle1ChangeListener listener;
    private int centerX;
    private int centerY;
    /**
     * Scale for the value reported to the listener; the arc's fraction of a full turn is
     * multiplied by this.
     */
    private int sumProgress = 360;//总量
    private int currentProgress = 0;//当前量
    private double touchRadius;

    private double touchAngle;

    public CircleSeekBarStyle1(Context context) {
        super(context);
        initAttributes(context, null, R.attr.circleSeekBarStyle1Style);
    }

    public CircleSeekBarStyle1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, R.attr.circleSeekBarStyle1Style);
    }

    public CircleSeekBarStyle1(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleSeekBarStyle1(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
    }

    private boolean isInCenter(float x, float y) {
        float distance = (float) Math.sqrt(((x - centerX) * (x - centerX)) + ((y - centerY) * (y - centerY)));

        return distance < centerRadius;
    }

    /**
     * Multiplies by maxValue / sweepRange, which is 1 with the defaults, and rounds, so 89.6
     * degrees gives 90; results below 0 or above maxValue become INVALID_PROGRESS instead of being
     * clamped.
     */
    private int angleToProgress(double angle) {
        int progress = (int) Math.round(getProgressPerDegree() * angle);
        if (progress < 0) {
            progress = INVALID_PROGRESS;
        }
        if (progress > maxValue) {
            progress = INVALID_PROGRESS;
        }
        return progress;
    }

    /**
     * With rotation 90 the quarter-turn terms cancel and this is atan2 in degrees, where screen y
     * grows downward; negative results are wrapped by adding 360. A touch straight below the
     * centre gives 90 and one straight above gives 270.
     */
    private double touchAngle(float xPos, float yPos) {
        double x = xPos - centerX;
        double y = yPos - centerY;

        double angle;

        // Mirroring x makes the angle grow counter-clockwise on screen.
        if (!clockwise) {
            x = -x;
        }

        angle = Math.toDegrees(Math.atan2(y, x) + (Math.PI / 2) - Math.toRadians(rotation));
        if (angle < 0) {
            angle = 360 + angle;
        }
        angle -= angleOffset;

        return angle;
    }

    private boolean isInTouchRange(float x, float y) {
        float distance = (float) Math.sqrt(((x - centerX) * (x - centerX)) + ((y - centerY) * (y - centerY)));

        return distance < touchRadius;
    }



    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        Resources res = getResources();

        //color
        float density = context.getResources().getDisplayMetrics().density;

        strokeWidth = (int) (strokeWidth * density);
        outerColor = ContextCompat.getColor(context, R.color.colorGeekSeekBarStyle1InnerBG);
        innerStrokeWidth = (int) (innerStrokeWidth * density);
        innerColor = ContextCompat.getColor(context, R.color.colorGeekSeekBarStyle1InnerBG);
        sweepColor = ContextCompat.getColor(context, R.color.colorGeekSeekBarStyle1InnerProgress);

        padding = (int) (padding * density);

        thumb = res.getDrawable(R.drawable.alivc_info_seekbar_thumb);

        thumb = ContextCompat.getDrawable(context,R.drawable.geekseekbar_style1_thumb);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleSeekBarStyle1,
                    defStyle, 0);

            Drawable thumbDrawable = a.getDrawable(R.styleable.CircleSeekBarStyle1_csbThumb);
            if(thumbDrawable != null) {
                thumb = thumbDrawable;
            }

            // Bounds are centred on the origin so that, after onDraw translates the canvas to the
            // thumb position, the drawable sits centred on the ring.
            int halfHeight = thumb.getIntrinsicHeight() / 2;
            int halfWidth = thumb.getIntrinsicWidth() / 2;
            thumb.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);

            // Values from the style replace the density-scaled defaults.
            strokeWidth = (int) a.getDimension(R.styleable.CircleSeekBarStyle1_csbStrokeWidth, strokeWidth);
            rotation = a.getInt(R.styleable.CircleSeekBarStyle1_csbRotation, rotation);
            outerColor = a.getColor(R.styleable.CircleSeekBarStyle1_csbProgressColor, outerColor);
            roundCap = a.getBoolean(R.styleable.CircleSeekBarStyle1_csbRoundCap, roundCap);
            padding = (int) a.getDimension(R.styleable.CircleSeekBarStyle1_csbPadding, padding);
            a.recycle();
        }

        // The intervals alternate on and off lengths, so a zero gap gives a continuous outer ring,
        // while the inner track's 8 on, 3 off draws dashes.
        float[] floats = {8, 0, 8, 0};
        DashPathEffect dashPathEffect = new DashPathEffect(floats, 1);

        outerPaint = new Paint();
        outerPaint.setColor(outerColor);
        outerPaint.setAntiAlias(true);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(strokeWidth);
        outerPaint.setPathEffect(dashPathEffect);


        float[] innerfloats = {8, 3, 8, 3};
        DashPathEffect innerdashPathEffect = new DashPathEffect(innerfloats, 1);

        innerPaint = new Paint();
        innerPaint.setColor(innerColor);
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(innerStrokeWidth);
        innerPaint.setPathEffect(innerdashPathEffect);

        // The progress arc has the inner track's stroke width and no gap, so it covers the dashes
        // as a solid band.
        float[] sweepfloats = {8, 0};
        DashPathEffect sweepdashPathEffect = new DashPathEffect(sweepfloats, 1);

        sweepPaint = new Paint();
        sweepPaint.setColor(sweepColor);
        sweepPaint.setAntiAlias(true);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setStrokeWidth(innerStrokeWidth);
        sweepPaint.setPathEffect(sweepdashPathEffect);

        // Only the outer ring gets round ends; the track and progress arc keep the default cap.
        if (roundCap) {
            outerPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    /**
     * Set initial progress
     *
     * @param progress progress between 0 and 360
     */
    private void applyProgress(int progress, boolean fromUser) {
        // Callers pass the touch-angle form, where 0 means three o'clock, not an arc length.
        updateProgress(progress, fromUser);
    }


    /**
     * Notification that the progress level has started
     */
    private void notifyStartTracking() {
        if ( listener != null) {
            this.listener.onStartTracking(this);
        }
    }

    /**
     * Notification that the progress level has stopped changing
     */
    private void notifyStopTracking() {
        if ( listener != null) {
            this.listener.onStopTracking(this);
        }
    }

    /**
     * Touches in the centre disc or while disabled are dropped before the view is marked pressed.
     */
    private void handleTouch(MotionEvent event) {
        // X and Y coordinates of the touch-point
        final float x = event.getX();
        final float y = event.getY();

        if (isInCenter(x, y)) {
            return;
        }

        if(!enabled) {
            return;
        }

        setPressed(true);
        touchAngle = touchAngle(x, y);
        progressAngle = angleToProgress(touchAngle);
        // The modulo folds 360 to 0, and INVALID_PROGRESS (-1) stays -1 under Java's %, so
        // updateProgress still rejects it.
        applyProgress(progressAngle % 360, true);


    }

    /**
     * Update progress related views
     *
     * @param progress progress
     * @param fromUser from user
     */
    private void updateProgress(int progress, boolean fromUser) {

        // An invalid value leaves the arc, thumb and reported value unchanged and skips the
        // listener.
        if(progress == INVALID_PROGRESS) {
            return;
        }

        if (progress > maxValue) {
            progress = maxValue;
        }
        if (progress < 0) {
            progress = 0;
        }

        // The track is measured from the top, so the touch angle is shifted by a quarter turn.
        // Example: a touch to the right gives 0, so progressAngle = 180 (thumbX = -radius, drawn
        // on the right), progressSweep = 90 and, with sumProgress 360, currentProgress = 90. A
        // touch straight above gives 270, progressSweep 0 and currentProgress 0.
        progressAngle = (progress + 180) % 360;
        progress += 90;

        progressSweep = progress % 360;

        double percent = progressSweep / 360.0;
        // Truncates toward zero, so a 1-degree sweep with sumProgress 100 reports 0.
        currentProgress = Double.valueOf(sumProgress * percent).intValue();

        if (listener != null) {
            listener.onProgressChanged(this, currentProgress, fromUser);
        }
        updateThumbPosition();
        invalidate();
    }

    /**
     * Uses the radius from the last onMeasure; before the first measure both offsets come out 0.
     */
    private void updateThumbPosition() {
        int thumbAngle = progressAngle;
        thumbX = (int) (radius * Math.cos(Math.toRadians(thumbAngle)));
        thumbY = (int) (radius * Math.sin(Math.toRadians(thumbAngle)));
    }


    private float getProgressPerDegree() {
        return maxValue / (float) sweepRange;
    }


    /**
     * Lets the thumb show the pressed state set in handleTouch and cleared on up or cancel.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Forward the view's state to the thumb drawable
        if (thumb != null && thumb.isStateful()) {
            int[] state = getDrawableState();
            thumb.setState(state);
        }
        invalidate();
    }


    /**
     * Get current progress
     *
     * @return current progress.
     */
    public int getCurrentProgress() {
        // Value from the last updateProgress, on the sumProgress scale; it is not recomputed when
        // setSumProgress changes the scale.
        return currentProgress;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (!clockwise) {
            canvas.scale(-1, 1, outerRect.centerX(), outerRect.centerY());
            canvas.scale(-1, 1, innerRect.centerX(), innerRect.centerY());
        }

        // With angleOffset 0 and rotation 90 this is -90, so all three arcs start at twelve
        // o'clock and grow clockwise.
        float startAngle = angleOffset - 180 + rotation;

        canvas.drawArc(outerRect, startAngle, sweepRange, false, outerPaint);
        canvas.drawArc(innerRect, startAngle, sweepRange, false, innerPaint);
        canvas.drawArc(innerRect, startAngle, progressSweep, false, sweepPaint);

        // Translating after the arcs leaves them in place; centre minus the offset puts the thumb
        // opposite progressAngle, which is the touch direction.
        canvas.translate(centerX - thumbX, centerY - thumbY);

        thumb.draw(canvas);
    }

    /**
     * Example: a 300 x 300 view with a 40 px thumb and a 4 px stroke gives calculatedWidth 256 and
     * radius 128; with 4 px padding and a 40 px inner stroke the inner ring is 168 wide and
     * centerRadius is 84 - 10 = 74.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Get View Dimensions
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int min = Math.min(height, width);

        //Set Center of Circle
        centerX = (int) (width * 0.5f);
        centerY = (int) (height * 0.5f);

        int calculatedWidth = thumb != null ? min - thumb.getIntrinsicWidth() : min;
        calculatedWidth -= strokeWidth;

        //Radius of the outer circle
        radius = calculatedWidth / 2;
        final int newHeight = (height - calculatedWidth) / 2;
        final int newWidth = (width - calculatedWidth) / 2;

        innerSize = calculatedWidth - padding * 2 - innerStrokeWidth * 2;
        final int newInnerHeight = (height - innerSize) / 2;
        final int newInnerWidth = (width - innerSize) / 2;

        //Size oval we draw circle arc within
        outerRect.set(newWidth, newHeight, newWidth + calculatedWidth, newHeight + calculatedWidth);
        //inner circle
        innerRect.set(newInnerWidth, newInnerHeight, newInnerWidth + innerSize, newInnerHeight + innerSize);



        centerRadius =  innerSize / 2 - 10;

        //Get Thumb location
        int thumbAngle = 0 + angleOffset - 180 + rotation + progressAngle + 90;
        thumbX = (int) (radius * Math.cos(Math.toRadians(thumbAngle)));
        thumbY = (int) (radius * Math.sin(Math.toRadians(thumbAngle)));

        // The measured size itself comes from the platform defaults, so the view is not forced
        // square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Returns true so the whole gesture arrives here, and keeps the parent from intercepting until
     * up or cancel so a scrolling parent cannot take the drag. Start tracking is reported on down
     * even if the touch is in the centre or the view is disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                notifyStartTracking();
                handleTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouch(event);

                break;
            case MotionEvent.ACTION_UP:
                notifyStopTracking();
                setPressed(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                notifyStopTracking();
                setPressed(false);

                getParent().requestDisallowInterceptTouchEvent(false);

                break;
        }
        return true;
    }

    //set方法
    public void setEnable(boolean enable) {
        // Only touch handling checks this flag; setProgress and drawing ignore it.
        this.enabled = enable;
    }

    public void setOnCircleSeekBarStyle1ChangeListener(OnCircleSeekBarStyle1ChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int position) {


        // Adds 270 degrees to turn a value on the sumProgress scale into the touch-angle form.
        // Example: sumProgress 360 and position 90 give 360, folded to 0, which yields a 90-degree
        // sweep and currentProgress 90; a position equal to sumProgress wraps back to 0.
        double percent = position / (double) sumProgress;

        applyProgress((int) (((270 + (360 * percent))) % 360), false);
    }

    public void setSumProgress(int sumProgress) {
        // Changes only the scale for later updates; the arc and current value stay as they are.
        this.sumProgress = sumProgress;
    }

    /**
     * onProgressChanged fires for touches (fromUser true) and for setProgress (false); the
     * tracking calls bracket each touch gesture.
     */
    public interface OnCircleSeekBarStyle1ChangeListener {
        void onProgressChanged(CircleSeekBarStyle1 circleSeekBarStyle1, int currentProgress, boolean fromUser);
        void onStartTracking(CircleSeekBarStyle1 circleSeekBarStyle1);
        void onStopTracking(CircleSeekBarStyle1 circleSeekBarStyle1);
    }
}
