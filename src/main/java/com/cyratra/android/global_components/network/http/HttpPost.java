/*
 * POST request: executePost records url, body and trackHeader, then runs execute, whose
 * configureConnection hook enables input and output and writes the body.
 */
package com.cyratra.android.global_components.network.http;

import android.support.annotation.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

class HttpPost extends HttpRequest {
  private JSONObject body;

  public HttpPost(HeadersManager headersManager, int timeOutInMs) {
    super(timeOutInMs, headersManager);
  }

  void executePost(String url, @Nullable JSONObject body, String trackHeader, @Nullable final HttpManager.NetworkResponse callback) {
    this.url = url;
    this.body = body;
    this.trackHeader = trackHeader;
    execute(callback);
  }

  @Override
  void configureConnection(HttpURLConnection connection) throws IOException {
    connection.setRequestMethod("POST");
    connection.setDoInput(true);
    connection.setDoOutput(true);
    // getOutputStream inside writeBody opens the connection, so any request property must be set
    // before this call.
    writeBody(connection);
  }

  private void writeBody(HttpURLConnection connection) throws IOException {
    JSONObject body = this.body;

    // A null body, or one with no keys such as {}, sends no bytes and opens no output stream.
    if (body != null && body.length() > 0) {
      DataOutputStream os = new DataOutputStream(connection.getOutputStream());
      // encode as UTF-8 so that non-ASCII characters are not truncated
      os.write(body.toString().getBytes("UTF-8"));
      os.flush();
      os.close();
    }
  }
}
