/*
 * Holds fixed values: an intent key, plus the credentials, category number and page size that
 * NewsPresenter sends as query parameters with every news request.
 */
package com.zalvilor.android.browser.news;

public class NewsContants {

    public static final String urlKey = "url";

    public static final String publisherId = "YOUR_PUBLISHER_ID";
    public static final String apiKey = "YOUR_API_KEY";
    public static final String userId = "YOUR_USER_ID";


    public static final int categoryId=12;

    public static final int pageLimit=15;


}
