/*
 * Binds a feed of FeedItem rows to a RecyclerView, using one layout per item type as registered in
 * the constructor. The base adapter picks each row's layout from the item's type. convert then
 * reads the GroupPost from the item and writes its title or summary, nickname, reply count and
 * images into that layout. Single-image, text-only and multi-picture rows register their card view
 * for clicks, and top posts register their own container; those clicks go to the caller's
 * child-click listener. Category rows are given a layout but nothing is bound into them here.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvadex.eyeguards.GeekGridView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.FeedItem;
import com.velvadex.eyeguards.model.GroupPost;

import java.util.ArrayList;
import java.util.List;

public class GroupCategoryAdapterNew extends BaseMultiItemQuickAdapter<FeedItem, BaseViewHolder>{

    /**
     * Context given to Glide for image loads and to each PhotoUriGridAdapter built for the
     * three-image rows.
     */
    private Context context;

    /**
     * The raw List goes straight to the base adapter. Each element is expected to be a FeedItem
     * whose type is one of the five registered here, since only those types have a layout.
     */
    public GroupCategoryAdapterNew(Context context, List data) {
        super(data);
        addItemType(FeedItem.TYPE_CATEGORY, R.layout.item_category);
        addItemType(FeedItem.TYPE_POST, R.layout.item_group_multi_new_nocard);
        addItemType(FeedItem.TYPE_TEXT_POST, R.layout.item_group_onlytitle_nocard);
        addItemType(FeedItem.TYPE_MULTI_PICTURE_POST, R.layout.item_group_multipic_nocard);
        addItemType(FeedItem.TYPE_TOP_POST, R.layout.item_hot_group_withoutentity);

        this.context = context;

    }


    @Override
    protected void convert(BaseViewHolder helper, FeedItem item) {
        // The view type is the registered item type, so each case looks up only the view ids that
        // its own layout contains.
        switch (helper.getItemViewType()){
            case FeedItem.TYPE_POST:
                helper.addOnClickListener(R.id.CV_group);
                GroupPost group =  item.getPost();
                helper.addOnClickListener(R.id.CV_group);
                helper.setText(R.id.TV_group_nickname, group.nickname);
                helper.setText(R.id.TV_group_comment, group.commentCount + "回复");
                // The title is shown unless it is blank after trimming. A title of "   " shows the
                // summary instead. title must not be null, because trim is called on it before the
                // emptiness check.
                if(!TextUtils.isEmpty(group.title.trim())){
                    helper.setText(R.id.TV_group_title, group.title);
                }else{
                    helper.setText(R.id.TV_group_title, group.summary);
                }
                // The image area is shown and loaded only when the list is non-empty and its first
                // URL is non-empty. Only that first image is used.
                if(group.imageUrls.size() > 0){
                    if(!TextUtils.isEmpty(group.imageUrls.get(0))){
                        helper.setVisible(R.id.LL_image, true);
                        ImageView imageView = helper.getView(R.id.IV_image);
                        Glide.with(context)
                                .load(group.imageUrls.get(0))
                                .into(imageView);
                    }
                }
                break;
            case FeedItem.TYPE_TEXT_POST:
                helper.addOnClickListener(R.id.CV_group);
                GroupPost group_onlytitle =  item.getPost();
                if(!TextUtils.isEmpty(group_onlytitle.title.trim())){
                    helper.setText(R.id.TV_group_title, group_onlytitle.title);
                }else{
                    helper.setText(R.id.TV_group_title, group_onlytitle.summary);
                }
                helper.setText(R.id.TV_group_nickname, group_onlytitle.nickname);
                helper.setText(R.id.TV_group_comment_onlytitle, group_onlytitle.commentCount + "回复");
                break;
            case FeedItem.TYPE_MULTI_PICTURE_POST:
                helper.addOnClickListener(R.id.CV_group);
                GroupPost group_multipic =  item.getPost();
                if(!TextUtils.isEmpty(group_multipic.title.trim())){
                    helper.setText(R.id.TV_multipic_title, group_multipic.title);
                }else{
                    helper.setText(R.id.TV_multipic_title, group_multipic.summary);
                }
                helper.setText(R.id.TV_group_nickname, group_multipic.nickname);
                helper.setText(R.id.TV_reply_count_multipic, group_multipic.commentCount + "回复");
                // The grid shows only the first three URLs, so the post must carry at least three.
                // With two, get(2) throws IndexOutOfBoundsException.
                ArrayList<String> imageUrlsTop3 = new ArrayList<>();
                imageUrlsTop3.add(group_multipic.imageUrls.get(0));
                imageUrlsTop3.add(group_multipic.imageUrls.get(1));
                imageUrlsTop3.add(group_multipic.imageUrls.get(2));
                GeekGridView idGVGroupPhotos = helper.getView(R.id.GV_group_photos);
                // A new grid adapter is built on every bind, so a reused row replaces the previous
                // post's photos with this post's.
                PhotoUriGridAdapter photoAdapter_multi = new PhotoUriGridAdapter(this.context, imageUrlsTop3, group_multipic.originalUrls, idGVGroupPhotos);
                idGVGroupPhotos.setAdapter(photoAdapter_multi);
                break;
            // Without a break, a top post continues into the category case, which only breaks.
            // Adding code to that case would also run for a top post.
            case FeedItem.TYPE_TOP_POST:
                GroupPost group_hot =  item.getPost();
                // The label is a fixed string. The title is shown as given, with no summary
                // fallback as in the other post cases.
                helper.setText(R.id.TV_hot_label, "精华");
                helper.setText(R.id.TV_hot_title, group_hot.title);
                helper.addOnClickListener(R.id.LL_hot);

            case FeedItem.TYPE_CATEGORY:
                break;
            default:
                break;
        }
    }
}
