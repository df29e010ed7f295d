/*
 * Part of the backend replacement (see BackendServer): the community. Post categories ("blog_categories"
 * {code, name, icon, level, f = parent code}), posts (the "blogs" table that PostLikeActions likes on:
 * {id, user_id, category, title, content, time, thumbup, liked_by, top, best, pics: [file names under /files/]}),
 * comments on videos (type 1, father = video id) and on posts (type 2, father = post id) with their
 * replies (level 2, father = comment id): {id, type, level, father, user_id, content, content_type, r_user,
 * time, thumbup, liked_by}; follows {uid, following_id}; daily check-ins {uid, blog_category, date}.
 * Seed rows come from seed-community.json beside this file.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CommunityActions {

    private final BackendServer server;

    CommunityActions(final BackendServer server) {
        this.server = server;
        server.seed("seed-community.json");

        server.on("getBlogCategory", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                JSONArray found = new JSONArray();
                JSONArray rows = server.table("blog_categories");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    if (row.optString("level").equals(form.get("level")) && (empty(form.get("f")) || row.optString("f").equals(form.get("f")))) {
                        found.put(row);
                    }
                }
                return BackendServer.ok().put("data", found);
            }
        });

        server.on("getBlogList", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                String category = form.get("category");
                String keyword = form.get("keyword");
                List<JSONObject> found = new ArrayList<>();
                JSONArray rows = server.table("blogs");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject blog = rows.getJSONObject(i);
                    if (!empty(category) && !"1".equals(all(category)) && !category.equals(blog.optString("category")) && !category.equals(parentOf(blog.optString("category")))) continue;
                    if (!empty(form.get("topic")) && !form.get("topic").equals(blog.optString("topic"))) continue;
                    if ("1".equals(form.get("top")) && !"1".equals(blog.optString("top"))) continue;
                    // the newest list (an all-categories one) shows its pinned posts apart, above the plain list
                    if ("1".equals(all(category)) && !"1".equals(form.get("top")) && "1".equals(blog.optString("top"))) continue;
                    if ("1".equals(form.get("best")) && !"1".equals(blog.optString("best"))) continue;
                    if (!empty(keyword) && !blog.optString("title").contains(keyword) && !blog.optString("content").contains(keyword)) continue;
                    found.add(blog);
                }
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.optLong("id"), a.optLong("id"));
                    }
                });
                String uid = form.get("uid");
                JSONArray data = new JSONArray();
                for (JSONObject blog : page(found, form)) {
                    JSONObject post = author(blog.optString("user_id"), uid);
                    for (String key : new String[]{"id", "user_id", "title", "content", "time", "category"}) post.put(key, blog.optString(key));
                    post.put("thumbup", String.valueOf(blog.optInt("thumbup")));
                    post.put("is_thumbup", contains(blog.optJSONArray("liked_by"), uid));
                    post.put("comments_cou", String.valueOf(count(server, "2", "1", blog.optString("id"))));
                    post.put("pics", pics(server, blog));
                    data.put(post);
                }
                return BackendServer.ok().put("data", data);
            }
        });

        server.on("addBlog", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                if (user(form.get("uid")) == null) return BackendServer.fail("请先登录");
                if (empty(form.get("title")) && empty(form.get("content"))) return BackendServer.fail("内容不能为空");
                if (server.find("blog_categories", "code", form.get("category")) == null) return BackendServer.fail("分类不存在");
                String[] photos = empty(form.get("pics")) ? new String[0] : form.get("pics").split(",");
                if (photos.length > 9) return BackendServer.fail("最多九张图片");
                String id = server.nextId("blogs", "id");
                JSONArray pics = new JSONArray();
                for (int i = 0; i < photos.length; i++) {
                    String name = "blog-" + id + "-" + i + ".jpg";
                    server.uploads.put(name, Base64.getDecoder().decode(photos[i]));
                    pics.put(name);
                }
                server.table("blogs").put(new JSONObject().put("id", id).put("user_id", form.get("uid")).put("category", form.get("category"))
                        .put("title", value(form.get("title"))).put("content", value(form.get("content"))).put("time", now("yyyy-MM-dd HH:mm"))
                        .put("thumbup", "0").put("liked_by", new JSONArray()).put("top", "0").put("best", "0").put("pics", pics));
                return BackendServer.ok().put("id", id);
            }
        });

        server.on("deleteBlog", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                JSONObject blog = server.find("blogs", "id", form.get("bid"));
                if (blog == null) return BackendServer.fail("帖子不存在");
                if (!blog.optString("user_id").equals(form.get("uid"))) return BackendServer.fail("只能删除自己的帖子");
                remove("blogs", blog);
                return BackendServer.ok();
            }
        });

        server.on("getComments", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                List<JSONObject> found = new ArrayList<>();
                JSONArray rows = server.table("comments");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject c = rows.getJSONObject(i);
                    if (c.optString("type").equals(form.get("type")) && c.optString("level").equals(form.get("level")) && c.optString("father").equals(form.get("father"))) {
                        found.add(c);
                    }
                }
                final String sort = value(form.get("sortway"));
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        if (sort.equals("thumb_desc") && a.optInt("thumbup") != b.optInt("thumbup")) return b.optInt("thumbup") - a.optInt("thumbup");
                        int byId = Long.compare(a.optLong("id"), b.optLong("id"));
                        return sort.equals("time_asc") ? byId : -byId;
                    }
                });
                String uid = form.get("uid");
                JSONArray data = new JSONArray();
                for (JSONObject c : page(found, form)) {
                    JSONObject comment = author(c.optString("user_id"), uid);
                    for (String key : new String[]{"id", "user_id", "content", "content_type", "time"}) comment.put(key, c.optString(key));
                    comment.put("thumbup", String.valueOf(c.optInt("thumbup")));
                    comment.put("is_thumbup", contains(c.optJSONArray("liked_by"), uid));
                    comment.put("sub_comments", String.valueOf(count(server, c.optString("type"), "2", c.optString("id"))));
                    JSONObject replied = user(c.optString("r_user"));
                    comment.put("r_user", replied == null ? "" : replied.optString("nickname"));
                    data.put(comment);
                }
                return BackendServer.ok().put("data", data);
            }
        });

        server.on("addComment", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                if (user(form.get("uid")) == null) return BackendServer.fail("请先登录");
                if (empty(form.get("c")) || form.get("c").trim().isEmpty()) return BackendServer.fail("评论内容不能为空");
                if (empty(form.get("father"))) return BackendServer.fail("评论对象不存在");
                String id = server.nextId("comments", "id");
                server.table("comments").put(new JSONObject().put("id", id).put("type", value(form.get("type"))).put("level", value(form.get("level")))
                        .put("father", form.get("father")).put("user_id", form.get("uid")).put("content", form.get("c"))
                        .put("content_type", value(form.get("c_type"))).put("r_user", value(form.get("r_user"))).put("time", now("yyyy-MM-dd HH:mm"))
                        .put("thumbup", "0").put("liked_by", new JSONArray()));
                return BackendServer.ok().put("id", id);
            }
        });

        server.on("thumbUpComment", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                String uid = form.get("uid");
                if (user(uid) == null) return BackendServer.fail("请先登录");
                JSONObject c = server.find("comments", "id", form.get("comment_id"));
                if (c == null) return BackendServer.fail("评论不存在");
                if (!c.has("liked_by")) c.put("liked_by", new JSONArray());
                JSONArray likedBy = c.getJSONArray("liked_by");
                boolean liked = contains(likedBy, uid);
                if ("1".equals(form.get("thumb_up")) && !liked) likedBy.put(uid);
                if (!"1".equals(form.get("thumb_up")) && liked) {
                    for (int i = 0; i < likedBy.length(); i++) if (likedBy.getString(i).equals(uid)) likedBy.remove(i);
                }
                c.put("thumbup", String.valueOf(likedBy.length()));
                return BackendServer.ok().put("thumbup", c.getString("thumbup"));
            }
        });

        server.on("deleteComment", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                JSONObject c = server.find("comments", "id", form.get("cid"));
                if (c == null) return BackendServer.fail("评论不存在");
                if (!c.optString("user_id").equals(form.get("uid"))) return BackendServer.fail("只能删除自己的评论");
                remove("comments", c);
                return BackendServer.ok();
            }
        });

        server.on("followUser", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                String uid = form.get("uid"), target = form.get("following_id");
                if (user(uid) == null) return BackendServer.fail("请先登录");
                if (user(target) == null) return BackendServer.fail("用户不存在");
                JSONObject follow = follow(uid, target);
                if ("1".equals(form.get("is_follow")) && follow == null) {
                    server.table("follows").put(new JSONObject().put("uid", uid).put("following_id", target));
                } else if (!"1".equals(form.get("is_follow")) && follow != null) {
                    remove("follows", follow);
                }
                return BackendServer.ok();
            }
        });

        // The caller sends the followed user as uid and itself as f.
        server.on("checkIsFollowing", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                return BackendServer.ok().put("isF", follow(form.get("f"), form.get("uid")) == null ? "0" : "1");
            }
        });

        server.on("checkSignInState", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                String date = empty(form.get("date")) ? now("yyyy-MM-dd") : form.get("date");
                return BackendServer.ok().put("isSign", signIn(form.get("uid"), form.get("blog_category"), date) == null ? "0" : "1");
            }
        });

        server.on("signIn", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                String uid = form.get("uid"), category = form.get("blog_category"), today = now("yyyy-MM-dd");
                if (user(uid) == null) return BackendServer.fail("请先登录");
                if (server.find("blog_categories", "code", category) == null) return BackendServer.fail("分类不存在");
                if (signIn(uid, category, today) != null) return BackendServer.fail("今天已签到");
                server.table("sign_ins").put(new JSONObject().put("uid", uid).put("blog_category", category).put("date", today));
                return BackendServer.ok();
            }
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static boolean contains(JSONArray list, String value) throws Exception {
        if (list == null || empty(value)) return false;
        for (int i = 0; i < list.length(); i++) if (list.getString(i).equals(value)) return true;
        return false;
    }

    private JSONObject user(String uid) throws Exception {
        return empty(uid) ? null : server.find("users", "uid", uid);
    }

    /** The author fields every post and comment row carries, seen by the asking user. */
    private JSONObject author(String authorId, String uid) throws Exception {
        JSONObject author = user(authorId);
        return new JSONObject().put("nickname", author == null ? "" : author.optString("nickname"))
                .put("avatar", author == null ? "" : author.optString("avatar")).put("is_me", authorId.equals(uid) ? "1" : "0");
    }

    private String parentOf(String code) throws Exception {
        JSONObject category = server.find("blog_categories", "code", code);
        return category == null ? "" : category.optString("f");
    }

    /** "1" for a category that lists the posts of every category. */
    private String all(String code) throws Exception {
        JSONObject category = server.find("blog_categories", "code", code);
        return category == null ? "" : category.optString("all");
    }

    /** The comments of one type and level under one father. */
    static int count(BackendServer server, String type, String level, String father) throws Exception {
        int n = 0;
        JSONArray rows = server.table("comments");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject c = rows.getJSONObject(i);
            if (c.optString("type").equals(type) && c.optString("level").equals(level) && c.optString("father").equals(father)) n++;
        }
        return n;
    }

    /** A post's photos as the app reads them, each at its address on this server. */
    static JSONArray pics(BackendServer server, JSONObject blog) throws Exception {
        JSONArray pics = new JSONArray();
        JSONArray names = blog.optJSONArray("pics");
        for (int i = 0; names != null && i < names.length(); i++) {
            String url = server.base + "/files/" + names.getString(i);
            pics.put(new JSONObject().put("thumb", url).put("ori", url));
        }
        return pics;
    }

    private JSONObject follow(String uid, String target) throws Exception {
        JSONArray rows = server.table("follows");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("uid").equals(uid) && row.optString("following_id").equals(target)) return row;
        }
        return null;
    }

    private JSONObject signIn(String uid, String category, String date) throws Exception {
        JSONArray rows = server.table("sign_ins");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("uid").equals(uid) && row.optString("blog_category").equals(category) && row.optString("date").equals(date)) return row;
        }
        return null;
    }

    private void remove(String table, JSONObject row) throws Exception {
        JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) if (rows.get(i) == row) rows.remove(i);
    }

    /** The rows of the requested page (1-based `page`, `size` rows each). */
    private static List<JSONObject> page(List<JSONObject> rows, Map<String, String> form) {
        int size = empty(form.get("size")) ? rows.size() : Integer.parseInt(form.get("size"));
        int from = (empty(form.get("page")) ? 0 : Integer.parseInt(form.get("page")) - 1) * size;
        return from >= rows.size() ? new ArrayList<JSONObject>() : rows.subList(from, Math.min(rows.size(), from + size));
    }
}
