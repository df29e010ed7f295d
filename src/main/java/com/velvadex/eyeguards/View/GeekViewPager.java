/*
 * ViewPager whose paging can be locked: while locked it neither intercepts nor handles touches, so
 * they stay with its children or return to its parent.
 */
package com.velvadex.eyeguards.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GeekViewPager extends ViewPager {

    private boolean locked;

    public GeekViewPager(Context context) {
        super(context);
        locked = false;
    }

    public GeekViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        locked = false;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean status) {
        locked = status;
    }

    public void toggleLock() {
        locked = !locked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!locked)
            return super.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked)
            try {
                // An IllegalArgumentException from the platform's intercept logic is printed and
                // treated as not intercepting.
                return super.onInterceptTouchEvent(ev);
            } catch(IllegalArgumentException e) {
                // 拦截触摸事件时抛出的异常不再向上传递
                e.printStackTrace();
            }
        return false;
    }

}
