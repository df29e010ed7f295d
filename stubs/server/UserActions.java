/*
 * Part of the backend replacement (see BackendServer): users, sign-in and profile.
 */
package server;

import java.util.Map;

import org.json.JSONObject;

class UserActions {

    private static final String[] PROFILE = {"coin", "nickname", "ic", "avatar", "ic_revise", "cellphone", "inviter"};

    private final BackendServer server;

    UserActions(final BackendServer server) {
        this.server = server;
        server.on("getUserInfo", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                JSONObject user = server.find("users", "uid", form.get("uid"));
                return user == null ? BackendServer.fail("用户不存在") : profile(user);
            }
        });
        server.on("phoneLogin", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                String phone = form.get("cellphone");
                if (phone == null || !phone.matches("1\\d{10}")) return BackendServer.fail("手机号格式不正确");
                JSONObject user = server.find("users", "cellphone", phone);
                if (user == null) {
                    String uid = server.nextId("users", "uid");
                    user = new JSONObject().put("uid", uid).put("cellphone", phone).put("nickname", "用户" + phone.substring(7))
                            .put("coin", "0").put("ic", "IC" + uid).put("avatar", "").put("ic_revise", "0").put("inviter", "");
                    server.table("users").put(user);
                }
                return profile(user);
            }
        });
        server.on("setUserInfo", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                JSONObject user = server.find("users", "uid", form.get("uid"));
                if (user == null) return BackendServer.fail("用户不存在");
                String ic = form.get("ic");
                if (ic != null && (ic.isEmpty() || ic.length() > 10)) return BackendServer.fail("邀请码应为1到10个字符");
                if (ic != null && server.find("users", "ic", ic) != null && server.find("users", "ic", ic) != user) return BackendServer.fail("邀请码已被使用");
                for (String key : PROFILE) {
                    if (form.containsKey(key) && !key.equals("coin") && !key.equals("cellphone")) user.put(key, form.get(key));
                }
                return profile(user);
            }
        });
    }

    /** The profile fields getUserInfo returns, at the top level of the reply. */
    JSONObject profile(JSONObject user) throws Exception {
        JSONObject reply = BackendServer.ok().put("uid", user.getString("uid"));
        for (String key : PROFILE) reply.put(key, user.optString(key));
        return reply;
    }
}
