/*
 * Receives an interstitial request's outcome: an AdBean or null, plus a code.
 */
package com.zalvilor.android.browser.ad;

public interface InterstitialAdCallback {
    /**
     * 所有广告回调
     *
     */
    public void onInterstitialResult(AdBean adBean, int result);
}
