/*
 * Binds GroupPost objects to a single data-binding row layout. getItemView inflates each row
 * through DataBindingUtil and stores the binding in the root view's tag.
 * GroupViewHolder.getBinding reads the binding back for convert. convert pushes the post and one
 * shared LikePresenter into the binding, then sets the avatar, photo grid, follow button and like
 * icon directly.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.GeekGridView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.GroupPost;
import com.velvadex.eyeguards.model.LikePresenter;

import java.util.List;

public class GroupListAdatpter extends BaseQuickAdapter<GroupPost, GroupListAdatpter.GroupViewHolder> {
    private Context context;
    /**
     * A single LikePresenter, built from the constructor's context, is handed to the binding of
     * every row.
     */
    private LikePresenter clickHandler;
    private PhotoUriGridAdapter photoAdapter;

    public GroupListAdatpter(@LayoutRes int layoutResId, @Nullable List<GroupPost> data, Context context) {
        super(layoutResId, data);
        clickHandler = new LikePresenter(context);
        this.context = context;

    }

    @Override
    protected void convert(GroupViewHolder helper, GroupPost item) {
        ViewDataBinding binding = helper.getBinding();
        // generated binding variable ids for the post and the click handler
        binding.setVariable(3, item);
        binding.setVariable(4, clickHandler);
        // Applies the new variables immediately instead of on the next frame, so the views show
        // this post before the row is drawn.
        binding.executePendingBindings();

        // Clicks on the follow button go to the adapter's child-click listener, which receives the
        // row position.
        helper.addOnClickListener(R.id.Btn_group_focus);

        CircleImageView imageView = helper.getView(R.id.CIV_group_avatar);
        Glide.with(this.context)
                .load(item.avatarUrl)
                .into(imageView);
        GeekGridView idGVGroupPhotos = helper.getView(R.id.GV_group_photos);
        if (item.imageUrls.size() == 0) {
            idGVGroupPhotos.setVisibility(View.GONE);
        } else {
            idGVGroupPhotos.setVisibility(View.VISIBLE);
            photoAdapter = new PhotoUriGridAdapter(this.context, item.imageUrls, item.originalUrls, idGVGroupPhotos);
        }
        idGVGroupPhotos.setAdapter(photoAdapter);

        // The follow button is hidden on the user's own post and shown on any other, so a reused
        // row always reflects this post.
        helper.getView(R.id.Btn_group_focus).setVisibility("1".equals(item.isMe) ? View.GONE : View.VISIBLE);

        // Both branches set an icon, red when liked and grey otherwise, so a reused row always
        // shows this post's like state.
        ImageView like = helper.getView(R.id.IV_like);
        if(item.liked){
            like.setImageResource(R.drawable.ic_thumb_up_red_400_24dp);
        }else{
            like.setImageResource(R.drawable.ic_thumb_up_grey_500_24dp);
        }
    }



    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // The call returns null when the layout is not a data-binding layout. The plain inflation
        // used in that case stores no tag, so getBinding would return null and convert needs a
        // binding.
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
        if(binding == null){
            return super.getItemView(layoutResId, parent);
        }
        View view = binding.getRoot();
        view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
        return view;
    }

    public class GroupViewHolder extends BaseViewHolder {
        public GroupViewHolder(View view) {
            super(view);
        }

        public ViewDataBinding getBinding() {
            // Reads back the binding that getItemView stored under the same tag key when the row
            // was inflated.
            return (ViewDataBinding) itemView.getTag(R.id.BaseQuickAdapter_databinding_support);
        }
    }
}
