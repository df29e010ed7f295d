/*
 * Covers the web screens. The shop tab inside the main screen waits for sign-in, then loads a
 * signed partner page. Two standalone web screens take a URL and title from their intent, and an
 * older variant only loads its URL. Tests check back navigation through web history, the page's
 * file chooser answered from a gallery pick or the camera, and the prompt that guards geolocation.
 * Loaded URLs and history are read and seeded through ShadowWebView, and picker results are fed
 * back with receiveResult.
 */
package com.velvadex.eyeguards.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvadex.eyeguards.MainActivity;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.TestSupport;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShopWebTest {

    /**
     * Both screens share the title, history, chooser and back behaviour, so tests loop over them.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(WebViewActivity.class, ShopWebViewActivity.class);

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Opens a screen with the webUrl and title extras it reads at start.
     */
    private static Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("webUrl", "https://help.example/a").putExtra("title", "帮助");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void pressBack(Activity activity) {
        // Both halves are sent because an activity acts on back only at the key release that
        // follows a tracked press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theShopTabSendsASignedOutUserToSignInThenLoadsThePartnerPageSignedWithThePhone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.RG_main)).check(R.id.RB_shop);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.webview));
        // Signed out, the shop tab loads nothing, sends the user to sign in instead and keeps its
        // back icon visible.
        assertNull(web.getLastLoadedUrl());
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.IV_shop_back).getVisibility());

        new PreferenceHelper(main).putString("uid", "1");
        // Storing a uid and sending the login broadcast is what makes the waiting tab load its
        // page.
        main.sendBroadcast(new Intent("com.velvadex.eyeguards.UI.LoginActivity"));
        TestSupport.waitFor(() -> web.getLastLoadedUrl() != null);
        Uri url = Uri.parse(web.getLastLoadedUrl());
        assertEquals("api.chunyuyisheng.com", url.getHost());
        // The user_id query parameter carries the signed-in user's phone number.
        assertEquals("13800000001", url.getQueryParameter("user_id"));
        // The sign is the MD5 of a fixed prefix, the atime parameter and the phone, in that order.
        // %032x renders it as 32 lowercase hex digits with leading zeros kept, and characters 8 to
        // 23, the middle sixteen, must equal the sign parameter.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                ("YOUR_PARTNER_SECRET" + url.getQueryParameter("atime") + "13800000001").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)).substring(8, 24), url.getQueryParameter("sign"));

        // Seeds two history entries so the back icon has a page to return to; it must step back to
        // the first page instead of leaving the tab.
        web.pushEntryToHistory(url.toString());
        web.pushEntryToHistory("https://api.chunyuyisheng.com/next");
        main.findViewById(R.id.IV_shop_back).performClick();
        assertEquals(url.toString(), ((WebView) main.findViewById(R.id.webview)).getUrl());
    }

    @Test
    public void aWebScreenShowsItsTitleAndPageAndBackWalksThePageHistoryFirst() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen);
            WebView web = activity.findViewById(R.id.PWV_web);
            assertEquals("帮助", ((TextView) activity.findViewById(R.id.TV_web_title)).getText().toString());
            assertEquals("https://help.example/a", shadowOf(web).getLastLoadedUrl());
            shadowOf(web).pushEntryToHistory("https://help.example/a");
            shadowOf(web).pushEntryToHistory("https://help.example/b");
            // The first back press returns to the previous page and keeps the screen open; the
            // second, with no history left, finishes it.
            pressBack(activity);
            assertEquals("https://help.example/a", web.getUrl());
            assertFalse(activity.isFinishing());
            pressBack(activity);
            assertTrue(activity.isFinishing());
        }
        // The older screen is checked only for loading its webUrl.
        Intent old = new Intent(RuntimeEnvironment.getApplication(), WebVIewActivityOld.class).putExtra("webUrl", "https://shop.example/");
        WebVIewActivityOld plain = Robolectric.buildActivity(WebVIewActivityOld.class, old).setup().get();
        assertEquals("https://shop.example/", shadowOf((WebView) plain.findViewById(R.id.PWV_web)).getLastLoadedUrl());
    }

    /** Opens the page's file chooser in the web view, answers it with the picked uri, and returns what the page heard. */
    private static Uri[] choose(Activity activity, WebView web, Uri picked) {
        Uri[][] chosen = {new Uri[0]}; // no answer yet
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // A true result from onShowFileChooser means the client kept the callback. It starts a
        // picker for a result, which receiveResult answers with RESULT_OK and the picked uri.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new Params()));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        return chosen[0];
    }

    @Test
    public void aFileChosenInThePagesChooserReachesItsCallbackAsAFile() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        // A name with a space and non-ASCII characters checks that the encoded file uri reaches
        // the page unchanged.
        File named = File.createTempFile("护眼 照片", ".jpg");
        // Registers the provider under the authority used by the content uris below.
        Robolectric.buildContentProvider(Pictures.class).create("pictures.example");
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen);
            WebView web = activity.findViewById(R.id.PWV_web);
            assertArrayEquals(new Uri[]{Uri.fromFile(file)}, choose(activity, web, Uri.fromFile(file)));
            assertArrayEquals(new Uri[]{Uri.fromFile(named)}, choose(activity, web, Uri.fromFile(named)));
            // a picture with no file path behind it is answered as a cancel, so the page can ask again
            assertNull(choose(activity, web, Uri.parse("content://pictures.example/_data")));
            // The provider returns only a null value whatever column is asked for, so neither by
            // path nor by display name is a file found.
            assertNull(choose(activity, web, Uri.parse("content://pictures.example/_display_name")));
        }
    }

    @Test
    public void theShopTabTakesACameraPhotoAndAsksBeforeAPageLearnsTheLocation() throws Exception {
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putString("cellphone", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.RG_main)).check(R.id.RB_shop);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) main.findViewById(R.id.webview);
        Uri[][] chosen = new Uri[1][];
        // The shop tab handles the chooser itself. The chooser it starts lists a camera capture
        // intent first among its initial intents.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, new Params()));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri output = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output); // where the camera writes the photo
        // A result with no data is treated as a camera shot, so the page gets the output uri the
        // camera was told to write.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, chosen[0]);

        // a page learns the location only when the user allows it, here and in the shop's web screen
        for (WebView page : new WebView[]{web, open(ShopWebViewActivity.class).findViewById(R.id.PWV_web)}) {
            List<Boolean> answers = new ArrayList<>();
            // Denies first, then allows; each prompt shows its own dialog, and the latest one is
            // clicked.
            for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
                shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://shop.example", (origin, allow, retain) -> answers.add(allow));
                ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The callback must hear false for the denial and true for the approval, in that
            // order.
            assertEquals(Arrays.asList(false, true), answers);
        }
    }

    /** A picture provider that names one column by the uri's last segment and leaves it empty. */
    public static class Pictures extends ContentProvider {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single column is named by the uri's last segment and holds null, so a query for
            // that column finds a row but no value.
            MatrixCursor cursor = new MatrixCursor(new String[]{uri.getLastPathSegment()});
            cursor.addRow(new Object[]{null});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** What the page's file input asks for. */
    private static class Params extends WebChromeClient.FileChooserParams {
        /**
         * Describes a single image pick with camera capture off; createIntent gives a gallery
         * request for images.
         */
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }
}
