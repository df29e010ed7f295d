/*
 * Pages through a fixed list of prebuilt views. A view is added to the container when its page is
 * created and removed when the page is destroyed, and the view itself serves as the page key that
 * isViewFromObject compares by identity.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;
    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so instantiateItem and destroyItem are never
        // called on it.
        return (null != views && views.size() > 0) ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }
}
