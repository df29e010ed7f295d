/*
 * Part of the backend replacement (see BackendServer): the personal center. The plant's items ("products":
 * could_use when the user is among its "users"), inviters, coin packages and recharge orders (coins are
 * credited only when the app reports a paid result for a known, unpaid order of that user, once; a record is a
 * paid order), the user's own posts and collected posts ("blogs", "collections"). Seeded from seed-personal.json.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PersonalActions {

    private final BackendServer server;

    PersonalActions(final BackendServer server) {
        this.server = server;
        server.seed("seed-personal.json");
        server.on("getProducts", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                JSONArray data = new JSONArray();
                JSONArray products = server.table("products");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    data.put(new JSONObject().put("id", product.getString("id")).put("name", product.getString("name"))
                            .put("price", product.getString("price")).put("avatar", product.getString("avatar"))
                            .put("could_use", CommunityActions.contains(product.getJSONArray("users"), form.get("uid"))));
                }
                return BackendServer.ok().put("data", data);
            }
        });
        server.on("setInviter", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                JSONObject user = server.find("users", "uid", form.get("uid"));
                if (user == null) return BackendServer.fail("用户不存在");
                if (!user.optString("inviter").isEmpty()) return BackendServer.fail("已经填写过邀请人");
                JSONObject inviter = server.find("users", "ic", String.valueOf(form.get("ic")));
                if (inviter == null || inviter == user) return BackendServer.fail("邀请码无效");
                user.put("inviter", inviter.getString("ic"));
                return BackendServer.ok();
            }
        });
        server.on("getCoinPackages", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                return BackendServer.ok().put("data", server.table("packages"));
            }
        });
        server.on("recharge", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                if (server.find("users", "uid", form.get("uid")) == null) return BackendServer.fail("请先登录");
                JSONObject pack = server.find("packages", "coin", String.valueOf(form.get("coin")));
                if (pack == null) return BackendServer.fail("没有这个充值套餐");
                String id = server.nextId("orders", "id");
                server.table("orders").put(new JSONObject().put("id", id).put("uid", form.get("uid")).put("des", pack.getString("des"))
                        .put("coin", pack.getString("coin")).put("cur", pack.getString("cur")).put("paid", false).put("t", ""));
                String orderInfo = "out_trade_no=" + id + "&total_amount=" + pack.getString("cur") + "&subject=" + pack.getString("des");
                return BackendServer.ok().put("order_id", id).put("data", orderInfo);
            }
        });
        server.on("confirmRecharge", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                JSONObject order = server.find("orders", "id", String.valueOf(form.get("order_id")));
                if (order == null || !order.getString("uid").equals(form.get("uid")) || order.getBoolean("paid")) {
                    return BackendServer.fail("订单无效");
                }
                JSONObject user = server.find("users", "uid", order.getString("uid"));
                order.put("paid", true).put("t", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                user.put("coin", String.valueOf(Integer.parseInt(user.getString("coin")) + Integer.parseInt(order.getString("coin"))));
                return BackendServer.ok().put("coin", user.getString("coin"));
            }
        });
        server.on("getRechargeRecords", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                JSONArray data = new JSONArray();
                JSONArray orders = server.table("orders");
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    if (order.getBoolean("paid") && order.getString("uid").equals(form.get("uid"))) data.put(order);
                }
                return BackendServer.ok().put("data", data);
            }
        });
        server.on("getMyBlogs", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                return posts(form.get("uid"), false);
            }
        });
        server.on("getCollections", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                return posts(form.get("uid"), true);
            }
        });
    }

    /** The user's own posts, or the posts the user collected, in the fields JsonParser.parsePosts reads. */
    private JSONObject posts(String uid, boolean collected) throws Exception {
        if (server.find("users", "uid", uid) == null) return BackendServer.fail("请先登录");
        JSONArray data = new JSONArray();
        JSONArray blogs = server.table("blogs");
        for (int i = 0; i < blogs.length(); i++) {
            JSONObject blog = blogs.getJSONObject(i);
            boolean mine = blog.optString("user_id").equals(uid);
            if (collected ? !collectedBy(uid, blog.getString("id")) : !mine) continue;
            JSONObject user = server.find("users", "uid", blog.optString("user_id"));
            data.put(new JSONObject().put("id", blog.getString("id")).put("user_id", blog.optString("user_id"))
                    .put("nickname", user == null ? blog.optString("nickname") : user.optString("nickname")).put("avatar", user == null ? "" : user.optString("avatar"))
                    .put("title", blog.optString("title")).put("content", blog.optString("content")).put("time", blog.optString("time"))
                    .put("thumbup", blog.optString("thumbup", "0")).put("is_thumbup", CommunityActions.contains(blog.optJSONArray("liked_by"), uid))
                    .put("comments_cou", String.valueOf(CommunityActions.count(server, "2", "1", blog.getString("id")))).put("is_me", mine ? "1" : "0")
                    .put("pics", CommunityActions.pics(server, blog)));
        }
        return BackendServer.ok().put("data", data);
    }

    private boolean collectedBy(String uid, String blogId) throws Exception {
        JSONArray rows = server.table("collections");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("uid").equals(uid) && row.getString("blog_id").equals(blogId)) return true;
        }
        return false;
    }
}
