/*
 * Shows one parent comment, taken from intent extras, together with its second-level replies. The
 * user can post replies, like or unlike replies, delete their own replies and follow the parent
 * comment's author. Each server call goes through a NetHelper with a parameter map tagged by
 * "requestId". onResult reads "requestId" back from the JSON reply and dispatches on it. The
 * replies list is paged, and the shared page counter is raised on load-more, reset to 1 after a
 * post and lowered again when a later page fails. A soft keyboard and an emoji panel take turns in
 * the same space, and the content container's height and weight are adjusted each time they
 * switch.
 */
package com.velvadex.eyeguards.UI;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.CommentsAdapter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.EditTextWatcher;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.d.keyboard.KeyboardHeightListener;
import com.velvadex.eyeguards.d.keyboard.KeyboardUtils;
import com.velvadex.eyeguards.model.Comment;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements NetHelper.ResultListener, View.OnClickListener, EditTextWatcher.TextChangeListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Set when the user confirms delete in the long-press dialog, before the request is sent. The
     * deleteComment reply (case "5") removes this object from the list.
     */
    private Comment deletedComment;
    /**
     * Read only from the "is_thumbup" extra, and only used to pick the parent comment's like icon.
     */
    private boolean thumbedUp;
    /**
     * Starts from the "sub_comment" extra and goes up by one on each successful post. The title
     * shows it followed by the reply-count string.
     */
    private int subCommentCount = 0;
    /**
     * The 1-based page of replies last requested. When onResult gets a getComments reply, it
     * appends that reply to the list if page is above 1 and replaces the list otherwise.
     */
    private int page = 1;
    private int pageSize = 10;
    private JSONArray commentData = null;
    /**
     * Replaced by a new NetHelper on each call except deleteComment, which uses a local helper.
     */
    private NetHelper request;
    private Intent intent;
    private RelativeLayout faceContainer;
    /**
     * Measured from the open keyboard when the emoji panel is shown, then used as the panel's
     * height so the panel fills the keyboard's space.
     */
    private int keyboardHeight;
    /**
     * The reply whose like view was tapped last. The thumbUpComment reply (case "2") updates this
     * object.
     */
    private Comment lastClickedComment;
    private ImageView sendButton, methodButton;
    private EditText commentInput;
    private LinearLayout contentContainer;
    private CircleImageView avatarView;
    private ImageView likeIcon;
    private TextView userNameView, contentView, timeView, titleView, focusView, likeCountView;
    private Toolbar toolbar;
    private RecyclerView commentList;
    private CommentsAdapter commentsAdapter;
    /**
     * parentCommentId, avatarUrl, nickname, thumbUpCount, content, time and commentUserId come
     * from intent extras. userId is the stored "uid" preference and may be empty when no one is
     * logged in.
     */
    private String userId, parentCommentId, avatarUrl, nickname, thumbUpCount, content, time, commentUserId;
    private PreferenceHelper userPrefs;
    /**
     * Sent as "type" with getComments and addComment. It is "2" when the "from" extra is "group"
     * and "1" otherwise.
     */
    private String type = "1";
    /**
     * Mirrors whether the current user follows the parent comment's author. The checkIsFollowing
     * reply can only set it to true, and each followUser reply flips it.
     */
    private boolean following = false;
    /**
     * The "r_user" sent with a new reply. onCreate and every successful post set it to the parent
     * comment's author.
     */
    private String targetUserId;
    /**
     * The "father" sent with a new reply. onCreate and every successful post set it to the parent
     * comment id.
     */
    private String fatherId;
    /**
     * The same list object the adapter shows. Click handlers index into it by adapter position, so
     * a page-1 load replaces this field and the adapter data together.
     */
    private ArrayList<Comment> comments = new ArrayList<>();

    /**
     * Skips the request when no author id is known. The reply is handled in onResult case "3".
     */
    private void checkFollowing(String user, String me) {
        if (!TextUtils.isEmpty(user)) {
            request = new NetHelper(this, this);
            HashMap<String, String> map = new HashMap<>();
            map.put("requestId", "checkIsFollowing");
            map.put("a", "checkIsFollowing");
            map.put("uid", user);
            map.put("f", me);
            request.fetch(map);
        }
    }

    /**
     * thumbUp is "1" to like and "0" to unlike. The local count and icon change only when the
     * reply arrives. Without a stored user id, this opens PhoneLoginActivity instead of sending.
     */
    private void thumbUpComment(String commentId, String thumbUp) {
        if (!TextUtils.isEmpty(userId)) {
            request = new NetHelper(this, this);
            HashMap<String, String> map = new HashMap<>();
            map.put("requestId", "thumbUpComment");
            map.put("a", "thumbUpComment");
            map.put("uid", userId);
            map.put("comment_id", commentId);
            map.put("thumb_up", thumbUp);
            request.fetch(map);
        } else {
            intent = new Intent(this, PhoneLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Setting weight to 0 makes the parent LinearLayout use this fixed pixel height instead of
     * handing the container a share of the free space.
     */
    private void setCommentListHeight(int height) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        p.height = height;
        p.weight = 0.0F;
    }

    /**
     * Re-reads "uid" so that a login done after this screen opened is used. level "2" and the
     * father id make the post a reply to the parent comment. Without a login, the user is sent to
     * PhoneLoginActivity.
     */
    private void addComment(String content, String reply_user, String father) {
        userId = userPrefs.getString("uid");
        if (!TextUtils.isEmpty(userId)) {
            request = new NetHelper(this, this);
            HashMap<String, String> map = new HashMap<>();
            map.put("requestId", "addComment");
            map.put("a", "addComment");
            map.put("uid", userId);
            map.put("type", type);
            map.put("level", "2");
            map.put("c_type", "1");
            map.put("c", content);
            map.put("r_user", reply_user);
            map.put("father", father);
            request.fetch(map);
        } else {
            intent = new Intent(this, PhoneLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Puts the emoji picker into the face container. It stays hidden until showFacePanel makes the
     * container visible.
     */
    private void addEmojiFragment(boolean useSystemDefault) {
        getSupportFragmentManager().beginTransaction().replace(R.id.FL_face_container, EmojiconsFragment.newInstance(useSystemDefault)).commit();
    }

    /**
     * The keyboard height must be read before hideKeyboard runs, because the panel takes that
     * height. ALWAYS_HIDDEN keeps the keyboard from reopening over the panel. Pinning the list to
     * the visible content height stops it from jumping while the keyboard goes away. The keyboard
     * icon tells the user that the next tap on this button returns to typing.
     */
    private void showFacePanel() {
        this.keyboardHeight = KeyboardUtils.getInputHeight(this);
        KeyboardUtils.hideKeyboard(this.commentInput);
        this.faceContainer.getLayoutParams().height = this.keyboardHeight;
        this.faceContainer.setVisibility(View.VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setCommentListHeight(KeyboardUtils.getVisibleContentHeight(this));
        this.methodButton.setImageResource(R.drawable.ic_keyboard_primary_24dp);
    }

    /**
     * showSoftInput is posted to the input's queue so that it runs after the focus request has
     * been handled.
     */
    private void focusInput() {
        this.commentInput.requestFocus();
        this.commentInput.post(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(CommentActivity.this.commentInput, 0);
            }
        });
    }

    /**
     * Unlike the other actions, this does nothing at all without a stored user id; no login screen
     * opens.
     */
    private void deleteComment(String commentId) {
        String uid = this.userPrefs.getString("uid");
        if (!TextUtils.isEmpty(uid)) {
            NetHelper helper = new NetHelper(this, this);
            HashMap<String, String> map = new HashMap<>();
            map.put("requestId", "deleteComment");
            map.put("a", "deleteComment");
            map.put("uid", uid);
            map.put("cid", commentId);
            helper.fetch(map);
        }
    }

    /**
     * Sends is_follow "0" (unfollow) when already following and "1" otherwise. The flag and label
     * change only in the reply, case "4". It needs both a logged-in user and a known author.
     */
    private void followUser() {
        if (!TextUtils.isEmpty(this.userId) && !TextUtils.isEmpty(this.targetUserId)) {
            request = new NetHelper(this, this);
            HashMap<String, String> map = new HashMap<>();
            map.put("requestId", "followUser");
            map.put("a", "followUser");
            map.put("uid", this.userId);
            map.put("following_id", this.targetUserId);
            if (this.following) {
                map.put("is_follow", "0");
            } else {
                map.put("is_follow", "1");
            }
            request.fetch(map);
        }
    }

    /**
     * Nothing is fetched without a parent comment id, which onCreate only sets when the "from"
     * extra is present. Replies come oldest first, pageSize (10) per page, and uid is added only
     * when a user is logged in.
     */
    private void getComments(String level, String page) {
        if (!TextUtils.isEmpty(this.parentCommentId)) {
            request = new NetHelper(this, this);
            HashMap<String, String> map = new HashMap<>();
            map.put("requestId", "getComments");
            map.put("a", "getComments");
            if (!TextUtils.isEmpty(this.userId)) {
                map.put("uid", this.userId);
            }
            map.put("type", type);
            map.put("father", this.parentCommentId);
            map.put("level", level);
            map.put("page", page);
            map.put("size", String.valueOf(this.pageSize));
            map.put("sortway", "time_asc");
            request.fetch(map);
        }
    }

    /**
     * getMetrics gives the usable height and getRealMetrics the full display height, and the
     * difference is the bar. For example, 1920 real and 1794 usable returns 126. getRealMetrics
     * needs API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        int fullHeight = 0;
        int usableHeight = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        usableHeight = displayMetrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        fullHeight = displayMetrics.heightPixels;
        if (fullHeight > usableHeight)
            return fullHeight - usableHeight;
        return 0;
    }

    /**
     * true returns to typing: the panel hides and focusInput brings the keyboard back. false
     * closes both: the soft input mode goes back to ADJUST_RESIZE. Either way the button shows the
     * emoji icon again, even if the panel was not showing.
     */
    private void hideFacePanel(boolean isKeyboardShown) {
        if (this.faceContainer.isShown()) {
            if (isKeyboardShown) {
                this.faceContainer.setVisibility(View.GONE);
                focusInput();
            } else {
                this.faceContainer.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                restoreContentWeight();
            }
        }
        this.methodButton.setImageResource(R.drawable.ic_tag_faces_primary_24dp);
    }

    private void setupAdapter() {
        // The adapter is built on the comments field itself, so changes to that list followed by
        // notifyDataSetChanged show up in the list.
        this.commentsAdapter = new CommentsAdapter(R.layout.item_comment_new, this.comments, getApplicationContext());
        // The load-more trigger is bound to commentList, which must already have its layout
        // manager (set in initViews).
        this.commentsAdapter.setOnLoadMoreListener(this, this.commentList);
        this.commentsAdapter.setEnableLoadMore(true);
        this.commentsAdapter.isLoadMoreEnable();
        this.commentsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the like area of a reply reacts to child clicks.
                if (view.getId() == R.id.LL_vc_like) {
                    Comment data = CommentActivity.this.comments.get(position);
                    CommentActivity.this.lastClickedComment = data;
                    // Sends the opposite of the reply's current like state. The object is kept so
                    // the reply handler can update it.
                    if (data.isThumbUp) {
                        CommentActivity.this.thumbUpComment(data.id, "0");
                    } else {
                        CommentActivity.this.thumbUpComment(data.id, "1");
                    }
                }
            }
        });
        this.commentsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final Comment data = CommentActivity.this.comments.get(position);
                // Only replies the server marks as the user's own ("1") get the delete dialog. A
                // long-press on any other reply does nothing.
                if ("1".equals(data.isMe)) {
                    final MaterialDialog dialog = new MaterialDialog.Builder(CommentActivity.this)
                            .customView(R.layout.longclick_comment, false).show();
                    View v = dialog.getCustomView();
                    if (v != null) {
                        v.findViewById(R.id.TV_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stored before the request so that the reply handler knows which
                                // object to remove.
                                CommentActivity.this.deletedComment = data;
                                CommentActivity.this.deleteComment(data.id);
                                dialog.dismiss();
                            }
                        });
                    }
                }
                return false;
            }
        });
        this.commentList.setAdapter(this.commentsAdapter);
    }

    /**
     * Binds views and listeners, then builds the adapter last, because setupAdapter needs
     * commentList and its layout manager.
     */
    private void initViews() {
        this.avatarView = (CircleImageView) findViewById(R.id.CIV_c_avatar);
        this.likeIcon = (ImageView) findViewById(R.id.IV_c_like);
        this.commentList = (RecyclerView) findViewById(R.id.RV_comment);
        this.commentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.userNameView = (TextView) findViewById(R.id.TV_c_user);
        this.contentView = (TextView) findViewById(R.id.TV_c_content);
        this.timeView = (TextView) findViewById(R.id.TV_c_time);
        this.likeCountView = (TextView) findViewById(R.id.TV_c_like);
        this.toolbar = (Toolbar) findViewById(R.id.TB_comment);
        this.titleView = (TextView) findViewById(R.id.TV_comment_title);
        this.focusView = (TextView) findViewById(R.id.TV_comment_focus);
        this.focusView.setOnClickListener(this);
        this.commentInput = (EditText) findViewById(R.id.EET_comment);
        this.methodButton = (ImageView) findViewById(R.id.IV_method);
        this.sendButton = (ImageView) findViewById(R.id.IV_send);
        this.faceContainer = (RelativeLayout) findViewById(R.id.FL_face_container);
        // The watcher reports text changes to onAfterTextChanged, tagged with the input's view id.
        new EditTextWatcher(commentInput).setListener(this);
        methodButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // setOnClickListener makes the button clickable; it starts empty, so it starts unclickable.
        sendButton.setClickable(false);
        commentInput.setOnClickListener(this);
        this.contentContainer = (LinearLayout) findViewById(R.id.LL_container);
        // true is passed through to EmojiconsFragment.newInstance.
        addEmojiFragment(true);
        // The screen starts in ADJUST_PAN mode. showFacePanel and hideFacePanel switch the mode
        // later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        this.toolbar.setNavigationIcon(R.drawable.ic_close_grey_700_24dp);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentActivity.this.finish();
            }
        });
        // When the keyboard closes, the container is sized to end at the top of the face panel and
        // given weight 1 again, and then the panel is closed fully. The same three steps run after
        // a successful post and when back closes the panel.
        new KeyboardHeightListener(findViewById(R.id.LL_main)).addCallback(new KeyboardHeightListener.Callback() {
            @Override
            public void onKeyboardHidden() {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) CommentActivity.this.contentContainer.getLayoutParams();
                p.height = CommentActivity.this.faceContainer.getTop();
                p.weight = 1.0F;
                CommentActivity.this.hideFacePanel(false);
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
            }
        });
        setupAdapter();
    }

    /**
     * Gives the face container's layout params a weight of 1. hideFacePanel(false) calls this
     * after hiding the panel.
     */
    public void restoreContentWeight() {
        ((LinearLayout.LayoutParams) this.faceContainer.getLayoutParams()).weight = 1.0F;
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Passes the tapped emoji to the library's insert helper for the comment input.
        EmojiconsFragment.input(this.commentInput, emojicon);
    }

    /**
     * A null result means the request failed on the network. Otherwise the JSON "err" field
     * decides: 0 means success and any other value shows the server's "msg". Malformed JSON, or a
     * missing "data" array, only prints a stack trace.
     */
    @Override
    public void onResult(String result) {
        if (result != null) {
            try {
                int err;
                JSONObject json = new JSONObject(result);
                err = json.optInt("err");
                String requestId = json.optString("requestId");
                //返回没有错误
                if (err == 0) {

                    // Maps each request name to a code for the second switch. A name this screen
                    // never sends becomes "-1" and is ignored.
                    switch (requestId) {
                        case "addComment":
                            requestId = "0";
                            break;
                        case "getComments":
                            requestId = "1";
                            break;
                        case "thumbUpComment":
                            requestId = "2";
                            break;
                        case "checkIsFollowing":
                            requestId = "3";
                            break;
                        case "followUser":
                            requestId = "4";
                            break;
                        case "deleteComment":
                            requestId = "5";
                            break;
                        default:
                            requestId = "-1";
                            break;
                    }

                    switch (requestId) {
                        case "0":
                            // After a successful post, the thread is reloaded from page 1. Since
                            // replies come oldest first, the new one appears near the end of the
                            // list.
                            Toast.makeText(this, getString(R.string.comment_succ), Toast.LENGTH_SHORT).show();
                            // Resetting page before the fetch makes the reply take the replace
                            // branch, not the append branch.
                            this.page = 1;
                            getComments("2", "1");
                            this.subCommentCount++;
                            // For example, 4 replies become 5, and the title shows 5 followed by
                            // the reply-count string.
                            this.titleView.setText(this.subCommentCount + getString(R.string.huifu_count));
                            this.commentInput.setText("");
                            this.commentInput.setHint(getString(R.string.push_comment));
                            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) this.contentContainer.getLayoutParams();
                            p.height = this.faceContainer.getTop();
                            p.weight = 1.0F;
                            hideFacePanel(false);
                            // Any later reply again targets the parent author and parent comment.
                            this.targetUserId = this.commentUserId;
                            this.fatherId = this.parentCommentId;
                            intent = new Intent();
                            intent.setAction("com.velvadex.eyeguards.UI.CommentActivity");
                            // Sends a broadcast with this action name so that listeners elsewhere
                            // can refresh. The same broadcast follows a delete.
                            sendBroadcast(intent);
                            return;
                        case "1":
                            this.commentData = json.getJSONArray("data");
                            ArrayList<Comment> temp = JsonParser.parseComments(this.commentData);

                            // Later pages are appended and the load-more spinner is marked done.
                            // Page 1 replaces the list, and any old end footer is dropped so that
                            // only one can exist.
                            if (this.page > 1) {
                                this.comments.addAll(temp);
                                this.commentsAdapter.notifyDataSetChanged();
                                this.commentsAdapter.loadMoreComplete();
                            } else {
                                // Reassigned together with setNewData so that the click handlers
                                // index into the list the adapter now holds.
                                this.comments = temp;
                                this.commentsAdapter.setNewData(temp);
                                this.commentsAdapter.removeAllFooterView();
                                this.commentsAdapter.notifyDataSetChanged();
                            }

                            // A short page means there is no more data. For example, 7 of 10 ends
                            // paging and adds the footer. A full page of exactly 10 lets one more
                            // request go out, and that request may return 0 and end paging.
                            if (temp.size() < this.pageSize) {
                                this.commentsAdapter.loadMoreEnd(true);
                                View footer = getLayoutInflater().inflate(R.layout.footer, (ViewGroup) this.commentList.getParent(), false);
                                this.commentsAdapter.addFooterView(footer);
                            }
                            return;
                        case "2":
                            // lastClickedComment is the comment whose like view was tapped, so a
                            // reload before this reply cannot point it at another comment.
                            Comment data = this.lastClickedComment;
                            // thumbUp is a string from the server. A value that is not
                            // numeric throws NumberFormatException, which the JSONException catch
                            // does not handle.
                            int count = Integer.valueOf(data.thumbUp);
                            // The count changes by one locally instead of being fetched again. For
                            // example, "5" liked becomes "4" unliked.
                            if (data.isThumbUp) {
                                data.isThumbUp = false;
                                count--;
                            } else {
                                data.isThumbUp = true;
                                count++;
                            }
                            data.thumbUp = String.valueOf(count);
                            this.commentsAdapter.notifyDataSetChanged();
                            return;
                        case "3":
                            // Only a "1" changes anything. Otherwise the flag stays false and the
                            // label keeps its layout text.
                            String isF = json.optString("isF");
                            if ("1".equals(isF)) {
                                this.following = true;
                                this.focusView.setText(getString(R.string.has_focus));
                            }
                            return;
                        case "4":
                            // The server has accepted the toggle, so the flag and label flip to
                            // match.
                            if (this.following) {
                                this.following = false;
                                this.focusView.setText(getString(R.string.add_focus));
                            } else {
                                this.following = true;
                                this.focusView.setText(R.string.has_focus);
                            }
                            return;
                        case "5":
                            // deletedComment is the comment that was long-pressed, so a reload
                            // between the press and the reply removes no other row.
                            this.comments.remove(this.deletedComment);
                            this.commentsAdapter.notifyDataSetChanged();
                            intent = new Intent();
                            intent.setAction("com.velvadex.eyeguards.UI.CommentActivity");
                            sendBroadcast(intent);
                            return;
                        default:
                            return;
                    }

                } else {
                    // On error, requestId still holds the original name, because the mapping
                    // switch runs only when err is 0.
                    Toast.makeText(this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                    // A failed later page rolls back page and marks load-more failed, so the retry
                    // asks for the same page. A failed page 1 only shows the toast.
                    if ("getComments".equals(requestId) && this.page > 1) {
                        this.page--;
                        this.commentsAdapter.loadMoreFail();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            // A network failure on page 1 only shows the toast. On later pages, the page number
            // goes back and load-more is marked failed, so the adapter's retry asks for the same page.
            if (this.page <= 1) return;
            this.page--;
            // commentsAdapter is only touched after this null check.
            if (this.commentsAdapter != null)
                this.commentsAdapter.loadMoreFail();
        }

    }

    @Override
    public void onBeforeTextChanged(int id, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int id, CharSequence s, int start, int before, int count) {

    }

    /**
     * Whitespace-only text counts as empty. For example, "  " leaves send grey and unclickable,
     * while " a" enables it.
     */
    @Override
    public void onAfterTextChanged(int id, Editable s) {
        if (id == R.id.EET_comment) {
            if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                sendButton.setImageResource(R.drawable.ic_send_grey_500_24dp);
                sendButton.setClickable(false);
            } else {
                sendButton.setImageResource(R.drawable.ic_send_primary_24dp);
                sendButton.setClickable(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            // Tapping the input hides the emoji panel and returns to typing only when the input
            // method manager reports it is not active. The button icon is reset either way.
            case R.id.EET_comment:
                if (!im.isActive())
                    hideFacePanel(true);
                methodButton.setImageResource(R.drawable.ic_tag_faces_primary_24dp);
                break;
            case R.id.IV_method:
                // The emoji button toggles between the panel and the keyboard.
                if (faceContainer.getVisibility() == View.VISIBLE) {
                    hideFacePanel(true);
                } else {
                    showFacePanel();
                }
                break;
            case R.id.IV_send:
                // The panel and keyboard close before the request goes out. The text is sent as
                // typed, with no trimming.
                hideFacePanel(false);
                addComment(commentInput.getText().toString(), targetUserId, fatherId);
                break;
            case R.id.TV_comment_focus:
                followUser();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // userId is read before initViews, and the views exist before the extras are shown in
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        userPrefs = new PreferenceHelper(this);
        userId = userPrefs.getString("uid");
        initViews();
        intent = getIntent();
        // All parent-comment data is read only when a "from" extra is present. Without it, the
        // header stays empty and getComments below returns at once.
        if (intent.hasExtra("from")) {
            parentCommentId = intent.getStringExtra("commentID");
            avatarUrl = intent.getStringExtra("avatar");
            nickname = intent.getStringExtra("nickname");
            thumbUpCount = intent.getStringExtra("thumbup");
            thumbedUp = intent.getBooleanExtra("is_thumbup", false);
            content = intent.getStringExtra("content");
            time = intent.getStringExtra("time");
            commentUserId = intent.getStringExtra("user_id");
            // The "sub_comment" extra must be a decimal integer string. Integer.valueOf throws on
            // anything else.
            subCommentCount = Integer.valueOf(intent.getStringExtra("sub_comment"));
            titleView.setText(subCommentCount + getString(R.string.huifu_count));
            targetUserId = commentUserId;
            fatherId = parentCommentId;
            String isMe = intent.getStringExtra("is_me");
            if ("1".equals(isMe)) {
                // The follow button is hidden for the user's own comment, but the follow check
                // below still runs.
                focusView.setVisibility(View.GONE);
            }
            checkFollowing(commentUserId, userId);
            String from = intent.getStringExtra("from");
            // Any "from" value other than "video" or "group" keeps the default type "1".
            if ("video".equals(from)) {
                type = "1";
            } else if ("group".equals(from)) {
                type = "2";
            }
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(this).load(avatarUrl).into(avatarView);
            }
            if (thumbedUp)
                likeIcon.setImageResource(R.drawable.like_active);
            else
                likeIcon.setImageResource(R.drawable.like);
            userNameView.setText(nickname);
            contentView.setText(content);
            timeView.setText(time);
            likeCountView.setText(thumbUpCount);
        }
        // The first page loads here. Its reply fills the list through onResult case "1".
        getComments("2", String.valueOf(page));
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Removes the character before the cursor in the comment input.
        EmojiconsFragment.backspace(this.commentInput);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on key-up closes an open emoji panel in the same three steps as the keyboard-hidden
        // callback, and leaves the screen only when the panel is already closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (this.faceContainer.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) this.contentContainer.getLayoutParams();
                p.height = this.faceContainer.getTop();
                p.weight = 1.0F;
                hideFacePanel(false);
            } else {
                finish();
            }
        }
        // Every key-up is reported as handled, not only back.
        return true;
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number is raised before the fetch. A failed fetch lowers it again, so the
        // retry asks for the same page.
        this.page++;
        // Later pages use the same level "2" as the first page, so they extend the same reply
        // thread.
        getComments("2", String.valueOf(this.page));
    }
}
