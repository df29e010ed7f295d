package com.velvadex.eyeguards.core;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvadex.eyeguards.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有页面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The toolbar becomes the action bar with the title in its own text view, and its back arrow
     * closes the screen.
     */
    protected void setupToolbar(int toolbarId, int titleViewId, String title) {
        // Both ids must exist in the current layout, or the casts and setText fail.
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        ((TextView) findViewById(titleViewId)).setText(title);
        setSupportActionBar(toolbar);
        // The built-in title is cleared, so only the custom title view shows text.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The reply as JSON when the request succeeded; otherwise null, after showing why: net_error
     * when no reply came, the server's "msg" when it refused.
     */
    protected JSONObject successReply(String result) {
        // Toasts go through the application context, so they show even while this activity is
        // finishing.
        if (result == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 for a missing "err", so a reply without "err" counts as success.
            if (jsonObject.optInt("err") == 0) {
                return jsonObject;
            }
            Toast.makeText(getApplicationContext(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            // A reply that is not JSON gives null with no toast.
            e.printStackTrace();
        }
        return null;
    }
}
