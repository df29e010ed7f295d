/*
 * Shows the signed-in user's trainings as a two-column grid of videos that loads page by page.
 * onCreate builds the views, shows a loading dialog and requests page 1 through NetHelper, which
 * hands the reply text back to onResult. The page field is shared by both paths:
 * onLoadMoreRequested raises it before each request, and onResult reads it to decide whether to
 * build the adapter or append to it, and lowers it again when a later page fails. A reply shorter
 * than pageSize ends loading and adds a footer, and onResult closes the loading dialog at its end.
 */
package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.d.keyboard.VideoLauncher;
import com.velvadex.eyeguards.model.VideoInfo;
import com.velvadex.eyeguards.model.SectionItem;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainActivity extends BaseActivity implements NetHelper.ResultListener, BaseQuickAdapter.RequestLoadMoreListener {
    private PreferenceHelper session;
    private SectionAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * One-based number of the page last requested; onResult relies on it still matching the
     * request whose reply it is handling.
     */
    private int page = 1;
    /**
     * Rows asked for per request, also the threshold onResult uses to detect the last page.
     */
    private int pageSize = 8;

    private Toolbar toolbar;
    private LoadingDialog loadingView;

    /**
     * Nothing is sent when no uid is stored in the preferences.
     */
    private void loadTrainings(int page, int pageSize) {
        final String uid = session.getString("uid");
        if (!TextUtils.isEmpty(uid)) {
            final NetHelper netHelper = new NetHelper(this, this);
            final HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "getMyTraining");
            // The reply's requestId is matched in onResult against this same value set in the
            // requestId parameter.
            params.put("a", "getMyTraining");
            params.put("uid", uid);
            params.put("size", String.valueOf(pageSize));
            params.put("page", String.valueOf(page));
            netHelper.fetch(params);
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.TB_train);
        final TextView tvTitle = (TextView) findViewById(R.id.TV_train_title);
        tvTitle.setText(getString(R.string.home_mytrain));

        recyclerView = (RecyclerView) findViewById(R.id.RV_train);
        // Two columns, so each row of the grid holds two video items.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        loadingView = new LoadingDialog(this);
        loadingView.setMessage(getString(R.string.care_eye));
    }

    @Override
    public void onResult(String json) {
        if (json != null) {
            try {
                JSONObject jData = new JSONObject(json);
                // optInt gives 0 when err is absent, so such a reply is handled as a success.
                final int err = jData.optInt("err");
                // optString gives an empty string when requestId is absent, which falls to the
                // default case and changes nothing.
                final String requestId = jData.optString("requestId");
                switch (requestId) {
                    case "getMyTraining": {
                        if (err == 0) {
                            // A missing or non-array data field throws JSONException, caught
                            // below, which leaves page and the adapter unchanged.
                            List<SectionItem> list = JsonParser.parseVideoList(jData.getJSONArray("data"));

                            // Only the first page creates the adapter; every later page is
                            // appended to the existing one.
                            if (page == 1) {
                                adapter = new SectionAdapter(R.layout.item_video, R.layout.item_video_header, list, this);
                                // Binds load-more to this RecyclerView, so scrolling to the end
                                // calls onLoadMoreRequested.
                                adapter.setOnLoadMoreListener(this, recyclerView);
                                adapter.setEnableLoadMore(true);
                                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                    @Override
                                    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                                        // Only clicks on the card view open a video; other child
                                        // views are ignored.
                                        if (view.getId() == R.id.CV_video_item) {
                                            // list is the adapter's own data: addData appends the
                                            // later pages to it, so it holds every row shown.
                                            final VideoInfo videoInfo = list.get(position).t;
                                            VideoLauncher.startVideoActivity(
                                                    getApplicationContext(),
                                                    VideoActivity.class,
                                                    videoInfo);
                                        }
                                    }
                                });
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.addData(list);
                                adapter.notifyDataSetChanged();
                            }

                            // Clears the load-more state so the adapter can ask for the next page
                            // again.
                            adapter.loadMoreComplete();

                            // A page shorter than the requested size means there is nothing more to load
                            if (list.size() < pageSize) {
                                // Passing true hides the load-more view. For example, with
                                // pageSize 8 a reply of 5 rows ends loading, while exactly 8 rows
                                // leaves it enabled for one more request.
                                adapter.loadMoreEnd(true);
                                // The parent is passed only for layout parameters; false keeps the
                                // footer unattached until the adapter adds it.
                                View footer = getLayoutInflater().inflate(R.layout.footer, (ViewGroup) recyclerView.getParent(), false);
                                adapter.addFooterView(footer);
                            }
                        } else {
                            Toast.makeText(this, jData.optString("msg"), Toast.LENGTH_SHORT).show();
                            // A failed first page has no adapter to notify, so only later pages
                            // report loadMoreFail; the page is stepped back, so a retry asks for
                            // the same page again.
                            if (page > 1 && adapter != null) {
                                page--;
                                adapter.loadMoreFail();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // A null reply is treated as a network failure and gets the same page rollback as a
            // server error.
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            if (page > 1 && adapter != null) {
                page--;
                adapter.loadMoreFail();
            }
        }

        // The dialog is shown only in onCreate, so later pages usually find it already closed.
        if (loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the fade and slide-down animation to the activity being closed.
        overridePendingTransition(R.anim.fade_in, R.anim.down_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new PreferenceHelper(this);
        setContentView(R.layout.activity_train);

        initViews();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title stays blank because the TextView set in initViews shows it.
            getSupportActionBar().setTitle("");
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes directly, without the exit animation that onBackPressed applies.
                finish();
            }
        });

        // Shown before the first request so that onResult can close it when the reply arrives.
        loadingView.show();
        loadTrainings(page, pageSize);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request; a failed reply steps it back, so a retry after
        // loadMoreFail asks for the same page.
        page++;
        loadTrainings(page, pageSize);
    }
}
