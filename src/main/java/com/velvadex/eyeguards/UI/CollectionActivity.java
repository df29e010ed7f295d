/*
 * Chooses between the user's own posts and collected posts from the "from" extra and sends one
 * request for the stored uid. When a successful reply arrives, it replaces the list with the
 * parsed posts.
 */
package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.GroupListAdatpter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.GroupPost;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的讨论群（from = group：自己发的帖子）和我的收藏（from = collection：收藏的帖子）
 */
public class CollectionActivity extends BaseActivity implements NetHelper.ResultListener {

    private GroupListAdatpter adapter;

    @Override
    public void onResult(String result) {
        JSONObject jsonObject = successReply(result);
        if (jsonObject == null) {
            return;
        }
        try {
            // setNewData swaps the whole list. A missing data array throws JSONException, which is
            // only logged, so the list stays empty.
            adapter.setNewData(JsonParser.parsePosts(jsonObject.getJSONArray("data")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // Any value other than "group", including a missing extra, selects the collection view.
        boolean group = "group".equals(getIntent().getStringExtra("from"));
        setupToolbar(R.id.TB_collection, R.id.TV_collection_title, getString(group ? R.string.pcenter_group : R.string.pcenter_collection));
        RecyclerView list = (RecyclerView) findViewById(R.id.RV_collection);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupListAdatpter(R.layout.item_group, new ArrayList<GroupPost>(), this);
        list.setAdapter(adapter);
        HashMap<String, String> params = new HashMap<>();
        // The action doubles as the requestId; onResult does not check it, since only one request
        // is made.
        String action = group ? "getMyBlogs" : "getCollections";
        params.put("requestId", action);
        params.put("a", action);
        params.put("uid", new PreferenceHelper(this).getString("uid"));
        // NetHelper gets the application context, while this activity still receives the reply.
        new NetHelper(getApplicationContext(), this).fetch(params);
    }
}
