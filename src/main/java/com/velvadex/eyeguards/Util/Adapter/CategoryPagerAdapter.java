/*
 * Backs a ViewPager with one CommunityNewestFragment per category, created up front in the
 * constructor and titled by each category's key. Positions in fragments and categories correspond
 * because both are filled and read in list order.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvadex.eyeguards.UI.CommunityNewestFragment;
import com.velvadex.eyeguards.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<Category> categories;
    /**
     * Filled once by createFragments; its length must match categories.size(), which getCount
     * reports.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    public CategoryPagerAdapter(FragmentManager fm, ArrayList<Category> categories) {
        super(fm);
        this.categories = categories;
        this.fragmentManager = fm;
        createFragments();
    }

    public CategoryPagerAdapter(Context context, FragmentManager fm, ArrayList<Category> categories) {
        super(fm);
        this.context = context;
        this.categories = categories;
        this.fragmentManager = fm;
        createFragments();
    }

    /**
     * Runs during construction, so categories must be non-null and complete before the adapter is
     * built. Entries added to categories later get no fragment, and getItem goes out of range for
     * them.
     */
    private void createFragments() {
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            Fragment fragment = null;

            if ("10000".equals(category.label)) {
                fragment = CommunityNewestFragment.newInstance(category.label, false);
            } else {
                fragment = CommunityNewestFragment.newInstance(category.label, false);
            }
            fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance. FragmentPagerAdapter calls this only when its
        // FragmentManager holds no fragment for the position.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).key;
    }
}
