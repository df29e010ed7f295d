/*
 * Shows a two-column grid of training videos under a parent category whose id comes from the
 * fragment arguments. The first load asks for that parent's sub-categories. If there are some, it
 * requests the first four videos of each and, once every reply is in, builds one header section
 * per non-empty category. If there are none, it pages through all videos under the parent with
 * load-more. Every reply arrives in onResult and is told apart by the echoed requestId. The
 * counters, maps and items list are shared state that swipe-refresh and the login broadcast reset
 * before reloading, and an optional banner header opens a shop page.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.SectionAdapter;
import com.velvadex.eyeguards.View.LoadingDialog;
import com.velvadex.eyeguards.constants.AppConfig;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.LazyFragment;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.d.keyboard.PackageUtils;
import com.velvadex.eyeguards.d.keyboard.VideoLauncher;
import com.velvadex.eyeguards.model.SectionItem;
import com.velvadex.eyeguards.model.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment2 extends LazyFragment implements NetHelper.ResultListener,BaseQuickAdapter.RequestLoadMoreListener {

    private SectionAdapter adapter;//RV适配器
    private ArrayList<SectionItem> items = new ArrayList<>();//adapter数据源
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    /**
     * loadData fetches only once all three gates hold: viewCreated is set in onCreateView,
     * isVisibleToUser comes from the base class, and needLoad drops to false after the first fetch
     * so later visibility changes do not reload.
     */
    private boolean viewCreated = false;//view是否加载完成
    private boolean needLoad = true;//是否可以去加载数据
    private int pageIndex = 1;//页面页码
    private int pageSize = 10;//页面大小
    private String categoryId;
    /**
     * Zero means paged mode, or that no category reply has been handled yet; onResult uses it both
     * to choose between appending pages and building sections, and as the target for loadedCount.
     */
    private int categoryCount = 0;//所有分类的总数
    private int loadedCount = 0;//已经返回课程的分类个数
    private HashMap<String, String> categoryNames = new HashMap<>();//分类的id name映射
    private ArrayList<String> categoryIds = new ArrayList<>();//分类id的集合
    /**
     * Keyed by the category_id echoed in each reply, so replies that arrive out of order still
     * land under the right category.
     */
    private HashMap<String, JSONArray> trainingsByCategory = new HashMap<>();//根据分类id 获取相应的视频信息
    private PreferenceHelper sessionStore;
    private View rootView;
    private String uid;
    private Intent navIntent;
    private View placeholderView;
    private boolean showBanner;//是否显示头部横幅
    /**
     * Any login or profile broadcast reloads categories from the network, with the same reset as a
     * refresh.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added in onCreate reach this receiver, and both take the same
            // reset path.
            String action = intent.getAction();
            switch (action) {
                case "com.velvadex.eyeguards.UI.PinfoActivity":
                case "com.velvadex.eyeguards.UI.LoginActivity":
                    pageIndex = 1;
                    items.clear();
                    adapter.notifyDataSetChanged();
                    categoryIds.clear();
                    trainingsByCategory.clear();
                    loadedCount = 0;
                    categoryCount = 0;
                    loadCategories(false);
            }
        }
    };


    /**
     * Called from onCreateView only while rootView is null, so the views, adapter and items list
     * are built once and survive later view recreation; showBanner must already be read from the
     * arguments.
     */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SRL_recommend);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // All aggregation state is reset before refetching. loadedCount and categoryCount
                // must go back to 0, or the "all categories answered" check in onResult would
                // compare against stale totals; paged mode starts again at page 1.
                pageIndex = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                categoryIds.clear();
                trainingsByCategory.clear();
                loadedCount = 0;
                categoryCount = 0;
                loadCategories(false);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.RV_recommend);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The parent is passed only for layout parameters; attachToRoot is false so the header is
        // added solely through addHeaderView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.group_header, (ViewGroup) recyclerView.getParent(), false);
        adapter = new SectionAdapter(R.layout.item_video, R.layout.item_video_header, items, getContext());
        if(showBanner) {
           adapter.addHeaderView(view);
           view.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // 如果安装淘宝，调用 淘宝的APP，否则在WebView中打开
                   if (PackageUtils.isAppInstalled(getContext(), "com.taobao.taobao")) {
                       navIntent = new Intent();
                       navIntent.setAction(Intent.ACTION_VIEW);
                       Uri content_url = Uri.parse(AppConfig.SHOP_URL);
                       navIntent.setData(content_url);
                       // Setting an explicit component sends the view intent straight to that
                       // app's detail screen rather than letting the system choose a handler.
                       navIntent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                       startActivity(navIntent);
                   } else {
                       // Fallback path: the in-app web view receives the same URL plus a page
                       // title as extras.
                       navIntent = new Intent(getActivity(), WebViewActivity.class);
                       navIntent.putExtra("webUrl", AppConfig.SHOP_URL);
                       navIntent.putExtra("title", getString(R.string.chuangye_title));
                       startActivity(navIntent);
                   }
               }
           });
       }

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.CV_video_item://进入播放视频界面
                        VideoInfo videoInfo = items.get(i).t;
                        VideoLauncher.startVideoActivity(getContext(), VideoActivity.class,videoInfo);
                        break;
                    case R.id.more://进入该分类的新视频界面
                        navIntent = new Intent(getActivity(), NewVideosActivity.class);
                        // The more button's tag is read as the category id, and the same string
                        // looks up the display name recorded in categoryNames from the category
                        // reply.
                        navIntent.putExtra("category_id",view.getTag().toString());
                        navIntent.putExtra("category",categoryNames.get(view.getTag().toString()));
                        startActivity(navIntent);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Shown by loadData and dismissed at the end of onResult.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(getString(R.string.care_eye));
    }

    /**
     * 获取实例的对象
     */
    public static RecommendFragment2 newInstance(int fatherId) {
        // No withBanner extra is stored, so getBoolean in onCreateView returns false and the
        // header banner is not shown.
        RecommendFragment2 recommendFragment = new RecommendFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(fatherId));
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }

    /**
     * 获取实例的对象，可指定是否显示头部横幅
     */
    public static RecommendFragment2 newInstanceWithBanner(int fatherId, boolean withbanner) {
        // Same arguments as newInstance plus withBanner, which onCreateView reads before initViews
        // decides whether to add the header.
        RecommendFragment2 recommendFragment = new RecommendFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(fatherId));
        bundle.putBoolean("withBanner", withbanner);
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }


    /**
     * 同时获取多个分类下的课程
     * @param data 分类集合
     */
    private void loadTrainings(JSONArray data) {
        // Each category gets its own request, and the responses are matched back by category_id in
        // onResult. With N categories, N requests are outstanding at once.
        for (int i = 0; i < data.length(); i++) {
            JSONObject category = data.optJSONObject(i);
            String id = category.optString("id");
            // contain_sub is false, so each request covers only that one category, asked for as
            // page 1 with size 4.
            loadTrainingsByCategory(id,false,1,4);//默认加载每类的前4个视频
        }
    }

    /**
     * 加载分类名字
     * @param cached 是否读取缓存
     */
    private void loadCategories(boolean cached) {
        // Both request types reuse this fragment as the listener. The requestId echoed in the
        // response is the only way onResult tells them apart.
        NetHelper netHelper = new NetHelper(getContext(), this);
        // father_id is the argument id read in onCreateView, so the reply lists the sub-categories
        // of that parent.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("requestId", "getTrainingCategory");//设置netHelper回调的参数
        dataMap.put("a", "getTrainingCategory");//设置访问的参数
        dataMap.put("father_id", categoryId);
        if (cached) {
            netHelper.fetchCached(dataMap);
        } else {
            netHelper.fetch(dataMap);
        }
    }

    /**
     * 加载课程根据分类
     * @param categoryId 课程分类的id
     * @param contain_sub 是否获取下属分类的课程
     * @param page 页面页码
     * @param size 一个页面最大的数目
     */
    private void loadTrainingsByCategory(String categoryId, boolean contain_sub, int page, int size) {
        // uid is reread from preferences for each request, so a login after creation is included;
        // when it is empty the uid parameter is left out entirely.
        uid = sessionStore.getString("uid");
        NetHelper netHelper = new NetHelper(getContext(), this);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("requestId", "getTrainingByCategory");
        dataMap.put("a", "getTrainingByCategory");
        dataMap.put("category_id", categoryId);
        // The boolean travels as "1" or "0".
        dataMap.put("contain_sub", contain_sub?"1":"0");
        if (!TextUtils.isEmpty(uid)) {
            dataMap.put("uid", uid);
        }
        dataMap.put("page", String.valueOf(page));
        dataMap.put("size", String.valueOf(size));
        netHelper.fetch(dataMap);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sessionStore = new PreferenceHelper(getContext());
        uid = sessionStore.getString("uid");
        // Arguments are read on every view creation and before initViews, because initViews uses
        // showBanner to decide on the header.
        categoryId = getArguments().getString("id");
        showBanner = getArguments().getBoolean("withBanner");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommed, container, false);
            initViews();
        }
        // viewCreated must be true before loadData runs, otherwise its gate would skip the first
        // fetch.
        viewCreated = true;
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered on the same activity.
        getActivity().unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Override
    public void onResult(String result) {
        // A null result is treated as a failed request and handled in the else branch; any other
        // result must be a JSON object carrying err and requestId.
        if (null != result) {
            try {
                JSONObject json = new JSONObject(result);
                // optInt returns 0 when err is absent, so a reply without that field takes the
                // success path.
                int err = json.optInt("err");
                String requestId = json.optString("requestId");
                if (err == 0) {//返回正常
                    switch (requestId) {
                        case "getTrainingCategory"://获取课程的分类
                            JSONArray data = json.optJSONArray("data");
                            // Paged mode: load-more is attached and the first page is fetched with
                            // contain_sub true, pageIndex 1 and pageSize 10, so categoryCount
                            // stays 0.
                            if (data.length() == 0) {//没有下属分类则获取直属课程
                                adapter.setOnLoadMoreListener(RecommendFragment2.this,recyclerView);
                                adapter.setEnableLoadMore(true);
                                loadTrainingsByCategory(categoryId, true,pageIndex,pageSize);//获取该分类下的所有课程
                            } else {
                                // Sets how many per-category replies to wait for and records each
                                // id's display name for the section headers and the more button.
                                categoryCount = data.length();
                                for (int j = 0; j < categoryCount; j++) {
                                    JSONObject category = data.optJSONObject(j);
                                    categoryNames.put(category.optString("id"), category.optString("name"));
                                    categoryIds.add(category.optString("id"));
                                }
                                loadTrainings(data);
                            }
                            break;
                        case "getTrainingByCategory"://获取课程集合
                            JSONArray rows = json.optJSONArray("data");
                            // In paged mode (no sub-categories) each page is appended as it
                            // comes. Otherwise the sections are built only after the N-th reply
                            // when N categories were requested, in categoryIds order rather than
                            // arrival order.
                            if (categoryCount == 0) {
                                items.addAll(JsonParser.parseCourseList(rows));
                            }
                            // In paged mode loadedCount still rises with each page while
                            // categoryCount stays 0, so the equality check below never passes
                            // there; e.g. first page: loadedCount 1, categoryCount 0.
                            loadedCount += 1;//执行一次+1
                            trainingsByCategory.put(json.optString("category_id"), rows);
                            /**
                             * 全部课程获取完成
                             */
                            if (loadedCount == categoryCount) {
                                for (int j = 0; j < categoryIds.size(); j++) {
                                    JSONArray categoryRows = trainingsByCategory.get(categoryIds.get(j));
                                    // A category whose reply holds no rows gets no header, so
                                    // empty categories vanish from the list.
                                    if (categoryRows.length() == 0) {
                                        continue;
                                    } else {
                                        // Header item built from the category's display name and
                                        // id; the videos that follow are added as plain items
                                        // under it.
                                        items.add(new SectionItem(true, (categoryNames.get(categoryIds.get(j))), true, categoryIds.get(j)));
                                        for (int k = 0; k < categoryRows.length(); k++) {
                                            JSONObject jSONObject2 = categoryRows.optJSONObject(k);
                                            String subject = jSONObject2.optString("subject");
                                            String c_times = jSONObject2.optString("c_times");
                                            String could_play = jSONObject2.optString("could_play");
                                            String cover_url = jSONObject2.optString("cover_url");
                                            String o_id = jSONObject2.optString("o_id");
                                            String id = jSONObject2.optString("id");
                                            String body = jSONObject2.optString("body");
                                            String new_category = jSONObject2.optString("new_category");
                                            String price = jSONObject2.optString("price");
                                            String r_price = jSONObject2.optString("r_price");
                                            // The play count gets the R.string.ci text appended,
                                            // e.g. c_times "12" becomes "12" followed by that
                                            // string.
                                            VideoInfo videoInfo = new VideoInfo(subject, c_times + getString(R.string.ci), could_play, cover_url, o_id, id, body, new_category, price, r_price);
                                            items.add(new SectionItem(videoInfo));
                                        }
                                    }
                                }
                            }
                            break;
                    }
                    // Runs for every successful reply, including the category reply and
                    // per-category replies that add nothing yet, rebinding the adapter to the same
                    // items list.
                    adapter.setNewData(items);
                    adapter.notifyDataSetChanged();
                    if (categoryCount == 0 && "getTrainingByCategory".equals(requestId)) {//分页：不足一页即到底
                        // A short page ends load-more: with pageSize 10, a reply of 7 rows calls
                        // loadMoreEnd(true), while exactly 10 rows calls loadMoreComplete and the
                        // next scroll can request page pageIndex + 1.
                        if (json.optJSONArray("data").length() < pageSize) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                } else {//请求数据返回数据错误
                    // Non-zero err: the server's msg is shown as given and no items change.
                    String msg = json.optString("msg");
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Parse errors are only logged; execution still reaches the spinner and dialog
                // cleanup below.
                e.printStackTrace();
            }
        } else {//请求失败
            // The toast is shown only while the fragment is in a state where isAdded() holds.
            if (isAdded()) {
                Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
            // The load-more failure state applies only to paged mode after the first page; the
            // failed page is rolled back so the retry asks for it again.
            if(pageIndex>1&&adapter!=null) {
                pageIndex--;
                adapter.loadMoreFail();
            }
        }
        // Runs after every reply, good or failed, so the refresh spinner and dialog stop at the
        // first reply handled, which is the category reply, while per-category requests may still
        // be pending.
        if (refreshLayout.isRefreshing()) {//刷新完成 但是没有细化区分每次刷新 可以视需要分别写在RV的代码处
            refreshLayout.setRefreshing(false);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void loadData() {
        // Example: the view is built, the fragment is visible and needLoad is true, so the dialog
        // shows, categories are fetched and needLoad becomes false; any later call does nothing,
        // and reloading goes through refresh or the broadcast instead.
        if (viewCreated && isVisibleToUser && needLoad) {
            loadingDialog.show();
            loadCategories(false);
            needLoad = false;
        }
    }

    @Override
    public void onLoadMoreRequested() {//加载下一页课程
        // pageIndex is advanced before the request is sent; onResult rolls it back if that request
        // fails.
        ++pageIndex;
        // Pages are requested with contain_sub true under the parent id; e.g. after page 1, this
        // requests page 2 with size 10.
        loadTrainingsByCategory(categoryId,true,pageIndex,pageSize);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        // Registered on the host activity and paired with unregistering in onDestroy.
        filter.addAction("com.velvadex.eyeguards.UI.LoginActivity");
        filter.addAction("com.velvadex.eyeguards.UI.PinfoActivity");
        getActivity().registerReceiver(loginReceiver, filter);
        super.onCreate(savedInstanceState);
    }

}
