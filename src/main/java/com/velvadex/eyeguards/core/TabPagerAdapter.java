/*
 * Pages a fixed list of fragments in a ViewPager and labels the tabs of a TabLayout from a
 * parallel title list. The five-argument constructor does all the wiring: it installs itself as
 * the pager's adapter, selects the first page and then links the tab layout. The one-argument
 * constructor leaves both lists null.
 */
package com.velvadex.eyeguards.core;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, ViewPager viewPager,
                           TabLayout tabLayout, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.titles = titles;

        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's count and page titles.
        this.viewPager.setAdapter(this);
        this.viewPager.setCurrentItem(0);
        this.tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes both lists, so titles needs at least as many entries as fragments.
        return titles.get(position);
    }

}
