// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: asynchronous HTTP over HttpURLConnection, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final int TIMEOUT_MILLIS = 15 * 1000;
    private static ExecutorService executor;
    private static Handler mainHandler;

    public HttpUtils() {
    }

    /**
     * Sends the request on a background thread. onStart runs first, then onSuccess (2xx) or onFailure (other status
     * or transport error), all on the main thread. POST sends params as a form-encoded UTF-8 body; GET appends them to
     * the URL. The JVM's proxy settings (http.proxyHost) apply as usual.
     */
    public void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        if (callBack == null) { // sent all the same (lbsupdate passes none); the answer is dropped
            send(method, url, params, new RequestCallBack<String>() {
                public void onSuccess(ResponseInfo<String> responseInfo) {
                }

                public void onFailure(HttpException error, String msg) {
                }
            });
            return;
        }
        String form = params == null ? "" : params.toFormString();
        final String requestUrl = method == HttpRequest.HttpMethod.GET && form.length() > 0
                ? url + (url.contains("?") ? "&" : "?") + form : url;
        final String body = method == HttpRequest.HttpMethod.POST ? form : null;
        callBack.setRequestUrl(requestUrl);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        executor().execute(new Runnable() {
            @Override
            public void run() {
                request(method, requestUrl, body, callBack);
            }
        });
    }

    private static void request(HttpRequest.HttpMethod method, String url, String body, final RequestCallBack<String> callBack) {
        HttpURLConnection connection = null;
        try {
            // Requests go through HttpURLConnection here, whereas xUtils sends them through Apache
            // HttpClient.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method.name());
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            final int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                String message = connection.getResponseMessage();
                fail(callBack, new HttpException(code, message), message == null ? "HTTP " + code : message);
                return;
            }
            final byte[] data = readAll(connection.getInputStream());
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Progress is reported once, after the whole body is read, with its length as
                    // both total and current. xUtils calls onLoading repeatedly as the data
                    // arrives.
                    callBack.onLoading(data.length, data.length, false);
                    callBack.onSuccess(new ResponseInfo<String>(new String(data, StandardCharsets.UTF_8), code));
                }
            });
        } catch (Exception e) {
            fail(callBack, new HttpException(e), e.getMessage() == null ? e.toString() : e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void fail(final RequestCallBack<String> callBack, final HttpException error, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }

    /** Runs at once when already on the main thread, otherwise posts to it (in order, so onStart comes first). */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "xutils-http");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }
}
