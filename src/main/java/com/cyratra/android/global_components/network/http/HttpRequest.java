/*
 * Base class for one HTTP call. The url and trackHeader fields and the subclass's
 * configureConnection are read when execute runs. execute opens the connection on a new thread
 * with the same connect and read timeout and, when trackHeader is set, attaches the saved headers.
 * On a 2xx response it stores the response headers and reads the body as UTF-8. Any other status,
 * or any exception, becomes an error string, and either the body or the error is posted to the
 * callback.
 */
package com.cyratra.android.global_components.network.http;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request on a background thread. The headers saved for trackHeader go out with it and
 * the answer's are saved for the next one; the callback runs on the main thread.
 */
abstract class HttpRequest {

  /**
   * Read on the worker thread, so it must be set before execute is called.
   */
  String url;
  String trackHeader;
  private final int timeoutMs;
  private final HeadersManager headersManager;

  HttpRequest(int timeoutMs, HeadersManager headersManager) {
    this.timeoutMs = timeoutMs;
    this.headersManager = headersManager;
  }

  abstract void configureConnection(HttpURLConnection connection) throws IOException;

  void execute(@Nullable final HttpManager.NetworkResponse callback) {
    // Every execute call starts a thread of its own.
    new Thread(new Runnable() {
      @Override
      public void run() {
        String body = null;
        String error = null;
        HttpURLConnection connection = null;
        try {
          connection = (HttpURLConnection) new URL(url).openConnection();
          connection.setConnectTimeout(timeoutMs);
          connection.setReadTimeout(timeoutMs);
          // Saved headers are set before configureConnection, so a subclass can still replace
          // them.
          if (trackHeader != null) headersManager.setHeadersInRequest(connection, trackHeader);
          configureConnection(connection);
          // getResponseCode sends the request, so all connection setup has to come before it.
          int code = connection.getResponseCode();
          if (code >= 200 && code < 300) {
            // Only successful responses update the saved headers; an error status keeps the
            // previous ones for the next request.
            if (trackHeader != null) headersManager.saveHeadersFromResponse(connection, trackHeader);
            body = read(connection.getInputStream());
          } else {
            // A non-2xx code gives an error such as "HTTP 404", and the body is not read.
            error = "HTTP " + code;
          }
        } catch (Exception e) {
          // An exception with no message gives the string "null", which keeps error non-null so
          // the callback still receives onError.
          error = String.valueOf(e.getMessage());
        } finally {
          // Runs on every path, after the body has been fully read.
          if (connection != null) connection.disconnect();
        }
        deliver(callback, body, error);
      }
    }).start();
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
    in.close();
    return out.toString("UTF-8");
  }

  private static void deliver(@Nullable final HttpManager.NetworkResponse callback, final String body, final String error) {
    // Without a callback the result is dropped, though the request was still sent and any headers
    // were saved.
    if (callback == null) return;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // A null error marks success, and the body is passed as is.
        if (error == null) callback.onSuccess(body);
        else callback.onError(error);
      }
    });
  }
}
