/*
 * Copies five string fields of a Comment into the TextViews of the item_comment_new layout. The
 * constructor locates nine views into an array, clears the tags of the six bound ones and calls
 * invalidateAll. setItem sets dirty bit 0x2 and requests a rebind. executeBindings takes and
 * clears the flags under the lock, reads the item and writes the texts when bit 0x2 or 0x4 is set.
 * setVariable routes id 2 to the item and id 4 to the handler.
 */
package com.velvadex.eyeguards.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Comment;
import com.velvadex.eyeguards.model.Stub;

public class ItemCommentNewBindingImpl extends ItemCommentNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 6, 7 and 8 are reserved for the views found by id. mapBindings locates slots 0 to
        // 5 itself.
        sViewsWithIds.put(R.id.CIV_vc_avatar, 6);
        sViewsWithIds.put(R.id.LL_vc_like, 7);
        sViewsWithIds.put(R.id.IV_vc_like, 8);
    }

    public ItemCommentNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A nine-slot array, indexes 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ItemCommentNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, becomes headerLayout. The TextViews come from slots 1 to 5: replyText
        // 1, timeText 2, nameText 3, likeCountText 4 and contentText 5.
        super(bindingComponent, root, 0
                , (CircleImageView) bindings[6]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[0]
                , (LinearLayout) bindings[7]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[1]
        );
        // Clears tags only on slots 0 to 5. The views found by id keep their tags.
        this.headerLayout.setTag(null);
        this.nameText.setTag(null);
        this.timeText.setTag(null);
        this.contentText.setTag(null);
        this.likeCountText.setTag(null);
        this.replyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x4 instead of OR-ing it in. 0x4 falls inside the 0x6 mask, so the next pass
            // rewrites every text.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is pending. The read is locked because setters write
            // under the same lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 4 selects the handler and 2 selects the item. Any other id returns false.
        if (4 == variableId) {
            setHandler((Stub) variable);
        } else if (2 == variableId) {
            setItem((Comment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable Comment Item) {
        this.item = Item;
        synchronized (this) {
            // With flags at 0x2, 0x2 & 0x6 is nonzero, so the next executeBindings rewrites all
            // five texts.
            mDirtyFlags |= 0x2L;
        }
        // Notifies property listeners for id 2, then schedules executeBindings.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable Stub Handler) {
        // Only stores the value. It sets no dirty bit and requests no rebind.
        this.handler = Handler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, since the local field count is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears under the lock, so a concurrent setItem sets bits for the
        // next pass and none are lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemContent = null;
        Comment item = this.item;
        String itemUpdateTime = null;
        String itemReplyTo = null;
        String itemReplyCount = null;
        String itemCreator = null;

        if ((dirtyFlags & 0x6L) != 0) {


            // A null item leaves all five strings null, which clears the texts.
            if (item != null) {
                // read item.content
                itemContent = item.content;
                // read item.subComment
                itemReplyCount = item.subComment;
                // read item.time
                itemUpdateTime = item.time;
                // read item.nickname
                itemCreator = item.nickname;
                // read item.replyTo
                itemReplyTo = item.replyTo;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Where each value goes: nickname to nameText, time to timeText, content to
            // contentText, subComment to likeCountText and replyTo to replyText.
            TextViewBindingAdapter.setText(this.nameText, itemCreator);
            TextViewBindingAdapter.setText(this.timeText, itemUpdateTime);
            TextViewBindingAdapter.setText(this.contentText, itemContent);
            TextViewBindingAdapter.setText(this.likeCountText, itemReplyCount);
            TextViewBindingAdapter.setText(this.replyText, itemReplyTo);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
