/*
 * Exercises the personal centre tab and the screens it opens (wallet, recharge, invite, self-test,
 * collections and plant) against the test backend, whose user "1" has 120 coins and invite code
 * A1B2C3. Signing in is done by writing uid "1" into preferences before a screen is built. Many
 * screens fill in after a backend reply, so tests poll with TestSupport.waitFor, and rows forces
 * lists through measure and layout so their item views exist. Navigation is checked through the
 * shadow activity's queue of started intents. The payment result is scripted through
 * PayTask.answerForTest, which stopBackend resets.
 */
package com.velvadex.eyeguards.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.velvadex.eyeguards.MainActivity;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.TestSupport;
import com.velvadex.eyeguards.core.PreferenceHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    private BackendServer backend;
    private final PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());

    @Before
    public void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @After
    public void stopBackend() {
        // Clears any scripted payment answer so a paid result set in one test cannot carry into
        // the next.
        PayTask.answerForTest(null);
        backend.stop();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Builds the main screen and switches to the me tab; idling the main looper runs any work
     * queued by the switch, so the tab's views are ready when returned.
     */
    private static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.RB_me)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list laid out, so that its rows exist. */
    private static RecyclerView rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A fixed 480 by 4000 pixel box is tall enough to lay out every row of these short lists.
        // Without a layout pass the RecyclerView has no child views, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** All texts shown in a view tree. */
    private static String texts(View view) {
        // A TextView, including subclasses such as Button and EditText, ends the recursion and
        // adds its text plus a bar separator. A group concatenates its children depth first, and
        // any other view adds nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static String opened(Activity from) {
        // Takes the next entry off the shadow's started-activity queue, so successive calls return
        // successive launches. If nothing was started, the null intent makes the call throw and
        // the test fail.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedInTheTabShowsNicknameAndCoinsAndOpensEachScreen() throws Exception {
        prefs.putString("uid", "1");
        final MainActivity main = meTab();
        // The coin count shows only after the profile reply, so the test waits on it before
        // checking the nickname and the stored invite code.
        TestSupport.waitFor(() -> "120".equals(text(main, R.id.TV_coin)));
        assertEquals("小明", text(main, R.id.TV_nickname));
        assertEquals("A1B2C3", prefs.getString("ic"));

        // Each pair is a clickable view and the screen it must open when signed in; the loop
        // checks one launch per click, in order.
        Object[][] entries = {{R.id.LL_wallet, WalletActivity.class}, {R.id.LL_coin, RechargeActivity.class},
                {R.id.LL_invite, InviteActivity.class}, {R.id.CIV_avatar, PinfoActivity.class}, {R.id.LL_shop, ShopWebViewActivity.class},
                {R.id.LL_recharge_record, RechargeRecordActivity.class}, {R.id.LL_flower, PlantActivity.class},
                {R.id.LL_self_test, SelftestActivity.class}, {R.id.LL_group, CollectionActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), opened(main));
        }
    }

    @Test
    public void signedOutEachEntryOpensLoginButTheTermsDoNot() {
        MainActivity main = meTab();
        // With no uid stored, every one of these entries must route to sign-in instead of its own
        // screen.
        int[] entries = {R.id.LL_wallet, R.id.LL_coin, R.id.LL_invite, R.id.CIV_avatar, R.id.TV_nickname, R.id.LL_shop, R.id.LL_group,
                R.id.LL_collection, R.id.LL_recharge_record, R.id.LL_flower, R.id.LL_self_test};
        for (int id : entries) {
            main.findViewById(id).performClick();
            assertEquals(PhoneLoginActivity.class.getName(), opened(main));
        }
        // The service terms stay reachable while signed out.
        main.findViewById(R.id.LL_serviceTerms).performClick();
        assertEquals(ServiceTermsActivity.class.getName(), opened(main));
    }

    @Test
    public void theInviteCodeChangesWithinTenCharactersAndTheInviterIsSetOnce() throws Exception {
        prefs.putString("uid", "1");
        prefs.putString("ic", "A1B2C3");
        // Adds a second user with code FRIEND for the signed-in user to name as inviter.
        backend.table("users").put(new JSONObject().put("uid", "2").put("ic", "FRIEND").put("coin", "0").put("inviter", ""));
        final InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertEquals(str(R.string.invite_hint) + "A1B2C3", text(invite, R.id.TV_my_invitecode));

        invite.findViewById(R.id.TV_invite_change).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Eleven characters is one past the ten allowed, so the dialog keeps its confirm button
        // disabled; the eight-character code below is accepted.
        dialog.getInputEditText().setText("ABCDEFGHIJK");
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getInputEditText().setText("NEWCODE7");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The change goes through the backend, so the test waits for preferences to hold the new
        // code before checking the label and the server row.
        TestSupport.waitFor(() -> "NEWCODE7".equals(prefs.getString("ic")));
        assertEquals(str(R.string.invite_hint) + "NEWCODE7", text(invite, R.id.TV_my_invitecode));
        assertEquals("NEWCODE7", backend.find("users", "uid", "1").getString("ic"));

        ((EditText) invite.findViewById(R.id.ET_invite_code)).setText("FRIEND");
        invite.findViewById(R.id.Btn_invite_submit).performClick();
        TestSupport.waitFor(() -> str(R.string.invite_set_inviter_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("FRIEND", backend.find("users", "uid", "1").getString("inviter"));
        // Submitting the inviter a second time must be refused with the already-set message, since
        // the inviter can be set only once.
        invite.findViewById(R.id.Btn_invite_submit).performClick();
        TestSupport.waitFor(() -> "已经填写过邀请人".equals(ShadowToast.getTextOfLatestToast()));

        invite.findViewById(R.id.TV_share_invite).performClick();
        // Sharing starts a chooser whose wrapped EXTRA_INTENT carries the share text, and that
        // text must include the changed code.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("NEWCODE7"));
    }

    @Test
    public void anUnpaidRechargeLeavesTheCoinsAndAddsNoRecord() throws Exception {
        prefs.putString("uid", "1");
        final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The recharge packages come from the backend, so the test waits for all three before
        // tapping the first.
        TestSupport.waitFor(() -> rows(recharge, R.id.RV_recharge).getAdapter().getItemCount() == 3);
        rows(recharge, R.id.RV_recharge).findViewHolderForAdapterPosition(0).itemView.performClick();
        // No payment answer is scripted here, so the payment fails.
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("120", backend.find("users", "uid", "1").getString("coin"));
        // An order row is still written for the attempt but left unpaid, and the coins stay at
        // 120.
        assertFalse(backend.find("orders", "uid", "1").getBoolean("paid"));
        // No broadcast with the wallet's action may be sent, so a wallet screen would not refresh.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("com.velvadex.eyeguards.UI.WalletActivity".equals(sent.getAction()));
        }
    }

    @Test
    public void aPaidRechargeCreditsThePackageAndAddsARecord() throws Exception {
        prefs.putString("uid", "1");
        // The wallet is opened first so it is alive to show the credit when the recharge
        // completes.
        final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TestSupport.waitFor(() -> "120".equals(text(wallet, R.id.TV_coin)));
        // Scripts the payment result; with this answer the recharge counts as paid, as the
        // credited coins below show.
        PayTask.answerForTest("9000");
        final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TestSupport.waitFor(() -> rows(recharge, R.id.RV_recharge).getAdapter().getItemCount() == 3);
        rows(recharge, R.id.RV_recharge).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first package is worth 60 coins, so 120 plus 60 gives 180 on the wallet, in
        // preferences and on the server.
        TestSupport.waitFor(() -> "180".equals(text(wallet, R.id.TV_coin)));
        assertEquals("180", prefs.getString("coin"));
        assertEquals("180", backend.find("users", "uid", "1").getString("coin"));

        final RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        TestSupport.waitFor(() -> rows(records, R.id.RV_recharge_record).getAdapter().getItemCount() == 1);
        // The single record row lists the 60-coin package.
        assertTrue(texts(rows(records, R.id.RV_recharge_record).getChildAt(0)).contains("60金币"));

        rows(recharge, R.id.RV_recharge).findViewHolderForAdapterPosition(0).itemView.performClick(); // no answer set for this one
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed second payment leaves the balance at 180.
        assertEquals("180", backend.find("users", "uid", "1").getString("coin"));
    }

    @Test
    public void theSelfTestScoresTheAnswersAndSharesTheResult() {
        SelftestActivity test = Robolectric.buildActivity(SelftestActivity.class).setup().get();
        // Picks one answer for each of seven questions; this set of choices scores into the result
        // built from the test3 and test5 strings.
        for (int id : new int[]{R.id.r_14, R.id.r_23, R.id.r_34, R.id.r_43, R.id.r_51, R.id.r_61, R.id.r_71}) {
            ((RadioButton) test.findViewById(id)).setChecked(true);
        }
        test.findViewById(R.id.submit).performClick();
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.test3) + str(R.string.test5), shadowOf(result).getMessage().toString());
        // Confirming the result dialog shares it through a chooser and shows the success toast.
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(test).getNextStartedActivity().getAction());
        assertEquals(str(R.string.share_succ), ShadowToast.getTextOfLatestToast());

        Toolbar bar = (Toolbar) test.findViewById(R.id.TB_selftest);
        // The navigation button is created by the Toolbar itself, so it is found by type among the
        // toolbar's children.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        assertTrue(test.isFinishing()); // back to the screen it came from, no other opened
        assertEquals(null, shadowOf(test).getNextStartedActivity());
    }

    @Test
    public void collectionsListTheOwnOrTheCollectedPostsByFrom() throws Exception {
        prefs.putString("uid", "1");
        // Adds first-level comments of type 2: one under post 1 and two under post 2.
        for (String post : new String[]{"1", "2", "2"}) backend.table("comments").put(new JSONObject().put("type", "2").put("level", "1").put("father", post));
        // The from extra chooses between the user's own posts and the collected ones. Each list
        // must show one post with its title and a reply count of two.
        for (String[] list : new String[][]{{"group", "每天远眺十分钟"}, {"collection", "眼保健操打卡第七天"}}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class).putExtra("from", list[0]);
            final CollectionActivity shown = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
            TestSupport.waitFor(() -> rows(shown, R.id.RV_collection).getAdapter().getItemCount() == 1);
            assertTrue(texts(rows(shown, R.id.RV_collection).getChildAt(0)).contains(list[1]));
            assertTrue(texts(rows(shown, R.id.RV_collection).getChildAt(0)).contains("2回复"));
        }
    }

    @Test
    public void thePlantShowsItsItemsWithTheUnusableOnesLocked() throws Exception {
        prefs.putString("uid", "1");
        final PlantActivity plant = Robolectric.buildActivity(PlantActivity.class).setup().get();
        // Waits for the three plant items from the backend, then lays the list out again to read
        // its rows.
        TestSupport.waitFor(() -> rows(plant, R.id.RV_plant).getAdapter().getItemCount() == 3);
        RecyclerView list = rows(plant, R.id.RV_plant);
        assertEquals("向日葵", ((TextView) list.getChildAt(0).findViewById(R.id.TV_name)).getText().toString());
        // The first item is usable, so its lock is hidden; the second item shows its lock.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.IV_lock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.IV_lock).getVisibility());
    }
}
