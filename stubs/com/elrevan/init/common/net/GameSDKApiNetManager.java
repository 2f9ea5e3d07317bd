// Stand-in for the ElrevanSDK's HTTP client: a real POST of the parameters as JSON, off the main
// thread; the reply {code, message, data} is handed to the listener on the main thread, with data
// converted to the class given. A failure goes to onError.
package com.elrevan.init.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSJsonParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class GameSDKApiNetManager {
    private static final GameSDKApiNetManager instance = new GameSDKApiNetManager();
    private static final AtomicInteger pending = new AtomicInteger();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GameSDKApiNetManager getInstance() {
        return instance;
    }

    /** Requests sent whose answer has not yet been handed to the main thread. */
    public static int pendingRequests() {
        return pending.get();
    }

    public void requestPost(Context context, String path, boolean hideLoading, Class<?> cls,
                            Map<String, ?> params, SubscriberListener listener) {
        requestPost(context, HttpCode.wsBaseHttp, path, hideLoading, cls, params, listener);
    }

    public void requestPost(Context context, boolean hideLoading, String path, Class<?> cls,
                            Map<String, ?> params, SubscriberListener listener) {
        requestPost(context, HttpCode.wsBaseHttp, path, hideLoading, cls, params, listener);
    }

    @SuppressWarnings("unchecked")
    public void requestPost(Context context, final String base, final String path, boolean hideLoading,
                            final Class<?> cls, final Map<String, ?> params, final SubscriberListener listener) {
        pending.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = parse(post(base + path, WSJsonParser.GSON.toJson(params)), cls);
                } catch (Throwable e) {
                    result = e;
                }
                final Object answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pending.decrementAndGet();
                        if (answer instanceof Throwable) {
                            listener.onError((Throwable) answer);
                        } else {
                            listener.onNext(answer);
                        }
                    }
                });
            }
        });
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode() + " from " + url);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static GameSDKBaseResponse<Object> parse(String text, Class<?> cls) {
        JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
        JsonElement data = reply.get("data");
        Object value = null;
        if (data != null && !data.isJsonNull()) {
            value = cls == String.class && !data.isJsonPrimitive() ? data.toString() : WSJsonParser.GSON.fromJson(data, cls);
        }
        JsonElement message = reply.get("message");
        return new GameSDKBaseResponse<Object>(reply.get("code").getAsInt(),
                message == null || message.isJsonNull() ? null : message.getAsString(), value);
    }
}
