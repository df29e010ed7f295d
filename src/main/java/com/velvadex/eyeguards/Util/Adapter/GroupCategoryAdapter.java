/*
 * Binds a mixed group feed of FeedItem rows, with each registered type mapped to its own layout in
 * the constructor. convert switches on the row's view type. The three post types show a title,
 * falling back to the summary, plus nickname and reply count, with one image or a three-image
 * grid, and the featured type shows a label and title. Each handled type registers its tap target
 * as a child click, so the host's child-click listener receives it.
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

public class GroupCategoryAdapter extends BaseMultiItemQuickAdapter<FeedItem,BaseViewHolder> {
    private Context context;

    /**
     * data is a raw List; its items are bound as FeedItem in convert.
     */
    public GroupCategoryAdapter(Context context,List data) {
        super(data);
        //注册ViewHolder
        addItemType(FeedItem.TYPE_CATEGORY, R.layout.item_category);
        addItemType(FeedItem.TYPE_POST, R.layout.item_group_multi_new);
        addItemType(FeedItem.TYPE_TEXT_POST, R.layout.item_group_onlytitle);
        addItemType(FeedItem.TYPE_MULTI_PICTURE_POST, R.layout.item_group_multipic);
        addItemType(FeedItem.TYPE_TOP_POST, R.layout.item_hot_group_withoutentity);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, FeedItem feedItem) {
        switch (viewHolder.getItemViewType()){
            case FeedItem.TYPE_POST://带图的话题
                viewHolder.addOnClickListener(R.id.CV_group);
                GroupPost groupPost = feedItem.getPost();
                viewHolder.addOnClickListener(R.id.CV_group);
                viewHolder.setText(R.id.TV_group_nickname,groupPost.nickname);
                // Reply count is the number followed by the reply label, e.g. 5 becomes "5回复".
                viewHolder.setText(R.id.TV_group_comment,groupPost.commentCount+"回复");
                // title is trimmed first, so a title of only spaces also falls back to the
                // summary.
                if(!TextUtils.isEmpty(groupPost.title.trim())){//标题为空时显示摘要
                    viewHolder.setText(R.id.TV_group_title,groupPost.title);
                }else{
                    viewHolder.setText(R.id.TV_group_title,groupPost.summary);
                }
                // The size check runs first so get(0) is never reached on an empty list; the image
                // area is made visible and loaded only when the first URL is non-empty.
                if(groupPost.imageUrls.size() > 0 && !TextUtils.isEmpty(groupPost.imageUrls.get(0))){
                    viewHolder.setVisible(R.id.LL_image,true);
                    ImageView ivImage = viewHolder.getView(R.id.IV_image);
                    Glide.with(context).load(groupPost.imageUrls.get(0)).into(ivImage);
                }
                break;
            case FeedItem.TYPE_TEXT_POST://不带图的话题
               viewHolder.addOnClickListener(R.id.CV_group);
                GroupPost onlyTitlePost = feedItem.getPost();
               if(!TextUtils.isEmpty(onlyTitlePost.title.trim())){
                   viewHolder.setText(R.id.TV_group_title,onlyTitlePost.title);
               }else{
                   viewHolder.setText(R.id.TV_group_title,onlyTitlePost.summary);
               }
                viewHolder.setText(R.id.TV_group_nickname,onlyTitlePost.nickname);
                viewHolder.setText(R.id.TV_group_comment_onlytitle,onlyTitlePost.commentCount+"回复");
               break;
            case FeedItem.TYPE_MULTI_PICTURE_POST://多图片的话题
                viewHolder.addOnClickListener(R.id.CV_group);
                GroupPost multiPicPost = feedItem.getPost();
                if(!TextUtils.isEmpty(multiPicPost.title.trim())){
                    viewHolder.setText(R.id.TV_multipic_title,multiPicPost.title);
                }else{
                    viewHolder.setText(R.id.TV_multipic_title,multiPicPost.summary);
                }
                viewHolder.setText(R.id.TV_group_nickname,multiPicPost.nickname);
                viewHolder.setText(R.id.TV_reply_count_multipic,multiPicPost.commentCount+"回复");
                // 显示前3张图片
                ArrayList<String> imageUrlsTop3 = new ArrayList<>();
                // Rows of this type need at least three image URLs; only the first three are
                // shown, while the full originalUrls list is passed alongside to the grid adapter.
                imageUrlsTop3.add(multiPicPost.imageUrls.get(0));
                imageUrlsTop3.add(multiPicPost.imageUrls.get(1));
                imageUrlsTop3.add(multiPicPost.imageUrls.get(2));
                GeekGridView gridView = viewHolder.getView(R.id.GV_group_photos);
                System.out.println("这里"+multiPicPost.originalUrls);
                // A new grid adapter is created on every bind, so a recycled row always shows this
                // post's pictures.
                gridView.setAdapter(new PhotoUriGridAdapter(context, imageUrlsTop3, multiPicPost.originalUrls, gridView));
                break;
            case FeedItem.TYPE_TOP_POST://精华话题
                GroupPost hotPost = feedItem.getPost();
                // A top post binds only a label and a title; the featured layout shows no author or
                // reply count.
                viewHolder.setText(R.id.TV_hot_label,"精华");
                viewHolder.setText(R.id.TV_hot_title,hotPost.title);
                // Only the LL_hot area is registered as the tap target for featured rows.
                viewHolder.addOnClickListener(R.id.LL_hot);
                break;
        }
    }
}
