/*
 * Robolectric tests for the home tab of MainActivity, each run against a fresh BackendServer from
 * TestSupport that the app's requests reach. Most tests set preferences or backend tables first,
 * then build MainActivity and find HomeFragment in the FL_main container. Because replies arrive
 * on other threads, the tests poll with TestSupport.waitFor or waitForFrames, or sleep and then
 * idle the main looper before asserting. Private state is read and reset with ReflectionHelpers.
 * The hold helper swaps a backend action for a counting one, which lets tests count reloads and
 * delay replies until after the tab is gone.
 */
package com.velvadex.eyeguards.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.velvadex.eyeguards.MainActivity;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Services.AppRuntimeService;
import com.velvadex.eyeguards.Services.PreferencesHelper;
import com.velvadex.eyeguards.Services.ScreenFilterService;
import com.velvadex.eyeguards.Services.WindowOverlay;
import com.velvadex.eyeguards.TestSupport;
import com.velvadex.eyeguards.Util.Adapter.SectionAdapter;
import com.velvadex.eyeguards.View.CircleSeekBarStyle1;
import com.velvadex.eyeguards.View.ColorTintView;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.model.SectionItem;
import com.velvadex.eyeguards.utils.location.LocationHelper;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Two stores are used: PreferencesHelper takes the context on every call, while prefs is a
     * PreferenceHelper instance. The dial test checks that both get the saved strength.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceHelper prefs = new PreferenceHelper(app);
    private BackendServer backend;
    /**
     * Counted only by the getWeather handler installed in aFixWithoutACitySendsNoWeatherRequest.
     */
    private int weatherRequests;

    /**
     * Each test gets its own backend, so tables filled by one test do not carry into the next.
     */
    @Before
    public void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private MainActivity main() {
        // setup() runs the activity through create, start and resume, so the home fragment and its
        // views exist when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.FL_main);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void touch(View view, int action, float x, float y) {
        // Down time 0 and meta state 0; the event goes through the view's normal dispatch, so the
        // dial's own touch handling decides the result.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void theDialSetsTheFilterStrengthSavesItAndTheSavedColourAndStrengthComeBack() throws Exception {
        // a fresh process: the application has started the services, which the system creates after it returned
        ReflectionHelpers.setStaticField(WindowOverlay.class, "instance", null);
        // Saved before the service starts, so the service has to read colour flag 1 and strength
        // 204 back from preferences.
        PreferencesHelper.putInt(app, "colorFlag", 1);
        PreferencesHelper.putInt(app, "progress", 204);
        // The application started these two services in this order; each getNextStartedService
        // call takes the next queued intent.
        assertEquals(ScreenFilterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(AppRuntimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Runs create and one start command by hand, as the system would; afterwards the overlay's
        // tint view must be attached to a window.
        ServiceController<ScreenFilterService> filter = Robolectric.buildService(ScreenFilterService.class).create().startCommand(0, 1);
        ColorTintView tint = ReflectionHelpers.getField(WindowOverlay.getInstance(), "view");
        assertTrue(tint.getParent() != null);

        MainActivity main = main();
        CircleSeekBarStyle1 dial = (CircleSeekBarStyle1) main.findViewById(R.id.CSB_home);
        // The tolerance of 1 allows for rounding between the saved value and the dial's position.
        // 204 of 255 is exactly the 0.80 asserted on the tint below.
        assertEquals(204, dial.getCurrentProgress(), 1);
        assertEquals(1, WindowOverlay.getInstance().getColorFlag());
        assertEquals(0.80f, (float) ReflectionHelpers.getField(tint, "progress"), 0.001f);

        // a drag ending left of the centre: three quarters of the sweep
        touch(dial, MotionEvent.ACTION_DOWN, 0, dial.getHeight() / 2f);
        touch(dial, MotionEvent.ACTION_UP, 0, dial.getHeight() / 2f);
        int progress = dial.getCurrentProgress();
        // A touch at x = 0 and half height ends at 191. The tint then reads 0.74, and that value
        // is saved under both keys.
        assertEquals(191, progress);
        assertEquals(0.74f, (float) ReflectionHelpers.getField(tint, "progress"), 0.001f);
        assertEquals(progress, PreferencesHelper.getInt(app, "progress", -1));
        assertEquals(progress, prefs.getInt("mask_alpha"));

        // Zeroes the tint so the next check shows that opening the home tab again puts the saved
        // strength back on the overlay.
        tint.setProgress(0);
        CircleSeekBarStyle1 again = (CircleSeekBarStyle1) main().findViewById(R.id.CSB_home);
        assertEquals(progress, again.getCurrentProgress(), 1);
        assertEquals(0.74f, (float) ReflectionHelpers.getField(tint, "progress"), 0.001f);
        // Destroying the service must detach the tint view from its window.
        filter.destroy();
        assertTrue(tint.getParent() == null);
        // a filter service that the system destroys before its start command, or after the add failed
        Robolectric.buildService(ScreenFilterService.class).create().destroy();
    }

    @Test
    public void theScreenTimeGrowsWithEachTickAndStartsAgainOnANewDay() throws Exception {
        // An old day and a large sum: if the service saw these as today's values, run_sum would
        // stay near 999999.
        prefs.putString("day", "2000-1-1");
        prefs.putLong("run_sum", 999999);
        // Waits for the write to land so the service reads the old values and not defaults.
        TestSupport.waitFor(() -> prefs.getLong("run_sum") == 999999);
        ServiceController<AppRuntimeService> counter = Robolectric.buildService(AppRuntimeService.class).create();
        Thread.sleep(300); // the counter's preferences are written on threads of their own
        // A sum below 5000 shows the service began a new count instead of adding to 999999. The
        // day is also rewritten to today's date in the default DateFormat.
        TestSupport.waitFor(() -> prefs.getLong("run_sum") < 5000);
        assertEquals(DateFormat.getDateInstance().format(new Date()), prefs.getString("day"));
        main(); // the home tab adds the ticks up from now on; before the new day is stored it could add to the old sum

        long before = prefs.getLong("run_sum");
        // After 1.5 seconds, a tick must raise the sum by at least 1500. The sum must still be far
        // below the old one, so time was not added on top of it.
        Thread.sleep(1500);
        counter.get().onTick();
        TestSupport.waitFor(() -> prefs.getLong("run_sum") >= before + 1500);
        assertTrue(prefs.getLong("run_sum") < 999999);
        counter.destroy();
    }

    @Test
    public void aFixWithACityFillsTheWeatherCard() throws Exception {
        MainActivity main = main();
        // An empty provider string and only a city set. The card's values come from the backend's
        // getWeather reply.
        AMapLocation fix = new AMapLocation("");
        fix.setCity("北京市");
        ((LocationHelper) ReflectionHelpers.getField(home(main), "locationHelper")).listener.onLocationChanged(fix);
        TestSupport.waitFor(() -> text(main, R.id.TV_weather).equals("晴"));
        assertEquals("18℃", text(main, R.id.TV_tem));
        assertEquals("空气优", text(main, R.id.TV_quality));
        assertEquals(View.VISIBLE, main.findViewById(R.id.TV_quality).getVisibility());
        assertEquals("PM2.5 35", text(main, R.id.TV_pm25));
        assertEquals("12~22℃", text(main, R.id.TV_temperature));
        assertEquals("北风3级", text(main, R.id.TV_wind));
    }

    @Test
    public void aFixWithoutACitySendsNoWeatherRequest() throws Exception {
        // Any getWeather request would raise the counter, so a count of 0 shows that no request
        // was sent.
        backend.on("getWeather", form -> {
            weatherRequests++;
            return BackendServer.fail("no city");
        });
        MainActivity main = main();
        ((LocationHelper) ReflectionHelpers.getField(home(main), "locationHelper")).listener.onLocationChanged(new AMapLocation(""));
        // The sleep and idle give any request and its reply time to arrive before the checks; the
        // card keeps its unknown-weather text.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, weatherRequests);
        assertEquals(app.getString(R.string.home_weather_unknown), text(main, R.id.TV_weather));
    }

    @Test
    public void signedInMyTrainingsFillTheFourSlotsAndOpenTheVideoWithItsCount() throws Exception {
        // Rows link user 1 to trainings 2, 5 and 6; with uid 1 stored, the home tab loads them
        // into its slots.
        for (String id : new String[]{"2", "5", "6"}) backend.table("my_training").put(new JSONObject().put("uid", "1").put("t_id", id));
        prefs.putString("uid", "1");
        MainActivity main = main();
        TestSupport.waitFor(() -> main.findViewById(R.id.RL_video_item_four).getVisibility() == View.VISIBLE);
        assertEquals("眼部放松操", text(main, R.id.TV_video_title_one));
        assertEquals("128次播放", text(main, R.id.TV_play_count_one));
        assertEquals("午间闭目放松", text(main, R.id.TV_video_title_four));
        assertEquals(View.VISIBLE, main.findViewById(R.id.TV_train_more).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.RL_mytrain_null).getVisibility());

        // The second slot's click carries that training's subject and play count to VideoActivity
        // under the play_video action.
        main.findViewById(R.id.RL_video_item_two).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("play_video", play.getAction());
        assertEquals("晴明穴按摩", play.getStringExtra("subject"));
        assertEquals("40次", play.getStringExtra("c_times"));
        main.findViewById(R.id.IV_plant).performClick();
        assertEquals(PlantActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotVideosLoadTheNextPageWhenTheListEnds() throws Exception {
        JSONArray trainings = backend.table("trainings");
        for (int i = 0; i < 25; i++) {
            // Each added row copies the first training with a new id and subject, making the list
            // long enough to need more than one page.
            trainings.put(new JSONObject(trainings.getJSONObject(0).toString()).put("id", "h" + i).put("subject", "热门" + i));
        }
        MainActivity main = main();
        SectionAdapter adapter = (SectionAdapter) ((RecyclerView) main.findViewById(R.id.RV_hot)).getAdapter();
        // Waits until the adapter shows one footer, then checks what had loaded by then: 27 video
        // rows, with headers skipped, and a page counter of 2.
        TestSupport.waitForFrames(() -> adapter.getFooterLayoutCount() == 1);
        int videos = 0;
        for (SectionItem item : ReflectionHelpers.<List<SectionItem>>getField(home(main), "hotItems")) if (!item.isHeader) videos++;
        assertEquals(27, videos);
        assertEquals(2, (int) ReflectionHelpers.getField(home(main), "page"));
    }

    @Test
    public void anAddedTrainingShowsInMyTrainings() throws Exception {
        prefs.putString("uid", "1");
        MainActivity main = main();
        // Before the add, slot two is shown and slot three hidden, so slot three becoming visible
        // later proves the added training arrived.
        TestSupport.waitFor(() -> main.findViewById(R.id.RL_video_item_two).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.RL_video_item_three).getVisibility());
        main.findViewById(R.id.TV_add).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddtrainActivity.class.getName(), add.getComponent().getClassName());

        // Built with the intent the home tab sent, so AddtrainActivity gets whatever extras that
        // click put on it.
        AddtrainActivity addtrain = Robolectric.buildActivity(AddtrainActivity.class, add).setup().get();
        RecyclerView list = (RecyclerView) addtrain.findViewById(R.id.RV_addtrain);
        // Needs all 10 rows and at least five laid-out children before the fifth child can be read
        // and clicked.
        TestSupport.waitForFrames(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 4);
        assertEquals("午间闭目放松", ((TextView) list.getChildAt(4).findViewById(R.id.TV_name)).getText().toString());
        list.getChildAt(4).performClick();
        // Picking a training must close AddtrainActivity and update the home tab's third slot.
        TestSupport.waitFor(addtrain::isFinishing);
        TestSupport.waitFor(() -> main.findViewById(R.id.RL_video_item_three).getVisibility() == View.VISIBLE);
        assertEquals("午间闭目放松", text(main, R.id.TV_video_title_three));
    }

    @Test
    public void aNewUsersFewerTrainingsReplaceTheEarlierOnes() throws Exception {
        for (String id : new String[]{"2", "5", "6"}) backend.table("my_training").put(new JSONObject().put("uid", "1").put("t_id", id));
        // User 9 has one training, against three for user 1, so a correct reload must hide slots
        // left over from user 1.
        backend.table("my_training").put(new JSONObject().put("uid", "9").put("t_id", "4"));
        prefs.putString("uid", "1");
        MainActivity main = main();
        TestSupport.waitFor(() -> main.findViewById(R.id.TV_train_more).getVisibility() == View.VISIBLE);
        prefs.putString("uid", "9");
        // This broadcast action makes the home tab reload My Trainings for the uid now stored.
        main.sendBroadcast(new Intent("com.velvadex.eyeguards.UI.LoginActivity"));
        TestSupport.waitFor(() -> text(main, R.id.TV_video_title_one).equals("太阳穴按摩"));
        assertEquals(View.GONE, main.findViewById(R.id.RL_video_item_two).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.RL_video_item_four).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.TV_train_more).getVisibility());
    }

    /** Replaces the backend's action with one that counts its requests and holds them until the latch opens. */
    private AtomicInteger hold(String action, CountDownLatch latch) {
        // Keeps the current action and wraps it. Each request waits on the latch, is counted, and
        // then gets the real reply, so a latch of 0 only counts.
        BackendServer.Action real = TestSupport.action(backend, action);
        AtomicInteger count = new AtomicInteger();
        backend.on(action, form -> {
            latch.await();
            count.incrementAndGet();
            return real.run(form);
        });
        return count;
    }

    private static Fragment hotPage(HomeFragment home, int position) {
        // ViewPager pages made by a FragmentPagerAdapter are tagged "android:switcher:" followed
        // by the pager id and the position.
        return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.VP_home + ":" + position);
    }

    private static int posts(Fragment page) {
        return ((RecyclerView) page.getView().findViewById(R.id.RV_hot_group)).getAdapter().getItemCount();
    }

    @Test
    public void theHotPostPagesShowEachPostOnceWhenTheirViewIsMadeAgainAndComeBackWithTheActivity() throws Exception {
        // With this permission granted, the home tab's post pages load as they do for a user who
        // granted it.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment top = hotPage(home(controller.get()), 0);
        Fragment best = hotPage(home(controller.get()), 1);
        TestSupport.waitFor(() -> posts(top) > 0 && posts(best) > 0);
        int shown = posts(top);
        AtomicInteger loads = hold("getBlogList", new CountDownLatch(0));
        // Detaching and attaching the page makes its view again, causing one load. The post count
        // must stay the same, so the reply must not be added on top of the posts already shown.
        top.getFragmentManager().beginTransaction().detach(top).attach(top).commitNow();
        TestSupport.waitFor(() -> loads.get() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, posts(top));
        // the permission broadcast reloads each page once: both pages, two loads
        controller.get().sendBroadcast(new Intent("com.velvadex.eyeguards.UI.READ_PHONE_STATE"));
        // Three loads are the detach-attach reload plus one reload per page from the broadcast.
        // After idling, exactly 3 must have run, and the top page still shows each post once.
        TestSupport.waitFor(() -> loads.get() >= 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, loads.get());
        assertEquals(shown, posts(top));

        // the system makes the tab and its pages again; the tab on show has its pages too
        controller.recreate();
        ViewGroup pages = home(controller.get()).getView().findViewById(R.id.VP_home);
        TestSupport.waitForFrames(() -> pages.getChildCount() == 2);
        Fragment restored = hotPage((HomeFragment) controller.get().getSupportFragmentManager().getFragments().get(0), 0);
        TestSupport.waitFor(() -> posts(restored) == shown);
        assertEquals("top", ReflectionHelpers.getField(restored, "type"));
        // The restored fragment manager must hold only the restored home tab, not a second new one
        // beside it.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count()); // one home tab, not two
    }

    @Test
    public void repliesThatComeAfterTheHomeTabIsGoneAreDropped() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        // Installed first so hold wraps a failing getBlogList: the held replies are errors that
        // reach a tab already destroyed.
        backend.on("getBlogList", form -> BackendServer.fail("稍后再试"));
        CountDownLatch held = new CountDownLatch(1);
        AtomicInteger blogs = hold("getBlogList", held);
        AtomicInteger trainings = hold("getGroupTraining", held);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is destroyed while every request is held. Opening the latch afterwards
        // sends both post-page replies and the one training reply to a tab that is gone.
        controller.pause().stop().destroy();
        held.countDown();
        TestSupport.waitFor(() -> blogs.get() == 2 && trainings.get() == 1);
        Thread.sleep(300);
        // Idling runs any callbacks those replies posted; the test passes only if none of them
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageLoadsGoOnAfterADialogPausedTheHomeTab() throws Exception {
        prefs.putString("uid", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> controller.get().findViewById(R.id.RL_video_item_one).getVisibility() == View.VISIBLE);
        // A pause followed by a resume, as when a dialog covers the activity. Glide's requests for
        // this activity must not stay paused afterwards.
        controller.pause().resume();
        assertFalse(Glide.with(controller.get()).isPaused());
    }
}
