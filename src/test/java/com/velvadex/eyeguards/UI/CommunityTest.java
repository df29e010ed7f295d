package com.velvadex.eyeguards.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.TestSupport;
import com.velvadex.eyeguards.core.PreferenceHelper;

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

    private JSONObject row(String table, String id) throws Exception {
        return backend.find(table, "id", id);
    }

    private static View rowView(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aReplyThreadAddsLikesAndDeletesOwnRepliesAndRefusesAnEmptyOne() throws Exception {
        prefs.putString("uid", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("from", "group")
                .putExtra("commentID", "1").putExtra("user_id", "1").putExtra("sub_comment", "1").putExtra("thumbup", "0")
                .putExtra("content", "远处的绿色最好").putExtra("is_me", "1");
        final CommentActivity thread = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) thread.findViewById(R.id.RV_comment);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2); // the seeded reply and the end footer

        thread.findViewById(R.id.IV_send).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) thread.findViewById(R.id.EET_comment)).setText("每小时远眺一次");
        thread.findViewById(R.id.IV_send).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("2" + thread.getString(R.string.huifu_count), ((TextView) thread.findViewById(R.id.TV_comment_title)).getText().toString());
        JSONObject added = row("comments", "3");
        assertEquals("2", added.getString("level"));
        assertEquals("1", added.getString("father"));

        rowView(list, 1).findViewById(R.id.LL_vc_like).performClick();
        TestSupport.waitFor(() -> added.getJSONArray("liked_by").length() == 1);
        TestSupport.waitFor(() -> shadowOf(((android.widget.ImageView) rowView(list, 1).findViewById(R.id.IV_vc_like)).getDrawable()).getCreatedFromResId() == R.drawable.like_active);

        rowView(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_delete).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(null, row("comments", "3"));
    }
}
