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
import com.velvadex.eyeguards.model.Comment;
import com.velvadex.eyeguards.model.GroupPost;
import com.velvadex.eyeguards.model.MixedFeedItem;

import java.util.List;

/**
 * Mixed feed: type 1 is the group post header, and type 2 is a comment row read from
 * item.getComment().
 */
public class QzMultiAdapter extends BaseMultiItemQuickAdapter<MixedFeedItem, BaseViewHolder> {

    private String groupKey;
    private Context context;


    public QzMultiAdapter(Context context, List data) {
        super(data);
        // The post and comment types are the only ones registered. Any other type has no layout
        // and no case in convert.
        addItemType(MixedFeedItem.TYPE_COMMENT, R.layout.item_comment_newest);
        addItemType(MixedFeedItem.TYPE_POST, R.layout.group_info);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MixedFeedItem item) {
        switch (helper.getItemViewType())
        {
            case MixedFeedItem.TYPE_COMMENT:
                Comment comment = item.getComment();
                helper.setText(R.id.TV_vc_user, comment.nickname);
                // setText is given thumbUp directly. If that value is an int rather than text,
                // it is treated as a string resource id.
                helper.setText(R.id.TV_vc_like, comment.thumbUp);
                helper.setText(R.id.TV_vc_content, comment.content);
                helper.setText(R.id.TV_vc_time, comment.time);
                helper.setText(R.id.TV_vc_reply, comment.subComment);

                CircleImageView imageView = helper.getView(R.id.CIV_vc_avatar);
                // The avatar is only loaded when non-empty; otherwise the row's earlier image is
                // cleared, so a reused row never keeps the previous comment's image.
                if(!TextUtils.isEmpty(comment.avatar)){
                    Glide.with(context).load(comment.avatar).into(imageView);
                }else{
                    Glide.clear(imageView);
                }
                ImageView like = helper.getView(R.id.IV_vc_like);
                // Both branches set the icon, so a reused row always shows this comment's like
                // state.
                if(comment.isThumbUp){
                    like.setImageResource(R.drawable.like_active);
                }else{
                    like.setImageResource(R.drawable.like);
                }
                helper.addOnClickListener(R.id.LL_vc_like);
                helper.addOnClickListener(R.id.LL_vc);
                break;
            case MixedFeedItem.TYPE_POST:
                GroupPost group =  item.getPost();

                CircleImageView postAvatar = helper.getView(R.id.CIV_qz);
                // avatarUrl is used as the image source for the group's round picture and is
                // skipped when empty.
                if(!TextUtils.isEmpty(group.avatarUrl)){
                    Glide.with(context)
                            .load(group.avatarUrl)
                            .into(postAvatar);
                }
                helper.setText(R.id.TV_qz_nickname, group.nickname);
                helper.setText(R.id.TV_qz_time, group.createTime);
                helper.setText(R.id.TV_qz_contnt, group.content);
                // A non-empty avatar is used as the title, with the summary as the fallback.
                if(!TextUtils.isEmpty(group.title)){
                    helper.setText(R.id.TV_qz_title, group.title);
                }else{
                    helper.setText(R.id.TV_qz_title,  group.summary);
                }

                GeekGridView idGVGroupPhotos = helper.getView(R.id.GGV_qz);
                // With no images the grid is hidden; a reused row shows it again for a post with images.
                if(group.imageUrls.size() == 0){
                    idGVGroupPhotos.setVisibility(View.GONE);
                }else{
                    idGVGroupPhotos.setVisibility(View.VISIBLE);
                    idGVGroupPhotos.setAdapter(new PhotoUriGridAdapter(this.context, group.imageUrls, group.originalUrls, idGVGroupPhotos));
                }
                break;
        }


    }
}
