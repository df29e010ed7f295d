/*
 * Supplies the two tabs of a detail screen. Position 0 is an IntroductionFragment titled 简介 and
 * position 1 is a VideoCommentFragment titled 评论, both built from the args Bundle given to the
 * constructor. Fragments are created lazily in getItem rather than up front.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.velvadex.eyeguards.UI.IntroductionFragment;
import com.velvadex.eyeguards.UI.VideoCommentFragment;

public class DetailTabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Fixed at two. getPageTitle and getItem handle only positions 0 and 1, and give an empty
     * title or a null fragment for any other position.
     */
    private static final int pageCount = 2;
    private Bundle args;
    private OnPageSelectedListener listener;

    public DetailTabPagerAdapter(FragmentManager fm, Bundle args) {
        super(fm);
        this.args = args;
    }

    public DetailTabPagerAdapter(Context context, FragmentManager fm, Bundle args) {
        super(fm);
        this.context = context;
        this.args = args;
    }

    public void setPageListener(OnPageSelectedListener listener) {
        this.listener = listener;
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
                pageTitle = "简介";
                break;

            case 1:
                pageTitle = "评论";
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
                // The same args reference is handed to both factory methods as is.
                fragment = IntroductionFragment.newInstance(args);
                break;

            case 1:
                fragment = VideoCommentFragment.newInstance(args);
                break;

            default:
                break;
        }

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}
