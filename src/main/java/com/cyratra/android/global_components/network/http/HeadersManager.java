/*
 * Carries custom response headers from one request to the next. saveHeadersFromResponse keeps the
 * response headers whose names contain HEADER_PREFIX and hands them to SharedPrefUtil under a
 * trackHeader key. setHeadersInRequest reads the map stored for a trackHeader and copies each
 * entry onto an outgoing connection. Both methods are synchronized on the instance, so the single
 * HeadersManager an HttpManager shares across its requests never reads and writes headers at the
 * same time.
 */
package com.cyratra.android.global_components.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.cyratra.android.global_components.TaboolaContextManager;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.SharedPrefUtil;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HeadersManager {
  private static final String LOG_TAG = "HeadersManager";
  private static final String HEADER_PREFIX = "x-taboola";
  private static final String SEPARATOR = ";";
  /**
   * Taken once in the constructor, so a context the manager receives later is not seen by this
   * instance.
   */
  private Context context;

  HeadersManager() {
    context = TaboolaContextManager.getInstance().getContext();
  }

  public synchronized void setHeadersInRequest(HttpURLConnection connection, String trackHeader) {
    Map<String, String> headers = SharedPrefUtil.getHeaders(context, trackHeader);
    Logger.d(LOG_TAG, "Url = " + connection.getURL() + ", TrackHeader = " + trackHeader + ", setHeadersInRequest: " + Arrays.toString(headers.entrySet().toArray()));
    for (Map.Entry<String, String> entry : headers.entrySet()) {
      connection.setRequestProperty(entry.getKey(), entry.getValue());
    }
  }

  public synchronized void saveHeadersFromResponse(HttpURLConnection connection, String trackHeader) {
    Map<String, List<String>> headers = connection.getHeaderFields();

    Map<String, String> taboolaHeaders = new HashMap<>();
    for (Map.Entry<String, List<String>> headers_entry : headers.entrySet()) {
      String headerName = headers_entry.getKey();
      // HttpURLConnection uses a null key for the status line, so that entry is skipped. The match
      // is a case-insensitive substring test, and the stored key keeps the server's casing.
      if (headerName != null && headerName.toLowerCase().contains(HEADER_PREFIX)) {
        try {
          // Repeated values are joined, so values [a, b] for one header are stored as "a;b".
          taboolaHeaders.put(headerName, TextUtils.join(SEPARATOR, headers_entry.getValue()));
          Logger.d(LOG_TAG, "getHeadersFromResponse: " + Arrays.toString(taboolaHeaders.entrySet().toArray()));
        } catch (Exception e) {
          Logger.e(LOG_TAG, "Problem parsing headers. Error: " + e.getLocalizedMessage(), e);
        }
      }
    }

    Logger.d(LOG_TAG, "Url = " + connection.getURL() + ", TrackHeader = " + trackHeader + ", getHeadersFromResponse: " + Arrays.toString(taboolaHeaders.entrySet().toArray()));
    // The map is saved even when no header matched.
    SharedPrefUtil.saveHeaders(context, taboolaHeaders, trackHeader);
  }
}
