/*
 * Plain GET request: executeGet stores url and trackHeader on the inherited fields before running
 * execute, and configureConnection sets the method and asks for a JSON response.
 */
package com.cyratra.android.global_components.network.http;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;

class HttpGet extends HttpRequest {

  public HttpGet(HeadersManager headersManager, int timeOutInMs) {
    super(timeOutInMs, headersManager);
  }

  void executeGet(String url, String trackHeader, @Nullable final HttpManager.NetworkResponse callback) {
    this.url = url;
    this.trackHeader = trackHeader;
    execute(callback);
  }

  @Override
  void configureConnection(HttpURLConnection connection) throws IOException {
    connection.setRequestMethod("GET");
    connection.setRequestProperty("Accept", "application/json");
  }
}
