/*
 * Binds GroupPost objects to a data-binding row layout. getItemView inflates each row through
 * DataBindingUtil and keeps the binding in the root view's tag. HotGroupViewHolder.getBinding
 * reads the binding back so that convert can push the post into it, and can also set the label
 * text when the constructor asked for it.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.GroupPost;

import java.util.List;

public class HotGroupAdapter extends BaseQuickAdapter<GroupPost, HotGroupAdapter.HotGroupViewHolder> {
    /**
     * Fixed for the adapter's life. When true, every row gets the label text. When false, convert
     * never touches the label, so the layout's own text stays.
     */
    private boolean showHotLabel = false;
    private Context context;

    public HotGroupAdapter(@LayoutRes int layoutResId, @Nullable List<GroupPost> data, Context context, boolean showHotLabel) {
        super(layoutResId, data);
        this.context = context;
        this.showHotLabel = showHotLabel;
    }

    @Override
    protected void convert(HotGroupViewHolder helper, GroupPost item) {
        ViewDataBinding binding = helper.getBinding();
        // generated binding variable id for the post
        binding.setVariable(3, item);
        // Applies the post to the views immediately, so the row shows this post before it is
        // drawn.
        binding.executePendingBindings();
        if(showHotLabel){
            helper.setText(R.id.TV_hot_label, "精华");
        }

    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // The call returns null for a layout without data binding. The plain inflation used in
        // that case stores no tag, while convert needs the binding from getBinding.
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
        if(binding == null){
            return super.getItemView(layoutResId, parent);
        }
        View view = binding.getRoot();
        view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
        return view;
    }

    public class HotGroupViewHolder extends BaseViewHolder {
        public HotGroupViewHolder(View view) {
            super(view);
        }

        public ViewDataBinding getBinding() {
            // Returns the binding that getItemView stored under the same tag key.
            return (ViewDataBinding) itemView.getTag(R.id.BaseQuickAdapter_databinding_support);
        }
    }
}
