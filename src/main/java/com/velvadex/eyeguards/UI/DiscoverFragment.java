/*
 * Shows training categories as swipeable tabs. onCreateView inflates the layout, links the
 * TabLayout to the ViewPager and asks the server for the categories under parent id "0". onResult
 * parses the reply into IndexedLabel tabs and installs a ChannelPagerAdapter whose pages are child
 * fragments. The fragment also hides the activity's weather icon when its hidden state changes and
 * pauses image loading on pause.
 */
package com.velvadex.eyeguards.UI;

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

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.ChannelPagerAdapter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.IndexedLabel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends Fragment implements NetHelper.ResultListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Replaced as a whole by each successful reply, and the new list goes straight to a new pager
     * adapter.
     */
    private ArrayList<IndexedLabel> categories = new ArrayList<>();
    private View rootView;

    private NetHelper apiRequest;

    /**
     * The code is sent as father_id; a reply arrives later in onResult tagged getTrainingCategory.
     */
    private void loadTrainingCategories(String categoryCode) {
        apiRequest = new NetHelper(getContext(), this);
        HashMap<String, String> params = new HashMap<>();

        params.put("requestId", "getTrainingCategory");
        params.put("a", "getTrainingCategory");
        params.put("father_id", categoryCode);

        apiRequest.fetch(params);
    }

    private void initViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.TL_discover);
        viewPager = (ViewPager) rootView.findViewById(R.id.VP_discovery);

        // Linked before any adapter exists. Tabs appear once onResult sets the pager adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the community pages, the view is inflated anew and the categories requested again
        // on every onCreateView.
        rootView = inflater.inflate(R.layout.fragment_discover, container, false);

        // 初始化视图：TabLayout、ViewPager
        initViews();
        // 请求数据
        loadTrainingCategories("0");

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The icon is looked up in the hosting activity's layout, not in this fragment's view.
        ImageView weather = (ImageView)getActivity().findViewById(R.id.IV_main_weather);
        // The activity's weather icon is hidden whenever this fragment is shown or hidden.
        if (weather.getVisibility()==View.VISIBLE) weather.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses Glide's requests whenever this fragment pauses.
        Glide.with(getContext()).pauseRequests();
    }

    /**
     * A null result means the request failed; otherwise the echoed requestId picks the handler.
     */
    @Override
    public void onResult(String results) {
        if (results != null) {
            try {
                JSONObject jsonObject = new JSONObject(results);
                int err = jsonObject.optInt("err");
                String requestId = jsonObject.optString("requestId");

                // Any requestId other than getTrainingCategory is ignored.
                switch (requestId) {
                    case "getTrainingCategory":
                        if (err == 0) {
                            categories = JsonParser.parseTabs(jsonObject.optJSONArray("data"));
                            // A new adapter replaces the old one on each reply while the fragment
                            // is attached; the pages are nested, so they go in the child fragment
                            // manager.
                            if (isAdded()) {
                                viewPager.setAdapter(new ChannelPagerAdapter(getContext(), getChildFragmentManager(), categories));
                            }
                        } else {
                            // A non-zero err shows the server message and keeps the current tabs.
                            String errMsg = jsonObject.optString("msg");
                            Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON leaves the tabs as they are and shows nothing.
                e.printStackTrace();
            }
        }
        else if (isAdded()) {
            // A failed reply after detach shows nothing.
            Toast.makeText(getActivity(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }
}
