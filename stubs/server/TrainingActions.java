/*
 * Part of the backend replacement (see BackendServer): the training catalogue (categories, trainings, groups),
 * a user's trainings and purchases, and the video cloud key pair handed out to play or download a training.
 * Seeded from seed-training.json; a training's o_id is a video of the video-cloud replacement's catalogue.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class TrainingActions {

    private static final String[] FIELDS = {"id", "subject", "body", "o_id", "cover_url", "c_times", "category", "price", "r_price"};

    private final BackendServer server;

    TrainingActions(final BackendServer server) {
        this.server = server;
        try {
            InputStream in = TrainingActions.class.getResourceAsStream("seed-training.json");
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            in.close();
            JSONObject seed = new JSONObject(buf.toString("UTF-8"));
            for (Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                String key = keys.next();
                server.state.put(key, seed.get(key));
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed-training.json", e);
        }
        server.on("getTrainingCategory", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                JSONArray data = new JSONArray();
                for (JSONObject category : rows("training_categories")) {
                    if (category.getString("father_id").equals(form.get("father_id"))) {
                        data.put(new JSONObject().put("id", category.getString("id")).put("name", category.getString("name")));
                    }
                }
                return BackendServer.ok().put("data", data);
            }
        });
        server.on("getTrainingByCategory", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                List<String> categories = new ArrayList<>();
                categories.add(form.get("category_id"));
                // contain_sub=1: the sub-categories (at any depth) count too
                for (int i = 0; "1".equals(form.get("contain_sub")) && i < categories.size(); i++) {
                    for (JSONObject category : rows("training_categories")) {
                        if (category.getString("father_id").equals(categories.get(i))) categories.add(category.getString("id"));
                    }
                }
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject training : rows("trainings")) {
                    if (categories.contains(training.getString("category"))) found.add(training);
                }
                return BackendServer.ok().put("category_id", form.get("category_id")).put("data", page(found, form));
            }
        });
        server.on("getGroupTraining", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject training : rows("trainings")) {
                    String category = form.get("category");
                    if (training.getJSONArray("groups").toString().contains("\"" + form.get("group") + "\"")
                            && (category == null || category.isEmpty() || category.equals(training.getString("category")))) {
                        found.add(training);
                    }
                }
                // one section per category: {key: category name, gdata: [trainings]}
                Map<String, JSONArray> sections = new LinkedHashMap<>();
                JSONArray rows = page(found, form);
                for (int i = 0; i < rows.length(); i++) {
                    String name = server.find("training_categories", "id", rows.getJSONObject(i).getString("category")).getString("name");
                    if (!sections.containsKey(name)) sections.put(name, new JSONArray());
                    sections.get(name).put(rows.getJSONObject(i));
                }
                JSONArray data = new JSONArray();
                for (Map.Entry<String, JSONArray> section : sections.entrySet()) {
                    data.put(new JSONObject().put("key", section.getKey()).put("gdata", section.getValue()));
                }
                return BackendServer.ok().put("data", data);
            }
        });
        server.on("getMyTraining", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                if (server.find("users", "uid", form.get("uid")) == null) return BackendServer.fail("请先登录");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject mine : rows("my_training")) {
                    if (mine.getString("uid").equals(form.get("uid"))) found.add(server.find("trainings", "id", mine.getString("t_id")));
                }
                return BackendServer.ok().put("data", page(found, form));
            }
        });
        server.on("downloadTraining", new BackendServer.Action() {
            @Override
            public JSONObject run(Map<String, String> form) throws Exception {
                JSONObject training = server.find("trainings", "id", form.get("t_id"));
                if (training == null) return BackendServer.fail("课程不存在");
                if (!couldPlay(training, form.get("uid"))) return BackendServer.fail("付费课程，购买后才能观看和下载");
                JSONObject keys = server.state.getJSONObject("video_cloud");
                return BackendServer.ok().put("app_id", keys.getString("app_id")).put("app_secret", keys.getString("app_secret"))
                        .put("app_play_key", keys.getString("app_play_key"));
            }
        });
    }

    private List<JSONObject> rows(String table) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = server.table(table);
        for (int i = 0; i < array.length(); i++) rows.add(array.getJSONObject(i));
        return rows;
    }

    /** A free training plays for anyone; a paid one only for a user who bought it. */
    private boolean couldPlay(JSONObject training, String uid) throws Exception {
        if (Double.parseDouble(training.optString("price", "0")) <= 0) return true;
        for (JSONObject purchase : rows("purchases")) {
            if (purchase.getString("uid").equals(uid) && purchase.getString("t_id").equals(training.getString("id"))) return true;
        }
        return false;
    }

    /** One page (page from 1, size rows) of the trainings as the app lists them, could_play for the asking user. */
    private JSONArray page(List<JSONObject> trainings, Map<String, String> form) throws Exception {
        int size = Integer.parseInt(form.get("size"));
        int from = (Integer.parseInt(form.get("page")) - 1) * size;
        JSONArray data = new JSONArray();
        for (int i = from; i < trainings.size() && i < from + size; i++) {
            JSONObject training = trainings.get(i);
            JSONObject row = new JSONObject();
            for (String field : FIELDS) row.put(field, training.getString(field));
            row.put("new_category", training.getString("category"));
            row.put("could_play", couldPlay(training, form.get("uid")) ? "1" : "0");
            data.put(row);
        }
        return data;
    }
}
