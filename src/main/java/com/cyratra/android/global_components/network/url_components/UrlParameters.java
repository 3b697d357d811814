/*
 * Collects query parameters in a set and renders them as name=value pairs joined by &. Because
 * UrlParameter equality is by name, a second parameter with an existing name is dropped and the
 * first value kept: adding a=1 then a=2 yields a=1.
 */
package com.cyratra.android.global_components.network.url_components;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.cyratra.android.utils.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UrlParameters {
  private static final String LOG_TAG = "UrlParameters";
  private static final String PARAM_FORMAT = "%s=%s";

  @NonNull
  protected Set<UrlParameter> parameters;

  public UrlParameters(){
    parameters = new HashSet<>();
  }

  public UrlParameters addParameters2(@NonNull UrlParameter... newParams) {
    for (UrlParameter param : newParams) {
      addParameter(param);
    }

    return this;
  }

  @Deprecated
  public UrlParameters addParametersFromMap(@NonNull HashMap<String, String> params) {
    Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();

    // adds each key-value pair and removes it from the given map.
    while (iter.hasNext()) {
      Map.Entry<String, String> entry = iter.next();
      addParameter(new UrlParameter(entry.getKey(), entry.getValue()));

      iter.remove();
    }

    return this;
  }

  private void addParameter(@NonNull UrlParameter newParam) {
    // Parameters with an empty name are logged and left out.
    if (newParam.isValid()) {
      parameters.add(newParam);
    } else {
      Logger.e(LOG_TAG, "UrlParameters | addParameters() | Tried to add invalid parameter.");
    }
  }

  /***
   * Will create and encoded query string as follows -> name1=value1&name2=value2
   * @return query string of the added parameters
   */
  @Override
  public String toString() {
    return toQueryString(true);
  }

  public String toQueryString(boolean encode) {
    StringBuilder builder = new StringBuilder();
    boolean first = true;

    // HashSet order, not insertion order, decides the order of the pairs.
    for (UrlParameter parameter : parameters) {
      if (!first) {
        builder.append("&");
      } else {
        first = false;
      }

      // With encoding on, Uri.encode escapes both parts, so name q and value a b give q=a%20b.
      builder.append(String.format(PARAM_FORMAT, encode ? Uri.encode(parameter.name) : parameter.name, encode ? Uri.encode(parameter.value) : parameter.value));
    }

    // No parameters give an empty string.
    return builder.toString();
  }

  public boolean isEmpty(){
    // The null check covers a subclass clearing the protected field.
    return parameters == null || parameters.isEmpty();
  }
}
