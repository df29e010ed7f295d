/*
 * Walks the startup path. The welcome screen sends a first run to the guide, where a consent
 * dialog links to the terms and privacy pages. A later run goes to the main screen after a
 * one-second countdown or on skip. The first_in preference, set to 1 on entering from the guide,
 * separates the two paths. With a signed-in uid, the welcome screen also fetches the profile and
 * stores coin, nickname and phone, or shows the network error toast when the server is down.
 */
package com.velvadex.eyeguards.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvadex.eyeguards.MainActivity;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.TestSupport;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private BackendServer backend;
    private final PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());

    @After
    public void stopBackend() {
        // Only the tests that need the server start one, so in the others the field stays null.
        if (backend != null) backend.stop();
    }

    /**
     * Checks that the intent targets the expected page class, then builds that page from it and
     * returns its title. This way one terms screen class and its subclass can each be checked for
     * the document they show.
     */
    private static String title(Intent intent, Class<? extends ServiceTermsActivity> page) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        ServiceTermsActivity shown = Robolectric.buildActivity(page, intent).setup().get();
        return ((TextView) shown.findViewById(R.id.TV_servicestermstitle)).getText().toString();
    }

    @Test
    public void firstRunGoesThroughTheGuideWithConsentToMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.permission_user).performClick();
        // The user terms link opens the base terms screen with the terms title; the privacy link
        // opens the subclass with the privacy title.
        assertEquals("服务条款", title(shadowOf(guide).getNextStartedActivity(), ServiceTermsActivity.class));
        consent.findViewById(R.id.permission_private).performClick();
        assertEquals("隐私政策", title(shadowOf(guide).getNextStartedActivity(), PrivacyPolicyActivity.class));
        // Agreeing closes the dialog without leaving the guide.
        consent.findViewById(R.id.tv_agree).performClick();
        assertFalse(consent.isShowing());

        guide.findViewById(R.id.Btn_in).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Entering records first_in as 1, which sends later launches past the guide.
        assertEquals(1, prefs.getInt("first_in"));
    }

    @Test
    public void laterRunGoesToMainAfterTheCountdownAndSkipGoesOnce() {
        prefs.putInt("first_in", 1);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 1100 ms runs the clock just past the one-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // not made visible: drawing the shimmer runs the clock past the one-second countdown
        ActivityController<WelcomeActivity> second = Robolectric.buildActivity(WelcomeActivity.class).create().start().resume();
        // Skip starts the main screen at once.
        second.get().findViewById(R.id.LL_jump).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
        // Once the countdown would have ended, no second launch is queued, so skipping also stops
        // the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(second.get()).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen lays out its weather and search views.
        assertTrue(main.findViewById(R.id.IV_main_weather) != null && main.findViewById(R.id.TV_search) != null);
    }

    @Test
    public void splashStoresTheProfileOfASignedInUser() throws Exception {
        backend = TestSupport.backend();
        prefs.putInt("first_in", 1);
        prefs.putString("uid", "1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The coin arrives with the profile reply, so once it reads 120 the nickname and phone can
        // be checked.
        TestSupport.waitFor(() -> "120".equals(prefs.getString("coin")));
        assertEquals("小明", prefs.getString("n"));
        assertEquals("13800000001", prefs.getString("cellphone"));
    }

    @Test
    public void unreachableServerShowsNetError() throws Exception {
        backend = TestSupport.backend();
        // Stopped before the welcome screen starts, so its profile request cannot connect.
        backend.stop();
        prefs.putInt("first_in", 1);
        prefs.putString("uid", "1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        String netError = RuntimeEnvironment.getApplication().getString(R.string.net_error);
        TestSupport.waitFor(() -> netError.equals(ShadowToast.getTextOfLatestToast()));
        // Nothing from the failed request is stored.
        assertEquals("", prefs.getString("coin"));
    }
}
