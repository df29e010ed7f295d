/*
 * One reporting round run by StatsReporter's scheduler. It sends a position record and then a
 * player stats record, each with the reporter's context.
 */
package com.aliyun.vodplayer.player.control;

import com.aliyun.vodplayer.stats.PlayerStats;
import com.aliyun.vodplayer.stats.PositionStats;

/**
 * 定时上报任务
 */
class ReportTask implements Runnable {
    final StatsReporter owner;

    ReportTask(StatsReporter owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        PositionStats.Data position = new PositionStats.Data();
        // The interval of 30 matches the 30 * 1000 ms period that StatsReporter schedules this
        // task with.
        position.interval = 30;
        position.currentPosition = owner.getPosition();
        PositionStats.report(position, owner.context);

        PlayerStats.Data stat = new PlayerStats.Data();
        stat.renderingStart = owner.getStat(20011, 0);
        stat.bufferingCount = owner.getStat(20017, 0);
        PlayerStats.report(stat, owner.context);
    }

}
