/*
 * Splash screen that either sends a first-time user to GuideActivity or shows animated text and a
 * countdown before opening MainActivity. On the normal path, onCreate binds the views, starts the
 * shimmer and the CountDownHelper, and refreshes the stored profile in preferences when a uid is
 * saved. A tap on the skip area and the end of the countdown both go through jumpToMain. The
 * jumped flag stops the countdown from opening MainActivity a second time after a skip.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.velvadex.eyeguards.MainActivity;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.CountDownHelper;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity implements CountDownHelper.TickListener, NetHelper.ResultListener {
    private ShimmerTextView protectZhView,protectEnView;
    private Shimmer shimmer;
    private TextView secondsView;
    private LinearLayout skipLayout;
    private Intent launchIntent;
    private PreferenceHelper preferences;
    private boolean jumped = false;
    private NetHelper networkRequest;
    /**
     * No request is sent without a stored uid. Unlike WalletActivity, it uses fetch and sends no
     * device identity.
     */
    private void loadUserInfo() {
        String userId = preferences.getString("uid");
        if (!TextUtils.isEmpty(userId)){
            networkRequest = new NetHelper(getApplicationContext(),this);
            HashMap<String,String> params = new HashMap<>();
            params.put("requestId", "getUserInfo");
            params.put("a", "getUserInfo");
            params.put("uid",userId);
            networkRequest.fetch(params);
        }
    }
    private void initViews() {
        protectZhView = (ShimmerTextView) findViewById(R.id.STV_protect_zh);
        protectEnView = (ShimmerTextView) findViewById(R.id.STV_protect_en);
        secondsView = (TextView) findViewById(R.id.TV_welcome_seconds);
        skipLayout = (LinearLayout) findViewById(R.id.LL_jump);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMain();
            }
        });
        // The typeface from assets is applied to the first shimmer view only.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/ygyxs.ttf");
        protectZhView.setTypeface(typeface);
        shimmer = new Shimmer();
        shimmer.start(protectZhView);
        shimmer.start(protectEnView);
        // Started last, after secondsView is bound, because each tick writes into it.
        CountDownHelper countDownHelper = new CountDownHelper(1000,1000,this);
        countDownHelper.start();
    }

    private void jumpToMain(){
        launchIntent = new Intent(WelcomeActivity.this,MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
        jumped = true;
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 1500 ms left shows "1S", and 999 ms shows "0S".
        long second = millisUntilFinished / 1000;
        secondsView.setText(second +"S");
    }

    /**
     * Only preferences are updated, using the same keys as WalletActivity plus inviter, and
     * nothing on screen changes. A failed request or server error only shows a toast and has no
     * effect on the jump to MainActivity.
     */
    @Override
    public void onResult(String result) {
        if (result != null){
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
                        String inviter = jsonObject.optString("inviter");
                        preferences.putString("coin",coin);
                        preferences.putString("n",nickName);
                        preferences.putString("ic",inviteCode);
                        preferences.putString("avatar",avatar);
                        preferences.putString("ic_revise",icRevise);
                        preferences.putString("cellphone",cellPhone);
                        preferences.putString("inviter",inviter);
                    }else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                    }
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(getApplicationContext(),getString(R.string.net_error),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFinish() {
        // After a skip, jumped is already true, so the end of the countdown does not start
        // MainActivity again.
        if (!jumped){
            jumpToMain();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferenceHelper(this);
        // Any value of first_in other than 1 goes to the guide, and that branch never builds the
        // layout or starts the countdown.
        if (1 != preferences.getInt("first_in")){
            launchIntent = new Intent(this,GuideActivity.class);
            startActivity(launchIntent);
            finish();
        }else {
            setContentView(R.layout.activity_welcome);
            initViews();
            loadUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // shimmer is null on the guide branch, where initViews never ran.
        if (shimmer != null) {
            shimmer.cancel();
        }
        super.onDestroy();
    }
}
