/*
 * Hosts ReadFragment in the FL_read container.
 */
package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.core.BaseActivity;

/**
 * 朗读页面：承载 ReadFragment
 */
public class ReadActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        // Only a fresh start adds the fragment. After recreation the fragment manager restores it,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.FL_read, new ReadFragment()).commit();
        }
    }
}
