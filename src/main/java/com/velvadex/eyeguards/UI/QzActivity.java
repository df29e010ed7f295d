/*
 * Shows one group post with its comments in a single list and lets the user comment, like, unlike
 * and delete their own comments. items holds the post at index 0 and comment rows after it.
 * loadComments fetches pages of 10 into that tail, and onResult dispatches each reply by its
 * requestId. Positions of a pending like or delete are kept in fields until the reply arrives, and
 * a broadcast from CommentActivity reloads the first page.
 */
package com.velvadex.eyeguards.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.QzMultiAdapter;
import com.velvadex.eyeguards.View.GeekCommentView;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.Comment;
import com.velvadex.eyeguards.model.GroupPost;
import com.velvadex.eyeguards.model.MixedFeedItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情：帖子（extra "group"）在上，其下是帖子的评论，可评论、点赞、删除自己的评论，点评论进入回复页
 */
public class QzActivity extends BaseActivity implements NetHelper.ResultListener, GeekCommentView.CommentViewClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Sent as the page size and also compared with each reply's count to tell whether more pages
     * remain.
     */
    private static final int PAGE_SIZE = 10;

    private GroupPost group;
    /**
     * Index 0 is the post itself and comments start at index 1, which the page-1 reload relies on.
     */
    private ArrayList<MixedFeedItem> items = new ArrayList<>();
    private QzMultiAdapter adapter;
    private GeekCommentView commentView;
    private PreferenceHelper prefs;
    private int page = 1;
    /**
     * Position tapped for a like, read back when the thumbUpComment reply comes in. A later tap
     * overwrites it.
     */
    private int likedPosition;
    /**
     * Position chosen in the delete dialog, removed from items when the deleteComment reply
     * arrives.
     */
    private int deletePosition;

    /** 回复页增删回复后刷新评论（回复数） */
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts again from page 1, so the reply replaces all comment rows instead of
            // appending duplicates.
            page = 1;
            loadComments();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qz);
        prefs = new PreferenceHelper(this);
        group = (GroupPost) getIntent().getSerializableExtra("group");
        items.add(new MixedFeedItem(MixedFeedItem.TYPE_POST, group));

        RecyclerView list = (RecyclerView) findViewById(R.id.RV_qz);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QzMultiAdapter(this, items);
        adapter.setOnLoadMoreListener(this, list);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Comment comment = items.get(position).getComment();
                if (view.getId() == R.id.LL_vc_like) {
                    likedPosition = position;
                    // Sends "0" to take back a like the user already gave and "1" to add one. The
                    // count on screen changes only after the server replies.
                    thumbUpComment(comment.id, comment.isThumbUp ? "0" : "1");
                } else if (view.getId() == R.id.LL_vc) {
                    Intent intent = new Intent(QzActivity.this, CommentActivity.class);
                    intent.putExtra("from", "group");
                    intent.putExtra("commentID", comment.id);
                    intent.putExtra("avatar", comment.avatar);
                    intent.putExtra("nickname", comment.nickname);
                    intent.putExtra("thumbup", comment.thumbUp);
                    intent.putExtra("is_thumbup", comment.isThumbUp);
                    intent.putExtra("content", comment.content);
                    intent.putExtra("time", comment.time);
                    intent.putExtra("user_id", comment.userId);
                    intent.putExtra("sub_comment", comment.subComment);
                    intent.putExtra("is_me", comment.isMe);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final Comment comment = items.get(position).getComment();
                // Only comments whose isMe is "1" get the delete dialog. Rows without a comment
                // and other users' comments do nothing.
                if (comment != null && "1".equals(comment.isMe)) {
                    final MaterialDialog dialog = new MaterialDialog.Builder(QzActivity.this)
                            .customView(R.layout.longclick_comment, false).show();
                    dialog.getCustomView().findViewById(R.id.TV_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deletePosition = position;
                            send("deleteComment", "cid", comment.id);
                            dialog.dismiss();
                        }
                    });
                }
                // Returns true even when no dialog opens, so the long press is always consumed.
                return true;
            }
        });
        list.setAdapter(adapter);

        commentView = (GeekCommentView) findViewById(R.id.GCV_qz);
        commentView.setCommentViewClickListener(this);
        // Paired with unregisterReceiver in onDestroy, which throws if the receiver was never
        // registered, so the two calls must stay matched.
        registerReceiver(commentReceiver, new IntentFilter("com.velvadex.eyeguards.UI.CommentActivity"));
        loadComments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(commentReceiver);
    }

    private void loadComments() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getComments");
        params.put("a", "getComments");
        String uid = prefs.getString("uid");
        // uid is sent only when one is stored, so logged-out users can still load comments.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put("type", "2");
        params.put("father", group.blogId);
        params.put("level", "1");
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(PAGE_SIZE));
        params.put("sortway", "time_desc");
        new NetHelper(this, this).fetch(params);
    }

    private void thumbUpComment(String commentId, String thumbUp) {
        send("thumbUpComment", "comment_id", commentId, "thumb_up", thumbUp);
    }

    /** 需要登录的请求；未登录时去登录 */
    private void send(String action, String... fields) {
        String uid = prefs.getString("uid");
        if (TextUtils.isEmpty(uid)) {
            // Without a uid nothing is sent. The user goes to the login screen and must repeat the
            // action afterwards.
            startActivity(new Intent(this, PhoneLoginActivity.class));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", action);
        params.put("a", action);
        params.put("uid", uid);
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        new NetHelper(this, this).fetch(params);
    }

    @Override
    public void onSend(String message) {
        send("addComment", "type", "2", "level", "1", "c_type", "1", "c", message, "father", group.blogId);
    }

    @Override
    public void onInputEmptied() {
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the adapter when the list end is reached. page is advanced before the request,
        // so onResult sees the page the reply belongs to.
        page++;
        loadComments();
    }

    @Override
    public void onResult(String result) {
        JSONObject json = successReply(result);
        if (json == null) {
            // Only a null result on a later page marks the load-more footer as failed. Other
            // unsuccessful replies just return.
            if (result == null && page > 1) adapter.loadMoreFail();
            return;
        }
        try {
            switch (json.optString("requestId")) {
                case "getComments":
                    ArrayList<MixedFeedItem> comments = JsonParser.parseCommentItems(json.getJSONArray("data"));
                    if (page == 1) {
                        // On a first-page reply every comment row is dropped but index 0 is kept,
                        // so the post stays at the top.
                        items.subList(1, items.size()).clear();
                    }
                    items.addAll(comments);
                    adapter.notifyDataSetChanged();
                    // A short page ends paging. For example, 7 comments calls loadMoreEnd(true),
                    // while exactly 10 keeps paging, and a following empty page then ends it.
                    if (comments.size() < PAGE_SIZE) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                    break;
                case "addComment":
                    Toast.makeText(this, getString(R.string.comment_succ), Toast.LENGTH_SHORT).show();
                    commentView.clearComment();
                    // Reloading from page 1 brings the new comment in, since comments are
                    // requested newest first.
                    page = 1;
                    loadComments();
                    break;
                case "thumbUpComment":
                    Comment liked = items.get(likedPosition).getComment();
                    liked.isThumbUp = !liked.isThumbUp;
                    // Flips the like and moves the count by one, so "5" becomes "6" on liking and
                    // "4" on unliking. thumbUp must parse as an integer, since Integer.valueOf
                    // throws on anything else.
                    liked.thumbUp = String.valueOf(Integer.valueOf(liked.thumbUp) + (liked.isThumbUp ? 1 : -1));
                    adapter.notifyDataSetChanged();
                    break;
                case "deleteComment":
                    // Drops the row locally instead of reloading, using the position saved when
                    // delete was tapped in the dialog.
                    items.remove(deletePosition);
                    adapter.notifyDataSetChanged();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
