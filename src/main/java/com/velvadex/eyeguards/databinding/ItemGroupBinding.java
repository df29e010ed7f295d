/*
 * Defines the typed binding for the item_group layout. It exposes ten views, among them a
 * GeekGridView, a CircleImageView avatar, two ImageViews, two LinearLayouts and four TextViews. It
 * holds a bindable GroupPost item and a bindable LikePresenter handler, which subclasses set
 * through the abstract setters. The static inflate and bind overloads fill in DataBindingUtil's
 * default component when none is given. They resolve through DataBindingUtil with
 * R.layout.item_group, so every path yields an ItemGroupBinding.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.GeekGridView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.GroupPost;
import com.velvadex.eyeguards.model.LikePresenter;

public abstract class ItemGroupBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final GeekGridView gridView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView countText;

  /**
   * Returned by getItem. It is written through a subclass's setItem.
   */
  @Bindable
  protected GroupPost item;

  /**
   * Returned by getHandler. It is written through a subclass's setHandler.
   */
  @Bindable
  protected LikePresenter handler;

  /**
   * The subclass locates the ten views and passes them in, in this parameter order, and each is
   * stored in a public final field. _localFieldCount goes to ViewDataBinding as the number of
   * observable fields it tracks.
   */
  protected ItemGroupBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, CircleImageView avatar, GeekGridView gridView, ImageView arrowIcon,
      ImageView iconView, LinearLayout topLayout, LinearLayout bottomLayout, TextView nameText,
      TextView descText, TextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.avatar = avatar;
    this.gridView = gridView;
    this.arrowIcon = arrowIcon;
    this.iconView = iconView;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.nameText = nameText;
    this.descText = descText;
    this.countText = countText;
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
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and passes the call to the two-argument overload, which inflates
    // with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. root and attachToRoot pass through unchanged, and the tree is
    // added to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // This overload and the one below both use R.layout.item_group. Which binding class you get
    // depends on that layout resource.
    return DataBindingUtil.inflate(inflater, R.layout.item_group, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and attachToRoot false, the caller must add the returned root view to a
    // hierarchy itself.
    return DataBindingUtil.inflate(inflater, R.layout.item_group, null, false, component);
  }

  public static ItemGroupBinding bind(@NonNull View view) {
    // Uses the default component, the same way the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGroupBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast holds only when view is the root of an item_group layout.
    return (ItemGroupBinding) bind(component, view, R.layout.item_group);
  }
}
