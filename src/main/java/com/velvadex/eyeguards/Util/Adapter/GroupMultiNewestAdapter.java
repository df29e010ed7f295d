/*
 * Binds a group feed with four kinds of row: category grids, single-image posts, text-only posts
 * and three-picture posts. The base adapter chooses the layout from each FeedItem's type. convert
 * then reads the GroupPost and fills in its title or summary, nickname, reply count and images.
 * Every post row registers its card for clicks with the child-click listener. Category rows get a
 * CategoryGridAdapter built with the groupKey passed to the constructor.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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

public class GroupMultiNewestAdapter extends BaseMultiItemQuickAdapter<FeedItem, BaseViewHolder> {

    private Context context;
    /**
     * Forwarded unchanged to each CategoryGridAdapter built for a category row.
     */
    private String groupKey;

    /**
     * data is a raw List. Each element is expected to be a FeedItem of one of the four registered
     * types, since no other type has a layout here.
     */
    public GroupMultiNewestAdapter(Context context, List data, String groupKey) {
        super(data);
        addItemType(FeedItem.TYPE_CATEGORY, R.layout.item_category);
        addItemType(FeedItem.TYPE_POST, R.layout.item_group_multi_new);
        addItemType(FeedItem.TYPE_TEXT_POST, R.layout.item_group_onlytitle);
        addItemType(FeedItem.TYPE_MULTI_PICTURE_POST, R.layout.item_group_multipic);

        this.context = context;
        this.groupKey = groupKey;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedItem item) {
        switch (helper.getItemViewType()) {
            case FeedItem.TYPE_POST:
                helper.addOnClickListener(R.id.CV_group);
                GroupPost group = item.getPost();
                helper.addOnClickListener(R.id.CV_group);
                helper.setText(R.id.TV_group_nickname, group.nickname);
                helper.setText(R.id.TV_group_comment, group.commentCount + "回复");
                // The title is not trimmed before the check. A title of "  " counts as present and
                // is shown, while a null or "" title falls back to the summary.
                if (!TextUtils.isEmpty(group.title)) {
                    helper.setText(R.id.TV_group_title, group.title);
                } else {
                    helper.setText(R.id.TV_group_title, group.summary);
                }
                // The image area is hidden first and shown again only for a post with an image, so
                // a reused row never keeps the previous post's picture.
                helper.setVisible(R.id.LL_image, false);
                // The image is shown and loaded only when the list is non-empty and its first URL
                // is non-empty. Only the first image is used.
                if (group.imageUrls.size() > 0) {
                    if (!TextUtils.isEmpty(group.imageUrls.get(0))) {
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
                // Text-only rows report clicks on the card and on the view with the photo-grid id,
                // both to the child-click listener.
                helper.addOnClickListener(R.id.GV_group_photos);
                GroupPost group_onlytitle = item.getPost();
                if (!TextUtils.isEmpty(group_onlytitle.title)) {
                    helper.setText(R.id.TV_group_title, group_onlytitle.title);
                } else {
                    helper.setText(R.id.TV_group_title, group_onlytitle.summary);
                }
                helper.setText(R.id.TV_group_nickname, group_onlytitle.nickname);
                helper.setText(R.id.TV_group_comment_onlytitle, group_onlytitle.commentCount + "回复");
                break;
            case FeedItem.TYPE_MULTI_PICTURE_POST:
                helper.addOnClickListener(R.id.CV_group);
                GroupPost group_multipic = item.getPost();
                if (!TextUtils.isEmpty(group_multipic.title)) {
                    helper.setText(R.id.TV_multipic_title, group_multipic.title);
                } else {
                    helper.setText(R.id.TV_multipic_title, group_multipic.summary);
                }
                helper.setText(R.id.TV_group_nickname, group_multipic.nickname);
                helper.setText(R.id.TV_reply_count_multipic, group_multipic.commentCount + "回复");
                // Only the first three URLs go to the grid, so the post must carry at least three.
                // With fewer, get fails with IndexOutOfBoundsException.
                ArrayList<String> imageUrlsTop3 = new ArrayList<>();
                imageUrlsTop3.add(group_multipic.imageUrls.get(0));
                imageUrlsTop3.add(group_multipic.imageUrls.get(1));
                imageUrlsTop3.add(group_multipic.imageUrls.get(2));
                GeekGridView idGVGroupPhotos = helper.getView(R.id.GV_group_photos);
                // originalUrls is passed whole, not cut to three like the URLs.
                PhotoUriGridAdapter photoAdapter_multi = new PhotoUriGridAdapter(this.context, imageUrlsTop3, group_multipic.originalUrls, idGVGroupPhotos);
                // A new grid adapter is set on every bind, so a reused row shows this post's three
                // photos.
                idGVGroupPhotos.setAdapter(photoAdapter_multi);
                break;
            case FeedItem.TYPE_CATEGORY:
                GeekGridView gridView = helper.getView(R.id.GGV_category);
                // An empty category list hides the grid. Otherwise a new adapter is set on each
                // bind. Control then falls into default, which only breaks.
                if (item.getCategories().size() == 0) {
                    gridView.setVisibility(View.GONE);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                    CategoryGridAdapter categoryAdapter = new CategoryGridAdapter(this.context, item.getCategories(), gridView, this.groupKey);
                    gridView.setAdapter(categoryAdapter);
                }
            default:
                break;
        }

    }
}
