/*
 * Part of the backend replacement (see BackendServer): likes on community posts ("blogs" table rows
 * {id, thumbup, liked_by: [uid...]}).
 */
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PostLikeActions {

    PostLikeActions(final BackendServer server) {
        server.on("thumbUpBlog", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                String uid = form.get("uid");
                if (server.find("users", "uid", uid) == null) return BackendServer.fail("请先登录");
                JSONObject blog = server.find("blogs", "id", form.get("blog_id"));
                if (blog == null) return BackendServer.fail("帖子不存在");
                if (!blog.has("liked_by")) blog.put("liked_by", new JSONArray());
                JSONArray likedBy = blog.getJSONArray("liked_by");
                int at = -1;
                for (int i = 0; i < likedBy.length(); i++) if (likedBy.getString(i).equals(uid)) at = i;
                boolean like = "1".equals(form.get("thumb_up"));
                if (like && at < 0) likedBy.put(uid);
                if (!like && at >= 0) likedBy.remove(at);
                int count = blog.optInt("thumbup") + (like && at < 0 ? 1 : 0) - (!like && at >= 0 ? 1 : 0);
                blog.put("thumbup", String.valueOf(count));
                return BackendServer.ok().put("thumbup", blog.getString("thumbup"));
            }
        });
    }
}
