/*
 * Does two things at startup. It posts a fixed set of deposit-policy fields through NetHelper,
 * which reports the response to onResult. It also sets up an emoji editor whose text is mirrored
 * into a preview. A checkbox switches both views between library emoji and system emoji and
 * rebuilds the emoji panel to match, and taps in that panel insert into or delete from the editor.
 */
package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.SimpleTextWatcher;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.cache.NetHelper;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojicon.EmojiconsFragment;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity implements NetHelper.ResultListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    EmojiconEditText editor;
    EmojiconTextView preview;
    CheckBox useSystemDefaultBox;
    private NetHelper depositApi;

    /**
     * Replaces whatever fragment sits in the emojicons container, so each toggle leaves one panel
     * built with the current setting.
     */
    private void showEmojiconPanel(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    /**
     * The activity itself is the listener, so the response arrives in onResult. onCreate sends
     * this request once for each creation of the activity.
     */
    private void submitPolicy() {
        depositApi = new NetHelper(getApplicationContext(), this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "addDepositPolicy");

        params.put("apartment", "阳光小区");
        //租赁日期
        Calendar now = Calendar.getInstance();
        // The rent and effect dates come from Date.toString at call time, while the expiry date is
        // a fixed literal in another format.
        params.put("rentDate", now.getTime().toString());
        params.put("deposit", "99");
        //投保房屋地址
        params.put("address", "示例市示例区阳光小区");
        params.put("applicant", "测试用户");
        params.put("certType", "1");
        //证件号码
        params.put("cert", "000000000000000000");
        params.put("email", "test@mail.example");
        params.put("mobile", "13800000000");
        //保险生效时间
        params.put("effectDate", Calendar.getInstance().getTime().toString());
        //保险失效时间
        params.put("expiredDate", "2018-12-21");
        params.put("amount", "5000");
        params.put("premium", "99");
        params.put("no", "123456");
        depositApi.fetch(params);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(editor, emojicon);
    }

    /**
     * optInt yields 0 when errCode is absent or not numeric, so such responses count as success
     * and no errMsg is printed. Text that is not JSON only prints a stack trace.
     */
    @Override
    public void onResult(String json) {
        System.out.println("这里哦：" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("errCode");
            System.out.println("错误码：" + code);
            if (code != 0) {
                String errMsg = jsonObject.optString("errMsg");
                System.out.println("错误信息：" + errMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        submitPolicy();

        editor = (EmojiconEditText)findViewById(R.id.editEmojicon);
        preview = (EmojiconTextView)findViewById(R.id.txtEmojicon);
        // Each change in the editor copies its whole text into the preview.
        editor.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                preview.setText(s);
            }
        });
        useSystemDefaultBox = (CheckBox)findViewById(R.id.use_system_default);
        useSystemDefaultBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean useSystemDefault) {
                editor.setUseSystemDefault(useSystemDefault);
                preview.setUseSystemDefault(useSystemDefault);
                showEmojiconPanel(useSystemDefault);
            }

        });

        // Builds the first panel with system emoji off; the checkbox listener rebuilds it whenever
        // the box is toggled.
        showEmojiconPanel(false);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(editor);
    }
}
