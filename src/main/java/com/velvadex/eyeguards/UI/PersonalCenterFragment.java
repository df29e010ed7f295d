/*
 * Personal center screen: it shows the signed-in user's avatar, nickname and coin balance, and
 * opens other screens from a set of entries. onCreate registers a broadcast receiver for login and
 * logout. onCreateView binds views, paints cached profile data from PreferenceHelper, asks
 * NetHelper for fresh user info and starts a repeating alarm for PollingService; onDestroy undoes
 * both the receiver and the alarm. The server reply arrives in onResult, which writes the profile
 * fields back to preferences and refreshes the views, so a later bindViews shows them before any
 * new request returns. Each click reads "uid" from preferences again; without one, every entry
 * except the terms and privacy pages leads to the phone login screen.
 */
package com.velvadex.eyeguards.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Services.PollingService;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.AlarmHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener, NetHelper.ResultListener {
    private LinearLayout walletLayout;
    private LinearLayout groupLayout;
    private LinearLayout collectionLayout;
    private LinearLayout rechargeRecordLayout;
    private LinearLayout coinLayout;
    private LinearLayout shopLayout;
    private LinearLayout selfTestLayout;
    private LinearLayout flowerLayout;
    private LinearLayout serviceTermsLayout;// 用户协议
    private LinearLayout privacyPolicyLayout; //隐私政策

    /**
     * Key-value cache shared across methods: onResult writes keys such as "n", "avatar" and
     * "coin", bindViews reads them back, and loadUserInfo and onClick read "uid".
     */
    private PreferenceHelper preferenceStore;
    private View rootView;
    private TextView nicknameView;
    private CircleImageView avatarView;
    private TextView coinView;
    /**
     * Replaced by a new NetHelper on every loadUserInfo call, with this fragment as listener, so
     * the reply comes back through onResult.
     */
    private NetHelper apiClient;
    /**
     * Re-read from preferences in loadUserInfo and onClick; an empty value means no one is signed
     * in.
     */
    private String uid;
    private LinearLayout inviteLayout;
    /**
     * Holds the Intent built by the last click; every branch overwrites it before use.
     */
    private Intent intent;

    /**
     * 使用广播实现activity 间通信
     * 登录成功后, 通过广播通知自身刷新个人信息
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action strings here must match those added to the filter in onCreate, or the broadcast
            // is never delivered.
            String action = intent.getAction();
            //登录页面，发来广播
            if ("com.velvadex.eyeguards.UI.LoginActivity".equals(action)) {
                //加载用户头像和昵称
                loadUserInfo();
                //个人信息页面，登出数据
            } else if ("com.velvadex.eyeguards.UI.PinfoActivity".equals(action)) {
                // On the logout broadcast only the avatar and nickname go back to defaults; the
                // coin text and the cached preference values are left as they were.
                avatarView.setImageResource(R.drawable.avatar);
                nicknameView.setText(getString(R.string.pcenter_logout));

            }
        }
    };

    public PersonalCenterFragment() {
        // Required empty public constructor
    }

    //控件绑定和初始化
    private void bindViews() {
        // Needs rootView inflated and preferenceStore created first, which onCreateView does in
        // that order before calling this.
        walletLayout = rootView.findViewById(R.id.LL_wallet);
        shopLayout = rootView.findViewById(R.id.LL_shop);
        inviteLayout = rootView.findViewById(R.id.LL_invite);
        groupLayout = rootView.findViewById(R.id.LL_group);
        collectionLayout = rootView.findViewById(R.id.LL_collection);
        rechargeRecordLayout = rootView.findViewById(R.id.LL_recharge_record);
        coinLayout = rootView.findViewById(R.id.LL_coin);
        nicknameView = rootView.findViewById(R.id.TV_nickname);
        avatarView = rootView.findViewById(R.id.CIV_avatar);
        coinView = rootView.findViewById(R.id.TV_coin);
        flowerLayout = rootView.findViewById(R.id.LL_flower);//开花
        selfTestLayout = rootView.findViewById(R.id.LL_self_test);
        //用户协议
        serviceTermsLayout = rootView.findViewById(R.id.LL_serviceTerms);
        privacyPolicyLayout = rootView.findViewById(R.id.LL_privacypolicy);

        flowerLayout.setOnClickListener(this);
        selfTestLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        rechargeRecordLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        serviceTermsLayout.setOnClickListener(this);// 用户协议
        privacyPolicyLayout.setOnClickListener(this);//隐私政策

        // 加载头像和昵称
        //获得头像地址
        String avatarUrl = preferenceStore.getString("avatar");
        // With no cached avatar address, no load is started and the layout's own image stays.
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Picasso shows the default avatar while loading and again if the load fails.
            Picasso.with(getContext()).load(avatarUrl).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(avatarView);
        }
        //获取昵称
        String nickname = preferenceStore.getString("n");
        // An empty cached nickname leaves the layout's default text in place.
        if (!TextUtils.isEmpty(nickname)) {
            nicknameView.setText(nickname);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pcenter, container, false);
        preferenceStore = new PreferenceHelper(getContext());

        bindViews();
        // Called after bindViews so the cached values appear first and the server reply then
        // overwrites them.
        loadUserInfo();

        // Starts a repeating alarm for PollingService with period 90 in AlarmHelper's unit; onDestroy
        // cancels it with the same class and action string, and the two must stay identical.
        AlarmHelper.startRepeating(getActivity(), 90, PollingService.class, "com.velvadex.eyeguardsd.Services.PollingService");


        return rootView;
    }


    //加载用户请求，用户信息
    private void loadUserInfo() {
        // With no stored uid no request is sent, and the views keep their cached or default
        // values.
        uid = preferenceStore.getString("uid");
        if (!TextUtils.isEmpty(uid)) {
            apiClient = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();
            // onResult switches on the requestId field of the reply, and "getUserInfo" is the only
            // case it handles, matching the value sent here.
            params.put("requestId", "getUserInfo");
            params.put("a", "getUserInfo");
            params.put("uid", uid);
            apiClient.fetch(params);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the alarm and unregisters the receiver registered in onCreate; onCreate must run first, or
        // unregisterReceiver throws IllegalArgumentException.
        AlarmHelper.cancel(getActivity(), PollingService.class, "com.velvadex.eyeguardsd.Services.PollingService");
        getActivity().unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hides the host activity's weather image each time this fragment is shown or hidden; the
        // activity layout must contain IV_main_weather, or img is null.
        ImageView img = getActivity().findViewById(R.id.IV_main_weather);
        if (img.getVisibility() == View.VISIBLE) {
            img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses Glide's pending image requests for this context while the fragment is paused.
        com.bumptech.glide.Glide.with(getContext()).pauseRequests();
    }

    //请求返回结果和用户数据
    @Override
    public void onResult(String response) {


        // A null response is treated as a network failure and only shows the net_error toast.
        if (response != null) {
            try {

                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when "err" is absent, so a reply without that field is handled as
                // a success.
                int err = jsonObject.optInt("err");
                // optString gives "" for an absent key, which matches no case, so such a reply is
                // silently ignored.
                String requestId = jsonObject.optString("requestId");
                switch (requestId) {
                    case "getUserInfo":
                        //获取用户信息成功
                        if (err == 0) {
                            // Any field missing from the reply comes back as an empty string from
                            // optString, and that is what gets cached and shown.
                            String coin = jsonObject.optString("coin");
                            String nickname = jsonObject.optString("nickname");
                            String ic = jsonObject.optString("ic");
                            String avatar = jsonObject.optString("avatar");
                            String ic_revise = jsonObject.optString("ic_revise");
                            String cellphone = jsonObject.optString("cellphone");
                            String inviter = jsonObject.optString("inviter");

                            //将相关获取数据放到缓存preference
                            preferenceStore.putString("coin", coin);
                            preferenceStore.putString("n", nickname);
                            preferenceStore.putString("ic", ic);
                            preferenceStore.putString("avatar", avatar);
                            preferenceStore.putString("ic_revise", ic_revise);
                            preferenceStore.putString("cellphone", cellphone);
                            preferenceStore.putString("inviter", inviter);


                            nicknameView.setText(nickname);
                            coinView.setText(coin);

                            // An empty avatar is passed to Picasso as null, which starts no
                            // request and leaves the placeholder avatar showing.
                            Picasso.with(getContext()).load(TextUtils.isEmpty(avatar) ? null : avatar).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(avatarView);


                        } else {
                            //获取个人信息失败
                            String msg = jsonObject.optString("msg");
                            // Any nonzero err shows the server's "msg" text unchanged.
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; neither views nor preferences change.
                e.printStackTrace();
            }


        } else {
            Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click so that a login or logout since the last click takes effect at once.
        uid = preferenceStore.getString("uid");

        int id = v.getId();

        //无论是否登录，都可查看用户协议和隐私协议
        if (id == R.id.LL_serviceTerms) {
            // 用户协议
            intent = new Intent(getActivity(), ServiceTermsActivity.class);
            startActivity(intent);
            return;
        }
        if (id == R.id.LL_privacypolicy) {
            // 隐私协议
            intent = new Intent(getActivity(),PrivacyPolicyActivity.class);
            startActivity(intent);
            return;
        }

        // 未登录
        if (TextUtils.isEmpty(uid)) {
            //直接进入登录界面
            intent = new Intent(getActivity(), PhoneLoginActivity.class);
            // The login screen slides in with up_in while this screen fades out.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.up_in, R.anim.fade_out);
            ContextCompat.startActivity(getActivity(), intent, options.toBundle());
            return;
        }

        switch (id) {
            case R.id.LL_invite://跳转入口 界面的邀请
                intent = new Intent(getActivity(), InviteActivity.class);
                ActivityOptionsCompat inviteOptions = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.up_in, R.anim.fade_out);
                ContextCompat.startActivity(getActivity(), intent, inviteOptions.toBundle());
                break;

            // Tapping the avatar or the nickname opens the same profile screen.
            case R.id.CIV_avatar:
            case R.id.TV_nickname:
                //跳转到修改个人信息页面
                intent = new Intent(getActivity(), PinfoActivity.class);
                ActivityOptionsCompat profileOptions = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.fade_in, R.anim.fade_out);
                ContextCompat.startActivity(getActivity(), intent, profileOptions.toBundle());
                break;

            case R.id.LL_wallet:
            case R.id.LL_coin:
                //跳转到充值界面
                intent = new Intent(getActivity(), id == R.id.LL_wallet ? WalletActivity.class : RechargeActivity.class);
                ActivityOptionsCompat walletOptions = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.up_in, R.anim.fade_out);
                ContextCompat.startActivity(getActivity(), intent, walletOptions.toBundle());
                break;

            case R.id.LL_shop:
                //跳转到商城
                intent = new Intent(getActivity(), ShopWebViewActivity.class);
                // The shop page address and title are passed as the extras "webUrl" and "title".
                intent.putExtra("webUrl", "https://app.sample-app-cn.example/plugins/mobile/h5/mall/1/?#/");
                intent.putExtra("title", "商城");

                ActivityOptionsCompat shopOptions = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.up_in, R.anim.fade_out);
                ContextCompat.startActivity(getActivity(), intent, shopOptions.toBundle());
                break;
            // The group and collection entries both open CollectionActivity; only the "from"
            // extra, "group" or "collection", tells them apart.
            case R.id.LL_group:
                //跳转家入讨论群
                intent = new Intent(getActivity(), CollectionActivity.class);
                intent.putExtra("from", "group");
                ActivityOptionsCompat groupOptions = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.up_in, R.anim.fade_out);
                ContextCompat.startActivity(getActivity(), intent, groupOptions.toBundle());

                break;

            case R.id.LL_collection:
                //跳转到收藏界面
                intent = new Intent(getActivity(), CollectionActivity.class);
                intent.putExtra("from", "collection");
                ActivityOptionsCompat collectionOptions = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.up_in, R.anim.fade_out);
                ContextCompat.startActivity(getActivity(), intent, collectionOptions.toBundle());
                break;

            case R.id.LL_recharge_record:
                //跳转到充值记录界面
                intent = new Intent(getActivity(), RechargeRecordActivity.class);
                ActivityOptionsCompat recordOptions = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.up_in, R.anim.fade_out);
                ContextCompat.startActivity(getActivity(), intent, recordOptions.toBundle());
                break;

            case R.id.LL_flower:
                // The plant and self-test screens open with the default transition, not the custom
                // animation used by the other entries.
                intent = new Intent(getActivity(), PlantActivity.class);
                startActivity(intent);
                break;


            case R.id.LL_self_test:
                //跳转自测
                intent = new Intent(getActivity(), SelftestActivity.class);
                startActivity(intent);
                break;


        }


    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The filter holds the two action strings the receiver compares against; registering in
        // onCreate keeps the receiver active from before the view exists until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velvadex.eyeguards.UI.LoginActivity");
        intentFilter.addAction("com.velvadex.eyeguards.UI.PinfoActivity");

        // Registered on the activity, so it must be unregistered on the same activity in onDestroy.
        getActivity().registerReceiver(loginReceiver, intentFilter);


        super.onCreate(savedInstanceState);
    }


}
