/*
 * Drives the training screens in Robolectric against two local servers started before each test:
 * the app's backend, whose tables tests seed and whose actions they can wrap, and a video cloud
 * that the player library's HTTP client is pointed at. Tests build activities, lay lists out by
 * hand until a text appears, and read results from the views, started intents, toasts, the
 * player's state or the backend's tables. Failures are made by switching the app's API base to a
 * path that does not answer, or by wrapping a backend action so one request fails.
 */
package com.velvadex.eyeguards.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aliyun.vodplayer.core.VodPlayer;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.utils.HttpClientUtil;
import com.velvadex.eyeguards.MainActivity;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Services.DownloadService;
import com.velvadex.eyeguards.TestSupport;
import com.velvadex.eyeguards.constants.AppConfig;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;
import vodcloud.VodCloudServer;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /**
     * Seeded app backend: tests add rows with table(...).put, look rows up with find, and replace
     * actions with on(...).
     */
    private BackendServer backend;
    private VodCloudServer cloud;

    @Before
    public void start() throws Exception {
        backend = TestSupport.backend();
        cloud = VodCloudServer.start();
        // Points the player library's HTTP client at the local cloud started above, so the play
        // and download requests in these tests go to it.
        HttpClientUtil.setBaseUrl(cloud.getBaseUrl());
    }

    @After
    public void stop() {
        backend.stop();
        cloud.stop();
        // the download manager is one per process: the service's listener must not outlive this test
        ReflectionHelpers.<List<?>>getField(AliyunDownloadManager.getInstance(RuntimeEnvironment.getApplication()), "listeners").clear();
    }

    /** The first view under root that shows this text, or null. */
    private static View find(View root, String text) {
        // Depth-first, each parent before its children: the first TextView (or subclass) whose
        // whole text equals the given one wins, and partial matches do not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the list out (frames run, so bound rows fill in) until a row shows the text. */
    private static void waitShown(final View root, final String text) throws Exception {
        TestSupport.waitForFrames(() -> {
            // RecyclerView binds rows only while it lays out, so each check measures and lays the
            // tree out at 480 by 4000 pixels before searching; the tall height lets many rows bind
            // at once, and a row bound after a late reply is found on a later check.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 4000);
            return find(root, text) != null;
        });
    }

    /** Free trainings named prefix1..prefixN in the category, listed in the group too. */
    private void addTrainings(String prefix, String category, String group, int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            // Each row takes the table's next id, points at the cloud's free v-eye-relax video and
            // belongs to exactly one group; for example prefix 每日练习 with count 10 adds 每日练习1
            // through 每日练习10.
            backend.table("trainings").put(new JSONObject().put("id", backend.nextId("trainings", "id")).put("subject", prefix + i).put("body", "")
                    .put("o_id", "v-eye-relax").put("cover_url", "").put("c_times", "0").put("category", category)
                    .put("groups", new JSONArray().put(group)).put("price", "0").put("r_price", "0"));
        }
    }

    /** Down, every request fails as on a lost network; up, the backend answers again. */
    private void network(boolean up) {
        // A static field, so the switch affects every request made afterwards from any screen
        // until it is switched back.
        AppConfig.API_URL = backend.base + (up ? "/api" : "/down");
    }

    /** The page loaded next fails; a tap on the failed load-more row asks again and brings the shown text. */
    private void nextPageFailsThenRetryShows(RecyclerView list, String shown) throws Exception {
        network(false);
        waitShown(list, "Load failed, tap to retry");
        // The network comes back before the tap, so the retried request is the one that succeeds;
        // with the two steps swapped the retry would fail again and the shown text would never
        // appear.
        network(true);
        find(list, "Load failed, tap to retry").performClick();
        waitShown(list, shown);
    }

    /** The training tab's pager with the given tab's page created, and that page's list. */
    private static RecyclerView trainingTab(MainActivity main, int tab) throws Exception {
        ((RadioButton) main.findViewById(R.id.RB_discover)).setChecked(true);
        // The pager and its adapter may not exist right after the check, so both are awaited
        // before use.
        TestSupport.waitFor(() -> main.findViewById(R.id.VP_discovery) != null && ((ViewPager) main.findViewById(R.id.VP_discovery)).getAdapter() != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.VP_discovery);
        pager.setCurrentItem(tab);
        // ViewPager creates its page fragments in populate, which onMeasure calls; measuring makes
        // the chosen page's fragment and view exist before getItem(tab).getView() is read.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.RV_recommend);
    }

    /** Pulls to refresh (the gesture's listener), then the user scrolls before the reply. */
    private static void refreshAndScroll(RecyclerView list) throws Exception {
        // Only 300 pixels tall, so the list holds more rows than fit and the later scrollBy has
        // content to move.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        TestSupport.pullToRefresh(list.getParent());
        // Callers then wait for the first page's item count, so a refresh reply that appended rows
        // instead of replacing them would fail them.
        list.scrollBy(0, 3000);
    }

    /** A training as the lists hand it to the video screen (training 6 plays the cloud's v-eye-relax). */
    private static ActivityController<VideoActivity> videoScreen(String id, String oId, String couldPlay, String price) {
        // price and r_price get the same value and could_play is passed as given, so a test can
        // tell the screen a paid video may play.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).setAction("play_video")
                .putExtra("subject", "眼保健操第一节").putExtra("o_id", oId).putExtra("could_play", couldPlay).putExtra("id", id)
                .putExtra("c_times", "18次").putExtra("body", "从基础的注视练习开始。").putExtra("price", price).putExtra("r_price", price);
        // Returned unstarted so a caller can stop between lifecycle steps, as the free-video test
        // does after create.
        return Robolectric.buildActivity(VideoActivity.class, intent);
    }

    private static VideoActivity openVideo(String id, String oId, String couldPlay, String price) {
        // setup runs create, start, postCreate, resume and visible in turn.
        return videoScreen(id, oId, couldPlay, price).setup().get();
    }

    private static IAliyunVodPlayer.PlayerState state(VideoActivity video) {
        // Reads VideoActivity's private player field by reflection, so renaming that field breaks
        // these tests at run time rather than at compile time.
        return ReflectionHelpers.<VodPlayer>getField(video, "player").getPlayerState();
    }

    @Test
    public void theTrainingTabShowsCategoriesWithTheirVideos() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.RB_discover)).setChecked(true);
        // Idling the main looper runs the work posted by the tab switch before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.TL_discover);
        // Tab titles come from the backend's categories, so their count is awaited rather than
        // read at once: three with the seeded data.
        TestSupport.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("眼保健操", tabs.getTabAt(0).getText().toString());
        assertEquals("精选专题", tabs.getTabAt(2).getText().toString());
        View page = main.findViewById(R.id.VP_discovery);
        // Waits for one category's video first, since rows bind only as replies arrive; the other
        // two are then checked directly.
        waitShown(page, "穴位按摩");
        assertTrue(find(page, "经典眼保健操") != null);
        assertTrue(find(page, "远近调节训练") != null);
    }

    @Test
    public void moreOpensTheCategoryListWhichPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.RB_discover)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.findViewById(R.id.VP_discovery);
        waitShown(page, "经典眼保健操");
        // The category title and its more button share a parent row, so the button is looked up
        // under the title's parent.
        View header = (View) find(page, "经典眼保健操").getParent();
        header.findViewById(R.id.more).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // here and built into the list screen by hand below.
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(NewVideosActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("11", more.getStringExtra("category_id"));

        NewVideosActivity list = Robolectric.buildActivity(NewVideosActivity.class, more).setup().get();
        assertEquals("经典眼保健操", ((TextView) list.findViewById(R.id.TV_videos_title)).getText().toString());
        final RecyclerView videos = (RecyclerView) list.findViewById(R.id.RV_videos);
        // four on the first page, the fifth comes with the next page, then the end footer
        waitShown(videos, "眼保健操第三节");
        waitShown(videos, "没有更多了");
        // The end footer appears only once the second page has arrived with nothing after it: five
        // videos plus one footer row make six items.
        assertEquals(5 + 1, videos.getAdapter().getItemCount());
    }

    @Test
    public void aGroupListShowsTheGroupsVideosBySection() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosActivity.class)
                .putExtra("group", "massage").putExtra("zhName", "按摩");
        VideosActivity list = Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
        // The massage group's list must show two of its videos and never 眼部放松操.
        showsOnly(list.findViewById(R.id.RV_videos), "太阳穴按摩", "穴位按摩", "眼部放松操");
    }

    @Test
    public void aGroupListPageThatFailsIsAskedAgainOnRetry() throws Exception {
        addTrainings("每日练习", "2", "daily", 10); // a page of eight, then two
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosActivity.class)
                .putExtra("group", "daily").putExtra("zhName", "每日");
        final RecyclerView videos = (RecyclerView) Robolectric.buildActivity(VideosActivity.class, intent).setup().get().findViewById(R.id.RV_videos);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 1 + 8 + 1); // header, videos, load-more
        // Ten rows at eight a page leave 每日练习9 and 每日练习10 for page two, so both must arrive with
        // the single retried request.
        nextPageFailsThenRetryShows(videos, "每日练习10");
        assertTrue(find(videos, "每日练习9") != null);
    }

    @Test
    public void theFeaturedTabPagesAgainAfterAFailureAndRefreshes() throws Exception {
        addTrainings("专题练习", "41", "none", 4); // with the two seeded: a page of four, then two
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = trainingTab(main, 2);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 + 4 + 1); // banner, videos, load-more
        nextPageFailsThenRetryShows(list, "专题练习4");
        refreshAndScroll(list);
        // Before the refresh the list held the banner, all six videos and a footer; getting back
        // to 1 + 4 + 1 shows the refresh reply replaced the list with page one instead of adding
        // to it.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 + 4 + 1);
        waitShown(list, "视力提升第一课");
    }

    @Test
    public void aTabWithoutSubcategoriesPagesAndRefreshesFromItsFirstPage() throws Exception {
        addTrainings("放松练习", "2", "none", 10); // with the seeded one: a page of ten, then one
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = trainingTab(main, 1);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10 + 1); // videos, load-more
        nextPageFailsThenRetryShows(list, "放松练习10");
        refreshAndScroll(list);
        // Eleven videos plus the footer were listed before the refresh; returning to 10 + 1 means
        // page one replaced them.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        waitShown(list, "午间闭目放松");
    }

    @Test
    public void leavingBeforeTheRepliesArriveIsQuiet() throws Exception {
        FragmentManager tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager();
        for (boolean up : new boolean[] {false, true}) { // the training tab's categories fail, or come
            network(up);
            DiscoverFragment training = new DiscoverFragment();
            tabs.beginTransaction().add(R.id.FL_main, training).commitNow(); // asks for its categories
            tabs.beginTransaction().remove(training).commitNow(); // and is gone before they come
            // The wait lets the category reply or failure arrive, and idling runs whatever it
            // posted for the removed fragment; the test passes as long as nothing throws.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        synchronized (backend) { // the backend answers a request under its own lock: here, once the user has left
            videoScreen("6", "v-eye-relax", "1", "0").setup().pause().stop().destroy(); // before its comments come
        }
        // Once the lock is released the comments reply reaches the destroyed screen; the wait and
        // the idle deliver it, so any crash it causes fails the test.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list comes to show both texts and not the third. */
    private static void showsOnly(View list, String shown, String alsoShown, String notShown) throws Exception {
        waitShown(list, shown);
        assertTrue(find(list, alsoShown) != null);
        assertTrue(find(list, notShown) == null);
    }

    @Test
    public void myTrainingsListTheUsersOwn() throws Exception {
        // Stored before the screen is built, so its first request is made for user 1.
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putString("uid", "1");
        TrainActivity mine = Robolectric.buildActivity(TrainActivity.class).setup().get();
        showsOnly(mine.findViewById(R.id.RV_train), "晴明穴按摩", "眼部放松操", "远近调节训练");
    }

    @Test
    public void myTrainingsAskForAFailedPageAgainOnRetry() throws Exception {
        // Adds seven trainings, ids 4 to 10, to user 1's list so that it needs a second page.
        for (int id = 4; id <= 10; id++) backend.table("my_training").put(new JSONObject().put("uid", "1").put("t_id", String.valueOf(id)));
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putString("uid", "1");
        final BackendServer.Action real = TestSupport.action(backend, "getMyTraining");
        final List<String> pages = new CopyOnWriteArrayList<>();
        // Records each requested page and fails only the second request, passing every other one
        // to the real action; a CopyOnWriteArrayList because the handler and the test thread both
        // touch the list.
        backend.on("getMyTraining", form -> {
            pages.add(form.get("page"));
            return pages.size() == 2 ? BackendServer.fail("稍后再试") : real.run(form);
        });
        TrainActivity mine = Robolectric.buildActivity(TrainActivity.class).setup().get();
        View list = mine.findViewById(R.id.RV_train);
        waitShown(list, "Load failed, tap to retry");
        find(list, "Load failed, tap to retry").performClick();
        waitShown(list, "视力提升第二课"); // the ninth, the only one on page 2
        // Page 1, the failed page 2, then page 2 again: the retry repeats the failed page rather
        // than moving on to page 3.
        assertEquals(Arrays.asList("1", "2", "2"), pages);
    }

    @Test
    public void aFreeVideoPlaysThroughThePlayer() throws Exception {
        // Only create runs at first, so the title can be checked before the player starts and
        // before its reply is handled.
        ActivityController<VideoActivity> opening = videoScreen("6", "v-eye-relax", "1", "0").create();
        final TextView title = (TextView) opening.get().findViewById(R.id.TV_video_title);
        assertEquals("眼保健操第一节", title.getText().toString()); // before the player's reply is handled
        final VideoActivity video = opening.start().postCreate(null).resume().visible().get();
        TestSupport.waitFor(() -> state(video) == IAliyunVodPlayer.PlayerState.Started);
        assertEquals("眼保健操第一节", title.getText().toString()); // the tapped training's subject, not the cloud video's title
        VodPlayer player = ReflectionHelpers.getField(video, "player");
        // Lets playback run briefly, so the position read after pausing is above zero.
        Thread.sleep(100);
        // A tap on the video surface toggles between playing and paused.
        video.findViewById(R.id.SV_video).performClick();
        assertEquals(IAliyunVodPlayer.PlayerState.Paused, state(video));
        long paused = player.getCurrentPosition();
        assertTrue(paused > 0);
        video.findViewById(R.id.SV_video).performClick();
        assertEquals(IAliyunVodPlayer.PlayerState.Started, state(video));
        // Resuming continues from the paused position instead of starting again at zero.
        assertTrue(player.getCurrentPosition() >= paused);
        assertEquals(View.GONE, video.findViewById(R.id.TV_video_lock).getVisibility());
        assertEquals("眼保健操第一节", ((TextView) video.findViewById(R.id.TV_introduction_title)).getText().toString());
    }

    @Test
    public void aPaidVideoNotBoughtDoesNotPlay() throws Exception {
        VideoActivity locked = openVideo("2", "v-focus-train", "0", "6");
        TextView lock = (TextView) locked.findViewById(R.id.TV_video_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue(lock.getText().toString().contains("6 元"));
        // Gives any play attempt time to start and its posted work time to run, so the Idle state
        // below is not just a race with a pending start.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IAliyunVodPlayer.PlayerState.Idle, state(locked));

        // the backend refuses the key pair too, even when the screen is told it may play
        final VideoActivity forced = openVideo("2", "v-focus-train", "1", "6");
        final TextView refused = (TextView) forced.findViewById(R.id.TV_video_lock);
        // The lock appears only once the backend's refusal arrives, so it is awaited rather than
        // checked at once.
        TestSupport.waitFor(() -> refused.getVisibility() == View.VISIBLE);
        assertEquals("付费课程，购买后才能观看和下载", refused.getText().toString());
        assertEquals(IAliyunVodPlayer.PlayerState.Idle, state(forced));

        // and no free training plays the cloud video of a paid one
        Set<String> free = new HashSet<>(), paid = new HashSet<>();
        JSONArray trainings = backend.table("trainings");
        for (int i = 0; i < trainings.length(); i++) {
            ("0".equals(trainings.getJSONObject(i).getString("price")) ? free : paid).add(trainings.getJSONObject(i).getString("o_id"));
        }
        // retainAll keeps the o_ids that are both free and paid; any such id would let a free
        // training play a paid video.
        free.retainAll(paid);
        assertEquals(new HashSet<String>(), free);
    }

    @Test
    public void aCommentOnAVideoIsAddedAndListed() throws Exception {
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putString("uid", "1");
        VideoActivity video = openVideo("6", "v-eye-relax", "1", "0");
        ((ViewPager) video.findViewById(R.id.VP_video)).setCurrentItem(1);
        // Idling lets the comments page of the video pager be created before its input and send
        // button are used.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) video.findViewById(R.id.EET_comment)).setText("每天都练，眼睛舒服多了");
        video.findViewById(R.id.IV_send).performClick();
        TestSupport.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        waitShown(video.findViewById(R.id.RV_video_comment), "每天都练，眼睛舒服多了");
        // The comment is stored with father set to the training id from the intent, 6.
        assertEquals("6", backend.find("comments", "content", "每天都练，眼睛舒服多了").getString("father"));
    }

    @Test
    public void downloadPreparesAndCompletesIntoTheDownloadList() throws Exception {
        final AliyunDownloadManager manager = AliyunDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // Downloads are saved under the app's files directory, so the saved file can be measured
        // at the end.
        manager.setDownloadDir(new File(RuntimeEnvironment.getApplication().getFilesDir(), "download").getAbsolutePath());
        VideoActivity video = openVideo("6", "v-eye-relax", "1", "0");
        shadowOf(video).clearStartedServices(); // the application's own
        video.findViewById(R.id.LL_download).performClick();
        Intent download = shadowOf(video).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // Robolectric records the start instead of running the service, so the service is built
        // from the recorded intent; startCommand passes flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The download runs on other threads, so the test waits for exactly one entry whose status
        // is Complete.
        TestSupport.waitFor(() -> manager.getDownloadMediaInfos().size() == 1
                && manager.getDownloadMediaInfos().get(0).getStatus() == AliyunDownloadMediaInfo.Status.Complete);
        AliyunDownloadMediaInfo done = manager.getDownloadMediaInfos().get(0);
        assertEquals("v-eye-relax", done.getVid());
        // A nonzero file length shows that bytes were written, not only that the status changed.
        assertTrue(new File(done.getSavePath()).length() > 0);
    }

    @Test
    public void theIntroShareGoesToAndroidsShareSheet() throws Exception {
        Activity video = openVideo("6", "v-eye-relax", "1", "0");
        video.findViewById(R.id.LL_introduction_share).performClick();
        // Sharing opens a chooser that wraps the ACTION_SEND intent, so the send intent is read
        // from its EXTRA_INTENT.
        Intent chooser = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/site/download"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
