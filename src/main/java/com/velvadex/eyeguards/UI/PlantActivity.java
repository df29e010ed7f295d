/*
 * Shows the user's products in a three-column grid. onCreate sets up an empty FlowerAdapter and
 * calls loadProducts, whose getProducts reply comes back to onResult and replaces the adapter's
 * data.
 */
package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.FlowerAdapter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开花：植物的各样物品，未能使用的盖上锁
 */
public class PlantActivity extends BaseActivity implements NetHelper.ResultListener {

    private FlowerAdapter adapter;

    private void loadProducts() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getProducts");
        params.put("a", "getProducts");
        // The stored uid is sent as is, so without a login the value is whatever preferences hold,
        // such as an empty string after logout.
        params.put("uid", new PreferenceHelper(this).getString("uid"));
        new NetHelper(getApplicationContext(), this).fetch(params);
    }

    @Override
    public void onResult(String result) {
        JSONObject jsonObject = successReply(result);
        if (jsonObject == null) {
            return;
        }
        try {
            // Replaces the whole list rather than appending. There is no paging, so each reply is
            // the full set.
            adapter.setNewData(JsonParser.parseProducts(jsonObject.getJSONArray("data")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant);
        setupToolbar(R.id.TB_plant, R.id.TV_plant_title, getString(R.string.plant_title));
        RecyclerView list = (RecyclerView) findViewById(R.id.RV_plant);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new FlowerAdapter(R.layout.item_flower, new ArrayList<Topic>(), this);
        list.setAdapter(adapter);
        loadProducts();
    }
}
