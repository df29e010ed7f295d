/*
 * Shows a paged list of first-level comments for one video and lets the user post, like, unlike
 * and delete comments. Every server call goes through NetHelper with a requestId that onResult
 * switches on, so replies to loading, adding, liking and deleting share one handler. Paging state
 * lives in page: onLoadMoreRequested increments it, a successful add resets it to 1, and a null
 * reply on a later page rolls it back. Like and delete replies act on the list position stored in
 * likedPosition or deletePosition when the request was sent.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.CommentsAdapter;
import com.velvadex.eyeguards.View.CustomToast;
import com.velvadex.eyeguards.View.GeekCommentView;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.model.Comment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCommentFragment extends Fragment implements NetHelper.ResultListener, GeekCommentView.CommentViewClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * "1" is sent as the level for the first-level comment list and as the type for both listing
     * and adding.
     */
    private static final String LEVEL_FIRST = "1";
    private static final String TYPE_VIDEO = "1";

    private CommentsAdapter commentsAdapter;
    private GeekCommentView commentView;
    private RecyclerView commentList;
    private SwipeRefreshLayout refreshLayout;

    private View rootView;
    private Bundle arguments;
    private NetHelper apiRequest;
    private PreferenceHelper userPrefs;

    private Intent launchIntent;

    private String videoId = null;
    /**
     * page starts at 1. pageSize is both the size sent to the server and the count below which a
     * page is treated as the last.
     */
    private int page = 1, pageSize = 20;
    private String userId;
    private JSONArray commentsJson = null;
    private ArrayList<Comment> comments = new ArrayList<>();
    /**
     * Sent as the level of new comments; nothing here changes it from 1.
     */
    private int commentLevel = 1;
    /**
     * When non-empty, addComment posts a reply to this user under replyFatherId instead of under
     * the video.
     */
    private String replyToUser;
    private int replyFatherId;
    /**
     * List positions remembered between a like or delete request and its reply, then used by
     * onResult.
     */
    private int likedPosition;
    private int deletePosition;

    /**
     * Reads the uid fresh from preferences and sends nothing when it is empty. The reply removes
     * the entry at deletePosition.
     */
    private void deleteComment(String commentId) {
        String userId = userPrefs.getString("uid");

        if (!TextUtils.isEmpty(userId)) {
            NetHelper deleteRequest = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "deleteComment");
            params.put("a", "deleteComment");
            params.put("uid", userId);
            params.put("cid", commentId);

            deleteRequest.fetch(params);

        }
    }

    /**
     * uid is added only when known. father is the video id, and the server orders results by the
     * thumb_desc sort value.
     */
    private void loadComments(String commentLevel, int pageNum) {
        apiRequest = new NetHelper(getContext(), this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getComments");
        params.put("a", "getComments");
        if (!TextUtils.isEmpty(userId)) {
            params.put("uid", userId);
        }
        params.put("type", TYPE_VIDEO);
        params.put("father", videoId);
        params.put("level", commentLevel);
        params.put("page", String.valueOf(pageNum));
        params.put("size", String.valueOf(pageSize));
        params.put("sortway", "thumb_desc");

        apiRequest.fetch(params);
    }

    /**
     * The adapter is built over the comments list. LL_vc opens CommentActivity with every field of
     * the tapped comment, and LL_vc_like toggles its like.
     */
    private void initAdapter() {
        commentsAdapter = new CommentsAdapter(R.layout.item_comment_new, comments, getContext());
        commentsAdapter.setOnLoadMoreListener(this, commentList);
        commentsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.LL_vc:
                        final Comment comment = comments.get(position);
                        launchIntent = new Intent(getActivity(), CommentActivity.class);
                        launchIntent.putExtra("from", "video");
                        launchIntent.putExtra("commentID", comment.id);
                        launchIntent.putExtra("avatar", comment.avatar);
                        launchIntent.putExtra("nickname", comment.nickname);
                        launchIntent.putExtra("thumbup", comment.thumbUp);
                        launchIntent.putExtra("is_thumbup", comment.isThumbUp);
                        launchIntent.putExtra("content", comment.content);
                        launchIntent.putExtra("time", comment.time);
                        launchIntent.putExtra("user_id", comment.userId);
                        launchIntent.putExtra("sub_comment", comment.subComment);
                        launchIntent.putExtra("is_me", comment.isMe);
                        startActivity(launchIntent);
                        break;
                    case R.id.LL_vc_like:
                        final Comment c = comments.get(position);
                        likedPosition = position;
                        // Sends "0" to remove an existing like and "1" to add one; the local flag
                        // and count change only after a successful reply.
                        if (c.isThumbUp) {
                            thumbUpComment(c.id, "0");
                        } else {
                            thumbUpComment(c.id, "1");
                        }
                        break;
                }
            }
        });
        commentsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final Comment comment = comments.get(position);
                // The delete dialog appears only for comments whose isMe is "1"; other long
                // presses do nothing here.
                if ("1".equals(comment.isMe)) {
                    final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(R.layout.longclick_comment, false).show();
                    View dialogView = dialog.getCustomView();
                    if (dialogView != null) {
                        TextView delete = (TextView) dialogView.findViewById(R.id.TV_delete);
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deletePosition = position;
                                deleteComment(comment.id);

                                dialog.dismiss();
                            }
                        });
                    }
                }
                return false;
            }
        });

        commentList.setAdapter(commentsAdapter);
    }

    private void initViews() {
        commentView = rootView.findViewById(R.id.GCV_video);
        commentView.setCommentViewClickListener(VideoCommentFragment.this);
        commentList = rootView.findViewById(R.id.RV_video_comment);
        commentList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Pull-to-refresh is switched off, so new pages come only from the adapter's load-more.
        refreshLayout = rootView.findViewById(R.id.SRL_vc);
        refreshLayout.setEnabled(false);
        initAdapter();
    }

    /**
     * Without a stored uid, opens PhoneLoginActivity instead of sending the request.
     */
    private void thumbUpComment(String commentId, String thumb_up) {
        if (!TextUtils.isEmpty(userId)) {
            apiRequest = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "thumbUpComment");
            params.put("a", "thumbUpComment");
            params.put("uid", userId);
            params.put("comment_id", commentId);
            params.put("thumb_up", thumb_up);

            apiRequest.fetch(params);
        } else {
            launchIntent = new Intent(getActivity(), PhoneLoginActivity.class);
            startActivity(launchIntent);
        }
    }

    /**
     * The bundle must hold the video id under "id"; onCreateView reads it from there.
     */
    public static VideoCommentFragment newInstance(Bundle bundle) {
        VideoCommentFragment videoCommentFragment = new VideoCommentFragment();
        videoCommentFragment.setArguments(bundle);
        return videoCommentFragment;
    }

    /**
     * A top-level comment uses the video id as father, while a reply sends r_user and uses
     * replyFatherId as father. Without a uid, PhoneLoginActivity opens instead.
     */
    private void addComment(String comment) {
        if (!TextUtils.isEmpty(userId)) {
            apiRequest = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "addComment");
            params.put("a", "addComment");
            params.put("uid", userId);
            params.put("type", TYPE_VIDEO);
            params.put("level", String.valueOf(commentLevel));
            params.put("c_type", "1");
            params.put("c", comment);
            if (!TextUtils.isEmpty(replyToUser)) {
                params.put("r_user", replyToUser);
                params.put("father", String.valueOf(replyFatherId));
            } else {
                params.put("father", videoId);
            }

            apiRequest.fetch(params);
        } else {
            launchIntent = new Intent(getActivity(), PhoneLoginActivity.class);
            startActivity(launchIntent);
        }
    }

    /**
     * Arguments must be present because their "id" is read without a check. The uid is read once
     * here, so liking and posting use the value stored at creation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_comment, container, false);

        arguments = getArguments();
        videoId = arguments.getString("id");
        userPrefs = new PreferenceHelper(getContext());
        userId = userPrefs.getString("uid");

        initViews();

        loadComments(LEVEL_FIRST, page);
        return rootView;
    }

    /**
     * A reply is acted on only when err is 0; otherwise the server's msg is shown. A null result
     * means a network failure.
     */
    @Override
    public void onResult(String result) {
        if (result != null) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int err = jsonResult.optInt("err");
                String requestId = jsonResult.optString("requestId");
                if (err == 0) {
                    switch (requestId) {
                        case "getComments":
                            commentsJson = jsonResult.getJSONArray("data");
                            ArrayList<Comment> newComments = JsonParser.parseComments(commentsJson);

                            // Later pages are appended and load-more is marked complete. Page 1
                            // replaces both the field and the adapter data with the same new list,
                            // which keeps the index lookups in the click handlers in step with
                            // what is shown, and drops an old footer.
                            if (page > 1) {
                                comments.addAll(newComments);
                                commentsAdapter.notifyDataSetChanged();
                                commentsAdapter.loadMoreComplete();
                            } else {
                                comments = newComments;
                                commentsAdapter.setNewData(newComments);
                                commentsAdapter.removeAllFooterView();
                                commentsAdapter.notifyDataSetChanged();
                            }

                            // Fewer than pageSize items ends paging and adds the footer. For
                            // example, 7 items on page 2 end the list, while exactly 20 lead to
                            // one more request, whose shorter reply then ends it.
                            if (newComments.size() < pageSize) {
                                commentsAdapter.loadMoreEnd(true);
                                if (commentList != null && isAdded()) {
                                    View footer = getActivity().getLayoutInflater().inflate(R.layout.footer, (ViewGroup) commentList.getParent(), false);
                                    commentsAdapter.addFooterView(footer);
                                }
                            }

                            break;

                        case "addComment":
                            CustomToast.makeText(getContext(), getActivity(), getString(R.string.comment_succ), Toast.LENGTH_SHORT).show();
                            commentView.clearComment();

                            // Reloads from page 1 so that the new comment appears in server order.
                            page = 1;
                            loadComments(LEVEL_FIRST, page);
                            break;

                        case "thumbUpComment":
                            // Flips the like flag and moves the count by one: a liked comment with
                            // thumbUp "5" becomes unliked with "4".
                            Comment likedComment = comments.get(likedPosition);
                            int thumbUpCount = Integer.valueOf(likedComment.thumbUp);
                            if (likedComment.isThumbUp) {
                                likedComment.isThumbUp = false;
                                thumbUpCount -= 1;
                            } else {
                                likedComment.isThumbUp = true;
                                thumbUpCount += 1;
                            }
                            likedComment.thumbUp = String.valueOf(thumbUpCount);
                            commentsAdapter.notifyDataSetChanged();
                            break;

                        case "deleteComment":
                            // Removes the entry whose position was stored when delete was chosen.
                            comments.remove(deletePosition);
                            commentsAdapter.notifyDataSetChanged();
                            break;
                    }
                } else {
                    String errMsg = jsonResult.optString("msg");
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // getString needs an attached fragment, hence the isAdded check.
            if (isAdded()) {
                Toast.makeText(getActivity(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
            // Rolls page back so the next load-more asks for the same page again, and shows the
            // adapter's retry state.
            if (page > 1 && commentsAdapter != null) {
                page--;
                commentsAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onSend(String comment) {
        addComment(comment);
    }

    /**
     * Emptying the input needs no action here.
     */
    @Override
    public void onInputEmptied() {
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        loadComments(LEVEL_FIRST, page);
    }
}
