package com.zalvilor.android.browser.download;

/**
 * The fields of an OMA download descriptor (.dd), as OMAParase reads them.
 */
public class OMADescription {
    public String objectUri;
    public String name;
    public String size;
    public String type;
    public String vendor;
    public String description;
    public String nextUrl;
    public String installNotifyUri;
}
