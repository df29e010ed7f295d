/*
 * Forwards a RetryTipView retry click to VodTipView's tipListener.onRetryPlay, reading the
 * listener at click time and ignoring the click when none is set.
 */
package com.aliyun.vodplayerview.tips;

import com.aliyun.vodplayerview.tips.view.RetryTipView;

class RetryTipAdapter implements RetryTipView.RetryTipListener {
    final VodTipView tipView;

    RetryTipAdapter(VodTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void onRetry() {
        if (tipView.tipListener != null) {
            tipView.tipListener.onRetryPlay();
        }
    }
}
