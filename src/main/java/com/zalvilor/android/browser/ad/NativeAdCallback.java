/*
 * Native-ad callback type that adds no members beyond AdCallback.
 */
package com.zalvilor.android.browser.ad;

public interface NativeAdCallback extends AdCallback{
}
