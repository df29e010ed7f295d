package com.velvadex.eyeguards.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.app.v;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 显示 Fragment 列表的 Adapter
 *
 */
public class FragmentListPagerAdapter extends PagerAdapter {

    /**
     * To save the fragments to be added into viewpager
     */
    private List<Fragment> fragments;

    private q fragmentManager;

    /**
     * FragmentListPagerAdapter constructor
     *
     * @param fragments the fragments to be added
     * @param fm        the fragmentManager
     */
    public FragmentListPagerAdapter(List<Fragment> fragments, q fm) {
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment remains added to the manager.
        container.removeView(fragments.get(position).X());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        // Fragments are added only once; later calls reuse the same instance and its view.
        if (!fragment.d0()) {
            v transaction = fragmentManager
                    .b();
            // each fragment is added with its class name as tag
            transaction.i(fragment,
                    fragment.getClass().getSimpleName());
            // The transaction is committed and then the pending transactions are executed,
            // presumably so the fragment's view exists before X() is read below.
            transaction.m();
            fragmentManager.e();
        }
        // The view is only added when it has no parent, so a view already attached is not added a
        // second time.
        if (fragment.X().getParent() == null) {
            container.addView(fragment.X());
        }
        // The page key is the view itself, which is why isViewFromObject compares by identity.
        return fragment.X();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
