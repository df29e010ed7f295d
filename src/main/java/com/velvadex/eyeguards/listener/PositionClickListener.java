/*
 * Forwards a view click to a shared callback together with the position fixed at construction, so
 * one callback can serve many rows and still tell which one was tapped.
 */
package com.velvadex.eyeguards.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    public interface OnItemClickCallback {
        void onItemClick(int position, View v);
    }

    final OnItemClickCallback callback;

    final int position;

    public PositionClickListener(OnItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position, v);
    }

}
