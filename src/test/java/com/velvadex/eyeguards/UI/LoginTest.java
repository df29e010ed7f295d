/*
 * Drives the phone sign-in and sign-out screens against the test backend and checks what they
 * leave in preferences and which broadcasts they send. Each test gets a backend before it runs,
 * which is stopped after. The fixture user table starts with two rows, so row counts show whether
 * a sign-in reached the server. signIn builds the login screen, types a number and submits it, and
 * sent scans the broadcasts the application has recorded.
 */
package com.velvadex.eyeguards.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.TestSupport;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Replaced before each test and stopped after it.
     */
    private BackendServer backend;
    private final PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());

    @Before
    public void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private PhoneLoginActivity signIn(String phone) {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ET_login_phone)).setText(phone);
        login.findViewById(R.id.Btn_login_submit).performClick();
        return login;
    }

    /**
     * True if any broadcast recorded so far in the test carried the action, so it also counts
     * broadcasts sent before the latest step.
     */
    private static boolean sent(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) if (action.equals(intent.getAction())) return true;
        return false;
    }

    @Test
    public void signInWithANewNumberStoresItsUserAndTheSameNumberGetsTheSameUid() throws Exception {
        PhoneLoginActivity login = signIn("13912345678");
        // The screen finishing marks the end of a successful sign-in, so preferences are read only
        // after it.
        TestSupport.waitFor(login::isFinishing);
        String uid = prefs.getString("uid");
        assertEquals(backend.find("users", "cellphone", "13912345678").getString("uid"), uid);
        assertEquals("13912345678", prefs.getString("cellphone"));
        assertTrue(sent("com.velvadex.eyeguards.UI.LoginActivity"));

        // Clearing the stored uid makes the second sign-in take its uid from the backend again, so
        // the equality below shows the server reused the same user.
        prefs.putString("uid", "");
        PhoneLoginActivity again = signIn("13912345678");
        TestSupport.waitFor(again::isFinishing);
        assertEquals(uid, prefs.getString("uid"));
        // The fixture holds two users, and the first sign-in added one. The repeat added none,
        // which gives three.
        assertEquals(3, backend.table("users").length());
    }

    @Test
    public void anEmptyOrMalformedNumberIsRefusedWithoutARequest() throws Exception {
        for (String phone : new String[]{"", "12345"}) {
            PhoneLoginActivity login = signIn(phone);
            // The pause gives any request that was started time to reach the backend before the
            // row count is checked. Idling the main looper then lets the toast show.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_phone_invalid), ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        }
        // Still the two fixture rows, so neither number was sent.
        assertEquals(2, backend.table("users").length());
        assertEquals("", prefs.getString("uid"));
    }

    @Test
    public void signOutClearsTheUserAndTellsTheScreens() {
        // Seeds a signed-in profile directly, so the profile screen has a nickname to show without
        // the backend.
        prefs.putString("uid", "1");
        prefs.putString("n", "小明");
        prefs.putString("cellphone", "13800000001");
        PinfoActivity pinfo = Robolectric.buildActivity(PinfoActivity.class).setup().get();
        assertEquals("小明", ((TextView) pinfo.findViewById(R.id.TV_pinfo_nickname)).getText().toString());
        pinfo.findViewById(R.id.Btn_logout).performClick();
        assertEquals("", prefs.getString("uid"));
        assertEquals("", prefs.getString("n"));
        assertTrue(sent("com.velvadex.eyeguards.UI.PinfoActivity"));
        assertTrue(pinfo.isFinishing());
    }
}
