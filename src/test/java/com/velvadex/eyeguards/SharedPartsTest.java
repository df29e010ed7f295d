/*
 * Robolectric tests for shared building blocks of the app: a sectioned video grid fed by parsed
 * JSON, a data-bound post row whose like handler reaches the local BackendServer, the loading
 * dialog, a dial made in code, and a pager with paging switched off. JUnit builds a new instance
 * for each test, so each test gets its own plain Activity from the field below to host its views.
 * Views are measured and laid out by hand and the main looper is idled, because RecyclerView binds
 * rows only during layout and queued work runs only when the looper does.
 */
package com.velvadex.eyeguards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.UI.QzActivity;
import com.velvadex.eyeguards.Util.Adapter.SectionAdapter;
import com.velvadex.eyeguards.View.CircleSeekBarStyle1;
import com.velvadex.eyeguards.View.CustomerViewPager;
import com.velvadex.eyeguards.View.LoadingDialog;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.databinding.ItemGroupBinding;
import com.velvadex.eyeguards.model.GroupPost;
import com.velvadex.eyeguards.model.LikePresenter;
import com.velvadex.eyeguards.model.SectionItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    /**
     * setup() runs the activity through create, start and resume, so views set as its content sit
     * in a live window and can be laid out and clicked.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the JSON text of one video in which only the subject and the could_play flag vary;
     * the empty cover_url gives no picture address. Two of these are joined inside one group's
     * gdata array below.
     */
    private static String video(String subject, String couldPlay) {
        return "{\"subject\":\"" + subject + "\",\"c_times\":\"12\",\"could_play\":\"" + couldPlay + "\",\"cover_url\":\"\","
                + "\"o_id\":\"v1\",\"id\":\"1\",\"body\":\"b\",\"category\":\"c\",\"price\":\"3\",\"r_price\":\"5\"}";
    }

    @Test
    public void serverSectionsShowInAGridWithFullWidthHeadersBoundVideosAndPaging() throws Exception {
        // One group with a key and two videos in gdata; the adapter below shows it as a section
        // header followed by two video rows.
        List<SectionItem> items = JsonParser.parseGroupedCourses(new JSONArray(
                "[{\"key\":\"热门\",\"gdata\":[" + video("护眼操", "0") + "," + video("远眺", "1") + "]}]"));
        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 2);
        list.setLayoutManager(grid);
        SectionAdapter adapter = new SectionAdapter(R.layout.item_video, R.layout.item_video_header, items, activity);
        list.setAdapter(adapter);
        // A list header goes in front of every section row, so the section header lands at adapter
        // position 1 and the videos at 2 and 3.
        adapter.addHeaderView(new TextView(activity));
        // One-element arrays let the anonymous listeners below change a value, since a captured
        // local must stay effectively final.
        final int[] requests = {0};
        final int[] clicked = {-1};
        // Passing the list ties the load-more footer to it; the footer's bind during layout calls
        // this listener, and the check on requests relies on that.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requests[0]++;
            }
        }, list);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                clicked[0] = position;
            }
        });
        activity.setContentView(list);
        // 4000 pixels of exact height leave room for all five rows, so each one gets a view holder
        // that findViewHolderForAdapterPosition can return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Runs anything still queued on the main looper before the checks read the rows.
        shadowOf(Looper.getMainLooper()).idle();

        // rows: list header, section header, two videos, load-more
        assertEquals(5, adapter.getItemCount());
        // With two spans, the section header at 1 and the load-more footer at 4 each take the full
        // width of 2, while a video at 2 takes 1, so the two videos sit side by side.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(4));
        assertEquals("热门", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.header)).getText().toString());
        View first = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("护眼操", ((TextView) first.findViewById(R.id.TV_video_title)).getText().toString());
        CheckBox charge = first.findViewById(R.id.CB_video);
        // could_play "0" gives a checked box labelled with the charge string; the second video,
        // with "1", is labelled with the free string.
        assertTrue(charge.isChecked());
        assertEquals(activity.getString(R.string.charge), charge.getText().toString());
        assertEquals(activity.getString(R.string.free), ((CheckBox) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.CB_video)).getText().toString());

        // The reported position counts data rows only: the card sits at adapter position 2, minus
        // the one list header, so the listener receives 1.
        first.findViewById(R.id.CV_video_item).performClick();
        assertEquals(1, clicked[0]);
        // Exactly one load-more request, made when the footer was bound during the layout pass.
        assertEquals(1, requests[0]);
        // Ending paging with true removes the footer, so the count falls from 5 to 4.
        adapter.loadMoreEnd(true);
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void aBoundPostShowsItsFieldsAndItsLikeHandlerLikesItOnTheServer() throws Exception {
        BackendServer backend = TestSupport.backend();
        try {
            // The test keeps this very object and polls it at the end to see the server raise
            // thumbup from 4 to 5.
            final JSONObject blog = new JSONObject().put("id", "7").put("thumbup", "4");
            backend.table("blogs").put(blog);
            // Signs in as user 1 through the stored uid before the row is liked.
            new PreferenceHelper(activity).putString("uid", "1");
            // A one-post array; is_thumbup false and thumbup 4 are the starting state that the
            // like below changes.
            GroupPost post = JsonParser.parsePosts(new JSONArray("[{\"id\":\"7\",\"nickname\":\"小红\",\"avatar\":\"\","
                    + "\"content\":\"每天看远处十分钟\",\"is_me\":\"0\",\"user_id\":\"2\",\"thumbup\":\"4\",\"time\":\"2小时前\","
                    + "\"is_thumbup\":false,\"comments_cou\":\"3\",\"pics\":[],\"title\":\"护眼心得\"}]")).get(0);

            // Inflated with no parent and not attached. The two variables are set next, and
            // executePendingBindings applies them at once instead of on the next frame.
            ItemGroupBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.item_group, null, false);
            binding.setVariable(BR.group, post);
            binding.setVariable(BR.handler, new LikePresenter(activity));
            binding.executePendingBindings();
            assertEquals("小红", binding.nameText.getText().toString());
            assertEquals("2小时前", binding.descText.getText().toString());
            assertEquals("4", binding.countText.getText().toString());

            // The tap updates the bound post at once: liked turns true and the shown count goes
            // from 4 to 5 before any reply, while the stored row changes only after waitFor lets
            // the request finish.
            binding.bottomLayout.performClick();
            assertTrue(post.liked);
            assertEquals("5", binding.countText.getText().toString());
            TestSupport.waitFor(() -> "5".equals(blog.optString("thumbup")));

            // A tap on the whole row opens the post's detail screen; the post travels as the
            // Serializable extra group and is checked here by its title.
            binding.getRoot().performClick();
            Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(QzActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("护眼心得", ((GroupPost) opened.getSerializableExtra("group")).title);
        } finally {
            // Stopping in finally frees the server's port even when an assertion above fails.
            backend.stop();
        }
    }

    @Test
    public void loadingDialogShowsAndHides() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("加载中");
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDialMadeInCodeDrawsAndTellsItsProgressWithoutAListener() {
        // setSumProgress makes 255 the full scale, 102 of it is set and then read back within 1.
        // Drawing onto a 300 by 300 bitmap after measure and layout runs the view's drawing with
        // no change listener set; the test passes when nothing throws.
        CircleSeekBarStyle1 dial = new CircleSeekBarStyle1(activity);
        dial.setSumProgress(255);
        dial.setProgress(102);
        assertEquals(102, dial.getCurrentProgress(), 1);
        dial.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        dial.layout(0, 0, 300, 300);
        dial.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aPagerWithPagingOffStaysOnItsPageWhenADragStartsOverAButton() {
        // Declared final so the adapter below can hand each page it creates to the pager with
        // addPage.
        final CustomerViewPager pager = new CustomerViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Button page = new Button(activity);
                page.setMinimumHeight(200);
                container.addView(page);
                // Registers the page under its position; the two-pass layout below relies on the
                // pager taking the shown page's height.
                pager.addPage(page, position);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        // With paging off, the assertions expect no scroll and page 0 after the swipe below.
        pager.setScrollable(false);
        activity.setContentView(pager);
        for (int pass = 0; pass < 2; pass++) { // the first pass makes the pages, the second takes the height of the shown one
            pager.requestLayout();
            // AT_MOST 800 lets the pager choose its own height, and layout then uses the height it
            // measured.
            pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            pager.layout(0, 0, 480, pager.getMeasuredHeight());
        }
        // One gesture with 20 ms between events: it starts at x 400 over the first page's button
        // and drags left through 300 and 200 to lift at 100. That is a 300-pixel swipe that would
        // turn to page 1 if paging were on.
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, actions[i], 400 - i * 100, 10, 0));
        }
        assertEquals(0, pager.getScrollX());
        assertEquals(0, pager.getCurrentItem());
    }
}
