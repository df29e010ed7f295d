/*
 * Shows a two-column grid of training videos for one category under a banner header, loading them
 * from the server page by page. Page 1 is requested by the first lazy load, a pull to refresh, or
 * a login or profile broadcast, and scrolling to the end requests the next page through
 * onLoadMoreRequested. Every reply reaches onResult, which parses the rows, replaces or extends
 * the items list shared with the adapter, and stops paging when a page comes back short. onCreate
 * registers the refresh receiver and onDestroy unregisters it.
 */
package com.velvadex.eyeguards.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.SectionAdapter;
import com.velvadex.eyeguards.View.LoadingDialog;
import com.velvadex.eyeguards.core.LazyFragment;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.constants.AppConfig;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.pay.AlipayHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.d.keyboard.VideoLauncher;
import com.velvadex.eyeguards.model.SectionItem;
import com.velvadex.eyeguards.model.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment2 extends LazyFragment implements NetHelper.ResultListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Reused by the click handlers for whichever activity they launch next.
     */
    private Intent intent;
    private View rootView;
    /**
     * Created again in every onCreateView; loadVideos reads the uid from it on each request.
     */
    private PreferenceHelper userStore;
    private AlipayHelper rechargeHelper;


    private String uid;
    private NetHelper request;


    /**
     * One-based number of the page last requested; onLoadMoreRequested raises it before asking,
     * and a failed reply lowers it again.
     */
    private int page = 1;
    /**
     * Serves as the requested page size and as the end-of-data test: a page that yields fewer than
     * 4 items, say 3, ends further load-more calls.
     */
    private static final int pageSize = 4;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SectionAdapter adapter;
    private LoadingDialog loadingView;

    /**
     * The very list the adapter displays; onResult keeps the field and the adapter on one list
     * even when it swaps in a new one.
     */
    private List<SectionItem> items = new ArrayList<>();
    /**
     * viewCreated and firstLoad together make loadData fetch only once, and only after the view
     * exists.
     */
    private boolean viewCreated;
    private boolean firstLoad = true;


    // Reloads the first page after login or profile changes
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.velvadex.eyeguards.UI.LoginActivity":
                case "com.velvadex.eyeguards.UI.PinfoActivity":
                    // The list is emptied and the adapter told before the request, so the grid
                    // clears at once and the reply takes the first-page branch of onResult.
                    page = 1;
                    items.clear();
                    adapter.notifyDataSetChanged();
                    loadVideos("4", true, page, pageSize);
                    break;
            }
        }
    };

    /**
     * The RecyclerView's parent only supplies layout parameters, since the banner is not attached
     * to it, so this must run after recyclerView is found.
     */
    private View createBannerView(View.OnClickListener onClickListener) {
        View bannerView = getActivity().getLayoutInflater().inflate(R.layout.item_video_banner, (ViewGroup) recyclerView.getParent(), false);
        bannerView.setOnClickListener(onClickListener);
        return bannerView;
    }

    /**
     * Each call builds a new NetHelper whose reply comes back to onResult. The uid is read on
     * every call so a request after login carries the new one, and it is left out when empty;
     * contain_sub is sent as "1" or "0".
     */
    private void loadVideos(String category_id, boolean contain_sub, int page, int size) {
        uid = userStore.getString("uid");
        NetHelper request = new NetHelper(getContext(), this);
        HashMap<String, String> params = new HashMap<>();
        // The server echoes requestId back, and onResult picks its branch on it.
        params.put("requestId", "getTrainingByCategory");
        params.put("a", "getTrainingByCategory");
        params.put("category_id", category_id);
        params.put("contain_sub", contain_sub ? "1" : "0");
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        request.fetch(params);

    }

    /**
     * Runs once per inflated root view: two-column grid, refresh listener, adapter with load-more
     * and child clicks, banner header, and the loading dialog that loadData shows and onResult
     * dismisses.
     */
    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SRL_recommend);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.RV_recommend);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                loadVideos("4", true, page, pageSize);
            }
        });


        // Built over the items list object itself; the refresh paths that clear items rely on
        // this.
        adapter = new SectionAdapter(R.layout.item_video, R.layout.item_video_header, items, getContext());
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEnableLoadMore(true);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.CV_video_item:
                        // The clicked position indexes items directly, and the VideoInfo is
                        // carried in the item's t field.
                        VideoInfo videoInfo = items.get(position).t;
                        VideoLauncher.startVideoActivity(getContext(), VideoActivity.class, videoInfo);
                        break;
                    case R.id.more:
                        intent = new Intent(getActivity(), VideosActivity.class);
                        // The "more" button opens the full video list using the recommend
                        // category's key and label.
                        intent.putExtra("group", AppConfig.VideoCategory.RECOMMOND.key);
                        intent.putExtra("zhName", AppConfig.VideoCategory.RECOMMOND.label);
                        startActivity(intent);
                        break;
                }
            }
        });

        View bannerView = createBannerView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        adapter.addHeaderView(bannerView);
        recyclerView.setAdapter(adapter);

        loadingView = new LoadingDialog(getContext());
        loadingView.setMessage(getString(R.string.care_eye));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userStore = new PreferenceHelper(getContext());
        // rootView outlives the view, so a recreated view reuses it and initViews runs only after
        // the first inflation.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_recommed, container, false);
            initViews();
        }
        // loadData is called on every view creation, but firstLoad limits the fetch to the first
        // one.
        viewCreated = true;
        loadData();
        return rootView;
    }

    /**
     * Pairs with the registration in onCreate; unregistering a receiver that was never registered
     * throws.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onResult(String result) {
        // A null result means the network request failed; anything else is parsed as a JSON object
        // with err, requestId, data and msg.
        if (null != result) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                int err = jsonObj.optInt("err");
                String requestId = jsonObj.optString("requestId");

                // Any nonzero err shows the server's msg, whichever request it answers.
                if (0 == err) {
                    switch (requestId) {
                        case "getTrainingByCategory":
                            JSONArray rows = jsonObj.getJSONArray("data");
                            // Rebinds the adapter to the current items list before the new page is
                            // merged in.
                            adapter.setNewData(items);
                            adapter.notifyDataSetChanged();

                            List<SectionItem> rowItems;

                            // Later pages are appended and the load-more spinner is released; page
                            // 1 replaces the list instead.
                            if (page > 1) {
                                rowItems = JsonParser.parseCourseList(rows);
                                items.addAll(rowItems);
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            } else {
                                rowItems = JsonParser.parseCourseList(rows);
                                // Pointing items at the new list keeps it the adapter's list, so a
                                // later addAll reaches the grid; removeAllFooterView then drops an
                                // end footer left from earlier paging.
                                items = rowItems;

                                adapter.setNewData(rowItems);
                                adapter.removeAllFooterView();
                                adapter.notifyDataSetChanged();

                            }
                            // With pageSize 4, a page of 4 items keeps load-more on; a page of 2
                            // calls loadMoreEnd and adds the end footer, which the next first-page
                            // load removes.
                            if (rowItems.size() < pageSize) {
                                adapter.loadMoreEnd(true);
                                // Inflating needs the activity, which is only guaranteed while the
                                // fragment is added.
                                if (isAdded()) {
                                    View footer = getActivity().getLayoutInflater().inflate(R.layout.footer,
                                            (ViewGroup) recyclerView.getParent(), false);
                                    adapter.addFooterView(footer);
                                }
                            }
                            break;
                        case "recharge":
                            if (0 == err) {
                                String data = jsonObj.optString("data");
                                rechargeHelper.pay(data);
                            }
                            else{
                                String msg = jsonObj.optString("msg");
                                Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                } else {
                    String msg = jsonObj.optString("msg");
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // Malformed JSON is only logged; control still reaches the indicator cleanup
                // below.
                e.printStackTrace();
            }
        } else {
            if (isAdded()) {
                Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
            // Only load-more failures are reported to the adapter so the user can retry; the
            // failed page is rolled back so the retry asks for it again.
            if (page > 1 && adapter != null) {
                page--;
                adapter.loadMoreFail();
            }
        }

        // Runs after every reply, success or failure, so neither the pull-to-refresh spinner nor
        // the loading dialog stays up.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    @Override
    protected void loadData() {
        // The first call with a view shows the dialog and fetches page 1; clearing firstLoad makes
        // later calls do nothing.
        if (viewCreated && firstLoad) {
            loadingView.show();
            loadVideos("4", true, page, pageSize);
            firstLoad = false;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is incremented before the request; onResult rolls it back if the request fails.
        page++;
        loadVideos("4", true, page, pageSize);
    }

    /**
     * Registers the broadcast receiver that onDestroy later unregisters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velvadex.eyeguards.UI.LoginActivity");
        intentFilter.addAction("com.velvadex.eyeguards.UI.PinfoActivity");

        // Registered on the host activity for the two actions refreshReceiver handles; onDestroy
        // unregisters it from the same activity.
        getActivity().registerReceiver(refreshReceiver, intentFilter);

        super.onCreate(savedInstanceState);
    }
}
