/*
 * Fetches a single page of trainings and shows them in a list. A tap posts that training's tag as
 * an addMyTraining request for the logged-in user. Both requests use this activity as the
 * NetHelper listener, and onResult tells the replies apart by their echoed requestId. A successful
 * add shows a toast, sends the broadcast and closes the screen.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.AddtrainAdapter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.model.Notice;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加训练：列出训练，点一项加入我的训练
 */
public class AddtrainActivity extends BaseActivity implements NetHelper.ResultListener {

    private PreferenceHelper prefs;
    private AddtrainAdapter adapter;
    /**
     * The same list object is given to the adapter, so rows appear once items are added here and
     * notifyDataSetChanged is called.
     */
    private ArrayList<Notice> trainings = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtrain);
        prefs = new PreferenceHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.TB_addtrain);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.RV_addtrain);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddtrainAdapter(R.layout.item_addtrain, trainings, this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The tapped row's tag becomes the t_id of the add request.
                addTraining(trainings.get(position).tag);
            }
        });
        recyclerView.setAdapter(adapter);
        loadTrainings();
    }

    private void loadTrainings() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getTrainingByCategory");
        params.put("a", "getTrainingByCategory");
        // Category 0 with contain_sub 1, page 1 and size 10: only the first ten trainings are ever
        // loaded.
        params.put("category_id", "0");
        params.put("contain_sub", "1");
        params.put("page", "1");
        params.put("size", "10");
        new NetHelper(this, this).fetch(params);
    }

    private void addTraining(String id) {
        String uid = prefs.getString("uid");
        // Without a stored uid the user is sent to the login screen and no request is made; the
        // tap has to be repeated after logging in.
        if (TextUtils.isEmpty(uid)) {
            startActivity(new Intent(this, PhoneLoginActivity.class));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "addMyTraining");
        params.put("a", "addMyTraining");
        params.put("uid", uid);
        params.put("t_id", id);
        new NetHelper(this, this).fetch(params);
    }

    @Override
    public void onResult(String json) {
        // A null from successReply ends handling with nothing changed.
        JSONObject reply = successReply(json);
        if (reply == null) {
            return;
        }
        try {
            // An unknown requestId falls through to default and is ignored.
            switch (reply.optString("requestId")) {
                case "getTrainingByCategory":
                    // getJSONArray throws if data is missing or is not an array; the catch below
                    // logs it and the list stays as it was.
                    JSONArray data = reply.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject training = data.getJSONObject(i);
                        // Items are appended without clearing, which matches the single load made
                        // in onCreate.
                        trainings.add(new Notice(training.optString("id"), training.optString("subject"), training.optString("body"), R.drawable.ic_addtrain));
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case "addMyTraining":
                    Toast.makeText(this, getString(R.string.addtrain_done), Toast.LENGTH_SHORT).show();
                    // The home tab reloads its lists on this broadcast (as on its own pull to refresh).
                    sendBroadcast(new Intent("com.velvadex.eyeguards.UI.READ_PHONE_STATE"));
                    finish();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
