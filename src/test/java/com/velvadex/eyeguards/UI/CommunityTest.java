/*
 * Robolectric tests of the community screens: category tabs, post lists and paging, search,
 * posting with photos, likes, comments and reply threads, follows and the daily check-in. A fresh
 * BackendServer is started before each test and stopped after it. The tests drive activities and
 * fragments by taps, then poll with TestSupport.waitFor until the adapter data reaches an expected
 * size. The data helper reads BaseQuickAdapter's private row list, so its counts leave out list
 * headers and the load-more footer. The refuse helper and the shared refusing flag make chosen
 * requests fail on demand, and loadMoreFailsTwiceThenRetries uses them to walk a list's footer
 * through two failures and a successful retry.
 */
package com.velvadex.eyeguards.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvadex.eyeguards.MainActivity;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.TestSupport;
import com.velvadex.eyeguards.Util.Adapter.CategoryPagerAdapter;
import com.velvadex.eyeguards.Util.Adapter.GroupMultiAdapter;
import com.velvadex.eyeguards.Util.Adapter.GroupMultiNewestAdapter;
import com.velvadex.eyeguards.Util.Adapter.QzMultiAdapter;
import com.velvadex.eyeguards.constants.AppConfig;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.Category;
import com.velvadex.eyeguards.model.FeedItem;
import com.velvadex.eyeguards.model.GroupPost;
import com.velvadex.eyeguards.model.MixedFeedItem;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Replaced for each test by startBackend; loadMoreFailsTwiceThenRetries stops and restarts
     * this same server in place.
     */
    private BackendServer backend;
    /**
     * Writes go to the application's shared preferences; tests store uid 1 here to act as a
     * signed-in user.
     */
    private final PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
    /**
     * Read by every wrapper that refuse installs, which can run on a thread other than the test's,
     * and written by the test; volatile keeps the test's writes visible there. Because all the
     * wrappers in a test share it, setting it again re-arms each of them.
     */
    private volatile boolean refusing;

    @Before
    public void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Returns the stored row whose id matches, or null once it is gone; the delete checks rely on
     * that null.
     */
    private JSONObject row(String table, String id) throws Exception {
        return backend.find(table, "id", id);
    }

    /**
     * Measures and lays the list out 40000 pixels tall before each lookup, so every row up to the
     * position is bound with current data. Calling it again after a change rebinds the row before
     * its view is read.
     */
    private static View rowView(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Uses Robolectric's shadow to read back the resource id the image's drawable was made from,
     * so a test can tell which icon a row shows.
     */
    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the private mData of BaseQuickAdapter. These are the data rows only, without the
     * header and footer views that getItemCount includes.
     */
    private static List data(RecyclerView list) throws Exception {
        Field rows = BaseQuickAdapter.class.getDeclaredField("mData");
        rows.setAccessible(true);
        return (List) rows.get(list.getAdapter());
    }

    /** Sixteen text posts of the user in the category: more than a page. */
    private void addPosts(String category) throws Exception {
        // Adds posts with ids 100 to 115, all by user 1, each titled with a running number and
        // without pictures.
        for (int i = 0; i < 16; i++) {
            backend.table("blogs").put(new JSONObject().put("id", String.valueOf(100 + i)).put("user_id", "1").put("category", category)
                    .put("title", "打卡" + i).put("content", "").put("time", "2026-12-05").put("thumbup", "0").put("pics", new JSONArray()));
        }
    }

    /** From now on, while refusing holds, the server refuses this action's requests for the page (any page if null). */
    private void refuse(String action, String page) throws Exception {
        // Taken before it is replaced, so the wrapper can pass requests on to it.
        BackendServer.Action real = TestSupport.action(backend, action);
        refusing = true;
        // A request fails only while refusing holds and the form's page matches by string compare.
        // For example, refuse("getBlogList", "2") lets page 1 through and fails page 2. Otherwise
        // the captured action answers as before.
        backend.on(action, form -> refusing && (page == null || page.equals(form.get("page"))) ? BackendServer.fail("服务器繁忙") : real.run(form));
    }

    /** The load-more row, the list's last, offers a retry: a tap on it asks for the page again. */
    private static boolean offersRetry(RecyclerView list) {
        // The last row is the load-more footer. Its item view is read as a TextView, and in the
        // retry state its text contains retry.
        return ((TextView) rowView(list, list.getAdapter().getItemCount() - 1)).getText().toString().contains("retry");
    }

    /**
     * The tap asks for the page again, and the second layout pass rebinds the footer with its new
     * state.
     */
    private static void retry(RecyclerView list) {
        rowView(list, list.getAdapter().getItemCount() - 1).performClick();
        rowView(list, list.getAdapter().getItemCount() - 1);
    }

    /** Page 2 is refused (see refuse) after a first page of this size, then lost on the network, then asked for once more. */
    private void loadMoreFailsTwiceThenRetries(RecyclerView list, int size) throws Exception {
        // First failure: the first page has arrived and page 2 was refused, so the footer offers a
        // retry.
        TestSupport.waitFor(() -> data(list).size() == size && offersRetry(list));
        // With refusing off and the server down, the next retry fails on the network instead of by
        // refusal.
        refusing = false;
        backend.stop();
        retry(list);
        TestSupport.waitFor(() -> offersRetry(list));
        // start returns the restarted server's address, and AppConfig is pointed at it again
        // before the last retry, which then goes through. Callers wait for the full count
        // afterwards.
        AppConfig.API_URL = backend.start();
        retry(list);
    }

    /**
     * Opens the category screen for code 50001 through its Category extra and runs it to resumed.
     */
    private GroupCategoryActivity openCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCategoryActivity.class).putExtra("category", new Category("近视防控", "50001", ""));
        return Robolectric.buildActivity(GroupCategoryActivity.class, intent).setup().get();
    }

    /**
     * Takes the next started intent off the queue, so each call consumes one, and checks which
     * activity it names. The intent is returned so the caller can build that activity.
     */
    private static Intent opened(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Types the word and taps go on a new search screen. Results arrive later, so callers wait on
     * the list.
     */
    private static SearchActivity search(String word) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.ET_search)).setText(word);
        search.findViewById(R.id.TV_search_go).performClick();
        return search;
    }

    @Test
    public void theCommunityTabListsPostsByCategoryAndPagesAndOpensSearch() throws Exception {
        addPosts("50002");
        // Page 2 of the post list is refused until loadMoreFailsTwiceThenRetries clears the flag.
        refuse("getBlogList", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The community tab builds its category pager later, hence the wait for both the pager and
        // its adapter.
        main.findViewById(R.id.RB_community).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.VP_group) != null && ((ViewPager) main.findViewById(R.id.VP_group)).getAdapter() != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.VP_group);
        assertEquals("护眼", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        // The list inside the fragment shown as page 1 of the pager.
        final RecyclerView list = ((CategoryPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.RV_community);
        loadMoreFailsTwiceThenRetries(list, 16); // the sub-category row and a page of 15 posts; page 2 fails twice
        // The first data row is the sub-category row, here holding two sub-categories.
        assertEquals(2, ((FeedItem) data(list).get(0)).getCategories().size());
        TestSupport.waitFor(() -> data(list).size() == 19); // 18 posts of the tab's sub-categories, none of another tab

        main.findViewById(R.id.TV_search).performClick();
        // The search screen is built with the intent that the tap started.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened(main, SearchActivity.class)).setup().get();
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.RV_search);
        for (String word : new String[]{"远眺", "打卡"}) { // a search that fits one page, then one that pages afresh
            ((EditText) search.findViewById(R.id.ET_search)).setText(word);
            search.findViewById(R.id.TV_search_go).performClick();
            // The first word matches one post. The second matches the sixteen added posts, so only
            // a page of 15 comes back at first.
            TestSupport.waitFor(() -> data(found).size() == ("远眺".equals(word) ? 1 : 15));
        }
        // Laying out down to position 15, the footer right after the 15 data rows, binds the
        // footer and so asks for page 2.
        rowView(found, 15); // the load-more row asks for page 2
        TestSupport.waitFor(() -> data(found).size() == 17);
    }

    @Test
    public void aLongPressDeletesOwnPostOfTheNewestTab() throws Exception {
        // Signed in as user 1, whose own posts the long press below deletes.
        prefs.putString("uid", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.TV_group_more).performClick(); // 更多 beside 热门/精华 on the home tab
        TestSupport.waitFor(() -> main.findViewById(R.id.VP_group) != null && ((ViewPager) main.findViewById(R.id.VP_group)).getAdapter() != null);
        // The more link switches the main screen to the community tab, as the checked radio button
        // shows.
        assertTrue(((RadioButton) main.findViewById(R.id.RB_community)).isChecked());
        // Page 0 of the community pager is the newest tab.
        View newest = ((CategoryPagerAdapter) ((ViewPager) main.findViewById(R.id.VP_group)).getAdapter()).getItem(0).getView();
        final RecyclerView list = newest.findViewById(R.id.RV_community);
        TestSupport.waitFor(() -> data(list).size() == 3); // the pinned post once, on top, then the other posts
        assertEquals("1", ((FeedItem) data(list).get(0)).getPost().blogId);
        assertEquals("3", ((FeedItem) data(list).get(1)).getPost().blogId);
        assertEquals("2", ((FeedItem) data(list).get(2)).getPost().blogId);
        // A long press on the pinned post opens a dialog whose delete entry removes it. The list
        // drops to 2 rows and the server row is gone.
        rowView(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_delete).performClick();
        TestSupport.waitFor(() -> data(list).size() == 2);
        assertEquals(null, row("blogs", "1"));

        // A new post by user 1 in category 50002, which the newest tab shows after a refresh.
        backend.table("blogs").put(new JSONObject().put("id", "4").put("user_id", "1").put("category", "50002").put("title", "新帖")
                .put("content", "").put("time", "2026-12-05").put("thumbup", "0").put("pics", new JSONArray()));
        // Runs the refresh listener directly; the list is rebuilt with post 4 on top.
        TestSupport.pullToRefresh(newest.findViewById(R.id.SRL_community));
        TestSupport.waitFor(() -> data(list).size() == 3 && "4".equals(((FeedItem) data(list).get(0)).getPost().blogId));
        rowView(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_delete).performClick();
        TestSupport.pullToRefresh(newest.findViewById(R.id.SRL_community)); // before the delete's reply: the reply removes no other post
        TestSupport.waitFor(() -> data(list).size() == 2 && "3".equals(((FeedItem) data(list).get(0)).getPost().blogId));
        assertEquals(null, row("blogs", "4"));
    }

    @Test
    public void allCategoriesListTheSubCategoriesOfTheChosenOneAndOpenIt() throws Exception {
        // The all-categories screen, asked to open on code 10002.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("categoryCode", "10002");
        CategoryActivity all = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        final android.widget.ListView levelOne = (android.widget.ListView) all.findViewById(R.id.LV_category_one);
        final RecyclerView levelTwo = (RecyclerView) all.findViewById(R.id.RV_category_two);
        // Waits until the first level is filled and the second level shows one sub-category for
        // the starting choice.
        TestSupport.waitFor(() -> levelOne.getAdapter() != null && data(levelTwo).size() == 1);
        assertEquals(3, levelOne.getAdapter().getCount());
        // Picks the second first-level entry by position 1 with id 10001; the click needs no view.
        levelOne.performItemClick(null, 1, 10001);
        TestSupport.waitFor(() -> data(levelTwo).size() == 2);
        ((View) rowView(levelTwo, 1).findViewById(R.id.CIV_category_img).getParent()).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupCategoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("50002", ((Category) opened.getSerializableExtra("category")).label);
    }

    @Test
    public void aReplyThreadFollowsItsAuthorAndTakesEmoji() throws Exception {
        prefs.putString("uid", "1");
        // Adds user 2, the thread author named in the intent, to the users table.
        backend.table("users").put(new JSONObject().put("uid", "2").put("nickname", "小红"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("from", "video")
                .putExtra("commentID", "9").putExtra("user_id", "2").putExtra("sub_comment", "0").putExtra("is_me", "0");
        // A reply thread on comment 9 by user 2, who is not the current user.
        CommentActivity thread = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        final TextView focus = (TextView) thread.findViewById(R.id.TV_comment_focus);
        focus.performClick();
        // After the follow reply the button reads has_focus, and the server holds exactly one
        // follow.
        TestSupport.waitFor(() -> thread.getString(R.string.has_focus).equals(focus.getText().toString()));
        assertEquals(1, backend.table("follows").length());
        // A second screen for the same thread also shows the followed state once its own load
        // finishes.
        final TextView again = (TextView) Robolectric.buildActivity(CommentActivity.class, intent).setup().get().findViewById(R.id.TV_comment_focus);
        TestSupport.waitFor(() -> thread.getString(R.string.has_focus).equals(again.getText().toString()));

        // The face button shows the emoji panel. A picked emoji is then written into the comment
        // field as its characters.
        thread.findViewById(R.id.IV_method).performClick();
        assertEquals(View.VISIBLE, thread.findViewById(R.id.FL_face_container).getVisibility());
        thread.onEmojiconClicked(Emojicon.fromChars("\uD83D\uDE00"));
        assertEquals("\uD83D\uDE00", ((EditText) thread.findViewById(R.id.EET_comment)).getText().toString());
    }

    @Test
    public void searchFindsAPostByAWordAndLikingItThereIsStored() throws Exception {
        prefs.putString("uid", "1");
        SearchActivity search = search("远眺");
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.RV_search);
        // One post matches, and its like count starts at 2.
        TestSupport.waitFor(() -> data(list).size() == 1);
        View row = rowView(list, 0);
        assertEquals("2", ((TextView) row.findViewById(R.id.TV_like)).getText().toString());
        ((View) row.findViewById(R.id.IV_like).getParent()).performClick();
        assertEquals("3", ((TextView) row.findViewById(R.id.TV_like)).getText().toString());
        assertEquals(R.drawable.ic_thumb_up_red_400_24dp, icon(row.findViewById(R.id.IV_like)));
        final JSONObject blog = row("blogs", "1");
        TestSupport.waitFor(() -> "3".equals(blog.getString("thumbup")));
        assertTrue(blog.getJSONArray("liked_by").toString().contains("\"1\""));

        for (String word : new String[]{"干眼", "远眺"}) { // another user's post with a photo, then the own one without, in the same row
            ((EditText) search.findViewById(R.id.ET_search)).setText(word);
            search.findViewById(R.id.TV_search_go).performClick();
            // Waits for a result whose title contains the word, since the list may still hold the
            // previous search.
            TestSupport.waitFor(() -> data(list).size() == 1 && ((GroupPost) data(list).get(0)).title.contains(word));
            // The follow button and photo grid show for the other user's post with a photo and
            // hide for the own post without one. Both cases are checked in a row that is rebound
            // from one post to the other.
            int shown = "干眼".equals(word) ? View.VISIBLE : View.GONE;
            assertEquals(shown, rowView(list, 0).findViewById(R.id.Btn_group_focus).getVisibility());
            assertEquals(shown, rowView(list, 0).findViewById(R.id.GV_group_photos).getVisibility());
        }
    }

    @Test
    public void aSignedOutLikeOpensPhoneLogin() throws Exception {
        // No uid is stored, so the like must send the user to phone login and leave the count at
        // 2.
        SearchActivity search = search("远眺");
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.RV_search);
        TestSupport.waitFor(() -> data(list).size() == 1);
        ((View) rowView(list, 0).findViewById(R.id.IV_like).getParent()).performClick();
        opened(search, PhoneLoginActivity.class);
        assertEquals("2", row("blogs", "1").getString("thumbup"));
    }

    @Test
    public void aPostOpensWithItsCommentsWhichCanBeAddedLikedDeletedAndReplied() throws Exception {
        prefs.putString("uid", "1");
        GroupCategoryActivity category = openCategory();
        final RecyclerView posts = (RecyclerView) category.findViewById(R.id.RV_category);
        TestSupport.waitFor(() -> data(posts).size() == 2); // the best post on top, then the page
        // Tapping the hot area of row 1 opens the post's detail screen.
        rowView(posts, 1).findViewById(R.id.LL_hot).performClick();
        QzActivity post = Robolectric.buildActivity(QzActivity.class, opened(category, QzActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) post.findViewById(R.id.RV_qz);
        TestSupport.waitFor(() -> data(list).size() == 2); // the post and its seeded comment
        assertEquals("每天远眺十分钟", ((TextView) rowView(list, 0).findViewById(R.id.TV_qz_title)).getText().toString());

        ((EditText) post.findViewById(R.id.EET_comment)).setText("我也每天远眺");
        // Sending adds the comment. The server stores it as id 3 with father 1, and the list shows
        // it at position 1, just after the post.
        post.findViewById(R.id.IV_send).performClick();
        TestSupport.waitFor(() -> data(list).size() == 3);
        final JSONObject added = row("comments", "3");
        assertEquals("1", added.getString("father"));
        assertEquals("我也每天远眺", ((TextView) rowView(list, 1).findViewById(R.id.TV_vc_content)).getText().toString());

        // Liking the new comment changes its count to 1 and its icon to the active one, and the
        // stored thumbup follows.
        rowView(list, 1).findViewById(R.id.LL_vc_like).performClick();
        TestSupport.waitFor(() -> "1".equals(((TextView) rowView(list, 1).findViewById(R.id.TV_vc_like)).getText().toString()));
        assertEquals(R.drawable.like_active, icon(rowView(list, 1).findViewById(R.id.IV_vc_like)));
        assertEquals("1", added.getString("thumbup"));

        // Long press and delete drop the list back to the post and the seeded comment and remove
        // the row from the server.
        rowView(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_delete).performClick();
        TestSupport.waitFor(() -> data(list).size() == 2);
        assertEquals(null, row("comments", "3"));

        // Row 1 is the seeded comment again. Tapping its reply area opens its thread, marked as
        // coming from a group post.
        rowView(list, 1).findViewById(R.id.LL_vc).performClick();
        assertEquals("group", opened(post, CommentActivity.class).getStringExtra("from"));
    }

    @Test
    public void aPostWithTextAndAPhotoShowsUpInItsCategory() throws Exception {
        prefs.putString("uid", "1");
        // Sixteen more posts in the same category make the list longer than a screen, so the
        // scroll below has room.
        addPosts("50001");
        GroupCategoryActivity category = openCategory();
        category.findViewById(R.id.IV_push_group).performClick();
        GroupActivity compose = Robolectric.buildActivity(GroupActivity.class, opened(category, GroupActivity.class)).setup().get();
        ((EditText) compose.findViewById(R.id.ET_group_title)).setText("护眼灯选购心得");
        // Creates a real file on disk, so the picker result can point at it with a file Uri.
        File photo = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        // Base64.decode with flag 0 turns the embedded text into bytes, which are written as the
        // file's content.
        out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        out.close();
        // Each round taps the photo button and answers the picker intent it started with RESULT_OK
        // and the file's Uri. Using the same file twice gives two entries in the grid.
        for (int i = 0; i < 2; i++) {
            compose.findViewById(R.id.Btn_group_photo).performClick();
            shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        assertEquals(2, ((android.widget.GridView) compose.findViewById(R.id.GV_group_photos)).getAdapter().getCount());
        // Sending uploads the post; the editor finishes once the server accepts it.
        compose.findViewById(R.id.Btn_group_push).performClick();
        TestSupport.waitFor(compose::isFinishing);

        final RecyclerView list = (RecyclerView) category.findViewById(R.id.RV_category);
        TestSupport.waitFor(() -> data(list).size() >= 16); // the best post and at least a page of 15: more than a screen
        // An 800-pixel window, so a scroll of 3000 really moves the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TestSupport.pullToRefresh(category.findViewById(R.id.SRL_category));
        list.scrollBy(0, 3000); // the user scrolls before the refreshed page arrives
        // The new post appears at data index 1, just under the best post.
        TestSupport.waitFor(() -> data(list).size() > 1 && "护眼灯选购心得".equals(((FeedItem) data(list).get(1)).getPost().title));
        FeedItem first = (FeedItem) data(list).get(1);
        assertEquals(2, first.getItemType()); // the layout of a post with one or two photos: the first one shows
        TestSupport.waitForFrames(() -> loaded(rowView(list, 2).findViewById(R.id.IV_image))); // after the screen's header and the best post

        // Tapping the new post's card opens its detail screen.
        rowView(list, 2).findViewById(R.id.CV_group).performClick();
        QzActivity post = Robolectric.buildActivity(QzActivity.class, opened(category, QzActivity.class)).setup().get();
        final RecyclerView detail = (RecyclerView) post.findViewById(R.id.RV_qz);
        TestSupport.waitFor(() -> data(detail).size() > 0);
        final ViewGroup thumbs = rowView(detail, 0).findViewById(R.id.GGV_qz);
        // Both thumbnails must be added and hold a picture fetched by Glide.
        TestSupport.waitForFrames(() -> thumbs.getChildCount() == 2 && loaded(thumbs.getChildAt(0).findViewById(R.id.imageView1)) && loaded(thumbs.getChildAt(1).findViewById(R.id.imageView1)));

        // Tapping the second thumbnail opens the viewer on page 1, and both of its pages load
        // their pictures.
        thumbs.getChildAt(1).findViewById(R.id.imageView1).performClick();
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, opened(post, PhotoViewActivity.class)).setup().get();
        final ViewPager pages = (ViewPager) viewer.findViewById(R.id.VP_photo);
        assertEquals(1, pages.getCurrentItem());
        TestSupport.waitForFrames(() -> pages.getChildCount() == 2 && loaded(pages.getChildAt(0).findViewById(R.id.image)) && loaded(pages.getChildAt(1).findViewById(R.id.image)));
    }

    /** The image holds a picture that Glide fetched. */
    private static boolean loaded(View image) {
        return ((ImageView) image).getDrawable() instanceof GlideDrawable;
    }

    @Test
    public void theDailyCheckInIsTakenOncePerCategory() throws Exception {
        prefs.putString("uid", "1");
        GroupCategoryActivity category = openCategory();
        final TextView sign = (TextView) category.findViewById(R.id.TV_sign);
        // Before any tap there are no check-ins, and the label reads the not-checked-in string.
        TestSupport.waitFor(() -> backend.table("sign_ins").length() == 0 && category.getString(R.string.qiandao).equals(sign.getText().toString()));
        sign.performClick();
        TestSupport.waitFor(() -> category.getString(R.string.hasqiandao).equals(sign.getText().toString()));
        // A second tap only shows a toast and adds no row.
        sign.performClick();
        assertEquals(category.getString(R.string.hasqiandao2), ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.table("sign_ins").length());

        // A new screen for the same category shows the checked-in label for the existing check-in.
        final TextView again = (TextView) openCategory().findViewById(R.id.TV_sign);
        TestSupport.waitFor(() -> category.getString(R.string.hasqiandao).equals(again.getText().toString()));
    }

    @Test
    public void aMultiTypePostListBindsTextAndImageRowsAlsoInARecycledRow() throws Exception {
        // Template for one post: String.format fills in the id, the content and the pics JSON, in
        // that order.
        String post = "{\"id\":\"%s\",\"nickname\":\"小明\",\"avatar\":\"\",\"content\":\"%s\",\"is_me\":\"1\",\"user_id\":\"1\",\"thumbup\":\"0\","
                + "\"time\":\"t\",\"is_thumbup\":false,\"comments_cou\":\"0\",\"title\":\"\",\"pics\":%s}";
        List<FeedItem> items = JsonParser.parsePostItems(new JSONArray("[" + String.format(post, "1", "只有文字", "[]") + ","
                + String.format(post, "2", "带图", "[{\"thumb\":\"/t.png\",\"ori\":\"/o.png\"}]") + "]"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        GroupMultiAdapter adapter = new GroupMultiAdapter(activity, items, "10001");
        list.setAdapter(adapter);
        // One holder of view type 2 is bound to both positions in turn, as a recycled row would
        // be, so each bind must set the photo grid's visibility itself.
        BaseViewHolder row = adapter.createViewHolder(list, 2);
        adapter.bindViewHolder(row, 0);
        assertEquals("只有文字", ((TextView) row.itemView.findViewById(R.id.TV_group_content)).getText().toString());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.GV_group_photos).getVisibility());
        adapter.bindViewHolder(row, 1);
        View photos = row.itemView.findViewById(R.id.GV_group_photos);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // One picture in pics gives one grid item.
        assertEquals(1, ((android.widget.GridView) photos).getAdapter().getCount());

        // Removes the pics key entirely. Each parser still yields one item, and the sized parser
        // types it 3, a text post.
        JSONArray noPicsField = new JSONArray("[" + String.format(post, "3", "没有图片字段", "[]").replace(",\"pics\":[]", "") + "]");
        assertEquals(3, JsonParser.parseSizedPostItems(noPicsField).get(0).getItemType()); // a text post
        assertEquals(1, JsonParser.parsePostItems(noPicsField).size());
        assertEquals(1, JsonParser.parsePosts(noPicsField).size());
        assertEquals(1, JsonParser.parseFixedTypePostItems(noPicsField).size());

        List<GroupPost> posts = JsonParser.parsePosts(new JSONArray("[" + String.format(post, "1", "只有文字", "[]") + ","
                + String.format(post, "2", "带图", "[{\"thumb\":\"/t.png\",\"ori\":\"/o.png\"}]") + ","
                + String.format(post, "4", "图没传上", "[{\"thumb\":\"\",\"ori\":\"\"}]") + "]"));
        // Detail rows of type 1, again bound into one reused holder: the picture grid hides for
        // the text post and shows for the post with a picture.
        QzMultiAdapter detail = new QzMultiAdapter(activity, new ArrayList<>(Arrays.asList(new MixedFeedItem(1, posts.get(0)), new MixedFeedItem(1, posts.get(1)))));
        list.setAdapter(detail);
        row = detail.createViewHolder(list, 1);
        detail.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.GGV_qz).getVisibility());
        detail.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.GGV_qz).getVisibility());

        // Newest-tab rows of type 2, one for the post with a picture and one for the post whose
        // picture addresses are empty.
        GroupMultiNewestAdapter newest = new GroupMultiNewestAdapter(activity, Arrays.asList(new FeedItem(2, posts.get(1)), new FeedItem(2, posts.get(2))), "10000");
        list.setAdapter(newest);
        row = newest.createViewHolder(list, 2);
        newest.bindViewHolder(row, 0);
        // LL_image is visible for a picture that has an address.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.LL_image).getVisibility());
        newest.bindViewHolder(row, 1); // a one-photo post whose photo has no address
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.LL_image).getVisibility());
    }

    @Test
    public void aPageThatFailsIsAskedForAgainAndARefreshOrALateRefusalDoesNotCrash() throws Exception {
        addPosts("50001");
        // Page 2 of this category's posts is refused until the helper lifts the refusal.
        refuse("getBlogList", "2");
        GroupCategoryActivity category = openCategory();
        final RecyclerView posts = (RecyclerView) category.findViewById(R.id.RV_category);
        loadMoreFailsTwiceThenRetries(posts, 16); // the best post and a page of 15
        TestSupport.waitFor(() -> data(posts).size() == 18);

        // Twelve more replies under comment 1, with ids 10 to 21, all level 2 and all by user 1.
        for (int i = 0; i < 12; i++) {
            backend.table("comments").put(new JSONObject().put("id", String.valueOf(10 + i)).put("type", "2").put("level", "2").put("father", "1").put("user_id", "1")
                    .put("content", "回复" + i).put("content_type", "1").put("r_user", "1").put("time", "2026-12-02").put("thumbup", "0").put("liked_by", new JSONArray()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("from", "group")
                .putExtra("commentID", "1").putExtra("user_id", "1").putExtra("sub_comment", "13").putExtra("is_me", "1");
        // Page 2 of the replies is refused, so the first page that arrives has 10 rows.
        refuse("getComments", "2");
        final RecyclerView replies = (RecyclerView) Robolectric.buildActivity(CommentActivity.class, intent).setup().get().findViewById(R.id.RV_comment);
        loadMoreFailsTwiceThenRetries(replies, 10);
        // 13 replies in all, the seeded one and the twelve added: 10 from page 1 and 3 from page
        // 2.
        TestSupport.waitFor(() -> data(replies).size() == 13);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both community fragments for code 10001, each added in turn to a plain host activity.
        for (Fragment page : new Fragment[]{CommunityFragment.newInstance("10001"), CommunityCategoryFragment.newInstance("10001")}) {
            // Re-arms every wrapper installed so far, including the getBlogList one, before the
            // fragment loads.
            refusing = true;
            // Marks the fragment as shown to the user, as a pager does for its visible page.
            page.setUserVisibleHint(true);
            // commitNow adds the fragment at once, so its view exists on the next line.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            final RecyclerView list = page.getView().findViewById(R.id.RV_community);
            loadMoreFailsTwiceThenRetries(list, 6); // the sub-category row and a page of 5
            // 11 rows: the sub-category row plus two pages of 5.
            TestSupport.waitFor(() -> data(list).size() == 11);
            assertEquals("110", ((FeedItem) data(list).get(6)).getPost().blogId); // page 2, none skipped
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // After the refresh that overlaps the scroll, the list returns to the sub-category row
            // and a first page of 5.
            TestSupport.pullToRefresh(page.getView().findViewById(R.id.SRL_community));
            list.scrollBy(0, 3000); // the user scrolls before the refreshed page arrives
            TestSupport.waitFor(() -> data(list).size() == 6);
        }

        // Every page of getBlogCategory is refused from here on.
        refuse("getBlogCategory", null);
        Fragment left = CommunityCategoryFragment.newInstance("10001");
        left.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commitNow();
        // The loading dialog the fragment showed while waiting for its categories.
        final android.app.Dialog loading = ShadowDialog.getLatestDialog();
        host.getSupportFragmentManager().beginTransaction().remove(left).commitNow(); // the user leaves before the refusal arrives
        // The refusal arrives after the fragment is gone; the dialog still closes, and nothing
        // throws.
        TestSupport.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void aReplyThreadAddsLikesAndDeletesOwnRepliesAndRefusesAnEmptyOne() throws Exception {
        prefs.putString("uid", "1");
        // A thread on comment 1 by user 1 with one reply, no likes and the given text; is_me 1
        // marks it as the user's own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("from", "group")
                .putExtra("commentID", "1").putExtra("user_id", "1").putExtra("sub_comment", "1").putExtra("thumbup", "0")
                .putExtra("content", "远处的绿色最好").putExtra("is_me", "1");
        final CommentActivity thread = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) thread.findViewById(R.id.RV_comment);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2); // the seeded reply and the end footer

        assertFalse(thread.findViewById(R.id.IV_send).isClickable()); // nothing typed yet: a tap does not send
        // performClick still calls the click listener on a view that is not clickable, so the
        // empty-text check runs and shows its toast.
        thread.findViewById(R.id.IV_send).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) thread.findViewById(R.id.EET_comment)).setText("每小时远眺一次");
        thread.findViewById(R.id.IV_send).performClick();
        // The reply arrives as a third item, and the title's count goes from 1 to 2.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("2" + thread.getString(R.string.huifu_count), ((TextView) thread.findViewById(R.id.TV_comment_title)).getText().toString());
        // Stored as id 3, at level 2, under comment 1.
        JSONObject added = row("comments", "3");
        assertEquals("2", added.getString("level"));
        assertEquals("1", added.getString("father"));

        // Row 1 is the new reply. Its like is stored in liked_by, and the icon then turns active.
        rowView(list, 1).findViewById(R.id.LL_vc_like).performClick();
        TestSupport.waitFor(() -> added.getJSONArray("liked_by").length() == 1);
        TestSupport.waitFor(() -> icon(rowView(list, 1).findViewById(R.id.IV_vc_like)) == R.drawable.like_active);

        // Long press and delete remove the reply from both the list and the server.
        rowView(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_delete).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(null, row("comments", "3"));
    }
}
