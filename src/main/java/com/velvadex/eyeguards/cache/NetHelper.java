/*
 * Posts form requests to the backend on a new thread and hands each reply to one listener on the
 * main thread. send copies the caller's params into a sorted map. post adds device, time and sign
 * fields, writes the map URL-encoded, and returns the reply as JSON text, or null on any failure.
 * deliver then posts that string to the main looper. With fetchCached, a stored reply for the same
 * params is delivered before the network one, so the listener can be called twice for one request.
 */
package com.velvadex.eyeguards.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvadex.eyeguards.cache2.CacheManager;
import com.velvadex.eyeguards.constants.AppConfig;
import com.velvadex.eyeguards.crypto.SignUtil;
import com.velvadex.eyeguards.d.keyboard.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 网络请求：表单 POST 到后台，应答在主线程交给 ResultListener；网络失败时应答为 null
 */
public class NetHelper {

    public interface ResultListener {
        void onResult(String json);
    }

    /**
     * A single handler shared by every instance, so onResult always runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final ResultListener listener;

    public NetHelper(Context context, ResultListener listener) {
        // Only the application context is kept, for the device id and cache lookups.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Network only.
     */
    public void fetch(HashMap<String, String> params) {
        send(params, false);
    }

    /**
     * A stored reply to the same request answers first, then the network's.
     */
    public void fetchCached(HashMap<String, String> params) {
        send(params, true);
    }

    private void send(final HashMap<String, String> params, final boolean cached) {
        // The TreeMap sorts the keys, so equal params give the same cache key whatever order the
        // caller used. For example, uid=7 and a=x added in either order both give "{a=x, uid=7}".
        // The key is taken before post adds device, time and sign, so the changing timestamp never
        // splits the cache.
        final Map<String, String> form = new TreeMap<>(params);
        final String cacheKey = form.toString();
        new Thread() {
            @Override
            public void run() {
                CacheManager cache = cached ? CacheManager.getInstance(context) : null;
                if (cache != null) {
                    String stored = cache.get(cacheKey);
                    if (stored != null) {
                        deliver(stored);
                    }
                }
                String reply = post(form);
                // Only a successful reply replaces the stored one. On failure the listener still
                // gets null, after any cached reply.
                if (cache != null && reply != null) {
                    cache.put(cacheKey, reply);
                }
                deliver(reply);
            }
        }.start();
    }

    private void deliver(final String reply) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(reply);
            }
        });
    }

    private String post(Map<String, String> params) {
        String device = DeviceUtils.getDeviceIdentity(context);
        // The time is sent in Unix seconds, e.g. 1000000000000 ms becomes "1000000000".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String requestId = params.get("requestId");
        params.put("device", device);
        params.put("time", time);
        // The signature covers only device, time and requestId, with an empty string when the
        // caller gave no requestId; the other params are not part of it.
        params.put("sign", SignUtil.sign(device, time, requestId == null ? "" : requestId));
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(AppConfig.API_URL).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as failure and delivers null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            in.close();
            JSONObject json = new JSONObject(buf.toString("UTF-8"));
            // A reply without its own requestId gets the caller's, so listeners such as
            // VideoActivity can match replies by it. A requestId sent by the server is kept.
            if (!json.has("requestId") && requestId != null) {
                json.put("requestId", requestId);
            }
            return json.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
