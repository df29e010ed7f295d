/*
 * Shows grouped training videos in a two-column list with section headers and a pull-to-refresh
 * control. The first load is lazy: loadData sends the request only once the view exists and the
 * fragment is visible, and only once per instance, so later data comes from pulling to refresh.
 * Both paths call requestTraining with the same group, page and size, and onResult replaces the
 * list, hands it to the adapter, re-adds a footer and stops the spinner and the loading dialog.
 * Tapping a section's more button opens that category's video list, and tapping a video opens the
 * player.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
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
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.constants.AppConfig.VideoCategory;
import com.velvadex.eyeguards.core.LazyFragment;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.DeviceUtils;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.SectionItem;
import com.velvadex.eyeguards.model.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupTrainingFragment extends LazyFragment implements NetHelper.ResultListener {
    /**
     * Both requests in this class ask for page 1 with size 4; no later page is requested.
     */
    private static final int START_PAGE = 1;
    private static final int PAGE_SIZE = 4;

    private View rootView;
    private Intent intent;
    private PreferenceHelper prefs;
    /**
     * viewCreated and needLoad gate loadData: the request goes out only after onCreateView has
     * run, and only the first time, because needLoad is never set back to true.
     */
    private boolean viewCreated, needLoad = true;

    private LoadingDialog loadingView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private SectionAdapter adapter;

    /**
     * Reassigned to a new list on each successful reply; the click listeners read this field at
     * click time, so positions index the list last given to the adapter.
     */
    private List<SectionItem> items = new ArrayList<>();

    private void requestTraining(String group, int pageSize, int page) {
        NetHelper helper = new NetHelper(getContext(), this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getGroupTraining");
        params.put("a", "getGroupTraining");
        // uid comes from stored preferences and is sent together with the device identity; prefs
        // must be set before any request, which is why onCreateView creates it first.
        params.put("uid", prefs.getString("uid"));
        params.put("uuid", DeviceUtils.getDeviceIdentity(getContext()));
        params.put("group", group);
        params.put("size", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));

        helper.fetch(params);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SRL_gyz);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.RV_gyz);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestTraining(VideoCategory.MASSAGE.key, PAGE_SIZE, START_PAGE);
                // Removes the footer now; onResult adds it back after new data arrives.
                adapter.removeAllFooterView();
            }
        });

        adapter = new SectionAdapter(R.layout.item_video, R.layout.item_video_header, items, this.getContext());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.more:
                        // The more button sits on a header row; the category id is read from the
                        // row right after it, which is the section's first video. Example: with
                        // the header at position 3 and its first video at 4, categoryName comes
                        // from row 3 and category from row 4.
                        SectionItem header = items.get(position);
                        SectionItem item = items.get(position + 1);
                        VideoInfo video = item.t;
                        String categoryName = header.header;
                        intent = new Intent(getActivity(), VideosActivity.class);
                        intent.putExtra("group", VideoCategory.MASSAGE.key);
                        intent.putExtra("zhName", VideoCategory.MASSAGE.label);
                        intent.putExtra("categoryName", categoryName);
                        System.out.println("category:" + video.category);

                        intent.putExtra("category", video.category);
                        startActivity(intent);
                        break;

                    case R.id.CV_video_item:
                        SectionItem item1 = items.get(position);
                        VideoInfo video1 = item1.t;
                        openVideo(video1.subject, video1.orderId, video1.couldPlay, video1.coverUrl, video1.id, video1.times, video1.body);

                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);

        loadingView = new LoadingDialog(getContext());
        loadingView.setMessage(getString(R.string.care_eye));
    }

    /**
     * Builds the player intent with the action "play_video" and one string extra per field; it
     * reuses the intent field, overwriting any earlier intent.
     */
    private void openVideo(String subject, String oId, String couldPlay, String cover, String id, String cTimes, String body) {
        intent = new Intent(getActivity(), VideoActivity.class);
        intent.setAction("play_video");
        intent.putExtra("subject", subject);
        intent.putExtra("o_id", oId);
        intent.putExtra("could_play", couldPlay);
        intent.putExtra("cover_url", cover);
        intent.putExtra("id", id);
        intent.putExtra("c_times", cTimes);
        intent.putExtra("body", body);
        startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        prefs = new PreferenceHelper(getContext());

        // rootView is kept when the view is re-created, so initViews, along with its adapter and
        // dialog, runs only once per instance and a returning view keeps its list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gyz, container, false);
            initViews();
        }

        viewCreated = true;
        loadData();

        return rootView;
    }

    @Override
    public void onResult(String data) {
        if (data != null) {

            try {
                JSONObject result = new JSONObject(data);
                int err = result.optInt("err");
                String requestId = result.optString("requestId");
                switch (requestId) {
                    case "getGroupTraining":
                        if (err == 0) {
                            // getJSONArray throws when "data" is missing or is not an array; the
                            // catch below then logs the error and the old list stays shown.
                            JSONArray array = result.getJSONArray("data");
                            this.items = JsonParser.parseGroupedCourses(array);

                            this.adapter.setNewData(this.items);
                            // A footer is added on each success while the fragment is attached; a
                            // refresh removes the old one first.
                            if (isAdded()) {
                                View footer = this.getActivity().getLayoutInflater().inflate(R.layout.footer, (ViewGroup) this.recyclerView.getParent(), false);
                                this.adapter.addFooterView(footer);
                            }
                            this.adapter.notifyDataSetChanged();


                        } else {
                            String msg = result.optString("msg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (isAdded()) {
            Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }

        // Runs after every reply, whether it is a success, a server error, a parse error or null,
        // so the spinner and the dialog do not stay up once a reply arrives.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingView.isShowing()) {
            loadingView.dismiss();
        }

    }

    @Override
    protected void loadData() {

        // If this runs before onCreateView, viewCreated is false and nothing is sent; onCreateView
        // sets the flag and calls again. needLoad is cleared right after sending, so a later call
        // while visible sends nothing.
        if (this.viewCreated && this.isVisibleToUser && this.needLoad) {
            loadingView.show();
            requestTraining(VideoCategory.MASSAGE.key, PAGE_SIZE, START_PAGE);
            needLoad = false;
        }
    }
}
