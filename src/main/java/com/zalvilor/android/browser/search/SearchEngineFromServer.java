/*
 * Holds a list of search engine entries from the server.
 */
package com.zalvilor.android.browser.search;

import java.util.List;

public class SearchEngineFromServer {
  public List<SearchEngineInfo> data;
}
