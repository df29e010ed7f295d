/*
 * Binds one group post card to its views and routes its clicks. The constructor maps the layout's
 * thirteen view slots, creates two click callbacks and schedules a full bind. setItem and
 * setHandler store a value, set a bit in mDirtyFlags (0x1 for the item, 0x2 for the handler, 0x4
 * for a full invalidate) and request a rebind. executeBindings then takes and clears those bits
 * and writes post fields into the text views. onItemClick reads the current handler and item when
 * a click happens. Every access to mDirtyFlags after construction runs under the instance lock.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.GeekGridView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.listener.PositionClickListener;
import com.velvadex.eyeguards.model.GroupPost;
import com.velvadex.eyeguards.model.LikePresenter;

public class GroupItemBindingImpl extends ItemGroupBinding implements PositionClickListener.OnItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final CardView mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView6;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    private long mDirtyFlags = -1L;

    static {
        // Views that have ids but no expression get fixed slots 7 to 12; slot 0 is the root card
        // and 1 to 6 are the expression-bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.CIV_group_avatar, 7);
        sViewsWithIds.put(R.id.Btn_group_focus, 8);
        sViewsWithIds.put(R.id.GV_group_photos, 9);
        sViewsWithIds.put(R.id.IV_like, 10);
        sViewsWithIds.put(R.id.LL_comment, 11);
        sViewsWithIds.put(R.id.IV_comment, 12);
    }

    public GroupItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots cover indexes 0 to 12; a smaller count would make the casts below read
        // past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private GroupItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's order, not slot order: slot 8 comes first
        // and slot 4 becomes bottomLayout. Swapping two casts of the same type would wire a view
        // to the wrong field.
        super(bindingComponent, root, 0
                , (TextView) bindings[8], (CircleImageView) bindings[7], (GeekGridView) bindings[9]
                , (ImageView) bindings[12], (ImageView) bindings[10], (LinearLayout) bindings[11]
                , (LinearLayout) bindings[4], (TextView) bindings[1], (TextView) bindings[2]
                , (TextView) bindings[5]);
        this.bottomLayout.setTag(null);
        this.nameText.setTag(null);
        this.descText.setTag(null);
        this.countText.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // The ids 1 and 2 come back as sourceId in onItemClick; changing them here means the switch
        // cases must change too.
        mCallback2 = new PositionClickListener(this, 2);
        mCallback1 = new PositionClickListener(this, 1);
        // Replaces the all-ones start value with 0x4, so the first pass installs both listeners
        // and fills every text.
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
        // Any other id is ignored and reported as false. A value of the wrong type makes the cast
        // throw.
        if (3 == variableId) {
            setItem((GroupPost) variable);
        } else if (4 == variableId) {
            setHandler((LikePresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable GroupPost Item) {
        this.item = Item;
        synchronized (this) {
            // The OR keeps bits already set by other setters. requestRebind only schedules
            // executeBindings; it does not run it now.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable LikePresenter Handler) {
        this.handler = Handler;
        synchronized (this) {
            // No mask in executeBindings tests 0x2, because the listeners fetch the handler at
            // click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    // 1: the whole card was clicked, 2: the bottom layout was clicked
    @Override
    public final void onItemClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                // Both cases copy the fields to locals first. A null handler drops the click,
                // while a null item is passed on unchanged.
                boolean handlerJavaLangObjectNull = false;
                LikePresenter handler = this.handler;
                handlerJavaLangObjectNull = (handler) != (null);
                GroupPost post = this.item;

                if (handlerJavaLangObjectNull) {
                    handler.openGroup(post);
                }
                break;
            }
            case 2: {
                boolean handlerJavaLangObjectNull = false;
                LikePresenter handler = this.handler;
                GroupPost post = this.item;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.toggleLike(view, post);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setter that runs during this
        // pass sets a fresh bit and gets its own pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GroupPost post = this.item;
        boolean itemJavaLangObjectNull = true;
        String postNickname = null;
        String postItemGetLikeCount = null;
        String postReplyLabel = null;
        String postPushTime = null;
        String postTitle = null;
        int postLikeCount = 0;
        String postTitleItem = null;

        // Mask 0x5 means an item change or a full invalidate. With a null post, likeCount stays 0,
        // so countText shows "0" and the other four texts are cleared. A likeCount of 12 shows
        // "12".
        if ((dirtyFlags & 0x5L) != 0) {
            if (post != null) {
                itemJavaLangObjectNull = false;
                postNickname = post.nickname;
                postReplyLabel = post.replyLabel;
                postLikeCount = post.likeCount;
                postPushTime = post.createTime;
                postTitle = post.title;
            }
            postItemGetLikeCount = String.valueOf(postLikeCount);
            postTitleItem = ((itemJavaLangObjectNull) ? (null) : (postTitle));
        }
        // Listeners are attached only on a full invalidate, because the callback objects never
        // change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.bottomLayout.setOnClickListener(mCallback2);
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, postNickname);
            TextViewBindingAdapter.setText(this.descText, postPushTime);
            TextViewBindingAdapter.setText(this.countText, postItemGetLikeCount);
            TextViewBindingAdapter.setText(this.mboundView3, postTitleItem);
            TextViewBindingAdapter.setText(this.mboundView6, postReplyLabel);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because 0x4 is part of every mask tested, so pending item
            // work is still covered.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

}
