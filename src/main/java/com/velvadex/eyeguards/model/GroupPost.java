package com.velvadex.eyeguards.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupPost implements Serializable {

    public String blogId;
    public String groupId;
    //小组名字
    public String groupName;

    public String authorName;

    public String content;

    public String title;

    public int likeCount;

    public String createTime;

    public boolean liked;

    public String authorId;

    public ArrayList<String> imageUrls = new ArrayList<>();

    public ArrayList<String> thumbUrls = new ArrayList<>();

    public String summary;

    public String replyLabel;

    public String avatar;

    /**
     * content must not be null, because its length is read below to build the summary.
     */
    public GroupPost(String blogId, String groupId, String groupName, String authorName, String content, String title, int likeCount, String createTime, boolean liked, String authorId, ArrayList<String> imageUrls, ArrayList<String> thumbUrls,String avatar) {
        this.blogId = blogId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.authorName = authorName;
        this.content = content;
        this.title = title;
        this.likeCount = likeCount;
        this.createTime = createTime;
        this.liked = liked;
        this.authorId = authorId;
        // The lists passed in replace the default empty lists, so a null argument leaves the field
        // null.
        this.imageUrls = imageUrls;
        this.thumbUrls = thumbUrls;
        // Summary keeps the first 20 characters plus " ......"; a 25-character post gives 20
        // characters and the suffix, while 20 or fewer are kept whole.
        if(content.length()>20){
            this.summary = content.substring(0,20)+" ......";
        }else{
            this.summary = content;
        }
        this.avatar = avatar;
        // The reply label is built from authorId, not authorName.
        this.replyLabel = authorId+"回复";
    }

    public String getSummary() {
        return summary;
    }
}
