package com.velvadex.eyeguards.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Like FeedItem, but the category row holds a single Comment.
 */
public class MixedFeedItem implements MultiItemEntity{

    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_POST = 2;

    private int itemType = 0;
    private Comment categoryGroup;
    private GroupPost post;

    /**
     * The first argument is the row type, not a group; the Comment is stored as categoryGroup.
     */
    public MixedFeedItem(int categoryGroup, Comment categoryGroup2){
        this.itemType = categoryGroup;
        this.categoryGroup = categoryGroup2;
    }

    public Comment getCategoryGroup() {
        return categoryGroup;
    }

    public GroupPost getPost() {
        return post;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * For post rows categoryGroup stays null.
     */
    public MixedFeedItem(int itemType, GroupPost post){
        this.itemType = itemType;
        this.post = post;
    }

}
