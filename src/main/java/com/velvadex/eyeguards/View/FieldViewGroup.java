/*
 * Lays up to 25 image children out in a 5 by 5 grid turned into a diamond, with images added from
 * a resource or loaded from a URL through Glide. onMeasure splits the available size into
 * half-cells and writes each child's position into its margin layout params. onLayout then places
 * every child at those margins, so layout depends on the measure pass before it.
 */
package com.velvadex.eyeguards.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.bumptech.glide.Glide;

/**
 * 菱形排列的图片布局
 */
public class FieldViewGroup extends ViewGroup {
    private static final String TAG = "FieldViewGroup";

    //半个格子的宽高
    private float cellWidth = 0;
    private float cellHeight = 0;

    /**
     * Full cell size, twice the truncated half-cell; children are laid out 50 px smaller than
     * this.
     */
    private int cellWidthPx = 0;
    private int cellHeightPx = 0;

    /**
     * 最大子布局个数
     */
    private static final int MAX_CHILDREN = 25;

    public FieldViewGroup(Context context) {
        super(context);
    }

    public FieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addImageResource(int imgResId) {
        // Once MAX_CHILDREN is reached further images are dropped without notice.
        if (getChildCount() < MAX_CHILDREN) {
            ImageView img = new ImageView(getContext());
            img.setImageResource(imgResId);
            addView(img);
            requestLayout();
            invalidate();
        }
    }

    public void addImageUrl(String url) {
        if (getChildCount() < MAX_CHILDREN) {
            ImageView imageView = new ImageView(getContext());
            Glide.with(getContext()).load(url).into(imageView);
            addView(imageView);
            requestLayout();
            invalidate();
        }
    }

    /**
     * Margin params by default keep the casts in onMeasure and onLayout valid for children added
     * without params, such as the images created here.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        Log.e(TAG, "generateDefaultLayoutParams");
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        Log.e(TAG, "generateLayoutParams p");
        return new MarginLayoutParams(p);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            final MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int left = lp.leftMargin;
            int top = lp.topMargin;
            // Each child gets the cell size less 50 px, for example 150 x 150 with 100 px
            // half-cells, which leaves gaps between neighbours.
            childView.layout(left, top,
                  left + cellWidthPx - 50, top + cellHeightPx - 50);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        Log.e(TAG, "" + (modeHeight == MeasureSpec.EXACTLY) + "," + sizeHeight + "," + getLayoutParams().height);

        int widthCount = 5;

        // 50 px of width and 100 px of height are held back, and the rest is split into ten
        // half-cells each way. Example: 1050 x 1100 gives half-cells of 100 x 100 and full cells
        // of 200.
        cellWidth = (sizeWidth - 50.0f) / (widthCount * 2);
        cellHeight = (sizeHeight - 100.0f) / (widthCount * 2);

        cellWidthPx = 2 * (int)(cellWidth);
        cellHeightPx = 2 * (int)(cellHeight);

        int gridWidth = cellWidthPx * widthCount;
        int gridHeight = cellHeightPx * widthCount;

        measureChildren(cellWidthPx, cellHeightPx);


        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);

            final MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();

            // Row and column in a 5-wide grid.
            int row = i / widthCount;int column = i % widthCount;

            // A higher column moves a child left and down, a higher row moves it right and down.
            // With 100 px half-cells child 0 is at (450, 0) as the top point, child 4 at (50,
            // 400), child 20 at (850, 400) and child 24 at (450, 800) as the bottom.
            lp.leftMargin = (int)((widthCount - 1 + row - column) * cellWidth) + 50;

            lp.topMargin =(int) ((row + column) * cellHeight);
        }

        // An exact spec is kept; otherwise the size is five full cells each way.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : gridWidth,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : gridHeight);
    }

}
