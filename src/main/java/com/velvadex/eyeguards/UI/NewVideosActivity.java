/*
 * Pages through one category's trainings. onCreate shows a loading dialog and requests page 1, and
 * each load-more callback from the adapter raises page and requests the next one. Every successful
 * reply is appended to videos, which the adapter shows directly, and a reply shorter than pageSize
 * ends paging and adds a footer. The dialog is dismissed after the first reply of any kind, and
 * later replies find it already closed.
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
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.SectionAdapter;
import com.velvadex.eyeguards.View.LoadingDialog;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.d.keyboard.VideoLauncher;
import com.velvadex.eyeguards.model.SectionItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Videos of one training category (extras category_id and category, its name), sub-categories included, in a
 * two-column grid paged by the adapter's load-more hook.
 */
public class NewVideosActivity extends BaseActivity implements NetHelper.ResultListener, BaseQuickAdapter.RequestLoadMoreListener {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SectionAdapter adapter;
    private ArrayList<SectionItem> videos = new ArrayList<>();
    /**
     * page is the last page requested, not the last one received; it is raised before the request
     * is sent.
     */
    private int pageSize = 4, page = 1;
    private String categoryId;
    private LoadingDialog loadingDialog;
    private PreferenceHelper preferences;

    private void loadVideos(int size, int page) {
        String uid = preferences.getString("uid");
        NetHelper helper = new NetHelper(this, this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getTrainingByCategory");
        params.put("a", "getTrainingByCategory");
        params.put("category_id", categoryId);
        params.put("contain_sub", "1");
        // The uid is optional: logged-out users still get the list, just without a uid in the
        // request.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put("size", String.valueOf(size));
        params.put("page", String.valueOf(page));
        helper.fetch(params);
    }

    @Override
    public void onResult(String result) {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Replies with any other requestId are ignored, though the dialog is still
                // dismissed below.
                if ("getTrainingByCategory".equals(jsonObject.optString("requestId"))) {
                    if (jsonObject.optInt("err") == 0) {
                        ArrayList<SectionItem> lst = JsonParser.parseCourseList(jsonObject.getJSONArray("data"));
                        // videos is the adapter's own list, so appending plus notifyDataSetChanged
                        // is what shows the new page.
                        videos.addAll(lst);
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                        // Example with pageSize 4: a reply of 3 items ends paging at once. A reply
                        // of exactly 4 lets one more request go out, and if that returns 0 items
                        // paging ends then.
                        if (lst.size() < pageSize) {
                            // loadMoreEnd stops further onLoadMoreRequested calls from this
                            // adapter, and the inflated footer marks the end of the list.
                            adapter.loadMoreEnd(true);
                            View view = getLayoutInflater().inflate(R.layout.footer, (ViewGroup) recyclerView.getParent(), false);
                            adapter.addFooterView(view);
                        }
                    } else {
                        Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            // Only a failed later page is reported to the adapter as a load-more failure; a failed
            // first page just leaves the grid empty.
            if (page > 1) {
                adapter.loadMoreFail();
            }
        }
        // Checked so that a reply arriving after the dialog is closed does nothing to it.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        preferences = new PreferenceHelper(this);
        recyclerView = (RecyclerView) findViewById(R.id.RV_videos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        toolbar = (Toolbar) findViewById(R.id.TB_videos);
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
        // Sent as category_id on every request; the category extra only sets the title.
        categoryId = intent.getStringExtra("category_id");
        ((TextView) findViewById(R.id.TV_videos_title)).setText(intent.getStringExtra("category"));

        adapter = new SectionAdapter(R.layout.item_video, R.layout.item_video_header, videos, this);
        // Binds the load-more trigger to this RecyclerView. Together with setEnableLoadMore(true),
        // it makes the adapter call onLoadMoreRequested as the list nears its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEnableLoadMore(true);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the CV_video_item card open the player, and position indexes
                // straight into videos.
                if (view.getId() == R.id.CV_video_item) {
                    VideoLauncher.startVideoActivity(NewVideosActivity.this, VideoActivity.class, videos.get(position).t);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.care_eye));
        // Shown before the first request so the empty grid is covered until that reply arrives.
        loadingDialog.show();
        loadVideos(pageSize, page);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        loadVideos(pageSize, page);
    }
}
