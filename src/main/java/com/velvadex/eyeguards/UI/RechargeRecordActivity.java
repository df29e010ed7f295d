/*
 * Lists the user's past recharges. onCreate builds an empty list and sends getRechargeRecords, and
 * onResult replaces the adapter's data with the parsed "data" array.
 */
package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.RechargeRecordAdapter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.CoinPackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class RechargeRecordActivity extends BaseActivity implements NetHelper.ResultListener {

    private RechargeRecordAdapter adapter;

    @Override
    public void onResult(String result) {
        JSONObject jsonObject = successReply(result);
        if (jsonObject == null) {
            return;
        }
        try {
            // Records parse into CoinPackage items and show through the same adapter and row
            // layout as the recharge screen. The whole list is replaced each time, with no paging.
            adapter.setNewData(JsonParser.parseCoinPackages(jsonObject.getJSONArray("data")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        setupToolbar(R.id.TB_recharge_record, R.id.TV_recharge_record_title, getString(R.string.recharge_record_title));
        RecyclerView list = (RecyclerView) findViewById(R.id.RV_recharge_record);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty, so the list is attached before the reply arrives.
        adapter = new RechargeRecordAdapter(R.layout.item_recharge_record, new ArrayList<CoinPackage>(), this);
        list.setAdapter(adapter);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getRechargeRecords");
        params.put("a", "getRechargeRecords");
        // uid is read straight from preferences and sent even when empty, as after logout.
        params.put("uid", new PreferenceHelper(this).getString("uid"));
        new NetHelper(getApplicationContext(), this).fetch(params);
    }
}
