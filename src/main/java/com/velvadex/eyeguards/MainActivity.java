/*
 * Switches between five tab fragments from the bottom radio group, keeping each created fragment
 * alive and toggling its visibility instead of replacing it. Fragments are cached in tabs and
 * tagged "tab" plus their index, so showTab can find them again after re-creation. A broadcast
 * lets another screen select the community tab, and permission results are passed on to every
 * cached fragment.
 */
package com.velvadex.eyeguards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.velvadex.eyeguards.UI.CategoryFragment;
import com.velvadex.eyeguards.UI.DiscoverFragment;
import com.velvadex.eyeguards.UI.HomeFragment;
import com.velvadex.eyeguards.UI.PersonalCenterFragment;
import com.velvadex.eyeguards.UI.ShopWebFragment;
import com.velvadex.eyeguards.core.BaseActivity;

/**
 * 主页面：底部标签切换各页（add + show/hide，各页靠 onHiddenChanged 得知显隐）
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Order matters: index i here must match case i in createTab.
     */
    private static final int[] TAB_IDS = {R.id.RB_home, R.id.RB_discover, R.id.RB_community, R.id.RB_shop, R.id.RB_me};

    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    private Fragment current;

    /** The home tab's 更多 beside 热门/精华 asks for the community page. */
    private final BroadcastReceiver communityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((RadioGroup) findViewById(R.id.RG_main)).check(R.id.RB_community);
        }
    };

    /**
     * Returns null for an index outside 0..4; showTab then adds nothing.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 0: return new HomeFragment();
            case 1: return new DiscoverFragment();
            case 2: return new CategoryFragment();
            case 3: return new ShopWebFragment();
            case 4: return new PersonalCenterFragment();
            default:
                return null;
        }
    }

    /**
     * Hides the current tab, then shows the cached fragment or adds a new one, all in one
     * transaction. Re-selecting the current tab hides it and shows it again, so it stays visible.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (tabs[index] == null) {
            // After a re-creation the system has put the tab back already.
            tabs[index] = getSupportFragmentManager().findFragmentByTag("tab" + index);
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            if (tabs[index] != null) {
                transaction.add(R.id.FL_main, tabs[index], "tab" + index);
            }
        } else {
            transaction.show(tabs[index]);
        }
        current = tabs[index];
        // commit is asynchronous; the change is applied when the fragment manager next runs its
        // pending transactions.
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id to its index; an id that is not in TAB_IDS does nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fragments ask through ActivityCompat on this activity, so the answer is handed on to them.
        for (Fragment tab : tabs) {
            if (tab != null) {
                tab.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabBar = (RadioGroup) findViewById(R.id.RG_main);
        tabBar.setOnCheckedChangeListener(this);
        // Runs on every creation. After re-creation, the tag lookup in showTab finds the restored
        // home fragment instead of adding a second one.
        showTab(0);
        registerReceiver(communityReceiver, new IntentFilter("com.velvadex.eyeguards.UI.GroupFragment"));
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate, so the receiver stays registered for the
        // activity's whole lifetime.
        unregisterReceiver(communityReceiver);
        super.onDestroy();
    }
}
