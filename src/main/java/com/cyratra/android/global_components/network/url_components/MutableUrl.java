package com.cyratra.android.global_components.network.url_components;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Builds a request URL by replacing "{placeholder}" segments in baseUrl and then appending an
 * encoded query string.
 */
public class MutableUrl {
  /**
   * Always true, so query names and values are always percent-encoded.
   */
  private static final boolean ENABLED_FLAG = true;

  /** The URL string format, (baseUrl)(urlParameters) */
  private static final String URL_FORMAT = "%s%s";

  @Nullable
  private UrlParameters parameters;

  @Nullable
  private ArrayList<PathParam> pathParams;

  @NonNull
  private String baseUrl;

  public MutableUrl(@NonNull String baseUrl) {
    // A null or empty baseUrl throws, so baseUrl is never null afterwards.
    if (TextUtils.isEmpty(baseUrl)) {
      throw new RuntimeException("constructor | baseUrl cannot be null.");
    }

    // removes '/' at the end of baseUrl
    this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
  }

  /***
   * Adds PathParam to the dynamic url object.
   * You can pass PathParam representing "{ENDPOINT}" "backend10"
   * This will replace all "{ENDPOINT}" in baseUrl with "backend10"
   * @param param containing placeholder and replacement
   * @return MutableUrl Dynamic url string builder object.
   */
  public MutableUrl addPathParam(@NonNull PathParam param) {
    if (pathParams == null) {
      pathParams = new ArrayList<>();
    }

    pathParams.add(param);
    return this;
  }

  private String applyPathParams() {
    String baseUrlWithPathParams = baseUrl;
    if (pathParams != null) {
      // Replacements run in the order they were added, and each one replaces every occurrence.
      // Uri.encode turns "{" into "%7B", so a value cannot bring in a placeholder for a later
      // param. For example, "a b/c" is inserted as "a%20b%2Fc".
      for (PathParam param : pathParams) {
        baseUrlWithPathParams = baseUrlWithPathParams.replace(param.getPlaceholder(), Uri.encode(param.getValue()));
      }
    }

    return baseUrlWithPathParams;
  }

  /***
   * Adds url parameter to the MutableUrl object.
   * @param parameter containing key and value.
   * @return MutableUrl, ready for building/building contents again.
   */
  public MutableUrl addParameter(@NonNull UrlParameter parameter) {
    if (parameters == null) {
      parameters = new UrlParameters();
    }

    // The parameter is dropped if its name is empty, or if a parameter with the same name was
    // already added.
    parameters.addParameters2(parameter);

    return this;
  }

  private String buildQueryString() {
    // If there are no query parameters, return empty string instead of '?'
    return (parameters == null || parameters.isEmpty()) ? "" : "?" + parameters.toQueryString(ENABLED_FLAG);
  }

  /***
   * Creates the xhr-url for the http request
   * @return the final url for the request.
   */
  public String build() {
    // Path params and the query string are applied on every call, so build() can be called
    // repeatedly. Anything added between calls shows up in the next result.
    return String.format(URL_FORMAT, applyPathParams(), buildQueryString());
  }
}
