/*
 * Part of the backend replacement (see BackendServer): the home tab's actions. getWeather answers from the
 * weather table in seed-home.json by city name, with the icon served from files/ beside this class;
 * addMyTraining adds a training of the catalogue (TrainingActions' "trainings") to a user's "my_training".
 */
package server;

import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActions {

    public HomeActions(final BackendServer server) {
        try {
            JSONObject seed = new JSONObject(new Scanner(HomeActions.class.getResourceAsStream("seed-home.json"), "UTF-8").useDelimiter("\\A").next());
            for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String name = names.next();
                server.state.put(name, seed.getJSONArray(name));
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed-home.json", e);
        }

        server.on("getWeather", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                String city = form.get("cityname");
                if (city == null || city.isEmpty()) return BackendServer.fail("cityname missing");
                JSONObject row = server.find("weather", "city", city);
                if (row == null) return BackendServer.fail("no weather for " + city);
                JSONObject data = new JSONObject(row.toString());
                data.remove("city");
                data.put("icon", server.base + "/files/" + row.getString("icon"));
                return BackendServer.ok().put("data", data);
            }
        });
        server.on("addMyTraining", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                String uid = form.get("uid");
                String id = form.get("t_id");
                if (server.find("users", "uid", uid) == null) return BackendServer.fail("请先登录");
                if (server.find("trainings", "id", id) == null) return BackendServer.fail("课程不存在");
                JSONArray mine = server.table("my_training");
                for (int i = 0; i < mine.length(); i++) {
                    JSONObject row = mine.getJSONObject(i);
                    if (row.getString("uid").equals(uid) && row.getString("t_id").equals(id)) return BackendServer.fail("已在我的训练中");
                }
                mine.put(new JSONObject().put("uid", uid).put("t_id", id));
                return BackendServer.ok();
            }
        });
    }
}
