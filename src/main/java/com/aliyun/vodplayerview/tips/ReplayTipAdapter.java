/*
 * Forwards a ReplayTipView replay click to VodTipView's tipListener.onReplay, reading the listener
 * at click time and ignoring the click when none is set.
 */
package com.aliyun.vodplayerview.tips;

import com.aliyun.vodplayerview.tips.view.ReplayTipView;

class ReplayTipAdapter implements ReplayTipView.ReplayTipListener {
    final VodTipView tipView;

    ReplayTipAdapter(VodTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void onReplay() {
        if (tipView.tipListener != null) {
            tipView.tipListener.onReplay();
        }
    }
}
