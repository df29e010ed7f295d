/*
 * Defines the typed binding for the item_category_group layout. It exposes four views, a bindable
 * GroupPost item and a bindable LikePresenter handler, plus static inflate and bind factories. The
 * overloads without a component fill in DataBindingUtil's default component and pass the call on
 * to the forms that take one. Those forms call DataBindingUtil with R.layout.item_category_group.
 * A subclass must supply setItem and setHandler, since they are abstract here.
 */
package com.velvadex.eyeguards.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.GroupPost;
import com.velvadex.eyeguards.model.LikePresenter;

public abstract class ItemCategoryGroupBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView textView;

  /**
   * Read by getItem; a subclass's setItem assigns it.
   */
  @Bindable
  protected GroupPost item;

  @Bindable
  protected LikePresenter handler;

  /**
   * _localFieldCount goes to ViewDataBinding and sets how many observable fields it tracks. The
   * four views arrive already located by the subclass, and each is kept in a public final field.
   */
  protected ItemCategoryGroupBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ImageView imageView, LinearLayout linearLayout, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.textView = textView;
  }

  public abstract void setItem(@Nullable GroupPost item);

  @Nullable
  public GroupPost getItem() {
    return item;
  }

  public abstract void setHandler(@Nullable LikePresenter handler);

  @Nullable
  public LikePresenter getHandler() {
    return handler;
  }

  @NonNull
  public static ItemCategoryGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the default component on to the two-argument inflate, which inflates with no parent
    // and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemCategoryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated tree is added to root. With root null, nothing is
    // attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCategoryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // All inflate paths end here or in the overload below. Both name the same layout resource, so
    // every inflate produces this binding type.
    return DataBindingUtil.inflate(inflater, R.layout.item_category_group, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemCategoryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.inflate(inflater, R.layout.item_category_group, null, false, component);
  }

  public static ItemCategoryGroupBinding bind(@NonNull View view) {
    // Uses the default component, the same way the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCategoryGroupBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast assumes view is the root of an item_category_group layout.
    return (ItemCategoryGroupBinding) bind(component, view, R.layout.item_category_group);
  }
}
