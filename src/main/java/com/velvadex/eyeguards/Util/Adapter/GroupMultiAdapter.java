/*
 * Binds a group feed with two kinds of row, a category grid and a post card. For a post, convert
 * loads the avatar with Glide and fills in the nickname, time, summary, like count and comment
 * count. It also shows the post's images in a photo grid and picks the like icon. For a category
 * row, convert builds a CategoryGridAdapter with the groupKey passed to the constructor.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.GeekGridView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.FeedItem;
import com.velvadex.eyeguards.model.GroupPost;

import java.util.List;

public class GroupMultiAdapter extends BaseMultiItemQuickAdapter<FeedItem, BaseViewHolder> {

    private Context context;
    /**
     * Passed unchanged to every CategoryGridAdapter that this adapter builds for category rows.
     */
    private String groupKey;


    /**
     * data is a raw List. Each element is expected to be a FeedItem of the category or post type,
     * the only two registered.
     */
    public GroupMultiAdapter(Context context, List data, String groupKey) {
        super(data);
        addItemType(FeedItem.TYPE_CATEGORY, R.layout.item_category);
        addItemType(FeedItem.TYPE_POST, R.layout.item_group_multi);

        this.context = context;
        this.groupKey = groupKey;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedItem item) {
        switch (helper.getItemViewType()){
            case FeedItem.TYPE_POST:
                GroupPost group = item.getPost();

                CircleImageView imageView = helper.getView(R.id.CIV_group_avatar);
                // An image is loaded only for a non-empty avatarUrl. Otherwise the view's earlier
                // image is cleared, so a reused row never shows another author's picture.
                if(!TextUtils.isEmpty(group.avatarUrl)){
                    Glide.with(context)
                            .load(group.avatarUrl)
                            .into(imageView);
                }else{
                    Glide.clear(imageView);
                }


                helper.setText(R.id.TV_group_nickname, group.nickname);
                helper.setText(R.id.TV_group_time, group.createTime);
                helper.setText(R.id.TV_group_content, group.getSummary());
                // likeCount is converted with String.valueOf, so setText receives text rather than
                // a number.
                helper.setText(R.id.TV_group_thumb, String.valueOf(group.likeCount));
                helper.setText(R.id.TV_group_comment, group.commentCount);
                // Clicks on the card and on the like area both go to the child-click listener,
                // which can tell them apart by view id.
                helper.addOnClickListener(R.id.CV_group);
                helper.addOnClickListener(R.id.LL_like);
                GeekGridView idGVGroupPhotos = helper.getView(R.id.GV_group_photos);
                // With no images the grid is hidden; a reused row shows it again for a post with images.
                if(group.imageUrls.size() == 0){
                    idGVGroupPhotos.setVisibility(View.GONE);
                }else{
                    idGVGroupPhotos.setVisibility(View.VISIBLE);
                    // A new grid adapter is built on every bind, so a reused row replaces the
                    // previous post's photos.
                    idGVGroupPhotos.setAdapter(new PhotoUriGridAdapter(this.context, group.imageUrls, group.originalUrls, idGVGroupPhotos));
                }
                // Both branches set an icon, so a reused row always shows this post's liked state.
                ImageView like = helper.getView(R.id.IV_like);
                if(group.liked){
                    like.setImageResource(R.drawable.ic_thumb_up_red_400_24dp);
                }else{
                    like.setImageResource(R.drawable.ic_thumb_up_grey_500_24dp);
                }
                break;
            case FeedItem.TYPE_CATEGORY:
                GeekGridView gridView = helper.getView(R.id.GGV_category);
                // An empty category list hides the grid. Otherwise a new adapter is set on each
                // bind. After this case, control falls into default, which only breaks.
                if(item.getCategories().size() == 0){
                    gridView.setVisibility(View.GONE);
                }else{
                    gridView.setVisibility(View.VISIBLE);
                    CategoryGridAdapter categoryAdapter = new CategoryGridAdapter(this.context, item.getCategories(), gridView, this.groupKey);
                    gridView.setAdapter(categoryAdapter);
                }
            default:break;
        }

    }
}
