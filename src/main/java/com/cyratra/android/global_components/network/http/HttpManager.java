/*
 * Entry point for HTTP calls: each get or post builds a new request object with a 10-second
 * timeout and the one HeadersManager this instance owns, so stored headers are shared by all its
 * requests.
 */
package com.cyratra.android.global_components.network.http;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public class HttpManager {

  /**
   * 10 * 1000 = 10000 ms.
   */
  private static final int TIMEOUT_MS = 10 * 1000;

  private HeadersManager headersManager = new HeadersManager();

  public void get(final String url, @Nullable String trackHeader, @Nullable final NetworkResponse callback) {
    HttpGet call = new HttpGet(headersManager, TIMEOUT_MS);
    call.executeGet(url, trackHeader, callback);
  }

  public void post(final String url, @Nullable JSONObject body, @Nullable String trackHeader, @Nullable final NetworkResponse callback) {
    HttpPost call = new HttpPost(headersManager, TIMEOUT_MS);
    call.executePost(url, body, trackHeader, callback);
  }

  public interface NetworkResponse {
    void onSuccess(String response);

    void onError(String error);
  }
}
