/*
 * Shows a two-column grid of grouped training videos for one fixed video category, fetched lazily
 * once the fragment has a view and is visible. loadData guards that first request with three
 * flags, shows a loading dialog and calls loadTraining, which sends the request with this fragment
 * as the result listener. onResult parses the grouped list, hands it to the adapter, appends an
 * end footer, and ends by closing the refresh spinner and the dialog. Pull-to-refresh repeats the
 * first-page request; tapping a video opens its player, and tapping a section's more control opens
 * the full category list.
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
import com.velvadex.eyeguards.core.LazyFragment;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.constants.AppConfig;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.d.keyboard.VideoLauncher;
import com.velvadex.eyeguards.model.SectionItem;
import com.velvadex.eyeguards.model.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AerobicsFragment extends LazyFragment implements NetHelper.ResultListener {



    private SectionAdapter adapter;
    /**
     * Starts as the empty list given to the adapter; onResult replaces this reference with each
     * parsed list and passes it to setNewData, so the click handler's dataList.get(position) reads
     * the list last handed to the adapter.
     */
    private List<SectionItem> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    private Intent videoIntent;
    /**
     * Set once onCreateView has a root view; loadData won't fetch before that, because it needs
     * the dialog and adapter built in initViews.
     */
    private boolean viewCreated;
    /**
     * Cleared after the first automatic fetch so loadData never repeats it; pull-to-refresh calls
     * loadTraining directly and ignores this flag.
     */
    private boolean firstLoad = true;
    private PreferenceHelper prefsHelper;
    private LoadingDialog loadingDialog;
    /**
     * Only page one of four items is ever requested from this screen; both values are sent as
     * strings, so the request carries size "4" and page "1".
     */
    private static final int PAGE_SIZE = 4;
    private static final int FIRST_PAGE = 1;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        prefsHelper = new PreferenceHelper(getContext());
        if (rootView == null) {
            // 加载布局文件并初始化View
            rootView = inflater.inflate(R.layout.fragment_aerobics, container, false);
            initViews();
        }
        viewCreated = true;
        // Runs on every onCreateView so an already visible fragment fetches as soon as its view
        // exists; the flags in loadData stop a second automatic fetch.
        loadData();
        return rootView;
    }

    /**
     * Sends one request for a page of grouped training; the same name goes in requestId and a, and
     * onResult picks its handler by the requestId echoed in the response. The uid is read from
     * preferences at call time.
     */
    private void loadTraining(String group,int size, int page) {
        adapter.notifyDataSetChanged();
        NetHelper request = new NetHelper(getContext(), this);
        HashMap<String,String> params = new HashMap<>();
        params.put("requestId", "getGroupTraining");
        params.put("a", "getGroupTraining");
        params.put("uid", prefsHelper.getString("uid"));
        params.put("group",group);
        params.put("size",String.valueOf(size));
        params.put("page",String.valueOf(page));
        request.fetch(params);
    }

    private void initViews (){
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SRL_aerobics);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.RV_aerobics);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTraining(AppConfig.VideoCategory.ZHEXERCISE.key,PAGE_SIZE,FIRST_PAGE);
                adapter.removeAllFooterView();
            }
        });
        adapter = new SectionAdapter(R.layout.item_video, R.layout.item_video_header, dataList ,getContext());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                switch (id) {
                    case R.id.CV_video_item:
                        // position indexes dataList directly; the entry's t field holds the video,
                        // which is passed whole to the player screen.
                        SectionItem entity = dataList.get(position);
                        VideoInfo video = entity.t;
                        VideoLauncher.startVideoActivity(getContext(), VideoActivity.class, video);
                        break;
                    case R.id.more:
                        // Opens the full list for the same category, passing its key as group and
                        // its label as zhName.
                        videoIntent = new Intent(getActivity(), VideosActivity.class);
                        videoIntent.putExtra("group",AppConfig.VideoCategory.ZHEXERCISE.key);
                        videoIntent.putExtra("zhName",AppConfig.VideoCategory.ZHEXERCISE.label);
                        startActivity(videoIntent);
                        break;

                }
            }
        });

        recyclerView.setAdapter(adapter);

        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(getString(R.string.care_eye));

    }
    @Override
    public void onResult(String response) {
        try {
            if (response != null) {
                // Text that isn't valid JSON throws JSONException, which is only printed; the
                // spinner and dialog are still closed after the try.
                JSONObject json = new JSONObject(response);
                int err = json.optInt("err");
                String requestId = json.optString("requestId");
                // Any other id falls through to the default and is ignored.
                switch (requestId) {
                    case "getGroupTraining":
                        if (err == 0) {
                            dataList = JsonParser.parseGroupedCourses(json.getJSONArray("data"));
                            adapter.setNewData(dataList);
                            // One footer is added per successful load while the fragment is
                            // attached; the refresh path removes old ones so they do not pile up.
                            if (isAdded()) {
                                View footerView = getActivity().getLayoutInflater().inflate(R.layout.footer, (ViewGroup) recyclerView.getParent(), false);
                                adapter.addFooterView(footerView);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            String msg = json.optString("msg");
                            Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();;
                        }
                        break;
                    default:
                        break;
                }
            } else if (isAdded()) {
                Toast.makeText(getContext(),getString(R.string.net_error),Toast.LENGTH_SHORT).show();;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on every path, parse failures included, so neither the refresh spinner nor the
        // first-load dialog is left on screen.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    @Override
    protected void loadData() {
        if (viewCreated && isVisibleToUser && firstLoad) {
            loadingDialog.show();
            loadTraining(AppConfig.VideoCategory.ZHEXERCISE.key,PAGE_SIZE,FIRST_PAGE);
            firstLoad = false;
        }
    }
}
