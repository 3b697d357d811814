package com.zalvilor.android.browser.search;

/**
 * One entry of the server's search engine list (GetSearchEngineService); nothing reads its
 * fields yet.
 */
public class SearchEngineInfo {
}
