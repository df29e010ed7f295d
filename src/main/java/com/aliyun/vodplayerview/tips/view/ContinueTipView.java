/*
 * Inflates a two-button tip into this frame and forwards each button's click to one
 * ContinueTipListener: the continue button calls onContinue and the stop button calls onStop.
 */
package com.aliyun.vodplayerview.tips.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velvadex.eyeguards.R;

/**
 * 继续播放/停止播放提示
 */
public class ContinueTipView extends FrameLayout {

    /**
     * Stays null until set; clicks that arrive before then are dropped by the null checks below.
     */
    private ContinueTipListener listener = null;

    public interface ContinueTipListener {
        void onContinue();

        void onStop();
    }

    public ContinueTipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alivc_tip_continue, this, true);
        findViewById(R.id.alivc_tip_continue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });
        findViewById(R.id.alivc_tip_stop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStop();
                }
            }
        });
    }

    /**
     * Overloads View.setOnClickListener with another parameter type, so it only sets the listener
     * the two buttons call; clicks on the frame itself are unaffected.
     */
    public void setOnClickListener(ContinueTipListener listener) {
        this.listener = listener;
    }
}
