/*
 * Tracks the player's current state, starting at Idle, and decides whether an action is allowed in
 * it. canPerform only checks and logs and never changes the state. Callers must call setState
 * themselves after acting, and setState is visible only inside this package.
 */
package com.aliyun.vodplayer.core;

import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.aliyun.vodplayer.utils.VcPlayerLog;

public class PlayerStateMachine {

    private static final String TAG = "PlayerStateMachine";

    private PlayerState state = PlayerState.Idle;

    /**
     * Returns whether the action is allowed from the current state, logging a warning when it is
     * refused and a debug line when it is allowed. Release is allowed in every state, and NoLimit
     * in every state except Error. For example, Pause from Paused returns false.
     */
    public boolean canPerform(Action action) {
        boolean ret = true;

        if (action == Action.Prepare) {
            ret = state == PlayerState.Idle || state == PlayerState.Stopped || state == PlayerState.ChangeQuality;
        } else if (action == Action.Start) {
            ret = state == PlayerState.Prepared || state == PlayerState.Paused;
        } else if (action == Action.Seek) {
            ret = state == PlayerState.Started || state == PlayerState.Paused;
        } else if (action == Action.ChangeQuality) {
            ret = state == PlayerState.Started || state == PlayerState.Paused;
        } else if (action == Action.Pause) {
            ret = state == PlayerState.Started;
        } else if (action == Action.Stop) {
            ret = state == PlayerState.Prepared || state == PlayerState.Started || state == PlayerState.Paused || state == PlayerState.ChangeQuality;
        } else if (action == Action.Release) {
            ret = true;
        } else if (action == Action.NoLimit) {
            ret = (state != PlayerState.Error);
        }

        if (!ret) {
            VcPlayerLog.w(TAG, "播放器无法在" + state + "状态下进行" + action + "的操作");
        } else {
            VcPlayerLog.d(TAG, "播放器进行" + action);
        }

        return ret;
    }

    void setState(PlayerState state) {
        this.state = state;
    }

    public PlayerState getState() {
        return state;
    }

    enum Action {
        Prepare, Start, Pause, Release, Stop, Seek, ChangeQuality, NoLimit
    }
}
