/*
 * Shows a community feed paged like the category page but with three extra paths. A category code
 * of "10000" adds no category row and first fetches up to 3 top posts, "10002" adds no row and
 * lists posts from category "50011", and a long press on the user's own post offers deletion.
 * loadBlogCategory clears dataList, its reply in onResult chains the next request, and each reply
 * is appended to the shared dataList the adapter shows. The refreshing flag, set on
 * pull-to-refresh and cleared only when a first page of posts arrives, makes the list swallow
 * touches in between.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.GroupMultiNewestAdapter;
import com.velvadex.eyeguards.View.LoadingDialog;
import com.velvadex.eyeguards.core.LazyFragment;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.constants.AppConfig;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.d.keyboard.PackageUtils;
import com.velvadex.eyeguards.model.Category;
import com.velvadex.eyeguards.model.FeedItem;
import com.velvadex.eyeguards.model.GroupPost;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区最新页：先加载Category，再分页加载文章列表
 * 支持带广告的Header，长按可删除帖子
 */
public class CommunityNewestFragment extends LazyFragment implements NetHelper.ResultListener, BaseQuickAdapter.RequestLoadMoreListener {
    // UI references.
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private View footerView;
    private SwipeRefreshLayout refreshLayout;
    // Request API
    private NetHelper apiRequest;
    // Get the params
    private String categoryCode = null;
    /**
     * Re-read from preferences in onCreateView, loadTopBlogs and deleteBlog, so those requests use
     * the uid stored at that moment.
     */
    private String uid;
    // 对于RecyclerView，需要知道两个数据
    private int pageIndex = 1;        // 当前请求的页数
    /**
     * Also the end-of-list test: a page of 10 items, fewer than 15, ends load-more and adds the
     * footer.
     */
    private int pageSize = 15;         // 一次请求得到的数据条数
    /**
     * Passed to the adapter at construction and through setNewData; all loads, top posts and
     * deletions change this one list and then notify.
     */
    private ArrayList<FeedItem> dataList = new ArrayList<>();

    private GroupMultiNewestAdapter groupAdapter;

    private View rootView;                // Fragment的根View
    private boolean viewCreated;          // 标记视图是否已创建
    /**
     * Cleared as soon as the first request is sent, so only pull-to-refresh reloads after that.
     */
    private boolean needsLoad = true;     // 标记是否需要被加载数据

    // 是否显示带广告的Header
    private boolean withBanner = false;
    private Intent intent;
    /**
     * Kept as a field so the later requests can read uid again without making a new helper.
     */
    private PreferenceHelper prefs;
    /**
     * Set when deletion is confirmed and read by the deleteBlog reply; a second confirmation
     * before that reply replaces it.
     */
    private FeedItem deletedItem;
    /**
     * Set only by pull-to-refresh and cleared only in the first-page branch of a successful list
     * reply; the touch listener reads it.
     */
    private boolean refreshing = false;

    /**
     * 无banner的页面
     */
    public static CommunityNewestFragment newInstance(String code) {
        // No withBanner key is stored, so onCreateView reads false and no banner header is added.
        CommunityNewestFragment fragment = new CommunityNewestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryCode", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 其他Category页面，加载对应的信息，可选择是否带banner
     */
    public static CommunityNewestFragment newInstance(String code, boolean withBanner) {
        // The only way to get the banner header; both keys are read back in onCreateView.
        CommunityNewestFragment fragment = new CommunityNewestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryCode", code);
        bundle.putBoolean("withBanner", withBanner);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // prefs is created on every onCreateView and then reused by loadTopBlogs and deleteBlog.
        prefs = new PreferenceHelper(getContext());
        uid = prefs.getString("uid");

        // getArguments is used without a null check, so the fragment must come from a newInstance
        // method.
        categoryCode = getArguments().getString("categoryCode");
        withBanner = getArguments().getBoolean("withBanner");

        // 视图只创建一次
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community, container, false);

            // 请求文章信息前，最好先初始化视图
            initViews();
        }

        // loadData also needs isVisibleToUser; when not yet visible nothing is requested here.
        viewCreated = true;
        loadData();

        return rootView;
    }

    /**
     * 处理Category页面
     */
    private void loadBlogCategory(boolean cache) {
        // Clearing before the category reply means everything added later, whether category row,
        // top posts or page 1, starts from an empty list.
        dataList.clear();

        // An empty or null code sends no request, so onResult never runs for this load.
        if(!TextUtils.isEmpty(categoryCode)) {
            apiRequest = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();

            params.put("requestId", "getBlogCategory");
            params.put("a", "getBlogCategory");
            params.put("level", "2");
            params.put("f", categoryCode);

            if(cache) {
                apiRequest.fetchCached(params);
            }
            else {
                apiRequest.fetch(params);
            }
        }
    }

    /**
     * Requests one page of posts tagged getBlogList; onResult uses pageIndex, not the page
     * argument, to choose between replace and append.
     */
    private void loadBlogList(int page, boolean cache) {

        if(!TextUtils.isEmpty(categoryCode)) {
            apiRequest = new NetHelper(getContext(), this);

            HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "getBlogList");
            params.put("a", "getBlogList");

            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }

            params.put("topic", "");
            // A code of "10002" asks for category "50011" instead of itself; both branches send
            // sub_action "1", so only the category differs.
            if (categoryCode.equals("10002")) {
                params.put("category", "50011");
                params.put("sub_action", "1");
            }
            else {
                params.put("category", categoryCode);
                params.put("sub_action", "1");
            }
            // Page numbers are 1-based: page 1 comes from the chained first load, later pages from
            // onLoadMoreRequested.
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
     * Fetches up to 3 posts marked top=1 with an empty category, tagged getBlogListBack so
     * onResult appends them and only then asks for page 1; onResult calls it only for code
     * "10000". Unlike the list load it has no categoryCode guard.
     */
    private void loadTopBlogs() {
        uid = prefs.getString("uid");

        NetHelper netHelper = new NetHelper(getContext(), this);

        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getBlogListBack");
        params.put("a", "getBlogList");

        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }

        params.put("sub_action", "1");
        params.put("topic", "");
        params.put("category", "");
        params.put("page", "1");
        // The fixed size of 3 is not compared with pageSize, so this reply never affects
        // load-more.
        params.put("size", "3");
        params.put("top", "1");

        netHelper.fetch(params);
    }

    /**
     * Called only from onCreateView when rootView was just inflated, so listeners, footer, header
     * and adapter are set up once per view.
     */
    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.SRL_community);
        // 刷新进度的颜色
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting refreshing first makes the list swallow touches for the whole reload;
                // resetting pageIndex to 1 makes the coming list reply replace rather than append.
                refreshing = true;
                pageIndex = 1;
                dataList.clear();

                groupAdapter.notifyDataSetChanged();
                // Category页面，处理完，再加载普通页面
                loadBlogCategory(false);
            }
        });

        // 初始化RecyclerView
        recyclerView = rootView.findViewById(R.id.RV_community);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 刷新时拦截触摸，禁止滑动
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event before the RecyclerView's own onTouchEvent
                // runs; returning false leaves normal handling in place.
                if (refreshing) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // 用footerView显示加载完毕
        footerView = getActivity().getLayoutInflater().inflate(R.layout.footer, (ViewGroup) recyclerView.getParent(), false);

        // 用Header显示广告
        View headView = getActivity().getLayoutInflater().inflate(R.layout.group_header, (ViewGroup) recyclerView.getParent(), false);

        // The adapter receives the same dataList this fragment fills, plus the category code.
        groupAdapter = new GroupMultiNewestAdapter(getContext(), dataList, categoryCode);

        // 添加带广告的Header
        if (withBanner) {
            // Added only for banner pages; otherwise headView is inflated but never shown.
            groupAdapter.addHeaderView(headView);
            // 已安装淘宝时打开商品详情，否则用网页打开
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is by package name; when present, the intent targets that app's
                    // detail activity by explicit class name, otherwise WebViewActivity gets the
                    // URL under "webUrl" and a title under "title".
                    if (PackageUtils.isAppInstalled(getContext(), "com.taobao.taobao")) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(AppConfig.SHOP_URL); // 商品地址
                        intent.setData(uri);
                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("webUrl", AppConfig.SHOP_URL);
                        intent.putExtra("title", getString(R.string.chuangye_title));
                        startActivity(intent);
                    }
                }
            });
        }

        // 设置加载更多的回调
        groupAdapter.setOnLoadMoreListener(this, recyclerView);
        groupAdapter.setEnableLoadMore(true);

        // 设置点击Item，启动详情页
        groupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on either the card or its photo grid open the same detail screen.
                switch (view.getId()) {
                    case R.id.CV_group:
                    case R.id.GV_group_photos:
                        Intent intent = new Intent(getActivity(), QzActivity.class);
                        Bundle data = new Bundle();
                        // The row's post goes to QzActivity as a Serializable under the key
                        // "group".
                        data.putSerializable("group", dataList.get(position).getPost());
                        intent.putExtras(data);
                        startActivity(intent);
                        break;
                }
            }
        });

        // 长按时弹出删除对话框
        groupAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only posts whose isMe is exactly "1" open the dialog; for others nothing
                // happens, yet returning true still consumes the long press.
                final GroupPost item = dataList.get(position).getPost();
                if ("1".equals(item.isMe)) {
                    final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                            .customView(R.layout.longclick_comment, false).show();
                    View dialogView = dialog.getCustomView();
                    // Without the custom view no delete listener is attached and the dialog only
                    // shows.
                    if (dialogView != null) {
                        TextView delete = dialogView.findViewById(R.id.TV_delete);
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row is recorded only when delete is confirmed. It is removed
                                // later, in the deleteBlog reply.
                                deletedItem = dataList.get(position);
                                // The post's blogId is sent; the list changes only when the server
                                // confirms.
                                deleteBlog(item.blogId);
                                dialog.dismiss();
                            }
                        });
                    }
                }
                return true;
            }
        });

        // 加载到RecyclerView中.
        recyclerView.setAdapter(groupAdapter);

        // 初始化Dialog
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(getString(R.string.care_eye));
    }

    /**
     * Handles every reply from the helpers this fragment creates: null means failure, otherwise
     * err and the echoed requestId pick the branch, and whichever branch runs, the spinner and
     * dialog are closed at the end.
     */
    @Override
    public void onResult(String results) {
        if (results != null) {
            try {
                JSONObject jsonObject = new JSONObject(results);
                // optInt yields 0 when err is absent, so such a reply counts as success.
                int err = jsonObject.optInt("err");
                String requestId = jsonObject.optString("requestId");

                if (err == 0) {
                    switch (requestId) {
                        case "getBlogCategory":
                            // Codes "10000" and "10002" get no category row, but their category
                            // request is still needed, since its reply starts the next load.
                            if (!categoryCode.equals("10000") && !categoryCode.equals("10002")) {
                                ArrayList<Category> categories = JsonParser.parseCategories(jsonObject.optJSONArray("data"));
                                dataList.add(new FeedItem(FeedItem.TYPE_CATEGORY, categories));
                            }
                            // 加载普通页面
                            if (!categoryCode.equals("10000")) {
                                loadBlogList(1, false);
                            }
                            else {
                                loadTopBlogs();
                            }
                            break;

                        case "getBlogList":
                            // Parsed with parseSizedPostItems, as the top-post reply is, not with
                            // the plain post parser.
                            ArrayList<FeedItem> items = JsonParser.parseSizedPostItems(jsonObject.optJSONArray("data"));
                            dataList.addAll(items);

                            // pageIndex above 1 means this reply answers onLoadMoreRequested, so
                            // items are appended and the load-more spinner ends; otherwise
                            // setNewData hands the whole list over.
                            if (pageIndex > 1) {
                                groupAdapter.notifyDataSetChanged();
                                groupAdapter.loadMoreComplete();
                            } else {
                                groupAdapter.setNewData(dataList);

                                // 全刷新，第一次加载，需要移除FooterView
                                groupAdapter.removeAllFooterView();
                                groupAdapter.notifyDataSetChanged();

                                refreshing = false;
                            }

                            // 没有可加载的了
                            if (items.size()< pageSize) {
                                // 返回的数据少于一页，禁用滑动加载
                                groupAdapter.loadMoreEnd(true);
                                groupAdapter.addFooterView(footerView);
                            }
                            break;

                        case "getBlogListBack":
                            ArrayList<FeedItem> topItems = JsonParser.parseSizedPostItems(jsonObject.optJSONArray("data"));
                            // Appended after the clear and before page 1, so for "10000" these
                            // posts lead the list; no notify here, the page 1 reply's setNewData
                            // shows them.
                            dataList.addAll(topItems);

                            loadBlogList(1, false);
                            break;

                        case "deleteBlog":
                            // The row is removed as the item itself, not by index, so a list
                            // refreshed since the long press loses no other row.
                            dataList.remove(deletedItem);
                            // ArrayList.remove(Object) matches by equals; if deletedItem is no
                            // longer in the list nothing is removed.
                            groupAdapter.notifyDataSetChanged();
                            break;
                    }
                } else {
                    // The server message is shown as it comes, for any request, including
                    // deletion.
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
                // Invalid JSON shows nothing and leaves pageIndex and refreshing as they are, but
                // the spinner and dialog still close below.
                e.printStackTrace();
            }
        } else {
            // Guards getString and getContext when the fragment is no longer attached.
            if (isAdded()) {
                Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            // The page goes back, so the retry asks for the page that failed.
            if(pageIndex > 1 && groupAdapter != null) {
                pageIndex--;
                groupAdapter.loadMoreFail();
            }
        }

        // Both closings run after every reply, since any request may have come from a refresh or
        // the first load.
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
        // needsLoad is cleared when the request is sent, not when it succeeds, so visibility
        // changes never retry a failed first load.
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
        // From 1 it becomes 2 and page 2 is requested; onResult then takes the append path.
        pageIndex++;

        // 注意了，是加载普通页面
        loadBlogList(pageIndex, false);
    }

    /**
     * Sends a delete only when a uid is stored; with none no request goes out and the row stays in
     * the list.
     */
    private void deleteBlog(String id) {
        uid = prefs.getString("uid");
        if(!TextUtils.isEmpty(uid)) {
            NetHelper netHelper = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();

            params.put("requestId", "deleteBlog");
            params.put("a", "deleteBlog");
            params.put("uid", uid);
            params.put("bid", id);

            netHelper.fetch(params);
        }
    }
}
