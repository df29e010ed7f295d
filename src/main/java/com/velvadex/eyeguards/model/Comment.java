/*
 * Holds one comment's server fields as given. It is Serializable, so it can be put into an Intent
 * or Bundle.
 */
package com.velvadex.eyeguards.model;

import java.io.Serializable;

/**
 * A comment as the server lists it. thumbUp (the count) and isThumbUp change when the user likes it.
 */
public class Comment implements Serializable {
    public String id;
    public String nickname;
    public String avatar;
    public String userId;
    public String content;
    public String contentType;
    /**
     * The count is kept as text, so a change must be parsed, adjusted and written back as a
     * string.
     */
    public String thumbUp;
    public String time;
    /**
     * The only boolean field; every other value is stored as a string.
     */
    public boolean isThumbUp;
    public String subComment;
    public String replyTo;
    public String isMe;

    /**
     * Takes every field in declaration order. No value is checked or converted.
     */
    public Comment(String id, String nickname, String avatar, String userId, String content, String contentType, String thumbUp, String time, boolean isThumbUp, String subComment, String replyTo, String isMe) {
        this.id = id;
        this.nickname = nickname;
        this.avatar = avatar;
        this.userId = userId;
        this.content = content;
        this.contentType = contentType;
        this.thumbUp = thumbUp;
        this.time = time;
        this.isThumbUp = isThumbUp;
        this.subComment = subComment;
        this.replyTo = replyTo;
        this.isMe = isMe;
    }
}
