/*
 * Builds the pages of a channel ViewPager ahead of time in the constructor, one fragment per
 * IndexedLabel. A channel whose index is 4 gets a CategoryFragment2; every other index gets a
 * RecommendFragment2 built with that index and false. Page titles come from each channel's label.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvadex.eyeguards.UI.CategoryFragment2;
import com.velvadex.eyeguards.UI.RecommendFragment2;
import com.velvadex.eyeguards.core.LazyFragment;
import com.velvadex.eyeguards.model.IndexedLabel;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<IndexedLabel> channels;
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    public ChannelPagerAdapter(FragmentManager fm, ArrayList<IndexedLabel> channels) {
        super(fm);

        this.channels = channels;
        this.fragmentManager = fm;
        createFragments();
    }

    public ChannelPagerAdapter(Context context, FragmentManager fm, ArrayList<IndexedLabel> channels) {
        super(fm);
        this.context = context;
        this.channels = channels;
        this.fragmentManager = fm;
        createFragments();
    }

    private void createFragments() {
        for (int i = 0; i < channels.size(); i++) {
            // The channel's own index field, not its position in the list, decides the fragment
            // type and is passed on to the recommend page.
            final int index = channels.get(i).index;
            LazyFragment fragment;

            if (4 == index) {
                fragment = new CategoryFragment2();
            } else {
                fragment = RecommendFragment2.newInstanceWithBanner(index, false);
            }
            // fragments keeps the same order as channels, which getItem and getPageTitle both rely
            // on when they use the same position.
            fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).label;
    }
}
