/*
 * Shows CoinPackage records in a list, one data-binding row each. getItemView inflates the row
 * through DataBindingUtil and stores the binding in the root view's tag.
 * RecordViewHolder.getBinding reads the binding back, and convert sets the record as a binding
 * variable and applies it at once, so the layout's own expressions render all fields.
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
import com.velvadex.eyeguards.model.CoinPackage;

import java.util.List;

public class RechargeRecordAdapter extends BaseQuickAdapter<CoinPackage, RechargeRecordAdapter.RecordViewHolder> {
    /**
     * Kept from the constructor but not read by any method in this class.
     */
    private Context context;

    public RechargeRecordAdapter(@LayoutRes int layoutResId, @Nullable List<CoinPackage> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(RecordViewHolder helper, CoinPackage item) {
        ViewDataBinding binding = helper.getBinding();
        // generated binding variable id for the record
        binding.setVariable(5, item);
        // Runs the pending bindings now, so a reused row shows this record before it is drawn.
        binding.executePendingBindings();
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // The call returns null when the layout has no data binding. The plain inflation used in
        // that case stores no tag, and convert would then get a null binding.
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
        if(binding == null){
            return super.getItemView(layoutResId, parent);
        }
        View view = binding.getRoot();
        view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
        return view;
    }

    public class RecordViewHolder extends BaseViewHolder {
        public RecordViewHolder(View view) {
            super(view);
        }

        public ViewDataBinding getBinding() {
            // Reads the binding that getItemView stored under the same tag key.
            return (ViewDataBinding) itemView.getTag(R.id.BaseQuickAdapter_databinding_support);
        }
    }
}
