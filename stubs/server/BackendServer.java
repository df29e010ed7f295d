/*
 * Replacement for the app's backend, which can't be had here: a small HTTP server on this machine's loopback
 * that answers the form requests NetHelper posts (`a` = action) in the JSON the app parses (`err`, `msg`,
 * the echoed `requestId`, payload). State lives in memory, seeded from seed.json beside this file.
 * Each area of the app registers its actions in the constructor.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {

    /** One backend action: the request's form fields in, the reply out. */
    public interface Action {
        JSONObject run(Map<String, String> form) throws Exception;
    }

    /** The in-memory state: the seed file's arrays by name, changed by the actions. */
    public final JSONObject state;
    private final Map<String, Action> actions = new HashMap<>();
    private HttpServer http;
    /** Uploaded files by name, served under /files/ like the files beside this class. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** This server's address once started (http://127.0.0.1:port); files beside this class are under /files/. */
    public String base;

    public BackendServer() {
        try {
            state = new JSONObject(read(BackendServer.class.getResourceAsStream("seed.json")));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        new UserActions(this);
        new PostLikeActions(this);
        new HomeActions(this);
        new PersonalActions(this);
        new CommunityActions(this);
        new TrainingActions(this);
    }

    public void on(String action, Action handler) {
        actions.put(action, handler);
    }

    /** Starts on a free loopback port and returns the API address to put in AppConfig.API_URL. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(exchange).toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/files/".length());
                InputStream in = uploads.containsKey(name) ? new ByteArrayInputStream(uploads.get(name)) : BackendServer.class.getResourceAsStream("files/" + name);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                    in.close();
                }
                exchange.sendResponseHeaders(in == null ? 404 : 200, in == null ? -1 : buf.size());
                if (in != null) exchange.getResponseBody().write(buf.toByteArray());
                exchange.close();
            }
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base + "/api";
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private synchronized JSONObject answer(HttpExchange exchange) {
        Map<String, String> form = new HashMap<>();
        JSONObject reply;
        try {
            String query = read(exchange.getRequestBody());
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            Action action = actions.get(form.get("a"));
            reply = action == null ? fail("unknown action " + form.get("a")) : action.run(form);
        } catch (Exception e) {
            reply = fail(String.valueOf(e.getMessage()));
        }
        try {
            reply.put("requestId", form.get("requestId"));
        } catch (Exception ignored) {
        }
        return reply;
    }

    public static JSONObject ok() throws Exception {
        return new JSONObject().put("err", 0).put("msg", "ok");
    }

    public static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("err", 1).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds the rows of a seed data file beside this class to the tables of the same names. */
    public void seed(String file) {
        try {
            JSONObject seed = new JSONObject(read(BackendServer.class.getResourceAsStream(file)));
            for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) table(name).put(rows.get(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException(file, e);
        }
    }

    /** The seed array of that name (created empty when the seed has none). */
    public JSONArray table(String name) throws Exception {
        if (!state.has(name)) state.put(name, new JSONArray());
        return state.getJSONArray(name);
    }

    /** The first row of a table whose field equals the value, or null. */
    public JSONObject find(String table, String field, String value) throws Exception {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    /** The next free numeric id of a table. */
    public String nextId(String table, String field) throws Exception {
        JSONArray rows = table(table);
        long max = 0;
        for (int i = 0; i < rows.length(); i++) max = Math.max(max, rows.getJSONObject(i).optLong(field));
        return String.valueOf(max + 1);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        in.close();
        return buf.toString("UTF-8");
    }
}
