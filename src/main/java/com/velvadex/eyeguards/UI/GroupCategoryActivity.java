/*
 * Shows one category's posts as a list: a header with the category image, its name and a daily
 * sign-in label, then featured posts followed by regular posts loaded page by page. onCreate reads
 * the stored uid and the Category extra, builds the views and then the adapter, and sends two
 * requests: the sign-in state check and the featured-post load. Every request goes through
 * NetHelper with this activity as listener, and onResult branches on the "requestId" field of the
 * reply. On the first load and on each refresh, the featured-post reply appends its items and only
 * then asks for the regular page, so featured posts come first in the list. The groups list and
 * the page counter are shared by the refresh handler, the load-more callback and the reply
 * handler.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.GroupCategoryAdapter;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.Category;
import com.velvadex.eyeguards.model.FeedItem;
import com.velvadex.eyeguards.model.GroupPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCategoryActivity extends BaseActivity implements NetHelper.ResultListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    /**
     * Featured items first, then regular items in page order. The adapter is built on this same
     * list, so a change here shows only after the adapter is notified.
     */
    private ArrayList<FeedItem> groups = new ArrayList<>();

    private Category category;

    /**
     * Last page asked for. It starts at 1, goes up before each load-more request and comes back
     * down when that request fails or is refused.
     */
    private int page = 1;
    /**
     * A page reply with fewer items than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 15;

    private GroupCategoryAdapter adapter;

    private RecyclerView recyclerView;

    private ImageView pushButton;

    private PreferenceHelper prefs;

    private String uid;

    private TextView signText;
    /**
     * Set only from server replies. signIn reads it to decide between sending a request and
     * showing the already-signed toast.
     */
    private boolean signedIn = false;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Sends nothing when no uid is stored, so the label keeps its layout text and signedIn stays
     * false. The date is today's day in the device's default time zone, formatted as yyyy-MM-dd.
     */
    private void requestSignInState() {
        uid = prefs.getString("uid");
        if(TextUtils.isEmpty(uid))return;
        NetHelper request = new NetHelper(this, this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "checkSignInState");
        params.put("a", "checkSignInState");
        params.put("uid", uid);
        params.put("blog_category", category.label);
        Date now = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        params.put("date", simpleDateFormat.format(now));
        request.fetch(params);
    }

    /**
     * The category label is required: when it is empty no request goes out, and a featured-post
     * reply never leads to a page load. A missing uid is sent as an empty string.
     */
    private void loadBlogList(int page) {
        if (TextUtils.isEmpty(category.label)) return;
        NetHelper request = new NetHelper(this, this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getBlogList");
        params.put("a", "getBlogList");
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        else
            params.put("uid", "");
        params.put("sub_action", "1");
        params.put("topic", "");
        params.put("category", category.label);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(PAGE_SIZE));

        request.fetch(params);

    }

    /**
     * The header is inflated against the list's parent to get its layout params but is not
     * attached there. The adapter adds it. signText is kept so replies and clicks can reach the
     * label.
     */
    private View createHeader(Category category) {
        View view = getLayoutInflater().inflate(R.layout.categorygroup_header, (ViewGroup) recyclerView.getParent(), false);
        CircleImageView avatar = view.findViewById(R.id.CIV_header_img);
        TextView title = view.findViewById(R.id.TV_header_name);
        Glide.with(this).load(category.imageUrl).into(avatar);
        title.setText(category.key);
        signText = view.findViewById(R.id.TV_sign);
        signText.setOnClickListener(this);
        return view;
    }

    /**
     * Uses the same server action as the page load, but fixed to page 1, five items and best=1.
     * Its own requestId lets onResult chain into the regular page load.
     */
    private void loadTopGroups() {
        uid = prefs.getString("uid");
        NetHelper request = new NetHelper(this, this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getTopGroups");
        params.put("a", "getBlogList");
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        else
            params.put("uid", "");
        params.put("sub_action", "1");
        params.put("topic", "");
        params.put("category", category.label);
        params.put("page", "1");
        params.put("size", "5");
        params.put("best", "1");

        request.fetch(params);
    }


    /**
     * Must run after setupViews, because it uses recyclerView both for load-more and as the
     * header's parent.
     */
    private void setupAdapter() {

        adapter = new GroupCategoryAdapter(this, groups);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEnableLoadMore(true);
        View header = createHeader(category);
        adapter.addHeaderView(header);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.CV_group :
                    case R.id.LL_hot:

                        // The tapped item's post is passed to QzActivity as the serializable extra
                        // "group".
                        FeedItem item = groups.get(position);
                        GroupPost post = item.getPost();
                        Intent intent = new Intent(GroupCategoryActivity.this, QzActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("group", post);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.TB_category);
        TextView title = (TextView) findViewById(R.id.TV_category_title);
        title.setText(category.key);

        pushButton = (ImageView) findViewById(R.id.IV_push_group);
        pushButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.RV_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Not focusable, so the list does not take focus from the header or the refresh view.
        recyclerView.setFocusable(false);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.SRL_category);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets paging and empties the shared list before refetching. The
                // adapter holds this same list, so it is told right after clearing and never
                // draws rows whose data is already gone.
                page = 1;
                groups.clear();
                adapter.notifyDataSetChanged();
                loadTopGroups();
            }
        });

        // The bar's own title is blanked because TV_category_title already shows the category
        // name.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A request goes out only while signedIn is false. Once it is true, only a toast is shown and
     * nothing is sent.
     */
    private void signIn() {
        if(!signedIn) {
            uid = prefs.getString("uid");
            NetHelper request = new NetHelper(this, this);
            HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "signIn");
            params.put("a", "signIn");
            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            } else {
                params.put("uid", "");
            }
            params.put("blog_category", category.label);
            request.fetch(params);
        }else{
            Toast.makeText(this.getApplicationContext(), getString(R.string.hasqiandao2), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResult(String result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // optInt gives 0 when "err" is missing, so a reply without it counts as success.
                int err = json.optInt("err");
                String requestId = json.optString("requestId");
                if (err == 0) {
                    switch (requestId) {
                        case "checkSignInState":

                            String isSigned = json.optString("isSign");
                            // Only the string "1" counts as signed in. Any other value or a
                            // missing field resets the label and the flag.
                            if("1".equals(isSigned)){
                                signText.setText(getString(R.string.hasqiandao));
                                signedIn = true;
                            }else{
                                signText.setText(getString(R.string.qiandao));
                                signedIn = false;
                            }

                            break;
                        case "getTopGroups":
                            JSONArray topGroups = json.optJSONArray("data");
                            // Featured posts use a different parser from regular pages.
                            ArrayList<FeedItem> topItems = JsonParser.parseFixedTypePostItems(topGroups);
                            groups.addAll(topItems);
                            // Chains into the regular list using the current page, which is 1
                            // after onCreate or a refresh.
                            loadBlogList(page);
                            break;
                        case "signIn":
                            signText.setText(getString(R.string.hasqiandao));
                            signedIn = true;
                            break;
                        case "getBlogList":
                            JSONArray data = json.optJSONArray("data");
                            ArrayList<FeedItem> temp = JsonParser.parseSizedPostItems(data);
                            groups.addAll(temp);
                            // page > 1 means a load-more reply, so rows are only appended. For
                            // page 1 the list is reset on the adapter and any end-of-list footer
                            // from an earlier load is removed.
                            if (page > 1) {
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            } else {
                                adapter.setNewData(groups);
                                adapter.removeAllFooterView();
                                adapter.notifyDataSetChanged();

                            }

                            // With PAGE_SIZE 15, a reply of 15 items leaves load-more on. A reply
                            // of 7 ends loading and adds the end-of-list footer. Page 1 removes
                            // that footer again on the next refresh.
                            if (temp.size() < PAGE_SIZE) {
                                adapter.loadMoreEnd(true);
                                View view = getLayoutInflater().inflate(R.layout.footer, (ViewGroup)recyclerView.getParent(), false);
                                adapter.addFooterView(view);
                            }
                            break;
                    }
                } else {
                    String error = json.optString("msg");
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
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
            Toast.makeText(this, this.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            // The adapter check covers a failure that arrives before setupAdapter has run.
            if (page > 1 && adapter != null) {
                page--;
                adapter.loadMoreFail();
            }
        }

        // Runs after every outcome, so the refresh spinner stops even on errors.
        if(refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_category);

        // The order matters: prefs must exist before uid is read, category before setupViews reads
        // its key, and the views before the adapter and the requests.
        prefs = new PreferenceHelper(this);
        uid = prefs.getString("uid");
        category = (Category) getIntent().getSerializableExtra("category");
        setupViews();
        setupAdapter();
        requestSignInState();
        loadTopGroups();
    }

    /**
     * Page advances before the request is sent, so the reply handler compares page > 1 against the
     * page that was asked for; a failed load-more lowers it again for the retry.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        loadBlogList(page);
    }

    @Override
    public void onClick(View v) {
        // Without a stored uid, both the sign-in label and the post button open PhoneLoginActivity
        // instead.
        switch (v.getId()){
            case R.id.TV_sign:
                if(!TextUtils.isEmpty(prefs.getString("uid")))
                    signIn();
                else{
                    startActivity(new Intent(this, PhoneLoginActivity.class));
                }
                break;
            case R.id.IV_push_group:
                if(!TextUtils.isEmpty(prefs.getString("uid"))) {
                    Intent intent = new Intent(this, GroupActivity.class);
                    Bundle bundle = new Bundle();
                    // The current category is passed on so GroupActivity can post into it.
                    bundle.putSerializable("category", category);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(this, PhoneLoginActivity.class));
                }
                break;
        }
    }
}
