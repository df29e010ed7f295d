/*
 * Sells coin packages. onCreate loads the package list, tapping one asks the server for an order,
 * and the order reply hands the payment data to AlipayHelper. AlipayHelper reports back through
 * onResult(boolean), and only a success sends confirmRecharge with the order id stored earlier.
 * The confirm reply saves the new coin balance and broadcasts to the wallet screen. Network
 * replies and the payment outcome both arrive in overloads named onResult, told apart by parameter
 * type.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.RechargeRecordAdapter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.CoinPackage;
import com.velvadex.eyeguards.pay.AlipayHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值：选金币套餐，下单后用支付宝付款；付款成功才向服务器确认订单，再通知钱包刷新
 */
public class RechargeActivity extends BaseActivity implements NetHelper.ResultListener, AlipayHelper.PayCallback {

    private PreferenceHelper prefs;
    private RechargeRecordAdapter adapter;
    private ArrayList<CoinPackage> packages = new ArrayList<>();
    private AlipayHelper alipayHelper;
    /**
     * Set from the recharge reply just before payment starts and read by the payment callback. A
     * second order overwrites it.
     */
    private String orderId;

    /**
     * Each request carries the stored uid plus at most one extra field. A null key sends only the
     * action and uid.
     */
    private void request(String action, String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", action);
        params.put("a", action);
        params.put("uid", prefs.getString("uid"));
        if (key != null) {
            params.put(key, value);
        }
        new NetHelper(getApplicationContext(), this).fetch(params);
    }

    @Override
    public void onResult(boolean isSuccess) {
        // 只有付款成功才报告这笔订单，由服务器核对后入账
        if (isSuccess) {
            request("confirmRecharge", "order_id", orderId);
        }
    }

    @Override
    public void onResult(String result) {
        JSONObject jsonObject = successReply(result);
        if (jsonObject == null) {
            return;
        }
        try {
            switch (jsonObject.optString("requestId")) {
                case "getCoinPackages":
                    // The field itself is replaced, not just the adapter data, because the item
                    // click reads packages.get(position) and both must refer to the same list.
                    packages = JsonParser.parseCoinPackages(jsonObject.getJSONArray("data"));
                    adapter.setNewData(packages);
                    break;
                case "recharge":
                    // Stored before pay is called, so the id is in place whenever the payment
                    // callback fires.
                    orderId = jsonObject.optString("order_id");
                    alipayHelper.pay(jsonObject.optString("data"));
                    break;
                case "confirmRecharge":
                    // The balance comes from the server's confirm reply rather than from adding
                    // the package count locally.
                    prefs.putString("coin", jsonObject.optString("coin"));
                    Toast.makeText(getApplicationContext(), getString(R.string.recharge_success), Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent("com.velvadex.eyeguards.UI.WalletActivity"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        prefs = new PreferenceHelper(this);
        setupToolbar(R.id.TB_recharge, R.id.TV_recharge_title, getString(R.string.recharge_title));
        alipayHelper = new AlipayHelper(this);
        alipayHelper.setCallback(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.RV_recharge);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RechargeRecordAdapter(R.layout.item_recharge_record, packages, this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The package's count goes as the "coin" field of the order request.
                request("recharge", "coin", packages.get(position).count);
            }
        });
        list.setAdapter(adapter);
        request("getCoinPackages", null, null);
    }
}
