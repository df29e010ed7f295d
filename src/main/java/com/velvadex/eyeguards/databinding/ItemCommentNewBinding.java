/*
 * Defines the typed binding for the item_comment_new layout. It exposes nine views: the avatar,
 * like icon and like container, the header layout and five TextViews. It also holds a bindable
 * Comment item and a bindable Stub handler. The static inflate overloads and bind fill in
 * DataBindingUtil's default component when none is given. They then call DataBindingUtil with
 * R.layout.item_comment_new, so every path yields this binding type. setItem and setHandler are
 * abstract, so a subclass decides what a change does.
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
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Comment;
import com.velvadex.eyeguards.model.Stub;

public abstract class ItemCommentNewBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final ImageView likeIcon;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout likeContainer;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView likeCountText;

  @NonNull
  public final TextView replyText;

  /**
   * Returned by getItem. Only a subclass assigns it.
   */
  @Bindable
  protected Comment item;

  /**
   * Returned by getHandler. It is stored by the subclass's setHandler.
   */
  @Bindable
  protected Stub handler;

  /**
   * The subclass locates all nine views and passes them in, in a fixed order, and each is kept in
   * a public final field. _localFieldCount tells ViewDataBinding how many observable fields to
   * track.
   */
  protected ItemCommentNewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatar, ImageView likeIcon, LinearLayout headerLayout,
      LinearLayout likeContainer, TextView nameText, TextView timeText, TextView contentText,
      TextView likeCountText, TextView replyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.likeIcon = likeIcon;
    this.headerLayout = headerLayout;
    this.likeContainer = likeContainer;
    this.nameText = nameText;
    this.timeText = timeText;
    this.contentText = contentText;
    this.likeCountText = likeCountText;
    this.replyText = replyText;
  }

  public abstract void setItem(@Nullable Comment item);

  @Nullable
  public Comment getItem() {
    return item;
  }

  public abstract void setHandler(@Nullable Stub handler);

  @Nullable
  public Stub getHandler() {
    return handler;
  }

  @NonNull
  public static ItemCommentNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and passes the call to the two-argument overload, which inflates
    // without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemCommentNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true and a non-null root, the tree is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCommentNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // This overload and the one below both call DataBindingUtil with the same layout resource.
    return DataBindingUtil.inflate(inflater, R.layout.item_comment_new, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemCommentNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with a null parent and does not attach, so the caller must place the root view
    // itself.
    return DataBindingUtil.inflate(inflater, R.layout.item_comment_new, null, false, component);
  }

  public static ItemCommentNewBinding bind(@NonNull View view) {
    // Uses the default component, the same way the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCommentNewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast assumes view is the root of an item_comment_new layout.
    return (ItemCommentNewBinding) bind(component, view, R.layout.item_comment_new);
  }
}
