/*
 * Inflates a loading tip into this frame and rewrites its percent text on each setPercent call by
 * formatting the value into the alivc_tip_loading string.
 */
package com.aliyun.vodplayerview.tips.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvadex.eyeguards.R;

/**
 * 加载中提示，带百分比
 */
public class LoadingTipView extends FrameLayout {

    private TextView percentView;

    public LoadingTipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alivc_tip_loading, this, true);
        percentView = (TextView) findViewById(R.id.alivc_tip_loading_percent);
    }

    public void setPercent(int percent) {
        // The value goes in unchecked as the format argument, so keeping it in range is up to the
        // caller.
        percentView.setText(getContext().getString(R.string.alivc_tip_loading, percent));
    }
}
