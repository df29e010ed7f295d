/*
 * Binds one hot group row. The constructor maps three view slots and schedules a first pass.
 * setItem sets bit 0x1 and invalidateAll sets 0x2. executeBindings takes and clears both bits
 * under the lock, and if either was set it writes the post's title, or null when there is no post.
 */
package com.velvadex.eyeguards.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.GroupPost;

/**
 * Fills only the hot label from item.title; mTitle takes slot 2 and is not written here.
 */
public class HotGroupItemBindingImpl extends HotGroupItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only slot 2 is located by id; slot 0 is the root container and slot 1 the
        // expression-bound text.
        sViewsWithIds.put(R.id.TV_hot_label, 2);
    }

    @NonNull
    private final TextView mHotLabel;

    private long mDirtyFlags = -1L;

    public HotGroupItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots cover indexes 0 to 2 used by the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private HotGroupItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0], (TextView) bindings[2]);
        // The container is slot 0, so this clears the root's tag before setRootTag stores the
        // binding on it.
        this.mContainer.setTag(null);
        this.mHotLabel = (TextView) bindings[1];
        this.mHotLabel.setTag(null);
        setRootTag(root);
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
        // The same id 3 selects the item in GroupItemBindingImpl. Any other id returns false.
        if (3 == variableId) {
            setItem((GroupPost) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable GroupPost Item) {
        this.mItem = Item;
        synchronized (this) {
            // The OR keeps a pending 0x2, so a setItem call right after construction still leads
            // to a single pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroing the flags inside the lock means a setItem call during this pass sets a new
            // bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GroupPost item = this.mItem;
        boolean itemJavaLangObjectNull = false;
        String itemTitle = null;

        itemJavaLangObjectNull = (item) != (null);
        // Mask 0x3 is item change or full invalidate; a null item leaves itemTitle null, which
        // clears the label.
        if ((dirtyFlags & 0x3L) != 0) {

            if (itemJavaLangObjectNull) {
                itemTitle = item.title;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mHotLabel, itemTitle);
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
