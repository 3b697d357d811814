package com.zalvilor.android.browser.bean;

/**
 * The newest version the upgrade server offers (api/v1/upgrade/apk): its version code, the update
 * type (1 = forced) and the text shown in the update prompt.
 */
public class UpdateBean {

    private int versionCode;
    private int type;
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
