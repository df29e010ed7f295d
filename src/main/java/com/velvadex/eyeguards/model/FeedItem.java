/*
 * Row model for a multi-type list: getItemType tells the adapter which layout to use, and each row
 * carries either a category list or a single post, depending on which constructor built it.
 */
package com.velvadex.eyeguards.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class FeedItem implements MultiItemEntity{

    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_POST = 2;
    public static final int TYPE_TEXT_POST = 3;
    public static final int TYPE_MULTI_PICTURE_POST = 4;
    public static final int TYPE_TOP_POST = 5;

    private int itemType = 0;
    private ArrayList<Category> categories = new ArrayList<>();
    private GroupPost post;

    /**
     * Category rows leave post null, while the post constructor leaves categories as the empty
     * list from the field initializer.
     */
    public FeedItem(int itemType,ArrayList<Category> categories){
        this.itemType = itemType;
        this.categories = categories;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public GroupPost getPost() {
        return post;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public FeedItem(int itemType,GroupPost post){
        this.itemType = itemType;
        this.post = post;
    }

}
