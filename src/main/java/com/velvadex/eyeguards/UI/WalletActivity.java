/*
 * Shows the user's coin balance and opens the recharge and recharge-record screens. loadUserInfo
 * sends a getUserInfo request with the stored uid and a device identity. onResult shows the
 * returned coin and saves it, with the other profile fields, to preferences. A broadcast receiver
 * registered in onCreate and released in onDestroy reruns loadUserInfo whenever an intent with
 * this activity's action string is sent, so other screens can make the balance refresh.
 */
package com.velvadex.eyeguards.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.DeviceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener, NetHelper.ResultListener {
    private Toolbar toolbar;
    private TextView titleView, coinView;
    private Button rechargeButton;
    private LinearLayout rechargeRecordLayout;
    private Intent launchIntent;
    private NetHelper networkRequest;
    private PreferenceHelper preferences;
    /**
     * Only an intent whose action matches the string the filter registers triggers a reload.
     */
    private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.velvadex.eyeguards.UI.WalletActivity")){
                loadUserInfo();
            }
        }
    };

    /**
     * Runs at creation and on each refresh broadcast. A new NetHelper replaces the field each
     * time, and the request goes through fetchCached, whereas the other screens here use fetch.
     */
    private void loadUserInfo() {
        String userId = preferences.getString("uid");
        networkRequest = new NetHelper(getApplicationContext(),this);
        HashMap<String,String> params = new HashMap<>();
        params.put("requestId", "getUserInfo");
        params.put("a", "getUserInfo");
        params.put("uid",userId);
        params.put("uuid", DeviceUtils.getDeviceIdentity(getApplicationContext()));
        networkRequest.fetchCached(params);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.TB_wallet);
        titleView = (TextView) findViewById(R.id.TV_wallet_title);
        rechargeButton = (Button) findViewById(R.id.Btn_recharge);
        coinView = (TextView) findViewById(R.id.TV_coin);
        rechargeRecordLayout = (LinearLayout) findViewById(R.id.LL_recharge_record);

        titleView.setText(getString(R.string.wallet_title));
        rechargeButton.setOnClickListener(this);
        rechargeRecordLayout.setOnClickListener(this);
    }

    /**
     * A null result means the request failed: it shows a toast and leaves the displayed balance
     * unchanged. On err 0 the coin and five profile fields are saved under the same preference
     * keys that WelcomeActivity writes. A non-zero err shows the server's msg, and JSON errors are
     * only printed.
     */
    @Override
    public void onResult(String result) {
        if (result == null) {
            Toast.makeText(getApplicationContext(),getString(R.string.net_error),Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int err = jsonObject.optInt("err");
            String requestId = jsonObject.optString("requestId");
            switch (requestId){
                case "getUserInfo":if (err == 0){
                    String coin = jsonObject.optString("coin");
                    String nickName = jsonObject.optString("nickname");
                    String inviteCode = jsonObject.optString("ic");
                    String avatar = jsonObject.optString("avatar");
                    String icRevise = jsonObject.optString("ic_revise");
                    String cellPhone = jsonObject.optString("cellphone");
                    coinView.setText(coin);
                    preferences.putString("coin",coin);
                    preferences.putString("n",nickName);
                    preferences.putString("ic",inviteCode);
                    preferences.putString("avatar",avatar);
                    preferences.putString("ic_revise",icRevise);
                    preferences.putString("cellphone",cellPhone);
                }else {
                    String msg = jsonObject.optString("msg");
                    Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each target opens its own screen; launchIntent is reused for whichever one was tapped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.Btn_recharge:
                launchIntent = new Intent(this,RechargeActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.LL_recharge_record:
                launchIntent = new Intent(this,RechargeRecordActivity.class);
                startActivity(launchIntent);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Registered here and released in onDestroy, so refresh broadcasts are received for the
        // whole life of the screen, including while it is in the background.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvadex.eyeguards.UI.WalletActivity");
        registerReceiver(balanceReceiver, filter);
        preferences = new PreferenceHelper(getApplicationContext());
        initViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_48dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate and runs before super.onDestroy.
        unregisterReceiver(balanceReceiver);
        super.onDestroy();
    }
}
