/*
 * Delivers a tick to a listener about once a second on the thread whose looper the handler uses
 * while running. A daemon Timer thread posts message 1 each second; the handler drops it when
 * paused or when no listener is set, so pause silences ticks without stopping the timer. destroy
 * cancels the timer for good.
 */
package com.velvadex.eyeguards.Services;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class Ticker {
    private boolean running = false;
    private TickListener listener;
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the Ticker and runs onTick there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                if (listener != null && running){
                    listener.onTick();
                }
            }
        }
    };

    /**
     * true makes the timer thread a daemon, so it does not keep the process alive on its own.
     */
    private Timer timer = new Timer(true);

    private TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    public void destroy(){
        // A cancelled Timer cannot schedule again, so start after destroy throws
        // IllegalStateException.
        timer.cancel();
    }

    public void pause(){
        running = false;
    }

    public void resume(){
        running = true;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void start(){
        running = true;
        // First tick at once, then each 1000 ms measured from the previous run, not at fixed rate.
        timer.schedule(tickTask,0,1000);
    }

    public interface TickListener{
        void onTick();
    }

}
