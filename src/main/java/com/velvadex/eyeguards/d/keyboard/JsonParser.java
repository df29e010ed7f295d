/*
 * Turns org.json arrays from server responses into lists of model objects for the app's lists and
 * feeds. Each method walks its array once and builds one model per element, sometimes wrapped in a
 * typed list item. Fields are read with opt* getters, so a missing key gives an empty string,
 * false or 0. Most methods wrap the loop in a try block, so a failing element stops parsing and
 * the items built so far are returned. The four post parsers have no try block, so their
 * exceptions reach the caller.
 */
package com.velvadex.eyeguards.d.keyboard;

import com.velvadex.eyeguards.model.Category;
import com.velvadex.eyeguards.model.CoinPackage;
import com.velvadex.eyeguards.model.Comment;
import com.velvadex.eyeguards.model.FeedItem;
import com.velvadex.eyeguards.model.GroupPost;
import com.velvadex.eyeguards.model.IndexedLabel;
import com.velvadex.eyeguards.model.MixedFeedItem;
import com.velvadex.eyeguards.model.SectionItem;
import com.velvadex.eyeguards.model.Topic;
import com.velvadex.eyeguards.model.VideoInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json 数据解析类
 *
 */
public class JsonParser {
    /**
     * Flattens grouped courses into one list: for each group it adds a header item built from its
     * key, then one item per video in its gdata array. Example: [{key:A, gdata:[v1,v2]}, {key:B,
     * gdata:[v3]}] gives [header A, v1, v2, header B, v3].
     */
    public static ArrayList<SectionItem> parseGroupedCourses(JSONArray rootArray) {
        ArrayList<SectionItem> videoGroups = new ArrayList<>();
        try {
            for (int i = 0; i < rootArray.length(); i++) {
                // 一级Json对象
                JSONObject rootObj = rootArray.optJSONObject(i);
                // A missing key gives an empty string, so the header is still added, with empty
                // text.
                String key = rootObj.optString("key");

                videoGroups.add(new SectionItem(true, key, true, "0"));
                // 二级Json array
                JSONArray gdata = rootObj.getJSONArray("gdata");
                for (int j = 0; j < gdata.length(); j++) {
                    // 三级Json对象
                    JSONObject gdataObj = gdata.optJSONObject(j);
                    // subject
                    String subject = gdataObj.optString("subject");
                    // c_times
                    String c_times = gdataObj.optString("c_times");
                    // could_play
                    String could_play = gdataObj.optString("could_play");
                    // cover_url
                    String cover_url = gdataObj.optString("cover_url");
                    // o_id
                    String o_id = gdataObj.optString("o_id");
                    // id
                    String id = gdataObj.optString("id");
                    // body
                    String body = gdataObj.optString("body");
                    // category
                    String category = gdataObj.optString("category");
                    // price
                    String price = gdataObj.optString("price");
                    // r_price
                    String r_price = gdataObj.optString("r_price");

                    // The play count gets the suffix 次: c_times 12 becomes 12次, and a missing
                    // c_times becomes just 次, because optString returns an empty string.
                    VideoInfo video = new VideoInfo(subject, c_times + "次", could_play, cover_url, o_id, id, body, category, price, r_price);
                    videoGroups.add(new SectionItem(video));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is returned even after an exception, so a caller cannot tell a complete parse
        // from a cut-short one.
        return videoGroups;
    }

    /**
     * Walks the array the same way as parseGroupedCourses but adds no header items, so the videos
     * of all groups end up in one list, in group order.
     */
    public static ArrayList<SectionItem> parseNestedCourses(JSONArray rootArray) {
        ArrayList<SectionItem> videoGroups = new ArrayList<>();
        try {
            for (int i = 0; i < rootArray.length(); i++) {
                // 一级Json对象
                JSONObject rootObj = rootArray.optJSONObject(i);

                // 二级Json array
                JSONArray gdata = rootObj.getJSONArray("gdata");
                for (int j = 0; j < gdata.length(); j++) {
                    // 三级Json对象
                    JSONObject gdataObj = gdata.optJSONObject(j);
                    // subject
                    String subject = gdataObj.optString("subject");
                    // c_times
                    String c_times = gdataObj.optString("c_times");
                    // could_play
                    String could_play = gdataObj.optString("could_play");
                    // cover_url
                    String cover_url = gdataObj.optString("cover_url");
                    // o_id
                    String o_id = gdataObj.optString("o_id");
                    // id
                    String id = gdataObj.optString("id");
                    // body
                    String body = gdataObj.optString("body");
                    // category
                    String category = gdataObj.optString("category");
                    // price
                    String price = gdataObj.optString("price");
                    // r_price
                    String r_price = gdataObj.optString("r_price");

                    VideoInfo video = new VideoInfo(subject, c_times + "次", could_play, cover_url, o_id, id, body, category, price, r_price);
                    videoGroups.add(new SectionItem(video));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoGroups;
    }

    /**
     * Reads a flat array of video objects into one SectionItem per element, with the same field
     * mapping and 次 suffix as the grouped parsers.
     */
    public static ArrayList<SectionItem> parseCourseList(JSONArray rootArray) {
        ArrayList<SectionItem> videoLists = new ArrayList<>();
        try {
            for (int i = 0; i < rootArray.length(); i++) {
                JSONObject gdataObj = rootArray.optJSONObject(i);
                // subject
                String subject = gdataObj.optString("subject");
                // c_times
                String c_times = gdataObj.optString("c_times");
                // could_play
                String could_play = gdataObj.optString("could_play");
                // cover_url
                String cover_url = gdataObj.optString("cover_url");
                // o_id
                String o_id = gdataObj.optString("o_id");
                // id
                String id = gdataObj.optString("id");
                // body
                String body = gdataObj.optString("body");
                // category
                String category = gdataObj.optString("category");
                // price
                String price = gdataObj.optString("price");
                // r_price
                String r_price = gdataObj.optString("r_price");

                VideoInfo video = new VideoInfo(subject, c_times + "次", could_play, cover_url, o_id, id, body, category, price, r_price);
                videoLists.add(new SectionItem(video));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoLists;
    }

    /**
     * Maps each element's name, code and icon to a Category, in array order.
     */
    public static ArrayList<Category> parseCategories(JSONArray jsonArray) {
        ArrayList<Category> categories = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws on an element that is not an object, and the catch turns
                // that into a shorter list.
                JSONObject obj = jsonArray.getJSONObject(i);
                String name = obj.optString("name");
                String code = obj.optString("code");
                String icon = obj.optString("icon");
                Category category = new Category(name, code, icon);
                categories.add(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Builds one Comment per element. The values are passed to the constructor in its own order,
     * with id first, not in the order they are read.
     */
    public static ArrayList<Comment> parseComments(JSONArray commentsArray) {
        ArrayList<Comment> comments = new ArrayList<>();
        try {
            for (int i = 0; i < commentsArray.length(); i++) {
                JSONObject commentObj = commentsArray.optJSONObject(i);
                String nickname = commentObj.optString("nickname");
                String avatar = commentObj.optString("avatar");
                String userId = commentObj.optString("user_id");
                String content = commentObj.optString("content");
                String contentType = commentObj.optString("content_type");
                String thumbup = commentObj.optString("thumbup");
                String time = commentObj.optString("time");
                // optBoolean gives false when is_thumbup is missing or cannot be read as a
                // boolean.
                boolean thumbed = commentObj.optBoolean("is_thumbup");
                // sub_comments is kept as a string, so a nested array or object arrives as its
                // JSON text, to be parsed later by whoever needs it.
                String subComments = commentObj.optString("sub_comments");
                String id = commentObj.optString("id");
                String replyUser = commentObj.optString("r_user");
                String isMe = commentObj.optString("is_me");

                Comment comment = new Comment(id, nickname, avatar, userId, content, contentType, thumbup, time, thumbed, subComments, replyUser, isMe);
                comments.add(comment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return comments;
    }

    /**
     * Uses the same field mapping as parseComments, but wraps each Comment in a MixedFeedItem of
     * type TYPE_COMMENT so it can sit in a mixed list.
     */
    public static ArrayList<MixedFeedItem> parseCommentItems(JSONArray commentsArray) {
        ArrayList<MixedFeedItem> comments = new ArrayList<>();
        try {
            for (int i = 0; i < commentsArray.length(); i++) {
                JSONObject commentObj = commentsArray.optJSONObject(i);
                String nickname = commentObj.optString("nickname");
                String avatar = commentObj.optString("avatar");
                String userId = commentObj.optString("user_id");
                String content = commentObj.optString("content");
                String contentType = commentObj.optString("content_type");
                String thumbup = commentObj.optString("thumbup");
                String time = commentObj.optString("time");
                boolean thumbed = commentObj.optBoolean("is_thumbup");
                String subComments = commentObj.optString("sub_comments");
                String id = commentObj.optString("id");
                String replyUser = commentObj.optString("r_user");
                String isMe = commentObj.optString("is_me");

                Comment comment = new Comment(id, nickname, avatar, userId, content, contentType, thumbup, time, thumbed, subComments, replyUser, isMe);
                comments.add(new MixedFeedItem(MixedFeedItem.TYPE_COMMENT, comment));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return comments;
    }

    /**
     * Maps each element to a Topic. could_use goes through optBoolean, so a missing or non-boolean
     * value gives false.
     */
    public static ArrayList<Topic> parseProducts(JSONArray jsonArray) {
        ArrayList<Topic> products = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String id = obj.optString("id");
                String name = obj.optString("name");
                boolean could_use = obj.optBoolean("could_use");
                String price = obj.optString("price");
                String avatar = obj.optString("avatar");
                Topic product = new Topic(id, name, could_use, price, avatar);
                products.add(product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    /**
     * Has no try block, so any exception here reaches the caller and no partial list is returned.
     */
    public static ArrayList<GroupPost> parsePosts(JSONArray jsonArray) {
        ArrayList<GroupPost> posts = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject postObj = jsonArray.optJSONObject(i);
            String nickname = postObj.optString("nickname");
            String avatar = postObj.optString("avatar");
            String content = postObj.optString("content");
            String isMe = postObj.optString("is_me");
            String id = postObj.optString("id");
            String userId = postObj.optString("user_id");
            String thumbup = postObj.optString("thumbup");
            String time = postObj.optString("time");
            boolean thumbed = postObj.optBoolean("is_thumbup");
            String commentsCou = postObj.optString("comments_cou");
            // pics is optional: when it is missing or is not an array, optJSONArray returns null,
            // the loop condition stops at once and both image lists stay empty.
            JSONArray pics = postObj.optJSONArray("pics");
            ArrayList<String> thumbs = new ArrayList<>();
            ArrayList<String> oris = new ArrayList<>();
            String title = postObj.optString("title");
            for (int j = 0; pics != null && j < pics.length(); j++) {
                JSONObject item = pics.optJSONObject(j);
                // thumbs and oris are filled in step, so index k in one list matches index k in
                // the other. A pic element that is not an object makes item null, and the next
                // call throws.
                thumbs.add(item.optString("thumb"));
                oris.add(item.optString("ori"));
            }
            // Integer.valueOf needs thumbup to be a whole number in text form. A missing key gives
            // an empty string and a value like 3.5 fails; both throw NumberFormatException out of
            // this method.
            GroupPost post = new GroupPost(id, nickname, avatar, userId, content, isMe, Integer.valueOf(thumbup), time, thumbed, commentsCou, thumbs, oris, title);
            posts.add(post);
        }
        return posts;
    }

    /**
     * Parses the same way as parsePosts, but wraps each GroupPost in a FeedItem of type TYPE_POST;
     * the same exceptions reach the caller.
     */
    public static ArrayList<FeedItem> parsePostItems(JSONArray jsonArray) {
        ArrayList<FeedItem> posts = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject postObj = jsonArray.optJSONObject(i);
            String nickname = postObj.optString("nickname");
            String avatar = postObj.optString("avatar");
            String content = postObj.optString("content");
            String isMe = postObj.optString("is_me");
            String id = postObj.optString("id");
            String userId = postObj.optString("user_id");
            String thumbup = postObj.optString("thumbup");
            String time = postObj.optString("time");
            boolean thumbed = postObj.optBoolean("is_thumbup");
            String commentsCou = postObj.optString("comments_cou"); // 评论数
            JSONArray pics = postObj.optJSONArray("pics");
            ArrayList<String> thumbs = new ArrayList<>();
            ArrayList<String> oris = new ArrayList<>();
            String title = postObj.optString("title");
            for (int j = 0; pics != null && j < pics.length(); j++) {
                JSONObject item = pics.optJSONObject(j);
                thumbs.add(item.optString("thumb"));
                oris.add(item.optString("ori"));
            }
            // Same thumbup rule as in parsePosts: a non-integer or missing value throws out of the
            // whole method.
            GroupPost post = new GroupPost(id, nickname, avatar, userId, content, isMe, Integer.valueOf(thumbup), time, thumbed, commentsCou, thumbs, oris, title);
            posts.add(new FeedItem(FeedItem.TYPE_POST, post));
        }
        return posts;
    }

    /**
     * Parses the same way as parsePostItems, but chooses the FeedItem type from the number of
     * thumbnails the post has.
     */
    public static ArrayList<FeedItem> parseSizedPostItems(JSONArray jsonArray) {
        ArrayList<FeedItem> posts = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject postObj = jsonArray.optJSONObject(i);
            String nickname = postObj.optString("nickname");
            String avatar = postObj.optString("avatar");
            String content = postObj.optString("content");
            String isMe = postObj.optString("is_me");
            String id = postObj.optString("id");
            String userId = postObj.optString("user_id");
            String thumbup = postObj.optString("thumbup");
            String time = postObj.optString("time");
            boolean thumbed = postObj.optBoolean("is_thumbup");
            String commentsCou = postObj.optString("comments_cou"); // 评论数
            JSONArray pics = postObj.optJSONArray("pics");
            ArrayList<String> thumbs = new ArrayList<>();
            ArrayList<String> oris = new ArrayList<>();
            String title = postObj.optString("title");
            for (int j = 0; pics != null && j < pics.length(); j++) {
                JSONObject item = pics.optJSONObject(j);
                thumbs.add(item.optString("thumb"));
                oris.add(item.optString("ori"));
            }

            GroupPost post = new GroupPost(id, nickname, avatar, userId, content, isMe, Integer.valueOf(thumbup), time, thumbed, commentsCou, thumbs, oris, title);
            // The count comes from the pics array, so a post without pics has size 0.
            int thumbSize = thumbs.size();
            // The branches cover every size: 0 gives TYPE_TEXT_POST, 1 or 2 give TYPE_POST, and 3
            // or more give TYPE_MULTI_PICTURE_POST. A post with four pics therefore becomes a
            // multi-picture item, and each post gets exactly one item.
            if (thumbSize < 1) {
                posts.add(new FeedItem(FeedItem.TYPE_TEXT_POST, post));
            } else if (thumbSize > 0 && thumbSize < 3) {
                posts.add(new FeedItem(FeedItem.TYPE_POST, post));
            } else if (thumbSize >2) {
                posts.add(new FeedItem(FeedItem.TYPE_MULTI_PICTURE_POST, post));
            }
        }
        return posts;
    }

    /**
     * Parses the same way as parsePostItems, but tags every post TYPE_TOP_POST, however many
     * pictures it has.
     */
    public static ArrayList<FeedItem> parseFixedTypePostItems(JSONArray jsonArray) {
        ArrayList<FeedItem> posts = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject postObj = jsonArray.optJSONObject(i);
            String nickname = postObj.optString("nickname");
            String avatar = postObj.optString("avatar");
            String content = postObj.optString("content");
            String isMe = postObj.optString("is_me");
            String id = postObj.optString("id");
            String userId = postObj.optString("user_id");
            String thumbup = postObj.optString("thumbup");
            String time = postObj.optString("time");
            boolean thumbed = postObj.optBoolean("is_thumbup");
            String commentsCou = postObj.optString("comments_cou"); // 评论数
            JSONArray pics = postObj.optJSONArray("pics");
            ArrayList<String> thumbs = new ArrayList<>();
            ArrayList<String> oris = new ArrayList<>();
            String title = postObj.optString("title");
            for (int j = 0; pics != null && j < pics.length(); j++) {
                JSONObject item = pics.optJSONObject(j);
                thumbs.add(item.optString("thumb"));
                oris.add(item.optString("ori"));
            }
            GroupPost post = new GroupPost(id, nickname, avatar, userId, content, isMe, Integer.valueOf(thumbup), time, thumbed, commentsCou, thumbs, oris, title);
            posts.add(new FeedItem(FeedItem.TYPE_TOP_POST, post));
        }
        return posts;
    }

    /**
     * Maps each element's des, coin, cur and t fields, all read as strings, to a CoinPackage. An
     * element that is not an object ends parsing with the packages read so far.
     */
    public static ArrayList<CoinPackage> parseCoinPackages(JSONArray jsonArray) {
        ArrayList<CoinPackage> coinPackages = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                String des = obj.optString("des");
                String coin = obj.optString("coin");
                String cur = obj.optString("cur");
                String t = obj.optString("t");

                CoinPackage coinPackage = new CoinPackage(des, coin, cur, t);
                coinPackages.add(coinPackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coinPackages;
    }

    /**
     * Reads a flat array of video objects exactly as parseCourseList does, giving the same list
     * for the same input.
     */
    public static ArrayList<SectionItem> parseVideoList(JSONArray gdata) {
        ArrayList<SectionItem> videoLists = new ArrayList<>();
        try {
            for (int j = 0; j < gdata.length(); j++) {
                JSONObject gdataObj = gdata.optJSONObject(j);
                // subject
                String subject = gdataObj.optString("subject");
                // c_times
                String c_times = gdataObj.optString("c_times");
                // could_play
                String could_play = gdataObj.optString("could_play");
                // cover_url
                String cover_url = gdataObj.optString("cover_url");
                // o_id
                String o_id = gdataObj.optString("o_id");
                // id
                String id = gdataObj.optString("id");
                // body
                String body = gdataObj.optString("body");
                // category
                String category = gdataObj.optString("category");
                // price
                String price = gdataObj.optString("price");
                // r_price
                String r_price = gdataObj.optString("r_price");

                VideoInfo video = new VideoInfo(subject, c_times + "次", could_play, cover_url, o_id, id, body, category, price, r_price);
               videoLists.add(new SectionItem(video));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoLists;
    }

    /**
     * Builds one IndexedLabel per element, in array order.
     */
    public static ArrayList<IndexedLabel> parseTabs(JSONArray jsonArray) {
        ArrayList<IndexedLabel> labels = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // optInt gives 0 when id is missing or not numeric, and converts numeric strings,
                // so "7" becomes 7.
                int id = obj.optInt("id");
                String name = obj.optString("name");

                IndexedLabel label = new IndexedLabel(id, name);
                labels.add(label);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return labels;
    }
}
