/*
 * Starts the given activity class with an intent whose extras carry a video's fields under the
 * same keys JsonParser reads from the server, such as subject, o_id and r_price.
 */
package com.velvadex.eyeguards.d.keyboard;

import android.content.Context;
import android.content.Intent;

import com.velvadex.eyeguards.model.VideoInfo;

public class VideoLauncher {
    public static void startVideoActivity(Context context, Class<?> cls, VideoInfo videoInfo) {
        Intent intent = new Intent(context, cls);
        intent.setAction("play_video");
        intent.putExtra("subject", videoInfo.subject);
        intent.putExtra("o_id", videoInfo.orderId);
        intent.putExtra("could_play", videoInfo.couldPlay);
        intent.putExtra("cover_url", videoInfo.coverUrl);
        intent.putExtra("id", videoInfo.id);
        intent.putExtra("c_times", videoInfo.times);
        intent.putExtra("body", videoInfo.body);
        intent.putExtra("price", videoInfo.price);
        intent.putExtra("r_price", videoInfo.rPrice);
        // FLAG_ACTIVITY_NEW_TASK lets this call work from a Context that is not an Activity, such
        // as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
