/*
 * Logs a user in by phone number. The submit button checks the typed number and sends a phoneLogin
 * request through NetHelper with this activity as listener, and the reply comes back in onResult.
 * A successful reply is copied into preferences under the profile keys, then a broadcast goes out
 * and the screen closes. The toolbar's back arrow only closes the screen. onCreate sets prefs and
 * phoneInput, which both callbacks rely on.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 手机号登录
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener, NetHelper.ResultListener {

    private PreferenceHelper prefs;
    private EditText phoneInput;

    @Override
    public void onClick(View v) {
        String phone = phoneInput.getText().toString().trim();
        // Accepts only 11 digits starting with 1, checked after trimming. So " 13812345678 "
        // passes, while "23812345678" or a 10-digit number shows the invalid toast and sends
        // nothing.
        if (!phone.matches("1\\d{10}")) {
            Toast.makeText(getApplicationContext(), getString(R.string.login_phone_invalid), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "phoneLogin");
        params.put("a", "phoneLogin");
        params.put("cellphone", phone);
        new NetHelper(getApplicationContext(), this).fetch(params);
    }

    @Override
    public void onResult(String result) {
        JSONObject jsonObject = successReply(result);
        if (jsonObject == null) {
            return;
        }
        // optString gives an empty string for any field the reply lacks, so a missing field blanks
        // the stored value. The nickname is stored under the key "n".
        prefs.putString("uid", jsonObject.optString("uid"));
        prefs.putString("coin", jsonObject.optString("coin"));
        prefs.putString("n", jsonObject.optString("nickname"));
        prefs.putString("ic", jsonObject.optString("ic"));
        prefs.putString("avatar", jsonObject.optString("avatar"));
        prefs.putString("ic_revise", jsonObject.optString("ic_revise"));
        prefs.putString("cellphone", jsonObject.optString("cellphone"));
        prefs.putString("inviter", jsonObject.optString("inviter"));
        // Sent before finish, so receivers registered for this action hear of the login while the
        // activity is still alive.
        sendBroadcast(new Intent("com.velvadex.eyeguards.UI.LoginActivity"));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        prefs = new PreferenceHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.TB_login);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneInput = (EditText) findViewById(R.id.ET_login_phone);
        findViewById(R.id.Btn_login_submit).setOnClickListener(this);
    }
}
