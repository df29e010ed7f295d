/*
 * Shows the user's own invite code, read from preferences under "ic", and lets them change it
 * through a dialog, enter the code of the person who invited them, or share a download link that
 * carries their code. Changing the code and submitting an inviter both send the stored uid, a
 * device identity and the code under "ic". They differ only in the server action and requestId.
 * onResult branches on the reply's requestId and toasts the server message on failure. A new own
 * code is held in pendingCode, and is shown and saved only after the server accepts it.
 */
package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.d.keyboard.DeviceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener, NetHelper.ResultListener {

    private PreferenceHelper prefs;
    /**
     * Replaced with a new NetHelper on every request.
     */
    private NetHelper request;

    private Toolbar toolbar;

    private TextView titleView;
    private EditText codeInput;
    private Button submitButton;
    private TextView changeText, myCodeText;

    /**
     * Read from preferences before setupViews, which puts it into the label.
     */
    private String inviteCode;

    private void setupViews() {
        toolbar = (Toolbar) findViewById(R.id.TB_invate);
        titleView = (TextView) findViewById(R.id.TV_invite_title);
        codeInput = (EditText) findViewById(R.id.ET_invite_code);
        submitButton = (Button) findViewById(R.id.Btn_invite_submit);
        changeText = (TextView) findViewById(R.id.TV_invite_change);
        myCodeText = (TextView) findViewById(R.id.TV_my_invitecode);
        myCodeText.setText(getString(R.string.invite_hint) + inviteCode);
        TextView inviteDesc = (TextView) findViewById(R.id.TV_share_invite);
        inviteDesc.setOnClickListener(this);

        titleView.setText(getString(R.string.invite_title));

        submitButton.setOnClickListener(this);
        changeText.setOnClickListener(this);
    }

    /**
     * Asks the server to set the user's own invite code. The label and preferences change only in
     * onResult.
     */
    private void uploadUserInfo(String code) {
        request = new NetHelper(this.getApplicationContext(), this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "setUserInfo");
        params.put("a", "setUserInfo");
        params.put("uid", prefs.getString("uid"));
        params.put("uuid", DeviceUtils.getDeviceIdentity(this.getApplicationContext()));
        params.put("ic", code);
        request.fetch(params);
    }

    /**
     * Same parameters as uploadUserInfo, but the server action records who invited this user.
     */
    private void submitInviter(String inviter) {
        request = new NetHelper(this.getApplicationContext(), this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "setInviter");
        params.put("a", "setInviter");
        params.put("uid", prefs.getString("uid"));
        params.put("uuid", DeviceUtils.getDeviceIdentity(this.getApplicationContext()));
        params.put("ic", inviter);
        request.fetch(params);
    }

    /**
     * Holds the code typed in the change dialog until its setUserInfo reply arrives.
     */
    private String pendingCode;

    @Override
    public void onResult(String result) {

        if(result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing "err" reads as 0, so it counts as success. A requestId not listed
                // below is ignored.
                int err = json.optInt("err");
                String requestId = json.optString("requestId");
                switch (requestId) {
                    case "setUserInfo":
                        if(err == 0) {
                            // The code is taken from pendingCode because the reply itself is not
                            // read for it.
                            inviteCode = pendingCode;
                            myCodeText.setText(getString(R.string.invite_hint) + inviteCode);
                            // Saved so the next onCreate shows the new code.
                            prefs.putString("ic", inviteCode);
                            Toast.makeText(this.getApplicationContext(), getString(R.string.invite_success), Toast.LENGTH_SHORT).show();
                        }else {
                            String msg = json.optString("msg");
                            Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "setInviter":
                        if(err == 0) {
                            Toast.makeText(this.getApplicationContext(), getString(R.string.invite_set_inviter_success), Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = json.optString("msg");
                            Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this.getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade-in and slide-down transition runs only on the back key. The toolbar's back
        // arrow calls finish() without it.
        overridePendingTransition(R.anim.fade_in, R.anim.down_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TV_invite_change:
                new MaterialDialog.Builder(this)
                        .title(R.string.invite_dialog_title)
                        .inputRangeRes(1, 10, R.color.colorAccent)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(R.string.invite_dialog_hint, R.string.null_prefill,
                                new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                pendingCode = input.toString();
                                uploadUserInfo(pendingCode);
                            }
                        }).show();
                break;
            case R.id.Btn_invite_submit:
                String inviter = codeInput.getText().toString();
                // An empty inviter code is stopped here with a toast and never sent.
                if(TextUtils.isEmpty(inviter)){
                    Toast.makeText(this.getApplicationContext(), getString(R.string.invite_input_null), Toast.LENGTH_SHORT).show();
                }else {
                    submitInviter(inviter);
                }
                break;
            case R.id.TV_share_invite:
                UMWeb web = new UMWeb("https://api.app.example/site/download");
                web.setTitle(getString(R.string.zhuancoin));
                web.setThumb(new UMImage(getApplicationContext(), R.mipmap.ic_launcher));  //缩略图
                // The share text is built from two string resources with the current invite code
                // between them.
                web.setDescription(getString(R.string.mycode) + inviteCode + getString(R.string.joinus));//描述
                new ShareAction(InviteActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Toast.makeText(InviteActivity.this, getString(R.string.share_succ),Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Toast.makeText(InviteActivity.this,getString(R.string.fail) + throwable.getMessage(),Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }).open();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // Preferences are opened with the application context, as the requests are.
        prefs = new PreferenceHelper(this.getApplicationContext());
        inviteCode = prefs.getString("ic");
        setupViews();

        setSupportActionBar(toolbar);
        // The bar's own title is blanked because titleView shows the page title.
        getSupportActionBar().setTitle("");

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
