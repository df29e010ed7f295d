/*
 * Inflates an error tip into this frame. setRetryInfo fills its message line, and a click on the
 * retry button is forwarded to a RetryTipListener when one is set.
 */
package com.aliyun.vodplayerview.tips.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvadex.eyeguards.R;

/**
 * 出错提示，带重试按钮
 */
public class RetryTipView extends FrameLayout {

    /**
     * Null until setOnClickListener(RetryTipListener) is called; retry clicks are ignored until
     * then.
     */
    private RetryTipListener listener = null;
    private TextView msgView;

    public interface RetryTipListener {
        void onRetry();
    }

    public RetryTipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alivc_tip_retry, this, true);
        msgView = (TextView) findViewById(R.id.alivc_tip_retry_msg);
        findViewById(R.id.alivc_tip_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    public void setOnClickListener(RetryTipListener listener) {
        this.listener = listener;
    }

    public void setRetryInfo(int code, int extra, String msg) {
        // The text is the alivc_tip_retry_msg resource formatted with msg as the first argument
        // and code as the second.
        msgView.setText(getContext().getString(R.string.alivc_tip_retry_msg, msg, code));
    }
}
