/*
 * Shows a short list of blog posts, the first three of page 1 and optionally only featured ones,
 * as one page of a custom pager. onCreateView restores the type and position from the arguments
 * and registers a broadcast receiver. It then builds the list, and either loads posts at once or,
 * when the phone-state permission is missing, asks for it; the view is then added to the pager at
 * its position. Replies reach onResult, which refills the groups list backing the adapter, and the
 * receiver clears that list and loads again whenever its action is broadcast. Tapping a post opens
 * it on a detail screen.
 */
package com.velvadex.eyeguards.UI;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.GroupCategoryAdapterNew;
import com.velvadex.eyeguards.View.CustomerViewPager;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HotGroupFragment extends Fragment implements NetHelper.ResultListener {
    private String type ;
    private String uid;
    private PreferenceHelper prefs;
    private RecyclerView recyclerView;
    private GroupCategoryAdapterNew adapter;
    private CustomerViewPager pager;
    private int position = 0;

    private View rootView;
    /**
     * The one list backing the adapter: it is cleared and refilled in place and never reassigned,
     * so the adapter and the click handler see the same items.
     */
    private ArrayList<FeedItem> groups = new ArrayList<>();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears and redraws before reloading, so the stale posts vanish while the new request
            // is pending; loadBlogs runs without checking the permission again.
            if ("com.velvadex.eyeguards.UI.READ_PHONE_STATE".equals(intent.getAction())) {
                groups.clear();
                adapter.notifyDataSetChanged();
                loadBlogs();
            }
        }
    };

    /**
     * For the system, which re-creates the page after a configuration change or process death:
     * type and position come back from the arguments, the pager is the page's container.
     */
    public HotGroupFragment() {
    }

    /**
     * The pager is kept only in the field, not in the arguments; onCreateView overwrites all three
     * fields, taking type and position from the arguments and the pager from the container.
     */
    public HotGroupFragment(String type, CustomerViewPager pager, int position) {
        this.type = type;
        this.pager = pager;
        this.position = position;
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("position", position);
        setArguments(args);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {




        type = getArguments().getString("type");
        position = getArguments().getInt("position");
        // The container must be the custom pager, or this cast throws.
        pager = (CustomerViewPager) container;
        rootView = inflater.inflate(R.layout.fragment_hot_group, container, false);
        prefs = new PreferenceHelper(getContext());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velvadex.eyeguards.UI.READ_PHONE_STATE");
        // Registered on the activity with each view and removed with it in onDestroyView, so a
        // re-created view does not register it twice.
        getActivity().registerReceiver(receiver, intentFilter);

        initRecycler();
        // The permission request goes through the activity, so the answer reaches the activity's
        // callback, not this fragment. In this class, a load then comes only from the broadcast or
        // from a later view creation that finds the permission granted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            String[] mPermissionList = new String[]{Manifest.permission.READ_PHONE_STATE};
            ActivityCompat.requestPermissions(getActivity(), mPermissionList, 1);
        } else {
            loadBlogs();
        }

        // Called after the list is built and the load has started; the pager receives the inflated
        // view together with the position read from the arguments.
        pager.addPage(rootView, position);




        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.RV_hot_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recyclerView.setNestedScrollingEnabled(false);


        adapter = new GroupCategoryAdapterNew(this.getContext(), groups);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View itemView, int position) {
                switch (itemView.getId()) {
                    case R.id.CV_group:
                        Intent intent = new Intent(getActivity(), QzActivity.class);
                        Bundle bundle = new Bundle();
                        // position indexes groups, the list the adapter shows, and the post is
                        // passed as a Serializable extra under the key "group".
                        bundle.putSerializable("group", groups.get(position).getPost());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void loadBlogs() {
        // uid is read again on each load and is left out of the request when it is null or empty.
        uid = prefs.getString("uid");

        NetHelper helper = new NetHelper(this.getContext(), this);
        HashMap<String, String> m = new HashMap<>();
        m.put("requestId", "getBlogList");
        m.put("a", "getBlogList");
        if (!TextUtils.isEmpty(uid)) {
            m.put("uid", uid);
        }
        m.put("sub_action", "1");
        m.put("topic", "");
        m.put("category", "");
        m.put("page", "1");
        m.put("size", "3");
        // Example: the type "best" adds best=1, while a null, empty or any other type sends no
        // best key.
        if(!TextUtils.isEmpty(type)) {
            if(type.equals("best")) {
                m.put("best", "1");
            }
        }
        helper.fetch(m);
    }

    @Override
    public void onResult(String data) {
        if (data != null) {
            try {
                JSONObject result = new JSONObject(data);
                int err = result.optInt("err");
                String requestId = result.optString("requestId");

                // An err of 0 means success, and any other value shows the reply's msg; a success
                // whose request id is not "getBlogList" is ignored.
                switch (err) {
                    case 0:
                        switch (requestId) {
                            case "getBlogList":
                                ArrayList<FeedItem> items = JsonParser.parseSizedPostItems(result.optJSONArray("data"));
                                // Every load asks for the first page, so its items replace the
                                // list rather than being added to it.
                                groups.clear();
                                groups.addAll(items);
                                adapter.setNewData(groups);
                                adapter.removeAllFooterView();
                                adapter.notifyDataSetChanged();
                                break;
                        }
                        break;
                    default:
                        String msg = result.optString("msg");
                        if (isAdded()) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (isAdded()) {
                Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
