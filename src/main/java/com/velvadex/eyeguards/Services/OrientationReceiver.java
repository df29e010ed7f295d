/*
 * Turns configuration-change broadcasts into portrait or landscape calls on a listener. The
 * orientation is read from the context given at construction, not the one passed to onReceive, and
 * broadcasts with any other action are ignored.
 */
package com.velvadex.eyeguards.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

public class OrientationReceiver extends BroadcastReceiver{
    private Context context;
    private OrientationListener listener;

    public OrientationReceiver(@NonNull Context context, @NonNull OrientationListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)){
            int orientation = this.context.getResources().getConfiguration().orientation;
            // Any orientation other than portrait, including an undefined one, is reported as
            // landscape.
            if (orientation == Configuration.ORIENTATION_PORTRAIT){
                listener.onPortrait();
            }else {
                listener.onLandscape();
            }
        }
    }

    public interface OrientationListener{
        void onPortrait();
        void onLandscape();
    }
}
