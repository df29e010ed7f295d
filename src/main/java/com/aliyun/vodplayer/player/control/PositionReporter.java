/*
 * Supplies StatsReporter with PlayerController's data: the player's current position, or 0 while
 * there is no player, and stat values read through getPropertyLong with the caller's default.
 */
package com.aliyun.vodplayer.player.control;

import android.content.Context;

/**
 * 上传当前的播放位置信息
 */
class PositionReporter extends StatsReporter {
    final PlayerController owner;

    PositionReporter(PlayerController owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public int getPosition() {
        if (owner.player != null) {
            return owner.player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getStat(int statId, long defaultValue) {
        return owner.getPropertyLong(statId, defaultValue);
    }
}
