package com.velvadex.eyeguards.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

    private FragmentManager fragmentManager;

    /**
     * FragmentListPagerAdapter constructor
     *
     * @param fragments the fragments to be added
     * @param fm        the fragmentManager
     */
    public FragmentListPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment remains added to the manager.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        // Fragments are added only once; later calls reuse the same instance and its view.
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // each fragment is added with its class name as tag
            transaction.add(fragment,
                    fragment.getClass().getSimpleName());
            // The transaction is committed and then the pending transactions are executed,
            // presumably so the fragment's view exists before getView() is read below.
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
        // The view is only added when it has no parent, so a view already attached is not added a
        // second time.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        // The page key is the view itself, which is why isViewFromObject compares by identity.
        return fragment.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
