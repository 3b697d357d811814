/*
 * Wraps a list of AdditionalImage entries in one field.
 */
package com.zalvilor.android.browser.news.newsrecycle;

import java.util.List;

class AdditionalImages {
    public List<AdditionalImage> list;
}
