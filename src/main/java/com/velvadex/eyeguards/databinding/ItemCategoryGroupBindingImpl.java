/*
 * Pushes five string values from a GroupPost into the TextViews of the item_category_group layout.
 * The constructor locates the views into an eight-slot array, stores them, clears their tags and
 * calls invalidateAll. setItem sets dirty bit 0x2 and asks for a rebind. executeBindings later
 * takes and clears mDirtyFlags under the object lock, reads the item and writes the texts.
 * setVariable routes by variable id: 3 sets the item and 4 sets the handler.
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

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.GroupPost;
import com.velvadex.eyeguards.model.LikePresenter;

public class ItemCategoryGroupBindingImpl extends ItemCategoryGroupBinding {

    /**
     * Null means the layout has no included sub-layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Gives the views found by id fixed slots 6 and 7 in the bindings array. mapBindings fills
        // the other slots by itself.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.LL_image, 6);
        sViewsWithIds.put(R.id.IV_image, 7);
    }

    // views
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView subtitleText;
    @NonNull
    private final TextView countText;
    @NonNull
    private final TextView descText;

    public ItemCategoryGroupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, so slots 0 to 7, which covers the highest slot
        // index, 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemCategoryGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root CardView, 7 the image, 6 the image container, and 5 textView. Slots 1
        // to 4 are kept privately below.
        super(bindingComponent, root, 0
                , (CardView) bindings[0]
                , (ImageView) bindings[7]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[5]
        );
        // Clears the tags used to find these views, leaving the tag free on each view.
        this.cardView.setTag(null);
        this.textView.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.countText = (TextView) bindings[3];
        this.countText.setTag(null);
        this.descText = (TextView) bindings[4];
        this.descText.setTag(null);
        // Stores this binding on the root view, so a later lookup on the same view can find it.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings writes all five texts even before
        // any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x4 instead of OR-ing it in. 0x4 lies inside the 0x6 mask that
            // executeBindings checks, so the next pass is a full rewrite.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still pending. The read is locked because setters
            // change the flags under the same lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns false for any id other than 3 or 4, so the caller learns this layout has no such
        // variable.
        if (4 == variableId) {
            setHandler((LikePresenter) variable);
        } else if (3 == variableId) {
            setItem((GroupPost) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable GroupPost Item) {
        this.item = Item;
        synchronized (this) {
            // 0x2 is the item bit. After setItem the flags are 0x2, and 0x2 & 0x6 = 0x2, which is
            // nonzero, so all texts are rewritten on the next pass.
            mDirtyFlags |= 0x2L;
        }
        // Notifies property listeners for id 3, then schedules executeBindings.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable LikePresenter Handler) {
        // Only stores the handler. It sets no dirty bit and requests no rebind, so changing the
        // handler alone does not run executeBindings.
        this.handler = Handler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were registered with the base class, so there is no field change to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads the flags and zeroes them in one locked step. A setter that runs during this pass
        // then sets bits for the next pass, and none of its bits are lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GroupPost item = this.item;
        String replyLabel = null;
        String title = null;
        String updateTime = null;
        String nickname = null;
        String summary = null;

        if ((dirtyFlags & 0x6L) != 0) {
            // A null item leaves every string null, so the views below are cleared rather than
            // left stale.
            if (item != null) {
                // read item.getSummary()
                summary = item.getSummary();
                // read item.nickname
                nickname = item.nickname;
                // read item.createTime
                updateTime = item.createTime;
                // read item.title
                title = item.title;
                // read item.replyLabel
                replyLabel = item.replyLabel;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Which value goes where: replyLabel to textView, title to titleText, summary to
            // subtitleText, nickname to countText and createTime to descText.
            TextViewBindingAdapter.setText(this.textView, replyLabel);
            TextViewBindingAdapter.setText(this.titleText, title);
            TextViewBindingAdapter.setText(this.subtitleText, summary);
            TextViewBindingAdapter.setText(this.countText, nickname);
            TextViewBindingAdapter.setText(this.descText, updateTime);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
