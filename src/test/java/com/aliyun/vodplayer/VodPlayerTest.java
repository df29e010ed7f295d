/*
 * Exercises the VOD player library against a local VodCloudServer under Robolectric. It covers
 * play auth, key pair and local-file playback, quality switching, downloads with their saved list,
 * request signing, and the tip view. setUp starts the server, points HttpClientUtil at it, and
 * registers listeners that append named events to one synchronized list. Tests wait on that list
 * with await, which keeps draining the main looper because callbacks are queued there. tearDown
 * releases the player and stops the server after each test.
 */
package com.aliyun.vodplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.aliyun.vodplayer.auth.SignedUrlBuilder;
import com.aliyun.vodplayer.core.PlayInfoSelector;
import com.aliyun.vodplayer.core.VodPlayer;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfo;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfoList;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.utils.HttpClientUtil;
import com.aliyun.vodplayerview.tips.PopupManager;
import com.aliyun.vodplayerview.tips.VodTipView;
import com.velvadex.eyeguards.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import vodcloud.VodCloudServer;

@RunWith(RobolectricTestRunner.class)
public class VodPlayerTest {

    private VodCloudServer cloud;
    private VodPlayer player;
    private Application app;
    /**
     * Synchronized because library callbacks may add to it from other threads while the test
     * thread reads it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = VodCloudServer.start();
        // Points the library's HTTP requests at the local server's address.
        HttpClientUtil.setBaseUrl(cloud.getBaseUrl());
        player = new VodPlayer(app);
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override public void onPrepared() { events.add("prepared"); }
        });
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override public void onFirstFrameStart() { events.add("firstFrame"); }
        });
        player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override public void onSeekComplete() { events.add("seek"); }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override public void onError(int code, int extra, String msg) { events.add("error " + code + " " + msg); }
        });
        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override public void onChangeQualitySuccess(String quality) { events.add("quality " + quality); }
            @Override public void onChangeQualityFail(int code, String msg) { events.add("qualityFail " + code); }
        });
    }

    @After
    public void tearDown() {
        player.release();
        cloud.stop();
    }

    /**
     * Checks the condition every 10 ms for up to 5 seconds, running queued main-looper tasks
     * between checks. On timeout it fails and lists the events seen so far.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out, events: " + events);
            }
            // Main-thread tasks queued by the library run only when the looper is idled here.
            // Without this, no listener posted there would fire.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void awaitEvent(final String event) throws Exception {
        await(new Callable<Boolean>() {
            @Override public Boolean call() { return events.contains(event); }
        });
    }

    /**
     * The secret decides whether the server accepts the signature. The download test passes a null
     * quality and then gets every quality listed.
     */
    private AliyunDataSource keyPairSource(String secret, String quality) {
        AliyunDataSource.AliyunDataSourceBuilder builder = new AliyunDataSource.AliyunDataSourceBuilder(app);
        builder.setVideoId("v-eye-relax");
        builder.setAccessKeyId("eyeguards-app-id");
        builder.setAccessKeySecret(secret);
        builder.setPlayKey("eyeguards-play-key");
        builder.setQuality(quality);
        return builder.build();
    }

    @Test
    public void playsByPlayAuth() throws Exception {
        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        builder.setVid("v-eye-relax");
        // The play auth is issued by the server for the same video id the builder names.
        builder.setPlayAuth(cloud.issuePlayAuth("v-eye-relax"));
        builder.setQuality("SD");
        player.setAuthInfo(builder.build());
        player.prepareAsync();
        awaitEvent("prepared");
        assertEquals(IAliyunVodPlayer.PlayerState.Prepared, player.getPlayerState());

        player.start();
        awaitEvent("firstFrame");
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        player.start();
        assertEquals("SD", player.getCurrentQuality());
        // The server's video lasts 120000 ms, and its qualities are listed in FD, SD, HD order.
        assertEquals(120000, player.getDuration());
        assertEquals("眼部放松操", player.getMediaInfo().getTitle());
        assertEquals(120000, player.getMediaInfo().getDuration());
        assertEquals("[FD, SD, HD]", player.getMediaInfo().getQualities().toString());
    }

    @Test
    public void playsByKeyPairAndRefusesABadSignature() throws Exception {
        player.setDataSource(keyPairSource("wrong-secret", "HD"));
        player.prepareAsync();
        // A wrong secret fails with code 601 and the server's message. The same player then
        // prepares with the right secret, so one error does not leave it unusable.
        awaitEvent("error 601 SignatureDoesNotMatch");

        player.setDataSource(keyPairSource("eyeguards-app-secret", "HD"));
        player.prepareAsync();
        awaitEvent("prepared");
        assertEquals("HD", player.getCurrentQuality());
        assertEquals("v-eye-relax", player.getMediaInfo().getVideoId());
    }

    @Test
    public void noNamedQualityTakesTheOnlyOriginalStreamAndAnEmptyListGivesNone() {
        PlayInfo original = new PlayInfo();
        original.setUrl("https://vod.example/S00000001-100000/lesson.mp4");
        original.setFormat("mp4");
        // With no quality asked for, the only stream in the list is picked. An empty list gives
        // null.
        assertEquals(original, new PlayInfoSelector(new PlayInfoList(Collections.singletonList(original)), "").getPlayInfo(null, false));
        assertNull(new PlayInfoSelector(new PlayInfoList(new ArrayList<PlayInfo>()), "").getPlayInfo(null, false));
    }

    @Test
    public void playsALocalFile() throws Exception {
        File file = new File(app.getFilesDir(), "lesson.mp4");
        FileOutputStream out = new FileOutputStream(file);
        // The file holds 1 KiB of zeros, and the media title is taken from the file name.
        out.write(new byte[1024]);
        out.close();
        AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        builder.setSource(file.getAbsolutePath());
        player.setLocalSource(builder.build());
        player.prepareAsync();
        awaitEvent("prepared");
        player.start();
        awaitEvent("firstFrame");
        assertEquals(IAliyunVodPlayer.PlayerState.Started, player.getPlayerState());
        assertEquals("lesson.mp4", player.getMediaInfo().getTitle());
    }

    @Test
    public void qualitySwitchKeepsThePosition() throws Exception {
        player.setDataSource(keyPairSource("eyeguards-app-secret", "SD"));
        player.prepareAsync();
        awaitEvent("prepared");
        player.start();
        // Waiting for the seek to finish makes 30000 ms a known position before the switch.
        player.seekTo(30000);
        awaitEvent("seek");

        player.changeQuality("HD");
        awaitEvent("quality HD");
        // After the switch the position must reach at least 30000 and stay under 40000. This shows
        // playback resumed near the seek point and did not restart from zero.
        await(new Callable<Boolean>() {
            @Override public Boolean call() { return player.getCurrentPosition() >= 30000; }
        });
        assertTrue(player.getCurrentPosition() < 40000);
        assertEquals("HD", player.getCurrentQuality());
        assertEquals(IAliyunVodPlayer.PlayerState.Started, player.getPlayerState());
    }

    @Test
    public void downloadsAndKeepsTheList() throws Exception {
        final List<AliyunDownloadMediaInfo> prepared = new ArrayList<AliyunDownloadMediaInfo>();
        AliyunDownloadManager manager = AliyunDownloadManager.getInstance(app);
        String dir = new File(app.getFilesDir(), "offline").getAbsolutePath();
        manager.setDownloadDir(dir);
        AliyunDownloadManager.AliyunDownloadInfoListener listener = new AliyunDownloadManager.AliyunDownloadInfoListener() {
            @Override public void onPrepared(List<AliyunDownloadMediaInfo> infos) { prepared.addAll(infos); events.add("prepared"); }
            @Override public void onStart(AliyunDownloadMediaInfo info) { events.add("start"); }
            @Override public void onProgress(AliyunDownloadMediaInfo info, int percent) { events.add("progress"); }
            @Override public void onStop(AliyunDownloadMediaInfo info) { events.add("stop"); }
            @Override public void onCompletion(AliyunDownloadMediaInfo info) { events.add("complete"); }
            @Override public void onError(AliyunDownloadMediaInfo info, int code, String msg) { events.add("error " + code); }
            @Override public void onWait(AliyunDownloadMediaInfo info) { events.add("wait"); }
            @Override public void onUnfinished(List<AliyunDownloadMediaInfo> infos) { events.add("unfinished"); }
        };
        manager.addDownloadInfoListener(listener);
        try {
            // With no quality set, preparation lists all three qualities, FD first.
            manager.prepareDownloadMedia(keyPairSource("eyeguards-app-secret", null));
            awaitEvent("prepared");
            assertEquals(3, prepared.size());
            AliyunDownloadMediaInfo info = prepared.get(0);
            assertEquals("FD", info.getQuality());
            assertEquals("眼部放松操", info.getTitle());

            manager.startDownloadMedia(info);
            awaitEvent("complete");
            // Only the first three events are checked, in prepare, start, progress order; any
            // further progress events come before complete.
            assertEquals("[prepared, start, progress]", events.subList(0, 3).toString());
            // The saved file must be exactly 40960 bytes, i.e. 40 KiB.
            assertEquals(40960, new File(info.getSavePath()).length());

            // After the same directory is set again, the list read back must hold the one finished
            // item, at 100 percent, with the same path.
            manager.setDownloadDir(dir);
            List<AliyunDownloadMediaInfo> saved = manager.getDownloadMediaInfos();
            assertEquals(1, saved.size());
            assertEquals(AliyunDownloadMediaInfo.Status.Complete, saved.get(0).getStatus());
            assertEquals(100, saved.get(0).getProgress());
            assertEquals(info.getSavePath(), saved.get(0).getSavePath());
        } finally {
            // The manager comes from getInstance, so the listener is removed even when an
            // assertion fails.
            manager.removeDownloadInfoListener(listener);
        }
    }

    @Test
    public void signsByTheCheckedVector() {
        // Keys go in unsorted insertion order. The expected URL lists them sorted, so the builder
        // must sort them itself.
        Map<String, String> common = new LinkedHashMap<String, String>();
        common.put("Format", "JSON");
        common.put("Version", "2017-03-21");
        common.put("AccessKeyId", "testid");
        common.put("SignatureMethod", "HMAC-SHA1");
        common.put("Timestamp", "2017-01-01T00:00:00Z");
        common.put("SignatureVersion", "1.0");
        common.put("SignatureNonce", "n-1");
        // The value holds a space, * and ~. The expected URL encodes them as %20 and %2A, leaves ~
        // as is, turns the timestamp's colons into %3A, and appends Signature last.
        Map<String, String> params = Collections.singletonMap("VideoId", "vid 1*~");
        assertEquals("http://127.0.0.1:8080/?AccessKeyId=testid&Format=JSON&SignatureMethod=HMAC-SHA1"
                        + "&SignatureNonce=n-1&SignatureVersion=1.0&Timestamp=2017-01-01T00%3A00%3A00Z&Version=2017-03-21"
                        + "&VideoId=vid%201%2A~&Signature=4rW4ErLf4%2BId4bJl4UlWFgBCcO0%3D",
                new SignedUrlBuilder("testid", "testsecret").buildSignedUrl("http://127.0.0.1:8080/", "GET", common, params));
    }

    @Test
    public void tipsReportClicksAndTheSeekPopupGivesTheTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VodTipView tips = new VodTipView(activity);
        activity.setContentView(tips);
        tips.setOnTipClickListener(new VodTipView.TipClickListener() {
            @Override public void onContinuePlay() { events.add("continue"); }
            @Override public void onReplay() { events.add("replay"); }
            @Override public void onStopPlay() { events.add("stop"); }
            @Override public void onRetryPlay() { events.add("retry"); }
        });
        // The retry text must show the message followed by code 504 in brackets; extra 2 does not
        // appear.
        tips.showRetryTip(504, 2, "视频无效");
        assertEquals("视频无效（错误码 504）", ((TextView) tips.findViewById(R.id.alivc_tip_retry_msg)).getText().toString());
        tips.findViewById(R.id.alivc_tip_retry).performClick();
        tips.showReplayTip();
        tips.findViewById(R.id.alivc_tip_replay).performClick();
        // Only the retry and replay buttons were clicked, so exactly those two callbacks ran, in
        // that order.
        assertEquals("[retry, replay]", events.toString());

        PopupManager popups = new PopupManager(activity);
        // dismissProgressPopup must return 120000, the duration, after an update that carried
        // 150000.
        popups.showProgressPopup(tips, 120000);
        popups.updateProgress(30000, 150000, 120000);
        assertEquals(120000, popups.dismissProgressPopup());
    }
}
