/*
 * Binds a Category's key into a TextView and routes clicks on the container to the
 * CategoryNavigator. The constructor locates four views, clears their tags and builds one click
 * listener. It is a PositionClickListener that takes this object as its OnItemClickCallback, plus
 * the number 1. executeBindings installs that listener when dirty bit 0x4 is set and writes the
 * key when the item or full-refresh bits are set. At click time, onItemClick reads the current
 * handler and item and calls openCategory.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.listener.PositionClickListener;
import com.velvadex.eyeguards.model.Category;
import com.velvadex.eyeguards.model.CategoryNavigator;

public class ItemCategoryLevel2BindingImpl extends ItemCategoryLevel2Binding implements PositionClickListener.OnItemClickCallback  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the category image is found by id, at slot 3. mapBindings places the other three
        // views itself.
        sViewsWithIds.put(R.id.CIV_category_img, 3);
    }
    // views
    @NonNull
    private final CardView cardRoot;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final TextView nameText;
    // listeners
    @Nullable
    private final View.OnClickListener clickListener;

    public ItemCategoryLevel2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A four-slot array, indexes 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemCategoryLevel2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The avatar, slot 3, goes to the base class. Slots 0 to 2 are kept as private fields
        // here.
        super(bindingComponent, root, 0
            , (CircleImageView) bindings[3]
            );
        this.cardRoot = (CardView) bindings[0];
        this.cardRoot.setTag(null);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the bit executeBindings tests before setting the click listener. Only
            // invalidateAll sets it, so the listener is attached on the first pass and again after
            // any full invalidation.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // In this binding, 4 selects the handler and 1 selects the item. Any other id returns
        // false.
        if (4 == variableId) {
            setHandler((CategoryNavigator) variable);
        }
        else if (1 == variableId) {
            setItem((Category) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable Category Item) {
        this.item = Item;
        synchronized(this) {
            // After setItem, flags = 0x2, and 0x2 & 0x6 = 0x2, so the key text is rewritten but
            // the listener is not set again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable CategoryNavigator Handler) {
        this.handler = Handler;
        synchronized(this) {
            // 0x1 & 0x6 = 0 and 0x1 & 0x4 = 0, so a handler change alone writes no view. The new
            // handler still takes effect, because onItemClick reads this.handler when the click
            // happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears under the lock, so bits set by a setter during this pass are
        // kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Category item = this.item;
        String itemKey = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // With a null item, itemKey stays null and the name text is cleared.
                if (item != null) {
                    // read item.key
                    itemKey = item.key;
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The same listener instance is reused, so setting it again after invalidateAll does
            // no harm.
            this.container.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, itemKey);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int position, View view){
        // handler
        CategoryNavigator handler = this.handler;
        // item
        Category item = this.item;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        handlerJavaLangObjectNull = (handler) != (null);
        // With no handler set, the click does nothing.
        if (handlerJavaLangObjectNull) {


            handler.openCategory(view, item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
