/*
 * Shows the service terms screen. The heading comes from the launching intent's title extra when
 * present and from the serviceTerms string otherwise, and the toolbar's up arrow closes the
 * screen.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.core.BaseActivity;

public class ServiceTermsActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    @Override
    public void onClick(View v) {

    }

    /**
     * Must run after setContentView, since it looks up views in activity_servicesterms. It also
     * stores the toolbar that onCreate then installs as the action bar.
     */
    private void initViews() {
        this.toolbar = (Toolbar) findViewById(R.id.TB_servicesterms);
        TextView titleView = (TextView) findViewById(R.id.TV_servicestermstitle);
        Intent intent = getIntent();
        // hasExtra is true even for an extra put with a null value, in which case the heading is
        // set from that null.
        if (intent.hasExtra(KEY_TITLE)) {
            titleView.setText(intent.getStringExtra(KEY_TITLE));
        } else {
            titleView.setText(getString(R.string.serviceTerms));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicesterms);
        initViews();

        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Key of the intent extra read as the heading.
     */
    private static final String KEY_TITLE = "title";
}
