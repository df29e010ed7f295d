/*
 * Binds Category rows through data binding. getItemView inflates a binding and stores it in the
 * row's tag, and CategoryViewHolder reads it back. convert sets the category and a shared
 * navigator on it, then loads the category image with Glide.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Category;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<Category,CategoryAdapter.CategoryViewHolder> {
    private com.velvadex.eyeguards.model.CategoryNavigator viewModel;
    private Context context;

    /**
     * 实现基类的构造函数
     * @param layoutResId 条目布局
     * @param data 数据源
     * @param context 上下文
     */
    public CategoryAdapter(int layoutResId, List<Category> data,Context context) {
        super(layoutResId, data);
        // One navigator, built from the adapter's context, is handed to every row as its click
        // handler.
        viewModel = new com.velvadex.eyeguards.model.CategoryNavigator(context);
        this.context = context;
    }

    @Override
    protected void convert(CategoryViewHolder viewHolder, Category category) {
        ViewDataBinding binding = viewHolder.getBinding();
        binding.setVariable(1,category);//布局文件中声明的变量id
        binding.setVariable(4,viewModel);//点击事件viewModel
        // Applies the variables immediately so the row shows this category before it is drawn, not
        // one frame later.
        binding.executePendingBindings();
        CircleImageView civCategoryImg = viewHolder.getView(R.id.CIV_category_img);
        Glide.with(context).load(category.imageUrl).into(civCategoryImg);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
        // DataBindingUtil.inflate returns null for a layout without binding markup; such layouts
        // fall back to plain inflation, and getBinding would then return null.
        if (binding == null) {
            return super.getItemView(layoutResId, parent);
        }
        View view = binding.getRoot();
        view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
        return view;
    }

    public class CategoryViewHolder extends BaseViewHolder {
        public CategoryViewHolder(View view) {
            super(view);
        }

        public ViewDataBinding getBinding() {
            return (ViewDataBinding) itemView.getTag(R.id.BaseQuickAdapter_databinding_support);
        }
    }
}
