/*
 * Declares the binding type for the item_recharge_record layout. It has no public view fields,
 * only one bindable CoinPackage, and a subclass supplies setItem and the binding pass. The static
 * inflate and bind overloads all end in DataBindingUtil or ViewDataBinding with that layout id and
 * cast the result back. The overloads without a component pass DataBindingUtil's default
 * component.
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

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.CoinPackage;

public abstract class RechargeRecordBinding extends ViewDataBinding {
    /**
     * Written only by the subclass setItem and returned unchanged by getItem, so it may be null.
     */
    @Bindable
    protected CoinPackage mItem;

    /**
     * No views are passed up, so the subclass keeps every view itself.
     */
    protected RechargeRecordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(@Nullable CoinPackage Item);

    @Nullable
    public CoinPackage getItem() {
        return mItem;
    }

    @NonNull
    public static RechargeRecordBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RechargeRecordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach the view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RechargeRecordBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated view is added to root as its child.
        return (RechargeRecordBinding) DataBindingUtil.inflate(inflater, R.layout.item_recharge_record, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static RechargeRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (RechargeRecordBinding) DataBindingUtil.inflate(inflater, R.layout.item_recharge_record, null, false, bindingComponent);
    }

    public static RechargeRecordBinding bind(@NonNull View view) {
        // The view must be the root of an inflated item_recharge_record layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RechargeRecordBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (RechargeRecordBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.item_recharge_record);
    }
}
