/*
 * RecyclerView that reports each change of its scroll offsets to one optional ScrollListener set
 * through setListener. The onScrollChanged override forwards the new and old horizontal and
 * vertical offsets unchanged. setOnScrollChangeListener only delegates to the superclass.
 */
package com.velvadex.eyeguards.core;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ObservableRecyclerView extends RecyclerView {

    private ScrollListener scrollListener;

    public interface ScrollListener {
        /**
         * The new and old scroll positions, as in View.onScrollChanged.
         */
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context,
                                  @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The null check lets the view scroll before setListener is called or after it is given
        // null, with no call made.
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void setOnScrollChangeListener(View.OnScrollChangeListener l) {
        super.setOnScrollChangeListener(l);
    }
}
