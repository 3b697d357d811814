/*
 * Sends the parameters as a form-encoded POST on an OkHttp client with 15-second connect and read
 * timeouts, and runs the call asynchronously. Each outcome that is passed on goes through deliver,
 * which posts it to the main looper so the callback runs on the main thread. A non-null body means
 * success and null means failure, so a successful empty answer still reaches onResponse as an
 * empty string.
 */
package com.ralsalia.newsflow.independent.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts form parameters and hands the answer text back on the main thread.
 */
public class NetClient {

    /**
     * Each NetClient builds its own client, so only this instance's calls share its connection
     * pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The returned call can be cancelled; a failed call ends in onFailure.
     */
    public Call requestString(String url, RequestStringParams params, final StringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // The parameters are sent in the order they were put, because the backing map is a
        // LinkedHashMap.
        for (Map.Entry<String, String> e : params.values.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Call call = client.newCall(new Request.Builder().url(url).post(form.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call's owner has gone; it is told nothing.
                if (!call.isCanceled()) deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // A non-2xx status gives null, so HTTP errors reach onFailure just like
                    // network errors. string() reads the whole answer into memory.
                    body = response.isSuccessful() ? response.body().string() : null;
                } catch (IOException e) {
                    // A read that fails after cancel is dropped without a callback, as in
                    // onFailure. Any other read error becomes a failure.
                    if (call.isCanceled()) return;
                    body = null;
                } finally {
                    // Closing in finally releases the connection whether the read succeeded or
                    // threw.
                    response.close();
                }
                deliver(callback, body);
            }
        });
        return call;
    }

    private void deliver(final StringCallback callback, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (body == null) {
                    callback.onFailure();
                } else {
                    callback.onResponse(body);
                }
            }
        });
    }

    public static class RequestStringParams {
        private final Map<String, String> values = new LinkedHashMap<>();

        public void put(String key, String value) {
            values.put(key, value);
        }
    }

    public interface StringCallback {
        void onResponse(String s);

        void onFailure();
    }
}
