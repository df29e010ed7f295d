/*
 * Walks the app from its launcher activity to the screen it settles on, using Robolectric's
 * virtual clock instead of real waiting. Each round advances the main looper two seconds, takes
 * the next activity the current screen started, skips intents that name no component, and builds
 * the named activity with its intent. The loop ends when a screen starts nothing, and that
 * screen's visible text is printed.
 */
package com.velvadex.eyeguards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvadex.eyeguards.UI.WelcomeActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * The README's start command (not a test; surefire runs it only when named): starts the backend replacement
 * on this machine, launches the launcher activity under Robolectric as a returning user, lets the splash
 * run, follows the screens it starts and prints the one it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = TestSupport.backend();
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putInt("first_in", 1);
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("started " + screen.getClass().getSimpleName());
        Intent next;
        while (true) {
            // Two seconds of virtual time let delayed work, such as the splash's timer, run before
            // the check for a started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            next = shadowOf(screen).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                System.out.println("  (asks the system: " + next.getAction() + ")");
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) break;
            // The started intent is passed to the built activity so its extras reach it during
            // setup.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("-> " + screen.getClass().getSimpleName());
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        backend.stop();
    }

    /**
     * Depth first. A hidden view returns before its children are visited, so a hidden group's
     * whole subtree is left out.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
