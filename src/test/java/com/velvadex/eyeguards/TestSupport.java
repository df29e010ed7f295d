package com.velvadex.eyeguards;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.velvadex.eyeguards.constants.AppConfig;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/** Starts the backend replacement for a test and waits for replies that NetHelper posts to the main thread. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A fresh backend on a free loopback port, with AppConfig pointed at it. */
    public static BackendServer backend() throws Exception {
        BackendServer server = new BackendServer();
        // API_URL is static: every request from now on goes to this server, and a restart on a new
        // port must set it again.
        AppConfig.API_URL = server.start();
        return server;
    }

    /** The action the backend has registered under this name, for a test that wraps it. */
    public static BackendServer.Action action(BackendServer backend, String name) {
        // Reads the private field "actions" by name; renaming it in BackendServer breaks this.
        return ReflectionHelpers.<Map<String, BackendServer.Action>>getField(backend, "actions").get(name);
    }

    /** Pulls this SwipeRefreshLayout to refresh: the gesture's listener runs. */
    public static void pullToRefresh(Object swipe) throws Exception {
        // Calls the private "mListener" directly, without the drag or the spinner.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall clock, not looper time: replies come from the server's own threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only what is due now, without moving the looper clock, so delayed posts do
            // not run here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Gives the server threads time to answer before the next check.
            Thread.sleep(10);
        }
    }

    /** Like waitFor, with the clock moving between checks: frames run, so layout passes and Glide's size wait go on. */
    public static void waitForFrames(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // 20 ms of looper time per check lets frame callbacks and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }
}
