/*
 * ViewPager whose height follows the page registered for the current index, and whose swiping can
 * be turned off. addPage fills a position-to-view map. onMeasure measures that page at its natural
 * height and forces the pager to exactly that height, and setCurrentPage copies the last measured
 * height into the pager's layout params.
 */
package com.velvadex.eyeguards.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 自定义viewpager
 * 可以对viewpager 的 兄弟直接的高度进行优化（原来都是以最高的为默认）
 */
public class CustomerViewPager extends ViewPager {
    //从0 开始
    private int currentPage;//指定当前页
    /**
     * Lookups use the page index as key but are guarded only by the map size, so pages are
     * expected under keys 0 to size-1.
     */
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();
    private int pageHeight = 0;

    private boolean scrollable = true;

    /**
     * 是否可以翻页滑动
     */
    public boolean isScrollable() {
        return scrollable;
    }

    public void setCurrentPage(int currentPage){
        this.currentPage = currentPage;
        final int count = pageViews.size();
        if(count > currentPage){
            // The cast requires the parent to be a LinearLayout; pageHeight is still the height
            // from the previous measure.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            if(lp == null){
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
            }else{
                lp.height = pageHeight;
            }
            setLayoutParams(lp);
        }
    }

    public void addPage(View child, int position) {
        pageViews.put(position, child);
    }

    public CustomerViewPager(Context context) {
        super(context);
    }

    public CustomerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageViews.size();
        if(count > currentPage){
            View view = pageViews.get(currentPage);
            // An unspecified height spec lets the page report its full content height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pageHeight = view.getMeasuredHeight();
        }

        // When no page matches, the previous pageHeight, initially 0, is used.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While paging is off a drag that starts over a page's child stays with that child.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(scrollable) {
            return super.onTouchEvent(ev);
        } else {
            // Consuming the event without paging keeps the touch from passing to views behind.
            return true;
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
