/*
 * Shows blog categories as tabs over a pager. onCreateView inflates the layout, links the tab
 * strip to the pager, shows the activity's search entry and sends one category request. The reply
 * arrives in onResult, which parses the list and installs a new pager adapter whose pages follow
 * the parsed categories. The categories list is the state shared between the reply and the
 * adapter. Hiding or showing the fragment toggles the activity's search entry and hides its
 * weather icon.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.CategoryPagerAdapter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.Category;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements NetHelper.ResultListener {
    private TabLayout tabLayout;
    private NetHelper requestHelper;
    private ViewPager viewPager;

    private View rootView;

    /**
     * Starts empty and is replaced, not appended to, by each non-empty reply; an empty reply
     * leaves the previous list in place.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    /**
     * The "requestId" value is echoed back and routes the reply in onResult.
     */
    private void loadCategories() {
        // Passes this fragment as the listener, so the reply comes back through onResult; the
        // helper is kept in a field, but nothing else here reads it.
        requestHelper = new NetHelper(this.getContext(), this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getBlogCategory");
        params.put("a", "getBlogCategory");
        params.put("level", "1");
        params.put("f", "");
        requestHelper.fetch(params);
    }

    private void initViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.TL_group);
        viewPager = (ViewPager) rootView.findViewById(R.id.VP_group);

        // Linked before any adapter exists; the tabs fill once onResult sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        // The search entry belongs to the activity layout, not this fragment's view, so it is
        // shown here and toggled again in onHiddenChanged.
        getActivity().findViewById(R.id.TV_search).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.TV_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group, container, false);
        // The view is inflated fresh on every call, so each new view runs initViews again and
        // sends a new category request.
        initViews();
        loadCategories();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getActivity().findViewById(R.id.TV_search).setVisibility(hidden ? View.GONE : View.VISIBLE);
        ImageView weatherIcon = (ImageView) getActivity().findViewById(R.id.IV_main_weather);
        // The weather icon is hidden on both hide and show; nothing in this class makes it visible
        // again.
        if (weatherIcon.getVisibility() == View.VISIBLE) {
            weatherIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(getContext()).pauseRequests();
    }

    @Override
    public void onResult(String data) {
        if (data != null) {
            try {
                JSONObject result = new JSONObject(data);
                int err = result.optInt("err");
                String requestId = result.optString("requestId");

                switch (requestId) {
                    case "getBlogCategory":
                        if (err == 0) {
                            JSONArray array = result.optJSONArray("data");
                            // Example: if the first reply has an empty array, categories stays
                            // empty, so the adapter below has no pages and the tab strip shows no
                            // tabs.
                            if (array.length() > 0) {
                                categories = JsonParser.parseCategories(array);
                            }
                            // Makes a new adapter on every successful reply, replacing any earlier
                            // one. The pages are this fragment's children, so they live and are
                            // restored with this fragment's view.
                            CategoryPagerAdapter adapter = new CategoryPagerAdapter(getContext(), getChildFragmentManager(), categories);
                            viewPager.setAdapter(adapter);
                        } else {
                            String msg = result.optString("msg");
                            if (isAdded())
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (isAdded()) {
            // A null reply means the request produced no data; the toast is skipped once the
            // fragment is detached, because getActivity and getString need an attached fragment.
            Toast.makeText(getActivity(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }


    }


}
