package com.zalvilor.android.browser.stat.tlog;

import com.google.gson.Gson;
import com.zalvilor.android.browser.stat.LogMessage;
import com.zalvilor.android.browser.util.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Sends one batch of log messages as a JSON array to the log server on its own thread and reports
 * the result: onSuccess for a 2xx reply, onError with the HTTP status otherwise, and onError with
 * ERROR_STOP when the server cannot be reached (the queue then waits for the next log or network
 * change).
 */
public class RuntimeIO {

    public static final int ERROR_STOP = -6;
    static final String LOG_PATH = "/api/v1/log/batch";

    public interface Callback {
        void onSuccess(BatchLog batchLog);

        void onError(int error, BatchLog batchLog);
    }

    private final BatchLog batch;
    private Callback callback;

    public RuntimeIO(LogMessage message, LogStrategy strategy) {
        this(Collections.singletonList(message), strategy);
    }

    public RuntimeIO(List<LogMessage> messages, LogStrategy strategy) {
        batch = new BatchLog(messages, strategy);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = send();
                if (code / 100 == 2) {
                    callback.onSuccess(batch);
                } else {
                    callback.onError(code, batch);
                }
            }
        }, "tlog-io").start();
    }

    private int send() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Constants.SERVER + LOG_PATH).openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(new Gson().toJson(batch.logs).getBytes("UTF-8"));
            out.close();
            return connection.getResponseCode();
        } catch (IOException e) {
            return ERROR_STOP;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
