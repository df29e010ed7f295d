/*
 * Shows one community category as a lazily loaded, paged feed of posts. The first visible load and
 * each pull-to-refresh clear dataList and request the category row, and that reply chains page 1
 * of posts. Every reply arrives in onResult, which routes by the echoed requestId, appends to the
 * shared dataList the adapter was built on, and settles the adapter's load-more state. Scrolling
 * to the end calls onLoadMoreRequested, which advances pageIndex before requesting, so pageIndex
 * is what tells onResult a first page from a later one. initViews must run before loadData or
 * onResult, since it creates the adapter, refresh layout and loading dialog they use.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.GroupMultiNewAdapter;
import com.velvadex.eyeguards.View.LoadingDialog;
import com.velvadex.eyeguards.core.LazyFragment;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.constants.AppConfig;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.d.keyboard.PackageUtils;
import com.velvadex.eyeguards.model.Category;
import com.velvadex.eyeguards.model.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区分类页：先加载Category，再分页加载文章列表
 * 支持带广告的Header
 */
public class CommunityCategoryFragment extends LazyFragment implements NetHelper.ResultListener, BaseQuickAdapter.RequestLoadMoreListener {
    // UI references.
    private LoadingDialog loadingDialog;
    /**
     * The views below are found or inflated once, in initViews, and live as long as rootView does.
     */
    private RecyclerView recyclerView;
    private View footerView;
    private SwipeRefreshLayout refreshLayout;
    // Request API
    private NetHelper apiRequest;
    // Get the params
    private String categoryCode = null;
    /**
     * Re-read from preferences on every onCreateView; when it is empty, list requests go out
     * without a uid parameter.
     */
    private String uid;
    // 对于RecyclerView，需要知道两个数据
    private int pageIndex = 1;        // 当前请求的页数
    /**
     * Also the end-of-list test in onResult: a reply of 3 items, fewer than 5, ends load-more and
     * adds the footer, while a reply of exactly 5 keeps load-more on.
     */
    private int pageSize = 5;         // 一次请求得到的数据条数
    /**
     * Passed to the adapter at construction and again through setNewData; loads clear and append
     * to this same list and then notify the adapter.
     */
    private ArrayList<FeedItem> dataList = new ArrayList<>();

    private GroupMultiNewAdapter groupAdapter;

    /**
     * Kept across onDestroyView and onCreateView, so coming back to this fragment reuses the
     * inflated view, its adapter and its loaded rows instead of building new ones.
     */
    private View rootView;                // Fragment的根View
    private boolean viewCreated;          // 标记视图是否已创建
    /**
     * Cleared as soon as the first request is sent, so later visibility changes never reload;
     * after that only pull-to-refresh reloads.
     */
    private boolean needsLoad = true;     // 标记是否需要被加载数据

    // 是否显示带广告的Header
    private boolean withBanner = false;
    /**
     * Reused by each banner click; it holds whichever intent was started last.
     */
    private Intent intent;

    /**
     * 无banner的页面
     */
    public static CommunityCategoryFragment newInstance(String code) {
        CommunityCategoryFragment fragment = new CommunityCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryCode", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 其他Category页面，加载对应的信息，可选择是否带banner
     */
    public static CommunityCategoryFragment newInstance(String code, boolean withBanner) {
        CommunityCategoryFragment fragment = new CommunityCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryCode", code);
        bundle.putBoolean("withBanner", withBanner);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reading uid here, not once per fragment, picks up a login made while the view was
        // destroyed.
        PreferenceHelper prefs = new PreferenceHelper(getContext());
        uid = prefs.getString("uid");

        // getArguments is used without a null check, so the fragment must be created through one
        // of the newInstance methods.
        categoryCode = getArguments().getString("categoryCode");
        withBanner = getArguments().getBoolean("withBanner");

        // 视图只创建一次
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community, container, false);

            // 请求文章信息前，最好先初始化视图
            initViews();
        }

        // loadData also needs isVisibleToUser, so if the fragment is not yet visible nothing is
        // requested here.
        viewCreated = true;
        loadData();

        return rootView;
    }

    /**
     * 处理Category页面
     */
    private void loadBlogCategory(boolean cache) {
        // Clearing here, before the category reply arrives, makes the category row the first
        // element of dataList, ahead of every post from page 1.
        dataList.clear();

        // An empty or null code sends no request at all, so onResult never runs for this load.
        if(!TextUtils.isEmpty(categoryCode)) {
            // A new helper is made per request, each reporting back to this fragment's onResult.
            apiRequest = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();

            params.put("requestId", "getBlogCategory");
            params.put("a", "getBlogCategory");
            params.put("level", "2");
            // The requestId value is echoed back by the server and used in onResult to route the
            // reply; "a" selects the server action.
            params.put("f", categoryCode);

            if(cache) {
                apiRequest.fetchCached(params);
            }
            else {
                // Every call in this class passes false, so fetch is always used and
                // fetchCached never is.
                apiRequest.fetch(params);
            }
        }
    }

    /**
     * Loads one page of posts. The reply is appended to dataList, and pageIndex, not the page
     * argument, decides in onResult whether this was a first page or a load-more.
     */
    private void loadBlogList(int page, boolean cache) {

        // Same guard as the category load: with no code no page is requested.
        if(!TextUtils.isEmpty(categoryCode)) {
            apiRequest = new NetHelper(getContext(), this);

            HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "getBlogList");
            params.put("a", "getBlogList");

            // uid goes into the request only when one is stored.
            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }

            params.put("sub_action", "1");
            params.put("topic", "");
            params.put("category", categoryCode);
            // page is 1-based: the first page is requested as "1" from the category reply, later
            // pages as pageIndex after it was incremented.
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(pageSize));

            if(cache) {
                apiRequest.fetchCached(params);
            }
            else {
                apiRequest.fetch(params);
            }
        }
    }

    /**
     * Called only from onCreateView when rootView was just inflated, so listeners, footer, header
     * and adapter are set up once per view.
     */
    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.SRL_community);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pageIndex to 1 makes onResult take the first-page branch for the
                // coming list reply, replacing rather than appending; the notify empties the list
                // on screen while the category request runs.
                pageIndex = 1;
                dataList.clear();
                groupAdapter.notifyDataSetChanged();

                // Category页面，处理完，再加载普通页面
                loadBlogCategory(false);
            }
        });

        // 初始化RecyclerView
        recyclerView = rootView.findViewById(R.id.RV_community);
        // A vertical linear layout shows one feed row per line.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 用footerView显示加载完毕
        footerView = getActivity().getLayoutInflater().inflate(R.layout.footer, (ViewGroup) recyclerView.getParent(), false);

        // 用Header显示广告
        View headView = getActivity().getLayoutInflater().inflate(R.layout.group_header, (ViewGroup) recyclerView.getParent(), false);

        // The adapter receives the same dataList instance this fragment fills, plus the category
        // code.
        groupAdapter = new GroupMultiNewAdapter(getContext(), dataList, categoryCode);

        // 添加带广告的Header
        if (withBanner) {
            // The header is added only for banner pages; without it headView is inflated but never
            // shown.
            groupAdapter.addHeaderView(headView);

            // 已安装淘宝时打开商品详情，否则用网页打开
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is by package name; when present, the intent targets that app's
                    // detail activity by explicit class name with SHOP_URL as data, otherwise
                    // WebVIewActivityOld gets the URL under the key "webUrl".
                    if (PackageUtils.isAppInstalled(getContext(), "com.taobao.taobao")) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(AppConfig.SHOP_URL); // 商品地址
                        intent.setData(uri);
                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), WebVIewActivityOld.class);
                        intent.putExtra("webUrl", AppConfig.SHOP_URL);

                        startActivity(intent);
                    }
                }
            });
        }

        // 设置加载更多的回调
        groupAdapter.setOnLoadMoreListener(this, recyclerView);
        // Load-more fires onLoadMoreRequested, which bumps pageIndex before the request. A failed
        // page lowers it again, so the retry asks for the same page.
        groupAdapter.setEnableLoadMore(true);

        // 设置点击Item，启动详情页
        groupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the CV_group child open details; other child ids fall through and
                // do nothing.
                switch (view.getId()) {
                    case R.id.CV_group:
                        Intent intent = new Intent(getActivity(), QzActivity.class);
                        Bundle data = new Bundle();
                        // The post of the tapped row goes to QzActivity as a Serializable under
                        // the key "group".
                        data.putSerializable("group", dataList.get(position).getPost());
                        intent.putExtras(data);
                        startActivity(intent);
                        break;
                }
            }
        });


        // 加载到RecyclerView中.
        recyclerView.setAdapter(groupAdapter);

        // 初始化Dialog
        loadingDialog = new LoadingDialog(getContext());
        // The dialog is created here, so loadData and onResult rely on initViews having run
        // first.
        loadingDialog.setMessage(getString(R.string.care_eye));
    }

    /**
     * Handles every reply from the helpers this fragment creates: null means the request failed,
     * otherwise the JSON err and echoed requestId pick the branch; whichever branch runs, the
     * spinner and loading dialog are closed at the end.
     */
    @Override
    public void onResult(String results) {
        if (results != null) {
            try {
                JSONObject jsonObject = new JSONObject(results);
                // optInt yields 0 when err is absent, so a reply without it counts as success.
                int err = jsonObject.optInt("err");
                // optString yields an empty string when requestId is absent, which matches no case
                // and changes nothing.
                String requestId = jsonObject.optString("requestId");

                if (err == 0) {
                    switch (requestId) {
                        case "getBlogCategory":
                            // The categories become a single TYPE_CATEGORY row appended after the
                            // clear done in loadBlogCategory.
                            ArrayList<Category> categories = JsonParser.parseCategories(jsonObject.optJSONArray("data"));
                            dataList.add(new FeedItem(FeedItem.TYPE_CATEGORY, categories));

                            // 加载普通页面
                            loadBlogList(1, false);
                            break;

                        case "getBlogList":
                            ArrayList<FeedItem> items = JsonParser.parsePostItems(jsonObject.optJSONArray("data"));
                            dataList.addAll(items);

                            // After two scroll-ends pageIndex is 3, so the items are appended and
                            // loadMoreComplete ends the load-more spinner; on page 1 setNewData
                            // hands the whole list over instead.
                            if (pageIndex > 1) {
                                groupAdapter.notifyDataSetChanged();
                                groupAdapter.loadMoreComplete();
                            } else {
                                groupAdapter.setNewData(dataList);

                                // 全刷新，第一次加载，需要移除FooterView
                                groupAdapter.removeAllFooterView();
                                groupAdapter.notifyDataSetChanged();
                            }

                            // 没有可加载的了
                            if (items.size()< pageSize) {
                                // 返回的数据少于一页，禁用滑动加载
                                groupAdapter.loadMoreEnd(true);
                                groupAdapter.addFooterView(footerView);
                            }
                            break;
                    }
                } else {
                    // The server message is shown as it comes; an empty msg gives an empty toast.
                    String errMsg = jsonObject.optString("msg");
                    if (isAdded()) {
                        Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                    }
                    // A refused load-more goes back a page and offers the retry, as a failed one does.
                    if ("getBlogList".equals(requestId) && pageIndex > 1) {
                        pageIndex--;
                        groupAdapter.loadMoreFail();
                    }
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON shows nothing and leaves pageIndex as is, but the
                // spinner and dialog are still closed below.
                e.printStackTrace();
            }
        } else {
            // Guards getString and getContext when the fragment is no longer attached, as in the
            // err branch.
            if (isAdded()) {
                Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            // Only load-more requests get the fail state, and the page goes back so the retry asks
            // for it again. A failed first load just ends the spinner and dialog below.
            if(pageIndex > 1 && groupAdapter != null) {
                pageIndex--;
                groupAdapter.loadMoreFail();
            }
        }

        // Both closings run after every reply, success or failure, since any request may have been
        // started by a refresh or the first load.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // 视图已创建且对用户可见时加载数据，只在第一次时加载，needsLoad=true
    @Override
    protected void loadData() {
        // needsLoad is cleared when the request is sent, not when it succeeds, so a failed first
        // load is not retried on becoming visible again; pull-to-refresh is the way to retry.
        if (viewCreated && isVisibleToUser && needsLoad) {
            loadingDialog.show();

            // 先加载Category页面
            loadBlogCategory(false);
            needsLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        // 销毁视图，Fragment仍然存在
        super.onDestroyView();
        // Detaching rootView from its old container lets onCreateView return the same view to be
        // attached again.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // From 1 it becomes 2 and page 2 is requested; onResult then sees pageIndex above 1 and
        // takes the append path.
        pageIndex++;

        // 注意了，是加载普通页面
        loadBlogList(pageIndex, false);
    }
}
