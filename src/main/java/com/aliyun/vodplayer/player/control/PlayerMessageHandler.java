/*
 * Runs PlayerController commands one message at a time on the thread of the looper it is given.
 * msg.what chooses the inner action, and unknown codes are ignored.
 */
package com.aliyun.vodplayer.player.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PlayerMessageHandler extends Handler {

    final PlayerController owner;

    PlayerMessageHandler(PlayerController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.innerPrepare();
                break;
            case 2:
                owner.innerPlay();
                break;
            case 3:
                owner.innerResume();
                break;
            case 4:
                owner.innerPause();
                break;
            case 9:
                owner.innerStop();
                break;
            case 5:
                owner.innerDestroy();
                // Quitting the looper after destroy ends this thread's message loop, so messages
                // sent later are not handled.
                getLooper().quit();
                break;
            case 6:
                // For seeks, the target position travels in arg1.
                int seekPosition = msg.arg1;
                owner.seekTo(seekPosition);
                break;
            default:
                break;
        }
    }
}
