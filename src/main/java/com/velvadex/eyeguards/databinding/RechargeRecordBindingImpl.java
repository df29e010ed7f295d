/*
 * Binds one recharge record row of five views: a root card and four texts. setItem sets bit 0x1
 * and invalidateAll sets 0x2. executeBindings takes and clears the bits under the lock, and if
 * either was set it writes the item's title, subtitle, count and time into the four texts. A null
 * item clears all four.
 */
package com.velvadex.eyeguards.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.velvadex.eyeguards.model.CoinPackage;

public class RechargeRecordBindingImpl extends RechargeRecordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final CardView mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    private long mDirtyFlags = -1L;

    public RechargeRecordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots cover indexes 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private RechargeRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2 so the first pass runs and writes all four texts, even before any
        // item is set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 5 is BR.record, the variable this layout declares (the adapter sets 5); each variable
        // name has its own id in BR, so the other bindings' ids differ.
        if (5 == variableId) {
            setItem((CoinPackage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable CoinPackage Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies with the same id 5 that setVariable accepts. requestRebind then schedules the
        // pass rather than running it.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock leaves any setItem made during the pass for a
            // later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CoinPackage item = this.mItem;
        boolean itemJavaLangObjectNull = false;
        String itemCount = null;
        boolean itemJavaLangObjectNull1 = false;
        String itemTime = null;
        String itemTitle = null;
        boolean itemJavaLangObjectNull2 = false;
        String itemSubtitle = null;

        // The first flag is true for a null item and the other two for a non-null one. Either way
        // a null item leaves every string null.
        itemJavaLangObjectNull = (item) == (null);
        itemJavaLangObjectNull1 = (item) != (null);
        itemJavaLangObjectNull2 = (item) != (null);
        // Mask 0x3 is item change or full invalidate. After the constructor sets 0x2 and setItem
        // adds 0x1, the flags are 0x3 and one pass covers both.
        if ((dirtyFlags & 0x3L) != 0) {

            if (itemJavaLangObjectNull) {
            } else {
                itemCount = item.count;
            }
            if (itemJavaLangObjectNull1) {
                itemTime = item.time;
                itemTitle = item.title;
            }
            if (itemJavaLangObjectNull2) {
                itemSubtitle = item.subtitle;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Texts are written in slot order: title, subtitle, count, time.
            TextViewBindingAdapter.setText(this.mboundView1, itemTitle);
            TextViewBindingAdapter.setText(this.mboundView2, itemSubtitle);
            TextViewBindingAdapter.setText(this.mboundView3, itemCount);
            TextViewBindingAdapter.setText(this.mboundView4, itemTime);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because 0x2 lies inside the only mask tested.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

}
