/*
 * Identifies which platform SDK an adapter wraps, by name and numeric type.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

public interface BaseAdAdapter {
    String getSdkName();

    int getSdkType();
}
