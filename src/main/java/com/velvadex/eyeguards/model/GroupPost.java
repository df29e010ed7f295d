/*
 * Serializable record of one group post as the feed and detail screens show it; the constructor
 * copies the raw fields and derives a short summary and a reply label for display.
 */
package com.velvadex.eyeguards.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupPost implements Serializable {

    public String blogId;
    public String nickname;
    public String avatarUrl;

    public String userId;

    public String content;

    public String isMe;

    /**
     * LikePresenter.toggleLike changes this and liked in place, so the row shows the new count
     * before the server replies.
     */
    public int likeCount;

    public String createTime;

    public boolean liked;

    public String commentCount;

    public ArrayList<String> imageUrls = new ArrayList<>();

    public ArrayList<String> originalUrls = new ArrayList<>();

    public String summary;

    public String replyLabel;

    public String title;

    public GroupPost(String blogId, String nickname, String avatarUrl, String userId, String content, String isMe, int likeCount, String createTime, boolean liked, String commentCount, ArrayList<String> imageUrls, ArrayList<String> originalUrls,String title) {
        this.blogId = blogId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.userId = userId;
        this.content = content;
        this.isMe = isMe;
        this.likeCount = likeCount;
        this.createTime = createTime;
        this.liked = liked;
        this.commentCount = commentCount;
        this.imageUrls = imageUrls;
        this.originalUrls = originalUrls;
        // Content must not be null here; text over 20 chars is cut to its first 20 and marked, so
        // 25 chars becomes 20 chars plus " ......", while 20 or fewer is kept whole.
        if(content.length()>20){
            this.summary = content.substring(0,20)+" ......";
        }else{
            this.summary = content;
        }
        this.title = title;
        // commentCount is already a string and is not formatted, so "3" becomes "3回复" and a null
        // count gives "null回复".
        this.replyLabel = commentCount+"回复";
    }

    public String getSummary() {
        return summary;
    }
}
