package com.zalvilor.android.browser.bean;

import java.util.List;

/**
 * The hot-site list as the server answers it (cached raw under "hot_site_result").
 */
public class SiteResult {

    private List<SiteBean> data;

    public List<SiteBean> getData() {
        return data;
    }
}
