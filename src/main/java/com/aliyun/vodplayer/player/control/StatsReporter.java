/*
 * Runs a ReportTask right away and then every 30 seconds on one background thread. Subclasses
 * supply the position and stat values the task reads.
 */
package com.aliyun.vodplayer.player.control;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 数据上传汇报，本事件汇报的方式，主要是进行定时任务处理
 * 这里声明了一个抽象类，具体的定时任务，由这个类型的实现来完成
 * 上报的数据源，也由这个实现类来处理，这个类只负责定时调用
 */
public abstract class StatsReporter {

    Context context;
    private ScheduledExecutorService executor;

    public StatsReporter(Context context){
        this.context = context;
    }

    /**
     * 启动上报任务
     */
    public void startReporting() {
        // A new executor is made only when none exists or the old one was shut down, so start
        // works again after stop.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }

        // Each call schedules one more task, so starting twice without stopping makes two tasks
        // run every period.
        executor.scheduleAtFixedRate(
                new ReportTask(this),//任务
                0,//延迟
                30 * 1000,//周期
                TimeUnit.MILLISECONDS);//时间单位
    }

    /**
     * 停止上报任务
     */
    public void stopReporting() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 获取当前的位置
     * @return 当前的位置
     */
    public abstract int getPosition() ;

    /**
     * 获取当前播放器状态汇报信息
     */
    public abstract long getStat(int statId, long defaultValue) ;
}
