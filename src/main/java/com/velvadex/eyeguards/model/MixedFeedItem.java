package com.velvadex.eyeguards.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Like FeedItem, but a row holds either the post or one of its comments.
 */
public class MixedFeedItem implements MultiItemEntity{

    public static final int TYPE_POST = 1;
    public static final int TYPE_COMMENT = 2;

    private int itemType = 0;
    private Comment comment;
    private GroupPost post;

    public MixedFeedItem(int itemType, Comment comment){
        this.itemType = itemType;
        this.comment = comment;
    }

    public Comment getComment() {
        return comment;
    }

    public GroupPost getPost() {
        return post;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * For post rows comment stays null.
     */
    public MixedFeedItem(int itemType, GroupPost post){
        this.itemType = itemType;
        this.post = post;
    }

}
