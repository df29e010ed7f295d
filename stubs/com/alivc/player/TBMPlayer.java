// Stand-in for the Alivc native player (com.alivc.player.TBMPlayer), which is not on Maven Central.
// A plain player with no decoder or renderer: prepare checks that the source can be read (http(s) URL
// or file) and learns its duration, a clock stands for playback, and every event is reported through
// IPlayingHandler.onStatus with the native status codes the library reads:
//   1,20 / 1,21 buffering start / end; 3,3 prepared; 3,2,x prepare error (6 no source, 2 unreachable);
//   8 first frame; 2,17 seek complete; 2,18,1 completion;
//   9,26,13|12|14,url download start / complete / stop; 9,24,0,{"url","progress"} download percent;
//   9,25,1|2|11,url download error (network, invalid stream, bad save path).
// The key helpers are plain (no DRM): encrypted streams are not supported by this stand-in.
package com.alivc.player;

import android.util.Base64;
import android.view.Surface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class TBMPlayer {

    private final IPlayingHandler handler;
    private Surface surface;
    private int duration;
    private int position;
    private long playStart = -1;
    private boolean paused;
    private boolean firstFrame;
    private final Timer timer = new Timer(true);
    private TimerTask completion;
    private final Set<String> stopped = Collections.synchronizedSet(new HashSet<String>());

    public TBMPlayer(Surface surface, IPlayingHandler handler) {
        this.surface = surface;
        this.handler = handler;
    }

    public static String getClientRand() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getEncryptRand(String rand) {
        return Base64.encodeToString(rand.getBytes(), Base64.NO_WRAP);
    }

    public static String getKey(String rand, String keyId, String keyData) {
        return keyId + ":" + keyData;
    }

    public static int getCircleCount(String rand, String keyId, String playKeyData) {
        return 10;
    }

    private void report(int what, int arg1, int arg2, String data) {
        handler.onStatus(what, arg1, arg2, data);
    }

    public int prepare(final String url, int start, int mode, String key, int circleCount) {
        synchronized (this) {
            stopClock();
            position = 0;
            duration = 0;
            paused = false;
            firstFrame = false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(1, 20, 0, null);
                int error = probe(url);
                report(1, 21, 0, null);
                if (error == 0) {
                    report(3, 3, 0, null);
                } else {
                    report(3, 2, error, null);
                }
            }
        }).start();
        return 0;
    }

    /** 0 when readable (duration learnt from X-Content-Duration, seconds), else the native sub-code. */
    private int probe(String url) {
        if (url == null || !url.startsWith("http")) {
            return url != null && new File(url.replace("file://", "")).isFile() ? 0 : 6;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            String seconds = connection.getHeaderField("X-Content-Duration");
            connection.disconnect();
            if (code != 200) {
                return 6;
            }
            synchronized (this) {
                duration = seconds == null ? 0 : (int) (Float.parseFloat(seconds) * 1000);
            }
            return 0;
        } catch (IOException e) {
            return 2;
        }
    }

    public synchronized void start() {
        paused = false;
        if (playStart >= 0) {
            return;
        }
        playStart = System.currentTimeMillis();
        scheduleCompletion();
        if (!firstFrame) {
            firstFrame = true;
            report(8, 0, 0, null);
        }
    }

    public synchronized void resume() {
        start();
    }

    public synchronized void pause(int timeout) {
        stopClock();
        paused = true;
    }

    public synchronized boolean paused() {
        return paused;
    }

    public synchronized int stop() {
        stopClock();
        position = 0;
        paused = false;
        firstFrame = false;
        return 0;
    }

    public synchronized void seek_to(int ms) {
        boolean playing = playStart >= 0;
        stopClock();
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        if (playing) {
            playStart = System.currentTimeMillis();
            scheduleCompletion();
        }
        report(2, 17, 0, null);
    }

    private void stopClock() {
        position = getCurrentPosition();
        playStart = -1;
        if (completion != null) {
            completion.cancel();
            completion = null;
        }
    }

    private void scheduleCompletion() {
        if (duration <= 0) {
            return;
        }
        completion = new TimerTask() {
            @Override
            public void run() {
                synchronized (TBMPlayer.this) {
                    if (completion != this) {
                        return;
                    }
                    stopClock();
                    position = duration;
                }
                report(2, 18, 1, null);
            }
        };
        timer.schedule(completion, Math.max(0, duration - position));
    }

    public synchronized int getCurrentPosition() {
        if (playStart < 0) {
            return position;
        }
        long now = position + System.currentTimeMillis() - playStart;
        return (int) (duration > 0 ? Math.min(now, duration) : now);
    }

    public synchronized int getTotalDuration() {
        return duration;
    }

    /**
     * Reports the whole duration as buffered as soon as the duration is known, unlike a real
     * player, which reports how far it has actually buffered.
     */
    public synchronized int getBufferPosition() {
        return duration;
    }

    /**
     * Always 0 in this stub, since no frame is ever decoded; a real player reports the decoded
     * video's width and height.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public long getPropertyLong(int key, long defValue) {
        return defValue;
    }

    public synchronized void release() {
        stopClock();
        timer.cancel();
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void releaseVideoSurface() {
        surface = null;
    }

    public void setSurfaceChanged() {
    }

    public void enableNativeLog() {
    }

    public void disableNativeLog() {
    }

    public void setDownloadPath(String path) {
    }

    public void setDownloadPwd(String password) {
    }

    /** Copies the stream to destPath on a worker thread, reporting start, percent and the end. */
    public void startDownloadMedia(final String url, String key, int cycleCount, final String destPath) {
        stopped.remove(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(9, 26, 13, url);
                try {
                    long total;
                    InputStream in;
                    if (url.startsWith("http")) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        if (connection.getResponseCode() != 200) {
                            report(9, 25, 2, url);
                            return;
                        }
                        total = connection.getContentLength();
                        in = connection.getInputStream();
                    } else {
                        total = new File(url).length();
                        in = new FileInputStream(url);
                    }
                    OutputStream out;
                    try {
                        out = new FileOutputStream(destPath);
                    } catch (FileNotFoundException e) {
                        in.close();
                        report(9, 25, 11, url);
                        return;
                    }
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (stopped.remove(url)) {
                            in.close();
                            out.close();
                            report(9, 26, 14, url);
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        JSONObject progress = new JSONObject();
                        progress.put("url", url);
                        progress.put("progress", total > 0 ? (int) (done * 100 / total) : 0);
                        report(9, 24, 0, progress.toString());
                    }
                    in.close();
                    out.close();
                    report(9, 26, 12, url);
                } catch (IOException e) {
                    report(9, 25, 1, url);
                } catch (JSONException e) {
                    report(9, 25, 2, url);
                }
            }
        }).start();
    }

    public void stopDownloadMedia(String url) {
        stopped.add(url);
    }
}
