/*
 * Inflates a replay tip into this frame and forwards a click on its replay button to a
 * ReplayTipListener, if one has been set.
 */
package com.aliyun.vodplayerview.tips.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velvadex.eyeguards.R;

/**
 * 播放结束后的重播提示
 */
public class ReplayTipView extends FrameLayout {

    private ReplayTipListener listener = null;

    public interface ReplayTipListener {
        void onReplay();
    }

    public ReplayTipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alivc_tip_replay, this, true);
        findViewById(R.id.alivc_tip_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplay();
                }
            }
        });
    }

    /**
     * Overloads View.setOnClickListener rather than replacing it; only the replay button's click
     * reaches this listener, and passing null turns forwarding off.
     */
    public void setOnClickListener(ReplayTipListener listener) {
        this.listener = listener;
    }
}
