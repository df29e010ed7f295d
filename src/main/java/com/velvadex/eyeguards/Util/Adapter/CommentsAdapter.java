/*
 * Binds Comment rows with a binding kept in each row's tag. The comment and a shared Stub go into
 * the binding, the avatar is loaded or cleared, and the like icon follows isThumbUp. The like area
 * and the row are registered as child click targets.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Comment;
import com.velvadex.eyeguards.model.Stub;

import java.util.List;

public class CommentsAdapter extends BaseQuickAdapter<Comment,CommentsAdapter.CommentViewHolder> {

    /**
     * A single Stub instance is shared by every row.
     */
    private Stub viewModel = new Stub();
    private Context context;

    public CommentsAdapter(int layoutResId, List<Comment> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }


    @Override
    protected void convert(CommentViewHolder viewHolder , Comment comment) {
        ViewDataBinding binding = viewHolder.getBinding();
        binding.setVariable(2,comment);//布局文件中声明的变量id
        binding.setVariable(4, viewModel);
        CircleImageView civAvatar = viewHolder.getView(R.id.CIV_vc_avatar);
        // No avatar request is made for empty URLs; the row's earlier image is cleared instead,
        // so a recycled row never shows another commenter's avatar.
        if(!TextUtils.isEmpty(comment.avatar)) {
            Glide.with(context).load(comment.avatar).into(civAvatar);
        } else {
            Glide.clear(civAvatar);
        }
        ImageView ivLike = viewHolder.getView(R.id.IV_vc_like);
        // Both branches set the icon, so a recycled row never keeps the previous comment's like
        // state.
        if(comment.isThumbUp){
            ivLike.setImageResource(R.drawable.like_active);
        }else{
            ivLike.setImageResource(R.drawable.like);
        }
        // Registering these ids makes taps on the like area and the whole row reach the adapter's
        // child-click listener with this position.
        viewHolder.addOnClickListener(R.id.LL_vc_like);
        viewHolder.addOnClickListener(R.id.LL_vc);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
        // Layouts without binding markup fall back to plain inflation, leaving no binding in the
        // tag.
        if (binding == null) {
            return super.getItemView(layoutResId, parent);
        }
        View view = binding.getRoot();
        view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
        return view;
    }

    public class CommentViewHolder extends BaseViewHolder {
        public CommentViewHolder(View view) {
            super(view);
        }

        public ViewDataBinding getBinding() {
            return (ViewDataBinding) itemView.getTag(R.id.BaseQuickAdapter_databinding_support);
        }
    }
}
