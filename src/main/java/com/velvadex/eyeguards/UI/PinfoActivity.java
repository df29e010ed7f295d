/*
 * Shows the stored avatar, nickname and phone from preferences and offers logout. Logout blanks
 * every profile key, broadcasts, and closes the screen.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;

/**
 * 个人信息，退出登录
 */
public class PinfoActivity extends BaseActivity {

    /**
     * The same eight keys PhoneLoginActivity writes on login. Logout clears only these, so a new
     * profile field must be added here too.
     */
    private static final String[] PROFILE_KEYS = {"uid", "coin", "n", "ic", "avatar", "ic_revise", "cellphone", "inviter"};

    private PreferenceHelper prefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinfo);
        prefs = new PreferenceHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.TB_pinfo);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String avatar = prefs.getString("avatar");
        // Glide is skipped when no avatar is stored, for example after logout, leaving the image
        // view as the layout set it.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(this).load(avatar).into((ImageView) findViewById(R.id.IV_pinfo_avatar));
        }
        ((TextView) findViewById(R.id.TV_pinfo_nickname)).setText(prefs.getString("n"));
        ((TextView) findViewById(R.id.TV_pinfo_phone)).setText(prefs.getString("cellphone"));
        findViewById(R.id.Btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String key : PROFILE_KEYS) {
                    // Keys are set to an empty string rather than removed. The TextUtils.isEmpty
                    // uid checks in other screens read that as logged out.
                    prefs.putString(key, "");
                }
                // Announces the logout under this activity's action name before the screen closes.
                sendBroadcast(new Intent("com.velvadex.eyeguards.UI.PinfoActivity"));
                finish();
            }
        });
    }
}
