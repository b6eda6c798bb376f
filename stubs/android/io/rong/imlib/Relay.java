// Part of the RongCloud IM 1.x stand-in: the HTTP calls to the chat relay of the backend stand-in (/work/RELAY.md), reached through the JVM proxy setting.
package io.rong.imlib;

import com.sea_monster.core.resource.ResourceManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

final class Relay {
    static final String HOST = "http://n1.relay.example";

    interface Progress {
        void onProgress(int percent);
    }

    private Relay() {
    }

    static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET path?name=value&...; the answer's JSON, whatever its code. */
    static JSONObject get(String path, String... query) throws IOException, JSONException {
        return request("GET", path + "?" + form(query), null, null, null);
    }

    /** POST of a form (name, value, name, value, ...). */
    static JSONObject post(String path, String... form) throws IOException, JSONException {
        return request("POST", path, form(form).getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded; charset=UTF-8", null);
    }

    /** POST /relay/upload with the raw bytes; progress goes from 0 to 100 as they are written. */
    static JSONObject upload(byte[] data, Progress progress) throws IOException, JSONException {
        return request("POST", "/relay/upload", data, "application/octet-stream", progress);
    }

    private static String form(String... pairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(enc(pairs[i])).append('=').append(enc(pairs[i + 1]));
        }
        return sb.toString();
    }

    private static JSONObject request(String method, String path, byte[] body, String type, Progress progress)
            throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                int off = 0;
                do {
                    int n = Math.min(16 * 1024, body.length - off);
                    out.write(body, off, n);
                    off += n;
                    if (progress != null) {
                        progress.onProgress(body.length == 0 ? 100 : (int) (off * 100L / body.length));
                    }
                } while (off < body.length);
                out.close();
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                throw new IOException("relay " + path + ": HTTP " + status);
            }
            return new JSONObject(new String(ResourceManager.readBytes(conn.getInputStream()), StandardCharsets.UTF_8));
        } finally {
            conn.disconnect();
        }
    }
}
