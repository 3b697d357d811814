package com.zalvilor.android.browser.ad;

/**
 * Result codes: 0 loaded, 1 from the cache, -1 failed, 2 timed out, 3 no network, 4 throttled
 * (a request for the same unit is under way). HomeAdView retries the failures after 20 s.
 */
public interface AdCallback {

    /**
     * 加载结果回调
     * @param requestAd 返回的AdBean对象
     * @param resultCode 结果状态码
     */
    void onResult(AdBean requestAd, int resultCode);
}
