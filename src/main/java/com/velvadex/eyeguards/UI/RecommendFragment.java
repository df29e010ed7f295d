/*
 * Shows the recommended training videos in a two-column grid under a shop banner, loading them
 * from the server page by page. Page 1 is requested by the first lazy load, a pull to refresh, or
 * a login or profile broadcast; scrolling to the end asks for the next page through
 * onLoadMoreRequested. Replies reach onResult, which parses page 1 and later pages with different
 * JsonParser methods, replaces or extends the items list shared with the adapter, and stops paging
 * on a short page. onCreate and onDestroy register and unregister the refresh receiver as a pair.
 */
package com.velvadex.eyeguards.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.velvadex.eyeguards.d.keyboard.DeviceUtils;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.d.keyboard.PackageUtils;
import com.velvadex.eyeguards.d.keyboard.VideoLauncher;
import com.velvadex.eyeguards.model.SectionItem;
import com.velvadex.eyeguards.model.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends LazyFragment implements NetHelper.ResultListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Holds the most recently built launch intent, shared by the banner and item click handlers.
     */
    private Intent intent;
    private View rootView;
    private PreferenceHelper userStore;

    /**
     * One-based page of the latest request; onLoadMoreRequested raises it first and a failed reply
     * lowers it back.
     */
    private int page = 1;
    /**
     * Sent as the size parameter and compared against the parsed item count to detect the last
     * page.
     */
    private static final int pageSize = 4;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SectionAdapter adapter;
    private LoadingDialog loadingView;

    /**
     * Always the list the adapter shows: initViews hands it over, and onResult rebinds the adapter
     * whenever it replaces the list.
     */
    private List<SectionItem> items = new ArrayList<>();
    /**
     * viewCreated is set in onCreateView and firstLoad is cleared by loadData, so the initial
     * fetch runs once, with a view present.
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
                    // Page reset and list cleared before the request, so the grid empties at once
                    // and the reply takes the first-page branch of onResult.
                    page = 1;
                    items.clear();
                    adapter.notifyDataSetChanged();
                    loadVideos(AppConfig.VideoCategory.RECOMMOND.key, pageSize, page);
                    break;
            }
        }
    };

    /**
     * Must run after recyclerView is found, because its parent supplies the layout parameters; the
     * banner is not attached there.
     */
    private View createBannerView(View.OnClickListener onClickListener) {
        View bannerView = getActivity().getLayoutInflater().inflate(R.layout.item_video_banner, (ViewGroup) recyclerView.getParent(), false);
        bannerView.setOnClickListener(onClickListener);
        return bannerView;
    }

    /**
     * Fires an asynchronous request; the reply comes back through onResult, matched on the
     * requestId echoed by the server.
     */
    private void loadVideos(String group, int pageSize, int page) {
        // Arguments come as group, size, then page; every call sends the stored uid, the device
        // identity and the group key as strings.
        NetHelper request = new NetHelper(getContext(), this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getGroupTraining");
        params.put("a", "getGroupTraining");
        params.put("uid", userStore.getString("uid"));
        params.put("uuid", DeviceUtils.getDeviceIdentity(getContext()));
        params.put("group", group);
        params.put("size", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));
        request.fetch(params);
    }

    /**
     * One-time setup for a freshly inflated root view; the loading dialog created at the end is
     * the one loadData shows and onResult dismisses.
     */
    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SRL_recommend);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.RV_recommend);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the broadcast path: back to page 1 with an emptied grid before
                // asking again.
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                loadVideos(AppConfig.VideoCategory.RECOMMOND.key, pageSize, page);
            }
        });


        // The adapter wraps the same list object as items, so clearing items also empties what the
        // adapter holds; it is told at once.
        adapter = new SectionAdapter(R.layout.item_video, R.layout.item_video_header, items, getContext());
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEnableLoadMore(true);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.CV_video_item:
                        // The clicked position indexes items directly, and the VideoInfo sits in
                        // the item's t field.
                        VideoInfo videoInfo = items.get(position).t;
                        VideoLauncher.startVideoActivity(getContext(), VideoActivity.class, videoInfo);
                        break;
                    case R.id.more:
                        intent = new Intent(getActivity(), VideosActivity.class);
                        // The "more" button opens the full list for the same recommend group this
                        // fragment loads.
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
                // Opens the shop page in Taobao when it is installed, otherwise in the in-app browser
                if (PackageUtils.isAppInstalled(getContext(), "com.taobao.taobao")) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(AppConfig.SHOP_URL);
                    intent.setData(content_url);
                    // Naming the exact Taobao activity sends the shop link straight into that app,
                    // with no chooser.
                    intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    // The fallback passes the shop address and a title to the in-app browser as
                    // webUrl and title extras.
                    intent.putExtra("webUrl", AppConfig.SHOP_URL);
                    intent.putExtra("title", getString(R.string.chuangye_title));
                    startActivity(intent);
                }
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
        // rootView survives view destruction, so initViews runs only after the first inflation and
        // later views reuse it.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_recommed, container, false);
            initViews();
        }
        viewCreated = true;
        loadData();
        return rootView;
    }

    /**
     * Unregisters the receiver registered in onCreate; the two must stay paired or unregistering throws
     * for an unknown receiver.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onResult(String result) {
        if (null != result) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                int err = jsonObj.optInt("err");
                String requestId = jsonObj.optString("requestId");

                // Replies are routed by the echoed requestId; a reply with any other id skips
                // parsing and goes straight to the indicator cleanup below.
                switch (requestId) {
                    case "getGroupTraining":
                        // A nonzero err for this request shows the server's msg instead of
                        // touching the list.
                        if (0 == err) {
                            JSONArray rows = jsonObj.getJSONArray("data");
                            adapter.setNewData(items);
                            adapter.notifyDataSetChanged();
                            List<SectionItem> sectionItems;
                            // Page 1 is parsed with parseGroupedCourses and later pages with
                            // parseNestedCourses; later pages are appended and the load-more
                            // spinner is released.
                            if (page > 1) {
                                sectionItems = JsonParser.parseNestedCourses(rows);
                                items.addAll(sectionItems);
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            } else {
                                sectionItems = JsonParser.parseGroupedCourses(rows);
                                // Pointing items at the new list keeps it the adapter's list, so
                                // appends from later pages reach the grid; removeAllFooterView
                                // drops an end footer from an earlier run.
                                items = sectionItems;
                                adapter.setNewData(sectionItems);
                                adapter.removeAllFooterView();
                                adapter.notifyDataSetChanged();
                            }
                            // Counts parsed section items, not raw JSON rows: 4 items keep paging
                            // on, while 3 call loadMoreEnd and add the footer.
                            if (sectionItems.size() < pageSize) {
                                adapter.loadMoreEnd(true);
                                // The footer is inflated through the activity, so it is only added
                                // while the fragment is still attached.
                                if (isAdded()) {
                                    View footer = getActivity().getLayoutInflater().inflate(R.layout.footer,
                                            (ViewGroup) recyclerView.getParent(), false);
                                    adapter.addFooterView(footer);
                                }
                            }
                        } else {
                            String msg = jsonObj.optString("msg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }


            } catch (JSONException e) {
                // Malformed JSON is only logged; the spinner and dialog below are still cleared.
                e.printStackTrace();
            }
        } else {
            if (isAdded()) {
                Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
            // Only a load-more request is marked failed (and its page rolled back) so the user can
            // retry it; a failed first page just shows the toast.
            if (page > 1 && adapter != null) {
                page--;
                adapter.loadMoreFail();
            }
        }

        // Shared tail for success and failure, so neither indicator stays visible after any reply.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    @Override
    protected void loadData() {
        // The first call with a view shows the dialog and fetches page 1; afterwards firstLoad
        // stays false and calls do nothing.
        if (viewCreated && firstLoad) {
            loadingView.show();
            loadVideos(AppConfig.VideoCategory.RECOMMOND.key, pageSize, page);
            firstLoad = false;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number advances before the request; onResult rolls it back if the request fails.
        page++;
        loadVideos(AppConfig.VideoCategory.RECOMMOND.key, pageSize, page);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velvadex.eyeguards.UI.LoginActivity");
        intentFilter.addAction("com.velvadex.eyeguards.UI.PinfoActivity");

        // Registered on the host activity's context for the two actions refreshReceiver handles.
        getActivity().registerReceiver(refreshReceiver, intentFilter);

        super.onCreate(savedInstanceState);
    }
}
