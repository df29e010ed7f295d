/*
 * Defines the typed binding for the item_category_level2 layout. It exposes one CircleImageView as
 * avatar and holds a bindable Category item and a bindable CategoryNavigator handler. The static
 * inflate and bind overloads fill in the default DataBindingComponent when none is given. They all
 * resolve through DataBindingUtil using R.layout.item_category_level2. The setters for item and
 * handler are abstract, so a subclass decides how a change reaches the views.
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

import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Category;
import com.velvadex.eyeguards.model.CategoryNavigator;

public abstract class ItemCategoryLevel2Binding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatar;

  /**
   * Returned by getItem. It changes only through a subclass.
   */
  @Bindable
  protected Category item;

  /**
   * Returned by getHandler. Storing it is left to the subclass's setHandler.
   */
  @Bindable
  protected CategoryNavigator handler;

  /**
   * The subclass locates the avatar view and passes it in. _localFieldCount goes to
   * ViewDataBinding as the number of observable fields it tracks.
   */
  protected ItemCategoryLevel2Binding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
  }

  public abstract void setItem(@Nullable Category item);

  @Nullable
  public Category getItem() {
    return item;
  }

  public abstract void setHandler(@Nullable CategoryNavigator handler);

  @Nullable
  public CategoryNavigator getHandler() {
    return handler;
  }

  @NonNull
  public static ItemCategoryLevel2Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemCategoryLevel2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. root and attachToRoot pass through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCategoryLevel2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Every inflate overload ends here or in the one below, so all of them use the same layout.
    return DataBindingUtil.inflate(inflater, R.layout.item_category_level2, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemCategoryLevel2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passes no parent and does not attach, so the caller must add the root view somewhere itself.
    return DataBindingUtil.inflate(inflater, R.layout.item_category_level2, null, false, component);
  }

  public static ItemCategoryLevel2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCategoryLevel2Binding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast holds only when view is the root of an item_category_level2 layout.
    return (ItemCategoryLevel2Binding) bind(component, view, R.layout.item_category_level2);
  }
}
