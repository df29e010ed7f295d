package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
        params.put("uid", new PreferenceHelper(this).getString("uid"));
        new NetHelper(getApplicationContext(), this).fetch(params);
    }

    @Override
    public void onResult2(String result) {
        if (result == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optInt("err") != 0) {
                Toast.makeText(getApplicationContext(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            adapter.setNewData(JsonParser.parseProducts(jsonObject.getJSONArray("data")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant);
        Toolbar toolbar = (Toolbar) findViewById(R.id.TB_plant);
        ((TextView) findViewById(R.id.TV_plant_title)).setText(getString(R.string.plant_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.RV_plant);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new FlowerAdapter(R.layout.item_flower, new ArrayList<Topic>(), this);
        list.setAdapter(adapter);
        loadProducts();
    }
}
