/*
 * Searches group posts by keyword in pages of 15 and lets the user follow a post's author. The
 * search button stores the trimmed keyword and requests page 1, and scrolling to the end asks for
 * the next page with the same keyword. onResult tells follow replies from search pages by
 * requestId, refilling the list on page 1 and appending otherwise. Following needs a stored uid;
 * without one the login screen opens.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.GroupListAdatpter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.GroupPost;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 搜索帖子：标题或正文含关键字的帖子，分页
 */
public class SearchActivity extends BaseActivity implements NetHelper.ResultListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final int PAGE_SIZE = 15;

    private EditText keywordInput;
    /**
     * The last submitted keyword. Later pages reuse it even if the text field has been edited
     * since.
     */
    private String keyword;
    private int page = 1;
    private ArrayList<GroupPost> posts = new ArrayList<>();
    private GroupListAdatpter adapter;
    private PreferenceHelper prefs;
    /**
     * The view tapped for the latest follow, relabelled when a followUser reply arrives. A second
     * tap before the reply overwrites it.
     */
    private TextView followButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        prefs = new PreferenceHelper(this);
        keywordInput = (EditText) findViewById(R.id.ET_search);
        RecyclerView list = (RecyclerView) findViewById(R.id.RV_search);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupListAdatpter(R.layout.item_group, posts, this);
        adapter.setOnLoadMoreListener(this, list);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String uid = prefs.getString("uid");
                if (TextUtils.isEmpty(uid)) {
                    startActivity(new Intent(SearchActivity.this, PhoneLoginActivity.class));
                    return;
                }
                // The clicked child must be a TextView, since it is cast here and its text is
                // changed later.
                followButton = (TextView) view;
                HashMap<String, String> params = new HashMap<>();
                params.put("requestId", "followUser");
                params.put("a", "followUser");
                params.put("uid", uid);
                params.put("following_id", posts.get(position).userId);
                // Always "1": this screen only follows and never unfollows.
                params.put("is_follow", "1");
                new NetHelper(SearchActivity.this, SearchActivity.this).fetch(params);
            }
        });
        list.setAdapter(adapter);
        findViewById(R.id.TV_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = keywordInput.getText().toString().trim();
                // An empty keyword does nothing. A new one restarts at page 1, so the reply
                // replaces the old results.
                if (!TextUtils.isEmpty(keyword)) {
                    page = 1;
                    search();
                }
            }
        });
    }

    private void search() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getBlogList");
        params.put("a", "getBlogList");
        String uid = prefs.getString("uid");
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put("sub_action", "1");
        params.put("topic", "");
        params.put("category", "");
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(PAGE_SIZE));
        new NetHelper(this, this).fetch(params);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        search();
    }

    @Override
    public void onResult(String result) {
        JSONObject json = successReply(result);
        if (json == null) {
            // Only a null result on a later page marks load-more as failed. Other unsuccessful
            // replies leave the list as it is.
            if (result == null && page > 1) adapter.loadMoreFail();
            return;
        }
        // Every successful reply that is not followUser is handled as a page of search results.
        if ("followUser".equals(json.optString("requestId"))) {
            followButton.setText(getString(R.string.has_focus));
        } else {
            ArrayList<GroupPost> found = JsonParser.parsePosts(json.optJSONArray("data"));
            if (page == 1) {
                posts.clear();
                adapter.setNewData(posts); // a new query pages afresh
            }
            posts.addAll(found);
            adapter.notifyDataSetChanged();
            // With 15 per page, 9 results end paging and 15 keep it open. An empty next page then
            // ends it.
            if (found.size() < PAGE_SIZE) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreComplete();
            }
            // Checked after appending, so the toast shows only when the whole result set is empty,
            // which can happen only on page 1.
            if (posts.isEmpty()) {
                Toast.makeText(this, getString(R.string.search_none), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
