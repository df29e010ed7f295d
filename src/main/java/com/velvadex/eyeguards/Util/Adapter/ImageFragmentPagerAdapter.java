/*
 * Pages through image URI strings, one PhotoFragment per entry. As a FragmentStatePagerAdapter, it
 * builds a new fragment in getItem each time a page is needed and keeps only saved state for pages
 * that leave the window.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvadex.eyeguards.UI.PhotoFragment;

import java.util.ArrayList;

public class ImageFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private static final String imageTag = "image";
    ArrayList<String> imageUris;

    public ImageFragmentPagerAdapter(FragmentManager fm, ArrayList<String> imageUris) {
        super(fm);
        this.imageUris = imageUris;
    }

    @Override
    public Fragment getItem(int position) {
        return PhotoFragment.newInstance(imageUris.get(position));
    }

    @Override
    public int getCount() {
        return imageUris.size();
    }
}
