/*
 * Declares the binding type for the item_hot_group layout. It holds a container LinearLayout, a
 * title TextView and one bindable GroupPost, while a subclass supplies setItem and the binding
 * pass. Every static inflate and bind overload ends in DataBindingUtil or ViewDataBinding with
 * that layout id and casts the result to this type. The overloads without a component pass
 * DataBindingUtil's default component.
 */
package com.velvadex.eyeguards.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.GroupPost;

public abstract class HotGroupItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout mContainer;
    @NonNull
    public final TextView mTitle;
    /**
     * Written only by the subclass setItem; getItem returns it as stored, which may be null.
     */
    @Bindable
    protected GroupPost mItem;

    /**
     * The two views arrive already located and cast by the subclass constructor, so these fields
     * are final.
     */
    protected HotGroupItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  LinearLayout container, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mContainer = container;
        this.mTitle = title;
    }

    public abstract void setItem(@Nullable GroupPost Item);

    @Nullable
    public GroupPost getItem() {
        return mItem;
    }

    @NonNull
    public static HotGroupItemBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HotGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the new root gets no layout params
        // from a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HotGroupItemBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated view is added to root as its child.
        return (HotGroupItemBinding) DataBindingUtil.inflate(inflater, R.layout.item_hot_group, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static HotGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (HotGroupItemBinding) DataBindingUtil.inflate(inflater, R.layout.item_hot_group, null, false, bindingComponent);
    }

    public static HotGroupItemBinding bind(@NonNull View view) {
        // The view must be the root of an inflated item_hot_group layout. ViewDataBinding.bind
        // returns the binding for it, creating one if needed.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HotGroupItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (HotGroupItemBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.item_hot_group);
    }
}
