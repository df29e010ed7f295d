/*
 * Declares the binding type for the item_video layout. It exposes a check box, a card, an image
 * and the item layout as public final fields, and holds two bindable values, a Marker selection
 * and a VideoInfo video. A subclass implements both setters and the binding pass, and the getters
 * return the fields as stored. The static inflate and bind overloads all end in DataBindingUtil or
 * ViewDataBinding with that layout id and cast the result back. The overloads without a component
 * pass DataBindingUtil's default component.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Marker;
import com.velvadex.eyeguards.model.VideoInfo;

public abstract class VideoItemBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox mCheckBox;
    @NonNull
    public final CardView mCardView;
    @NonNull
    public final ImageView mImageView;
    @NonNull
    public final RelativeLayout mItemLayout;
    /**
     * Written only by the subclass setSelection, so it may be null.
     */
    @Bindable
    protected Marker mSelection;
    /**
     * Written by the subclass setVideo and read by its binding pass.
     */
    @Bindable
    protected VideoInfo mVideo;

    /**
     * The parameter named layout is the view stored in mCardView.
     */
    protected VideoItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                               CheckBox checkBox, CardView layout, ImageView imageView, RelativeLayout itemLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mCheckBox = checkBox;
        this.mCardView = layout;
        this.mImageView = imageView;
        this.mItemLayout = itemLayout;
    }

    public abstract void setSelection(@Nullable Marker Selection);

    @Nullable
    public Marker getSelection() {
        return mSelection;
    }

    public abstract void setVideo(@Nullable VideoInfo Video);

    @Nullable
    public VideoInfo getVideo() {
        return mVideo;
    }

    @NonNull
    public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VideoItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach the view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated view is added to root as its child.
        return (VideoItemBinding) DataBindingUtil.inflate(inflater, R.layout.item_video, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static VideoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (VideoItemBinding) DataBindingUtil.inflate(inflater, R.layout.item_video, null, false, bindingComponent);
    }

    public static VideoItemBinding bind(@NonNull View view) {
        // The view must be the root of an inflated item_video layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VideoItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (VideoItemBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.item_video);
    }
}
