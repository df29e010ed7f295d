/*
 * Shows a two-column grid of grouped training videos that are fetched from the server one page at
 * a time. onCreate reads the group and optional category from the launching intent, picks a title,
 * binds SectionAdapter to the videos list and asks for the first page. The adapter's load-more
 * callback asks for each later page. Every reply goes through onResult, which replaces or extends
 * the list, ends paging with a footer after a short page, and closes the loading dialog. The page
 * field is shared by the request and reply paths, so each reply is read against whatever page
 * number is current when it arrives.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bumptech.glide.Glide;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.View.LoadingDialog;
import com.velvadex.eyeguards.Util.Adapter.SectionAdapter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.d.keyboard.VideoLauncher;
import com.velvadex.eyeguards.model.SectionItem;
import com.velvadex.eyeguards.model.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosActivity extends BaseActivity implements NetHelper.ResultListener, BaseQuickAdapter.RequestLoadMoreListener {
    private Toolbar toolbar;
    private TextView titleView;
    private RecyclerView recyclerView;
    private SectionAdapter adapter;
    /**
     * The item click handler looks up positions in this list. After page 1 it becomes the same
     * list object handed to the adapter, and later pages are appended to it.
     */
    private ArrayList<SectionItem> videos = new ArrayList<>();
    /**
     * page starts at 1 and moves forward, back one when a later page fails; page 1 replaces the
     * list, and any later page appends to it.
     */
    private int pageSize = 8,page = 1;
    /**
     * Filled from the launching intent only when it carries a "group" extra; otherwise all four
     * stay null.
     */
    private String group,category,categoryName,zhName,userId;
    private LoadingDialog loadingDialog;
    private PreferenceHelper preferences;

    /**
     * Builds one getGroupTraining request. Size and page come from the caller, and category comes
     * from the field. uid and category are added only when non-empty, so a user with no stored uid
     * still gets the list.
     */
    private void loadVideos(String group,int size,int page) {
        userId = preferences.getString("uid");
        NetHelper helper = new NetHelper(this, this);
        HashMap<String,String> params = new HashMap<>();
        // requestId is sent so that onResult can route the reply by the same key.
        params.put("requestId","getGroupTraining");
        params.put("a","getGroupTraining");
        if (!TextUtils.isEmpty(userId)){
            params.put("uid",userId);
        }
        params.put("group",group);
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
        }
        params.put("size",String.valueOf(size));
        params.put("page",String.valueOf(page));
        helper.fetch(params);
    }

    private void initViews(){
        recyclerView = (RecyclerView) findViewById(R.id.RV_videos);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        toolbar = (Toolbar) findViewById(R.id.TB_videos);
        titleView = (TextView) findViewById(R.id.TV_videos_title);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.care_eye));
    }

    /**
     * A null result means the request failed. A toast is shown, and for a page after the first,
     * page steps back and load-more is marked failed, so a retry asks for the same page again; a
     * failed first page leaves the grid empty. Replies with any other requestId are ignored, and
     * JSON errors are only printed. The dialog is closed on every path because that check sits
     * outside the try.
     */
    @Override
    public void onResult(String result) {
        if (result != null){
            try {
                JSONObject jsonObject = new JSONObject(result);
                int err = jsonObject.optInt("err");
                String requestId = jsonObject.optString("requestId");
                switch (requestId) {
                    case "getGroupTraining":
                        if (err == 0) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            ArrayList<SectionItem> lst = JsonParser.parseGroupedCourses(data);
                            if (page == 1){
                                videos = lst;
                                adapter.setNewData(lst);
                                // Clears any footer from an earlier short page before the check
                                // below may add a new one.
                                adapter.removeAllFooterView();
                                adapter.notifyDataSetChanged();
                            }else {
                                videos.addAll(lst);
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            }
                            // A page shorter than pageSize is taken as the last one. With pageSize
                            // 8, pages of 8 and 8 keep paging, and a third page of 3 calls
                            // loadMoreEnd(true) and adds the footer. If the last full page has
                            // exactly 8 items, paging ends only when a later request comes back
                            // with fewer.
                            if (lst.size() < pageSize){
                                adapter.loadMoreEnd(true);
                                View view = getLayoutInflater().inflate(R.layout.footer, (ViewGroup) recyclerView.getParent(), false);
                                adapter.addFooterView(view);
                            }
                        }else {
                            // A server error shows the server's message but, unlike a network
                            // failure, does not roll page back.
                            String msg = jsonObject.optString("msg");
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            if (page >1 && adapter != null){
                page--;
                adapter.loadMoreFail();
            }
        }
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        preferences = new PreferenceHelper(this);
        userId = preferences.getString("uid");
        initViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent.hasExtra("group")){
            group = intent.getStringExtra("group");
            category = intent.getStringExtra("category");
            categoryName = intent.getStringExtra("categoryName");
            zhName = intent.getStringExtra("zhName");
        }
        // Title priority is categoryName when a category was passed, else zhName, else the raw
        // group. For example, with both category and zhName set, categoryName wins.
        if (!TextUtils.isEmpty(category)){
            titleView.setText(categoryName);
        }else if (!TextUtils.isEmpty(zhName)){
            titleView.setText(zhName);
        }else {
            titleView.setText(group);
        }
        // The adapter is built over the same list object held in videos, and load-more is tied to
        // recyclerView, which triggers onLoadMoreRequested.
        adapter = new SectionAdapter(R.layout.item_video, R.layout.item_video_header, videos, getApplicationContext());
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEnableLoadMore(true);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.CV_video_item:
                        // The adapter position indexes videos directly; t is the VideoInfo carried
                        // by that section item, and it is passed on to VideoActivity.
                        VideoInfo video = videos.get(position).t;
                        VideoLauncher.startVideoActivity(getApplicationContext(), VideoActivity.class,video);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadingDialog.show();
        loadVideos(group,pageSize,page);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is incremented before the request; onResult rolls it back after a failure, so the
        // retry asks for the same page.
        page++;
        loadVideos(group,pageSize,page);
    }

    /**
     * Closes a loading dialog that is still open, and pauses Glide image loads while the screen is
     * hidden; onResume restarts them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Glide.with(getApplicationContext()).pauseRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(getApplicationContext()).resumeRequests();
    }
}
