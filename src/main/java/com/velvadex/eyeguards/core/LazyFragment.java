package com.velvadex.eyeguards.core;

import android.support.v4.app.Fragment;

public abstract class LazyFragment extends Fragment {
    protected boolean isVisibleToUser;

    /**
     * Records the current visibility and dispatches to onVisible() or onInvisible().
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass is called first so its own visibility handling runs before the subclass
        // callbacks.
        super.setUserVisibleHint(isVisibleToUser);

        // The flag follows getUserVisibleHint() rather than the argument passed in.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            onVisible();
        } else {
            this.isVisibleToUser = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        // Loads data on every visible transition, not only the first, unless a subclass overrides
        // this.
        loadData();
    }

    protected abstract void loadData();

    protected void onInvisible() {
    }
}
