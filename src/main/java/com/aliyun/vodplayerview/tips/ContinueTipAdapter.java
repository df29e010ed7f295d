/*
 * Forwards the continue and stop clicks of a ContinueTipView to VodTipView's tipListener. The
 * field is read on each click, so a listener set later is used, and clicks are ignored while it is
 * null.
 */
package com.aliyun.vodplayerview.tips;

import com.aliyun.vodplayerview.tips.view.ContinueTipView;

class ContinueTipAdapter implements ContinueTipView.ContinueTipListener {
    final VodTipView tipView;

    ContinueTipAdapter(VodTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void onContinue() {
        if (tipView.tipListener != null) {
            tipView.tipListener.onContinuePlay();
        }
    }

    @Override
    public void onStop() {
        if (tipView.tipListener != null) {
            tipView.tipListener.onStopPlay();
        }
    }
}
