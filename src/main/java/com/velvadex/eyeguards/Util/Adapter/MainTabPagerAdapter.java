/*
 * Provides the three tabs of the main video pager: RecommendFragment, GroupTrainingFragment and
 * AerobicsFragment at positions 0 to 2, titled by the matching VIDEO_CATEGORY_LABELS entries. Each
 * fragment is created in getItem.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvadex.eyeguards.UI.AerobicsFragment;
import com.velvadex.eyeguards.UI.GroupTrainingFragment;
import com.velvadex.eyeguards.UI.RecommendFragment;
import com.velvadex.eyeguards.constants.AppConfig;

public class MainTabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * getPageTitle and getItem each have exactly these three cases; any other position gives an
     * empty title and a null fragment.
     */
    private static final int pageCount = 3;

    public MainTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MainTabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = "";
        switch (position) {
            case 0:
                pageTitle = AppConfig.VIDEO_CATEGORY_LABELS[0];
                break;

            case 1:
                pageTitle = AppConfig.VIDEO_CATEGORY_LABELS[1];
                break;

            case 2:
                pageTitle = AppConfig.VIDEO_CATEGORY_LABELS[2];
                break;

            default:
                break;
        }
        return pageTitle;
    }

    /**
     * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
     * position, so the new instance is then reused for that page.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new RecommendFragment();
                break;

            case 1:
                fragment = new GroupTrainingFragment();
                break;

            case 2:
                fragment = new AerobicsFragment();
                break;

            default:
                break;
        }

        return fragment;
    }
}
