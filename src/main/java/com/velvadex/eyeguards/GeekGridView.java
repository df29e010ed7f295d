/*
 * A GridView that ignores its parent's height limit and measures every row, so it takes its full
 * content height inside a scrolling parent.
 */
package com.velvadex.eyeguards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的网格：高度随内容展开，放在列表条目里
 */
public class GeekGridView extends GridView {

    public GeekGridView(Context context) {
        super(context);
    }

    public GeekGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeekGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits the size bits of a MeasureSpec, whose top
        // two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
