/*
 * Binds one video row. The constructor maps six view slots, passes four of them to the superclass
 * and keeps two texts. setVideo sets bit 0x2 and invalidateAll sets 0x4. executeBindings takes and
 * clears the bits under the lock, and if either was set it writes the video's subject and times
 * into the two texts, or clears both when there is no video.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Marker;
import com.velvadex.eyeguards.model.VideoInfo;

public class VideoItemBindingImpl extends VideoItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 3 to 5 are located by id; slot 0 is the root card and 1 and 2 are the two
        // expression-bound texts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.RL_video_item, 3);
        sViewsWithIds.put(R.id.IV_video, 4);
        sViewsWithIds.put(R.id.CB_video, 5);
    }

    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;

    private long mDirtyFlags = -1L;

    public VideoItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private VideoItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: slot 5 is the check box, 0 the card, 4 the image
        // and 3 the item layout.
        super(bindingComponent, root, 0
                , (CheckBox) bindings[5], (CardView) bindings[0], (ImageView) bindings[4]
                , (RelativeLayout) bindings[3]);
        // The card is the root, so its tag is cleared before setRootTag stores the binding on it.
        this.mCardView.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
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
        // Id 4 selects the marker and 6 the video. Any other id returns false, and a value of the
        // wrong type makes the cast throw.
        if (4 == variableId) {
            setSelection((Marker) variable);
        } else if (6 == variableId) {
            setVideo((VideoInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelection(@Nullable Marker Selection) {
        this.mSelection = Selection;
    }

    @Override
    public void setVideo(@Nullable VideoInfo Video) {
        this.mVideo = Video;
        synchronized (this) {
            // The 0x2 bit and invalidateAll's 0x4 are both inside the mask 0x6 tested in
            // executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroing inside the lock leaves a setVideo made during the pass for its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VideoInfo videoInfo = this.mVideo;
        boolean videoInfoJavaLangObjectNull = false;
        String videoTitle = null;
        String videoDescription = null;

        videoInfoJavaLangObjectNull = (mVideo) != (null);
        // With a null video both strings stay null and the texts are cleared. Otherwise subject
        // goes to the first text and times to the second.
        if ((dirtyFlags & 0x6L) != 0) {

            if (videoInfoJavaLangObjectNull) {
                videoTitle = videoInfo.subject;
                videoDescription = videoInfo.times;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, videoTitle);
            TextViewBindingAdapter.setText(this.mboundView2, videoDescription);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because 0x4 lies inside the only mask tested.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

}
