/*
 * Provides the two tabs of a home pager: a HotGroupFragment for top and a HotGroupListFragment for
 * best, titled from the first two POST_CATEGORY_LABELS entries. Each page fragment receives the
 * CustomerViewPager and its own position. The pager is asked to lay out again after each page is
 * built, so only the three-argument constructor supplies what getItem needs.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvadex.eyeguards.UI.HotGroupFragment;
import com.velvadex.eyeguards.UI.HotGroupListFragment;
import com.velvadex.eyeguards.View.CustomerViewPager;
import com.velvadex.eyeguards.constants.AppConfig;

public class HomeTabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private CustomerViewPager viewPager;
    /**
     * getItem and getPageTitle cover positions 0 and 1 only; any other position gives a null
     * fragment or an empty title.
     */
    private static final int pageCount = 2;

    /**
     * With this constructor or the two-argument one, viewPager stays null and getItem(int) throws on the
     * requestLayout calls below.
     */
    public HomeTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public HomeTabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public HomeTabPagerAdapter(Context context, FragmentManager fm, CustomerViewPager viewPager) {
        super(fm);
        this.context = context;
        this.viewPager = viewPager;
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
                pageTitle = AppConfig.POST_CATEGORY_LABELS[0];
                break;

            case 1:
                pageTitle = AppConfig.POST_CATEGORY_LABELS[1];
                break;

            default:
                break;
        }
        return pageTitle;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                // The position passed in is 0, the same index the pager uses for this page.
                fragment = new HotGroupFragment("top", viewPager, position);
                // The pager measures again each time a page fragment is created.
                viewPager.requestLayout();
                break;

            case 1:
                fragment = new HotGroupListFragment("best", viewPager, position);
                viewPager.requestLayout();
                break;

            default:
                break;
        }

        return fragment;
    }
}
