/*
 * Shows a paged feed of posts for one category, headed by a row of its subcategories, with an
 * optional banner header, likes and infinite scroll. The first fetch is lazy: loadData runs once
 * the view exists and the fragment is visible, and asks only for the subcategories; when they
 * arrive, onResult adds them as the first feed item and then requests page 1 of posts. Later pages
 * come from the adapter's load-more callback, which advances page before sending. onResult appends
 * each page, ends paging with a footer when a page is short, and steps page back when a load-more
 * fails. Every response, like requests included, passes through the same onResult, keyed on the
 * echoed requestId.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.GroupMultiAdapter;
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
 * 爱眼社区
 */
public class CommunityFragment extends LazyFragment implements NetHelper.ResultListener , BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Read from preferences on every onCreateView; when empty, uid is left out of post requests
     * and a like tap opens the login screen instead of sending.
     */
    private String uid;
    /**
     * Taken from the arguments; when it is empty, loadCategories only clears the list, and neither
     * the category request nor the post request is sent.
     */
    private String categoryCode = null;
    private GroupMultiAdapter adapter;
    /**
     * The one list shared with the adapter: the category row goes in first, then each page of
     * posts is appended; refresh clears it in place instead of replacing it.
     */
    private ArrayList<FeedItem> blogList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    private NetHelper request;
    /**
     * 1-based page number of the last page requested; onLoadMoreRequested bumps it before sending,
     * and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Posts per page; a returned page with fewer posts than this, e.g. three, is taken as the last
     * one.
     */
    private int pageSize = 5;
    private boolean loadingMore = false;
    private Intent intent;
    private View footerView;
    /**
     * When true, initViews adds the tappable banner header above the feed; the one-argument
     * newInstance never sets it, so it stays false.
     */
    private boolean showBanner = false;
    private boolean viewCreated;
    /**
     * Cleared after the first automatic load; refresh and load-more never check it.
     */
    private boolean needsInitialLoad = true;
    private LoadingDialog loadingDialog;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        uid = new PreferenceHelper(getContext()).getString("uid");
        // Arguments must be set, as both newInstance factories do; they are reread on every
        // onCreateView, even when the root view is reused.
        categoryCode = getArguments().getString("categoryCode");
        showBanner = getArguments().getBoolean("withBanner");
        // The view, adapter and listeners are built only on the first pass, so the adapter keeps
        // the categoryCode read at that time.
        if (rootView == null) {
            // 加载布局文件并初始化View
            rootView = inflater.inflate(R.layout.fragment_community, container, false);
            initViews();
        }
        viewCreated = true;
        loadData();
        return rootView;
    }

    /**
     * The page parameter shadows the field: onLoadMoreRequested passes the already-advanced field,
     * and the category result passes 1. cache picks fetchCached over fetch, though every caller
     * here passes false.
     */
    private void loadBlogs (int page ,boolean cache) {
        if (!TextUtils.isEmpty(categoryCode)) {
            request = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "getBlogList");
            params.put("a", "getBlogList");
            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }
            params.put("sub_action", "1");
            params.put("topic", "");
            params.put("category", categoryCode);
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(pageSize)); // 每页加载的帖子数量
            if (cache) {
                request.fetchCached(params);
            } else {
                request.fetch(params);
            }
        }

    }

    /**
     * Clears the feed and asks for the second-level categories under categoryCode; posts are
     * requested only once this answer arrives in onResult.
     */
    private void loadCategories(boolean cache) {
        blogList.clear();
        if (!TextUtils.isEmpty(categoryCode)) {
            request = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "getBlogCategory");
            params.put("a", "getBlogCategory");
            params.put("level", "2");
            params.put("f", categoryCode);
            if (cache) {
                request.fetchCached(params);
            } else {
                request.fetch(params);
            }
        }
    }

    private void initViews() {

        swipeRefreshLayout = rootView.findViewById(R.id.SRL_community);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging; blogList is cleared again inside loadCategories. The adapter is
                // told right after clearing, so it never draws rows whose data is already gone.
                page = 1;
                blogList.clear();
                adapter.notifyDataSetChanged();
                loadCategories(false);
            }
        });

        recyclerView = rootView.findViewById(R.id.RV_community);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created once and reused; onResult adds it when the last page is short and removes all
        // footers on page one.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.footer, (ViewGroup) recyclerView.getParent(), false);
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.group_header, (ViewGroup) recyclerView.getParent(), false);
        adapter = new GroupMultiAdapter(getContext(), blogList ,categoryCode );
        if (showBanner){
            this.adapter.addHeaderView(headerView);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner opens the shop link in one particular app's detail screen when
                    // that package is installed; otherwise it opens the same URL in the in-app web
                    // view.
                    if (PackageUtils.isAppInstalled(getContext(),"com.taobao.taobao")) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(AppConfig.SHOP_URL);
                        intent.setData(content_url);
                        intent.setClassName("com.taobao.taobao","com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), WebVIewActivityOld.class);
                        intent.putExtra("webUrl",AppConfig.SHOP_URL);
                        startActivity(intent);
                    }
                }
            });
        }
        // Binds load-more to this fragment, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEnableLoadMore(true);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.LL_like:
                        // A like tap updates the post object and the row's icon and count at once,
                        // before any reply; the server's answer never changes them. For example, a
                        // liked post at 7 sends "0", drops to 6 and turns grey, while an unliked
                        // post sends "1" and goes up by one.
                        GroupPost post = blogList.get(position).getPost();
                        if (post.liked) {
                            thumbUp(post.blogId,"0");
                            ((ImageView)view.findViewById(R.id.IV_like)).setImageResource(R.drawable.ic_thumb_up_grey_500_24dp);
                            post.likeCount--;
                            ((TextView)view.findViewById(R.id.TV_group_thumb)).setText(String.valueOf(post.likeCount));
                            post.liked = false;
                        } else {
                            thumbUp(post.blogId,"1");
                            ((ImageView)view.findViewById(R.id.IV_like)).setImageResource(R.drawable.ic_thumb_up_red_400_24dp);
                            post.likeCount++;
                            ((TextView)view.findViewById(R.id.TV_group_thumb)).setText(String.valueOf(post.likeCount));
                            post.liked = true;
                        }

                        break;
                    case R.id.CV_group:
                        Intent intent= new Intent(getActivity(),QzActivity.class);
                        Bundle bundle= new Bundle();
                        GroupPost group = blogList.get(position).getPost();
                        bundle.putSerializable("group",group);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;

                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(getString(R.string.care_eye));
    }

    /**
     * thumb is "1" to like and "0" to unlike, as the click handler passes; the reply reaches
     * onResult, which acts on it only when err is non-zero.
     */
    private void thumbUp(String blogId ,String thumb){
        if (!TextUtils.isEmpty(uid)) {
            request = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "thumbUpBlog");
            params.put("a", "thumbUpBlog");
            params.put("uid",uid);
            params.put("blog_id", blogId);
            params.put("thumb_up", thumb);
            request.fetch(params);
        } else {
            // not logged in: open the login screen instead
            Intent intent = new Intent(getActivity() ,PhoneLoginActivity.class);
            getActivity().startActivity(intent);
        }

    }
    /**
     * Both factories store categoryCode where onCreateView reads it; this one leaves withBanner
     * unset, so no banner is shown.
     */
    public static CommunityFragment newInstance(String categoryCode) {
        CommunityFragment fragment = new CommunityFragment();
        Bundle args = new Bundle();
        args.putString("categoryCode", categoryCode);
        fragment.setArguments(args);
        return fragment;
    }
    public static CommunityFragment newInstance(String categoryCode,boolean withBanner) {
        CommunityFragment fragment = new CommunityFragment();
        Bundle args = new Bundle();
        args.putString("categoryCode", categoryCode);
        args.putBoolean("withBanner",withBanner);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the root view is reused, so detach it from its old container
        if (rootView != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onResult(String response) {
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response );
                int err = json.optInt("err");
                String requestId = json.optString("requestId");
                if (err == 0) {
                    // The request id is first mapped to a small flag; any other id, such as
                    // thumbUpBlog, leaves flag at -1, and the second switch then does nothing.
                    int flag = -1;
                    switch (requestId) {
                        case "getBlogCategory":
                            flag = 0;
                            break;
                        case "getBlogList":
                            flag = 1;
                            break;
                    }
                    switch (flag) {
                        case 0:

                            // The category row is added to blogList, which loadCategories has just
                            // cleared, and only then is page 1 of posts requested, so the posts
                            // follow that row.
                            ArrayList<Category> categories = JsonParser.parseCategories(json.optJSONArray("data"));
                            blogList.add(new FeedItem(FeedItem.TYPE_CATEGORY, categories));
                            loadBlogs(1, false);
                            break;
                        case 1:
                            ArrayList<FeedItem> newBlogList = JsonParser.parsePostItems(json.optJSONArray("data"));
                            blogList.addAll(newBlogList);
                            // A page above 1 means this was a load-more, so the list grows in
                            // place and the adapter's loading row is released. On page 1 the
                            // adapter is given the list again and stale footers are dropped.
                            if (page > 1) {
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            } else {
                                adapter.setNewData(blogList);
                                adapter.removeAllFooterView();
                                adapter.notifyDataSetChanged();
                            }
                            // A short page ends paging: with pageSize 5, a page of 3 posts calls
                            // loadMoreEnd and shows the end footer, while a full page of 5 leaves
                            // load-more open.
                            if (newBlogList.size() < pageSize) {
                                adapter.loadMoreEnd(true);
                                adapter.addFooterView(footerView);
                            }
                            break;
                    }
                } else {
                    String msg = json.optString("msg");
                    // The toast is shown only while the fragment is attached, since the context
                    // may be gone when a late reply arrives.
                    if (isAdded())
                        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                    // A refused load-more goes back a page and offers the retry, as a failed one does.
                    if ("getBlogList".equals(requestId) && page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            if (isAdded())
                Toast.makeText(getContext(),getString(R.string.net_error),Toast.LENGTH_SHORT).show();
            // Only a failed load-more resets the adapter's load-more state; page goes back, so
            // the retry asks for the same page.
            if (page > 1 && adapter != null) {
                page--;
                adapter.loadMoreFail();
            }
        }
        // Reached after every non-throwing path, including like replies and parse failures, so the
        // refresh spinner and the dialog close.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void loadData() {
        // Needs a view, visibility and a pending first load. It starts with categories rather than
        // posts, because the post request is chained from the category result.
        if (viewCreated && isVisibleToUser && needsInitialLoad) {
            loadingDialog.show();
            loadCategories(false);
            needsInitialLoad = false;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before sending, so it already holds the new page number when
        // onResult compares it with 1.
        loadBlogs(++page, false);
    }

}
